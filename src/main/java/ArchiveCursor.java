/*
 * Unpacks gzip-wrapped data held in a ByteReader into a caller-sized array, reusing one
 * raw-deflate Inflater per cursor, and hosts static helpers that load and cache loc definitions,
 * read table keys and copy an item's world settings into client state. The three decompress
 * methods share the inflater field and reset it after every call, so each call starts from a clean
 * stream.
 */
import java.util.zip.Inflater;

public class ArchiveCursor {
    static final int SEGMENT_SIZE = 16;
    public static final int RECORD_SIZE = 76;

    static final int BUFFER_CHUNK = 1024;
    /**
     * Created on first use with nowrap set, so it expects raw deflate data with no zlib header;
     * the gzip header and trailer are skipped by offset instead.
     */
    Inflater inflater;
    protected static String tag;
    public static ResourceArchive sharedArchive;
    static ResourceArchive source;
    /**
     * Output size is fixed by dst: inflate fills at most dst.length bytes, so dst must be sized to
     * the expected uncompressed length. A bad stream resets the inflater before rethrowing as a
     * RuntimeException, and data not starting with the gzip magic fails the same way.
     */
    public void decompress(ByteReader buffer, byte[] dst) {
		// gzip magic bytes; the 10-byte header and 8-byte trailer are skipped
		if (31 == buffer.data[buffer.position * 1736753585] && -117 == buffer.data[1 + buffer.position * 1736753585]) {
			if (null == this.inflater) {
				this.inflater = new Inflater(true);
			}
			try {
				// Input length is the array length minus the start offset and the 8 trailer bytes;
				// e.g. position 0 and a 100-byte array give 82 bytes starting at offset 10.
				this.inflater.setInput(buffer.data, 10 + buffer.position * 1736753585, buffer.data.length - (8 + (10 + buffer.position * 1736753585)));
				this.inflater.inflate(dst);
			} catch (Exception ex) {
				this.inflater.reset();
				throw new RuntimeException("");
			}
			// Reset on success too, since a finished inflater would not accept the next stream.
			this.inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}
    /**
     * Same gzip checks and inflation as decompress.
     */
    public void decompressShort(ByteReader buffer, byte[] dst, short p3) {
		if (31 == buffer.data[buffer.position * 1736753585] && -117 == buffer.data[1 + buffer.position * 1736753585]) {
			if (null == this.inflater) {
				this.inflater = new Inflater(true);
			}
			try {
				this.inflater.setInput(buffer.data, 10 + buffer.position * 1736753585, buffer.data.length - (8 + (10 + buffer.position * 1736753585)));
				this.inflater.inflate(dst);
			} catch (Exception ex) {
				this.inflater.reset();
				throw new RuntimeException("");
			}
			this.inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}
    public void decompressCopy(ByteReader buffer, byte[] dst) {
        if (31 == buffer.data[buffer.position * 1736753585] && -117 == buffer.data[1 + buffer.position * 1736753585]) {
            if (null == this.inflater) {
                this.inflater = new Inflater(true);
            }
            try {
                this.inflater.setInput(buffer.data, 10 + buffer.position * 1736753585, buffer.data.length - (8 + (10 + buffer.position * 1736753585)));
                this.inflater.inflate(dst);
            } catch (Exception ex) {
                this.inflater.reset();
                throw new RuntimeException("");
            }
            this.inflater.reset();
        } else {
            throw new RuntimeException("");
        }
    }
    /**
     * Counts one extra byte for a terminator, e.g. "abc" gives 4.
     */
    public static int cStringLength(String str, byte pad) {
		return str.length() + 1;
	}
    public ArchiveCursor() {
        this(-1, 1000000, 1000000);
    }

    ArchiveCursor(int p1, int p2, int p3) {
    }
    /**
     * Cache first; on a miss the record is read from group 6 of the loader's archive, decoded,
     * finished and cached. A missing file still yields a definition with only finish applied, and
     * it is cached too, so later lookups of that id skip the archive.
     */
    public static LocDefinition getLocDefinition(int id, byte pad) {
		LocDefinition def = (LocDefinition) LocDefinition.cache.getEntry(id);
		if (null != def) {
			return def;
		}
		byte[] data = GameLoader.archive.getFile(6, id, (byte) -75);
		def = new LocDefinition();
		def.id = id * -1673633643;
		if (null != data) {
			def.readFrom(new ByteReader(data), (byte) 1);
		}
		def.finish((byte) -32);
		// Once finish marks the definition ready, clip type is forced to 0 and projectiles are no
		// longer blocked, overriding whatever readFrom set.
		if (def.ready) {
			def.clipType = 0;
			def.blocksProjectile = false;
		}
		LocDefinition.cache.putEntry(def, id);
		return def;
	}
    /**
     * Returns -1 when no table is cached for locId or index is outside keys, e.g. index 3 on a
     * 3-key table.
     */
    static int lookupKey(int locId, int index, byte pad) {
		MidiOutput table = (MidiOutput) MidiOutput.cache.getNode(locId);
		if (table == null) {
			return -1;
		}
		if (index < 0 || index >= table.keys.length) {
			return -1;
		}
		return table.keys[index];
	}
    static void applyItemState(Item item, int p1) {
		// Members flag and plane are touched only when the item's hidden state differs from the
		// current flag, so applyPlane is not repeated needlessly.
		if (item.isHidden((byte) 16) != client.membersWorld) {
			client.membersWorld = item.isHidden((byte) 16);
			ClassLoaderUtil.applyPlane(item.isHidden((byte) 16), -1540505320);
		}
		Resampler.label = item.label;
		client.worldId = item.rank * 1557733403;
		client.currentWorldFlags = item.flags * -1893770233;
		// Base of 40000 plus 3594 when server mode is zero, giving 43594, otherwise plus the
		// item's rank; the next count is 443 in that mode, else 50000 plus rank, and spareCounter
		// mirrors the first.
		LocationDefinition.instanceCount = 1098229281 * (40000 + (0 == client.serverMode * -134799277 ? 3594 : item.rank * 1685233739));
		ModelDefinition.loadedCount = -417358633 * (0 == client.serverMode * -134799277 ? 443 : 50000 + item.rank * 1685233739);
		Item.spareCounter = LocationDefinition.instanceCount * 471081033;
	}
}
