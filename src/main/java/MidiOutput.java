/**
 * Keeps a table of small per-id records, each a pair of parallel keys and values arrays that grow
 * on demand, with lookups by index and sums over the entries that match a key. It also decodes
 * every file of an object-definition group, projects a scene point to screen coordinates stored on
 * client, and reads the tags of a tile's object layer into a Frame.
 */
public class MidiOutput extends Node2 {
	public static final int FLAG_A = 1;
	static final int SLOT_LIMIT = 1002;
	int[] values;
	static final int MAX_ENTRIES = 500;
	static WidgetHelper loader;
	/**
	 * A new record has keys {-1} and values {0}, one empty slot; the store methods always replace
	 * both arrays together, so they keep the same length.
	 */
	int[] keys = { -1 };
	public static final int FLAG_B = 91;
	static final int CACHE_SIZE = 2048;
	/**
	 * Shared by every accessor below; reset swaps in an empty table.
	 */
	static NodeTable cache = new NodeTable(32);
	static byte mode;

	/**
	 * Returns false while the group is not ready, so callers poll. Once true, the group stays
	 * marked loaded; files already decoded are skipped, and files with no data are left null.
	 */
	public static boolean loadGroup(int groupId, int unused) {
		if (ObjectDefinition2.loadedFlags[groupId])
			return true;
		if (!ObjectDefinition2.indexArchive.isGroupReady(groupId, 1336719643))
			return false;
		int count = ObjectDefinition2.indexArchive.getFileCount(groupId, -1117789316);
		if (0 == count) {
			ObjectDefinition2.loadedFlags[groupId] = true;
			return true;
		}
		if (null == ObjectDefinition2.definitionsByArchive[groupId])
			ObjectDefinition2.definitionsByArchive[groupId] = new ObjectDefinition2[count];
		for (int fileId = 0; fileId < count; fileId++) {
			if (null == ObjectDefinition2.definitionsByArchive[groupId][fileId]) {
				byte[] data = ObjectDefinition2.indexArchive.getFile(groupId, fileId,
						(byte) -73);
				if (data != null) {
					ObjectDefinition2.definitionsByArchive[groupId][fileId] = new ObjectDefinition2();
					// The id packs the group above bit 16 and the file below it; group 2, file 5
					// gives 131077 before the multiplication.
					ObjectDefinition2.definitionsByArchive[groupId][fileId].definitionId = (fileId + (groupId << 16))
							* -1262844383;
					// A leading -1 byte marks the newer encoding
					if (data[0] == -1)
						ObjectDefinition2.definitionsByArchive[groupId][fileId]
								.readModern(new ByteReader(data), -630744202);
					else
						ObjectDefinition2.definitionsByArchive[groupId][fileId]
								.readLegacy(new ByteReader(data), (byte) -59);
				}
			}
		}
		ObjectDefinition2.loadedFlags[groupId] = true;
		return true;
	}

