/*
 * Holds a byte array in a direct ByteBuffer of exactly its length. The two setters allocate and
 * fill the buffer. Each of the five readers rewinds to position 0 and bulk-reads the full capacity
 * into a new array, so every read returns an independent copy and must follow a setter.
 */
import java.nio.ByteBuffer;

public class DirectBufferBytes extends ByteSource {

	ByteBuffer buffer;

	byte[] readBytes() {
		byte[] bytes = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(bytes);
		return bytes;
	}

	byte[] getBytes(int i) {
		byte[] bytes = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(bytes);
		return bytes;
	}

	byte[] duplicateBytes() {
		byte[] bytes = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(bytes);
		return bytes;
	}

	byte[] toByteArray() {
		byte[] bytes = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(bytes);
		return bytes;
	}

	byte[] extractBytes() {
		byte[] bytes = new byte[buffer.capacity()];
		buffer.position(0);
		buffer.get(bytes);
		return bytes;
	}

	void setBytes(byte[] bytes, byte i) {
		this.buffer = ByteBuffer.allocateDirect(bytes.length);
		buffer.position(0);
		this.buffer.put(bytes);
	}

	void storeBytes(byte[] bytes) {
		this.buffer = ByteBuffer.allocateDirect(bytes.length);
		buffer.position(0);
		this.buffer.put(bytes);
	}

	DirectBufferBytes() {
	}
}
