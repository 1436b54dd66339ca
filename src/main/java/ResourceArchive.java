/**
 * Holds the index of a grouped resource archive and unpacks its groups into per-file caches on
 * demand. readIndex or readIndexAlt must run first. Either one decompresses the index container
 * and reads delta-coded group and file ids. It then sizes every per-group array by the highest
 * group id plus one, so lookups go by id rather than by position. The requestGroup hook fills
 * groupCache with packed group bytes; a decode method then deciphers them if a key is given,
 * decompresses them, splits them into files and fills fileCache. Read methods try the file cache
 * first, then decode, then request the group and decode again; name lookups hash a lowercased
 * string against HashLookup tables built from the index's optional name hashes.
 */
public abstract class ResourceArchive {

	static Config sharedPacker;
	static ArchiveCursor bufferPool = new ArchiveCursor();
	/**
	 * Written as the index count times one constant and read back times another before every use
	 * as a size or loop bound. Code that assigns it must keep that pairing, because groupIds is
	 * sized from the product.
	 */
	int groupCount;
	/**
	 * Running sums of the id deltas read from the index, in index order. Every other per-group
	 * array is indexed by these ids, not by their position here.
	 */
	int[] groupIds;
	/**
	 * Indexed by group id and sized to the highest id plus one. Slots for ids the index never
	 * lists stay 0.
	 */
	int[] groupCrcs;
	int[] groupVersions;
	/**
	 * Number of files listed for each group id. The decode methods loop over this count, not over
	 * the slot count of fileCache.
	 */
	int[] fileCounts;
	/**
	 * Per group id, the file ids in index order; each row's length equals fileCounts for that
	 * group.
	 */
	int[][] fileIds;
	/**
	 * Packed bytes per group id, as stored by an override of requestGroup. Decoding reads from
	 * here, and clears the entry when discardAfterRead is set.
	 */
	Object[] groupCache;
	/**
	 * Per group id, a slot array of length highest file id plus one; a null slot means not yet
	 * decoded. A null row means the index never listed that group id.
	 */
	Object[][] fileCache;
	static final int FLAG_LIMIT = 41;
	/**
	 * Built only when the index's name flag is nonzero and null otherwise, so every name-based
	 * lookup then fails with a NullPointerException.
	 */
	HashLookup groupNameLookup;
	/**
	 * Indexed by [group id][file id]; ids the index skips keep a hash of 0.
	 */
	int[][] fileNameHashes;
	HashLookup[] fileNameLookups;
	/**
	 * Scaled like groupCount. When its product is zero, the decompress methods apply no upper
	 * bound to sizes.
	 */
	static int sizeLimit = 0;
	static final int HEADER_SIZE = 0x26;
	static int sequence;
	/**
	 * When true, a group's packed bytes are dropped once its files are extracted, so a cleared
	 * file can only come back after another requestGroup.
	 */
	boolean discardAfterRead;
	/**
	 * When true, files are kept as plain byte arrays and each keyed read empties the slot after
	 * copying. When false, slots hold whatever ArchiveDecoder.decodeResource returns.
	 */
	boolean rawFiles;
	/**
	 * Set by the index readers from a CRC-32 of the raw, still-compressed index bytes times a
	 * constant.
	 */
	public int checksum;
	public static final int BLOCK_SIZE = 0x21;
	public static final int ENTRY_SIZE = 0x9C;
	int[] groupNameHashes;
	static ResourceRequest loader;
	static ResourceRequest binaryArchive;
	static Config secondaryAudio;

	/**
	 * Empties every file slot but leaves groupCache alone, so later reads can decode again from
	 * packed data still held. Rows for absent group ids are null and skipped.
	 */
	public void clearAllFiles() {
		for (int group = 0; group < this.fileCache.length; group++) {
			if (this.fileCache[group] != null) {
				for (int file = 0; file < this.fileCache[group].length; file++) {
					this.fileCache[group][file] = null;
				}
			}
		}
	}