	/**
	 * Returns keys[index], or -1 when the id has no record or the index lies outside it.
	 */
	static int getValue(int id, int index) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null)
			return -1;
		if (index < 0 || index >= midi.keys.length)
			return -1;
		return midi.keys[index];
	}

	MidiOutput() {
		values = (new int[] { 0 });
	}

	/**
	 * Growing copies the old entries and fills the gap with key -1 and value 0; a record of length
	 * 1 stored at index 3 ends with keys [k0, -1, -1, key].
	 */
	static void storeValue(int id, int index, int key, int value) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null) {
			midi = new MidiOutput();
			cache.insert(midi, id);
		}
		if (midi.keys.length <= index) {
			int[] newKeys = new int[1 + index];
			int[] newValues = new int[index + 1];
			for (int i = 0; i < midi.keys.length; i++) {
				newKeys[i] = midi.keys[i];
				newValues[i] = midi.values[i];
			}
			for (int i = midi.keys.length; i < index; i++) {
				newKeys[i] = -1;
				newValues[i] = 0;
			}
			midi.keys = newKeys;
			midi.values = newValues;
		}
		midi.keys[index] = key;
		midi.values[index] = value;
	}

	/**
	 * Sums the values whose key matches; key -1 returns 0, so the filler slots are never counted.
	 */
	static int sumMatching(int id, int key) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null)
			return 0;
		if (key == -1)
			return 0;
		int sum = 0;
		for (int i = 0; i < midi.values.length; i++)
			if (key == midi.keys[i])
				sum += midi.values[i];
		return sum;
	}

	static int sumMatchingAlt(int id, int key) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null)
			return 0;
		if (key == -1)
			return 0;
		int sum = 0;
		for (int i = 0; i < midi.values.length; i++)
			if (key == midi.keys[i])
				sum += midi.values[i];
		return sum;
	}

	static int getValueAt(int id, int index) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null)
			return -1;
		if (index < 0 || index >= midi.keys.length)
			return -1;
		return midi.keys[index];
	}

	static void storeValueAlt(int id, int index, int key, int value) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null) {
			midi = new MidiOutput();
			cache.insert(midi, id);
		}
		if (midi.keys.length <= index) {
			int[] newKeys = new int[1 + index];
			int[] newValues = new int[index + 1];
			for (int i = 0; i < midi.keys.length; i++) {
				newKeys[i] = midi.keys[i];
				newValues[i] = midi.values[i];
			}
			for (int i = midi.keys.length; i < index; i++) {
				newKeys[i] = -1;
				newValues[i] = 0;
			}
			midi.keys = newKeys;
			midi.values = newValues;
		}
		midi.keys[index] = key;
		midi.values[index] = value;
	}

	static int sumMatchingCount(int id, int key) {
		MidiOutput midi = (MidiOutput) cache.getNode(id);
		if (midi == null)
			return 0;
		if (key == -1)
			return 0;
		int sum = 0;
		for (int i = 0; i < midi.values.length; i++)
			if (key == midi.keys[i])
				sum += midi.values[i];
		return sum;
	}

	/**
	 * Off-map points, and points at a depth under 50, set both projected fields to fixed values in
	 * place of coordinates.
	 */
	static final void projectToScreen(int x, int y, int height, byte unused) {
		// Outside the map: mark the projection as invalid
		if (x < 128 || y < 128 || x > 13056 || y > 13056) {
			client.projectedX = 1738216931;
			client.projectedY = 1048260499;
			return;
		}
		// Height is the terrain height at the point minus the given height; each axis is then
		// taken relative to an origin read from static fields.
		int relHeight = LocationDefinition.getInterpolatedHeight(x, y, ObjectEntry.currentPlane
				* -1093536619, -1847964236)
				- height;
		int relX = x - LocationDefinition.frameCount * -1967123133;
		int relY = relHeight - MouseHandler.mouseHeld * 113597655;
		int relZ = y - SceneState.pendingCount * 681386919;
		int cosA = LightingData.cosTable[ResourceArchive.sequence * -1557542191];
		int sinA = LightingData.sinTable[ResourceArchive.sequence * -1557542191];
		int cosB = LightingData.cosTable[TextUtil.instanceCount * 167182419];
		int sinB = LightingData.sinTable[TextUtil.instanceCount * 167182419];
		// Rotates about the vertical axis by one table angle and then about the horizontal axis by
		// the other, and each shift by 16 removes the table scale.
		int rotatedX = cosB * relZ + relX * sinB >> 16;
		int rotatedZ = relZ * sinB - relX * cosB >> 16;
		int screenXBase = rotatedX;
		int viewY = sinA * relY - cosA * rotatedZ >> 16;
		int viewZ = rotatedZ * sinA + relY * cosA >> 16;
		int screenYBase = viewY;
		// Points too close to the camera are not projected
		if (viewZ >= 50) {
			// The perspective divide by viewZ is added to the view centre; a 512-wide view with
			// scale 512, an x of 100 and a depth of 512 gives 256 + 100 = 356.
			client.projectedX = (client.viewWidth * -476732681 / 2 + client.viewportScale
					* -1951712977
					* screenXBase / viewZ)
					* -1738216931;
			client.projectedY = (client.viewHeight * -186527881 / 2 + screenYBase
					* (client.viewportScale * -1951712977) / viewZ)
					* -1048260499;
		} else {
			client.projectedX = 1738216931;
			client.projectedY = 1048260499;
		}
	}

	static void reset() {
		cache = new NodeTable(32);
	}

	/**
	 * Layers 0 to 3 read the wall, wall-decoration, object or floor-decoration tag at the tile. A
	 * zero tag leaves slot -1 and the other two at 0; otherwise bits 14 to 28 give the slot, and
	 * flags 0x45 give value 5 and variant 1.
	 */
	static final void computeSlotFlags(Frame frame, int unused) {
		int raw = 0;
		int slot = -1;
		int value = 0;
		int variant = 0;
		if (0 == frame.layer * -794083855)
			raw = Frame.drawable.getWallTag(frame.plane * -1806974757, frame.x
					* 754007907, frame.y * 1618190275);
		if (frame.layer * -794083855 == 1)
			raw = Frame.drawable.getWallDecorationTag(frame.plane * -1806974757, frame.x
					* 754007907, frame.y * 1618190275);
		if (2 == frame.layer * -794083855)
			raw = Frame.drawable.getObjectTag(frame.plane * -1806974757, frame.x
					* 754007907, frame.y * 1618190275);
		if (frame.layer * -794083855 == 3)
			raw = Frame.drawable.getFloorDecorationTag(frame.plane * -1806974757, frame.x
					* 754007907, frame.y * 1618190275);
		if (0 != raw) {
			int packed = Frame.drawable.getObjectFlags(frame.plane * -1806974757,
					frame.x * 754007907, frame.y * 1618190275, raw);
			slot = raw >> 14 & 0x7fff;
			value = packed & 0x1f;
			variant = packed >> 6 & 3;
		}
		frame.previousId = slot * -1211852985;
		frame.previousType = value * -540677371;
		frame.previousOrientation = variant * 1878736589;
	}
}
