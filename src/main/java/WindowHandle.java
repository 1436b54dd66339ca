/*
 * Forwards calls for one numbered handle to a ComponentHandler obtained from a RequestWorker, so
 * each method is a single delegation tagged with handleId. The handler is static and each
 * constructor call replaces it, so all instances share the handler from the most recently created
 * one. Component methods pass the inherited sampleRate and stereo fields.
 */
import java.awt.Component;

public class WindowHandle extends Config {

	static ComponentHandler bridge;
	int handleId;

	void discard() {
		bridge.setPosition(handleId, -1077017058);
	}

	void prepare(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -90);
	}

	void flush() {
		bridge.setFlag(handleId, (byte) 0);
	}

	void writeFrame(final int size) throws Exception {
		// Sizes above 32768 are rejected before anything reaches the handler, while zero and
		// negative sizes pass through.
		if (size > 32768) throw new IllegalArgumentException();
		bridge.sendPacket(handleId, size, (byte) 79);
	}

	void setup(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -62);
	}

	/**
	 * getLimit, getPosition and getWriteOffset make the same call and return the same count.
	 */
	int getLimit() {
		return bridge.getCount(handleId, 1489756403);
	}

	WindowHandle(final RequestWorker worker, final int id) {
		bridge = worker.getHandler(-1051150961);
		handleId = id;
	}

	void onDisplay(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -112);
	}

	void detach(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -81);
	}

	void resume() {
		bridge.setPosition(handleId, -1823725696);
	}

	int getPosition() {
		return bridge.getCount(handleId, 1489756403);
	}

	void attach(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -14);
	}

	void seek(final int size) throws Exception {
		if (size > 32768) throw new IllegalArgumentException();
		bridge.sendPacket(handleId, size, (byte) 12);
	}

	int getWriteOffset() {
		return bridge.getCount(handleId, 1489756403);
	}

	void writeBlock() {
		bridge.writeValues(handleId, buffer, (byte) 9);
	}

	void stop() {
		bridge.writeValues(handleId, buffer, (byte) 9);
	}

	void pause() {
		bridge.setPosition(handleId, 1108660748);
	}

	void update() {
		bridge.setFlag(handleId, (byte) 0);
	}

	void clearState() {
		bridge.setPosition(handleId, 821972583);
	}

	void attachTo(final Component component) throws Exception {
		bridge.layoutComponent(component, sampleRate * -46901051, stereo, (byte) -103);
	}

	void ping() {
		bridge.setFlag(handleId, (byte) 0);
	}

	void start() {
		bridge.setFlag(handleId, (byte) 0);
	}
}
