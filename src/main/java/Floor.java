/**
 * Vorbis floor of type 1: a curve of line segments through points whose heights come with each
 * packet. The setup is read from VorbisDecoder's bit stream, so the read order fixes the layout.
 * isActive reads one packet's points; synthesize then scales the spectrum by the curve.
 */
public class Floor {

	static final int[] RANGES = new int[]{256, 128, 86, 64};
	static float[] inverseDb;
	int[] partitionClasses;
	int[] classDimensions;
	int[] classSubclasses;
	int[] classMasterBooks;
	int[][] subclassBooks;
	int multiplier;
	int[] xList;
	int[] yList;
	boolean[] stepFlags;

	Floor() {
		VorbisDecoder.readBits(16);
		int partitions = VorbisDecoder.readBits(5);
		this.partitionClasses = new int[partitions];
		int maxClass = -1;
		for (int p = 0; p < partitions; ++p) {
			this.partitionClasses[p] = VorbisDecoder.readBits(4);
			if (this.partitionClasses[p] > maxClass) {
				maxClass = this.partitionClasses[p];
			}
		}
		this.classDimensions = new int[maxClass + 1];
		this.classSubclasses = new int[maxClass + 1];
		this.classMasterBooks = new int[maxClass + 1];
		this.subclassBooks = new int[maxClass + 1][];
		for (int c = 0; c <= maxClass; ++c) {
			this.classDimensions[c] = VorbisDecoder.readBits(3) + 1;
			this.classSubclasses[c] = VorbisDecoder.readBits(2);
			if (this.classSubclasses[c] != 0) {
				this.classMasterBooks[c] = VorbisDecoder.readBits(8);
			}
			this.subclassBooks[c] = new int[1 << this.classSubclasses[c]];
			for (int j = 0; j < this.subclassBooks[c].length; ++j) {
				this.subclassBooks[c][j] = VorbisDecoder.readBits(8) - 1;
			}
		}
		this.multiplier = VorbisDecoder.readBits(2) + 1;
		int rangeBits = VorbisDecoder.readBits(4);
		int count = 2;
		for (int p = 0; p < partitions; ++p) {
			count += this.classDimensions[this.partitionClasses[p]];
		}
		this.xList = new int[count];
		this.xList[1] = 1 << rangeBits;
		int n = 2;
		for (int p = 0; p < partitions; ++p) {
			for (int j = 0; j < this.classDimensions[this.partitionClasses[p]]; ++j) {
				this.xList[n++] = VorbisDecoder.readBits(rangeBits);
			}
		}
		this.yList = new int[count];
		this.stepFlags = new boolean[count];
		if (inverseDb == null) {
			inverseDb = new float[256];
			for (int i = 0; i < 256; ++i) {
				inverseDb[i] = (float) Math.pow(1.0649863E-7D, (double) (255 - i) / 255.0D);
			}
		}
	}

	/**
	 * Reads this packet's point heights; false means the channel is unused in this packet.
	 */
	boolean isActive() {
		if (VorbisDecoder.readBit() == 0) {
			return false;
		}
		int range = RANGES[this.multiplier - 1];
		int bits = IntMath.bitLength(range - 1);
		this.yList[0] = VorbisDecoder.readBits(bits);
		this.yList[1] = VorbisDecoder.readBits(bits);
		int offset = 2;
		for (int p = 0; p < this.partitionClasses.length; ++p) {
			int c = this.partitionClasses[p];
			int subBits = this.classSubclasses[c];
			int subMask = (1 << subBits) - 1;
			int selector = 0;
			if (subBits > 0) {
				selector = VorbisDecoder.codebooks[this.classMasterBooks[c]].readEntry();
			}
			for (int j = 0; j < this.classDimensions[c]; ++j) {
				int book = this.subclassBooks[c][selector & subMask];
				selector >>>= subBits;
				this.yList[offset++] = book >= 0 ? VorbisDecoder.codebooks[book].readEntry() : 0;
			}
		}
		return true;
	}

	static int predict(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int ady = dy < 0 ? -dy : dy;
		int off = ady * (x - x0) / (x1 - x0);
		return dy < 0 ? y0 - off : y0 + off;
	}

	/**
	 * Turns the read heights into curve points and multiplies the first n spectrum values by the
	 * curve.
	 */
	void synthesize(float[] spectrum, int n) {
		int count = this.xList.length;
		int range = RANGES[this.multiplier - 1];
		int[] y = new int[count];
		this.stepFlags[0] = this.stepFlags[1] = true;
		y[0] = this.yList[0];
		y[1] = this.yList[1];
		for (int i = 2; i < count; ++i) {
			int low = 0;
			int high = 1;
			int lowX = this.xList[0];
			int highX = this.xList[1];
			for (int j = 0; j < i; ++j) {
				int x = this.xList[j];
				if (x > lowX && x < this.xList[i]) {
					low = j;
					lowX = x;
				}
				if (x < highX && x > this.xList[i]) {
					high = j;
					highX = x;
				}
			}
			int predicted = predict(lowX, y[low], highX, y[high], this.xList[i]);
			int value = this.yList[i];
			int highRoom = range - predicted;
			int room = (highRoom < predicted ? highRoom : predicted) << 1;
			if (value == 0) {
				this.stepFlags[i] = false;
				y[i] = predicted;
			} else {
				this.stepFlags[low] = this.stepFlags[high] = this.stepFlags[i] = true;
				if (value >= room) {
					y[i] = highRoom > predicted ? value - predicted + predicted : predicted - value + highRoom - 1;
				} else {
					y[i] = (value & 1) != 0 ? predicted - (value + 1 >> 1) : predicted + (value >> 1);
				}
			}
		}
		int[] order = new int[count];
		for (int i = 0; i < count; ++i) {
			order[i] = i;
		}
		for (int i = 1; i < count; ++i) {
			int k = order[i];
			int j = i - 1;
			while (j >= 0 && this.xList[order[j]] > this.xList[k]) {
				order[j + 1] = order[j];
				--j;
			}
			order[j + 1] = k;
		}
		int lx = 0;
		int ly = y[order[0]] * this.multiplier;
		for (int i = 1; i < count; ++i) {
			int k = order[i];
			if (this.stepFlags[k]) {
				int hx = this.xList[k];
				int hy = y[k] * this.multiplier;
				if (lx < n) {
					this.line(lx, ly, hx, hy, spectrum, n);
				}
				lx = hx;
				ly = hy;
			}
		}
		for (int x = lx; x < n; ++x) {
			spectrum[x] *= inverseDb[ly < 0 ? 0 : ly > 255 ? 255 : ly];
		}
	}

	void line(int x0, int y0, int x1, int y1, float[] spectrum, int n) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int ady = dy < 0 ? -dy : dy;
		int base = dy / adx;
		int sy = dy < 0 ? base - 1 : base + 1;
		ady -= (base < 0 ? -base : base) * adx;
		int y = y0;
		int err = 0;
		int end = x1 < n ? x1 : n;
		for (int x = x0; x < end; ++x) {
			spectrum[x] *= inverseDb[y < 0 ? 0 : y > 255 ? 255 : y];
			err += ady;
			if (err >= adx) {
				err -= adx;
				y += sy;
			} else {
				y += base;
			}
		}
	}
}
