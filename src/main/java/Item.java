/*
 * Loads a list of entries from a remote archive into the shared SceneUpdater.streamCache array and
 * keeps that array sorted. loadEntries is polled until the data arrives, builds one Item per
 * record, then sorts the array through GameClient.sortSlots using the four-entry
 * orderKeys/orderValues order. The reorder methods move one key to the front of that order and
 * re-sort the array. Two quicksorts order the same array by a primary key and an optional
 * secondary key, while the compareByMode methods give rules for comparing two items by slot,
 * count, tag, a flag bit or rank.
 */
import java.io.File;
import java.net.URL;

public class Item {
	static int spareCounter;
	public static final int MAGIC_A = 172;
	public static final int MAGIC_B = 12;
	public static final int MAGIC_C = 95;
	int uid;
	int rank;
	int flags;
	String label;
	String tag;
	int count2;
	/**
	 * Kept in its multiplied form; every use multiplies it by 1121294703 before treating it as the
	 * entry count.
	 */
	static int loadedCount = 0;
	int slot;
	/**
	 * Holds one value per key, matched by index to orderKeys; both arrays are passed together to
	 * GameClient.sortSlots.
	 */
	static int[] orderValues = new int[] { 1, 1, 1, 1 };
	static int[] spareOrder;
	/**
	 * The current key order, with the first key given the most weight; the reorder methods keep it
	 * at four distinct keys.
	 */
	static int[] orderKeys = new int[] { 0, 1, 2, 3 };
	static int sortMode = 0;
	final static int SECOND_LIMIT = 2;
	final static int MODE_LIMIT = 3;

