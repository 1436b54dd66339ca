/**
 * Decodes a frame against a DataTable. The bytes hold a count, one flag byte per entry, and then
 * the int values. Flag bits 0, 1 and 2 say whether offset, length and weight are read or take a
 * default. Results go into shared static arrays of 500, then are copied into arrays sized to the
 * decoded count.
 */
public class FrameDecoder {
	
	DataTable source;
	int count;
	int[] indexMap;
	int[] offsetValues;
	int[] lengthValues;
	boolean hasExtended;
	static int[] indices;
	static int[] offsets;
	static int[] lengths;
	static int[] weights;
	int[] widthValues;

	FrameDecoder(byte[] bytes, DataTable table) {
		this.source = null;
		this.count = -1;
		this.hasExtended = false;
		this.source = table;
		ByteReader flagReader = new ByteReader(bytes);
		ByteReader valueReader = new ByteReader(bytes);
		flagReader.position = -1687040350;
		int entryCount = flagReader.readUnsignedByte(-496717478);
		int lastIndex = -1;
		int decoded = 0;
		// values follow directly after the flag bytes
		valueReader.position = (flagReader.position * 1736753585 + entryCount) * 1303963473;

		int index;
		int flags;
		int previous;
		for (index = 0; index < entryCount; ++index) {
			flags = flagReader.readUnsignedByte(-82331813);
			if (flags > 0) {
				if (this.source.objectIds[index] != 0) {
					// Searches back, but not past the last decoded index, for the nearest type-0
					// entry, and inserts it with zero values ahead of this entry.
					for (previous = index - 1; previous > lastIndex; --previous) {
						if (this.source.objectIds[previous] == 0) {
							indices[decoded] = previous;
							offsets[decoded] = 0;
							lengths[decoded] = 0;
							weights[decoded] = 0;
							++decoded;
							break;
						}
					}
				}

				indices[decoded] = index;
				previous = 0;
				// A type-3 entry defaults to 128. For example, flags of 1 read the offset, and the
				// length and weight become 128.
				if (this.source.objectIds[index] == 3) {
					previous = 128;
				}

				if ((flags & 1) != 0) {
					offsets[decoded] = valueReader.readInt(1219083087);
				} else {
					offsets[decoded] = previous;
				}

				if ((flags & 2) != 0) {
					lengths[decoded] = valueReader.readInt(1219083087);
				} else {
					lengths[decoded] = previous;
				}

				if ((flags & 4) != 0) {
					weights[decoded] = valueReader.readInt(1219083087);
				} else {
					weights[decoded] = previous;
				}

				lastIndex = index;
				++decoded;
				if (this.source.objectIds[index] == 5) {
					this.hasExtended = true;
				}
			}
		}

		// The value reader must stop exactly at the end of bytes; any other end position throws.
		if (valueReader.position * 1736753585 != bytes.length) {
			throw new RuntimeException();
		} else {
			this.count = decoded;
			this.indexMap = new int[decoded];
			this.offsetValues = new int[decoded];
			this.lengthValues = new int[decoded];
			this.widthValues = new int[decoded];

			for (index = 0; index < decoded; ++index) {
				this.indexMap[index] = indices[index];
				this.offsetValues[index] = offsets[index];
				this.lengthValues[index] = lengths[index];
				this.widthValues[index] = weights[index];
			}

		}
	}

	static {
		indices = new int[500];
		offsets = new int[500];
		lengths = new int[500];
		weights = new int[500];
	}
}
