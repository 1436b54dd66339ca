/**
 * Wraps a fixed int code as a ValueSource whose three accessors all return the same value derived
 * from that code, with shared instances for codes 0, 1 and 2. It also loads object definitions
 * from config group 13 through a cache.
 */
public class ModeType implements ValueSource {
	static int[] lookupTable;
	static final ModeType MODE_A;
	static final ModeType MODE_B;
	static final int MODE_COUNT = 360;
	final int code;
	static byte[][] blockData;
	static final ModeType DEFAULT = new ModeType(0);
	static SpritePixels loader;
	public static final int TYPE_49 = 49;
	public static final int TYPE_198 = 198;

	public int getCount() {
		return 142077405 * code;
	}

	public int getItem(int i) {
		return 142077405 * code;
	}

	public int getSize() {
		return 142077405 * code;
	}

	/**
	 * A missing file still yields a cached definition that has only its id set, so later lookups
	 * hit the cache and skip the archive.
	 */
	public static ObjectDefinition loadDefinition(int id, int unused) {
		ObjectDefinition cached = (ObjectDefinition) ObjectDefinition.definitionCache
				.getEntry(id);
		if (null != cached)
			return cached;
		byte[] data = ObjectDefinition.configArchive.getFile(13, id, (byte) -12);
		ObjectDefinition definition = new ObjectDefinition();
		definition.objectId = id * -157191251;
		if (null != data)
			definition.decodeBlock(new ByteReader(data), -1984562563);
		ObjectDefinition.definitionCache.putEntry(definition, id);
		return definition;
	}

	static {
		MODE_A = new ModeType(1);
		MODE_B = new ModeType(2);
	}

	ModeType(int i) {
		code = i * -1178217867;
	}
}
