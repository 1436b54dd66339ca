/*
 * Recycles byte arrays of three fixed lengths, 100, 5000 and 30000, through stacks capped at 1000,
 * 250 and 50 entries, handing out a pooled array when one of the right length is held and a new
 * one otherwise. It also matches a name against the friends list and local player, and pushes a
 * widget's scroll or plain size to its entity lists. The constructor throws, so everything is used
 * statically.
 */
import java.awt.Frame;

public class BufferPool {
    /**
     * Held-array count for smallBuffers; mediumCount and largeCount play the same role for their
     * stacks.
     */
    static int smallCount = 0;
    static byte[][] largeBuffers;
    static byte[][] mediumBuffers;
    static byte[][] smallBuffers;
    static int mediumCount = 0;
    public static final int LIMIT_A = 0x96;
    static {
		// Stack capacities; the stacks start empty, so early calls all fall through to allocation.
		smallBuffers = new byte[1000][];
		mediumBuffers = new byte[250][];
		largeBuffers = new byte[50][];
	}
    public static final int LIMIT_B = 0x39;
    public static final int LIMIT_C = 0x65;
    static int largeCount = 0;
    public static final int LIMIT_D = 0xD3;
    protected static Frame frame;
    public static String[] names;
    static int spareIndex;
    /**
     * Synchronized because the stacks and counts are shared static state. A pooled slot is nulled
     * after it is taken so the pool no longer references an array the caller now owns. Any other
     * length, e.g. 200, always gets a fresh array.
     */
    static synchronized byte[] acquire(int size, int p2) {
		if (0x64 == size && smallCount * -785538163 > 0) {
			byte[] buffer = smallBuffers[(smallCount += 971614395) * -785538163];
			smallBuffers[smallCount * -785538163] = null;
			return buffer;
		} else if (size == 0x1388 && mediumCount * 341503845 > 0) {
			byte[] buffer = mediumBuffers[(mediumCount += 1583109523) * 341503845];
			mediumBuffers[mediumCount * 341503845] = null;
			return buffer;
		} else if (0x7530 == size && largeCount * 296777743 > 0) {
			byte[] buffer = largeBuffers[(largeCount += 611879185) * 296777743];
			largeBuffers[largeCount * 296777743] = null;
			return buffer;
		} else {
			return new byte[size];
		}
	}
    /**
     * Null gives false. Names are compared after chat-filter sanitizing, ignoring case, against the
     * friends list; when p2 is set only friends online on a world match. The local player is
     * checked regardless of p2.
     */
    static boolean isOnlineName(String name, boolean p2, int p3) {
		if (null == name) {
			return false;
		} else {
			String sanitizedName = ChatText.sanitizeChat(name, client.chatFilter, -1745441588);
			for (int i = 0; i < client.friendCount * 389772333; i++) {
				if (sanitizedName.equalsIgnoreCase(ChatText.sanitizeChat(client.friends[i].name, client.chatFilter, -2145222754)) && (!p2 || client.friends[i].world * -261257351 != 0)) {
					return true;
				}
			}
			// The local player is only checked after no friend matched.
			if (sanitizedName.equalsIgnoreCase(ChatText.sanitizeChat(Player.localPlayer.name, client.chatFilter, -1708441978))) {
				return true;
			} else {
				return false;
			}
		}
	}
    /**
     * Same pattern as acquire keyed on other size values; a length matching none of them gets a
     * fresh array.
     */
    static synchronized byte[] acquireAlt(int size) {
		if (-1206186692 == size && smallCount * -785538163 > 0) {
			byte[] buffer = smallBuffers[(smallCount -= 244020388) * -1522961337];
			smallBuffers[smallCount * -501830343] = null;
			return buffer;
		} else if (size == 310619829 && mediumCount * 1247195546 > 0) {
			byte[] buffer = mediumBuffers[(mediumCount += 1583109523) * 1801947300];
			mediumBuffers[mediumCount * 341503845] = null;
			return buffer;
		} else if (77513106 == size && largeCount * 296777743 > 0) {
			byte[] buffer = largeBuffers[(largeCount += 1665470364) * 1962221044];
			largeBuffers[largeCount * -1720454451] = null;
			return buffer;
		} else {
			return new byte[size];
		}
	}
    /**
     * Scroll size wins over plain size when nonzero; e.g. scrollWidth 0 and width 300 give newX
     * 300. The same size goes to the given list and then to the definition's children, both under
     * its definition id, and a cached widget entry for that id is notified last.
     */
    static void refreshEntities(ObjectDefinition2[] defs, ObjectDefinition2 nativeDef, boolean up, int p3) {
		int newX = 0 == nativeDef.scrollWidth * -538927815 ? nativeDef.width * 2096072399 : nativeDef.scrollWidth * -538927815;
		int newY = nativeDef.scrollHeight * -124837617 == 0 ? nativeDef.height * 539675235 : nativeDef.scrollHeight * -124837617;
		ClientUtils.updateEntities(defs, nativeDef.definitionId * 1582464481, newX, newY, up, -2123161981);
		if (null != nativeDef.children) {
			ClientUtils.updateEntities(nativeDef.children, nativeDef.definitionId * 1582464481, newX, newY, up, 190530324);
		}
		SecondaryColor wc = (SecondaryColor) client.widgetCache.getNode(nativeDef.definitionId * 1582464481);
		if (null != wc) {
			RequestWorker.dispatchNotice(-1385416029 * wc.pos, newX, newY, up, 1266230661);
		}
		if (nativeDef.lightingA * -202095703 == 1337) {
		}
	}
    BufferPool() throws Throwable {
		throw new Error();
	}
}
