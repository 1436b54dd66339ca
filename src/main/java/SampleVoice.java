/**
 * Plays one decoded sample as a PCM stream. Positions and rates are in 1/256 of a sample, so a
 * rate of 256 plays the sample at its own speed. Volume is in the music player's unit, where 65536
 * is full scale (the sound effect calls give 0 to 256 and are scaled up), and pan runs from 0
 * (left) to 16384 (right). Gains move linearly over a glide, and a glide started by stopWithRamp
 * ends the voice.
 */
public class SampleVoice extends AudioStream {

	DecodedAudio sound;
	int position;
	int rate;
	int volume;
	int pan;
	int loops;
	int loopStart;
	int loopEnd;
	int leftGain;
	int rightGain;
	int leftStep;
	int rightStep;
	int glideSteps;
	boolean stopping;
	boolean finished;

	SampleVoice(DecodedAudio sound, int rate, int volume, int pan) {
		this.sound = sound;
		this.sourceBuffer = sound;
		this.rate = rate;
		this.loopStart = sound.cursor;
		this.loopEnd = sound.anchor;
		this.setGains(volume, pan);
	}

	static SampleVoice create(DecodedAudio sound, int rate, int volume, int pan) {
		return new SampleVoice(sound, rate, volume, pan);
	}

	/**
	 * ratePercent 100 plays the sample at its own rate on the output.
	 */
	static SampleVoice createVoiceScaled(DecodedAudio sound, int ratePercent, int volume) {
		int rate = (int) ((long) sound.key * 256L * ratePercent / (100L * (Config.sampleRate * -46901051)));
		return new SampleVoice(sound, rate, volume << 8, 8192);
	}

	int getRate() {
		return this.rate < 0 ? -this.rate : this.rate;
	}

	int getTargetRate() {
		return this.volume;
	}

	int getBalance() {
		return this.pan;
	}

	void setRate(int rate) {
		this.rate = this.rate < 0 ? -rate : rate;
	}

	/**
	 * -1 loops for ever, 0 plays once, n repeats the loop n more times. A sample without a loop
	 * range loops as a whole.
	 */
	void setLoopCount(int loops) {
		this.loops = loops;
		if (loops != 0 && this.loopStart >= this.loopEnd) {
			this.loopStart = 0;
			this.loopEnd = this.sound.data.length;
		}
	}

	void setSamplePos(int position) {
		int limit = (this.sound.data.length << 8) - 1;
		this.position = position < 0 ? 0 : position > limit ? limit : position;
	}

	void setInvertAlt(boolean reversed) {
		if (reversed != this.rate < 0) {
			this.rate = -this.rate;
		}
	}

	/**
	 * Sets the volume at once and drops any glide in progress.
	 */
	void setPitchShifted(int volume) {
		this.glideSteps = 0;
		this.stopping = false;
		this.setGains(volume << 8, this.pan);
	}

	void startGlide(int steps, int volume, int pan) {
		if (steps <= 0) {
			this.glideSteps = 0;
			this.stopping = false;
			this.setGains(volume, pan);
			return;
		}
		this.volume = volume;
		this.pan = pan;
		int left = this.leftTarget();
		int right = this.rightTarget();
		this.leftStep = (left - this.leftGain) / steps;
		this.rightStep = (right - this.rightGain) / steps;
		this.glideSteps = steps;
		this.stopping = false;
	}

	void glideTo(int steps, int volume) {
		this.startGlide(steps, volume, this.pan);
	}

	/**
	 * Fades to silence over steps output samples; the voice is finished once the fade ends.
	 */
	void stopWithRamp(int steps) {
		if (steps <= 0 || this.leftGain == 0 && this.rightGain == 0) {
			this.finish();
			return;
		}
		this.volume = 0;
		this.leftStep = -this.leftGain / steps;
		this.rightStep = -this.rightGain / steps;
		this.glideSteps = steps;
		this.stopping = true;
	}

	boolean isGliding() {
		return !this.finished && this.glideSteps > 0;
	}

	boolean isFinished() {
		return this.finished;
	}

	protected AudioStream firstChild() {
		return null;
	}

	protected AudioStream nextChild() {
		return null;
	}

	protected int mixCost() {
		return this.finished || this.leftGain == 0 && this.rightGain == 0 && this.glideSteps == 0 ? 0 : 1;
	}

	protected synchronized void mixInto(int[] buffer, int start, int count) {
		this.render(buffer, start, count);
	}

	protected synchronized void advanceBy(int count) {
		this.render(null, 0, count);
	}

	int leftTarget() {
		return Config.stereo ? (int) ((long) this.volume * (16384 - this.pan) >> 1) : this.volume << 12;
	}

	int rightTarget() {
		return Config.stereo ? (int) ((long) this.volume * this.pan >> 1) : 0;
	}

	void setGains(int volume, int pan) {
		this.volume = volume;
		this.pan = pan;
		this.leftGain = this.leftTarget();
		this.rightGain = this.rightTarget();
	}

	void finish() {
		this.finished = true;
		this.glideSteps = 0;
		this.unlink();
	}

	/**
	 * Adds count output samples to buffer, or only moves on when buffer is null. Gains are held
	 * with 12 fraction bits; a 16-bit sample times a full-scale gain of 65536, shifted right by 8, gives
	 * a 24-bit output value.
	 */
	void render(int[] buffer, int start, int count) {
		byte[] data = this.sound.data;
		int length = data.length << 8;
		boolean stereo = Config.stereo;
		if (data.length == 0) {
			this.finish();
			return;
		}
		for (int n = 0; n < count && !this.finished; n++) {
			if (buffer != null) {
				int i = this.position >> 8;
				int s = data[i] << 8;
				if (i + 1 < data.length) {
					s += (data[i + 1] - data[i]) * (this.position & 255);
				}
				if (stereo) {
					buffer[start + n << 1] += (int) ((long) s * (this.leftGain >> 12) >> 8);
					buffer[(start + n << 1) + 1] += (int) ((long) s * (this.rightGain >> 12) >> 8);
				} else {
					buffer[start + n] += (int) ((long) s * (this.leftGain >> 12) >> 8);
				}
			}
			if (this.glideSteps > 0) {
				this.leftGain += this.leftStep;
				this.rightGain += this.rightStep;
				if (--this.glideSteps == 0) {
					if (this.stopping) {
						this.finish();
						return;
					}
					this.leftGain = this.leftTarget();
					this.rightGain = this.rightTarget();
				}
			}
			this.position += this.rate;
			boolean looping = this.loops != 0 && this.loopStart < this.loopEnd;
			if (this.rate >= 0) {
				int end = looping ? this.loopEnd << 8 : length;
				if (this.position >= end) {
					if (!looping) {
						this.finish();
					} else if (this.sound.enabled) {
						this.position = end + end - 1 - this.position;
						this.rate = -this.rate;
					} else {
						this.position -= this.loopEnd - this.loopStart << 8;
						if (this.loops > 0) {
							--this.loops;
						}
					}
				}
			} else {
				int begin = looping ? this.loopStart << 8 : 0;
				if (this.position < begin) {
					if (!looping) {
						this.finish();
					} else if (this.sound.enabled) {
						this.position = begin + begin - this.position;
						this.rate = -this.rate;
						if (this.loops > 0) {
							--this.loops;
						}
					} else {
						this.position += this.loopEnd - this.loopStart << 8;
						if (this.loops > 0) {
							--this.loops;
						}
					}
				}
			}
			if (!this.finished && (this.position < 0 || this.position >= length)) {
				this.finish();
			}
		}
	}
}