	// Moves the given key to the front of the sort order and re-sorts the entries.
	static void reorderByKey(int targetKey, int targetValue) {
		// targetKey must already be in orderKeys: if it is not, all four old keys are copied after
		// it and writing newKeys[4] throws ArrayIndexOutOfBoundsException. Example: keys {0,1,2,3}
		// with target 2 become {2,0,1,3}, and the other keys keep their values.
		// SceneUpdater.streamCache must be non-null, since the sort call reads its length.
		int[] newKeys = new int[4];
		int[] newValues = new int[4];
		newKeys[0] = targetKey;
		newValues[0] = targetValue;
		int idx = 1;

		for (int i = 0; i < 4; ++i) {
			if (orderKeys[i] != targetKey) {
				newKeys[idx] = orderKeys[i];
				newValues[idx] = orderValues[i];
				++idx;
			}
		}

		// Both arrays are swapped in together, before sorting, so the sort sees the new key at
		// the front.
		orderKeys = newKeys;
		orderValues = newValues;
		GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, orderKeys, orderValues, -277923834);
	}

	/**
	 * Quicksorts strings in place over the inclusive range low..high, moving each short in values
	 * together with its string so the two arrays stay paired.
	 */
	static void sortStrings(String[] strings, short[] values, int low, int high, int check) {
		if (low < high) {
			// The middle element is the pivot; it is parked at high so the loop can partition
			// low..high-1 around it.
			int pivotIndex = (high + low) / 2;
			int i = low;
			String pivotString = strings[pivotIndex];
			short pivotValue = values[pivotIndex];
			strings[pivotIndex] = strings[high];
			values[pivotIndex] = values[high];
			strings[high] = pivotString;
			values[high] = pivotValue;

			for (int j = low; j < high; ++j) {
				// A null pivot sends every element to the left part, while a null string never
				// moves left of a non-null pivot.
				if (pivotString == null || strings[j] != null && strings[j].compareTo(pivotString) < (1 & j)) {
					String tempString = strings[j];
					strings[j] = strings[i];
					strings[i] = tempString;
					short tempValue = values[j];
					values[j] = values[i];
					values[i++] = tempValue;
				}
			}

			// i is the first slot of the right part, so the pivot is swapped into i and excluded
			// from both recursive calls.
			strings[high] = strings[i];
			strings[i] = pivotString;
			values[high] = values[i];
			values[i] = pivotValue;
			sortStrings(strings, values, low, i - 1, 167182419);
			sortStrings(strings, values, i + 1, high, 167182419);
		}

	}

	public static void setFile(File directory, int check) {
		// The directory is stored before the check, so it stays set even when the exception is
		// thrown; directoryReady is set only when the directory exists.
		CacheFiles.cacheDirectory = directory;
		if (!CacheFiles.cacheDirectory.exists()) {
			throw new RuntimeException("");
		} else {
			CacheFiles.directoryReady = true;
		}
	}

	/**
	 * Same rebuild as reorderByKey: targetKey must be one of the four current keys, and the array
	 * is re-sorted at once.
	 */
	static void reorderByIndex(int targetKey, int targetValue) {
		int[] newKeys = new int[4];
		int[] newValues = new int[4];
		newKeys[0] = targetKey;
		newValues[0] = targetValue;
		int idx = 1;

		for (int i = 0; i < 4; ++i) {
			if (orderKeys[i] != targetKey) {
				newKeys[idx] = orderKeys[i];
				newValues[idx] = orderValues[i];
				++idx;
			}
		}

		orderKeys = newKeys;
		orderValues = newValues;
		GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, orderKeys, orderValues, 1327685972);
	}

	/**
	 * Same rebuild as reorderByKey, with the same requirement that targetKey is already in
	 * orderKeys.
	 */
	static void reorderByPosition(int targetKey, int targetValue) {
		int[] newKeys = new int[4];
		int[] newValues = new int[4];
		newKeys[0] = targetKey;
		newValues[0] = targetValue;
		int idx = 1;

		for (int i = 0; i < 4; ++i) {
			if (orderKeys[i] != targetKey) {
				newKeys[idx] = orderKeys[i];
				newValues[idx] = orderValues[i];
				++idx;
			}
		}

		orderKeys = newKeys;
		orderValues = newValues;
		GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, orderKeys, orderValues, -2101507854);
	}

	/**
	 * Quicksorts SceneUpdater.streamCache over lo..hi, inclusive, with a middle pivot parked at
	 * hi. Items that compare less than or equal to the pivot move left, so the result is ascending
	 * by the combined comparison.
	 */
	static void sortEntriesDescending(int lo, int hi, int key1, boolean rev1, int key2, boolean rev2) {
		if (lo < hi) {
			int pivotIndex = (hi + lo) / 2;
			int i = lo;
			Item pivotItem = SceneUpdater.streamCache[pivotIndex];
			SceneUpdater.streamCache[pivotIndex] = SceneUpdater.streamCache[hi];
			SceneUpdater.streamCache[hi] = pivotItem;

			for (int j = lo; j < hi; ++j) {
				Item current = SceneUpdater.streamCache[j];
				int cmpResult = Config.compareEntries(current, pivotItem, key1, rev1, 2136855711);
				// The secondary key is used only on a tie; key2 of -1 leaves ties as equal. Each
				// result is negated when its own rev flag is set, so rev1 and rev2 reverse their
				// keys independently.
				if (cmpResult != 0) {
					if (rev1) {
						cmpResult = -cmpResult;
					}
				} else if (-1 == key2) {
					cmpResult = 0;
				} else {
					cmpResult = Config.compareEntries(current, pivotItem, key2, rev2, 1275432437);
					if (rev2) {
						cmpResult = -cmpResult;
					}
				}

				if (cmpResult <= 0) {
					Item temp = SceneUpdater.streamCache[j];
					SceneUpdater.streamCache[j] = SceneUpdater.streamCache[i];
					SceneUpdater.streamCache[i++] = temp;
				}
			}

			// The pivot ends at i, its final position, and is left out of both subranges.
			SceneUpdater.streamCache[hi] = SceneUpdater.streamCache[i];
			SceneUpdater.streamCache[i] = pivotItem;
			// Subranges are handed to sortEntriesAscending rather than back to this method.
			Item.sortEntriesAscending(lo, i - 1, key1, rev1, key2, rev2);
			Item.sortEntriesAscending(i + 1, hi, key1, rev1, key2, rev2);

		}
	}

	/**
	 * Same rebuild as reorderByKey, with the same requirement that targetKey is already in
	 * orderKeys.
	 */
	static void reorderByMode(int targetKey, int targetValue) {
		int[] newKeys = new int[4];
		int[] newValues = new int[4];
		newKeys[0] = targetKey;
		newValues[0] = targetValue;
		int idx = 1;

		for (int i = 0; i < 4; ++i) {
			if (orderKeys[i] != targetKey) {
				newKeys[idx] = orderKeys[i];
				newValues[idx] = orderValues[i];
				++idx;
			}
		}

		orderKeys = newKeys;
		orderValues = newValues;
		GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, orderKeys, orderValues, 316961633);
	}

	/**
	 * Same partition and comparison rules as sortEntriesDescending; with lo >= hi, including an
	 * empty array where hi is -1, it does nothing.
	 */
	static void sortEntriesAscending(int lo, int hi, int key1, boolean rev1, int key2, boolean rev2) {
		if (lo < hi) {
			int pivotIndex = (hi + lo) / 2;
			int i = lo;
			Item pivotItem = SceneUpdater.streamCache[pivotIndex];
			SceneUpdater.streamCache[pivotIndex] = SceneUpdater.streamCache[hi];
			SceneUpdater.streamCache[hi] = pivotItem;

			for (int j = lo; j < hi; ++j) {
				Item current = SceneUpdater.streamCache[j];
				int cmpResult = Config.compareEntries(current, pivotItem, key1, rev1, 2115720426);
				if (cmpResult != 0) {
					if (rev1) {
						cmpResult = -cmpResult;
					}
				} else if (-1 == key2) {
					cmpResult = 0;
				} else {
					cmpResult = Config.compareEntries(current, pivotItem, key2, rev2, 1603095442);
					if (rev2) {
						cmpResult = -cmpResult;
					}
				}

				if (cmpResult <= 0) {
					Item temp = SceneUpdater.streamCache[j];
					SceneUpdater.streamCache[j] = SceneUpdater.streamCache[i];
					SceneUpdater.streamCache[i++] = temp;
				}
			}

			SceneUpdater.streamCache[hi] = SceneUpdater.streamCache[i];
			SceneUpdater.streamCache[i] = pivotItem;

			Item.sortEntriesAscending(lo, i - 1, key1, rev1, key2, rev2);
			Item.sortEntriesAscending(i + 1, hi, key1, rev1, key2, rev2);
		}
	}

	/**
	 * Each of these three entry points sorts the whole array with the same arguments and does
	 * nothing while the array is still null.
	 */
	static void sortAllAscending(int key1, boolean rev1, int key2, boolean rev2) {
		if (SceneUpdater.streamCache != null) {
			Item.sortEntriesAscending(0, SceneUpdater.streamCache.length - 1, key1, rev1, key2, rev2);
		}
	}

	static void sortAllByKey(int key1, boolean rev1, int key2, boolean rev2) {
		if (SceneUpdater.streamCache != null) {
			Item.sortEntriesAscending(0, SceneUpdater.streamCache.length - 1, key1, rev1, key2, rev2);
		}
	}

	static void sortAllByRank(int key1, boolean rev1, int key2, boolean rev2) {
		if (SceneUpdater.streamCache != null) {
			Item.sortEntriesAscending(0, SceneUpdater.streamCache.length - 1, key1, rev1, key2, rev2);
		}
	}

	// The first call starts the request; later calls poll it until the data has arrived.
	static boolean loadEntries() {
		try {
			// The first call only opens the archive and reports not ready; a bad URL ends in the
			// catch below and leaves reader null.
			if (MouseRecorder.reader == null) {
				MouseRecorder.reader = new ObjectArchive(ConnectionHub.loader, new URL(RenderUtil.label));
				return false;
			} else {
				// A null frame means the data has not arrived yet, so the reader is kept for the
				// next poll.
				byte[] data = MouseRecorder.reader.readFrameStrict((byte) 37);
				if (data == null) {
					return false;
				} else {
					ByteReader stream = new ByteReader(data);
					// The record layout is a count, then per entry: rank, flags, label, tag,
					// count2 and slot, in that exact read order.
					loadedCount = stream.readUnsignedShort(-1891503638) * 1895949711;
					SceneUpdater.streamCache = new Item[loadedCount * 1121294703];

					for (int i = 0; i < loadedCount * 1121294703; ++i) {
						Item entry = SceneUpdater.streamCache[i] = new Item();
						entry.rank = stream.readUnsignedShort(-1904410353) * -469751453;
						entry.flags = stream.readInt(388812482) * 1718530509;
						entry.label = stream.readString(1935185670);
						entry.tag = stream.readString(2020495909);
						entry.count2 = stream.readUnsignedByte(-525165620) * 1614881501;
						entry.slot = stream.readShort(-1773312090) * -2010623293;
						// uid records the entry's position in load order, scaled by the same kind
						// of multiplier as the other fields.
						entry.uid = i * -1258830737;
					}

					// The new array is sorted with the current key order before it is reported as
					// loaded.
					GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, orderKeys, orderValues, -15630208);
					// Clearing the reader makes the next call start a fresh request.
					MouseRecorder.reader = null;
					return true;
				}
			}
		} catch (Exception e) {
			// Any failure also drops the reader, so the next call restarts the request from
			// scratch.
			e.printStackTrace();
			MouseRecorder.reader = null;
			return false;
		}
	}

	/**
	 * Each of these accessors multiplies flags by a constant and then tests bit 1, 2, 4 or 8;
	 * several differently named accessors test the same bit.
	 */
	boolean isHidden(byte check) {
		return (1 & this.flags * 438674181) != 0;
	}

	boolean isLocked(int check) {
		return (2 & this.flags * 438674181) != 0;
	}

	boolean isPinned(int check) {
		return (4 & this.flags * 438674181) != 0;
	}

	boolean isMarked() {
		return (8 & this.flags * 438674181) != 0;
	}

	boolean isEnabled() {
		return (1 & this.flags * 438674181) != 0;
	}

	boolean isArchived() {
		return (8 & this.flags * 438674181) != 0;
	}

	boolean isTemporary() {
		return (4 & this.flags * 438674181) != 0;
	}

	boolean isFocused() {
		return (1 & this.flags * 438674181) != 0;
	}

	boolean isExpanded() {
		return (2 & this.flags * 438674181) != 0;

	}

	boolean isDirty() {
		return (4 & this.flags * 438674181) != 0;
	}

	boolean isVisible() {
		return (1 & this.flags * 2088014195) != 0;
	}

	boolean isSelected(int check) {
		return (8 & this.flags * 438674181) != 0;
	}

	/**
	 * Returns negative, zero or positive like a comparator. Mode 1 compares slot, mode 2 count2,
	 * mode 3 tag, modes 4 to 7 flag bits, and any other mode falls back to rank.
	 */
	static int compareByMode(Item a, Item b, int mode, boolean reverse) {
		if (mode == 1) {
			int slotA = a.slot * 1599434219;
			int slotB = b.slot * 1599434219;
			if (!reverse) {
				// Only in forward order is a slot of -1 replaced by 2001, so for example slots 5
				// and -1 give 5 - 2001 = -1996 and the unset slot goes after. In reverse, -1 is
				// kept as is.
				if (slotA == -1) {
					slotA = 2001;
				}

				if (slotB == -1) {
					slotB = 2001;
				}
			}

			return slotA - slotB;
		} else if (mode == 2) {
			return a.count2 * -1139554955 - b.count2 * -1139554955;
		} else if (3 == mode) {
			// A tag of "-" goes after every other tag in forward order and before it in reverse.
			// tag must be non-null, because equals is called on it.
			if (a.tag.equals("-")) {
				if (b.tag.equals("-")) {
					return 0;
				} else {
					return reverse ? -1 : 1;
				}
			} else if (b.tag.equals("-")) {
				return reverse ? 1 : -1;
			} else {
				return a.tag.compareTo(b.tag);
			}
		} else if (mode == 4) {
			// An item with the bit set compares greater than one without it, so it sorts after it;
			// two items that match give 0.
			return a.isSelected(-782303106) ? (b.isSelected(-782303106) ? 0 : 1) : (b.isSelected(-782303106) ? -1 : 0);
		} else if (mode == 5) {
			return a.isLocked(-1244501206) ? (!b.isLocked(-1123321117) ? 1 : 0) : (b.isLocked(-1644924554) ? -1 : 0);
		} else if (6 == mode) {
			return a.isPinned(1621216700) ? (b.isPinned(854568536) ? 0 : 1) : (b.isPinned(-1536303237) ? -1 : 0);
		} else if (7 == mode) {
			return a.isHidden((byte) 16) ? (b.isHidden((byte) 16) ? 0 : 1) : (b.isHidden((byte) 16) ? -1 : 0);
		} else {
			return a.rank * 1685233739 - b.rank * 1685233739;
		}
	}

	/**
	 * Gives the same results as compareByMode for every mode.
	 */
	static int compareByModeAlt(Item a, Item b, int mode, boolean reverse) {
		if (mode == 1) {
			int slotA = a.slot * 1599434219;
			int slotB = b.slot * 1599434219;
			if (!reverse) {
				if (slotA == -1) {
					slotA = 2001;
				}

				if (slotB == -1) {
					slotB = 2001;
				}
			}

			return slotA - slotB;
		} else if (mode == 2) {
			return a.count2 * -1139554955 - b.count2 * -1139554955;
		} else if (3 == mode) {
			if (a.tag.equals("-")) {
				if (b.tag.equals("-")) {
					return 0;
				} else {
					return reverse ? -1 : 1;
				}
			} else if (b.tag.equals("-")) {
				return reverse ? 1 : -1;
			} else {
				return a.tag.compareTo(b.tag);
			}
		} else if (mode == 4) {
			return a.isSelected(-782303106) ? (b.isSelected(-782303106) ? 0 : 1) : (b.isSelected(-782303106) ? -1 : 0);
		} else if (mode == 5) {
			return a.isLocked(-825545664) ? (b.isLocked(-636334794) ? 0 : 1) : (b.isLocked(-1277038048) ? -1 : 0);
		} else if (6 == mode) {
			return a.isPinned(1172483575) ? (b.isPinned(6810009) ? 0 : 1) : (b.isPinned(1881604242) ? -1 : 0);
		} else if (7 == mode) {
			return a.isHidden((byte) 16) ? (b.isHidden((byte) 16) ? 0 : 1) : (b.isHidden((byte) 16) ? -1 : 0);
		} else {
			return a.rank * 1685233739 - b.rank * 1685233739;
		}
	}

	/**
	 * Gives the same results as compareByMode for every mode.
	 */
	static int compareByModeOther(Item a, Item b, int mode, boolean reverse) {
		if (mode == 1) {
			int slotA = a.slot * 1599434219;
			int slotB = b.slot * 1599434219;
			if (!reverse) {
				if (slotA == -1) {
					slotA = 2001;
				}

				if (slotB == -1) {
					slotB = 2001;
				}
			}

			return slotA - slotB;
		} else if (mode == 2) {
			return a.count2 * -1139554955 - b.count2 * -1139554955;
		} else if (3 == mode) {
			if (a.tag.equals("-")) {
				if (b.tag.equals("-")) {
					return 0;
				} else {
					return reverse ? -1 : 1;
				}
			} else if (b.tag.equals("-")) {
				return reverse ? 1 : -1;
			} else {
				return a.tag.compareTo(b.tag);
			}
		} else if (mode == 4) {
			return a.isSelected(-782303106) ? (b.isSelected(-782303106) ? 0 : 1) : (b.isSelected(-782303106) ? -1 : 0);
		} else if (mode == 5) {
			return a.isLocked(-718607587) ? (b.isLocked(-2021390008) ? 0 : 1) : (b.isLocked(-1666930444) ? -1 : 0);
		} else if (6 == mode) {
			return a.isPinned(-1705201315) ? (b.isPinned(-2006778377) ? 0 : 1) : (b.isPinned(1738388606) ? -1 : 0);
		} else if (7 == mode) {
			return a.isHidden((byte) 16) ? (b.isHidden((byte) 16) ? 0 : 1) : (b.isHidden((byte) 16) ? -1 : 0);
		} else {
			return a.rank * 1685233739 - b.rank * 1685233739;
		}
	}

	boolean isReadOnly() {
		return (4 & this.flags * 438674181) != 0;
	}

	Item() {
	}

	/**
	 * Clears two shared flags.
	 */
	static final void clearStateFlags(byte check) {
		SceneBuilder.enabled = false;
		client.updatePending = false;
	}
}
