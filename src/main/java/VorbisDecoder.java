/**
 * Decodes a Vorbis-style compressed sound, stored in a resource archive as a short header plus a
 * list of packets, into signed 8-bit PCM. A shared setup header (group 0, file 0) is parsed once
 * into static state: block sizes, inverse-MDCT twiddle and bit-reversal tables, codebooks, floors,
 * residues, mappings and modes. Each packet is read through a static least-significant-bit-first
 * reader, turned into a block of samples by an in-place inverse MDCT and a window, and
 * overlap-added with the previous block held in overlapBuffer. The bit reader, the scratch buffer
 * and all setup tables are static, so decoders must run one at a time and only after the setup
 * header has loaded.
 */
public class VorbisDecoder extends Node2 {
	/**
	 * Byte index of the bit reader in bitData; readBit and readBits advance it each time bitOffset
	 * passes 7.
	 */
	static int bytePos;
	/**
	 * Residue decoders from the setup header, indexed through Mapping.residueIndices.
	 */
	static Residue[] residues;
	int totalSamples;
	int sampleRate;
	int bitrateHint;
	/**
	 * Compressed packets of this sound in stream order, filled by parseHeader; packetIndex walks
	 * through them.
	 */
	byte[][] packets;
	/**
	 * Buffer the static bit reader currently reads; each reset replaces it, so only one packet can
	 * be read at a time.
	 */
	static byte[] bitData;
	/**
	 * Short-block table with blocksizeShort / 8 entries, used by the group-swap pass of the
	 * inverse transform.
	 */
	static int[] shortBitReverse;
	/**
	 * Next bit inside bitData[bytePos], counted from the least significant bit; kept in 0..7.
	 */
	static int bitOffset;
	/**
	 * Short block length, 1 << a 4-bit field; it also sets the slope width at a long block's edge
	 * that meets a short neighbour.
	 */
	static int blocksizeShort;
	/**
	 * Read from the sound header and passed unchanged to DecodedAudio; decoding itself writes one
	 * stream of samples.
	 */
	int channels;
	/**
	 * Codebooks from the setup header; their count is an 8-bit field plus one.
	 */
	static VorbisCodebook[] codebooks;
	/**
	 * Next write index in pcmOutput; kept between budgeted getPcm calls.
	 */
	int outputPos;
	/**
	 * Long-block final rotation table: blocksizeLong / 4 pairs of cos and sin of (2j + 1)π / (2N).
	 */
	static float[] longTwiddleB;
	/**
	 * Mappings chosen through modeMappings; each names the floor and residues a packet uses.
	 */
	static Mapping[] mappings;
	/**
	 * Set once the setup header has been read and never cleared, so every later archive reuses the
	 * first setup.
	 */
	static boolean headerParsed = false;
	/**
	 * Mapping index for each mode, read as 8 bits per mode.
	 */
	static int[] modeMappings;
	/**
	 * Long-block post-rotation table: blocksizeLong / 8 pairs of cos and -sin of (4j + 2)π / N.
	 */
	static float[] longTwiddleC;
	/**
	 * True for modes that decode blocks of blocksizeLong, false for blocksizeShort.
	 */
	static boolean[] modeBlockFlags;
	/**
	 * Size of the last decoded block; 0 means none yet, so the next decode only primes
	 * overlapBuffer and returns null.
	 */
	int prevBlockSize;
	/**
	 * Number of samples of the previous block, counted from its midpoint, still to be added into
	 * the next output; equals its rightEnd minus half its size.
	 */
	int overlapLength;
	/**
	 * When true, the previous block's overlap samples are not added, since its transform was
	 * skipped.
	 */
	boolean prevSilent;
	/**
	 * Working buffer of blocksizeLong floats shared by every decoder; after each block it swaps
	 * roles with the instance's overlapBuffer.
	 */
	static float[] scratch;
	/**
	 * Short-block table of blocksizeShort / 2 floats: cos and -sin pairs of 4πj / N.
	 */
	static float[] shortTwiddleA;
	/**
	 * Short-block counterpart of longTwiddleB.
	 */
	static float[] shortTwiddleB;
	/**
	 * Short-block counterpart of longTwiddleC.
	 */
	static float[] shortTwiddleC;
	/**
	 * Last decoded block, whose upper part is overlap-added into the next output; getPcm allocates
	 * it at blocksizeLong and releases it when done.
	 */
	float[] overlapBuffer;
	/**
	 * Long block length, 1 << a 4-bit field; scratch and overlapBuffer are sized to it.
	 */
	static int blocksizeLong;
	/**
	 * Set when the stored bitrateHint was negative; the hint is then kept bit-inverted.
	 */
	boolean negativeFlag;
	/**
	 * Floors from the setup header; a mapping's floor decides whether a block is silent.
	 */
	static Floor[] floors;
	/**
	 * Long-block counterpart of shortBitReverse, blocksizeLong / 8 entries.
	 */
	static int[] longBitReverse;
	/**
	 * PCM being built, totalSamples bytes; non-null only while a getPcm decode has work left,
	 * which marks a decode in progress.
	 */
	byte[] pcmOutput;
	/**
	 * Long-block table of blocksizeLong / 2 floats: cos and -sin pairs of 4πj / N, used by the
	 * rotation and butterfly passes.
	 */
	static float[] longTwiddleA;
	/**
	 * Index of the next packet to decode; kept between budgeted getPcm calls.
	 */
	int packetIndex;

	/**
	 * Returns a decoder for one sound file, or null when the archive cannot yet give either the
	 * shared setup header or the file itself.
	 */
	static VorbisDecoder fromResource(ResourceArchive archive, int groupId, int fileId) {
		if (!ensureHeaderLoaded(archive)) {
			// Queries the archive about the requested file before returning null; the boolean it
			// returns is not used here.
			archive.isFileCached(groupId, fileId, 1851782140);
			return null;
		}
		// Reached only once the static setup is in place, which parseHeader's packets need later
		// to decode.
		byte[] data = archive.getFile(groupId, fileId, (byte) -91);
		if (data == null) {
			return null;
		}
		return new VorbisDecoder(data);
	}

