/**
 * Abstract stage in a sample-mixing chain: subclasses supply child iteration, a mix cost, and two
 * ways to handle a block of samples. The final write methods call mixInto when directMode is set
 * and advanceBy otherwise, so a stage can go silent while its position keeps moving.
 */
public abstract class AudioStream extends Node2 {

	int sampleCount;
	DecodedAudio sourceBuffer;
	AudioStream nextStage;
	/**
	 * Volatile so that a change made on another thread is seen by the next write call; true by
	 * default.
	 */
	volatile boolean directMode = true;
	/**
	 * Map file group of each region listed by the last region load.
	 */
	static int[] mapFileIds;

	protected abstract AudioStream firstChild();
	protected abstract AudioStream nextChild();
	protected abstract int mixCost();

	protected abstract void mixInto(int[] buffer, int start, int count);
	protected abstract void advanceBy(int count);

	final void writeSamplesOrFill(int[] buffer, int start, int count) {
		if(!this.directMode) {
			this.advanceBy(count);
		} else {
			this.mixInto(buffer, start, count);
		}
	}

	final void writeSamplesOrFillInv(int[] buffer, int start, int count) {
		if(this.directMode) {
			this.mixInto(buffer, start, count);
		} else {
			this.advanceBy(count);
		}
	}

	final void writeSamplesOrFillAlt(int[] buffer, int start, int count) {
		if(this.directMode) {
			this.mixInto(buffer, start, count);
		} else {
			this.advanceBy(count);
		}
	}

	int getDefaultLevel() {
		return 255;
	}

	int getAlphaLimit() {
		return 255;
	}

	int getMaxLevel() {
		return 255;
	}

	int getSentinelCode() {
		return -2054980491;
	}

	protected AudioStream() {
	}

}
