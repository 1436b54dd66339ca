/**
 * Pole/zero filter of the tone synthesiser. Direction 0 holds the feed-forward pairs (zeros),
 * direction 1 the feedback pairs (poles). Each pair has a frequency (octaves above 32.7 Hz, in
 * 1/8192) and a magnitude (dB, in 1/65536) at the start and at the end of the sound; the filter
 * envelope moves between the two. computeCoefficients leaves 16.16 coefficients in the statics.
 */
public class IirFilter {

	static float[][] floatCoefficients = new float[2][8];
	static int[][] coefficients = new int[2][8];
	static float forwardGain;
	static int gain;
	int[] pairCounts = new int[2];
	int[][][] frequencies = new int[2][2][4];
	int[][][] magnitudes = new int[2][2][4];
	int[] unity = new int[2];

	float magnitude(int direction, int pair, float t) {
		float db = (float) this.magnitudes[direction][0][pair] + t * (float) (this.magnitudes[direction][1][pair] - this.magnitudes[direction][0][pair]);
		db *= 0.0015258789F;
		return 1.0F - (float) Math.pow(10.0D, (double) (-db / 20.0F));
	}

	float angle(int direction, int pair, float t) {
		float octaves = (float) this.frequencies[direction][0][pair] + t * (float) (this.frequencies[direction][1][pair] - this.frequencies[direction][0][pair]);
		octaves *= 1.2207031E-4F;
		return 32.703197F * (float) Math.pow(2.0D, (double) octaves) * 3.1415927F / 11025.0F;
	}

	/**
	 * Builds the polynomial of one direction at position t (0 to 1) and returns its order.
	 */
	int computeCoefficients(int direction, float t) {
		if (direction == 0) {
			float db = (float) this.unity[0] + (float) (this.unity[1] - this.unity[0]) * t;
			db *= 0.0030517578F;
			forwardGain = (float) Math.pow(0.1D, (double) (db / 20.0F));
			gain = (int) (forwardGain * 65536.0F);
		}
		int pairs = this.pairCounts[direction];
		if (pairs == 0) {
			return 0;
		}
		float[] c = floatCoefficients[direction];
		float r = this.magnitude(direction, 0, t);
		c[0] = -2.0F * r * (float) Math.cos((double) this.angle(direction, 0, t));
		c[1] = r * r;
		for (int pair = 1; pair < pairs; ++pair) {
			r = this.magnitude(direction, pair, t);
			float a = -2.0F * r * (float) Math.cos((double) this.angle(direction, pair, t));
			float b = r * r;
			c[pair * 2 + 1] = c[pair * 2 - 1] * b;
			c[pair * 2] = c[pair * 2 - 1] * a + c[pair * 2 - 2] * b;
			for (int k = pair * 2 - 1; k >= 2; --k) {
				c[k] += c[k - 1] * a + c[k - 2] * b;
			}
			c[1] += c[0] * a + b;
			c[0] += a;
		}
		if (direction == 0) {
			for (int k = 0; k < pairs * 2; ++k) {
				c[k] *= forwardGain;
			}
		}
		for (int k = 0; k < pairs * 2; ++k) {
			coefficients[direction][k] = (int) (c[k] * 65536.0F);
		}
		return pairs * 2;
	}

	/**
	 * Reads the pair counts, the unity gains and the pairs; end values not flagged in the
	 * migration mask repeat the start values. The envelope's segments follow only when something
	 * moves.
	 */
	final void decode(ByteReader reader, Envelope envelope) {
		int counts = reader.readUnsignedByte(-1609879035);
		this.pairCounts[0] = counts >> 4;
		this.pairCounts[1] = counts & 15;
		if (counts == 0) {
			this.unity[0] = this.unity[1] = 0;
			return;
		}
		this.unity[0] = reader.readUnsignedShort(-1924694122);
		this.unity[1] = reader.readUnsignedShort(-1924694122);
		int migrated = reader.readUnsignedByte(-1609879035);
		for (int direction = 0; direction < 2; ++direction) {
			for (int pair = 0; pair < this.pairCounts[direction]; ++pair) {
				this.frequencies[direction][0][pair] = reader.readUnsignedShort(-1924694122);
				this.magnitudes[direction][0][pair] = reader.readUnsignedShort(-1924694122);
			}
		}
		for (int direction = 0; direction < 2; ++direction) {
			for (int pair = 0; pair < this.pairCounts[direction]; ++pair) {
				if ((migrated & 1 << direction * 4 << pair) != 0) {
					this.frequencies[direction][1][pair] = reader.readUnsignedShort(-1924694122);
					this.magnitudes[direction][1][pair] = reader.readUnsignedShort(-1924694122);
				} else {
					this.frequencies[direction][1][pair] = this.frequencies[direction][0][pair];
					this.magnitudes[direction][1][pair] = this.magnitudes[direction][0][pair];
				}
			}
		}
		if (migrated != 0 || this.unity[1] != this.unity[0]) {
			envelope.decodeSegments(reader);
		}
	}
}
