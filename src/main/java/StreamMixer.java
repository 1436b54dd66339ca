/**
 * Sums any number of PCM streams into one. Streams stay until removed, or until they finish and
 * unlink themselves.
 */
public class StreamMixer extends AudioStream {

	LinkedQueue streams = new LinkedQueue();

	public synchronized void addSink(AudioStream stream) {
		this.streams.addLast(stream);
	}

	public synchronized void remove(AudioStream stream) {
		stream.unlink();
	}

	protected AudioStream firstChild() {
		return (AudioStream) this.streams.takeFirst();
	}

	protected AudioStream nextChild() {
		return (AudioStream) this.streams.nextNode();
	}

	protected int mixCost() {
		return 0;
	}

	/**
	 * Each stream mixes into buffer when active and only moves on otherwise.
	 */
	public synchronized void writeSamples(int[] buffer, int start, int count) {
		for (AudioStream stream = (AudioStream) this.streams.takeFirst(); stream != null; stream = (AudioStream) this.streams.nextNode()) {
			stream.writeSamplesOrFill(buffer, start, count);
		}
	}

	public synchronized void skipSamplesAll(int count) {
		for (AudioStream stream = (AudioStream) this.streams.takeFirst(); stream != null; stream = (AudioStream) this.streams.nextNode()) {
			stream.advanceBy(count);
		}
	}

	protected void mixInto(int[] buffer, int start, int count) {
		this.writeSamples(buffer, start, count);
	}

	protected void advanceBy(int count) {
		this.skipSamplesAll(count);
	}
}
