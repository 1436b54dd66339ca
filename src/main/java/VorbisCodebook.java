/**
 * Reads one codebook from the shared bit reader in VorbisDecoder, turns its per-entry code lengths
 * into a flat binary tree, and when asked builds the vector each entry stands for. The constructor
 * reads fields in stream order and calls buildLookup between the lengths and the lookup data.
 * Decoding later walks tree one bit at a time from node 0. The read methods take bits from that
 * same reader, so they must be called where a codeword begins in the stream.
 */
public class VorbisCodebook {

	int dimensions;
	int entryCount;
	/**
	 * Bits per entry's codeword; 0 marks an unused entry with no codeword.
	 */
	int[] codeLengths;
	/**
	 * A non-negative slot is an inner node holding the index of its 1-child, whose 0-child is the
	 * next slot; a negative slot is a leaf holding ~entry.
	 */
	int[] tree;
	int[] valueTable;
	float[][] vectors;

	int decodeEntry() {
		int node;
		// Follows bits from the root until it reaches a negative slot. With codes 0, 10 and 11 for
		// entries 0..2, reading 1 then 0 goes from node 0 to 2 to 3 and returns entry 1.
		for (node = 0; tree[node] >= 0; node = VorbisDecoder.readBit() != 0 ? tree[node] : node + 1) {
		}

		return ~tree[node];
	}

	VorbisCodebook() {
		// The first 24 bits are read and discarded; the fields after them come in fixed order.
		VorbisDecoder.readBits(24);
		this.dimensions = VorbisDecoder.readBits(16);
		entryCount = VorbisDecoder.readBits(24);
		codeLengths = new int[entryCount];
		boolean ordered = VorbisDecoder.readBit() != 0;
		int entry;
		if (ordered) {
			entry = 0;
			// In ordered mode, runs of entries share a length that grows by one per run, and each
			// run's count is read with just enough bits for the entries still left.
			int length = VorbisDecoder.readBits(5) + 1;

			while (entry < entryCount) {
				int count = VorbisDecoder.readBits(IntMath.bitLength(entryCount - entry));

				for (int k = 0; k < count; ++k) {
					codeLengths[entry++] = length;
				}

				++length;
			}
		} else {
			boolean sparse = VorbisDecoder.readBit() != 0;

			for (entry = 0; entry < entryCount; ++entry) {
				// In sparse mode a 0 flag leaves the entry at length 0, and the tree builders skip
				// it.
				if (sparse && VorbisDecoder.readBit() == 0) {
					codeLengths[entry] = 0;
				} else {
					codeLengths[entry] = VorbisDecoder.readBits(5) + 1;
				}
			}
		}

		buildLookup();
		int lookupType = VorbisDecoder.readBits(4);
		if (lookupType > 0) {
			// The lookup data is a minimum and a delta as packed floats, a bit width per value,
			// and a flag for cumulative components.
			float minimum = VorbisDecoder.unpackFloatA(VorbisDecoder.readBits(32));
			float delta = VorbisDecoder.unpackFloatA(VorbisDecoder.readBits(32));
			int valueBits = VorbisDecoder.readBits(4) + 1;
			boolean sequential = VorbisDecoder.readBit() != 0;
			int valueCount;
			if (lookupType == 1) {
				// Type 1 shares one value list across dimensions: valueCount is the largest r with
				// r^dimensions ≤ entryCount, so 10 entries in 2 dimensions give 3.
				valueCount = intRootC(entryCount, this.dimensions);
			} else {
				valueCount = entryCount * this.dimensions;
			}

			valueTable = new int[valueCount];

			int index;
			for (index = 0; index < valueCount; ++index) {
				valueTable[index] = VorbisDecoder.readBits(valueBits);
			}

			vectors = new float[entryCount][this.dimensions];
			int step;
			int dim;
			int value;
			float last;
			if (lookupType == 1) {
				for (index = 0; index < entryCount; ++index) {
					last = 0.0F;
					step = 1;

					for (dim = 0; dim < this.dimensions; ++dim) {
						// The entry index is read as digits in base valueCount, one per dimension:
						// with 3 values, entry 5 takes value 2 for dimension 0 and value 1 for
						// dimension 1.
						int offset = index / step % valueCount;
						value = valueTable[offset];
						float component = (float) value * delta + minimum + last;
						vectors[index][dim] = component;
						// When sequential, each component adds the previous one, so the vector
						// holds running sums.
						if (sequential) {
							last = component;
						}

						step *= valueCount;
					}
				}
			} else {
				for (index = 0; index < entryCount; ++index) {
					last = 0.0F;
					// Type 2 stores dimensions values for each entry back to back, starting at
					// index × dimensions.
					step = index * this.dimensions;

					for (dim = 0; dim < this.dimensions; ++dim) {
						int tableValue = valueTable[step];
						float component = (float) tableValue * delta + minimum + last;
						vectors[index][dim] = component;
						if (sequential) {
							last = component;
						}

						++step;
					}
				}
			}
		}

	}

