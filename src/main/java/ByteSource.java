/**
 * Converts between plain byte arrays and ByteSource holders. The wrap, wrapBytes and store methods
 * move arrays longer than 136 bytes into a DirectBufferBytes off-heap buffer. The toBytes,
 * unwrapBytes and resolveBytes methods turn either form back into a byte array. All three storing
 * methods share the static directBuffersUnavailable flag, so one failed direct allocation sends
 * every later array down the heap path. Each of the four static copy helpers returns a same-length
 * array filled by System.arraycopy.
 */
public abstract class ByteSource {

	/**
	 * Set once any direct-buffer attempt throws and never cleared here; while it is true, arrays
	 * of every size stay on the heap.
	 */
	static boolean directBuffersUnavailable = false;

	static int lastLength;

	/**
	 * Null gives null, and a byte[] is returned as is or copied, depending on makeCopy. A
	 * ByteSource yields a new array read from its buffer, so makeCopy has no effect there. Any
	 * other type throws IllegalArgumentException.
	 */
	public static byte[] toBytes(Object object, boolean makeCopy) {
		if (object == null)
			return null;
		if (object instanceof byte[]) {
			byte[] value = (byte[]) object;
			if (makeCopy)
				value = WorldComparator.copyBytes(value, 2080416534);
			return value;
		}
		if (!(object instanceof ByteSource))
			throw new IllegalArgumentException();
		return ((ByteSource) object).getBytes(-2102941314);
	}

	abstract byte[] getBytes(int i);

	static byte[] copy(byte[] value) {
		int length = value.length;
		byte[] copy = new byte[length];
		System.arraycopy(value, 0, copy, 0, length);
		return copy;
	}

	public static Object wrap(byte[] value, boolean makeCopy) {
		if (null == value)
			return null;
		// Example: a 200-byte array becomes a DirectBufferBytes that holds its own copy of the
		// data, so makeCopy is ignored on this path; a 136-byte array falls through to the heap
		// branch.
		if (value.length > 136 && !directBuffersUnavailable) {
			try {
				ByteSource source = new DirectBufferBytes();
				source.setBytes(value, (byte) 14);
				return source;
			} catch (Throwable throwable) {
				directBuffersUnavailable = true;
			}
		}
		if (makeCopy)
			value = WorldComparator.copyBytes(value, 1597710854);
		return value;
	}

	abstract byte[] extractBytes();

	abstract byte[] toByteArray();

	abstract void setBytes(byte[] bytes, byte i);

	static byte[] copyArray(byte[] value) {
		int length = value.length;
		byte[] copy = new byte[length];
		System.arraycopy(value, 0, copy, 0, length);
		return copy;
	}

	public static Object wrapBytes(byte[] value, boolean makeCopy) {
		if (null == value)
			return null;
		if (value.length > 136 && !directBuffersUnavailable) {
			try {
				ByteSource source = new DirectBufferBytes();
				source.setBytes(value, (byte) -36);
				return source;
			} catch (Throwable throwable) {
				directBuffersUnavailable = true;
			}
		}
		if (makeCopy)
			value = WorldComparator.copyBytes(value, 1470293038);
		return value;
	}

	public static Object store(byte[] value, boolean makeCopy) {
		if (null == value)
			return null;
		if (value.length > 136 && !directBuffersUnavailable) {
			try {
				ByteSource source = new DirectBufferBytes();
				source.setBytes(value, (byte) 46);
				return source;
			} catch (Throwable throwable) {
				directBuffersUnavailable = true;
			}
		}
		if (makeCopy)
			value = WorldComparator.copyBytes(value, 1408554105);
		return value;
	}

	abstract void storeBytes(byte[] bytes);

	public static byte[] unwrapBytes(Object object, boolean makeCopy) {
		if (object != null) {
			if (object instanceof byte[]) {
				byte[] value = (byte[]) object;
				if (makeCopy)
					value = WorldComparator.copyBytes(value, 1945317791);
				return value;
			}
			if (!(object instanceof ByteSource))
				throw new IllegalArgumentException();
			return ((ByteSource) object).getBytes(-2117400757);
		}
		return null;
	}

	public static byte[] resolveBytes(Object object, boolean makeCopy) {
		if (object == null)
			return null;
		if (object instanceof byte[]) {
			byte[] value = (byte[]) object;
			if (makeCopy)
				value = WorldComparator.copyBytes(value, 1161296923);
			return value;
		}
		if (object instanceof ByteSource)
			return ((ByteSource) object).getBytes(-2110663678);
		throw new IllegalArgumentException();
	}

	static byte[] cloneArray(byte[] value) {
		int length = value.length;
		byte[] copy = new byte[length];
		System.arraycopy(value, 0, copy, 0, length);
		return copy;
	}

	abstract byte[] duplicateBytes();

	abstract byte[] readBytes();

	ByteSource() {
	}

	static byte[] duplicate(byte[] value) {
		int length = value.length;
		byte[] copy = new byte[length];
		System.arraycopy(value, 0, copy, 0, length);
		return copy;
	}

	static boolean openJs(String url, int max_unused, int unused) {
		return ContainerCodec.openUrl(url, max_unused, "openjs", -55707737);
	}
}
