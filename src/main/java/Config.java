/*
 * Mixes a tree of AudioStream sources into 256-sample blocks and feeds them to an output device.
 * It also holds unrelated static helpers for actor facing, entry sorting, map-region loading, byte
 * conversion and player-name commands. The static create methods try MixerImpl, then WindowHandle,
 * then a bare Config, register the result in one of two slots of a shared controller, and size its
 * write buffer. The tick methods measure playback progress, grow the write size when the fill
 * target does not fit, and fill blocks through mixBuffer and writeBlock. Every two seconds they
 * retune the extra fill, or close the device for two seconds when nothing played, and close
 * unregisters the mixer and drops its buffer.
 */
import java.awt.Component;

public class Config {
	static final int CHANNEL_FLAG_A = 3;
	protected static int sampleRate;
	public static int maxVolume;
	public static boolean stereo;
	/**
	 * Width of the game frame's content area.
	 */
	static int maxCount;
	/**
	 * Same bound as the literal 16384 that the tick and create methods compare the write size
	 * against.
	 */
	static final int BUFFER_SIZE = 16384;
	/**
	 * One mixing block of 256 samples, doubled when stereo. It is null before create fills it and
	 * after close, and every tick returns at once while it is null.
	 */
	int[] buffer;
	AudioStream output;
	/**
	 * Cost limit for mixBuffer's queue pass: once the summed mixCost results reach it, no further
	 * streams are marked for direct mixing.
	 */
	int latency = 279813920;
	/**
	 * Time of the last mix from Resampler.monotonicMillis. mixBuffer refreshes it, and the
	 * catch-up loop in tick advances it when no mix has happened for over five seconds.
	 */
	long lastTickTime = Resampler.monotonicMillis((short) 255) * 9097749355702074551L;
	int writePos;
	/**
	 * Zero means no back-off. Otherwise tick skips all device work until the clock passes it, and
	 * failures set it two seconds ahead.
	 */
	long deadline = 0L;
	/**
	 * Extra fill added to bufferTarget. tick sets it to the smaller of the last two windows' peak
	 * progress, or trims it so the target fits the write size.
	 */
	int fillRemainder;
	/**
	 * Position left after the previous tick's fill; the next getPosition result is compared
	 * against it to measure how far playback moved.
	 */
	int readPos = 0;
	/**
	 * Largest progress step seen during the current two-second window; lastPending keeps the
	 * previous window's value.
	 */
	int pendingSamples = 0;
	int lastPending = 0;
	/**
	 * Base fill target, set from create's bufferSize after it is raised to at least 256.
	 */
	int bufferTarget;
	long nextTickTime;
	/**
	 * Set after the device is reopened or by a request method. The next two-second review then
	 * skips its idle and fill checks once and clears the flag.
	 */
	boolean needsRefill = true;
	static final int CHANNEL_COUNT = 2;
	static final int SIZE_LIMIT = 34;
	/**
	 * Eight singly linked queues chained through nextStage, one per level slot. Appends go through
	 * tails, and mixBuffer empties all of them before it returns.
	 */
	AudioStream[] heads = new AudioStream[8];
	AudioStream[] tails = new AudioStream[8];
	static SpriteRegistry controller;
	/**
	 * Samples left before mixBuffer reruns its queue pass. Each mix or skip subtracts the count,
	 * and the field is clamped so it never stays below zero.
	 */
	int budget = 0;

	/**
	 * Has an empty body in this class, like the other void device hooks below.
	 */
	void ping() throws Exception {
	}

	/**
	 * Synchronized like the tick methods, so the root stream cannot change while a tick is filling
	 * blocks; the byte argument is not read.
	 */
	public final synchronized void setOutput(AudioStream output, byte unused) {
		this.output = output;
	}

	/**
	 * Keeps the device topped up; amount is not read. Call it repeatedly, because state from one
	 * call (readPos, the window peaks, the back-off) steers the next.
	 */
	public final synchronized void tick(int amount) {
		if (null == buffer) {
			return;
		}
		// One clock read serves the back-off check, the review window and the catch-up loop.
		long now = Resampler.monotonicMillis((short) 255);
		try {
			// After a failure, this waits out the two-second back-off. It then reopens the device
			// with the current write size and marks it freshly filled.
			if (0L != deadline * 3377015987257929069L) {
				if (now < deadline * 3377015987257929069L) {
					return;
				}

				writeFrame(writePos * -1450371813);
				deadline = 0L;
				needsRefill = true;
			}

			// The drop from the last stored position is how far playback advanced since the
			// previous tick. Only the largest such drop in each window is kept.
			int pos = getPosition();
			if (readPos * -2020738743 - pos > pendingSamples * -686867523) {
				pendingSamples = (readPos * -2020738743 - pos) * 2096715669;
			}

			// The target is the base plus the learned extra. Clamping to 16128 leaves room for one
			// 256-sample block below 16384.
			int target = bufferTarget * 1177621975 + fillRemainder * -504629513;
			if (256 + target > 16384) {
				target = 16128;
			}

			// When target plus a block would not fit, the write size grows by a fixed step (with a
			// cap), the device is reopened and counting restarts from zero. If it still does not
			// fit, the target shrinks to the write size minus 256. fillRemainder is then set so
			// that bufferTarget plus fillRemainder equals that target.
			if (target + 256 > writePos * -1450371813) {
				writePos += 16010240;
				if (writePos * -1450371813 > 16384) {
					writePos = 256163840;
				}

				discard();
				writeFrame(writePos * -1450371813);
				pos = 0;
				needsRefill = true;
				if (256 + target > writePos * -1450371813) {
					target = writePos * -1450371813 - 256;
					fillRemainder = (target - bufferTarget * 1177621975) * 423996103;
				}
			}

			// Fills whole blocks until the position reaches the target, so the last block may
			// overshoot by up to 255. Going from 0 to a target of 600 writes three blocks and ends
			// at 768.
			for (; pos < target; pos += 256) {
				mixBuffer(buffer, 256);
				writeBlock();
			}

			// Every two seconds, two windows in a row with no playback progress close the device
			// and start a two-second back-off. Otherwise the extra fill becomes the smaller of the
			// two windows' peaks. A pending refill only skips this review once.
			if (now > 5791573765782046013L * nextTickTime) {
				if (!needsRefill) {
					if (pendingSamples * -686867523 == 0 && 0 == lastPending * -310890005) {
						discard();
						deadline = (now + 2000L) * 5919533943435633765L;
						return;
					}

					fillRemainder = Math.min(lastPending * -310890005, pendingSamples * -686867523) * 423996103;
					lastPending = pendingSamples * 1833875191;
				} else {
					needsRefill = false;
				}

				pendingSamples = 0;
				nextTickTime = -4157439246045939179L * (2000L + now);
			}

			// Stores the post-fill position for the next call's progress measurement.
			readPos = pos * -1637070599;
		} catch (Exception ex) {
			discard();
			deadline = 5919533943435633765L * (now + 2000L);
		}

		try {
			// A gap of more than 500 seconds is not replayed: now is pulled back to lastTickTime,
			// so the loop below does nothing.
			if (now > lastTickTime * 7275558122260947207L + 500000L) {
				now = 7275558122260947207L * lastTickTime;
			}

			// After more than five seconds without mixing, streams advance in 256-sample steps
			// without output until the lag is at most five seconds. Each step moves lastTickTime
			// by 256000 / sampleRate ms; at 44100 Hz, integer division gives 5 ms per step.
			while (now > 5000L + 7275558122260947207L * lastTickTime) {
				consume(256, 1705035456);
				lastTickTime += 256000 / (sampleRate * -46901051) * 9097749355702074551L;
			}
		} catch (Exception ex) {
			// On failure the catch-up is dropped by moving lastTickTime to now.
			lastTickTime = 9097749355702074551L * now;
		}

	}