	/**
	 * Decodes one codeword and returns that entry's vector; vectors exists only when the lookup
	 * type was above 0.
	 */
	float[] readVector() {
		int entry = readEntry();
		return vectors[entry];
	}

	/**
	 * Same walk as decodeEntry.
	 */
	int readEntry() {
		int node;
		for (node = 0; tree[node] >= 0; node = VorbisDecoder.readBit() != 0 ? tree[node] : node + 1) {
		}

		return ~tree[node];
	}

	/**
	 * Returns the largest r with r^_number ≤ _root. It starts one above the floating-point root
	 * and steps down, computing the power in int by square-and-multiply. For 10 and 2 it tries 4
	 * (16), then 3 (9), and returns 3.
	 */
	static int intRoot(int _root, int _number) {
		int _result = (int) Math.pow(_root, 1.0D / _number) + 1;

		int _count;
		while (true) {
			int _current = _result;
			int _accumulator = 1;
			int _remaining = _number;

			for (; _remaining > 1; _remaining >>= 1) {
				if ((_remaining & 1) != 0) {
					_accumulator *= _current;
				}

				_current *= _current;
			}

			if (1 == _remaining) {
				_accumulator *= _current;
			}

			if (_accumulator <= _root) {
				_count = _result;
				break;
			}

			--_result;
		}

		return _count;
	}

	/**
	 * Same computation as intRoot.
	 */
	static int intRootCeil(int _root, int _number) {
		int _result = (int) Math.pow(_root, 1.0D / _number) + 1;

		int _count;
		while (true) {
			int _current = _result;
			int _accumulator = 1;
			int _remaining = _number;

			for (; _remaining > 1; _remaining >>= 1) {
				if ((_remaining & 1) != 0) {
					_accumulator *= _current;
				}

				_current *= _current;
			}

			if (1 == _remaining) {
				_accumulator *= _current;
			}

			if (_accumulator <= _root) {
				_count = _result;
				break;
			}

			--_result;
		}

		return _count;
	}

	/**
	 * Same algorithm as buildLookup, which the constructor calls.
	 */
	void buildTree() {
		int[] codes = new int[entryCount];
		int[] lengthMasks = new int[33];

		int i;
		int codeLength;
		int codeBit;
		int codeMask;
		int lengthMask;
		for (i = 0; i < entryCount; ++i) {
			codeLength = codeLengths[i];
			if (codeLength != 0) {
				codeBit = 1 << 32 - codeLength;
				codeMask = lengthMasks[codeLength];
				codes[i] = codeMask;
				if ((codeMask & codeBit) == 0) {
					lengthMask = codeMask | codeBit;

					for (int j = codeLength - 1; j >= 1; --j) {
						int existingMask = lengthMasks[j];
						if (existingMask != codeMask) {
							break;
						}

						int parentBit = 1 << 32 - j;
						if ((existingMask & parentBit) != 0) {
							lengthMasks[j] = lengthMasks[j - 1];
							break;
						}

						lengthMasks[j] = existingMask | parentBit;
					}
				} else {
					lengthMask = lengthMasks[codeLength - 1];
				}

				lengthMasks[codeLength] = lengthMask;

				for (int j = codeLength + 1; j <= 32; ++j) {
					if (lengthMasks[j] == codeMask) {
						lengthMasks[j] = lengthMask;
					}
				}
			}
		}

		tree = new int[8];
		int tableSize = 0;

		for (i = 0; i < entryCount; ++i) {
			codeLength = codeLengths[i];
			if (codeLength != 0) {
				codeBit = codes[i];
				codeMask = 0;

				for (int bit = 0; bit < codeLength; ++bit) {
					int mask = Integer.MIN_VALUE >>> bit;
					if ((codeBit & mask) != 0) {
						if (tree[codeMask] == 0) {
							tree[codeMask] = tableSize;
						}

						codeMask = tree[codeMask];
					} else {
						++codeMask;
					}

					if (codeMask >= tree.length) {
						int[] newTree = new int[2 * tree.length];

						for (int j = 0; j < tree.length; ++j) {
							newTree[j] = tree[j];
						}

						tree = newTree;
					}

					mask >>>= 1;
				}

				tree[codeMask] = ~i;
				if (codeMask >= tableSize) {
					tableSize = codeMask + 1;
				}
			}
		}

	}

	/**
	 * Same computation as intRoot.
	 */
	static int intRootB(int _root, int _number) {
		int _result = (int) Math.pow(_root, 1.0D / _number) + 1;

		int _count;
		while (true) {
			int _current = _result;
			int _accumulator = 1;
			int _remaining = _number;

			for (; _remaining > 1; _remaining >>= 1) {
				if ((_remaining & 1) != 0) {
					_accumulator *= _current;
				}

				_current *= _current;
			}

			if (1 == _remaining) {
				_accumulator *= _current;
			}

			if (_accumulator <= _root) {
				_count = _result;
				break;
			}

			--_result;
		}

		return _count;
	}

