public class ConfigLoader {

	String title;
	String label;
	public final long hash;
	public final FrameHeader params;
	public final int modelId;
	public static final int CODE_VERSION = 82;

	/**
	 * Fields are read in a fixed stream order: two strings, an unsigned short, a long, then two
	 * ints. Reordering these reads shifts every later value.
	 */
	ConfigLoader(ByteReader paramByteReader, byte paramByte, int frameX) {
		this.title = paramByteReader.readString(2005932218);
		this.label = paramByteReader.readString(2063324501);
		this.modelId = (paramByteReader.readUnsignedShort(-1865024809)) * -531126497;
		this.hash = (paramByteReader.readLong(-2146869835)) * 2250881020653705313L;
		int frameY = paramByteReader.readInt(-1022593989);
		int frameWidth = paramByteReader.readInt(867452879);

		this.params = new FrameHeader();
		this.params.setMode(2, (byte) -58);
		this.params.setFlagIndexed(paramByte, 1736753585);
		this.params.frameY = (frameY) * -578803967;
		this.params.frameWidth = (frameWidth) * -1248938609;
		// Height and delay start at zero. Only position and width come from the stream and the
		// argument.
		this.params.frameHeight = 0;
		this.params.frameDelay = 0;
		this.params.frameX = (frameX) * -19469067;
	}

	public String getTitleFor(int dummy) {
		return this.title;
	}

	/**
	 * Obtain the label of the current ConfigLoader.
	 * @param   param1  unused parameter
	 * @return  The label value.
	 */
	public String getLabelFor(short param1) {
		return this.label;
	}

	public String getLabel() {
		return this.label;
	}

	public String getTitle() {
		return this.title;
	}

	public String getLabelCopy() {
		return this.label;
	}

	/**
	 * Loads the ConfigDefinition2 with the given id, or returns the cached one.
	 */
	public static ConfigDefinition2 loadAsDefinition(int configFileId, byte cacheObjectId) {
		// Check the cache first
		ConfigDefinition2 cached = (ConfigDefinition2) ConfigDefinition2.cache.getEntry(configFileId);
		if (cached != null) {
			return cached;
		}
		
		// Load the raw bytes from the archive
		byte[] raw = ConfigDefinition2.archive.getFile(14, configFileId, (byte) -16);
		
		// Decode into the ConfigDefinition
		ConfigDefinition2 configDef = new ConfigDefinition2();
		// A missing file still produces a default definition. That default is cached, so the
		// archive is not read again for this id.
		if (null != raw) {
			configDef.decode(new ByteReader(raw), 1455905763);
		}
		
		// Insert into the cache for future use
		ConfigDefinition2.cache.putEntry(configDef, configFileId);
		
		return configDef;
	}

	/**
	 * Queues sound effect id, played param1 times after param2 ticks, heard everywhere. Nothing is
	 * queued while the effect volume is 0, for zero loops, or when 50 effects are queued.
	 */
	static void queueMessage(int opcode, int param1, int param2, byte dummy) {
		if (0 != client.ambientVolume * 696556151 && param1 != 0 && client.soundSlots * 1104054789 < 50) {
			client.soundEffectIds[client.soundSlots * 1104054789] = opcode;
			client.soundLoops[client.soundSlots * 1104054789] = param1;
			client.soundDelayTimers[client.soundSlots * 1104054789] = param2;
			client.soundEffects[client.soundSlots * 1104054789] = null;
			client.soundLocations[client.soundSlots * 1104054789] = 0;
			client.soundSlots += 1213510349;
		}
	}

	static SequenceDefinition loadDefinition(int id, int cacheObjectId) {
		SequenceDefinition definition = (SequenceDefinition) SequenceDefinition.cache.getEntry(id);
		if (definition != null) {
			return definition;
		}
		byte[] bytes = ArchiveStore.archive.getFile(id, 0, (byte) -111);
		if (null == bytes) {
			// A missing file is not cached, so later calls read the archive again.
			return null;
		}
		definition = new SequenceDefinition();
		ByteReader reader = new ByteReader(bytes);
		// The trailing 12 bytes hold the count and the header values
		reader.position = (reader.data.length - 12) * 1303963473;
		int count = reader.readInt(2112844400);
		definition.originX = (reader.readUnsignedShort(-2000287997)) * 1801124909;
		definition.originY = (reader.readUnsignedShort(-1941488528)) * 995599977;
		definition.baseZ = (reader.readUnsignedShort(-1976966271)) * 1944843387;
		definition.planeCount = (reader.readUnsignedShort(-2023573998)) * 1998161553;
		// The trailer was read first so the arrays could be sized by count. Now parsing restarts
		// at the beginning.
		reader.position = 0;
		definition.debugName = reader.readNullableString(2080867930);
		definition.opcodes = new int[count];
		definition.operands = new int[count];
		definition.strings = new String[count];
		int index = 0;
		// Stops before the 12-byte trailer so it is not parsed as instructions.
		while (reader.position * 1736753585 < reader.data.length - 12) {
			int opcode = reader.readUnsignedShort(-1903702500);
			// Opcode 3 carries a string. Other opcodes below 100, except 21, 38 and 39, carry a
			// 4-byte int. All the rest carry one unsigned byte.
			if (3 == opcode) {
				definition.strings[index] = reader.readString(1963359522);
			} else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
				definition.operands[index] = reader.readInt(-163360269);
			} else {
				definition.operands[index] = reader.readUnsignedByte(-189391203);
			}
			definition.opcodes[index++] = opcode;
		}
		SequenceDefinition.cache.putEntry(definition, id);
		return definition;
	}

}