	// Decodes one packet: residue and floor, inverse MDCT, windowing, then overlap-add with the previous block.
	float[] decodeBlock(int index) {
		// Points the shared reader at bit 0 of this packet; the leading bit read next is
		// discarded.
		resetBitReader(packets[index], 0);
		readBit();
		// Mode field, as wide as IntMath.bitLength reports for the highest mode index; it picks
		// the block size and the mapping.
		int mode = readBits(IntMath.bitLength(modeMappings.length - 1));
		boolean longBlock = modeBlockFlags[mode];
		int blockSize = longBlock ? blocksizeLong : blocksizeShort;
		int leftFlag = 0;
		int rightFlag = 0;
		// Only long blocks carry the two neighbour flags; a short block treats both edges as full
		// slopes of its own size.
		if (longBlock) {
			leftFlag = readBit() != 0 ? 1 : 0;
			rightFlag = readBit() != 0 ? 1 : 0;
		}
		int half = blockSize >> 1;
		int leftStart;
		int leftEnd;
		int leftSlope;
		// Facing a short neighbour, the left slope narrows to blocksizeShort / 2 and is centred on
		// the quarter point. With short 256 and long 2048: leftStart 448, leftEnd 576, leftSlope
		// 128. Otherwise it spans the whole first half, 0 to N / 2.
		if (longBlock && leftFlag == 0) {
			leftStart = (blockSize >> 2) - (blocksizeShort >> 2);
			leftEnd = (blockSize >> 2) + (blocksizeShort >> 2);
			leftSlope = blocksizeShort >> 1;
		} else {
			leftStart = 0;
			leftEnd = half;
			leftSlope = blockSize >> 1;
		}
		int rightStart;
		int rightEnd;
		int rightSlope;
		// Mirror of the left case about three quarters of the block. With short 256 and long 2048:
		// rightStart 1472, rightEnd 1600, rightSlope 128; a full slope runs from N / 2 to N.
		if (longBlock && rightFlag == 0) {
			rightStart = blockSize - (blockSize >> 2) - (blocksizeShort >> 2);
			rightEnd = blockSize - (blockSize >> 2) + (blocksizeShort >> 2);
			rightSlope = blocksizeShort >> 1;
		} else {
			rightStart = half;
			rightEnd = blockSize;
			rightSlope = blockSize >> 1;
		}
		// Only the floor at mapping.submapIndex is consulted, and its isActive result marks the
		// whole block silent or not.
		Mapping mapping = mappings[modeMappings[mode]];
		int submap = mapping.submapIndex;
		int floorIdx = mapping.floorIndices[submap];
		boolean silent = !floors[floorIdx].isActive();
		boolean silentFlag = silent;
		// Every residue listed by the mapping writes into the first N / 2 floats of scratch, even
		// for a silent block, which receives the silent flag.
		for (int ri = 0; ri < mapping.submapCount; ri++) {
			residues[mapping.residueIndices[ri]].decodeResidue(scratch, blockSize >> 1, silentFlag);
		}
		// The floor then works on the same N / 2 spectral values the residues produced.
		if (!silent) {
			int submap2 = mapping.submapIndex;
			int floorIdx2 = mapping.floorIndices[submap2];
			floors[floorIdx2].synthesize(scratch, blockSize >> 1);
		}
		// A silent block skips the transform and only zeroes its upper half; its output and its
		// overlap are both skipped below, so the lower half is never read.
		if (silent) {
			for (int j = blockSize >> 1; j < blockSize; j++) {
				scratch[j] = 0.0F;
			}
		} else {
			int halfSize = blockSize >> 1;
			int quarterSize = blockSize >> 2;
			int eighthSize = blockSize >> 3;
			float[] buf = scratch;
			// The inverse transform starts by halving the N / 2 coefficients and filling the upper
			// half with their negated mirror, buf[N - 1 - k] = -buf[k].
			for (int j = 0; j < halfSize; j++) {
				buf[j] *= 0.5F;
			}
			for (int j = halfSize; j < blockSize; j++) {
				buf[j] = -buf[blockSize - j - 1];
			}
			// Tables built for this block size by readSetupA.
			float[] twA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitRev = longBlock ? longBitReverse : shortBitReverse;
			// First rotation: differences of entries taken from both ends, in steps of four, are
			// multiplied by twA pairs and written back over the top end.
			for (int j = 0; j < quarterSize; j++) {
				float x0 = buf[j * 4] - buf[blockSize - j * 4 - 1];
				float x1 = buf[j * 4 + 2] - buf[blockSize - j * 4 - 3];
				float x2 = twA[j * 2];
				float x3 = twA[j * 2 + 1];
				buf[blockSize - j * 4 - 1] = x0 * x2 - x1 * x3;
				buf[blockSize - j * 4 - 3] = x0 * x3 + x1 * x2;
			}
			// First butterfly pass: sums stay in the upper half, and differences rotated by twA
			// read from its far end go to the lower half.
			for (int j = 0; j < eighthSize; j++) {
				float x0 = buf[halfSize + 3 + j * 4];
				float x1 = buf[halfSize + 1 + j * 4];
				float x2 = buf[j * 4 + 3];
				float x3 = buf[j * 4 + 1];
				buf[halfSize + 3 + j * 4] = x0 + x2;
				buf[halfSize + 1 + j * 4] = x1 + x3;
				float x4 = twA[halfSize - 4 - j * 4];
				float x5 = twA[halfSize - 3 - j * 4];
				buf[j * 4 + 3] = (x0 - x2) * x4 - (x1 - x3) * x5;
				buf[j * 4 + 1] = (x1 - x3) * x4 + (x0 - x2) * x5;
			}
			// Remaining butterfly passes. For N = 256 stages is 8 and the loop runs 5 times; pass
			// j splits the block into 2 << j groups of span N >> (j + 2), does N >> (j + 4)
			// butterflies in each, and steps through twA by 8 << j. The shift amounts are j + 2
			// and j + 4 because + binds tighter than >>.
			int stages = IntMath.bitLength(blockSize - 1);
			for (int j = 0; j < stages - 3; j++) {
				int span = blockSize >> j + 2;
				int twiddleStep = 8 << j;
				for (int group = 0; group < 2 << j; group++) {
					int baseA = blockSize - span * 2 * group;
					int baseB = blockSize - span * (group * 2 + 1);
					for (int inner = 0; inner < blockSize >> j + 4; inner++) {
						int offset = inner * 4;
						float x0 = buf[baseA - 1 - offset];
						float x1 = buf[baseA - 3 - offset];
						float x2 = buf[baseB - 1 - offset];
						float x3 = buf[baseB - 3 - offset];
						buf[baseA - 1 - offset] = x0 + x2;
						buf[baseA - 3 - offset] = x1 + x3;
						float x4 = twA[inner * twiddleStep];
						float x5 = twA[inner * twiddleStep + 1];
						buf[baseB - 1 - offset] = (x0 - x2) * x4 - (x1 - x3) * x5;
						buf[baseB - 3 - offset] = (x1 - x3) * x4 + (x0 - x2) * x5;
					}
				}
			}
			// Swaps the odd entries of 8-float groups with the group bitRev[j]; the j < rev test
			// swaps each pair once, and the first and last groups are outside the loop.
			for (int j = 1; j < eighthSize - 1; j++) {
				int rev = bitRev[j];
				if (j < rev) {
					int lo = j * 8;
					int hi = rev * 8;
					float x0 = buf[lo + 1];
					buf[lo + 1] = buf[hi + 1];
					buf[hi + 1] = x0;
					float x1 = buf[lo + 3];
					buf[lo + 3] = buf[hi + 3];
					buf[hi + 3] = x1;
					float x2 = buf[lo + 5];
					buf[lo + 5] = buf[hi + 5];
					buf[hi + 5] = x2;
					float x3 = buf[lo + 7];
					buf[lo + 7] = buf[hi + 7];
					buf[hi + 7] = x3;
				}
			}
			// Compacts the odd-indexed results into the first half; the following passes read this
			// layout.
			for (int j = 0; j < halfSize; j++) {
				buf[j] = buf[j * 2 + 1];
			}
			// Spreads the compacted values into the upper half backwards in pairs, from its end
			// and from three quarters of the block.
			for (int j = 0; j < eighthSize; j++) {
				buf[blockSize - 1 - j * 2] = buf[j * 4];
				buf[blockSize - 2 - j * 2] = buf[j * 4 + 1];
				buf[blockSize - quarterSize - 1 - j * 2] = buf[j * 4 + 2];
				buf[blockSize - quarterSize - 2 - j * 2] = buf[j * 4 + 3];
			}
			// Post-rotation with twC, pairing entry halfSize + 2j with its mirror from the end of
			// the block; all four outputs are halved.
			for (int j = 0; j < eighthSize; j++) {
				float x0 = twC[j * 2];
				float x1 = twC[j * 2 + 1];
				float x2 = buf[halfSize + j * 2];
				float x3 = buf[halfSize + j * 2 + 1];
				float x4 = buf[blockSize - 2 - j * 2];
				float x5 = buf[blockSize - 1 - j * 2];
				float x6 = x1 * (x2 - x4) + x0 * (x3 + x5);
				buf[halfSize + j * 2] = (x2 + x4 + x6) * 0.5F;
				buf[blockSize - 2 - j * 2] = (x2 + x4 - x6) * 0.5F;
				float x7 = x1 * (x3 + x5) - x0 * (x2 - x4);
				buf[halfSize + j * 2 + 1] = (x3 - x5 + x7) * 0.5F;
				buf[blockSize - 1 - j * 2] = (-x3 + x5 + x7) * 0.5F;
			}
			// Final rotation by twB leaves N / 2 time samples in buf[0..N / 2), filled from both
			// ends at once while reading only the upper half.
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[j * 2 + halfSize] * twB[j * 2] + buf[j * 2 + 1 + halfSize] * twB[j * 2 + 1];
				buf[halfSize - 1 - j] = buf[j * 2 + halfSize] * twB[j * 2 + 1] - buf[j * 2 + 1 + halfSize] * twB[j * 2];
			}
			// The next four passes unfold the N / 2 samples into the full block by sign
			// symmetries. Their order matters: this one must copy the first quarter before the
			// next overwrites it, and the last reads what this one wrote.
			for (int j = 0; j < quarterSize; j++) {
				buf[blockSize - quarterSize + j] = -buf[j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[quarterSize + j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[quarterSize + j] = -buf[quarterSize - j - 1];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[halfSize + j] = buf[blockSize - j - 1];
			}
			// Left window rises over leftStart..leftEnd as sin(π/2 · sin²((k + 0.5) / slope ·
			// π/2)) with k counted from leftStart; samples before leftStart stay unwindowed but
			// are never added below, and those between leftEnd and rightStart keep a gain of 1.
			for (int j = leftStart; j < leftEnd; j++) {
				float win = (float) Math.sin((j - leftStart + 0.5) / leftSlope * 0.5 * 3.141592653589793);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
			// The same curve shifted by π/2 falls towards zero at rightEnd; samples past rightEnd
			// lie beyond overlapLength and are never used.
			for (int j = rightStart; j < rightEnd; j++) {
				float win = (float) Math.sin((j - rightStart + 0.5) / rightSlope * 0.5 * 3.141592653589793 + 1.5707963267948966);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
		}
		float[] output = null;
		// Output length is (prevBlockSize + blockSize) >> 2, since + binds before >>. After a long
		// block with a short right edge and before a short 256 block: (2048 + 256) >> 2 = 576
		// samples, matching an overlapLength of 1600 - 1024 = 576.
		if (prevBlockSize > 0) {
			output = new float[prevBlockSize + blockSize >> 2];
			if (!prevSilent) {
				// Adds the previous block from its midpoint onward, stopping at its rightEnd.
				for (int j = 0; j < overlapLength; j++) {
					int src = (prevBlockSize >> 1) + j;
					output[j] += this.overlapBuffer[src];
				}
			}
			if (!silent) {
				// The current first half is aligned so that its index N / 2 meets the end of
				// output. In the example, j 0..127 lands on output 448..575, the same slots as the
				// previous block's falling slope 1472..1599.
				for (int j = leftStart; j < blockSize >> 1; j++) {
					output[output.length - (blockSize >> 1) + j] += scratch[j];
				}
			}
		}
		// Swaps instead of copying: this block becomes the next overlap source and the old overlap
		// array becomes the static scratch, so both must hold blocksizeLong floats.
		float[] prev = this.overlapBuffer;
		this.overlapBuffer = scratch;
		scratch = prev;
		prevBlockSize = blockSize;
		// A full right slope gives N / 2; a long block with a short right edge gives rightEnd - N
		// / 2, e.g. 1600 - 1024 = 576.
		overlapLength = rightEnd - (blockSize >> 1);
		prevSilent = silent;
		return output;
	}

	/**
	 * Returns the next bit, least significant first. From bitOffset 7 the offset becomes 8,
	 * bytePos gains 1 and the mask resets the offset to 0.
	 */
	static int readBit() {
		int bit = bitData[bytePos] >> bitOffset & 1;
		bitOffset++;
		bytePos += bitOffset >> 3;
		bitOffset &= 7;
		return bit;
	}

	// Reads count bits, least significant bit first.
	static int readBits(int count) {
		// result collects bits from the low end upward; shift is how many bits are already in it.
		int result = 0;
		int shift = 0;
		int chunk;
		// Takes the rest of the current byte while count reaches its end. From bitOffset 5 with
		// count 6: bits 5..7 fill result bits 0..2, the reader moves on a byte, and the next
		// byte's low three bits become result bits 3..5, leaving bitOffset 3.
		for (; count >= 8 - bitOffset; count -= chunk) {
			chunk = 8 - bitOffset;
			// The mask drops the sign bits that >> copies in from the signed byte.
			result += (bitData[bytePos] >> bitOffset & (1 << chunk) - 1) << shift;
			bitOffset = 0;
			bytePos++;
			shift += chunk;
		}
		// A count of 0 returns 0 and moves nothing; a read ending exactly on a byte boundary
		// leaves bitOffset 0 at the next byte.
		if (count > 0) {
			result += (bitData[bytePos] >> bitOffset & (1 << count) - 1) << shift;
			bitOffset += count;
		}
		return result;
	}

	/**
	 * Reads the per-sound header with ByteReader: channels, total sample count, sample rate,
	 * bitrate hint, then the packet list.
	 */
	void parseHeader(byte[] data) {
		ByteReader reader = new ByteReader(data);
		channels = reader.readInt(1104517433);
		totalSamples = reader.readInt(-1263830312);
		sampleRate = reader.readInt(1597095635);
		bitrateHint = reader.readInt(-1158904585);
		// A negative hint is stored inverted with negativeFlag set: -5 becomes 4.
		if (bitrateHint < 0) {
			bitrateHint ^= 0xffffffff;
			negativeFlag = true;
		}
		// Packet lengths use lacing: unsigned bytes are summed while each equals 255, so 255, 255,
		// 10 gives 520, and a length of exactly 255 is written as 255, 0.
		int count = reader.readInt(711671411);
		packets = new byte[count][];
		for (int idx = 0; idx < count; idx++) {
			int size = 0;
			int chunk;
			do {
				chunk = reader.readUnsignedByte(-203479210);
				size += chunk;
			} while (chunk >= 255);
			byte[] packet = new byte[size];
			reader.readBytes(packet, 0, size, 1599434219);
			packets[idx] = packet;
		}
	}

	/**
	 * Parses the setup header from bit 0 of data into the static state every decode method uses;
	 * the fields are read strictly in order.
	 */
	static void readSetupA(byte[] data) {
		resetBitReader(data, 0);
		// Block sizes are powers of two from 4-bit exponents: 8 gives 256, 11 gives 2048. scratch
		// is sized for the long block.
		blocksizeShort = 1 << readBits(4);
		blocksizeLong = 1 << readBits(4);
		scratch = new float[blocksizeLong];
		// Pass 0 builds the short-block tables and pass 1 the long ones; each table depends only
		// on its block size.
		for (int pass = 0; pass < 2; pass++) {
			int blockSize = pass != 0 ? blocksizeLong : blocksizeShort;
			int half = blockSize >> 1;
			int quarter = blockSize >> 2;
			int eighth = blockSize >> 3;
			float[] twA = new float[half];
			// twA: N / 4 pairs of cos and -sin of 4πj / N, read by the rotation and butterfly
			// passes.
			for (int j = 0; j < quarter; j++) {
				twA[j * 2] = (float) Math.cos(j * 4 * 3.141592653589793 / blockSize);
				twA[j * 2 + 1] = -(float) Math.sin(j * 4 * 3.141592653589793 / blockSize);
			}
			float[] twB = new float[half];
			// twB: N / 4 pairs of cos and sin of (2j + 1)π / (2N), read by the final rotation.
			for (int j = 0; j < quarter; j++) {
				twB[j * 2] = (float) Math.cos((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
				twB[j * 2 + 1] = (float) Math.sin((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
			}
			float[] twC = new float[quarter];
			// twC: N / 8 pairs of cos and -sin of (4j + 2)π / N, read by the post-rotation.
			for (int j = 0; j < eighth; j++) {
				twC[j * 2] = (float) Math.cos((j * 4 + 2) * 3.141592653589793 / blockSize);
				twC[j * 2 + 1] = -(float) Math.sin((j * 4 + 2) * 3.141592653589793 / blockSize);
			}
			// N / 8 entries of IntMath.reverseBits over the width bitLength gives for N / 8 - 1,
			// read by the group-swap pass.
			int[] bitRev = new int[eighth];
			int bitRevBits = IntMath.bitLength(eighth - 1);
			for (int j = 0; j < eighth; j++) {
				bitRev[j] = IntMath.reverseBits(j, bitRevBits);
			}
			if (pass != 0) {
				longTwiddleA = twA;
				longTwiddleB = twB;
				longTwiddleC = twC;
				longBitReverse = bitRev;
			} else {
				shortTwiddleA = twA;
				shortTwiddleB = twB;
				shortTwiddleC = twC;
				shortBitReverse = bitRev;
			}
		}
		// Counts are stored minus one, so an 8-bit field of 0 means one codebook. The objects are
		// built in header order with no arguments.
		int codebookCount = readBits(8) + 1;
		codebooks = new VorbisCodebook[codebookCount];
		for (int c = 0; c < codebookCount; c++) {
			codebooks[c] = new VorbisCodebook();
		}
		// Time entries are skipped: a 6-bit count plus one, with 16 bits read and dropped for
		// each.
		int timeCount = readBits(6) + 1;
		for (int t = 0; t < timeCount; t++) {
			readBits(16);
		}
		// Floors, residues and mappings follow the same pattern: a 6-bit count plus one, objects
		// built in order.
		int floorCount = readBits(6) + 1;
		floors = new Floor[floorCount];
		for (int fl = 0; fl < floorCount; fl++) {
			floors[fl] = new Floor();
		}
		int residueCount = readBits(6) + 1;
		residues = new Residue[residueCount];
		for (int rs = 0; rs < residueCount; rs++) {
			residues[rs] = new Residue();
		}
		int mappingCount = readBits(6) + 1;
		mappings = new Mapping[mappingCount];
		for (int mp = 0; mp < mappingCount; mp++) {
			mappings[mp] = new Mapping();
		}
		int modeCount = readBits(6) + 1;
		modeBlockFlags = new boolean[modeCount];
		modeMappings = new int[modeCount];
		// Each mode holds a block-size bit, two 16-bit fields that are skipped, then an 8-bit
		// mapping index.
		for (int md = 0; md < modeCount; md++) {
			modeBlockFlags[md] = readBit() != 0;
			readBits(16);
			readBits(16);
			modeMappings[md] = readBits(8);
		}
	}

	/**
	 * Same block decode as decodeBlock, step for step; getPcm and getPcmAlt decode through this
	 * copy.
	 */
	float[] decodeBlockWindowed(int index) {
		resetBitReader(packets[index], 0);
		readBit();
		int mode = readBits(IntMath.bitLength(modeMappings.length - 1));
		boolean longBlock = modeBlockFlags[mode];
		int blockSize = longBlock ? blocksizeLong : blocksizeShort;
		int leftFlag = 0;
		int rightFlag = 0;
		if (longBlock) {
			leftFlag = readBit() != 0 ? 1 : 0;
			rightFlag = readBit() != 0 ? 1 : 0;
		}
		int half = blockSize >> 1;
		int leftStart;
		int leftSlope;
		int leftEnd;
		if (longBlock && leftFlag == 0) {
			leftStart = (blockSize >> 2) - (blocksizeShort >> 2);
			leftEnd = (blockSize >> 2) + (blocksizeShort >> 2);
			leftSlope = blocksizeShort >> 1;
		} else {
			leftStart = 0;
			leftEnd = half;
			leftSlope = blockSize >> 1;
		}
		int rightStart;
		int rightEnd;
		int rightSlope;
		// For a short block both edges take the full-slope branch: with N = 256, leftStart 0,
		// leftEnd 128, rightStart 128, rightEnd 256, both slopes 128.
		if (longBlock && rightFlag == 0) {
			rightStart = blockSize - (blockSize >> 2) - (blocksizeShort >> 2);
			rightEnd = blockSize - (blockSize >> 2) + (blocksizeShort >> 2);
			rightSlope = blocksizeShort >> 1;
		} else {
			rightStart = half;
			rightEnd = blockSize;
			rightSlope = blockSize >> 1;
		}
		Mapping mapping = mappings[modeMappings[mode]];
		int submap = mapping.submapIndex;
		int floorIdx = mapping.floorIndices[submap];
		boolean silent = !floors[floorIdx].isActive();
		boolean silentFlag = silent;
		for (int ri = 0; ri < mapping.submapCount; ri++) {
			residues[mapping.residueIndices[ri]].decodeResidue(scratch, blockSize >> 1, silentFlag);
		}
		if (!silent) {
			int submap2 = mapping.submapIndex;
			int floorIdx2 = mapping.floorIndices[submap2];
			floors[floorIdx2].synthesize(scratch, blockSize >> 1);
		}
		if (silent) {
			for (int j = blockSize >> 1; j < blockSize; j++) {
				scratch[j] = 0.0F;
			}
		} else {
			int halfSize = blockSize >> 1;
			int quarterSize = blockSize >> 2;
			int eighthSize = blockSize >> 3;
			float[] buf = scratch;
			for (int j = 0; j < halfSize; j++) {
				buf[j] *= 0.5F;
			}
			for (int j = halfSize; j < blockSize; j++) {
				buf[j] = -buf[blockSize - j - 1];
			}
			float[] twA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitRev = longBlock ? longBitReverse : shortBitReverse;
			for (int j = 0; j < quarterSize; j++) {
				float x0 = buf[j * 4] - buf[blockSize - j * 4 - 1];
				float x1 = buf[j * 4 + 2] - buf[blockSize - j * 4 - 3];
				float x2 = twA[j * 2];
				float x3 = twA[j * 2 + 1];
				buf[blockSize - j * 4 - 1] = x0 * x2 - x1 * x3;
				buf[blockSize - j * 4 - 3] = x0 * x3 + x1 * x2;
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = buf[halfSize + 3 + j * 4];
				float x1 = buf[halfSize + 1 + j * 4];
				float x2 = buf[j * 4 + 3];
				float x3 = buf[j * 4 + 1];
				buf[halfSize + 3 + j * 4] = x0 + x2;
				buf[halfSize + 1 + j * 4] = x1 + x3;
				float x4 = twA[halfSize - 4 - j * 4];
				float x5 = twA[halfSize - 3 - j * 4];
				buf[j * 4 + 3] = (x0 - x2) * x4 - (x1 - x3) * x5;
				buf[j * 4 + 1] = (x1 - x3) * x4 + (x0 - x2) * x5;
			}
			int stages = IntMath.bitLength(blockSize - 1);
			for (int j = 0; j < stages - 3; j++) {
				int span = blockSize >> j + 2;
				int twiddleStep = 8 << j;
				for (int group = 0; group < 2 << j; group++) {
					int baseA = blockSize - span * 2 * group;
					int baseB = blockSize - span * (group * 2 + 1);
					for (int inner = 0; inner < blockSize >> j + 4; inner++) {
						int offset = inner * 4;
						float x0 = buf[baseA - 1 - offset];
						float x1 = buf[baseA - 3 - offset];
						float x2 = buf[baseB - 1 - offset];
						float x3 = buf[baseB - 3 - offset];
						buf[baseA - 1 - offset] = x0 + x2;
						buf[baseA - 3 - offset] = x1 + x3;
						float x4 = twA[inner * twiddleStep];
						float x5 = twA[inner * twiddleStep + 1];
						buf[baseB - 1 - offset] = (x0 - x2) * x4 - (x1 - x3) * x5;
						buf[baseB - 3 - offset] = (x1 - x3) * x4 + (x0 - x2) * x5;
					}
				}
			}
			for (int j = 1; j < eighthSize - 1; j++) {
				int rev = bitRev[j];
				if (j < rev) {
					int lo = j * 8;
					int hi = rev * 8;
					float x0 = buf[lo + 1];
					buf[lo + 1] = buf[hi + 1];
					buf[hi + 1] = x0;
					float x1 = buf[lo + 3];
					buf[lo + 3] = buf[hi + 3];
					buf[hi + 3] = x1;
					float x2 = buf[lo + 5];
					buf[lo + 5] = buf[hi + 5];
					buf[hi + 5] = x2;
					float x3 = buf[lo + 7];
					buf[lo + 7] = buf[hi + 7];
					buf[hi + 7] = x3;
				}
			}
			for (int j = 0; j < halfSize; j++) {
				buf[j] = buf[j * 2 + 1];
			}
			for (int j = 0; j < eighthSize; j++) {
				buf[blockSize - 1 - j * 2] = buf[j * 4];
				buf[blockSize - 2 - j * 2] = buf[j * 4 + 1];
				buf[blockSize - quarterSize - 1 - j * 2] = buf[j * 4 + 2];
				buf[blockSize - quarterSize - 2 - j * 2] = buf[j * 4 + 3];
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = twC[j * 2];
				float x1 = twC[j * 2 + 1];
				float x2 = buf[halfSize + j * 2];
				float x3 = buf[halfSize + j * 2 + 1];
				float x4 = buf[blockSize - 2 - j * 2];
				float x5 = buf[blockSize - 1 - j * 2];
				float x6 = x1 * (x2 - x4) + x0 * (x3 + x5);
				buf[halfSize + j * 2] = (x2 + x4 + x6) * 0.5F;
				buf[blockSize - 2 - j * 2] = (x2 + x4 - x6) * 0.5F;
				float x7 = x1 * (x3 + x5) - x0 * (x2 - x4);
				buf[halfSize + j * 2 + 1] = (x3 - x5 + x7) * 0.5F;
				buf[blockSize - 1 - j * 2] = (-x3 + x5 + x7) * 0.5F;
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[j * 2 + halfSize] * twB[j * 2] + buf[j * 2 + 1 + halfSize] * twB[j * 2 + 1];
				buf[halfSize - 1 - j] = buf[j * 2 + halfSize] * twB[j * 2 + 1] - buf[j * 2 + 1 + halfSize] * twB[j * 2];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[blockSize - quarterSize + j] = -buf[j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[quarterSize + j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[quarterSize + j] = -buf[quarterSize - j - 1];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[halfSize + j] = buf[blockSize - j - 1];
			}
			for (int j = leftStart; j < leftEnd; j++) {
				float win = (float) Math.sin((j - leftStart + 0.5) / leftSlope * 0.5 * 3.141592653589793);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
			for (int j = rightStart; j < rightEnd; j++) {
				float win = (float) Math.sin((j - rightStart + 0.5) / rightSlope * 0.5 * 3.141592653589793 + 1.5707963267948966);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
		}
		float[] output = null;
		if (prevBlockSize > 0) {
			// A short block after a short block: (256 + 256) >> 2 = 128 samples, with
			// overlapLength 128 and the new block's j 0..127 landing on output 0..127.
			output = new float[prevBlockSize + blockSize >> 2];
			if (!prevSilent) {
				for (int j = 0; j < overlapLength; j++) {
					int src = (prevBlockSize >> 1) + j;
					output[j] += this.overlapBuffer[src];
				}
			}
			if (!silent) {
				for (int j = leftStart; j < blockSize >> 1; j++) {
					output[output.length - (blockSize >> 1) + j] += scratch[j];
				}
			}
		}
		float[] prev = this.overlapBuffer;
		this.overlapBuffer = scratch;
		scratch = prev;
		prevBlockSize = blockSize;
		// Kept for the next call, which adds this block's samples from N / 2 up to rightEnd.
		overlapLength = rightEnd - (blockSize >> 1);
		prevSilent = silent;
		return output;
	}

	/**
	 * Same null handling and construction as fromResource.
	 */
	static VorbisDecoder loadFromArchive(ResourceArchive archive, int groupId, int fileId) {
		if (!ensureHeaderLoaded(archive)) {
			archive.isFileCached(groupId, fileId, -1406635708);
			return null;
		}
		byte[] data = archive.getFile(groupId, fileId, (byte) -89);
		if (data == null) {
			return null;
		}
		return new VorbisDecoder(data);
	}

	/**
	 * Only parses the per-sound header; getPcm allocates the decoding buffers later, and the
	 * static setup must already be loaded before decoding.
	 */
	VorbisDecoder(byte[] data) {
		parseHeader(data);
	}

	/**
	 * Same null handling and construction as fromResource.
	 */
	static VorbisDecoder tryLoad(ResourceArchive archive, int groupId, int fileId) {
		if (!ensureHeaderLoaded(archive)) {
			archive.isFileCached(groupId, fileId, 1062449945);
			return null;
		}
		byte[] data = archive.getFile(groupId, fileId, (byte) -92);
		if (data == null) {
			return null;
		}
		return new VorbisDecoder(data);
	}

	// Parses the shared setup header (file 0 of group 0) once.
	static boolean ensureHeaderLoaded(ResourceArchive archive) {
		// A missing file returns false without setting headerParsed, so a later call retries the
		// load.
		if (!headerParsed) {
			byte[] data = archive.getFile(0, 0, (byte) -53);
			if (data == null) {
				return false;
			}
			// Runs at most once per process; every decoder then shares the tables it builds.
			readSetupA(data);
			headerParsed = true;
		}
		return true;
	}

	/**
	 * Splits packed with the masks shown into mantissa, sign bit and exponent field, negates the
	 * mantissa when bit 31 is set, and returns mantissa times 2 to the power exponent - 788.
	 */
	static float unpackFloatMasked(int packed) {
		int mantissa = packed & 0x4c875753;
		int sign = packed & 0x80000000;
		int exponent = (packed & 0xcdae72b9) >> 21;
		if (sign != 0) {
			mantissa = -mantissa;
		}
		return (float) (mantissa * Math.pow(2.0, exponent - 788));
	}

	/**
	 * Same reset as resetBitReader.
	 */
	static void setBitPositionB(byte[] data, int pos) {
		bitData = data;
		bytePos = pos;
		bitOffset = 0;
	}

	/**
	 * Same reset as resetBitReader.
	 */
	static void initBitReader(byte[] data, int pos) {
		bitData = data;
		bytePos = pos;
		bitOffset = 0;
	}

	// Decodes all packets into 8-bit signed PCM; budget[0], when given, limits how many samples are decoded per call.
	DecodedAudio getPcm(int[] budget) {
		// A spent budget returns null before any work; null means not finished, and a later call
		// resumes from packetIndex.
		if (budget != null && budget[0] <= 0) {
			return null;
		}
		// A null pcmOutput starts a fresh decode at packet 0 with no previous block, so the first
		// packet only primes the overlap.
		if (this.pcmOutput == null) {
			prevBlockSize = 0;
			overlapBuffer = new float[blocksizeLong];
			this.pcmOutput = new byte[totalSamples];
			this.outputPos = 0;
			packetIndex = 0;
		}
		while (packetIndex < packets.length) {
			// The budget is checked between packets only, so it may end below zero because a whole
			// packet is charged at once.
			if (budget != null && budget[0] <= 0) {
				return null;
			}
			// Returns null for the first packet, which produces no samples.
			float[] samples = decodeBlockWindowed(packetIndex);
			if (samples != null) {
				int writePos = this.outputPos;
				int length = samples.length;
				// Samples beyond totalSamples are dropped, so the last packet cannot write past
				// pcmOutput.
				if (length > totalSamples - writePos) {
					length = totalSamples - writePos;
				}
				for (int idx = 0; idx < length; idx++) {
					// Maps -1..1 to 0..256 around 128: 0.5 gives 192, stored as 64 after the final
					// -128.
					int sample = (int) (128.0F + samples[idx] * 128.0F);
					// Out-of-range values clamp through the sign: -3 gives ~(-3) >> 31 = 0, stored
					// as -128; 300 gives -1, and (byte) (-1 - 128) wraps to 127.
					if ((sample & ~0xff) != 0) {
						sample = ~sample >> 31;
					}
					this.pcmOutput[writePos++] = (byte) (sample - 128);
				}
				// Charges the budget with the samples written, not the samples decoded.
				if (budget != null) {
					budget[0] -= writePos - this.outputPos;
				}
				this.outputPos = writePos;
			}
			packetIndex++;
		}
		// Releases the overlap buffer and hands the finished PCM over; clearing pcmOutput makes
		// the next call begin a new decode.
		overlapBuffer = null;
		byte[] pcm = this.pcmOutput;
		this.pcmOutput = null;
		return new DecodedAudio(channels, pcm, sampleRate, bitrateHint, negativeFlag);
	}

	/**
	 * Same reset as resetBitReader.
	 */
	static void setBitBuffer(byte[] data, int pos) {
		bitData = data;
		bytePos = pos;
		bitOffset = 0;
	}

	/**
	 * Builds the same static state as readSetupA from the same header layout.
	 */
	static void readSetupB(byte[] data) {
		resetBitReader(data, 0);
		blocksizeShort = 1 << readBits(4);
		blocksizeLong = 1 << readBits(4);
		scratch = new float[blocksizeLong];
		for (int pass = 0; pass < 2; pass++) {
			int blockSize = pass != 0 ? blocksizeLong : blocksizeShort;
			int half = blockSize >> 1;
			int quarter = blockSize >> 2;
			int eighth = blockSize >> 3;
			float[] twA = new float[half];
			for (int j = 0; j < quarter; j++) {
				twA[j * 2] = (float) Math.cos(j * 4 * 3.141592653589793 / blockSize);
				twA[j * 2 + 1] = -(float) Math.sin(j * 4 * 3.141592653589793 / blockSize);
			}
			float[] twB = new float[half];
			for (int j = 0; j < quarter; j++) {
				twB[j * 2] = (float) Math.cos((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
				twB[j * 2 + 1] = (float) Math.sin((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
			}
			float[] twC = new float[quarter];
			for (int j = 0; j < eighth; j++) {
				twC[j * 2] = (float) Math.cos((j * 4 + 2) * 3.141592653589793 / blockSize);
				twC[j * 2 + 1] = -(float) Math.sin((j * 4 + 2) * 3.141592653589793 / blockSize);
			}
			int[] bitRev = new int[eighth];
			int bitRevBits = IntMath.bitLength(eighth - 1);
			for (int j = 0; j < eighth; j++) {
				bitRev[j] = IntMath.reverseBits(j, bitRevBits);
			}
			if (pass != 0) {
				longTwiddleA = twA;
				longTwiddleB = twB;
				longTwiddleC = twC;
				longBitReverse = bitRev;
			} else {
				shortTwiddleA = twA;
				shortTwiddleB = twB;
				shortTwiddleC = twC;
				shortBitReverse = bitRev;
			}
		}
		// As in readSetupA, the order of reads is fixed: tables, codebooks, time entries, floors,
		// residues, mappings, modes.
		int codebookCount = readBits(8) + 1;
		codebooks = new VorbisCodebook[codebookCount];
		for (int c = 0; c < codebookCount; c++) {
			codebooks[c] = new VorbisCodebook();
		}
		int timeCount = readBits(6) + 1;
		for (int t = 0; t < timeCount; t++) {
			readBits(16);
		}
		int floorCount = readBits(6) + 1;
		floors = new Floor[floorCount];
		for (int fl = 0; fl < floorCount; fl++) {
			floors[fl] = new Floor();
		}
		int residueCount = readBits(6) + 1;
		residues = new Residue[residueCount];
		for (int rs = 0; rs < residueCount; rs++) {
			residues[rs] = new Residue();
		}
		int mappingCount = readBits(6) + 1;
		mappings = new Mapping[mappingCount];
		for (int mp = 0; mp < mappingCount; mp++) {
			mappings[mp] = new Mapping();
		}
		int modeCount = readBits(6) + 1;
		modeBlockFlags = new boolean[modeCount];
		modeMappings = new int[modeCount];
		for (int md = 0; md < modeCount; md++) {
			modeBlockFlags[md] = readBit() != 0;
			readBits(16);
			readBits(16);
			modeMappings[md] = readBits(8);
		}
	}

	/**
	 * Same least-significant-bit-first read as readBits. Reading 8 bits from bitOffset 0 takes one
	 * whole byte in the loop and returns it as 0..255.
	 */
	static int readBitsAlt(int count) {
		int result = 0;
		int shift = 0;
		int chunk;
		for (; count >= 8 - bitOffset; count -= chunk) {
			chunk = 8 - bitOffset;
			result += (bitData[bytePos] >> bitOffset & (1 << chunk) - 1) << shift;
			bitOffset = 0;
			bytePos++;
			shift += chunk;
		}
		if (count > 0) {
			result += (bitData[bytePos] >> bitOffset & (1 << count) - 1) << shift;
			bitOffset += count;
		}
		return result;
	}

	/**
	 * Same read as readBits; 16 bits from bitOffset 0 take two bytes, the first giving the low 8
	 * bits.
	 */
	static int readBitField(int count) {
		int result = 0;
		int shift = 0;
		int chunk;
		for (; count >= 8 - bitOffset; count -= chunk) {
			chunk = 8 - bitOffset;
			result += (bitData[bytePos] >> bitOffset & (1 << chunk) - 1) << shift;
			bitOffset = 0;
			bytePos++;
			shift += chunk;
		}
		if (count > 0) {
			result += (bitData[bytePos] >> bitOffset & (1 << count) - 1) << shift;
			bitOffset += count;
		}
		return result;
	}

	/**
	 * Same single-bit read as readBit, sharing its static position.
	 */
	static int readBitAlt() {
		int bit = bitData[bytePos] >> bitOffset & 1;
		bitOffset++;
		bytePos += bitOffset >> 3;
		bitOffset &= 7;
		return bit;
	}

	/**
	 * Reads the same header fields as parseHeader, in the same order, into this instance.
	 */
	void parseHeaderAlt(byte[] data) {
		ByteReader reader = new ByteReader(data);
		channels = reader.readInt(154756002);
		totalSamples = reader.readInt(82574377);
		sampleRate = reader.readInt(1894949736);
		bitrateHint = reader.readInt(314614825);
		// As in parseHeader, -5 becomes 4 with negativeFlag set.
		if (bitrateHint < 0) {
			bitrateHint ^= 0xffffffff;
			negativeFlag = true;
		}
		int count = reader.readInt(1141075424);
		packets = new byte[count][];
		for (int idx = 0; idx < count; idx++) {
			int size = 0;
			int chunk;
			do {
				chunk = reader.readUnsignedByte(-1692837450);
				size += chunk;
			} while (chunk >= -1971057067);
			byte[] packet = new byte[size];
			reader.readBytes(packet, 0, size, 1599434219);
			packets[idx] = packet;
		}
	}

	/**
	 * Same reset as resetBitReader.
	 */
	static void setBitPositionQ(byte[] data, int pos) {
		bitData = data;
		bytePos = pos;
		bitOffset = 0;
	}

	/**
	 * Builds the same static state as readSetupA from the same header layout.
	 */
	static void readSetupC(byte[] data) {
		resetBitReader(data, 0);
		blocksizeShort = 1 << readBits(4);
		blocksizeLong = 1 << readBits(4);
		scratch = new float[blocksizeLong];
		for (int pass = 0; pass < 2; pass++) {
			int blockSize = pass != 0 ? blocksizeLong : blocksizeShort;
			int half = blockSize >> 1;
			int quarter = blockSize >> 2;
			int eighth = blockSize >> 3;
			float[] twA = new float[half];
			for (int j = 0; j < quarter; j++) {
				twA[j * 2] = (float) Math.cos(j * 4 * 3.141592653589793 / blockSize);
				twA[j * 2 + 1] = -(float) Math.sin(j * 4 * 3.141592653589793 / blockSize);
			}
			float[] twB = new float[half];
			for (int j = 0; j < quarter; j++) {
				twB[j * 2] = (float) Math.cos((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
				twB[j * 2 + 1] = (float) Math.sin((j * 2 + 1) * 3.141592653589793 / (blockSize * 2));
			}
			float[] twC = new float[quarter];
			for (int j = 0; j < eighth; j++) {
				twC[j * 2] = (float) Math.cos((j * 4 + 2) * 3.141592653589793 / blockSize);
				twC[j * 2 + 1] = -(float) Math.sin((j * 4 + 2) * 3.141592653589793 / blockSize);
			}
			int[] bitRev = new int[eighth];
			int bitRevBits = IntMath.bitLength(eighth - 1);
			for (int j = 0; j < eighth; j++) {
				bitRev[j] = IntMath.reverseBits(j, bitRevBits);
			}
			if (pass != 0) {
				longTwiddleA = twA;
				longTwiddleB = twB;
				longTwiddleC = twC;
				longBitReverse = bitRev;
			} else {
				shortTwiddleA = twA;
				shortTwiddleB = twB;
				shortTwiddleC = twC;
				shortBitReverse = bitRev;
			}
		}
		int codebookCount = readBits(8) + 1;
		codebooks = new VorbisCodebook[codebookCount];
		for (int c = 0; c < codebookCount; c++) {
			codebooks[c] = new VorbisCodebook();
		}
		int timeCount = readBits(6) + 1;
		for (int t = 0; t < timeCount; t++) {
			readBits(16);
		}
		int floorCount = readBits(6) + 1;
		floors = new Floor[floorCount];
		for (int fl = 0; fl < floorCount; fl++) {
			floors[fl] = new Floor();
		}
		int residueCount = readBits(6) + 1;
		residues = new Residue[residueCount];
		for (int rs = 0; rs < residueCount; rs++) {
			residues[rs] = new Residue();
		}
		int mappingCount = readBits(6) + 1;
		mappings = new Mapping[mappingCount];
		for (int mp = 0; mp < mappingCount; mp++) {
			mappings[mp] = new Mapping();
		}
		int modeCount = readBits(6) + 1;
		modeBlockFlags = new boolean[modeCount];
		modeMappings = new int[modeCount];
		for (int md = 0; md < modeCount; md++) {
			modeBlockFlags[md] = readBit() != 0;
			readBits(16);
			readBits(16);
			modeMappings[md] = readBits(8);
		}
	}

	/**
	 * Points the shared reader at byte pos of data, bit 0, discarding any earlier position; each
	 * decode re-seats it at its own packet for this reason.
	 */
	static void resetBitReader(byte[] data, int pos) {
		bitData = data;
		bytePos = pos;
		bitOffset = 0;
	}

	/**
	 * Same block decode as decodeBlock.
	 */
	float[] decodeBlockLeft(int index) {
		resetBitReader(packets[index], 0);
		readBit();
		int mode = readBits(IntMath.bitLength(modeMappings.length - 1));
		boolean longBlock = modeBlockFlags[mode];
		int blockSize = longBlock ? blocksizeLong : blocksizeShort;
		int leftFlag = 0;
		int rightFlag = 0;
		if (longBlock) {
			leftFlag = readBit() != 0 ? 1 : 0;
			rightFlag = readBit() != 0 ? 1 : 0;
		}
		int half = blockSize >> 1;
		int leftStart;
		int leftSlope;
		int leftEnd;
		if (longBlock && leftFlag == 0) {
			leftStart = (blockSize >> 2) - (blocksizeShort >> 2);
			leftEnd = (blockSize >> 2) + (blocksizeShort >> 2);
			leftSlope = blocksizeShort >> 1;
		} else {
			leftStart = 0;
			leftEnd = half;
			leftSlope = blockSize >> 1;
		}
		int rightStart;
		int rightSlope;
		int rightEnd;
		if (longBlock && rightFlag == 0) {
			rightStart = blockSize - (blockSize >> 2) - (blocksizeShort >> 2);
			rightEnd = blockSize - (blockSize >> 2) + (blocksizeShort >> 2);
			rightSlope = blocksizeShort >> 1;
		} else {
			rightStart = half;
			rightEnd = blockSize;
			rightSlope = blockSize >> 1;
		}
		Mapping mapping = mappings[modeMappings[mode]];
		int submap = mapping.submapIndex;
		int floorIdx = mapping.floorIndices[submap];
		boolean silent = !floors[floorIdx].isActive();
		boolean silentFlag = silent;
		for (int ri = 0; ri < mapping.submapCount; ri++) {
			residues[mapping.residueIndices[ri]].decodeResidue(scratch, blockSize >> 1, silentFlag);
		}
		if (!silent) {
			int submap2 = mapping.submapIndex;
			int floorIdx2 = mapping.floorIndices[submap2];
			floors[floorIdx2].synthesize(scratch, blockSize >> 1);
		}
		if (silent) {
			for (int j = blockSize >> 1; j < blockSize; j++) {
				scratch[j] = 0.0F;
			}
		} else {
			int halfSize = blockSize >> 1;
			int quarterSize = blockSize >> 2;
			int eighthSize = blockSize >> 3;
			float[] buf = scratch;
			for (int j = 0; j < halfSize; j++) {
				buf[j] *= 0.5F;
			}
			for (int j = halfSize; j < blockSize; j++) {
				buf[j] = -buf[blockSize - j - 1];
			}
			float[] twA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitRev = longBlock ? longBitReverse : shortBitReverse;
			for (int j = 0; j < quarterSize; j++) {
				float x0 = buf[j * 4] - buf[blockSize - j * 4 - 1];
				float x1 = buf[j * 4 + 2] - buf[blockSize - j * 4 - 3];
				float x2 = twA[j * 2];
				float x3 = twA[j * 2 + 1];
				buf[blockSize - j * 4 - 1] = x0 * x2 - x1 * x3;
				buf[blockSize - j * 4 - 3] = x0 * x3 + x1 * x2;
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = buf[halfSize + 3 + j * 4];
				float x1 = buf[halfSize + 1 + j * 4];
				float x2 = buf[j * 4 + 3];
				float x3 = buf[j * 4 + 1];
				buf[halfSize + 3 + j * 4] = x0 + x2;
				buf[halfSize + 1 + j * 4] = x1 + x3;
				float x4 = twA[halfSize - 4 - j * 4];
				float x5 = twA[halfSize - 3 - j * 4];
				buf[j * 4 + 3] = (x0 - x2) * x4 - (x1 - x3) * x5;
				buf[j * 4 + 1] = (x1 - x3) * x4 + (x0 - x2) * x5;
			}
			int stages = IntMath.bitLength(blockSize - 1);
			for (int j = 0; j < stages - 3; j++) {
				int span = blockSize >> j + 2;
				int twiddleStep = 8 << j;
				for (int group = 0; group < 2 << j; group++) {
					int baseA = blockSize - span * 2 * group;
					int baseB = blockSize - span * (group * 2 + 1);
					for (int inner = 0; inner < blockSize >> j + 4; inner++) {
						int offset = inner * 4;
						float x0 = buf[baseA - 1 - offset];
						float x1 = buf[baseA - 3 - offset];
						float x2 = buf[baseB - 1 - offset];
						float x3 = buf[baseB - 3 - offset];
						buf[baseA - 1 - offset] = x0 + x2;
						buf[baseA - 3 - offset] = x1 + x3;
						float x4 = twA[inner * twiddleStep];
						float x5 = twA[inner * twiddleStep + 1];
						buf[baseB - 1 - offset] = (x0 - x2) * x4 - (x1 - x3) * x5;
						buf[baseB - 3 - offset] = (x1 - x3) * x4 + (x0 - x2) * x5;
					}
				}
			}
			for (int j = 1; j < eighthSize - 1; j++) {
				int rev = bitRev[j];
				if (j < rev) {
					int lo = j * 8;
					int hi = rev * 8;
					float x0 = buf[lo + 1];
					buf[lo + 1] = buf[hi + 1];
					buf[hi + 1] = x0;
					float x1 = buf[lo + 3];
					buf[lo + 3] = buf[hi + 3];
					buf[hi + 3] = x1;
					float x2 = buf[lo + 5];
					buf[lo + 5] = buf[hi + 5];
					buf[hi + 5] = x2;
					float x3 = buf[lo + 7];
					buf[lo + 7] = buf[hi + 7];
					buf[hi + 7] = x3;
				}
			}
			for (int j = 0; j < halfSize; j++) {
				buf[j] = buf[j * 2 + 1];
			}
			for (int j = 0; j < eighthSize; j++) {
				buf[blockSize - 1 - j * 2] = buf[j * 4];
				buf[blockSize - 2 - j * 2] = buf[j * 4 + 1];
				buf[blockSize - quarterSize - 1 - j * 2] = buf[j * 4 + 2];
				buf[blockSize - quarterSize - 2 - j * 2] = buf[j * 4 + 3];
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = twC[j * 2];
				float x1 = twC[j * 2 + 1];
				float x2 = buf[halfSize + j * 2];
				float x3 = buf[halfSize + j * 2 + 1];
				float x4 = buf[blockSize - 2 - j * 2];
				float x5 = buf[blockSize - 1 - j * 2];
				float x6 = x1 * (x2 - x4) + x0 * (x3 + x5);
				buf[halfSize + j * 2] = (x2 + x4 + x6) * 0.5F;
				buf[blockSize - 2 - j * 2] = (x2 + x4 - x6) * 0.5F;
				float x7 = x1 * (x3 + x5) - x0 * (x2 - x4);
				buf[halfSize + j * 2 + 1] = (x3 - x5 + x7) * 0.5F;
				buf[blockSize - 1 - j * 2] = (-x3 + x5 + x7) * 0.5F;
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[j * 2 + halfSize] * twB[j * 2] + buf[j * 2 + 1 + halfSize] * twB[j * 2 + 1];
				buf[halfSize - 1 - j] = buf[j * 2 + halfSize] * twB[j * 2 + 1] - buf[j * 2 + 1 + halfSize] * twB[j * 2];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[blockSize - quarterSize + j] = -buf[j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[quarterSize + j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[quarterSize + j] = -buf[quarterSize - j - 1];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[halfSize + j] = buf[blockSize - j - 1];
			}
			for (int j = leftStart; j < leftEnd; j++) {
				float win = (float) Math.sin((j - leftStart + 0.5) / leftSlope * 0.5 * 3.141592653589793);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
			for (int j = rightStart; j < rightEnd; j++) {
				float win = (float) Math.sin((j - rightStart + 0.5) / rightSlope * 0.5 * 3.141592653589793 + 1.5707963267948966);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
		}
		float[] output = null;
		if (prevBlockSize > 0) {
			// A long block after a short one: (256 + 2048) >> 2 = 576 samples. The previous
			// overlap fills output 0..127, and the current block's j 448..1023 lands on 0..575,
			// rising over 0..127 and unwindowed after that.
			output = new float[prevBlockSize + blockSize >> 2];
			if (!prevSilent) {
				for (int j = 0; j < overlapLength; j++) {
					int src = (prevBlockSize >> 1) + j;
					output[j] += this.overlapBuffer[src];
				}
			}
			if (!silent) {
				for (int j = leftStart; j < blockSize >> 1; j++) {
					output[output.length - (blockSize >> 1) + j] += scratch[j];
				}
			}
		}
		float[] prev = this.overlapBuffer;
		this.overlapBuffer = scratch;
		scratch = prev;
		prevBlockSize = blockSize;
		overlapLength = rightEnd - (blockSize >> 1);
		prevSilent = silent;
		return output;
	}

	/**
	 * Same block decode as decodeBlock.
	 */
	float[] decodeBlockRight(int index) {
		resetBitReader(packets[index], 0);
		readBit();
		int mode = readBits(IntMath.bitLength(modeMappings.length - 1));
		boolean longBlock = modeBlockFlags[mode];
		int blockSize = longBlock ? blocksizeLong : blocksizeShort;
		int leftFlag = 0;
		int rightFlag = 0;
		if (longBlock) {
			leftFlag = readBit() != 0 ? 1 : 0;
			rightFlag = readBit() != 0 ? 1 : 0;
		}
		int half = blockSize >> 1;
		int leftStart;
		int leftSlope;
		int leftEnd;
		if (longBlock && leftFlag == 0) {
			leftStart = (blockSize >> 2) - (blocksizeShort >> 2);
			leftEnd = (blockSize >> 2) + (blocksizeShort >> 2);
			leftSlope = blocksizeShort >> 1;
		} else {
			leftStart = 0;
			leftEnd = half;
			leftSlope = blockSize >> 1;
		}
		int rightStart;
		int rightEnd;
		int rightSlope;
		if (longBlock && rightFlag == 0) {
			rightStart = blockSize - (blockSize >> 2) - (blocksizeShort >> 2);
			rightEnd = blockSize - (blockSize >> 2) + (blocksizeShort >> 2);
			rightSlope = blocksizeShort >> 1;
		} else {
			rightStart = half;
			rightEnd = blockSize;
			rightSlope = blockSize >> 1;
		}
		Mapping mapping = mappings[modeMappings[mode]];
		int submap = mapping.submapIndex;
		int floorIdx = mapping.floorIndices[submap];
		boolean silent = !floors[floorIdx].isActive();
		boolean silentFlag = silent;
		for (int ri = 0; ri < mapping.submapCount; ri++) {
			residues[mapping.residueIndices[ri]].decodeResidue(scratch, blockSize >> 1, silentFlag);
		}
		if (!silent) {
			int submap2 = mapping.submapIndex;
			int floorIdx2 = mapping.floorIndices[submap2];
			floors[floorIdx2].synthesize(scratch, blockSize >> 1);
		}
		if (silent) {
			for (int j = blockSize >> 1; j < blockSize; j++) {
				scratch[j] = 0.0F;
			}
		} else {
			int halfSize = blockSize >> 1;
			int quarterSize = blockSize >> 2;
			int eighthSize = blockSize >> 3;
			float[] buf = scratch;
			for (int j = 0; j < halfSize; j++) {
				buf[j] *= 0.5F;
			}
			for (int j = halfSize; j < blockSize; j++) {
				buf[j] = -buf[blockSize - j - 1];
			}
			float[] twA = longBlock ? longTwiddleA : shortTwiddleA;
			float[] twB = longBlock ? longTwiddleB : shortTwiddleB;
			float[] twC = longBlock ? longTwiddleC : shortTwiddleC;
			int[] bitRev = longBlock ? longBitReverse : shortBitReverse;
			for (int j = 0; j < quarterSize; j++) {
				float x0 = buf[j * 4] - buf[blockSize - j * 4 - 1];
				float x1 = buf[j * 4 + 2] - buf[blockSize - j * 4 - 3];
				float x2 = twA[j * 2];
				float x3 = twA[j * 2 + 1];
				buf[blockSize - j * 4 - 1] = x0 * x2 - x1 * x3;
				buf[blockSize - j * 4 - 3] = x0 * x3 + x1 * x2;
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = buf[halfSize + 3 + j * 4];
				float x1 = buf[halfSize + 1 + j * 4];
				float x2 = buf[j * 4 + 3];
				float x3 = buf[j * 4 + 1];
				buf[halfSize + 3 + j * 4] = x0 + x2;
				buf[halfSize + 1 + j * 4] = x1 + x3;
				float x4 = twA[halfSize - 4 - j * 4];
				float x5 = twA[halfSize - 3 - j * 4];
				buf[j * 4 + 3] = (x0 - x2) * x4 - (x1 - x3) * x5;
				buf[j * 4 + 1] = (x1 - x3) * x4 + (x0 - x2) * x5;
			}
			int stages = IntMath.bitLength(blockSize - 1);
			for (int j = 0; j < stages - 3; j++) {
				int span = blockSize >> j + 2;
				int twiddleStep = 8 << j;
				for (int group = 0; group < 2 << j; group++) {
					int baseA = blockSize - span * 2 * group;
					int baseB = blockSize - span * (group * 2 + 1);
					for (int inner = 0; inner < blockSize >> j + 4; inner++) {
						int offset = inner * 4;
						float x0 = buf[baseA - 1 - offset];
						float x1 = buf[baseA - 3 - offset];
						float x2 = buf[baseB - 1 - offset];
						float x3 = buf[baseB - 3 - offset];
						buf[baseA - 1 - offset] = x0 + x2;
						buf[baseA - 3 - offset] = x1 + x3;
						float x4 = twA[inner * twiddleStep];
						float x5 = twA[inner * twiddleStep + 1];
						buf[baseB - 1 - offset] = (x0 - x2) * x4 - (x1 - x3) * x5;
						buf[baseB - 3 - offset] = (x1 - x3) * x4 + (x0 - x2) * x5;
					}
				}
			}
			for (int j = 1; j < eighthSize - 1; j++) {
				int rev = bitRev[j];
				if (j < rev) {
					int lo = j * 8;
					int hi = rev * 8;
					float x0 = buf[lo + 1];
					buf[lo + 1] = buf[hi + 1];
					buf[hi + 1] = x0;
					float x1 = buf[lo + 3];
					buf[lo + 3] = buf[hi + 3];
					buf[hi + 3] = x1;
					float x2 = buf[lo + 5];
					buf[lo + 5] = buf[hi + 5];
					buf[hi + 5] = x2;
					float x3 = buf[lo + 7];
					buf[lo + 7] = buf[hi + 7];
					buf[hi + 7] = x3;
				}
			}
			for (int j = 0; j < halfSize; j++) {
				buf[j] = buf[j * 2 + 1];
			}
			for (int j = 0; j < eighthSize; j++) {
				buf[blockSize - 1 - j * 2] = buf[j * 4];
				buf[blockSize - 2 - j * 2] = buf[j * 4 + 1];
				buf[blockSize - quarterSize - 1 - j * 2] = buf[j * 4 + 2];
				buf[blockSize - quarterSize - 2 - j * 2] = buf[j * 4 + 3];
			}
			for (int j = 0; j < eighthSize; j++) {
				float x0 = twC[j * 2];
				float x1 = twC[j * 2 + 1];
				float x2 = buf[halfSize + j * 2];
				float x3 = buf[halfSize + j * 2 + 1];
				float x4 = buf[blockSize - 2 - j * 2];
				float x5 = buf[blockSize - 1 - j * 2];
				float x6 = x1 * (x2 - x4) + x0 * (x3 + x5);
				buf[halfSize + j * 2] = (x2 + x4 + x6) * 0.5F;
				buf[blockSize - 2 - j * 2] = (x2 + x4 - x6) * 0.5F;
				float x7 = x1 * (x3 + x5) - x0 * (x2 - x4);
				buf[halfSize + j * 2 + 1] = (x3 - x5 + x7) * 0.5F;
				buf[blockSize - 1 - j * 2] = (-x3 + x5 + x7) * 0.5F;
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[j * 2 + halfSize] * twB[j * 2] + buf[j * 2 + 1 + halfSize] * twB[j * 2 + 1];
				buf[halfSize - 1 - j] = buf[j * 2 + halfSize] * twB[j * 2 + 1] - buf[j * 2 + 1 + halfSize] * twB[j * 2];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[blockSize - quarterSize + j] = -buf[j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[j] = buf[quarterSize + j];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[quarterSize + j] = -buf[quarterSize - j - 1];
			}
			for (int j = 0; j < quarterSize; j++) {
				buf[halfSize + j] = buf[blockSize - j - 1];
			}
			for (int j = leftStart; j < leftEnd; j++) {
				float win = (float) Math.sin((j - leftStart + 0.5) / leftSlope * 0.5 * 3.141592653589793);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
			for (int j = rightStart; j < rightEnd; j++) {
				float win = (float) Math.sin((j - rightStart + 0.5) / rightSlope * 0.5 * 3.141592653589793 + 1.5707963267948966);
				scratch[j] *= (float) Math.sin(1.5707963267948966 * win * win);
			}
		}
		float[] output = null;
		if (prevBlockSize > 0) {
			// Two long blocks whose shared edge is flagged long: (2048 + 2048) >> 2 = 1024
			// samples, overlapLength 1024, and the current j 0..1023 lands on output 0..1023.
			output = new float[prevBlockSize + blockSize >> 2];
			if (!prevSilent) {
				for (int j = 0; j < overlapLength; j++) {
					int src = (prevBlockSize >> 1) + j;
					output[j] += this.overlapBuffer[src];
				}
			}
			if (!silent) {
				for (int j = leftStart; j < blockSize >> 1; j++) {
					output[output.length - (blockSize >> 1) + j] += scratch[j];
				}
			}
		}
		float[] prev = this.overlapBuffer;
		this.overlapBuffer = scratch;
		scratch = prev;
		prevBlockSize = blockSize;
		overlapLength = rightEnd - (blockSize >> 1);
		prevSilent = silent;
		return output;
	}

	/**
	 * Same once-only setup load as ensureHeaderLoaded, also through readSetupA and sharing
	 * headerParsed.
	 */
	static boolean ensureHeaderLoadedAlt(ResourceArchive archive) {
		if (!headerParsed) {
			byte[] data = archive.getFile(0, 0, (byte) -103);
			if (data == null) {
				return false;
			}
			readSetupA(data);
			headerParsed = true;
		}
		return true;
	}

	/**
	 * Same null handling and construction as fromResource.
	 */
	static VorbisDecoder loadStreamD(ResourceArchive archive, int groupId, int fileId) {
		if (!ensureHeaderLoaded(archive)) {
			archive.isFileCached(groupId, fileId, 1349896157);
			return null;
		}
		byte[] data = archive.getFile(groupId, fileId, (byte) -26);
		if (data == null) {
			return null;
		}
		return new VorbisDecoder(data);
	}

	// Unpacks a Vorbis-style float: 21-bit mantissa, 10-bit biased exponent, sign bit.
	static float unpackFloatA(int packed) {
		// Exponent field 788 with mantissa 1 gives 1.0; field 789 with mantissa 3 gives 6.0. A set
		// sign bit negates the mantissa rather than the scaled result.
		int mantissa = packed & 0x1fffff;
		int sign = packed & 0x80000000;
		// The mask keeps bit 31 clear, so the shift cannot sign-extend and the field ranges over
		// 0..1023.
		int exponent = (packed & 0x7fe00000) >> 21;
		if (sign != 0) {
			mantissa = -mantissa;
		}
		return (float) (mantissa * Math.pow(2.0, exponent - 788));
	}

	/**
	 * Same shape as unpackFloatA, using its own masks and its own constant added to the exponent.
	 */
	static float unpackFloatB(int packed) {
		int mantissa = packed & 0xf6fa89b8;
		int sign = packed & 0x80000000;
		int exponent = (packed & 0xdc81f878) >> 21;
		if (sign != 0) {
			mantissa = -mantissa;
		}
		return (float) (mantissa * Math.pow(2.0, exponent + 1327680028));
	}

	/**
	 * Same resumable conversion as getPcm, also decoding through decodeBlockWindowed and sharing
	 * its resume fields.
	 */
	DecodedAudio getPcmAlt(int[] budget) {
		if (budget != null && budget[0] <= 0) {
			return null;
		}
		// As in getPcm, a null pcmOutput marks a new decode starting at packet 0.
		if (this.pcmOutput == null) {
			prevBlockSize = 0;
			overlapBuffer = new float[blocksizeLong];
			this.pcmOutput = new byte[totalSamples];
			this.outputPos = 0;
			packetIndex = 0;
		}
		while (packetIndex < packets.length) {
			if (budget != null && budget[0] <= 0) {
				return null;
			}
			float[] samples = decodeBlockWindowed(packetIndex);
			if (samples != null) {
				int writePos = this.outputPos;
				int length = samples.length;
				// Caps the copy at the samples left before totalSamples.
				if (length > totalSamples - writePos) {
					length = totalSamples - writePos;
				}
				for (int idx = 0; idx < length; idx++) {
					int sample = (int) (128.0F + samples[idx] * 128.0F);
					if ((sample & ~0xff) != 0) {
						sample = ~sample >> 1082204480;
					}
					this.pcmOutput[writePos++] = (byte) (sample - 128);
				}
				// Charges the budget with the samples written in this packet.
				if (budget != null) {
					budget[0] -= writePos - this.outputPos;
				}
				this.outputPos = writePos;
			}
			packetIndex++;
		}
		// Finishes as getPcm does: the overlap buffer is released and the PCM handed to
		// DecodedAudio.
		overlapBuffer = null;
		byte[] pcm = this.pcmOutput;
		this.pcmOutput = null;
		return new DecodedAudio(channels, pcm, sampleRate, bitrateHint, negativeFlag);
	}
}