	/**
	 * Recursively clears directMode and the source usage on a stream and on all of its
	 * descendants. This keeps marks and usage from the previous queue pass from carrying over.
	 */
	static final void resetNodes(AudioStream node) {
		node.directMode = false;
		if (node.sourceBuffer != null) {
			node.sourceBuffer.usage = 0;
		}

		for (AudioStream child = node.firstChild(); null != child; child = node.nextChild()) {
			resetNodes(child);
		}

	}

	void attach(Component component) throws Exception {
	}

	/**
	 * Frees this mixer's slot in the shared controller. The controller is told to stop only when
	 * both slots are empty, and the call then blocks, polling every 50 ms, until the controller is
	 * no longer running. buffer becomes null afterwards, so later ticks return at once.
	 */
	public final synchronized void close(int unused) {
		if (controller != null) {
			int free = 1;

			for (int slot = 0; slot < 2; ++slot) {
				if (this == controller.workers[slot]) {
					controller.workers[slot] = null;
				}

				if (null != controller.workers[slot]) {
					free = 0;
				}
			}

			if (free != 0) {
				controller.stopRequested = true;

				while (controller.running) {
					HttpDateFormat.sleepMillis(50L);
				}

				controller = null;
			}
		}

		discard();
		buffer = null;
	}

	void detach(Component component) throws Exception {
	}

	void flush() throws Exception {
	}

	/**
	 * create returns a bare instance only as its last fallback. That instance has no buffer, so
	 * every tick ignores it.
	 */
	Config() {
	}

	void prepare(Component component) throws Exception {
	}

	void setup(Component component) throws Exception {
	}

	void clearState() {
	}

	public final synchronized void setOutputStream2(AudioStream output) {
		this.output = output;
	}

	/**
	 * Hook called before reopening and on failures; it does nothing in this class.
	 */
	void discard() {
	}

	void update() throws Exception {
	}

	/**
	 * Clears the output array (count ints, doubled when stereo, passed to ArrayUtil.clear). It
	 * runs the level-queue pass only once the budget is used up, then has the root stream mix
	 * count samples in. The budget is refilled by sampleRate >> 4, so at 22050 Hz the pass reruns
	 * after about 1378 samples.
	 */
	final void mixBuffer(int[] samples, int count) {
		int length = count;
		if (stereo) {
			length <<= 1;
		}

		ArrayUtil.clear(samples, 0, length);
		budget -= count * 689867139;
		if (output != null && budget * 241945899 <= 0) {
			budget += (sampleRate * -46901051 >> 4) * 689867139;
			resetNodes(output);
			// The root is queued at its own default level. The slot is level >> 5, so a level of
			// 255 lands in slot 7.
			addNode(output, output.getDefaultLevel(), (byte) -22);
			int total = 0;
			// mask has one bit per slot that may still hold work. shift starts at the top slot, so
			// higher levels are visited first.
			int mask = 255;
			int shift = 7;

			// Runs queued streams level by level until their summed cost reaches the latency limit
			outer:
			while (0 != mask) {
				int bitShift;
				int bitBase;
				// Once shift goes negative, slots are revisited with a rising usage threshold.
				// Shift -1 gives slot 3 with bitBase 1, shift -4 gives slot 0 with bitBase 1, and
				// shift -5 gives slot 3 with bitBase 2.
				if (shift < 0) {
					bitShift = shift & 3;
					bitBase = -(shift >> 2);
				} else {
					bitShift = shift;
					bitBase = 0;
				}

				int bits = mask >>> bitShift & 286331153;

				while (true) {
					if (bits == 0) {
						--shift;
						continue outer;
					}

					if (0 != (bits & 1)) {
						// The slot's bit is cleared first and set again only if some stream is
						// skipped. The outer loop therefore ends once every slot is drained,
						// unless the cost limit stops it earlier.
						mask &= ~(1 << bitShift);
						AudioStream prev = null;
						AudioStream node = this.heads[bitShift];

						while (node != null) {
							DecodedAudio hold = node.sourceBuffer;
							// A stream whose source buffer already has more usage than bitBase
							// waits in place for a later, more lenient visit.
							if (hold != null && hold.usage > bitBase) {
								mask |= 1 << bitShift;
								prev = node;
								node = node.nextStage;
							} else {
								// Otherwise the stream is marked for direct mixing. Its cost is
								// charged to the running total and to its source's usage, which
								// pushes other streams on the same source buffer to later visits.
								node.directMode = true;
								int produced = node.mixCost();
								total += produced;
								if (null != hold) {
									hold.usage += produced;
								}

								// Reaching the cost limit stops the whole pass, and streams still
								// queued keep directMode false.
								if (total >= latency * -494955191) {
									break outer;
								}

								AudioStream child = node.firstChild();
								if (null != child) {
									// Children are queued at the parent's time scaled by their own
									// level over 256. A parent time of 200 and a child level of
									// 128 give 100, which is slot 3.
									int slotTime = node.sampleCount;

									for (; null != child; child = node.nextChild()) {
										addNode(child, slotTime * child.getDefaultLevel() >> 8, (byte) 10);
									}
								}

								// Unlinks the processed stream and repairs tails when it was last.
								// This keeps the queue consistent for children appended to the
								// same slot while it is being walked.
								AudioStream next = node.nextStage;
								node.nextStage = null;
								if (null == prev) {
									this.heads[bitShift] = next;
								} else {
									prev.nextStage = next;
								}

								if (next == null) {
									tails[bitShift] = prev;
								}

								node = next;
							}
						}
					}

					// The inner loop steps four slots up at a time, and raises the usage threshold
					// by one per step.
					bitShift += 4;
					++bitBase;
					bits >>>= 4;
				}
			}

			// Drops whatever the pass left queued and breaks every nextStage link, so the next
			// pass starts with eight empty queues.
			for (int slot = 0; slot < 8; ++slot) {
				AudioStream node = this.heads[slot];
				AudioStream[] heads = this.heads;
				int idx = slot;
				AudioStream next;

				for (tails[slot] = null; node != null; node = next) {
					next = node.nextStage;
					node.nextStage = null;
				}

				heads[idx] = null;
			}
		}

		// Clamping keeps a long stretch of calls from building up a debt that would delay later
		// passes.
		if (budget * 241945899 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.mixInto(samples, 0, count);
		}

		// Records the mix time that the catch-up loop in tick measures against.
		lastTickTime = Resampler.monotonicMillis((short) 255) * 9097749355702074551L;
	}