	/**
	 * Replaces all index tables with those read from the container; earlier arrays are discarded.
	 * The sections come in a fixed order and the reads below must keep it: format byte, optional
	 * int, name flag, count, group id deltas, optional group name hashes, CRCs, versions, file
	 * counts, file id deltas, optional file name hashes.
	 */
	void readIndex(byte[] indexBuffer,byte dummy) {

		// Computed over the input before decompression, so it covers the container header too.
		this.checksum = ByteReader.crc32(indexBuffer, 0, indexBuffer.length)
				* -1190064981;
		ByteReader buffer = new ByteReader(decompressContainer(indexBuffer));
		int formatVersion = buffer.readUnsignedByte(-952955819);
		// Only formats 5 to 7 are accepted; anything else throws after checksum has already been
		// overwritten.
		if (formatVersion < 5 || formatVersion > 7) {
			throw new RuntimeException("");
		}
		if (formatVersion >= 6) {
			// Read and dropped; the read only advances the buffer past this field for format 6 and
			// up.
			buffer.readInt(2031406549);
		}
		int useNameHashes = buffer.readUnsignedByte(-804882598);
		if (formatVersion >= 7) {
			groupCount = buffer.readSmartInt(-314849059) * -1593896223;
		} else {
			groupCount = buffer.readUnsignedShort(-2126919329) * -1593896223;
		}
		// Example: deltas 1, 4, 2 give ids 1, 5, 7 and maxGroupId 7. The arrays below then get
		// length 8, and slots 0, 2, 3, 4 and 6 stay empty.
		int groupId = 0;
		// Starting at -1 means an index with zero groups yields zero-length arrays instead of
		// length one.
		int maxGroupId = -1;
		this.groupIds = new int[groupCount * 103919905];
		if (formatVersion >= 7) {
			for (int index = 0; index < groupCount * 103919905; index++) {
				this.groupIds[index] = groupId += buffer
						.readSmartInt(-1759992918);
				if (this.groupIds[index] > maxGroupId) {
					maxGroupId = this.groupIds[index];
				}
			}
		} else {
			for (int index = 0; index < groupCount * 103919905; index++) {
				this.groupIds[index] = groupId += buffer
						.readUnsignedShort(-1886995781);
				if (this.groupIds[index] > maxGroupId) {
					maxGroupId = this.groupIds[index];
				}
			}
		}
		// Sized by the highest id rather than the count, so each id can index these arrays
		// directly.
		this.groupCrcs = new int[1 + maxGroupId];
		this.groupVersions = new int[1 + maxGroupId];
		this.fileCounts = new int[1 + maxGroupId];
		this.fileIds = new int[maxGroupId + 1][];
		this.groupCache = new Object[maxGroupId + 1];
		this.fileCache = new Object[1 + maxGroupId][];
		if (useNameHashes != 0) {
			this.groupNameHashes = new int[maxGroupId + 1];
			for (int i = 0; i < groupCount * 103919905; i++) {
				// Each hash is stored at the group's id, not at its index position.
				this.groupNameHashes[this.groupIds[i]] = buffer
						.readInt(-564942134);
			}
			this.groupNameLookup = new HashLookup(this.groupNameHashes);
		}

		// CRCs, then versions, then file counts follow in the same index order as groupIds, one
		// entry per listed group.
		for (int index = 0; index < groupCount * 103919905; index++) {
			this.groupCrcs[this.groupIds[index]] = buffer
					.readInt(2090416660);
		}

		for (int index = 0; index < groupCount * 103919905; index++) {
			this.groupVersions[this.groupIds[index]] = buffer
					.readInt(-46141484);
		}

		// File counts are unsigned shorts in every accepted format.
		for (int index = 0; index < groupCount * 103919905; index++) {
			this.fileCounts[this.groupIds[index]] = buffer
					.readUnsignedShort(-1923077069);
		}

		if (formatVersion >= 7) {
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				// File id deltas restart from zero for each group.
				int fileId = 0;
				int maxFileId = -1;
				this.fileIds[group] = new int[fileCount];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileIds[group][fileIndex] = fileId += buffer
							.readSmartInt(-423283869);
					if (this.fileIds[group][fileIndex] > maxFileId) {
						maxFileId = this.fileIds[group][fileIndex];
					}
				}
				// Example: file deltas 0, 2, 1 give ids 0, 2, 3 and a slot array of length 4. A
				// group with no files gets maxFileId -1 and a zero-length row.
				this.fileCache[group] = new Object[maxFileId + 1];
			}
		} else {
			// Same layout as above, except that older formats store file id deltas as unsigned
			// shorts.
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				int fileId = 0;
				int maxFileId = -1;
				this.fileIds[group] = new int[fileCount];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileIds[group][fileIndex] = fileId += buffer
							.readUnsignedShort(-1882400403);
					if (this.fileIds[group][fileIndex] > maxFileId) {
						maxFileId = this.fileIds[group][fileIndex];
					}
				}

				this.fileCache[group] = new Object[maxFileId + 1];
			}
		}

		if (0 != useNameHashes) {
			this.fileNameHashes = new int[1 + maxGroupId][];
			this.fileNameLookups = new HashLookup[1 + maxGroupId];
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				// Sized to the group's slot count, so file hashes index by file id just like
				// fileCache.
				this.fileNameHashes[group] = new int[this.fileCache[group].length];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileNameHashes[group][this.fileIds[group][fileIndex]] = buffer
							.readInt(899905972);
				}

				// One lookup table per listed group; rows for absent ids stay null.
				this.fileNameLookups[group] = new HashLookup(
						this.fileNameHashes[group]);
			}
		}
	}

	/**
	 * Empty hook. clearGroupNamed and evictGroupNamed call it with the resolved group id and
	 * nothing else.
	 */
	void onGroupRequested(int groupId,int dummy) {}

	/**
	 * Left to subclasses; nothing in this class calls it.
	 */
	abstract int getProgressPercent(int unused);

	/**
	 * Left to subclasses; nothing in this class calls it.
	 */
	abstract int getCompletion(byte unused);

	/**
	 * Unkeyed read through readFile, so with rawFiles set the slot is emptied after the read.
	 */
	public byte[] getFile(int i, int fileId,byte dummy) {
		return this.readFile(i, fileId, null, 1864753189);
	}

	/**
	 * Returns null for an id outside the tables or for a group that cannot be decoded. Otherwise
	 * it converts the cached file object to bytes through Config.toBytes.
	 */
	public byte[] readFile(int i, int fileId, int[] keys, int dummy) {

		if (i >= 0 && i < this.fileCache.length
				&& this.fileCache[i] != null && fileId >= 0
				&& fileId < this.fileCache[i].length) {
			// Decoding is attempted only when the slot is empty; a false result means no packed
			// bytes were held for the group.
			if (this.fileCache[i][fileId] == null
					&& !this.decodeGroup(i, keys, (byte) -29)) {
				// The retry can succeed only if requestGroup stored packed bytes into groupCache
				// before returning.
				this.requestGroup(i, 337574752);
				if (!this.decodeGroup(i, keys, (byte) -21)) {
					return null;
				}
			}
			byte[] buffer = Config.toBytes(
					this.fileCache[i][fileId], false, 977351994);
			// Raw-file archives hand each file out once; a second read must decode the group
			// again.
			if (this.rawFiles) {
				this.fileCache[i][fileId] = null;
			}
			return buffer;
		}
		return null;
	}

	/**
	 * A true result does not mean the file is decoded; held packed bytes for its group are enough.
	 */
	public boolean isFileReady(int i, int fileId) {
		if (i < 0 || i >= this.fileCache.length
				|| (null == this.fileCache[i])
				|| fileId < 0 || fileId >= this.fileCache[i].length) {
			return false;
		}
		if (null != this.fileCache[i][fileId]) {
			return true;
		}
		if (null != this.groupCache[i]) {
			return true;
		}
		this.requestGroup(i, 337574752);
		if (this.groupCache[i] != null) {
			return true;
		}
		return false;
	}

	/**
	 * No bounds check: an id outside groupCache throws instead of returning false.
	 */
	public boolean isGroupReady(int i, int dummy) {
		if (null == this.groupCache[i]) {
			this.requestGroup(i, 337574752);
			if (null != this.groupCache[i]) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Keeps going after the first missing group, so one call requests every group that is not yet
	 * held.
	 */
	public boolean isAllGroupsReady(byte dummy) {
		boolean isReady = true;
		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.groupCache[groupId]) {
				this.requestGroup(groupId, 337574752);
				if (this.groupCache[groupId] == null) {
					isReady = false;
				}
			}
		}
		return isReady;
	}

	/**
	 * Looks up a group named by the empty string. If found, name is taken as a file in that group;
	 * otherwise name is taken as a group whose file is named by the empty string. Both paths index
	 * fileNameLookups with the looked-up id.
	 */
	public boolean hasFileNamed(String name) {
		int groupId = (this.getGroupIdByName("",516618848));
		if (groupId != -1) {
			return this.hasFileByNames("", name,(byte) 82);
		}
		return this.hasFileByNames(name, "",(byte) 127);
	}

	/**
	 * With exactly one group slot, i is a file id in group 0. Otherwise i is a group id whose slot
	 * array must have length 1, and any other length throws. Example: three group slots and a
	 * group with slots {0} returns file 0 of group i.
	 */
	public byte[] getFileInSingleGroup(int i, byte dummy) {
		if (1 != this.fileCache.length) {
			if (this.fileCache[i].length == 1) {
				return this.getFileUnpacked(i, 0, 2038970353);
			}
			throw new RuntimeException();
		}
		return this.getFileUnpacked(0, i, 2089513295);
	}

	/**
	 * Empty here. The readiness checks and reads look at groupCache again right after calling it,
	 * so only an override that stores bytes synchronously changes their result in the same call.
	 */
	void requestGroup(int i, int dummy) {}

	/**
	 * Hands out the stored array itself, so callers that write to it change the index.
	 */
	public int[] getFileIds(int groupId,int dummy) {
		return this.fileIds[groupId];
	}

	/**
	 * Sets the two flags only; every table stays null until an index reader runs.
	 */
	ResourceArchive(boolean discardAfterRead, boolean rawFiles) {
		this.discardAfterRead = discardAfterRead;
		this.rawFiles = rawFiles;
	}

	/**
	 * Returns the slot count, which is the highest group id plus one, not the number of listed
	 * groups: ids 1, 5, 7 give 8.
	 */
	public int getGroupCount(byte dummy) {
		return this.fileCache.length;
	}

	/**
	 * Requires a group id the index listed; a null row throws a NullPointerException.
	 */
	public void clearGroup(int i) {
		for (int fileId = 0; fileId < this.fileCache[i].length; fileId++) {
			this.fileCache[i][fileId] = null;
		}
	}

	/**
	 * Parses exactly the same layout as readIndex and overwrites the same fields.
	 */
	void readIndexAlt(byte[] indexBuffer) {

		this.checksum = ByteReader.crc32(indexBuffer, 0, indexBuffer.length)
				* -1190064981;
		ByteReader buffer = new ByteReader(decompressContainer(indexBuffer));
		int formatVersion = buffer.readUnsignedByte(-612065837);
		// Rejects formats outside 5 to 7 before any table is touched.
		if (formatVersion < 5 || formatVersion > 7) {
			throw new RuntimeException("");
		}
		if (formatVersion >= 6) {
			buffer.readInt(2000197106);
		}
		int useNameHashes = buffer.readUnsignedByte(-757637005);
		if (formatVersion >= 7) {
			groupCount = buffer.readSmartInt(-1662110224) * -1593896223;
		} else {
			groupCount = buffer.readUnsignedShort(-1903132739) * -1593896223;
		}
		int groupId = 0;
		int maxGroupId = -1;
		// The group ids array takes its length from the scaled count, as in readIndex.
		this.groupIds = new int[groupCount * 103919905];
		if (formatVersion >= 7) {
			for (int index = 0; index < groupCount * 103919905; index++) {
				this.groupIds[index] = groupId += buffer
						.readSmartInt(-352645556);
				if (this.groupIds[index] > maxGroupId) {
					maxGroupId = this.groupIds[index];
				}
			}
		} else {
			for (int index = 0; index < groupCount * 103919905; index++) {
				this.groupIds[index] = groupId += buffer
						.readUnsignedShort(-2108898900);
				if (this.groupIds[index] > maxGroupId) {
					maxGroupId = this.groupIds[index];
				}
			}
		}
		// As in readIndex, every per-group array is sized by the highest group id plus one.
		this.groupCrcs = new int[1 + maxGroupId];
		this.groupVersions = new int[1 + maxGroupId];
		this.fileCounts = new int[1 + maxGroupId];
		this.fileIds = new int[maxGroupId + 1][];
		this.groupCache = new Object[maxGroupId + 1];
		this.fileCache = new Object[1 + maxGroupId][];
		if (useNameHashes != 0) {
			this.groupNameHashes = new int[maxGroupId + 1];
			for (int i = 0; i < groupCount * 103919905; i++) {
				this.groupNameHashes[this.groupIds[i]] = buffer
						.readInt(-128388810);
			}
			this.groupNameLookup = new HashLookup(this.groupNameHashes);
		}

		for (int index = 0; index < groupCount * 103919905; index++) {
			this.groupCrcs[this.groupIds[index]] = buffer
					.readInt(662947412);
		}

		for (int index = 0; index < groupCount * 103919905; index++) {
			this.groupVersions[this.groupIds[index]] = buffer
					.readInt(1201245147);
		}

		for (int index = 0; index < groupCount * 103919905; index++) {
			this.fileCounts[this.groupIds[index]] = buffer
					.readUnsignedShort(-2138113381);
		}

		// Format 7 file ids are smart-int deltas, older ones unsigned-short deltas, both
		// restarting at zero for each group.
		if (formatVersion >= 7) {
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				int fileId = 0;
				int maxFileId = -1;
				this.fileIds[group] = new int[fileCount];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileIds[group][fileIndex] = fileId += buffer
							.readSmartInt(-1835073342);
					if (this.fileIds[group][fileIndex] > maxFileId) {
						maxFileId = this.fileIds[group][fileIndex];
					}
				}

				this.fileCache[group] = new Object[maxFileId + 1];
			}
		} else {
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				int fileId = 0;
				int maxFileId = -1;
				this.fileIds[group] = new int[fileCount];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileIds[group][fileIndex] = fileId += buffer
							.readUnsignedShort(-1932727130);
					if (this.fileIds[group][fileIndex] > maxFileId) {
						maxFileId = this.fileIds[group][fileIndex];
					}
				}

				this.fileCache[group] = new Object[maxFileId + 1];
			}
		}

		// File name hashes come last and exist only when the name flag was set.
		if (0 != useNameHashes) {
			this.fileNameHashes = new int[1 + maxGroupId][];
			this.fileNameLookups = new HashLookup[1 + maxGroupId];
			for (int index = 0; index < groupCount * 103919905; index++) {
				int group = this.groupIds[index];
				int fileCount = this.fileCounts[group];
				this.fileNameHashes[group] = new int[this.fileCache[group].length];
				for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
					this.fileNameHashes[group][this.fileIds[group][fileIndex]] = buffer
							.readInt(1080466973);
				}

				this.fileNameLookups[group] = new HashLookup(
						this.fileNameHashes[group]);
			}
		}
	}

	/**
	 * Empties one group's file slots and keeps its packed bytes; the group id must be listed in
	 * the index.
	 */
	public void clearGroupFiles(int i,int dummy) {
		for (int fileId = 0; fileId < this.fileCache[i].length; fileId++) {
			this.fileCache[i][fileId] = null;
		}
	}

	/**
	 * Same flow as readFile but with early rejection: out-of-range ids return null before any
	 * decode or request.
	 */
	public byte[] readFileChecked(int i, int fileId, int[] keys) {
		if (i < 0 || i >= this.fileCache.length
				|| this.fileCache[i] == null
				|| fileId < 0 || fileId >= this.fileCache[i].length) {
			return null;
		}
		if (this.fileCache[i][fileId] == null
				&& !this.decodeGroup(i, keys, (byte) 23)) {
			this.requestGroup(i, 337574752);
			if (!this.decodeGroup(i, keys, (byte) -76)) {
				return null;
			}
		}
		byte[] buffer = Config.toBytes(
				this.fileCache[i][fileId], false, 1684043247);
		if (this.rawFiles) {
			this.fileCache[i][fileId] = null;
		}
		return buffer;
	}

	/**
	 * Lowercases before hashing, so lookups ignore case. Requires name hashes and a listed group
	 * id.
	 */
	public int getFileIdByName(int groupId, String name, byte dummy) {
		name = name.toLowerCase();
		return this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(name));
	}

	/**
	 * The group name must resolve, since its id indexes fileNameLookups directly. An unknown file
	 * name yields whatever find returns, which getFile bounds-checks.
	 */
	public byte[] getFileByNames(String groupName, String fileName,byte dummy) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameLookup
				.find(TextUtils.stringHash(groupName));
		return this.getFile(groupId, this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(fileName)), (byte) -53);
	}

	/**
	 * Checks readiness through isFileCached, which may call requestGroup, so a check can trigger a
	 * fetch.
	 */
	public boolean hasFileByNames(String groupName, String fileName, byte dummy) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = (this.groupNameLookup
				.find(TextUtils.stringHash(groupName)));
		return this.isFileCached(groupId, this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(fileName)),934753108);
	}

	/**
	 * Same empty-name group test as hasFileNamed: a found group makes name a file name, otherwise
	 * a group name.
	 */
	public boolean hasGroupNamed(String name,byte dummy) {
		int groupId = (this.getGroupIdByName("",1487751319));
		if (groupId != -1) {
			return this.hasFileByNames("", name, (byte) 25);
		}
		return this.hasFileByNames(name, "", (byte) 22);
	}

	/**
	 * A negative lookup result is treated as not found and does nothing. Otherwise only the
	 * onGroupRequested hook runs, with no cache change here.
	 */
	public void clearGroupNamed(String name,int dummy) {
		name = name.toLowerCase();
		int groupId = (this.groupNameLookup
				.find(TextUtils.stringHash(name)));
		int groupIdx = groupId;
		if (groupId < 0) {
			return;
		}
		this.onGroupRequested(groupIdx,-553152107);
	}

	/**
	 * Case-insensitive because the name is lowercased before hashing.
	 */
	public int getGroupIdByName(String name,int dummy) {
		name = name.toLowerCase();
		return this.groupNameLookup
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Slot count, which is the highest file id plus one: file ids 0, 2, 3 give 4 though only three
	 * files exist.
	 */
	public int getFileCount(int i,int dummy) {
		return this.fileCache[i].length;
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	void onGroupCleared(int i) {}

	/**
	 * Only checks and requests packed group bytes; no file is decoded here.
	 */
	public boolean isAllFilesLoaded() {
		boolean isReady = true;
		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.groupCache[groupId]) {
				this.requestGroup(groupId, 337574752);
				if (this.groupCache[groupId] == null) {
					isReady = false;
				}
			}
		}
		return isReady;
	}

	/**
	 * Requests every group whose packed bytes are missing and reports whether all are now held.
	 */
	public boolean isAllFilesReady() {
		boolean isReady = true;
		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.groupCache[groupId]) {
				this.requestGroup(groupId, 337574752);
				if (this.groupCache[groupId] == null) {
					isReady = false;
				}
			}
		}
		return isReady;
	}

	/**
	 * Unkeyed read through readFile.
	 */
	public byte[] getFileBytes(int groupId,int fileId) {
		return this.readFile(groupId, fileId, null,1817472550);
	}

	/**
	 * Unkeyed read through readFile.
	 */
	public byte[] getFileData(int groupId,int fileId) {
		return this.readFile(groupId, fileId, null,1442853024);
	}

	/**
	 * Unkeyed read through readFile.
	 */
	public byte[] getFileContents(int groupId,int fileId) {
		return this.readFile(groupId, fileId, null,1350857430);
	}

	/**
	 * Decodes without a key and, unlike readFile, leaves the slot filled even when rawFiles is
	 * set.
	 */
	public byte[] getFileUnpacked(int i, int fileId, int dummy) {
		if (i >= 0 && i < this.fileCache.length
				&& this.fileCache[i] != null && fileId >= 0
				&& fileId < this.fileCache[i].length) {
			if (this.fileCache[i][fileId] == null
					&& !this.decodeGroup(i, null, (byte) -75)) {
				this.requestGroup(i, 337574752);
				if (!this.decodeGroup(i, null, (byte) -64)) {
					return null;
				}
			}
			return Config.toBytes(this.fileCache[i][fileId], false,
					485601372);
		}
		return null;
	}

	/**
	 * Keyed read with the same fallback order as readFile: cached slot, decode, request, decode
	 * again.
	 */
	public byte[] readFileKeyed(int i, int fileId, int[] keys) {
		if (i >= 0 && i < this.fileCache.length
				&& this.fileCache[i] != null && fileId >= 0
				&& fileId < this.fileCache[i].length) {
			if (this.fileCache[i][fileId] == null
					&& !this.decodeGroup(i, keys, (byte) 4)) {
				this.requestGroup(i, 337574752);
				if (!this.decodeGroup(i, keys, (byte) -30)) {
					return null;
				}
			}
			byte[] buffer = Config.toBytes(
					this.fileCache[i][fileId], false, 1377217994);
			if (this.rawFiles) {
				this.fileCache[i][fileId] = null;
			}
			return buffer;
		}
		return null;
	}

	/**
	 * True once the file slot or its group's packed bytes are held, requesting the group if
	 * needed.
	 */
	public boolean isFileLoaded(int i, int fileId) {
		if (i >= 0 && i < this.fileCache.length
				&& null != this.fileCache[i] && fileId >= 0
				&& fileId < this.fileCache[i].length) {
			if (null != this.fileCache[i][fileId]) {
				return true;
			}
			if (null == this.groupCache[i]) {
				this.requestGroup(i, 337574752);
				if (this.groupCache[i] != null) {
					return true;
				}
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Same test as isFileReady, with the same meaning of true.
	 */
	public boolean hasFileCached(int groupId, int fileId) {
		if (groupId < 0 || groupId >= this.fileCache.length
				|| (null == this.fileCache[groupId]) || fileId < 0
				|| fileId >= this.fileCache[groupId].length) {
			return false;
		}
		if (null != this.fileCache[groupId][fileId]) {
			return true;
		}
		if (null != this.groupCache[groupId]) {
			return true;
		}
		this.requestGroup(groupId, 337574752);
		if (this.groupCache[groupId] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as hasFileCached, so true may mean only packed bytes are present.
	 */
	public boolean hasFileLoaded(int i, int fileId) {
		if (i < 0 || i >= this.fileCache.length
				|| (null == this.fileCache[i]) || fileId < 0
				|| fileId >= this.fileCache[i].length) {
			return false;
		}
		if (null != this.fileCache[i][fileId]) {
			return true;
		}
		if (null != this.groupCache[i]) {
			return true;
		}
		this.requestGroup(i, 337574752);
		if (this.groupCache[i] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves both names by lowercase hash, then reads unkeyed; the group name must exist in the
	 * index.
	 */
	public byte[] getFileByGroupAndFile(String groupName, String fileName) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameLookup
				.find(TextUtils.stringHash(groupName));
		return this.getFile(groupId, this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(fileName)), (byte) -83);
	}

	/**
	 * Checks the single-group case first, so with one group slot i is always a file id in group 0.
	 */
	public byte[] getSoleFile(int i,int dummy) {
		if (1 == this.fileCache.length) {
			return this.getFile(0, i, (byte) 10);
		}
		if (this.fileCache[i].length != 1) {
			throw new RuntimeException();
		}
		return this.getFile(i, 0, (byte) -77);
	}

	/**
	 * Requests every group lacking packed bytes and reports whether all are now held.
	 */
	public boolean isEveryFileLoaded() {
		boolean isReady = true;
		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.groupCache[groupId]) {
				this.requestGroup(groupId, 337574752);
				if (this.groupCache[groupId] == null) {
					isReady = false;
				}
			}
		}
		return isReady;
	}

	/**
	 * Unlike isFileLoaded, no bounds check is made on i.
	 */
	public boolean isGroupLoaded(int i) {
		if (null != this.groupCache[i]) {
			return true;
		}
		this.requestGroup(i, 337574752);
		if (null != this.groupCache[i]) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false only when no packed bytes are held. Otherwise it decodes and fills the group's
	 * file slots, or returns true at once when all of them are already filled.
	 */
	boolean decodeGroup(int i, int[] keys, byte dummy) {
		if (this.groupCache[i] == null) {
			return false;
		}
		int fileCount = this.fileCounts[i];
		int[] ids = this.fileIds[i];
		Object[] files = this.fileCache[i];
		boolean isLoaded = true;
		// Checks only the ids listed in the index. One empty slot, for example one cleared by a
		// raw read, forces the whole group to be decoded again.
		for (int index = 0; index < fileCount; index++) {
			if (null == files[ids[index]]) {
				isLoaded = false;
				break;
			}
		}
		if (isLoaded) {
			return true;
		}
		
		byte[] buffer;
		// A null key and an all-zero key take the same unkeyed path.
		if (null == keys || (0 == keys[0] && 0 == keys[1] && keys[2] == 0 &&
		0 == keys[3])) {
			buffer = Config.toBytes(this.groupCache[i], false, -1593384725);
		}
		else {
			buffer = Config.toBytes(this.groupCache[i], true,
					1312918592);
			ByteReader buf = new ByteReader(buffer);
			// Deciphering starts at offset 5, skipping the 1-byte mode and 4-byte packed size read
			// by decompressContainer.
			buf.decryptXteaRange(keys, 5,  buf.data.length,
					(byte) -116);
		}
		// Decompression happens before the discard below, so a throw here leaves the packed bytes
		// in place.
		byte[] data = decompressContainer(buffer);
		
		if (this.discardAfterRead) {
			this.groupCache[i] = null;
		}
		// Single-file groups skip the size table: the whole decompressed buffer is that one file.
		if (fileCount > 1) {
			// the last byte holds the chunk count, preceded by a size table per chunk
			int position = data.length;
			int chunkCount = data[--position] & 0xff;
			// Example: length 20, last byte 1, two files. position becomes 19, then 19 - 1*2*4 =
			// 11, so the size table is bytes 11 to 18.
			position -= chunkCount * fileCount * 4;
			ByteReader reader = new ByteReader(data);
			int[] sizes = new int[fileCount];
			reader.position = position * 1303963473;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					// Sizes within a chunk are deltas: table ints 4 then 3 give chunk sizes 4 and
					// 7, and those seven plus four bytes fill data from offset 0 to 10.
					chunkSize += reader.readInt(1658547402);
					sizes[file] += chunkSize;
				}

			}

			byte[][] contents = new byte[fileCount][];
			for (int file = 0; file < fileCount; file++) {
				contents[file] = new byte[sizes[file]];
				// Sizes are reused as write offsets for the copy pass, so they are reset to zero.
				sizes[file] = 0;
			}
			// The table is read a second time to drive the copy.
			reader.position = position * 1303963473;
			int offset = 0;
			// Data is laid out chunk by chunk: chunk 0 of every file, then chunk 1 of every file,
			// with offset running through them in that order.
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += reader.readInt(897980126);
					System.arraycopy(data, offset,
							contents[file], sizes[file],
							chunkSize);
					sizes[file] += chunkSize;
					offset += chunkSize;
				}

			}

			// Stores by file id, not by position, so slots follow the ids read from the index.
			for (int file = 0; file < fileCount; file++) {
				if (!this.rawFiles) {
					files[ids[file]] = ArchiveDecoder.decodeResource(contents[file], false,
							1361758543);
				} else {
					files[ids[file]] = contents[file];
				}
			}

		} else if (!this.rawFiles) {
			files[ids[0]] = ArchiveDecoder.decodeResource(data, false,
					2115200711);
		} else {
			files[ids[0]] = data;
		}
		return true;
	}

	/**
	 * Same loop as isAllFilesReady, requesting every missing group in one pass.
	 */
	public boolean isAllFilesReadyAlt() {
		boolean isReady = true;
		for (int i = 0; i < this.groupIds.length; i++) {
			int groupId = this.groupIds[i];
			if (null == this.groupCache[groupId]) {
				this.requestGroup(groupId, 337574752);
				if (this.groupCache[groupId] == null) {
					isReady = false;
				}
			}
		}
		return isReady;
	}

	/**
	 * Single-group archives treat i as a file id; otherwise group i must have exactly one slot or
	 * the call throws.
	 */
	public byte[] getFileByIndex(int i) {
		if (1 == this.fileCache.length) {
			return this.getFile(0, i, (byte) -126);
		}
		if (this.fileCache[i].length == 1) {
			return this.getFile(i, 0, (byte) -96);
		}
		throw new RuntimeException();
	}

	/**
	 * Same selection as getFileByIndex, reading through getFile.
	 */
	public byte[] getFileAtIndex(int i) {
		if (1 == this.fileCache.length) {
			return this.getFile(0, i, (byte) -127);
		}
		if (this.fileCache[i].length == 1)
		 {
			return this.getFile(i, 0, (byte) -67);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Same selection as getFileInSingleGroup, reading through getFileUnpacked.
	 */
	public byte[] getFileOfGroup(int i) {
		if (1 != this.fileCache.length) {
			if (this.fileCache[i].length == 1) {
				return this.getFileUnpacked(i, 0, 1534446715);
			}
			throw new RuntimeException();
		}
		return this.getFileUnpacked(0, i, 1606520656);
	}

	/**
	 * Reads through getFileUnpacked, so the slot stays filled after the read.
	 */
	public byte[] getFileFromSlot(int i) {
		if (1 == this.fileCache.length) {
			return this.getFileUnpacked(0, i, 1513375253);
		}
		if (this.fileCache[i].length == 1) {
			return this.getFileUnpacked(i, 0, 1334782870);
		}
		throw new RuntimeException();
	}

	/**
	 * Same selection and unpacked read as getFileFromSlot.
	 */
	public byte[] getFileInSlot(int i) {
		if (1 == this.fileCache.length) {
			return this.getFileUnpacked(0, i, 2116356981);
		}
		if (this.fileCache[i].length == 1) {
			return this.getFileUnpacked(i, 0, 1862398345);
		}
		throw new RuntimeException();
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	void onFileTouched(int i) {}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	void onFileReleased(int i) {}

	/**
	 * Returns the stored row itself; it is null for a group id the index never listed.
	 */
	public int[] getFileIdsOf(int i) {
		return this.fileIds[i];
	}

	/**
	 * Returns the stored row itself, like getFileIdsOf.
	 */
	public int[] getFileIdsAt(int i) {
		return this.fileIds[i];
	}

	/**
	 * Slot count, the highest file id plus one.
	 */
	public int getFileCountOf(int groupId) {
		return this.fileCache[groupId].length;
	}

	/**
	 * Empties every file slot and keeps groupCache, like clearAllFiles.
	 */
	public void clearAll(int dummy) {
		for (int group = 0; group < this.fileCache.length; group++) {
			if (this.fileCache[group] != null) {
				for (int file = 0; file < this.fileCache[group].length; file++) {
					this.fileCache[group][file] = null;
				}
			}
		}
	}

	/**
	 * Container layout: mode byte, packed size int, then for modes other than 0 an unpacked size
	 * int, then the payload. Both sizes are checked for being negative and against sizeLimit
	 * before any array is allocated.
	 */
	static final byte[] decompressContainer(byte[] src) {
		ByteReader buf = new ByteReader(src);

		int mode = buf.readUnsignedByte(-727305687);
		int packed_size = buf.readInt(2101019691);
		if (packed_size < 0
				|| (0 != sizeLimit * -1248471115 && packed_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		// Mode 0 is stored uncompressed; the payload is copied as-is.
		if (mode == 0) {
			byte[] dst = new byte[packed_size];
			buf.readBytes(dst, 0, packed_size,
					1599434219);
			return dst;
		}
		int unpacked_size = buf.readInt(-1059292860);
		if (unpacked_size < 0
				|| (sizeLimit * -1248471115 != 0 && unpacked_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		byte[] dst = new byte[unpacked_size];
		if (mode == 1) {
			// The 9 matches the header already read (one mode byte plus two ints), so
			// decompression starts right after it in src.
			Bzip2Decompressor.decompress(dst, unpacked_size, src,
					packed_size, 9);
		} else {
			// Every mode other than 0 and 1 goes through bufferPool, which reads from buf
			// positioned after the header.
			bufferPool.decompressShort(buf, dst, (short) 2732);
		}
		return dst;
	}

	/**
	 * Empties one listed group's file slots and keeps its packed bytes.
	 */
	public void wipeGroup(int i) {
		for (int fileId = 0; fileId < this.fileCache[i].length; fileId++) {
			this.fileCache[i][fileId] = null;
		}
	}

	/**
	 * Empties one listed group's file slots; a null row throws.
	 */
	public void emptyGroup(int i) {
		for (int fileId = 0; fileId < this.fileCache[i].length; fileId++) {
			this.fileCache[i][fileId] = null;
		}
	}

	/**
	 * Empties one listed group's file slots and keeps groupCache for redecoding.
	 */
	public void resetGroup(int i) {
		for (int fileId = 0; fileId < this.fileCache[i].length; fileId++) {
			this.fileCache[i][fileId] = null;
		}
	}

	/**
	 * Resolves the name case-insensitively. It ignores names whose lookup is negative and
	 * otherwise only calls onGroupRequested.
	 */
	public void evictGroupNamed(String name) {
		name = name.toLowerCase();
		int groupId = (this.groupNameLookup
				.find(TextUtils.stringHash(name)));
		int groupIdx = groupId;
		if (groupId < 0) {
			return;
		}
		this.onGroupRequested(groupIdx,-1264414244);
	}

	/**
	 * Requires name hashes in the index, since groupNameLookup is null without them.
	 */
	public int getGroupId(String name) {
		name = name.toLowerCase();
		return this.groupNameLookup
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Empties every file slot in every listed group and skips rows that were never allocated.
	 */
	public void clearEveryFile() {
		for (int group = 0; group < this.fileCache.length; group++) {
			if (this.fileCache[group] != null) {
				for (int file = 0; file < this.fileCache[group].length; file++) {
					this.fileCache[group][file] = null;
				}
			}
		}
	}

	/**
	 * Same steps as decodeGroup: skip if already filled, optional deciphering from offset 5,
	 * decompression, then splitting by the trailing chunk table.
	 */
	boolean decodeGroupKeyed(int i, int[] keys) {
		if (this.groupCache[i] == null) {
			return false;
		}
		int fileCount = this.fileCounts[i];
		int[] ids = this.fileIds[i];
		Object[] files = this.fileCache[i];
		boolean isLoaded = true;
		for (int index = 0; index < fileCount; index++) {
			if (null == files[ids[index]]) {
				isLoaded = false;
				break;
			}
		}
		if (isLoaded) {
			return true;
		}
		byte[] buffer;
		if (null == keys || (0 == keys[0] && 0 == keys[1] && keys[2] == 0
				&& 0 == keys[3])) {
			buffer = Config.toBytes(this.groupCache[i], false, -1104151467);
		}
		else {
			buffer = Config.toBytes(this.groupCache[i], true,
					-1732410838);
			ByteReader buf = new ByteReader(buffer);
			buf.decryptXteaRange(keys, 5, buf.data.length,
					(byte) -49);
		}
		// Any throw here comes before the discard, so the packed bytes stay available.
		byte[] data = decompressContainer(buffer);
		if (this.discardAfterRead) {
			this.groupCache[i] = null;
		}
		if (fileCount > 1) {
			int position = data.length;
			// The last byte is the chunk count, and the delta size table sits just before it.
			int chunkCount = data[--position] & 0xff;
			position -= chunkCount * fileCount * 4;
			ByteReader reader = new ByteReader(data);
			int[] sizes = new int[fileCount];
			reader.position = position * 1303963473;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += reader.readInt(1207001658);
					sizes[file] += chunkSize;
				}

			}

			byte[][] contents = new byte[fileCount][];
			for (int file = 0; file < fileCount; file++) {
				contents[file] = new byte[sizes[file]];
				sizes[file] = 0;
			}
			reader.position = position * 1303963473;
			int offset = 0;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += reader.readInt(1874610783);
					System.arraycopy(data, offset,
							contents[file], sizes[file],
							chunkSize);
					sizes[file] += chunkSize;
					offset += chunkSize;
				}

			}

			for (int file = 0; file < fileCount; file++) {
				if (!this.rawFiles) {
					files[ids[file]] = (ArchiveDecoder.decodeResource(
							contents[file], false, 1556945817));
				} else {
					files[ids[file]] = contents[file];
				}
			}

		} else if (!this.rawFiles) {
			files[ids[0]] = (ArchiveDecoder.decodeResource(data, false,
					390011473));
		} else {
			files[ids[0]] = data;
		}
		return true;
	}

	/**
	 * Decodes a group exactly like decodeGroup, returning false only when no packed bytes are
	 * held.
	 */
	boolean decodeGroupChunked(int i, int[] keys) {
		if (this.groupCache[i] == null) {
			return false;
		}
		int fileCount = this.fileCounts[i];
		int[] ids = this.fileIds[i];
		Object[] files = this.fileCache[i];
		boolean isLoaded = true;
		for (int index = 0; index < fileCount; index++) {
			if (null == files[ids[index]]) {
				isLoaded = false;
				break;
			}
		}
		if (isLoaded) {
			return true;
		}
		byte[] packed;
		if (null == keys || (0 == keys[0] && 0 == keys[1] && keys[2] == 0
				&& 0 == keys[3])) {
			packed = Config.toBytes(this.groupCache[i], false, -454764074);
		} else {
			packed = Config.toBytes(this.groupCache[i], true,
					1427659193);
			ByteReader buf = new ByteReader(packed);
			buf.decryptXteaRange(keys, 5, buf.data.length,
					(byte) -15);
		}
		byte[] data = decompressContainer(packed);
		if (this.discardAfterRead) {
			this.groupCache[i] = null;
		}
		if (fileCount > 1) {
			int position = data.length;
			// Example: 2 chunks and 3 files put a 24-byte table before the last byte.
			int chunkCount = data[--position] & 0xff;
			position -= chunkCount * fileCount * 4;
			ByteReader buf = new ByteReader(data);
			int[] sizes = new int[fileCount];
			buf.position = position * 1303963473;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += buf.readInt(466438358);
					sizes[file] += chunkSize;
				}

			}

			byte[][] contents = new byte[fileCount][];
			for (int file = 0; file < fileCount; file++) {
				contents[file] = new byte[sizes[file]];
				sizes[file] = 0;
			}
			buf.position = position * 1303963473;
			int offset = 0;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += buf.readInt(-1041872792);
					System.arraycopy(data, offset,
							contents[file], sizes[file],
							chunkSize);
					sizes[file] += chunkSize;
					offset += chunkSize;
				}

			}

			for (int file = 0; file < fileCount; file++) {
				if (!this.rawFiles) {
					files[ids[file]] = (ArchiveDecoder.decodeResource(
							contents[file], false, 1967109087));
				} else {
					files[ids[file]] = contents[file];
				}
			}

		} else if (!this.rawFiles) {
			files[ids[0]] = (ArchiveDecoder.decodeResource(data, false,
					1983407500));
		} else {
			files[ids[0]] = data;
		}
		return true;
	}

	/**
	 * Decodes a group exactly like decodeGroup, filling slots by the ids from the index.
	 */
	boolean decodeGroupSimple(int i, int[] keys) {
		if (this.groupCache[i] == null) {
			return false;
		}
		int fileCount = this.fileCounts[i];
		int[] ids = this.fileIds[i];
		Object[] files = this.fileCache[i];
		boolean isLoaded = true;
		for (int index = 0; index < fileCount; index++) {
			if (null == files[ids[index]]) {
				isLoaded = false;
				break;
			}
		}
		if (isLoaded) {
			return true;
		}
		byte[] packed;
		if (null == keys || (0 == keys[0] && 0 == keys[1] && keys[2] == 0
				&& 0 == keys[3])) {
			packed = Config.toBytes(this.groupCache[i], false, 50982225);
		} else {
			packed = Config.toBytes(this.groupCache[i], true,
					1315653530);
			ByteReader buf = new ByteReader(packed);
			buf.decryptXteaRange(keys, 5, buf.data.length,
					(byte) -102);
		}
		byte[] data = decompressContainer(packed);
		if (this.discardAfterRead) {
			this.groupCache[i] = null;
		}
		if (fileCount > 1) {
			int position = data.length;
			// The chunk count is read as unsigned, so it ranges from 0 to 255.
			int chunkCount = data[--position] & 0xff;
			position -= chunkCount * fileCount * 4;
			ByteReader buf = new ByteReader(data);
			int[] sizes = new int[fileCount];
			buf.position = position * 1303963473;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += buf.readInt(1271274740);
					sizes[file] += chunkSize;
				}

			}

			byte[][] contents = new byte[fileCount][];
			for (int file = 0; file < fileCount; file++) {
				contents[file] = new byte[sizes[file]];
				sizes[file] = 0;
			}
			buf.position = position * 1303963473;
			int offset = 0;
			for (int chunk = 0; chunk < chunkCount; chunk++) {
				int chunkSize = 0;
				for (int file = 0; file < fileCount; file++) {
					chunkSize += buf.readInt(-1325099988);
					System.arraycopy(data, offset,
							contents[file], sizes[file],
							chunkSize);
					sizes[file] += chunkSize;
					offset += chunkSize;
				}

			}

			for (int file = 0; file < fileCount; file++) {
				if (!this.rawFiles) {
					files[ids[file]] = (ArchiveDecoder.decodeResource(
							contents[file], false, 2110183191));
				} else {
					files[ids[file]] = contents[file];
				}
			}
		} else if (!this.rawFiles) {
			files[ids[0]] = (ArchiveDecoder.decodeResource(data, false,
					648034698));
		} else {
			files[ids[0]] = data;
		}
		return true;
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	void onFileSkipped(int i) {}

	/**
	 * Lowercased hash lookup within one group's file name table.
	 */
	public int findFileId(int groupId, String name) {
		name = name.toLowerCase();
		return this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Same lookup as findFileId; the group must be listed and name hashes present.
	 */
	public int lookupFileId(int i, String name) {
		name = name.toLowerCase();
		return this.fileNameLookups[i]
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Same case-insensitive lookup as findFileId.
	 */
	public int searchFileId(int groupId, String name) {
		name = name.toLowerCase();
		return this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Same case-insensitive lookup as findFileId.
	 */
	public int indexOfFile(int groupId, String name) {

		name = name
				.toLowerCase();
		return this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(name));
	}

	/**
	 * Resolves both names, then reads unkeyed through getFile; an unknown group name makes the
	 * table lookup fail.
	 */
	public byte[] getFileByNamePair(String groupName, String fileName) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameLookup
				.find(TextUtils.stringHash(groupName));
		return this.getFile(groupId, this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(fileName)), (byte) -107);
	}

	/**
	 * Slot count, the highest file id plus one.
	 */
	public int getFileCountInGroup(int groupId) {
		return this.fileCache[groupId].length;
	}

	/**
	 * May request the group through isFileCached, so it can start a fetch.
	 */
	public boolean hasFileByNamePair(String groupName, String fileName) {
		groupName = groupName.toLowerCase();
		fileName = fileName.toLowerCase();
		int groupId = this.groupNameLookup
				.find(TextUtils.stringHash(groupName));
		return this.isFileCached(groupId, this.fileNameLookups[groupId]
				.find(TextUtils.stringHash(fileName)),354403036);
	}

	/**
	 * Returns the slot count of the group, not a byte length.
	 */
	public int getFileLength(int groupId) {
		return this.fileCache[groupId].length;
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	void onFileEvicted(int i) {}

	/**
	 * Same container parse and checks as decompressContainer.
	 */
	static final byte[] decompressPacked(byte[] src) {
		ByteReader buf = new ByteReader(src);

		int mode = buf.readUnsignedByte(-336815896);
		int packed_size = buf.readInt(895449152);
		if (packed_size < 0
				|| (0 != sizeLimit * -1248471115 && packed_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		if (mode == 0) {
			byte[] dst = new byte[packed_size];
			buf.readBytes(dst, 0, packed_size,
					1599434219);
			return dst;
		}
		int unpacked_size = buf.readInt(-382377173);
		if (unpacked_size < 0
				|| (sizeLimit * -1248471115 != 0 && unpacked_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		byte[] dst = new byte[unpacked_size];
		if (mode == 1) {
			Bzip2Decompressor.decompress(dst, unpacked_size, src,
					packed_size,9);
		} else {
			bufferPool.decompressShort(buf, dst, (short) 0x6bcc);
		}
		return dst;
	}

	/**
	 * True when the file slot is filled, when packed group bytes are held, or when requestGroup
	 * fills them during the call. Out-of-range ids return false.
	 */
	public boolean isFileCached(int groupId, int fileId, int ignored) {
		if (groupId < 0 || groupId >= this.fileCache.length
				|| (null == this.fileCache[groupId])
				|| fileId < 0 || fileId >= this.fileCache[groupId].length) {
			return false;
		}
		if (null != this.fileCache[groupId][fileId]) {
			return true;
		}
		if (null != this.groupCache[groupId]) {
			return true;
		}
		this.requestGroup(groupId, 337574752);
		if (this.groupCache[groupId] != null) {
			return true;
		}
		return false;
	}

	/**
	 * Same container parse and checks as decompressContainer; only the value passed to bufferPool
	 * differs.
	 */
	static final byte[] decompressWrapped(byte[] src) {
		ByteReader buf = new ByteReader(src);

		int mode = buf.readUnsignedByte(-1098776344);
		int packed_size = buf.readInt(2042442931);
		if (packed_size < 0
				|| (0 != sizeLimit * -1248471115 && packed_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		if (mode == 0) {
			byte[] dst = new byte[packed_size];
			buf.readBytes(dst, 0, packed_size,
					1599434219);
			return dst;
		}
		int unpacked_size = buf.readInt(1730375048);
		if (unpacked_size < 0
				|| (sizeLimit * -1248471115 != 0 && unpacked_size > sizeLimit * -1248471115)) {
			throw new RuntimeException();
		}
		byte[] dst = new byte[unpacked_size];
		if (mode == 1) {
			Bzip2Decompressor.decompress(dst, unpacked_size, src,
					packed_size,9);
		} else {
			bufferPool.decompressShort(buf, dst, (short) 0x58f0);
		}
		return dst;
	}
}
