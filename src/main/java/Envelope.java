/**
 * Piecewise linear curve for the tone synthesiser. Each segment gives a position (a 16-bit
 * fraction of the whole length) and the 16-bit level reached there; nextValue walks the curve one
 * step per call. start, end and waveform belong to the oscillator the curve drives.
 */
public class Envelope {

	int segmentCount = 2;
	int[] durations = new int[]{0, 65535};
	int[] levels = new int[]{0, 65535};
	int start;
	int end;
	int waveform;
	int threshold;
	int segment;
	int step;
	int amplitude;
	int ticks;

	final void decode(ByteReader reader) {
		this.waveform = reader.readUnsignedByte(-1609879035);
		this.start = reader.readInt(1467270336);
		this.end = reader.readInt(1467270336);
		this.decodeSegments(reader);
	}

	final void decodeSegments(ByteReader reader) {
		this.segmentCount = reader.readUnsignedByte(-1609879035);
		this.durations = new int[this.segmentCount];
		this.levels = new int[this.segmentCount];
		for (int i = 0; i < this.segmentCount; ++i) {
			this.durations[i] = reader.readUnsignedShort(-1924694122);
			this.levels[i] = reader.readUnsignedShort(-1924694122);
		}
	}

	final void reset() {
		this.threshold = 0;
		this.segment = 0;
		this.step = 0;
		this.amplitude = 0;
		this.ticks = 0;
	}

	/**
	 * Returns the level (0 to 65535) for the next of length steps.
	 */
	final int nextValue(int length) {
		if (this.ticks >= this.threshold) {
			this.amplitude = this.levels[this.segment++] << 15;
			if (this.segment >= this.segmentCount) {
				this.segment = this.segmentCount - 1;
			}
			this.threshold = (int) ((double) this.durations[this.segment] / 65536.0D * (double) length);
			if (this.threshold > this.ticks) {
				this.step = ((this.levels[this.segment] << 15) - this.amplitude) / (this.threshold - this.ticks);
			}
		}
		this.amplitude += this.step;
		++this.ticks;
		return this.amplitude - this.step >> 15;
	}
}