	/**
	 * Marks a refill and calls the update hook. A failure closes the device and starts the
	 * two-second back-off, as a failed tick does.
	 */
	public final synchronized void restart(int unused) {
		needsRefill = true;

		try {
			update();
		} catch (Exception ex) {
			discard();
			deadline = (Resampler.monotonicMillis((short) 255) + 2000L) * 5919533943435633765L;
		}

	}

	void attachTo(Component component) throws Exception {
	}

	/**
	 * Applies the same reset as resetNodes to the given stream, and resets its descendants through
	 * resetNodes.
	 */
	static final void clearQueue(AudioStream node) {
		node.directMode = false;
		if (node.sourceBuffer != null) {
			node.sourceBuffer.usage = 0;
		}

		for (AudioStream child = node.firstChild(); null != child; child = node.nextChild()) {
			resetNodes(child);
		}

	}

	void start() throws Exception {
	}

	/**
	 * In this class the reported position is the write size itself; getWriteOffset and getLimit
	 * return the same value.
	 */
	int getPosition() throws Exception {
		return writePos * -1450371813;
	}

	int getWriteOffset() throws Exception {
		return writePos * -1450371813;
	}

	int getLimit() throws Exception {
		return writePos * -1450371813;
	}

	void stop() throws Exception {
	}

	void pause() {
	}

	void resume() {
	}

	/**
	 * Appends node to the queue of slot time >> 5 and stores time on it; time 96 goes to slot 3.
	 * time must lie in 0..255, because larger or negative values index past the eight slots.
	 */
	final void enqueue(AudioStream node, int time) {
		int slot = time >> 5;
		AudioStream last = tails[slot];
		if (last == null) {
			heads[slot] = node;
		} else {
			last.nextStage = node;
		}

		tails[slot] = node;
		node.sampleCount = time;
	}

	/**
	 * Advances the root stream by count samples without producing output, and charges count to the
	 * budget with a clamp at zero. The catch-up loop in tick uses it.
	 */
	final void consume(int count, int unused) {
		budget -= count * 689867139;
		if (budget * 241945899 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.advanceBy(count);
		}

	}

	void onDisplay(Component component) throws Exception {
	}

	void seek(int position) throws Exception {
	}

