public abstract class WorldState {

	static int lastIndex;

	static final int CONSTANT_7680 = 7680;

	public static final int CONSTANT_133 = 133;

	public static final int CONSTANT_88 = 88;

	static int lastOffset;

	// Share of the remaining angle the camera turns by each step, in thousandths.
	static int lastError;

	// Component whose pending request is answered next (with client.pendingId as the child).
	static int worldId;

	public abstract void resetHistory(byte i);

	public abstract void clearTimings();

	/**
	 * If the throwable is already a ClassLoaderUtil, the text goes onto its message and the same
	 * object comes back, so context builds up without nesting wrappers.
	 */
	public static ClassLoaderUtil wrapException(Throwable throwable, String string) {
		ClassLoaderUtil wrapped;
		if (throwable instanceof ClassLoaderUtil) {
			wrapped = (ClassLoaderUtil) throwable;
			wrapped.message = wrapped.message + ' ' + string;
		} else
			wrapped = new ClassLoaderUtil(throwable, string);
		return wrapped;
	}

	abstract int updateWindow(int i, int j);

	abstract int updateWindowFast(int i, int j);

	public abstract void clearBuffer();

	abstract int updateWindowSlow(int i, int j);

	abstract int updateWindowMedium(int i, int j);

	abstract int adjustWindow(int i, int j, int k);

	public abstract void clearSamples();

	public abstract void clearCounters();

	WorldState() {
	}
}
