/**
 * Holds a byte array with a key and two positions, cursor and anchor, and rescales all of them
 * through a Resampler. Each codec method replaces data with the resampled array, scales key with
 * scaleInput and both positions with scaleOutputPadded, then returns the same instance so calls
 * can be chained.
 */
public class DecodedAudio extends Node2 {

	public int cursor;
	public boolean enabled;
	int anchor;
	public byte[] data;
	public int key;
	int usage;


	public DecodedAudio codecPrimary(Resampler resampler) {
		this.data = resampler.resample(this.data, 26645761);
		this.key = resampler.scaleInput(this.key, -766242149);
		// Equal positions are scaled once and both take the result, so they stay equal.
		if(this.cursor == this.anchor) {
			this.cursor = this.anchor = resampler.scaleOutputPadded(this.cursor, 283598556);
		} else {
			this.cursor = resampler.scaleOutputPadded(this.cursor, -1580695573);
			this.anchor = resampler.scaleOutputPadded(this.anchor, 869238288);
			// Positions that were distinct but scale to the same value are pulled apart by one:
			// cursor 10 and anchor 11 both mapping to 20 leave cursor 19 and anchor 20.
			if(this.cursor == this.anchor) {
				--this.cursor;
			}
		}

		return this;
	}

	/**
	 * Same steps as codecPrimary; only the second arguments passed to the resampler differ.
	 */
	public DecodedAudio codecSecondary(Resampler resampler) {
		this.data = resampler.resample(this.data, 574582029);
		this.key = resampler.scaleInput(this.key, 1937040816);
		if(this.cursor == this.anchor) {
			this.cursor = this.anchor = resampler.scaleOutputPadded(this.cursor, -1924970464);
		} else {
			this.cursor = resampler.scaleOutputPadded(this.cursor, 878383330);
			this.anchor = resampler.scaleOutputPadded(this.anchor, 2095251910);
			if(this.cursor == this.anchor) {
				--this.cursor;
			}
		}

		return this;
	}

	/**
	 * Identical in steps to codecPrimary.
	 */
	public DecodedAudio codecTertiary(Resampler resampler) {
		this.data = resampler.resample(this.data, -380546081);
		this.key = resampler.scaleInput(this.key, -408282261);
		if(this.cursor == this.anchor) {
			this.cursor = this.anchor = resampler.scaleOutputPadded(this.cursor, 489942838);
		} else {
			this.cursor = resampler.scaleOutputPadded(this.cursor, 782754460);
			this.anchor = resampler.scaleOutputPadded(this.anchor, -702047432);
			if(this.cursor == this.anchor) {
				--this.cursor;
			}
		}

		return this;
	}

	/**
	 * Identical in steps to codecPrimary.
	 */
	public DecodedAudio codecQuaternary(Resampler resampler) {
		this.data = resampler.resample(this.data, -9739328);
		this.key = resampler.scaleInput(this.key, -1796296731);
		if(this.cursor == this.anchor) {
			this.cursor = this.anchor = resampler.scaleOutputPadded(this.cursor, 2020400115);
		} else {
			this.cursor = resampler.scaleOutputPadded(this.cursor, -1225895625);
			this.anchor = resampler.scaleOutputPadded(this.anchor, 1909169927);
			if(this.cursor == this.anchor) {
				--this.cursor;
			}
		}

		return this;
	}

	DecodedAudio(int key, byte[] data, int cursor, int anchor) {
		this.key = key;
		this.data = data;
		this.cursor = cursor;
		this.anchor = anchor;
	}

	/**
	 * Also sets enabled, which the four-argument constructor leaves false.
	 */
	DecodedAudio(int key, byte[] data, int cursor, int anchor, boolean enabled) {
		this.key = key;
		this.data = data;
		this.cursor = cursor;
		this.anchor = anchor;
		this.enabled = enabled;
	}

}
