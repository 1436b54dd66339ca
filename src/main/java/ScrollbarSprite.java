/**
 * Sorts a name array and a parallel pid array together in place, maps a numeric status code to
 * three message strings and a loader stage, and chooses between logout and handing over a pending
 * loader. The quicksort keeps each pid beside its name across every swap, and the sort entry
 * points and recursive steps all go through Item.sortStrings.
 */
public class ScrollbarSprite {
    static final int SIZE_A = 5;
    static SpritePixels[] sprites;
    static final int SIZE_B = 0x249;
    static int[] offsets;
    static int[] innerWidths;
    public static PageBuffer[] buffers;
    public static final int LIMIT_E = 0xFA;
    public static final int LIMIT_F = 0xED;
    public static final int LIMIT_G = 0xBD;
    /**
     * Covers the whole array; an empty array passes a high bound of -1. pids must be at least as
     * long as names, since both are swapped at the same indexes.
     */
    public static void sort(String[] names, short[] pids) {
		Item.sortStrings(names, pids, 0, names.length - 1, 167182419);
	}
    ScrollbarSprite() throws Throwable {
		throw new Error();
	}
    public static void sortAlt(String[] names, short[] pids) {
		Item.sortStrings(names, pids, 0, names.length - 1, 167182419);
	}
    /**
     * The middle element is swapped to high and used as the pivot, then one pass moves qualifying
     * names below the pivot index; finally the pivot is swapped into place and both sides are
     * sorted. Ranges with fewer than two elements are left as is.
     */
    static void quickSort(String[] names, short[] pids, int low, int high) {
		if (low < high) {
			int p = (high + low) / 2;
			int pivot = low;
			String pivotName = names[p];
			// Parking the pivot at high keeps it out of the partition pass.
			names[p] = names[high];
			names[high] = pivotName;
			short pivotPid = pids[p];
			pids[p] = pids[high];
			pids[high] = pivotPid;
			// For example names {"b","a","c"} over 0..2: "a" is the pivot and moved to the end,
			// neither "b" nor "c" qualifies, so the pivot ends at index 0 giving {"a","c","b"},
			// then 1..2 is sorted.
			for (int i = low; i < high; i++) {
				// A null pivot moves every element left; otherwise null names never move left. The
				// bound i & 1 makes even indexes need a strictly smaller name and odd indexes also
				// accept an equal one, so equal names are split between both sides.
				if (pivotName == null || names[i] != null && names[i].compareTo(pivotName) < (i & 0x1)) {
					String tempName = names[i];
					names[i] = names[pivot];
					names[pivot] = tempName;
					short tempPid = pids[i];
					pids[i] = pids[pivot];
					// pivot counts the elements moved left and is the next slot to fill.
					pids[pivot++] = tempPid;
				}
			}
			// The element at the pivot index goes to high and the pivot name takes its final slot,
			// which both recursive ranges then exclude.
			names[high] = names[pivot];
			names[pivot] = pivotName;
			pids[high] = pids[pivot];
			pids[pivot] = pivotPid;
			Item.sortStrings(names, pids, low, pivot - 1, 167182419);
			Item.sortStrings(names, pids, pivot + 1, high, 167182419);
		}
	}
    /**
     * Identical steps to quickSort.
     */
    static void quickSortAlt(String[] names, short[] pids, int low, int high) {
		if (low < high) {
			int p = (high + low) / 2;
			int pivot = low;
			String pivotName = names[p];
			names[p] = names[high];
			names[high] = pivotName;
			short pivotPid = pids[p];
			pids[p] = pids[high];
			pids[high] = pivotPid;
			for (int i = low; i < high; i++) {
				if (pivotName == null || names[i] != null && names[i].compareTo(pivotName) < (i & 0x1)) {
					String tempName = names[i];
					names[i] = names[pivot];
					names[pivot] = tempName;
					short tempPid = pids[i];
					pids[i] = pids[pivot];
					pids[pivot++] = tempPid;
				}
			}
			names[high] = names[pivot];
			names[pivot] = pivotName;
			pids[high] = pids[pivot];
			pids[pivot] = pivotPid;
			Item.sortStrings(names, pids, low, pivot - 1, 167182419);
			Item.sortStrings(names, pids, pivot + 1, high, 167182419);
		}
	}
    /**
     * Each known code picks its own three StringTable texts for MathUtil.setCredentials; any other
     * code, e.g. 15 or 21, gets the default texts. Codes 56 and 57 set stage 11 and return early,
     * while every other code, default included, ends at stage 10.
     */
    static void selectCredentials(int code, byte p2) {
		if (-3 == code) {
			MathUtil.setCredentials(StringTable.textNeg3A, StringTable.textNeg3B, StringTable.textNeg3C, -1261941063);
		} else if (code == -2) {
			MathUtil.setCredentials(StringTable.textNeg2A, StringTable.textNeg2B, StringTable.textNeg2C, -1039779848);
		} else if (code == -1) {
			MathUtil.setCredentials(StringTable.textNeg1A, StringTable.textNeg1B, StringTable.textNeg1C, -1030811144);
		} else if (code == 3) {
			MathUtil.setCredentials(StringTable.text3A, StringTable.text3B, StringTable.text3C, -1252157870);
		} else if (code == 4) {
			MathUtil.setCredentials(StringTable.text4A, StringTable.text4B, StringTable.text4C, -1467758466);
		} else if (5 == code) {
			MathUtil.setCredentials(StringTable.text5A, StringTable.text5B, StringTable.text5C, -1575587540);
		} else if (6 == code) {
			MathUtil.setCredentials(StringTable.text6A, StringTable.text6B, StringTable.text6C, -2072093010);
		} else if (code == 7) {
			MathUtil.setCredentials(StringTable.text7A, StringTable.text7B, StringTable.text7C, -1085523005);
		} else if (8 == code) {
			MathUtil.setCredentials(StringTable.text8A, StringTable.text8B, StringTable.text8C, -2031120381);
		} else if (code == 9) {
			MathUtil.setCredentials(StringTable.text9A, StringTable.text9B, StringTable.text9C, -487239379);
		} else if (10 == code) {
			MathUtil.setCredentials(StringTable.text10A, StringTable.text10B, StringTable.text10C, -678422921);
		} else if (code == 11) {
			MathUtil.setCredentials(StringTable.text11A, StringTable.text11B, StringTable.text11C, -2090011930);
		} else if (12 == code) {
			MathUtil.setCredentials(StringTable.text12A, StringTable.text12B, StringTable.text12C, -994140185);
		} else if (code == 13) {
			MathUtil.setCredentials(StringTable.text13A, StringTable.text13B, StringTable.text13C, -1835597517);
		} else if (code == 14) {
			MathUtil.setCredentials(StringTable.text14A, StringTable.text14B, StringTable.text14C, -2090793368);
		} else if (code == 16) {
			MathUtil.setCredentials(StringTable.text16A, StringTable.text16B, StringTable.text16C, -555714237);
		} else if (17 == code) {
			MathUtil.setCredentials(StringTable.text17A, StringTable.text17B, StringTable.text17C, -1346188458);
		} else if (code == 18) {
			MathUtil.setCredentials(StringTable.text18A, StringTable.text18B, StringTable.text18C, -816695173);
		} else if (code == 19) {
			MathUtil.setCredentials(StringTable.text19A, StringTable.text19B, StringTable.text19C, -2103868990);
		} else if (20 == code) {
			MathUtil.setCredentials(StringTable.text20A, StringTable.text20B, StringTable.text20C, -1072228988);
		} else if (22 == code) {
			MathUtil.setCredentials(StringTable.text22A, StringTable.text22B, StringTable.text22C, -507753071);
		} else if (23 == code) {
			MathUtil.setCredentials(StringTable.text23A, StringTable.text23B, StringTable.text23C, -774449884);
		} else if (code == 24) {
			MathUtil.setCredentials(StringTable.text24A, StringTable.text24B, StringTable.text24C, -1244594122);
		} else if (code == 25) {
			MathUtil.setCredentials(StringTable.text25A, StringTable.text25B, StringTable.text25C, -1738079184);
		} else if (26 == code) {
			MathUtil.setCredentials(StringTable.text26A, StringTable.text26B, StringTable.text26C, -818834828);
		} else if (code == 27) {
			MathUtil.setCredentials(StringTable.text27A, StringTable.text27B, StringTable.text27C, -980028585);
		} else if (31 == code) {
			MathUtil.setCredentials(StringTable.text31A, StringTable.text31B, StringTable.text31C, -1010459477);
		} else if (32 == code) {
			MathUtil.setCredentials(StringTable.text32A, StringTable.text32B, StringTable.text32C, -1700647204);
		} else if (code == 37) {
			MathUtil.setCredentials(StringTable.text37A, StringTable.text37B, StringTable.text37C, -1073085197);
		} else if (38 == code) {
			MathUtil.setCredentials(StringTable.text38A, StringTable.text38B, StringTable.text38C, -1134863856);
		} else if (55 == code) {
			MathUtil.setCredentials(StringTable.text55A, StringTable.text55B, StringTable.text55C, -1487714532);
		} else if (code == 56) {
			MathUtil.setCredentials(StringTable.text56A, StringTable.text56B, StringTable.text56C, -721990014);
			GameLoader.setStage(11, 1974162430);
			return;
		} else if (code == 57) {
			MathUtil.setCredentials(StringTable.text57A, StringTable.text57B, StringTable.text57C, -1479159634);
			GameLoader.setStage(11, 2066956867);
			return;
		} else {
			MathUtil.setCredentials(StringTable.textDefaultA, StringTable.textDefaultB, StringTable.textDefaultC, -1692722226);
		}
		GameLoader.setStage(10, 1940175335);
	}
    /**
     * A positive idle cooldown leads to logout and reset; otherwise stage 40 is set and the
     * pending loader is moved into ModelRenderable.sharedLoader, clearing the pending slot so it
     * is handed over once.
     */
    static final void logoutOrReconnect(int p0) {
		if (client.idleCooldown * 790809277 > 0) {
			GameClient.logoutAndReset((byte) 124);
		} else {
			GameLoader.setStage(40, 2025749234);
			ModelRenderable.sharedLoader = NetworkHandle.pendingLoader;
			NetworkHandle.pendingLoader = null;
		}
	}
}
