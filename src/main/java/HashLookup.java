/**
 * Maps int keys to their position in the array given to the constructor, using an open-addressed
 * table with linear probing. The constructor fills the table once; lookup, find, getValue and
 * findValue all run the same probe and return -1 for an absent key.
 */
public class HashLookup {

	// Open addressing: even slots hold keys, odd slots hold their indices (-1 when empty)
	int[] slots;

	public int lookup(int key) {
		// Mask is the pair count minus one, a power of two; with 8 pairs, key 13 starts at pair 5,
		// and negative keys also land in range.
		int index = (slots.length >> 1) - 1;
		int slot = key & index;

		for (;;) {
			int value = slots[slot + slot + 1];
			// An empty pair ends the chain; the constructor always leaves at least one free, so
			// the loop ends.
			if (value == -1) {
				return -1;
			}
			if (slots[slot + slot] == key) {
				return value;
			}

			slot = (slot + 1) & index;
		}
	}

	public int find(int key) {
		int index = (slots.length >> 1) - 1;
		int slot = key & index;

		for (;;) {
			int value = slots[slot + slot + 1];
			if (value == -1) {
				return -1;
			}
			if (slots[slot + slot] == key) {
				return value;
			}

			slot = (slot + 1) & index;
		}
	}

	public int getValue(int key) {
		int index = (slots.length >> 1) - 1;
		int slot = key & index;

		for (;;) {
			int value = slots[slot + slot + 1];
			if (value == -1) {
				return -1;
			}
			if (slots[slot + slot] == key) {
				return value;
			}

			slot = (slot + 1) & index;
		}
	}

	public HashLookup(int[] keys) {
		int size;
		// Smallest power of two above one and a half times the key count
		for (size = 1; size <= (keys.length + (keys.length >> 1)); size <<= 1) {
		}
		this.slots = new int[size + size];
		for (int i = 0; i < size + size; ++i) {
			this.slots[i] = -1;
		}
		for (int keyIndex = 0; keyIndex < keys.length; ++keyIndex) {
			// Probe from key & (size - 1) to the first free pair; for 4 keys, 6 is the bound and
			// size becomes 8.
			int slot = keys[keyIndex] & size - 1;
			while (this.slots[slot + slot + 1] != -1) {
				slot = slot + 1 & size - 1;
			}

			this.slots[slot + slot] = keys[keyIndex];
			// A duplicate key takes a later pair on the same chain, so lookups return its first
			// index.
			this.slots[slot + slot + 1] = keyIndex;
		}
	}

	public int findValue(int key) {
		int slotCount = slots.length >> 1;
		int mask = slotCount - 1;
		int slot = key & mask;

		while (true) {
			int value = slots[slot + slot + 1];
			if (value == -1) {
				return -1;
			}
			if (slots[slot + slot] == key) {
				return value;
			}

			slot = (slot + 1) & mask;
		}
	}

}
