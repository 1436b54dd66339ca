/*
 * Node2 holding reflected fields and methods with int and byte arrays; the constructor fills none
 * of them.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectCache extends Node2 {
	int[] intKeys;
	int count;
	int[] intValues;
	int capacity;

	Method[] methods;
	int[] hashes;
	Field[] fields;
	byte[][][] byteData;

	ReflectCache() {
	}
}