	/**
	 * Requires a nonzero sample rate (else IllegalStateException) and an index of 0 or 1 (else
	 * IllegalArgumentException), and raises a bufferSize below 256 to 256. It tries MixerImpl,
	 * then WindowHandle with a fixed write size. If both throw, it returns a plain Config with no
	 * buffer.
	 */
	public static final Config create(RequestWorker worker, Component component, int index, int bufferSize) {
		if (sampleRate * -46901051 == 0) {
			throw new IllegalStateException();
		} else if (index >= 0 && index < 2) {
			if (bufferSize < 256) {
				bufferSize = 256;
			}

			try {
				Config mixer = new MixerImpl();
				mixer.buffer = new int[(stereo ? 2 : 1) * 256];
				mixer.bufferTarget = bufferSize * -582636057;
				mixer.prepare(component);
				// The write size is bufferSize rounded down to a multiple of 1024, plus 1024, so
				// both 2000 and 1024 give 2048. Anything over 16384 is replaced by a fixed capped
				// value.
				mixer.writePos = ((bufferSize & ~0x3ff) + 1024) * -1384104685;
				if (mixer.writePos * -1450371813 > 16384) {
					mixer.writePos = 256163840;
				}

				mixer.writeFrame(mixer.writePos * -1450371813);
				// The shared controller thread starts only once, with the first mixer created
				// while maxVolume is positive. After that it holds up to two mixers by index.
				if (maxVolume * -1683473421 > 0 && null == controller) {
					controller = new SpriteRegistry();
					controller.host = worker;
					worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
				}

				if (controller != null) {
					// An index already taken throws inside this try, so the catch retries with
					// WindowHandle. That retry throws the same way, and the call returns a plain
					// Config.
					if (controller.workers[index] != null) {
						throw new IllegalArgumentException();
					}

					controller.workers[index] = mixer;
				}

				return mixer;
			} catch (Throwable error) {
				try {
					Config mixer = new WindowHandle(worker, index);
					mixer.buffer = new int[(stereo ? 2 : 1) * 256];
					mixer.bufferTarget = bufferSize * -582636057;
					mixer.prepare(component);
					mixer.writePos = 256163840;
					mixer.writeFrame(mixer.writePos * -1450371813);
					if (maxVolume * -1683473421 > 0 && controller == null) {
						controller = new SpriteRegistry();
						controller.host = worker;
						worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
					}

					if (null != controller) {
						if (controller.workers[index] != null) {
							throw new IllegalArgumentException();
						}

						controller.workers[index] = mixer;
					}

					return mixer;
				} catch (Throwable ex) {
					return new Config();
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Same steps and fallbacks as create.
	 */
	public static final Config createFast(RequestWorker worker, Component component, int index, int bufferSize) {
		if (sampleRate * -46901051 == 0) {
			throw new IllegalStateException();
		} else if (index >= 0 && index < 2) {
			if (bufferSize < 256) {
				bufferSize = 256;
			}

			try {
				Config mixer = new MixerImpl();
				mixer.buffer = new int[(stereo ? 2 : 1) * 256];
				mixer.bufferTarget = bufferSize * -582636057;
				mixer.prepare(component);
				mixer.writePos = ((bufferSize & ~0x3ff) + 1024) * -1384104685;
				if (mixer.writePos * -1450371813 > 16384) {
					mixer.writePos = 256163840;
				}

				mixer.writeFrame(mixer.writePos * -1450371813);
				if (maxVolume * -1683473421 > 0 && null == controller) {
					controller = new SpriteRegistry();
					controller.host = worker;
					worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
				}

				if (controller != null) {
					if (controller.workers[index] != null) {
						throw new IllegalArgumentException();
					}

					controller.workers[index] = mixer;
				}

				return mixer;
			} catch (Throwable error) {
				try {
					Config mixer = new WindowHandle(worker, index);
					mixer.buffer = new int[(stereo ? 2 : 1) * 256];
					mixer.bufferTarget = bufferSize * -582636057;
					mixer.prepare(component);
					mixer.writePos = 256163840;
					mixer.writeFrame(mixer.writePos * -1450371813);
					if (maxVolume * -1683473421 > 0 && controller == null) {
						controller = new SpriteRegistry();
						controller.host = worker;
						worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
					}

					if (null != controller) {
						if (controller.workers[index] != null) {
							throw new IllegalArgumentException();
						}

						controller.workers[index] = mixer;
					}

					return mixer;
				} catch (Throwable ex) {
					return new Config();
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Same steps and fallbacks as create.
	 */
	public static final Config createSafe(RequestWorker worker, Component component, int index, int bufferSize) {
		if (sampleRate * -46901051 == 0) {
			throw new IllegalStateException();
		} else if (index >= 0 && index < 2) {
			if (bufferSize < 256) {
				bufferSize = 256;
			}

			try {
				Config mixer = new MixerImpl();
				mixer.buffer = new int[(stereo ? 2 : 1) * 256];
				mixer.bufferTarget = bufferSize * -582636057;
				mixer.prepare(component);
				mixer.writePos = ((bufferSize & ~0x3ff) + 1024) * -1384104685;
				if (mixer.writePos * -1450371813 > 16384) {
					mixer.writePos = 256163840;
				}

				mixer.writeFrame(mixer.writePos * -1450371813);
				if (maxVolume * -1683473421 > 0 && null == controller) {
					controller = new SpriteRegistry();
					controller.host = worker;
					worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
				}

				if (controller != null) {
					if (controller.workers[index] != null) {
						throw new IllegalArgumentException();
					}

					controller.workers[index] = mixer;
				}

				return mixer;
			} catch (Throwable error) {
				try {
					Config mixer = new WindowHandle(worker, index);
					mixer.buffer = new int[(stereo ? 2 : 1) * 256];
					mixer.bufferTarget = bufferSize * -582636057;
					mixer.prepare(component);
					mixer.writePos = 256163840;
					mixer.writeFrame(mixer.writePos * -1450371813);
					if (maxVolume * -1683473421 > 0 && controller == null) {
						controller = new SpriteRegistry();
						controller.host = worker;
						worker.requestThreadDaemon(controller, maxVolume * -1683473421, (byte) 7);
					}

					if (null != controller) {
						if (controller.workers[index] != null) {
							throw new IllegalArgumentException();
						}

						controller.workers[index] = mixer;
					}

					return mixer;
				} catch (Throwable ex) {
					return new Config();
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Same append as enqueue. mixBuffer uses this form, and its byte argument is not read.
	 */
	final void addNode(AudioStream node, int time, byte unused) {
		int slot = time >> 5;
		AudioStream last = tails[slot];
		if (last == null) {
			heads[slot] = node;
		} else {
			last.nextStage = node;
		}

		tails[slot] = node;
		node.sampleCount = time;
	}

	public final synchronized void setOutputStream(AudioStream output) {
		this.output = output;
	}

	/**
	 * Runs the stages of tick in the same order: back-off, progress measurement, target sizing,
	 * block fill, two-second review, then catch-up.
	 */
	public final synchronized void tickSync() {
		if (null == buffer) {
			return;
		}
		long now = Resampler.monotonicMillis((short) 255);
		try {
			if (0L != deadline * 3377015987257929069L) {
				if (now < deadline * 3377015987257929069L) {
					return;
				}

				writeFrame(writePos * 362197625);
				deadline = 0L;
				needsRefill = true;
			}

			int pos = getPosition();
			if (readPos * -206304360 - pos > pendingSamples * -686867523) {
				pendingSamples = (readPos * -888159937 - pos) * 2096715669;
			}

			int target = bufferTarget * -1115470649 + fillRemainder * 582847418;
			if (256 + target > -963538721) {
				target = 16128;
			}

			if (target + 256 > writePos * -2062670545) {
				writePos += 16010240;
				if (writePos * -1450371813 > 16384) {
					writePos = 256163840;
				}

				discard();
				writeFrame(writePos * 1959070359);
				pos = 0;
				needsRefill = true;
				if (1493552241 + target > writePos * -1450371813) {
					target = writePos * 1967194741 - 256;
					fillRemainder = (target - bufferTarget * 1177621975) * 423996103;
				}
			}

			for (; pos < target; pos += 256) {
				mixBuffer(buffer, 256);
				writeBlock();
			}

			if (now > 5791573765782046013L * nextTickTime) {
				if (!needsRefill) {
					if (pendingSamples * -686867523 == 0 && 0 == lastPending * 69732843) {
						discard();
						deadline = (now + 2000L) * 5919533943435633765L;
						return;
					}

					fillRemainder = Math.min(lastPending * -310890005, pendingSamples * -686867523) * 1437455301;
					lastPending = pendingSamples * 1833875191;
				} else {
					needsRefill = false;
				}

				pendingSamples = 0;
				nextTickTime = -4157439246045939179L * (2000L + now);
			}

			readPos = pos * -1637070599;
		} catch (Exception ex) {
			discard();
			deadline = 5919533943435633765L * (now + 2000L);
		}

		try {
			if (now > lastTickTime * 7275558122260947207L + 500000L) {
				now = 7275558122260947207L * lastTickTime;
			}

			while (now > 5000L + 7275558122260947207L * lastTickTime) {
				consume(256, -1920535544);
				lastTickTime += 256000 / (sampleRate * -46901051) * 9097749355702074551L;
			}
		} catch (Exception ex) {
			lastTickTime = 9097749355702074551L * now;
		}

	}

	/**
	 * Runs the stages of tick in the same order: back-off, progress measurement, target sizing,
	 * block fill, two-second review, then catch-up.
	 */
	public final synchronized void tickAsync() {
		if (null == buffer) {
			return;
		}
		long now = Resampler.monotonicMillis((short) 255);
		try {
			if (0L != deadline * 3377015987257929069L) {
				if (now < deadline * 3377015987257929069L) {
					return;
				}

				writeFrame(writePos * 1034180567);
				deadline = 0L;
				needsRefill = true;
			}

			int pos = getPosition();
			if (readPos * -2020738743 - pos > pendingSamples * 1780091755) {
				pendingSamples = (readPos * -2020738743 - pos) * 2096715669;
			}

			int target = bufferTarget * 832775844 + fillRemainder * -504629513;
			if (256 + target > 16384) {
				target = 16128;
			}

			if (target + 256 > writePos * -1442623560) {
				writePos += 16010240;
				if (writePos * 1646690673 > -88782447) {
					writePos = 256163840;
				}

				discard();
				writeFrame(writePos * -1450371813);
				pos = 0;
				needsRefill = true;
				if (256 + target > writePos * 1059482505) {
					target = writePos * -586598518 - 256;
					fillRemainder = (target - bufferTarget * -143266640) * 423996103;
				}
			}

			for (; pos < target; pos += 256) {
				mixBuffer(buffer, 256);
				writeBlock();
			}

			if (now > 5791573765782046013L * nextTickTime) {
				if (!needsRefill) {
					if (pendingSamples * -686867523 == 0 && 0 == lastPending * -310890005) {
						discard();
						deadline = (now + 2000L) * 5919533943435633765L;
						return;
					}

					fillRemainder = Math.min(lastPending * -1759183519, pendingSamples * -686867523) * 423996103;
					lastPending = pendingSamples * 1833875191;
				} else {
					needsRefill = false;
				}

				pendingSamples = 0;
				nextTickTime = -4157439246045939179L * (2000L + now);
			}

			readPos = pos * -1637070599;
		} catch (Exception ex) {
			discard();
			deadline = 5919533943435633765L * (now + 2000L);
		}

		try {
			if (now > lastTickTime * 7275558122260947207L + 500000L) {
				now = 7275558122260947207L * lastTickTime;
			}

			while (now > 5000L + 7275558122260947207L * lastTickTime) {
				consume(256, 84835201);
				lastTickTime += 256000 / (sampleRate * -46901051) * 9097749355702074551L;
			}
		} catch (Exception ex) {
			lastTickTime = 9097749355702074551L * now;
		}

	}

	/**
	 * This method, like notifyReady and the other request methods, only sets needsRefill without
	 * locking. The next two-second review then skips its idle shutdown and fill retune once.
	 */
	public final void requestRefill() {
		needsRefill = true;
	}

	public final void requestFlush() {
		needsRefill = true;
	}

	public final void requestSwap() {
		needsRefill = true;
	}

	public final void requestMix() {
		needsRefill = true;
	}

	/**
	 * Same steps as restart.
	 */
	public final synchronized void safeUpdate() {
		needsRefill = true;

		try {
			update();
		} catch (Exception ex) {
			discard();
			deadline = (Resampler.monotonicMillis((short) 255) + 2000L) * 5919533943435633765L;
		}

	}

	/**
	 * Reduces the budget, clamps it at zero and advances the root stream by count samples without
	 * output.
	 */
	final void spend(int count) {
		budget -= count * -579740138;
		if (budget * 241945899 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.advanceBy(count);
		}

	}

	/**
	 * Same steps as consume.
	 */
	final void spendSamples(int count) {
		budget -= count * 689867139;
		if (budget * 241945899 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.advanceBy(count);
		}

	}

	/**
	 * Same steps as consume.
	 */
	final void spendBytes(int count) {
		budget -= count * 689867139;
		if (budget * 241945899 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.advanceBy(count);
		}

	}

	/**
	 * Reduces the budget by count and resets it to zero when its check finds it negative, then
	 * advances the root stream without output.
	 */
	final void spendLimited(int count) {
		budget -= count * 689867139;
		if (budget * 769358212 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.advanceBy(count);
		}

	}

	/**
	 * Same append as enqueue.
	 */
	final void insertNode(AudioStream node, int time) {
		int slot = time >> 5;
		AudioStream last = tails[slot];
		if (last == null) {
			heads[slot] = node;
		} else {
			last.nextStage = node;
		}

		tails[slot] = node;
		node.sampleCount = time;
	}

	/**
	 * Uses the same clear, queue pass, cleanup and final root mix as mixBuffer. Its pass starts
	 * from a different slot mask and masks the shifted bits with a different constant.
	 */
	final void mixFiltered(int[] samples, int count) {
		int length = count;
		if (stereo) {
			length <<= 1;
		}

		ArrayUtil.clear(samples, 0, length);
		budget -= count * 689867139;
		if (output != null && budget * 241945899 <= 0) {
			budget += (sampleRate * -46901051 >> 4) * 689867139;
			resetNodes(output);
			addNode(output, output.getDefaultLevel(), (byte) -45);
			int total = 0;
			int mask = -911502478;
			int shift = 7;

			outer:
			while (0 != mask) {
				int bitShift;
				int bitBase;
				if (shift < 0) {
					bitShift = shift & 3;
					bitBase = -(shift >> 2);
				} else {
					bitShift = shift;
					bitBase = 0;
				}

				int bits = mask >>> bitShift & 0xbe1a1f5d;

				while (true) {
					if (bits == 0) {
						--shift;
						continue outer;
					}

					if (0 != (bits & 1)) {
						mask &= ~(1 << bitShift);
						AudioStream prev = null;
						AudioStream node = this.heads[bitShift];

						while (node != null) {
							DecodedAudio hold = node.sourceBuffer;
							if (hold != null && hold.usage > bitBase) {
								mask |= 1 << bitShift;
								prev = node;
								node = node.nextStage;
							} else {
								node.directMode = true;
								int produced = node.mixCost();
								total += produced;
								if (null != hold) {
									hold.usage += produced;
								}

								if (total >= latency * -494955191) {
									break outer;
								}

								AudioStream child = node.firstChild();
								if (null != child) {
									int slotTime = node.sampleCount;

									for (; null != child; child = node.nextChild()) {
										addNode(child, slotTime * child.getDefaultLevel() >> 8, (byte) -43);
									}
								}

								AudioStream next = node.nextStage;
								node.nextStage = null;
								if (null == prev) {
									this.heads[bitShift] = next;
								} else {
									prev.nextStage = next;
								}

								if (next == null) {
									tails[bitShift] = prev;
								}

								node = next;
							}
						}
					}

					bitShift += 4;
					++bitBase;
					bits >>>= 4;
				}
			}

			for (int slot = 0; slot < 8; ++slot) {
				AudioStream node = this.heads[slot];
				AudioStream[] heads = this.heads;
				int idx = slot;
				AudioStream next;

				for (tails[slot] = null; node != null; node = next) {
					next = node.nextStage;
					node.nextStage = null;
				}

				heads[idx] = null;
			}
		}

		if (budget * -1264407971 < 0) {
			budget = 0;
		}

		if (output != null) {
			output.mixInto(samples, 0, count);
		}

		lastTickTime = Resampler.monotonicMillis((short) 255) * 9097749355702074551L;
	}

	/**
	 * Same reset as clearQueue.
	 */
	static final void clearNodeList(AudioStream node) {
		node.directMode = false;
		if (node.sourceBuffer != null) {
			node.sourceBuffer.usage = 0;
		}

		for (AudioStream child = node.firstChild(); null != child; child = node.nextChild()) {
			resetNodes(child);
		}

	}

	/**
	 * Hook called with the write size after a discard or during setup; it does nothing in this
	 * class.
	 */
	void writeFrame(int position) throws Exception {
	}

	/**
	 * Same append as enqueue.
	 */
	final void appendLink(AudioStream node, int time) {
		int slot = time >> 5;
		AudioStream last = tails[slot];
		if (last == null) {
			heads[slot] = node;
		} else {
			last.nextStage = node;
		}

		tails[slot] = node;
		node.sampleCount = time;
	}

	public final void notifyReady(byte unused) {
		needsRefill = true;
	}

	/**
	 * Hook called after each 256-sample mixBuffer during a fill; it does nothing in this class.
	 */
	void writeBlock() throws Exception {
	}

	// Turns the actor toward its interaction target or facing tile; angles use 2048 units per circle
	static final void updateTarget(MovingEntity mover, int unused) {
		// Actors whose turnSpeed reads as zero are left unchanged.
		if (mover.turnSpeed * -1936020065 == 0) {
			return;
		}
		// Indices below 32768 name an NPC slot. The angle from that target to this actor is stored
		// in idleTicks, which the turn step below uses as its goal.
		if (mover.interactingIndex * 1253370921 != -1 && mover.interactingIndex * 1253370921 < 32768) {
			SceneCamera other = client.npcs[mover.interactingIndex * 1253370921];
			if (other != null) {
				int dx = mover.sceneX * -1051150961 - other.sceneX * -1051150961;
				int dy = mover.sceneY * -844883935 - other.sceneY * -844883935;
				if (dx != 0 || dy != 0) {
					// 325.949 is 2048 / 2π, and & 2047 wraps negative angles: an atan2 of -π/2
					// gives -512, which is stored as 1536.
					mover.idleTicks = ((int) (Math.atan2(dx, dy) * 325.949) & 2047) * 1686641467;
				}
			}
		}
		// Indices from 32768 up name a player, and the local player's own index is mapped to slot
		// 2047.
		if (mover.interactingIndex * 1253370921 >= 32768) {
			int index = mover.interactingIndex * 1253370921 - 32768;
			if (client.localPlayerIndex * -1731449945 == index) {
				index = 2047;
			}

			Player other = client.players[index];
			if (null != other) {
				int dx = mover.sceneX * -1051150961 - other.sceneX * -1051150961;
				int dy = mover.sceneY * -844883935 - other.sceneY * -844883935;
				if (0 != dx || dy != 0) {
					mover.idleTicks = ((int) (Math.atan2(dx, dy) * 325.949) & 2047) * 1686641467;
				}
			}
		}
		// A pending face-tile request applies only when the path is empty or the actor is blocked,
		// and it is cleared after one use.
		if ((mover.faceX * -171614763 != 0 || mover.faceY * 384997749 != 0)
				&& (0 == mover.pathLength * -1429276161 || mover.blockedSteps * -1785378405 > 0)) {
			int dx = mover.sceneX * -1051150961
					- (mover.faceX * 1901557056 - ModelArchive.baseX * 1590235200 - ModelArchive.baseX * 1590235200);
			int dy = mover.sceneY * -844883935
					- (mover.faceY * -1129947840 - SecondaryColor.instanceCount * -111201600 - SecondaryColor.instanceCount * -111201600);
			if (0 != dx || dy != 0) {
				mover.idleTicks = ((int) (Math.atan2(dx, dy) * 325.949) & 2047) * 1686641467;
			}
			mover.faceX = 0;
			mover.faceY = 0;
		}
		// turn is the gap from faceDir to the goal, wrapped to 0..2047; above 1024, the shorter
		// way is to decrease faceDir. A goal of 100 and a current value of 2000 give (100 - 2000)
		// & 2047 = 148, so faceDir increases.
		int turn = mover.idleTicks * -1099823629 - mover.faceDir * 1933495885 & 2047;
		if (0 != turn) {
			mover.turnTicks -= 1291408463;
			if (turn > 1024) {
				mover.faceDir -= mover.turnSpeed * -624469605;
				int step = 1;
				// Within one turn step of the goal, faceDir snaps to it and step becomes 0.
				if (turn < mover.turnSpeed * -1936020065 || turn > 2048 - mover.turnSpeed * -1936020065) {
					mover.faceDir = mover.idleTicks * -131283649;
					step = 0;
				}

				// While levelBoost equals colorKey, it switches to faceKey, or to emoteId when
				// faceKey is -1. This happens when turning has lasted over 25 ticks or the turn is
				// still in progress.
				if (mover.levelBoost * -1834510973 == mover.colorKey * -71832567
						&& (mover.turnTicks * -222118575 > 25 || step != 0)) {
					if (mover.faceKey * 522440809 != -1) {
						mover.levelBoost = mover.faceKey * 673024675;
					} else {
						mover.levelBoost = mover.emoteId * -1666602161;
					}
				}
			} else {
				mover.faceDir += mover.turnSpeed * -624469605;
				int step = 1;
				if (turn < mover.turnSpeed * -1936020065 || turn > 2048 - mover.turnSpeed * -1936020065) {
					mover.faceDir = mover.idleTicks * -131283649;
					step = 0;
				}

				if (mover.levelBoost * -1834510973 == mover.colorKey * -71832567
						&& (mover.turnTicks * -222118575 > 25 || step != 0)) {
					// The increasing direction uses hashSeed in the same way.
					if (-1 != mover.hashSeed * -1797134015) {
						mover.levelBoost = mover.hashSeed * -1042313493;
					} else {
						mover.levelBoost = mover.emoteId * -1666602161;
					}
				}
			}

			// Wraps faceDir back into 0..2047 after the step.
			mover.faceDir = (mover.faceDir * 1933495885 & 2047) * 1352080005;
		} else {
			// Aligned actors reset their turn counter.
			mover.turnTicks = 0;
		}

	}

	/**
	 * Returns a comparator-style result, where a negative value puts first earlier. Mode 1
	 * compares slot, mode 2 count2, mode 3 tag, modes 4 to 7 flags, and any other mode rank. The
	 * numeric modes use plain int subtraction.
	 */
	static int compareEntries(Item first, Item second, int mode, boolean descending, int unused) {
		if (mode == 1) {
			int firstSlot = first.slot * 1599434219;
			int secondSlot = second.slot * 1599434219;
			// In ascending order an unset slot (-1) counts as 2001, so unslotted entries sort
			// after slots up to 2000.
			if (!descending) {
				if (firstSlot == -1) {
					firstSlot = 2001;
				}

				if (secondSlot == -1) {
					secondSlot = 2001;
				}
			}

			return firstSlot - secondSlot;
		} else if (mode == 2) {
			return first.count2 * -1139554955 - second.count2 * -1139554955;
		} else if (3 == mode) {
			// Entries tagged "-" go last in ascending order and first when descending; other tags
			// compare as strings.
			if (first.tag.equals("-")) {
				if (second.tag.equals("-")) {
					return 0;
				} else {
					return descending ? -1 : 1;
				}
			} else if (second.tag.equals("-")) {
				return descending ? 1 : -1;
			} else {
				return first.tag.compareTo(second.tag);
			}
		} else if (mode == 4) {
			// In the flag modes, an entry with the flag set sorts after one without it, and two
			// entries with the same flag compare equal.
			return first.isSelected(-782303106) ? (second.isSelected(-782303106) ? 0 : 1) : (second.isSelected(-782303106) ? -1 : 0);
		} else if (mode == 5) {
			return first.isLocked(-2030677369) ? (second.isLocked(-1744502434) ? 0 : 1) : (second.isLocked(-730641731) ? -1 : 0);
		} else if (6 == mode) {
			return first.isPinned(-1037368077) ? (second.isPinned(-592634570) ? 0 : 1) : (second.isPinned(503193406) ? -1 : 0);
		} else if (7 == mode) {
			return first.isHidden((byte) 16) ? (second.isHidden((byte) 16) ? 0 : 1) : (second.isHidden((byte) 16) ? -1 : 0);
		} else {
			return first.rank * 1685233739 - second.rank * 1685233739;
		}
	}

	/**
	 * Reads a region packet from client.inBuffer and rebuilds the region key, archive id and file
	 * arrays, then calls ConnectionFactory.loadRegion. The flag selects the plain layout or the
	 * instanced one with a per-chunk table.
	 */
	static final void loadMapRegions(boolean dynamic, int unused) {
		client.dynamicRegion = dynamic;
		if (!client.dynamicRegion) {
			// The region count is the unread packet length divided by 16, rounded down, so 72
			// unread bytes give 4. Each region takes four ints.
			int regionCount = (client.packetLength * 1964753529 - client.inBuffer.position * 1736753585) / 16;
			EntityList.tileFlags = new int[regionCount][4];

			for (int region = 0; region < regionCount; ++region) {
				for (int word = 0; word < 4; ++word) {
					EntityList.tileFlags[region][word] = client.inBuffer.readIntReversed(1656911298);
				}
			}

			int baseX = client.inBuffer.readShortOffset(-1853372049);
			int baseZ = client.inBuffer.readUnsignedShortLE((byte) -36);
			int mapKey = client.inBuffer.readUnsignedShort(72414077);
			int padA = client.inBuffer.readUnsignedByteNeg((short) 26191);
			int padB = client.inBuffer.readUnsignedByteOffset((byte) 3);
			DataTable.regionIds = new int[regionCount];
			AudioStream.mapFileIds = new int[regionCount];
			DrawModes.landscapeFileIds = new int[regionCount];
			CacheFiles.mapFiles = new byte[regionCount][];
			EntityList.tileData = new byte[regionCount][];
			int restricted = 0;
			// Two areas, picked by the base values divided by 8, turn on restricted. That removes
			// some region rows and columns from the list below.
			if ((48 == baseZ / 8 || 49 == baseZ / 8) && 48 == baseX / 8) {
				restricted = 1;
			}

			if (baseZ / 8 == 48 && 148 == baseX / 8) {
				restricted = 1;
			}

			int count = 0;

			// Regions span base ± 6 divided by 8 on each axis, and key packs rx into the high
			// byte. rx 50 and rz 53 give 12853, and the files are looked up by the names "m50_53"
			// and "l50_53".
			for (int rx = (baseZ - 6) / 8; rx <= (baseZ + 6) / 8; ++rx) {
				for (int rz = (baseX - 6) / 8; rz <= (baseX + 6) / 8; ++rz) {
					int key = rz + (rx << 8);
					if (restricted == 0 || rz != 49 && (149 != rz && rz != 147) && (rx != 50 && (49 != rx || rz != 47))) {
						DataTable.regionIds[count] = key;
						AudioStream.mapFileIds[count] = ChatMessage.CHAT_ICON.getGroupIdByName("m" + rx + "_" + rz, 918105088);
						DrawModes.landscapeFileIds[count] = ChatMessage.CHAT_ICON.getGroupIdByName("l" + rx + "_" + rz, 233296202);
						++count;
					}
				}
			}

			ConnectionFactory.loadRegion(baseZ, baseX, padA, padB, mapKey, 1434585208);
		} else {
			int baseZ = client.inBuffer.readUnsignedShortLE((byte) 90);
			int baseX = client.inBuffer.readShortOffset(-2016413133);
			int padB = client.inBuffer.readUnsignedByteOffset((byte) 3);
			int padA = client.inBuffer.readUnsignedByteComplement(-1596948782);
			// Switches to bit reading for the 4 × 13 × 13 chunk table: each entry is a 1-bit flag,
			// then either 26 bits of packed chunk data or -1 for an empty chunk.
			client.inBuffer.markBitIndex(1814681290);

			for (int plane = 0; plane < 4; ++plane) {
				for (int chunkX = 0; chunkX < 13; ++chunkX) {
					for (int chunkY = 0; chunkY < 13; ++chunkY) {
						int isInstance = client.inBuffer.readBitsA(1, (byte) 13);
						if (1 == isInstance) {
							client.instanceChunks[plane][chunkX][chunkY] = client.inBuffer.readBitsA(26, (byte) 3);
						} else {
							client.instanceChunks[plane][chunkX][chunkY] = -1;
						}
					}
				}
			}

			// Returns to byte reading before the region entries.
			client.inBuffer.alignToByte(-1966985715);
			int regionCount = (client.packetLength * 1964753529 - client.inBuffer.position * 1736753585) / 16;
			EntityList.tileFlags = new int[regionCount][4];

			for (int region = 0; region < regionCount; ++region) {
				for (int word = 0; word < 4; ++word) {
					EntityList.tileFlags[region][word] = client.inBuffer.readIntMixedC((byte) 91);
				}
			}

			int mapKey = client.inBuffer.readUnsignedShort(72414077);
			DataTable.regionIds = new int[regionCount];
			AudioStream.mapFileIds = new int[regionCount];
			DrawModes.landscapeFileIds = new int[regionCount];
			CacheFiles.mapFiles = new byte[regionCount][];
			EntityList.tileData = new byte[regionCount][];
			int count = 0;

			for (int plane = 0; plane < 4; ++plane) {
				for (int chunkX = 0; chunkX < 13; ++chunkX) {
					for (int chunkY = 0; chunkY < 13; ++chunkY) {
						int packed = client.instanceChunks[plane][chunkX][chunkY];
						if (-1 != packed) {
							// rx and rz come from bits 14–23 and 3–13 of the packed chunk, and
							// dividing by 8 gives the region. rx 400 and rz 424 make key (50 << 8)
							// + 53 = 12853. Because rz / 8 is at most 255, the key splits back
							// exactly.
							int rx = packed >> 14 & 1023;
							int rz = packed >> 3 & 2047;
							int key = (rx / 8 << 8) + rz / 8;

							// Chunks in the same region share a key, so this linear scan keeps
							// each region only once.
							for (int k = 0; k < count; ++k) {
								if (DataTable.regionIds[k] == key) {
									key = -1;
									break;
								}
							}

							if (-1 != key) {
								DataTable.regionIds[count] = key;
								rx = key >> 8 & 255;
								rz = key & 255;
								AudioStream.mapFileIds[count] = ChatMessage.CHAT_ICON.getGroupIdByName("m" + rx + "_" + rz, -1103921753);
								DrawModes.landscapeFileIds[count] = ChatMessage.CHAT_ICON.getGroupIdByName("l" + rx + "_" + rz, -1853967299);
								++count;
							}
						}
					}
				}
			}

			ConnectionFactory.loadRegion(baseZ, baseX, padA, padB, mapKey, 1348291685);
		}

	}

	/**
	 * Accepts null (returned as null), a byte array (returned itself, or a copy when forceCopy is
	 * set) or a ByteSource (its getBytes result). Any other value throws IllegalArgumentException.
	 */
	public static byte[] toBytes(Object value, boolean forceCopy, int unused) {
		if (value == null) {
			return null;
		} else if (!(value instanceof byte[])) {
			if (value instanceof ByteSource) {
				return ((ByteSource) value).getBytes(-2117824380);
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			byte[] bytes = (byte[]) value;
			if (forceCopy) {
				return WorldComparator.copyBytes(bytes, 1485776901);
			} else {
				return bytes;
			}
		}
	}

	/**
	 * Searches the listed players for playerName, ignoring case. For modes 1, 4, 6 and 7 it writes
	 * a message carrying the match's index, with each mode using its own header value and field
	 * encodings. The first match ends the search, and other modes count as found without writing
	 * anything.
	 */
	static void handleCommand(int mode, String playerName, byte unused) {
		int found = 0;
		for (int index = 0; index < client.playerCount * -796710281; ++index) {
			Player entry = client.players[client.playerIndices[index]];
			if (null != entry && null != entry.name && entry.name.equalsIgnoreCase(playerName)) {
				if (mode == 1) {
					client.outBuffer.writeEncryptedInt(199, -765911067);
					client.outBuffer.writeByteNeg(0, (byte) -58);
					client.outBuffer.writeShortLE(client.playerIndices[index], (byte) 60);
				} else if (4 == mode) {
					client.outBuffer.writeEncryptedInt(56, -1739891200);
					client.outBuffer.writeByteOffset(0, -980106370);
					client.outBuffer.writeShortAdd(client.playerIndices[index], 28628863);
				} else if (6 == mode) {
					client.outBuffer.writeEncryptedInt(218, -1328638870);
					client.outBuffer.writeShortOffset(client.playerIndices[index], -1160590734);
					client.outBuffer.writeNegByte3(0, -869620878);
				} else if (mode == 7) {
					client.outBuffer.writeEncryptedInt(95, -395920488);
					client.outBuffer.writeByteOffset(0, -1912529560);
					client.outBuffer.writeShortAdd(client.playerIndices[index], 315777775);
				}

				found = 1;
				break;
			}
		}

		// When no listed player matches, the unableToFind text followed by the name is added
		// through IsaacRandom.addToGroup with group 4.
		if (found == 0) {
			IsaacRandom.addToGroup(4, "", StringTable.unableToFind + playerName, null, 846508188);
		}

	}
}
