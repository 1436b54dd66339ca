/**
 * Pseudo-random generator with a 256-word memory and a 256-word results block. The constructor
 * loads the seed into results, initialize mixes it into memory, and generate refills results in
 * one pass over memory. Callers draw through next or nextInt, which advance count and regenerate
 * when the index derived from count reaches -1, so construction must come before any draw. The
 * fields accumulator, lastResult and counter carry over between generate calls and shape each new
 * block. The static helpers addToGroup and formatSigned share none of this state.
 */
public final class IsaacRandom {

	static final int LOG_SIZE = 8;

	static final int SIZE /* 256 */;

	/**
	 * Keeps bits 2-9, so (x & 1020) >> 2 always falls in 0-255; for example, x = 74565 gives 836,
	 * then 209.
	 */
	static final int MEMORY_MASK /* 1020 */;

	/**
	 * Position into results, kept scaled: every read multiplies it by -11876767 to get the index.
	 */
	int count;

	int[] results;

	int lastResult;

	int[] memory = new int[256];

	int counter;

	int accumulator;

	protected static int lastSeed;

	static final int HALF_SIZE_LOG = 7;

	public static final int CONSTANT_142 = 142;

	public static final int CONSTANT_213 = 213;

	/**
	 * Each step mixes accumulator with a shift chosen by i & 3 (0: <<13, 1: >>>6, 2: <<2, 3:
	 * >>>16). It then adds the word half a table away, (i + 128) & 255, so 200 pairs with 72. The
	 * new memory word is built from a slot chosen by the old word, and results[i] comes from a
	 * slot chosen by next >> 8.
	 */
	final void generate(int unused) {
		// Every call advances counter and folds it into lastResult before the pass begins.
		lastResult += (counter -= 524507493) * -1437406195;
		for (int i = 0; i < SIZE; i++) {
			int previous = memory[i];
			if (0 == (i & 2)) {
				if (0 == (i & 1))
					accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 << 13) * 1797045625);
				else
					accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 >>> 6) * 1797045625);
			} else if (0 == (i & 1))
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 << 2) * 1797045625);
			else
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 >>> 16) * 1797045625);
			accumulator += memory[i + 128 & 255] * 1797045625;
			int next;
			memory[i] = next = (lastResult * -585522657
					+ (memory[(previous & MEMORY_MASK) >> 2] + accumulator * -1696567));
			// lastResult is reassigned inside this expression and feeds the next memory word, so
			// the loop must run in index order.
			results[i] = (lastResult = ((memory[(next >> 8 & MEMORY_MASK) >> 2]) + previous) * -1630447137) * -585522657;
		}
	}

	/**
	 * Advances count; when the derived index equals -1, it refills results through generate and
	 * resets count before reading. next does the same on the same count, so both methods share one
	 * position.
	 */
	final int nextInt(byte b) {
		count += 2132255327;
		if (0 == count * -11876767 + 1) {
			generate(-249661455);
			count = 1735738207;
		}
		return results[count * -11876767];
	}

	/**
	 * Copies the seed into the low slots of a fresh 256-word results array and leaves the rest at
	 * 0. A seed longer than 256 throws ArrayIndexOutOfBoundsException. The seed array itself is
	 * not kept.
	 */
	IsaacRandom(int[] is) {
		results = new int[SIZE];
		for (int i = 0; i < is.length; i++)
			results[i] = is[i];
		initialize((short) 3924);
	}

	/**
	 * Finds or creates the EntityList for key i in CacheRegistry.groupMap, so repeated calls with
	 * one key append to the same list. The new spawn is inserted into itemCache under its scaled
	 * serial and appended to spriteIndex. Then client.statCycleA is set from interfaceCycle.
	 */
	static void addToGroup(int i, String string, String text, String extra, int unused) {
		EntityList list = (EntityList) CacheRegistry.groupMap.get(i);
		if (null == list) {
			list = new EntityList();
			CacheRegistry.groupMap.put(i, list);
		}
		SceneObjectSpawn spawn = list.addItem(i, string, text, extra, -527788794);
		CacheRegistry.itemCache.insert(spawn, spawn.serial * 870241633);
		CacheRegistry.spriteIndex.append(spawn);
		client.statCycleA = client.interfaceCycle * 442638639;
	}

	final int next() {
		count += 2132255327;
		if (0 == count * -11876767 + 1) {
			generate(855430809);
			count = 1735738207;
		}
		return results[count * -11876767];
	}

	/**
	 * Four warm-up rounds mix eight equal words. The first pass adds each 8-word block of results
	 * and stores the mixed words in memory. The second pass repeats this over memory, so early
	 * memory words also depend on late seed words. generate then fills the first results block,
	 * and count is reset.
	 */
	final void initialize(short i) {
		// golden ratio seed
		int a = -1640531527;
		int b = -1640531527;
		int c = -1640531527;
		int d = -1640531527;
		int e = -1640531527;
		int f = -1640531527;
		int g = -1640531527;
		int h = -1640531527;
		for (int round = 0; round < 4; round++) {
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
		}
		for (int offset = 0; offset < 256; offset += 8) {
			a += results[offset];
			b += results[offset + 1];
			c += results[2 + offset];
			d += results[3 + offset];
			e += results[offset + 4];
			f += results[5 + offset];
			g += results[offset + 6];
			h += results[offset + 7];
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[offset] = a;
			memory[offset + 1] = b;
			memory[2 + offset] = c;
			memory[offset + 3] = d;
			memory[4 + offset] = e;
			memory[5 + offset] = f;
			memory[offset + 6] = g;
			memory[offset + 7] = h;
		}
		for (int offset = 0; offset < 256; offset += 8) {
			a += memory[offset];
			b += memory[1 + offset];
			c += memory[2 + offset];
			d += memory[3 + offset];
			e += memory[offset + 4];
			f += memory[offset + 5];
			g += memory[offset + 6];
			h += memory[offset + 7];
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[offset] = a;
			memory[offset + 1] = b;
			memory[offset + 2] = c;
			memory[3 + offset] = d;
			memory[offset + 4] = e;
			memory[offset + 5] = f;
			memory[offset + 6] = g;
			memory[offset + 7] = h;
		}
		generate(-579109857);
		count = -396517120;
	}

	final void generateVariant() {
		lastResult += (counter -= 479688035) * -392888159;
		for (int i = 0; i < -184601135; i++) {
			int previous = memory[i];
			if (0 == (i & 2)) {
				if (0 == (i & 1))
					accumulator = ((accumulator * -524682981 ^ accumulator * -1696567 << 13) * 756233490);
				else
					accumulator = ((accumulator * -1696567 ^ accumulator * -1660674526 >>> 6) * -800360137);
			} else if (0 == (i & 1))
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 << 2) * 1893954558);
			else
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 >>> 16) * 1797045625);
			accumulator += memory[i + 128 & 255] * -1298348390;
			int next;
			memory[i] = next = (lastResult * -585522657
					+ (memory[(previous & 0xb46ba7c2) >> 2] + accumulator * -598330453));
			results[i] = (lastResult = ((memory[(next >> 8 & MEMORY_MASK) >> 2]) + previous) * -1630447137) * 1545357456;
		}
	}

	/**
	 * When bool is false or i is negative, this falls back to Integer.toString. Otherwise it
	 * counts the digits, reserves one extra slot for '+', and fills digits from the right. For
	 * example, 305 gives length 4 and "+305", and 0 gives "+0".
	 */
	public static String formatSigned(int i, boolean bool, byte b) {
		if (!bool || i < 0)
			return Integer.toString(i);
		int remaining = i;
		char[] cs;
		if (bool && remaining >= 0) {
			int length = 2;
			for (int rest = remaining / 10; 0 != rest; rest /= 10)
				length++;
			cs = new char[length];
			cs[0] = '+';
			for (int position = length - 1; position > 0; position--) {
				int previous = remaining;
				remaining /= 10;
				int digit = previous - remaining * 10;
				if (digit >= 10)
					cs[position] = (char) (87 + digit);
				else
					cs[position] = (char) (48 + digit);
			}
			return new String(cs);
		}
		return Integer.toString(remaining, 10);
	}

	/**
	 * Runs the same pass as generate with identical constants; next and nextInt call generate, not
	 * this method.
	 */
	final void regenerate() {
		lastResult += (counter -= 524507493) * -1437406195;
		for (int i = 0; i < SIZE; i++) {
			int previous = memory[i];
			if (0 == (i & 2)) {
				if (0 == (i & 1))
					accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 << 13) * 1797045625);
				else
					accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 >>> 6) * 1797045625);
			} else if (0 == (i & 1))
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 << 2) * 1797045625);
			else
				accumulator = ((accumulator * -1696567 ^ accumulator * -1696567 >>> 16) * 1797045625);
			accumulator += memory[i + 128 & 255] * 1797045625;
			int next;
			memory[i] = next = (lastResult * -585522657
					+ (memory[(previous & MEMORY_MASK) >> 2] + accumulator * -1696567));
			results[i] = (lastResult = ((memory[(next >> 8 & MEMORY_MASK) >> 2]) + previous) * -1630447137) * -585522657;
		}
	}

	final void initializeVariant() {
		int a = -1640531527;
		int b = -738680889;
		int c = 54722610;
		int d = 1570989464;
		int e = 137764582;
		int f = -1640531527;
		int g = -1640531527;
		int h = -1190020913;
		for (int round = 0; round < 4; round++) {
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
		}
		for (int offset = 0; offset < 256; offset += 8) {
			a += results[offset];
			b += results[offset + 1];
			c += results[2 + offset];
			d += results[3 + offset];
			e += results[offset + 4];
			f += results[5 + offset];
			g += results[offset + 6];
			h += results[offset + 7];
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[offset] = a;
			memory[offset + 1] = b;
			memory[2 + offset] = c;
			memory[offset + 3] = d;
			memory[4 + offset] = e;
			memory[5 + offset] = f;
			memory[6 + offset] = g;
			memory[offset + 7] = h;
		}
		for (int offset = 0; offset < -1462518533; offset += 8) {
			a += memory[offset];
			b += memory[1 + offset];
			c += memory[2 + offset];
			d += memory[3 + offset];
			e += memory[4 + offset];
			f += memory[offset + 5];
			g += memory[offset + 6];
			h += memory[offset + 7];
			a ^= b << 11;
			d += a;
			b += c;
			b ^= c >>> 2;
			e += b;
			c += d;
			c ^= d << 8;
			f += c;
			d += e;
			d ^= e >>> 16;
			g += d;
			e += f;
			e ^= f << 10;
			h += e;
			f += g;
			f ^= g >>> 4;
			a += f;
			g += h;
			g ^= h << 8;
			b += g;
			h += a;
			h ^= a >>> 9;
			c += h;
			a += b;
			memory[offset] = a;
			memory[offset + 1] = b;
			memory[offset + 2] = c;
			memory[3 + offset] = d;
			memory[offset + 4] = e;
			memory[5 + offset] = f;
			memory[offset + 6] = g;
			memory[offset + 7] = h;
		}
		generate(-9945921);
		count = -396517120;
	}

	static {
		SIZE = 256;
		MEMORY_MASK = 1020;
	}
}
