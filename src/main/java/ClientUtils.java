/**
 * Static helpers that work on shared static state in client and other classes. One resets the
 * network buffers and packet state, then writes a fixed sequence of values into outBuffer. Two
 * sleep while swallowing interrupts, one decodes bytes to a String, and one resizes matching
 * entities and clamps their scroll offsets. The constructor throws, so the class is never
 * instantiated.
 */
public class ClientUtils {

	static final int CONSTANT_24;

	public static final int MODE_VISIBLE /* 27 */;

	public static final int MODE_HIDDEN /* 37 */;

	static final int CONSTANT_1536 = 1536;

	static int[] sharedValues;

	static int[] sharedBuffer;

	public static final int DEFAULT_PORT /* 80 */;

	/**
	 * Both buffers are rewound and packet bookkeeping is cleared before new values are written
	 * from position 0 of outBuffer. Null player and npc slots are skipped. The first 100
	 * dirtyFlags entries are all set to true.
	 */
	static void resetClientState(short i) {
		client.outBuffer.position = 0;
		client.inBuffer.position = 0;
		client.opcode = -426797213;
		client.prevOpcode3 = 1437130987;
		client.prevOpcode1 = 1540362023;
		client.prevOpcode2 = 1844699783;
		client.packetLength = 0;
		client.idleTicks = 0;
		client.stateTimer = 0;
		client.menuOptionCount = 0;
		client.menuOpen = false;
		client.destinationX = 0;
		client.destinationY = 0;
		for (int index = 0; index < client.players.length; index++) {
			if (client.players[index] != null)
				client.players[index].interactingIndex = -357265433;
		}
		for (int index = 0; index < client.npcs.length; index++) {
			if (client.npcs[index] != null)
				client.npcs[index].interactingIndex = -357265433;
		}
		Keyboard.setIdleTicks(0, 1781074081);
		GameLoader.setState(30, 1938270596);
		for (int index = 0; index < 100; index++)
			client.dirtyFlags[index] = true;
		client.outBuffer.writeEncryptedInt(141, -2025324512);
		client.outBuffer.writeByte(MidiPlayer.getOutputChannels(485599876), -759070850);
		client.outBuffer.writeShort(WidgetHelper.selectedCount * 2104430923, -287613507);
		client.outBuffer.writeShort(HuffmanCodec.sharedCounter * -1064642111, 1089675154);
	}

	public static final void sleepMillis(long millis) {
		if (millis <= 0L) {
			return;
		}
		// A multiple of ten is split into millis-1 and a final 1 ms sleep, so 20 becomes 19 then
		// 1. An interrupt ends a sleep early without notice, so the total can be shorter than
		// asked.
		if (millis % 10L == 0L) {
			long remaining = millis - 1L;
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException e) {
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		}
	}

	public static final void sleepSafe(long millis) {
		if (millis <= 0L) {
			return;
		}
		if (millis % 10L == 0L) {
			long remaining = millis - 1L;
			try {
				Thread.sleep(remaining);
			} catch (InterruptedException e) {
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
			}
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Reads length bytes from start and drops every zero byte, so the result can be shorter than
	 * length; for example, bytes 72, 0, 105 give "Hi". Other bytes outside 128-159 become the char
	 * with the same code.
	 */
	public static String decodeString(byte[] bytes, int start, int length, int unused) {
		char[] cs = new char[length];
		int count = 0;
		for (int i = 0; i < length; i++) {
			int value = bytes[i + start] & 0xff;
			if (value != 0) {
				// bytes 128-159 are mapped through the character table
				if (value >= 128 && value < 160) {
					char c = TextEncoding.highCharacters[value - 128];
					if (0 == c) {
						c = '?';
					}
					value = c;
				}
				cs[count++] = (char) value;
			}
		}
		return new String(cs, 0, count);
	}

	ClientUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * Only entities whose scaled colorB equals entityId are touched. Each is resized, then its
	 * scroll offsets are clamped between 0 and content size minus view size. The upper clamp runs
	 * first, so content smaller than the view leaves the offset at 0.
	 */
	static void updateEntities(ObjectDefinition2[] entities, int entityId, int y, int height,
			boolean esc_forces_resize, int unused) {
		for (int i = 0; i < entities.length; i++) {
			ObjectDefinition2 entity = entities[i];
			if (entity != null && entity.colorB * -1588791493 == entityId) {
				WidgetHelper.adjustWidgetBounds(entity, y, height, esc_forces_resize, -1071317722);
				ConfigIndex.computeWidgetBounds(entity, y, height, -886687558);
				if (entity.scrollX * 706996303 > entity.scrollWidth * -538927815 - entity.width * 2096072399) {
					entity.scrollX = entity.scrollWidth * -1956268041 - entity.width * 1353472385;
				}
				if (entity.scrollX * 706996303 < 0) {
					entity.scrollX = 0;
				}
				if (entity.scrollY * -650026719 > entity.scrollHeight * -124837617 - entity.height * 539675235) {
					entity.scrollY = entity.scrollHeight * -282538961 - entity.height * 1999030019;
				}
				if (entity.scrollY * -650026719 < 0) {
					entity.scrollY = 0;
				}
				// A zero formatVersion passes the whole array and this entity to
				// BufferPool.refreshEntities after clamping.
				if (0 == entity.formatVersion * -1878336627) {
					BufferPool.refreshEntities(entities, entity, esc_forces_resize, 899200632);
				}
			}
		}
	}

	static {
		CONSTANT_24 = 24;
		MODE_VISIBLE = 27;
		MODE_HIDDEN = 37;
		DEFAULT_PORT = 80;
	}
}
