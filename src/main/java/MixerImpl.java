import java.awt.Component;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Audio output through the machine's sound line: 16-bit signed little-endian PCM at the
 * configured rate, mono or stereo. A line that cannot be opened throws, so create falls back to
 * the next output.
 */
public class MixerImpl extends Config {

	AudioFormat format;
	SourceDataLine line;
	int lineFrames;
	byte[] bytes;

	void prepare(Component component) {
		this.format = new AudioFormat((float) (sampleRate * -46901051), 16, stereo ? 2 : 1, true, false);
		this.bytes = new byte[256 << (stereo ? 2 : 1)];
	}

	/**
	 * Opens the line with room for size frames.
	 */
	void writeFrame(int size) throws LineUnavailableException {
		int frameBytes = stereo ? 4 : 2;
		SourceDataLine opened = (SourceDataLine) javax.sound.sampled.AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, size * frameBytes));
		opened.open(this.format, size * frameBytes);
		opened.start();
		this.line = opened;
		this.lineFrames = size;
	}

	/**
	 * Frames written to the line and not yet played.
	 */
	int getPosition() {
		return this.lineFrames - this.line.available() / (stereo ? 4 : 2);
	}

	/**
	 * Writes one 256-frame block; the 24-bit mix values are cut to 16 bits.
	 */
	void writeBlock() {
		int count = 256 << (stereo ? 1 : 0);
		for (int i = 0; i < count; ++i) {
			int value = this.buffer[i] >> 8;
			if ((value + 32768 & -65536) != 0) {
				value = value >> 31 ^ 32767;
			}
			this.bytes[i << 1] = (byte) value;
			this.bytes[(i << 1) + 1] = (byte) (value >> 8);
		}
		this.line.write(this.bytes, 0, count << 1);
	}

	void update() {
		this.line.flush();
	}

	void discard() {
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}
}
