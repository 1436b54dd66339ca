/**
 * Loads small definitions that each hold one integer, read from group 16 of a shared archive and
 * kept in an LRU cache of up to 64 entries keyed by id. getDefinition decodes a file through
 * readSection, which hands each opcode byte to readOpcode until a zero byte ends the data. Static
 * helpers sit alongside it: they clear that cache, flush cache files, restart two loaders, search
 * values by id and move tracked cameras. Others drop an entry from the client's name list while
 * sending a packet, and rescale the low 7 bits of a packed value.
 */
public class CameraState extends DualNode {

	static int[] indexTable;

	public static int counter;
	public static ResourceArchive fileStore;
	/**
	 * Number of files in group 16 of fileStore.
	 */
	static int fileCount;
	/**
	 * Shared by getDefinition and every clear method; the static initializer creates it with
	 * capacity 64, so it exists before any lookup.
	 */
	static LruCache definitionCache;
	public int value;

	CameraState() {
		value = 0;
	}

	void readValueA(final ByteReader buffer, final int opcode) {
		if (5 == opcode) value = buffer.readUnsignedShort(-1868172339) * 687270953;
	}

	public static void clearCacheX() {
		definitionCache.clear();
	}

	void readOpcode(final ByteReader buffer, final int opcode, final byte dummy) {
		// Only opcode 5 is handled: it reads an unsigned 16-bit value into value, and any other
		// opcode reads no bytes here.
		if (5 == opcode) value = buffer.readUnsignedShort(-2008330193) * 687270953;
	}

	public static CameraState getDefinition(final int id) {
		// A cache hit returns the shared instance, so callers get the same object for the same id
		// until it is evicted or the cache is cleared.
		CameraState definition = (CameraState) CameraState.definitionCache.getEntry(id);
		if (null != definition) return definition;
		byte[] data = CameraState.fileStore.getFile(16, id, (byte) -15);
		definition = new CameraState();
		// A missing file still yields a definition with value 0, and that empty result is cached
		// like any other.
		if (null != data) definition.readSection(new ByteReader(data), 429015117);
		CameraState.definitionCache.putEntry(definition, id);
		return definition;
	}

	void readBlock(final ByteReader buffer) {
		while (true) {
			final int opcode = buffer.readUnsignedByte(-1253960338);
			// Opcode 0 ends the definition; the three read loops differ only in the byte constant
			// they pass to readOpcode.
			if (opcode == 0) break;
			readOpcode(buffer, opcode, (byte) 58);
		}
	}

	void readBlockAlt(final ByteReader buffer) {
		while (true) {
			final int opcode = buffer.readUnsignedByte(-216367796);
			if (opcode == 0) break;
			readOpcode(buffer, opcode, (byte) 91);
		}
	}

	void readValueR(final ByteReader buffer, final int opcode) {
		if (5 == opcode) value = buffer.readUnsignedShort(-1991497350) * -1694583156;
	}

	void readSection(final ByteReader buffer, final int dummy) {
		while (true) {
			final int opcode = buffer.readUnsignedByte(-958933519);
			if (opcode == 0) break;
			readOpcode(buffer, opcode, (byte) 6);
		}
	}

	void readValueF(final ByteReader buffer, final int opcode) {
		if (5 == opcode) value = buffer.readUnsignedShort(-2011598867) * 277067840;
	}

	public static void flushCacheSecondary() {
		definitionCache.clear();
	}

	static final void notifyStoresChanged(final byte dummy) {
		// Either loader may be absent, and each one present is restarted on its own.
		if (null != ResourceArchive.secondaryAudio) ResourceArchive.secondaryAudio.restart(2108784567);
		if (null != MathUtil.modelLoader) MathUtil.modelLoader.restart(81692230);
	}

	public static ValueSource findById(final ValueSource[] values, final int id,
			final int dummy) {
		// Linear scan that returns the first element whose item equals id, or null when none
		// matches or the array is empty.
		for (final ValueSource value : values)
			if (id == value.getItem(444164781)) return value;
		return null;
	}

