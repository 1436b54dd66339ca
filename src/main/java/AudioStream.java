public abstract class AudioStream extends Node2 {

	int sampleCount;
	Node2 sourceBuffer;
	AudioStream nextStage;
	volatile boolean directMode = true;

	protected abstract AudioStream getFallback();
	protected abstract AudioStream getLeftInput();
	protected abstract AudioStream getRightInput();
	protected abstract AudioStream getSibling();
	protected abstract AudioStream getNext();
	protected abstract AudioStream getPrevious();
	protected abstract int getMode();
	protected abstract int getWidth();
	protected abstract int getDepth();
	protected abstract int getRowStride();
	protected abstract int getLatency();

	protected abstract void setLevel(int level);
	protected abstract void setSpeed(int speed);

	protected abstract void mixSamples(int[] buffer, int start, int count);
	protected abstract void readSamples(int[] buffer, int start, int count);
	protected abstract void fillSilence(int count);
	protected abstract void writeSamples(int[] buffer, int start, int count);

	final void writeSamplesOrFill(int[] buffer, int start, int count) {
		if(!this.directMode) {
			this.fillSilence(count);
		} else {
			this.writeSamples(buffer, start, count);
		}
	}

	final void writeSamplesOrFillInv(int[] buffer, int start, int count) {
		if(this.directMode) {
			this.writeSamples(buffer, start, count);
		} else {
			this.fillSilence(count);
		}
	}

	final void writeSamplesOrFillAlt(int[] buffer, int start, int count) {
		if(this.directMode) {
			this.writeSamples(buffer, start, count);
		} else {
			this.fillSilence(count);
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
