/**
 * Decodes the bzip2 containers of the cache. Their data is a bzip2 stream without the leading
 * "BZh" and level bytes, so it starts with the first block header. The working tables live in one
 * shared Bzip2Decoder, which is why a call holds the class lock.
 */
public final class Bzip2Decompressor {

	static final Bzip2Decoder state = new Bzip2Decoder();
	static int[] tt = new int[100000];

	/**
	 * Inflates srcLength bytes of src from srcOffset on into dst, at most dstLength bytes, and
	 * returns the count written.
	 */
	public static synchronized int decompress(byte[] dst, int dstLength, byte[] src, int srcLength, int srcOffset) {
		Bzip2Decoder s = state;
		s.inputBuffer = src;
		s.inPos = srcOffset;
		s.bitBuffer = 0;
		s.bitCount = 0;
		s.outputBuffer = dst;
		s.outPos = 0;
		s.outLength = dstLength;
		s.blockCount = 0;
		while (true) {
			int magic = getBits(s, 8);
			getBits(s, 24);
			getBits(s, 16);
			if (magic == 0x17) {
				// 0x177245385090 ends the stream; the combined CRC follows.
				break;
			}
			getBits(s, 16);
			getBits(s, 16);
			getBits(s, 1);
			decodeBlock(s);
			s.blockCount++;
		}
		s.inputBuffer = null;
		s.outputBuffer = null;
		return s.outPos;
	}

	static int getBits(Bzip2Decoder s, int count) {
		while (s.bitCount < count) {
			s.bitBuffer = s.bitBuffer << 8 | s.inputBuffer[s.inPos++] & 0xff;
			s.bitCount += 8;
		}
		int value = s.bitBuffer >> s.bitCount - count & (1 << count) - 1;
		s.bitCount -= count;
		return value;
	}