	public static void clearCacheX2() {
		definitionCache.clear();
	}

	public static void clearCacheB() {
		definitionCache.clear();
	}

	static final void refreshEntities(final byte dummy) {
		// Walks the tracked index list up to the client's current count and moves each camera
		// still present, passing its definition's size; null slots are skipped.
		for (int index = 0; index < client.npcCount * 1974577941; ++index) {
			final int trackedIndex = client.cameraIndices[index];
			final SceneCamera actor = client.cameras[trackedIndex];
			if (null != actor) FileLoader.moveActor(actor,
					actor.loader.size * 951781961, 4192974);
		}
	}

	public static void clearCacheQ() {
		definitionCache.clear();
	}

	public static void clearStores(final int dummy) {
		// Flushes in order the primary file, each numbered buffer, then the secondary and tertiary
		// files; the first exception stops the remaining flushes and is discarded.
		try {
			CacheFiles.primaryFile.flush();
			for (int index = 0; index < CacheFiles.fileCount * 1014582983; ++index)
				ScrollbarSprite.buffers[index].flush();
			CacheFiles.secondaryFile.flush();
			CacheFiles.tertiaryFile.flush();
		} catch (final Exception ignored) {
		}
	}

	public static SpriteDecoder loadModelFromStores(final ResourceArchive indexStore,
			final ResourceArchive dataStore, final int group, final int file, final byte dummy) {
		// Returns null while the index store cannot load the file, so the data store is read only
		// after that check passes.
		if (!MovingEntity.loadArchiveFile(indexStore, group, file, 1906089977)) return null;
		return Surface.decodeSprite(dataStore.getFile(group, file, (byte) 7), -2101591913);
	}

	static final void removeNameEntry(final String name, final byte dummy) {
		if (null == name) return;
		// Names are compared in sanitized form; if the given name cannot be sanitized, nothing is
		// removed.
		String sanitizedName = ChatText.sanitizeChat(name, client.nameFormat, -1903418053);
		if (sanitizedName != null) for (int index = 0; index < client.ignoreCount * 601840989; ++index) {
			String entryName = client.nameEntries[index].name;
			final String sanitizedEntry = ChatText.sanitizeChat(entryName, client.nameFormat,
					-1713077817);
			boolean matches = false;
			// The else binds to the inner if: when either name starts with "#", the raw strings
			// must match exactly; otherwise the sanitized forms are compared.
			if (name != null && entryName != null) if (!name.startsWith("#")
					&& !entryName.startsWith("#")) matches = sanitizedName
							.equals(sanitizedEntry);
			else
				matches = name.equals(entryName);
			if (matches) {
				// On the first match the count drops by one and later entries shift down one slot,
				// keeping the list packed; the loop stops after that single removal.
				client.ignoreCount -= 1879695093;
				for (int shift = index; shift < client.ignoreCount * 601840989; ++shift)
					client.nameEntries[shift] = client.nameEntries[1 + shift];
				client.statCycleB = client.interfaceCycle * 1609802529;
				// Packet 59 carries a length byte from cStringLength, followed by the name as a C
				// string.
				client.outBuffer.writeEncryptedInt(59, -1898619916);
				client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 30), -1897441921);
				client.outBuffer.writeCString(name, (byte) 99);
				break;
			}
		}
	}

	public static void clearCacheZ() {
		definitionCache.clear();
	}

	static final int scaleClamped(final int hsl, final int scale, final byte dummy) {
		// An input of -1 is answered with the fixed result 12345678.
		if (hsl == -1) return 12345678;
		// Only the low 7 bits are scaled by scale/128 and clamped to 2..126, while the upper bits
		// are kept. Example: 0x1234 with scale 256 gives 52*256/128 = 104, so the result is 0x1200
		// + 104 = 4712.
		int result = (hsl & 0x7f) * scale / 128;
		if (result < 2)
			result = 2;
		else if (result > 126) result = 126;
		return (hsl & 0xff80) + result;
	}

	static {
		CameraState.definitionCache = new LruCache(64);
	}
}
