import java.io.EOFException;
import java.io.IOException;

/**
 * One archive's files in the shared data file, found through its own index file. An index entry
 * is 6 bytes: the length (3 bytes) and the first sector (3 bytes). A sector is 520 bytes: a header
 * with the group, the part number, the next sector and the archive id, then the data. Groups above
 * 65535 take a 4-byte group id, which leaves 510 data bytes instead of 512.
 */
public class FileStore {

	static final int SECTOR_SIZE = 520;
	static byte[] sector = new byte[SECTOR_SIZE];

	int archive;
	PageBuffer data;
	PageBuffer index;
	int maxSize;

	public FileStore(int archive, PageBuffer data, PageBuffer index, int maxSize) {
		this.archive = archive;
		this.data = data;
		this.index = index;
		this.maxSize = maxSize;
	}

	/**
	 * Null when the group is missing or a sector does not belong to it.
	 */
	public byte[] read(int group, short unused) {
		synchronized (data) {
			try {
				if (index.getSize() < (long) (group * 6 + 6)) {
					return null;
				}
				index.seek((long) (group * 6));
				index.readFully(sector, 0, 6);
				int length = ((sector[0] & 255) << 16) + ((sector[1] & 255) << 8) + (sector[2] & 255);
				int current = ((sector[3] & 255) << 16) + ((sector[4] & 255) << 8) + (sector[5] & 255);
				if (length < 0 || length > maxSize) {
					return null;
				}
				if (current <= 0 || (long) current > data.getSize() / 520L) {
					return null;
				}
				byte[] result = new byte[length];
				int done = 0;
				int part = 0;
				while (done < length) {
					if (current == 0) {
						return null;
					}
					data.seek((long) current * 520L);
					int chunk = length - done;
					int header;
					int sectorGroup;
					int sectorPart;
					int next;
					int sectorArchive;
					if (group > 65535) {
						if (chunk > 510) {
							chunk = 510;
						}
						header = 10;
						data.readFully(sector, 0, header + chunk);
						sectorGroup = ((sector[0] & 255) << 24) + ((sector[1] & 255) << 16) + ((sector[2] & 255) << 8) + (sector[3] & 255);
						sectorPart = ((sector[4] & 255) << 8) + (sector[5] & 255);
						next = ((sector[6] & 255) << 16) + ((sector[7] & 255) << 8) + (sector[8] & 255);
						sectorArchive = sector[9] & 255;
					} else {
						if (chunk > 512) {
							chunk = 512;
						}
						header = 8;
						data.readFully(sector, 0, header + chunk);
						sectorGroup = ((sector[0] & 255) << 8) + (sector[1] & 255);
						sectorPart = ((sector[2] & 255) << 8) + (sector[3] & 255);
						next = ((sector[4] & 255) << 16) + ((sector[5] & 255) << 8) + (sector[6] & 255);
						sectorArchive = sector[7] & 255;
					}
					if (sectorGroup != group || sectorPart != part || sectorArchive != archive) {
						return null;
					}
					if (next < 0 || (long) next > data.getSize() / 520L) {
						return null;
					}
					System.arraycopy(sector, header, result, done, chunk);
					done += chunk;
					current = next;
					part++;
				}
				return result;
			} catch (IOException exception) {
				return null;
			}
		}
	}

	/**
	 * Writes over the group's own sectors first; when they do not hold together, the group is
	 * written again from the end of the data file.
	 */
	public boolean write(int group, byte[] bytes, int length, int unused) {
		synchronized (data) {
			boolean written = write(group, bytes, length, true);
			if (!written) {
				written = write(group, bytes, length, false);
			}
			return written;
		}
	}

	boolean write(int group, byte[] bytes, int length, boolean overwrite) {
		try {
			int current;
			if (overwrite) {
				if (index.getSize() < (long) (group * 6 + 6)) {
					return false;
				}
				index.seek((long) (group * 6));
				index.readFully(sector, 0, 6);
				current = ((sector[3] & 255) << 16) + ((sector[4] & 255) << 8) + (sector[5] & 255);
				if (current <= 0 || (long) current > data.getSize() / 520L) {
					return false;
				}
			} else {
				current = (int) ((data.getSize() + 519L) / 520L);
				if (current == 0) {
					current = 1;
				}
			}
			sector[0] = (byte) (length >> 16);
			sector[1] = (byte) (length >> 8);
			sector[2] = (byte) length;
			sector[3] = (byte) (current >> 16);
			sector[4] = (byte) (current >> 8);
			sector[5] = (byte) current;
			index.seek((long) (group * 6));
			index.write(sector, 0, 6);
			int done = 0;
			int part = 0;
			int header = group > 65535 ? 10 : 8;
			int capacity = 520 - header;
			while (done < length) {
				int next = 0;
				if (overwrite) {
					data.seek((long) current * 520L);
					// A sector past the end of the file has no header to check.
					boolean headerRead = true;
					try {
						data.readFully(sector, 0, header);
					} catch (EOFException exception) {
						headerRead = false;
					}
					if (headerRead) {
						int sectorGroup;
						int sectorPart;
						int sectorArchive;
						if (group > 65535) {
							sectorGroup = ((sector[0] & 255) << 24) + ((sector[1] & 255) << 16) + ((sector[2] & 255) << 8) + (sector[3] & 255);
							sectorPart = ((sector[4] & 255) << 8) + (sector[5] & 255);
							next = ((sector[6] & 255) << 16) + ((sector[7] & 255) << 8) + (sector[8] & 255);
							sectorArchive = sector[9] & 255;
						} else {
							sectorGroup = ((sector[0] & 255) << 8) + (sector[1] & 255);
							sectorPart = ((sector[2] & 255) << 8) + (sector[3] & 255);
							next = ((sector[4] & 255) << 16) + ((sector[5] & 255) << 8) + (sector[6] & 255);
							sectorArchive = sector[7] & 255;
						}
						if (sectorGroup != group || sectorPart != part || sectorArchive != archive) {
							return false;
						}
						if (next < 0 || (long) next > data.getSize() / 520L) {
							return false;
						}
					}
				}
				if (next == 0) {
					// From here on the group grows at the end of the file.
					overwrite = false;
					next = (int) ((data.getSize() + 519L) / 520L);
					if (next == 0) {
						next++;
					}
					if (next == current) {
						next++;
					}
				}
				if (length - done <= capacity) {
					next = 0;
				}
				if (group > 65535) {
					sector[0] = (byte) (group >> 24);
					sector[1] = (byte) (group >> 16);
					sector[2] = (byte) (group >> 8);
					sector[3] = (byte) group;
					sector[4] = (byte) (part >> 8);
					sector[5] = (byte) part;
					sector[6] = (byte) (next >> 16);
					sector[7] = (byte) (next >> 8);
					sector[8] = (byte) next;
					sector[9] = (byte) archive;
				} else {
					sector[0] = (byte) (group >> 8);
					sector[1] = (byte) group;
					sector[2] = (byte) (part >> 8);
					sector[3] = (byte) part;
					sector[4] = (byte) (next >> 16);
					sector[5] = (byte) (next >> 8);
					sector[6] = (byte) next;
					sector[7] = (byte) archive;
				}
				int chunk = length - done;
				if (chunk > capacity) {
					chunk = capacity;
				}
				System.arraycopy(bytes, done, sector, header, chunk);
				data.seek((long) current * 520L);
				data.write(sector, 0, header + chunk);
				done += chunk;
				current = next;
				part++;
			}
			return true;
		} catch (IOException exception) {
			return false;
		}
	}
}
