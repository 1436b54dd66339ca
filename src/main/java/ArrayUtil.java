public class ArrayUtil {

	/**
	 * Sets count entries of array to 0, starting at offset.
	 */
	static void clear(int[] array, int offset, int count) {
		for (int end = offset + count; offset < end; ++offset) {
			array[offset] = 0;
		}
	}
}