	/**
	 * Same computation as intRoot; the constructor uses it for type 1 lookups.
	 */
	static int intRootC(int _root, int _number) {
		int _result = (int) Math.pow(_root, 1.0D / _number) + 1;

		int _count;
		while (true) {
			int _current = _result;
			int _accumulator = 1;
			int _remaining = _number;

			for (; _remaining > 1; _remaining >>= 1) {
				if ((_remaining & 1) != 0) {
					_accumulator *= _current;
				}

				_current *= _current;
			}

			if (1 == _remaining) {
				_accumulator *= _current;
			}

			if (_accumulator <= _root) {
				_count = _result;
				break;
			}

			--_result;
		}

		return _count;
	}

	/**
	 * Assigns each used entry, in index order, the next free canonical code of its length, then
	 * threads those codes into tree. Codes are stored left-aligned in 32-bit ints with bit 31
	 * first, and lengthMasks[n] holds the next free code of length n.
	 */
	void buildLookup() {
		int[] codes = new int[entryCount];
		int[] lengthMasks = new int[33];

		int i;
		int codeLength;
		int codeBit;
		int codeMask;
		int lengthMask;
		for (i = 0; i < entryCount; i++) {
			codeLength = codeLengths[i];
			if (codeLength != 0) {
				// The last bit of a code of this length; for length 1 that is bit 31. For lengths
				// 1, 2 and 2 this pass yields codes 0, 10 and 11.
				codeBit = 1 << 32 - codeLength;
				codeMask = lengthMasks[codeLength];
				codes[i] = codeMask;
				// If that bit is clear, the next free code is the sibling with the bit set, and
				// shorter lengths that pointed at the taken code move on: they either set their
				// own last bit or, if it is already set, take the next free code one length
				// shorter. If the bit was set, the next code comes from one length shorter.
				if ((codeMask & codeBit) == 0) {
					lengthMask = codeMask | codeBit;
					for (int j = codeLength - 1; j >= 1; j--) {
						int existingMask = lengthMasks[j];
						if (existingMask != codeMask) {
							break;
						}
						int parentBit = 1 << 32 - j;
						if ((existingMask & parentBit) != 0) {
							lengthMasks[j] = lengthMasks[j - 1];
							break;
						}
						lengthMasks[j] = existingMask | parentBit;
					}
				} else {
					lengthMask = lengthMasks[codeLength - 1];
				}
				lengthMasks[codeLength] = lengthMask;
				// Longer lengths whose next free code started with the taken code move to the new
				// one, because every extension of a taken code is used up.
				for (int j = codeLength + 1; j <= 32; j++) {
					if (lengthMasks[j] == codeMask) {
						lengthMasks[j] = lengthMask;
					}
				}
			}
		}

		tree = new int[8];
		int tableSize = 0;

		for (i = 0; i < entryCount; i++) {
			codeLength = codeLengths[i];
			if (codeLength != 0) {
				codeBit = codes[i];
				codeMask = 0;

				// Walks the code from its first bit: a 0 moves to the next slot, a 1 follows the
				// jump stored in the slot. A slot still at 0 has no jump yet and is given
				// tableSize, one past the highest slot a leaf has used.
				for (int _dummy = 0; _dummy < codeLength; _dummy++) {
					lengthMask = Integer.MIN_VALUE >>> _dummy;
					if ((codeBit & lengthMask) != 0) {
						if (tree[codeMask] == 0) {
							tree[codeMask] = tableSize;
						}

						codeMask = tree[codeMask];
					} else {
						codeMask++;
					}

					// The array doubles whenever the walk reaches past its end, and existing slots
					// are copied across.
					if (codeMask >= tree.length) {
						int[] _newTree = new int[2 * tree.length];

						for (int _j = 0; _j < tree.length; _j++) {
							_newTree[_j] = tree[_j];
						}

						tree = _newTree;
					}

					lengthMask >>>= 1;
				}

				// Leaves store ~i, so entry 0 becomes -1 and cannot be mistaken for an unset slot
				// or an inner node.
				tree[codeMask] = ~i;
				if (codeMask >= tableSize) {
					tableSize = codeMask + 1;
				}
			}
		}

	}

	/**
	 * Returns the row held in vectors itself, not a new array, so writing into it changes the
	 * codebook.
	 */
	float[] readVectorCopy() {
		int entry = readEntry();
		return vectors[entry];
	}

	/**
	 * Same as readVectorCopy.
	 */
	float[] readVectorShared() {
		int entry = readEntry();
		return vectors[entry];
	}

}