	static void decodeBlock(Bzip2Decoder s) {
		s.origPtr = getBits(s, 24);
		s.nInUse = 0;
		for (int i = 0; i < 16; i++) {
			s.inUse16[i] = getBits(s, 1) == 1;
		}
		for (int i = 0; i < 256; i++) {
			s.inUseSet[i] = false;
		}
		for (int i = 0; i < 16; i++) {
			if (s.inUse16[i]) {
				for (int j = 0; j < 16; j++) {
					if (getBits(s, 1) == 1) {
						s.inUseSet[i * 16 + j] = true;
					}
				}
			}
		}
		for (int i = 0; i < 256; i++) {
			if (s.inUseSet[i]) {
				s.seqToUnseq[s.nInUse++] = (byte) i;
			}
		}
		int alphaSize = s.nInUse + 2;
		int groups = getBits(s, 3);
		s.nSelectors = getBits(s, 15);
		byte[] selectors = s.tempBuffer;
		if (selectors.length < s.nSelectors) {
			selectors = s.tempBuffer = new byte[s.nSelectors];
		}
		// The selectors arrive move-to-front coded, each as a unary count.
		for (int g = 0; g < groups; g++) {
			s.selectorMtf[g] = g;
		}
		for (int i = 0; i < s.nSelectors; i++) {
			int j = 0;
			while (getBits(s, 1) == 1) {
				j++;
			}
			int value = s.selectorMtf[j];
			for (; j > 0; j--) {
				s.selectorMtf[j] = s.selectorMtf[j - 1];
			}
			s.selectorMtf[0] = value;
			selectors[i] = (byte) value;
		}
		// Code lengths are delta coded from a 5-bit start.
		for (int g = 0; g < groups; g++) {
			int length = getBits(s, 5);
			for (int i = 0; i < alphaSize; i++) {
				while (getBits(s, 1) == 1) {
					if (getBits(s, 1) == 0) {
						length++;
					} else {
						length--;
					}
				}
				s.lengthTable[g][i] = (byte) length;
			}
		}
		for (int g = 0; g < groups; g++) {
			int minLength = 32;
			int maxLength = 0;
			for (int i = 0; i < alphaSize; i++) {
				int length = s.lengthTable[g][i];
				if (length > maxLength) {
					maxLength = length;
				}
				if (length < minLength) {
					minLength = length;
				}
			}
			createDecodeTables(s.limitTable[g], s.baseTable[g], s.codeTable[g], s.lengthTable[g], minLength, maxLength, alphaSize);
			s.groupSizes[g] = minLength;
		}

		// Huffman symbols give move-to-front indexes, with RUNA and RUNB coding runs of the front
		// byte.
		int endOfBlock = s.nInUse + 1;
		byte[] mtf = new byte[256];
		for (int i = 0; i < 256; i++) {
			mtf[i] = (byte) i;
			s.counts[i] = 0;
		}
		s.selectorIndex = 0;
		s.runLength = 50;
		int count = 0;
		int symbol = nextSymbol(s, selectors);
		while (symbol != endOfBlock) {
			if (symbol <= 1) {
				int run = 0;
				int weight = 1;
				do {
					run += symbol == 0 ? weight : weight << 1;
					weight <<= 1;
					symbol = nextSymbol(s, selectors);
				} while (symbol <= 1);
				int value = s.seqToUnseq[mtf[0] & 0xff] & 0xff;
				s.counts[value] += run;
				while (run-- > 0) {
					if (count == tt.length) {
						tt = java.util.Arrays.copyOf(tt, count * 2);
					}
					tt[count++] = value;
				}
			} else {
				int index = symbol - 1;
				byte front = mtf[index];
				for (; index > 0; index--) {
					mtf[index] = mtf[index - 1];
				}
				mtf[0] = front;
				int value = s.seqToUnseq[front & 0xff] & 0xff;
				s.counts[value]++;
				if (count == tt.length) {
					tt = java.util.Arrays.copyOf(tt, count * 2);
				}
				tt[count++] = value;
				symbol = nextSymbol(s, selectors);
			}
		}

		// Inverse Burrows-Wheeler transform: each entry gets the index of its successor in the
		// upper 24 bits.
		s.cftab[0] = 0;
		for (int i = 0; i < 256; i++) {
			s.cftab[i + 1] = s.cftab[i] + s.counts[i];
		}
		for (int i = 0; i < count; i++) {
			int value = tt[i] & 0xff;
			tt[s.cftab[value]++] |= i << 8;
		}
		s.tPos = tt[s.origPtr] >>> 8;
		// The first run-length stage: after four equal bytes the next byte is a repeat count.
		int previous = -1;
		int same = 0;
		for (int i = 0; i < count; i++) {
			s.tPos = tt[s.tPos];
			int value = s.tPos & 0xff;
			s.tPos >>>= 8;
			if (same == 4) {
				for (int k = 0; k < value; k++) {
					put(s, previous);
				}
				same = 0;
			} else {
				put(s, value);
				if (value == previous) {
					same++;
				} else {
					previous = value;
					same = 1;
				}
			}
		}
	}

	static void put(Bzip2Decoder s, int value) {
		if (s.outPos < s.outLength) {
			s.outputBuffer[s.outPos] = (byte) value;
		}
		s.outPos++;
	}

	static int nextSymbol(Bzip2Decoder s, byte[] selectors) {
		// The group changes every 50 symbols.
		if (s.runLength == 50) {
			s.nextOut = selectors[s.selectorIndex++];
			s.runLength = 0;
		}
		s.runLength++;
		int group = s.nextOut;
		int length = s.groupSizes[group];
		int code = getBits(s, length);
		int[] limit = s.limitTable[group];
		while (code > limit[length]) {
			length++;
			code = code << 1 | getBits(s, 1);
		}
		return s.codeTable[group][code - s.baseTable[group][length]];
	}

	static void createDecodeTables(int[] limit, int[] base, int[] perm, byte[] lengths, int minLength, int maxLength, int alphaSize) {
		int index = 0;
		for (int length = minLength; length <= maxLength; length++) {
			for (int i = 0; i < alphaSize; i++) {
				if (lengths[i] == length) {
					perm[index++] = i;
				}
			}
		}
		for (int i = 0; i < 23; i++) {
			base[i] = 0;
			limit[i] = 0;
		}
		for (int i = 0; i < alphaSize; i++) {
			base[lengths[i] + 1]++;
		}
		for (int i = 1; i < 23; i++) {
			base[i] += base[i - 1];
		}
		int code = 0;
		for (int length = minLength; length <= maxLength; length++) {
			code += base[length + 1] - base[length];
			limit[length] = code - 1;
			code <<= 1;
		}
		for (int length = minLength + 1; length <= maxLength; length++) {
			base[length] = (limit[length - 1] + 1 << 1) - base[length];
		}
	}
}
