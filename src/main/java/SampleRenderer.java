/**
 * Mixes a queue of StreamNode voices together with a StreamMixer buffer that holds voices still
 * fading out. Each render or skip pass first lets the buffer write or skip its own samples, then
 * walks the queue from takeFirst through nextNode. A node for which the MidiPlayer's
 * releaseVoiceIfIdle returns true is passed over; any other is served in pieces bounded by its
 * pageIndex countdown, with updateVoice called between pieces until it returns true. The chunk
 * helpers mix or merely advance the node's SampleVoice, and when a channel flag bit is set they
 * replace that voice with a fresh one from bufferRef at each phase wrap, ramping the old one out.
 * The child accessors return queued nodes' sourceRef values, skipping nodes that have none.
 */
public class SampleRenderer extends AudioStream {
	/**
	 * Every walk starts at takeFirst and continues with nextNode, and each walk casts the entries
	 * to StreamNode.
	 */
	LinkedQueue queue = new LinkedQueue();
	/**
	 * Receives old voices whose stop ramp outlasts a pass (addSink), and is written or skipped
	 * before the queued nodes so those tails stay in step with them.
	 */
	StreamMixer buffer = new StreamMixer();
	/**
	 * Supplies the per-channel flag, detune and chorus arrays read by the chunk helpers, and
	 * decides through releaseVoiceIfIdle and updateVoice when a node is skipped or finished.
	 */
	MidiPlayer mixer;
	static int activeCount;
	static final int DEFAULT_PRIORITY = 43;
	static final int DEFAULT_DEPTH = 37;

	/**
	 * Calls nextNode until a node has a sourceRef, so nodes without one are skipped; returns null
	 * once nextNode yields null. findStream does the same.
	 */
	protected AudioStream nextChild() {
		StreamNode node;
		do {
			node = (StreamNode) queue.nextNode();
			if (null == node) {
				return null;
			}
		} while (null == node.sourceRef);
		return node.sourceRef;
	}

	/**
	 * Advances every active node by count samples without writing output. If the rest fits inside
	 * the node's pageIndex countdown it is consumed and the countdown lowered; otherwise the node
	 * is advanced up to the boundary, and updateVoice, given a null array, either ends the node
	 * (true) or lets the loop continue with the remainder.
	 */
	protected void skipSamples(int count) {
		buffer.skipSamplesAll(count);
		for (StreamNode node = (StreamNode) queue.takeFirst(); null != node; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 68)) {
				int remaining = count;
				do {
					// The rest fits before the boundary, so this node is done once it is consumed
					// and subtracted from the countdown.
					if (remaining <= node.pageIndex * 1112154377) {
						processChunk(node, remaining, 1434060658);
						node.pageIndex -= remaining * 537115961;
						break;
					}
					// The boundary comes first: consume only up to it and let updateVoice decide
					// whether another piece follows.
					processChunk(node, node.pageIndex * 1112154377, -1688959276);
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, null, 0, remaining, -943554094));
			}
		}
	}

	protected AudioStream findStream() {
		StreamNode node;
		do {
			node = (StreamNode) queue.nextNode();
			if (null == node) {
				return null;
			}
		} while (null == node.sourceRef);
		return node.sourceRef;
	}

	protected int mixCost() {
		return 0;
	}

	/**
	 * Restarts at the head; if the head has no sourceRef, findStream goes on through nextNode.
	 */
	protected AudioStream firstChild() {
		StreamNode node = (StreamNode) queue.takeFirst();
		if (null == node) {
			return null;
		}
		if (node.sourceRef == null) {
			return findStream();
		}
		return node.sourceRef;
	}

	/**
	 * Same piecewise advance as skipSamples; only the tag byte and the trailing int arguments
	 * differ.
	 */
	protected void advanceBy(int count) {
		buffer.skipSamplesAll(count);
		for (StreamNode node = (StreamNode) queue.takeFirst(); null != node; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 67)) {
				int remaining = count;
				do {
					if (remaining <= node.pageIndex * 1112154377) {
						processChunk(node, remaining, 2115027104);
						node.pageIndex -= remaining * 537115961;
						break;
					}
					processChunk(node, node.pageIndex * 1112154377, 545800749);
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, null, 0, remaining, -1185823292));
			}
		}
	}

	/**
	 * Advances the node's voice by count samples without output. When the 4 bit of the channel's
	 * flags is set and the quality test holds, the phase is moved on by count periods and kept to
	 * its low 20 bits; if a wrap falls within count, the voice is rebuilt from bufferRef with the
	 * old rate and balance, and only the samples after the wrap are advanced on it.
	 */
	void processChunk(StreamNode node, int count, int unused) {
		if ((mixer.channelFlags[node.count * 2114974573] & 4) != 0 && node.quality * 719007803 < 0) {
			int period = mixer.detuneRatio[node.count * 2114974573] / (Config.sampleRate * -46901051);
			// pending rounds up the samples left before the phase reaches 1048576: with period
			// 4096 and a scaled phase of 0 it is (4096 + 1048575) / 4096 = 256.
			int pending = (period + 1048575 - node.jitter * 516106269) / period;
			node.jitter = (count * period + node.jitter * 516106269 & 0xfffff) * -600778187;
			if (pending <= count) {
				// A zero chorus value keeps the old target rate; otherwise the new voice starts at
				// target 0 and applyStartOffset positions it.
				if (0 == mixer.chorus[node.count * 2114974573]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), node.sourceRef.getTargetRate(), node.sourceRef.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), 0, node.sourceRef.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
				}
				// A negative offset for this node's height makes the new voice loop without end
				// (-1).
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				// After a rebuild only the samples past the wrap remain, which is the wrapped
				// phase divided by period.
				count = node.jitter * 516106269 / period;
			}
		}
		node.sourceRef.advanceBy(count);
	}

	/**
	 * Gives the same result as firstChild and peekHead.
	 */
	protected AudioStream peekOrFindStream() {
		StreamNode node = (StreamNode) queue.takeFirst();
		if (null != node) {
			if (node.sourceRef != null) {
				return node.sourceRef;
			}
			return findStream();
		}
		return null;
	}

	/**
	 * Writes the buffer's tails into samples, then adds each active node over offset to offset +
	 * length, split at pageIndex boundaries as in skipSamples. pos follows the write position so
	 * updateVoice, given the array, continues where the last piece stopped; renderChunk gets the
	 * end of the whole range so a replaced voice can fade out over it.
	 */
	protected void mixInto(int[] samples, int offset, int length) {
		buffer.writeSamples(samples, offset, length);
		for (StreamNode node = (StreamNode) queue.takeFirst(); node != null; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 30)) {
				int pos = offset;
				int remaining = length;
				do {
					if (remaining <= node.pageIndex * 1112154377) {
						renderChunk(node, samples, pos, remaining, pos + remaining, -633411239);
						node.pageIndex -= remaining * 537115961;
						break;
					}
					renderChunk(node, samples, pos, node.pageIndex * 1112154377, pos + remaining, -633411239);
					pos += node.pageIndex * 1112154377;
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, samples, pos, remaining, -894157526));
			}
		}
	}

	/**
	 * Same piecewise advance as skipSamples, passing tag byte 80 to releaseVoiceIfIdle.
	 */
	protected void skipBy(int count) {
		buffer.skipSamplesAll(count);
		for (StreamNode node = (StreamNode) queue.takeFirst(); null != node; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 80)) {
				int remaining = count;
				do {
					if (remaining <= node.pageIndex * -538567100) {
						processChunk(node, remaining, -1529083880);
						node.pageIndex -= remaining * -359836933;
						break;
					}
					processChunk(node, node.pageIndex * 1367821323, 133296407);
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, null, 0, remaining, 228425072));
			}
		}
	}

	protected AudioStream peekHead() {
		StreamNode node = (StreamNode) queue.takeFirst();
		if (null == node) {
			return null;
		}
		if (node.sourceRef == null) {
			return findStream();
		}
		return node.sourceRef;
	}

	/**
	 * Same as mixInto, with tag byte 110.
	 */
	protected void readInto(int[] samples, int offset, int length) {
		buffer.writeSamples(samples, offset, length);
		for (StreamNode node = (StreamNode) queue.takeFirst(); node != null; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 110)) {
				int pos = offset;
				int remaining = length;
				do {
					if (remaining <= node.pageIndex * 1112154377) {
						renderChunk(node, samples, pos, remaining, pos + remaining, -633411239);
						node.pageIndex -= remaining * 537115961;
						break;
					}
					renderChunk(node, samples, pos, node.pageIndex * 1112154377, pos + remaining, -633411239);
					pos += node.pageIndex * 1112154377;
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, samples, pos, remaining, -1586210099));
			}
		}
	}

	/**
	 * Returns 0, as do getRateOffset, getLoopCount and getPanOffset below.
	 */
	protected int getChannelCount() {
		return 0;
	}

	protected int getRateOffset() {
		return 0;
	}

	protected int getLoopCount() {
		return 0;
	}

	protected int getPanOffset() {
		return 0;
	}

	/**
	 * Every walk calls the MidiPlayer, so it must not be null.
	 */
	SampleRenderer(MidiPlayer mixer) {
		this.mixer = mixer;
	}

	protected AudioStream peekHeadOrNext() {
		StreamNode node = (StreamNode) queue.takeFirst();
		if (null == node) {
			return null;
		}
		if (node.sourceRef != null) {
			return node.sourceRef;
		}
		return findStream();
	}

	/**
	 * Same as mixInto, with tag byte 9.
	 */
	protected void renderInto(int[] samples, int offset, int length) {
		buffer.writeSamples(samples, offset, length);
		for (StreamNode node = (StreamNode) queue.takeFirst(); node != null; node = (StreamNode) queue.nextNode()) {
			if (!mixer.releaseVoiceIfIdle(node, (byte) 9)) {
				int pos = offset;
				int remaining = length;
				do {
					if (remaining <= node.pageIndex * 1112154377) {
						renderChunk(node, samples, pos, remaining, pos + remaining, -633411239);
						node.pageIndex -= remaining * 537115961;
						break;
					}
					renderChunk(node, samples, pos, node.pageIndex * 1112154377, pos + remaining, -633411239);
					pos += node.pageIndex * 1112154377;
					remaining -= node.pageIndex * 1112154377;
				} while (!mixer.updateVoice(node, samples, pos, remaining, -446861183));
			}
		}
	}

	/**
	 * Mixes length samples of the node's voice at offset. In the flagged case it loops while the
	 * next wrap (step samples away) fits: it mixes up to the wrap, moves the phase back by
	 * 1048576, builds a new voice, and stops the old one over rampLimit samples; an old voice
	 * still gliding afterwards goes to buffer to finish in later passes.
	 */
	void renderChunk(StreamNode node, int[] samples, int offset, int length, int end, int unused) {
		if (0 != (mixer.channelFlags[node.count * 2114974573] & 4) && node.quality * 719007803 < 0) {
			int period = mixer.detuneRatio[node.count * 2114974573] / (Config.sampleRate * -46901051);
			while (true) {
				int step = (period + 1048575 - node.jitter * 516106269) / period;
				if (step > length) {
					break;
				}
				node.sourceRef.mixInto(samples, offset, step);
				offset += step;
				length -= step;
				node.jitter += (period * step - 1048576) * -600778187;
				// rampLimit is the smaller of a hundredth of the scaled Config.sampleRate and
				// 262144 / period, so short periods get short fades: with period 4096 the cap is
				// 64.
				int rampLimit = Config.sampleRate * -46901051 / 100;
				int rampCap = 262144 / period;
				if (rampCap < rampLimit) {
					rampLimit = rampCap;
				}
				SampleVoice old = node.sourceRef;
				if (0 == mixer.chorus[node.count * 2114974573]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), old.getTargetRate(), old.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), 0, old.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
					// The new voice glides from target 0 to the old voice's target over the same
					// span in which the old one ramps out.
					node.sourceRef.glideTo(rampLimit, old.getTargetRate());
				}
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				old.stopWithRamp(rampLimit);
				// The old voice is mixed out to end, not just to the current piece, because its
				// fade overlaps samples the new voice writes later.
				old.mixInto(samples, offset, end - offset);
				if (old.isGliding()) {
					buffer.addSink(old);
				}
			}
			// Samples left after the last wrap still advance the phase.
			node.jitter += period * length * -600778187;
		}
		node.sourceRef.mixInto(samples, offset, length);
	}

	/**
	 * Same restart loop as renderChunk, except that the phase for the trailing samples is added
	 * just before the loop breaks.
	 */
	void renderRange(StreamNode node, int[] samples, int offset, int length, int end) {
		if (0 != (mixer.channelFlags[node.count * -744659540] & 4) && node.quality * 719007803 < 0) {
			int period = mixer.detuneRatio[node.count * 2114974573] / (Config.sampleRate * -46901051);
			while (true) {
				int step = (period + 659313229 - node.jitter * 516106269) / period;
				if (step > length) {
					node.jitter += period * length * 1441710584;
					break;
				}
				node.sourceRef.mixInto(samples, offset, step);
				offset += step;
				length -= step;
				node.jitter += (period * step - 1048576) * -600778187;
				int rampLimit = Config.sampleRate * -1042279724 / 1627392594;
				int rampCap = 262144 / period;
				if (rampCap < rampLimit) {
					rampLimit = rampCap;
				}
				SampleVoice old = node.sourceRef;
				if (0 == mixer.chorus[node.count * -569260050]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), old.getTargetRate(), old.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), 0, old.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
					node.sourceRef.glideTo(rampLimit, old.getTargetRate());
				}
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				old.stopWithRamp(rampLimit);
				old.mixInto(samples, offset, end - offset);
				if (old.isGliding()) {
					buffer.addSink(old);
				}
			}
		}
		node.sourceRef.mixInto(samples, offset, length);
	}

	/**
	 * Same as renderChunk, with the trailing phase update made just before the break.
	 */
	void renderLoop(StreamNode node, int[] samples, int offset, int length, int end) {
		if (0 != (mixer.channelFlags[node.count * 2114974573] & 4) && node.quality * 719007803 < 0) {
			int period = mixer.detuneRatio[node.count * 2114974573] / (Config.sampleRate * -46901051);
			while (true) {
				int step = (period + 1048575 - node.jitter * 516106269) / period;
				if (step > length) {
					node.jitter += period * length * -600778187;
					break;
				}
				node.sourceRef.mixInto(samples, offset, step);
				offset += step;
				length -= step;
				node.jitter += (period * step - 1048576) * -600778187;
				int rampLimit = Config.sampleRate * -46901051 / 100;
				int rampCap = 262144 / period;
				if (rampCap < rampLimit) {
					rampLimit = rampCap;
				}
				SampleVoice old = node.sourceRef;
				if (0 == mixer.chorus[node.count * 2114974573]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), old.getTargetRate(), old.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, old.getRate(), 0, old.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
					node.sourceRef.glideTo(rampLimit, old.getTargetRate());
				}
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				old.stopWithRamp(rampLimit);
				old.mixInto(samples, offset, end - offset);
				if (old.isGliding()) {
					buffer.addSink(old);
				}
			}
		}
		node.sourceRef.mixInto(samples, offset, length);
	}

	/**
	 * Same restart steps as processChunk: phase advance, rebuild at a wrap, then advance the voice
	 * by the samples that remain.
	 */
	void advanceStream(StreamNode node, int count) {
		if ((mixer.channelFlags[node.count * 1812193572] & 4) != 0 && node.quality * 345797453 < 0) {
			int period = mixer.detuneRatio[node.count * -2034687758] / (Config.sampleRate * -2033279484);
			int pending = (period + 1048575 - node.jitter * 516106269) / period;
			node.jitter = (count * period + node.jitter * 516106269 & 0xfffff) * -600778187;
			if (pending <= count) {
				if (0 == mixer.chorus[node.count * -2038682030]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), node.sourceRef.getTargetRate(), node.sourceRef.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), 0, node.sourceRef.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
				}
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				count = node.jitter * 516106269 / period;
			}
		}
		node.sourceRef.advanceBy(count);
	}

	/**
	 * Same steps as processChunk, taking only the node and the count.
	 */
	void advanceTrack(StreamNode node, int count) {
		if ((mixer.channelFlags[node.count * 2114974573] & 4) != 0 && node.quality * 719007803 < 0) {
			int period = mixer.detuneRatio[node.count * 2114974573] / (Config.sampleRate * -46901051);
			int pending = (period + 1048575 - node.jitter * 516106269) / period;
			node.jitter = (count * period + node.jitter * 516106269 & 0xfffff) * -600778187;
			if (pending <= count) {
				if (0 == mixer.chorus[node.count * 2114974573]) {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), node.sourceRef.getTargetRate(), node.sourceRef.getBalance());
				} else {
					node.sourceRef = SampleVoice.create(node.bufferRef, node.sourceRef.getRate(), 0, node.sourceRef.getBalance());
					mixer.applyStartOffset(node, node.outputRef.offsets[node.height * -795828631] < 0, (byte) 14);
				}
				if (node.outputRef.offsets[node.height * -795828631] < 0) {
					node.sourceRef.setLoopCount(-1);
				}
				count = node.jitter * 516106269 / period;
			}
		}
		node.sourceRef.advanceBy(count);
	}

	/**
	 * Returns the cached IntegerNode value for this definition from client.cachedValueTable when
	 * one exists, otherwise the definition's scaled flags; the tag byte plays no part in the
	 * result.
	 */
	static int lookupCachedCount(ObjectDefinition2 definition, byte tag) {
		// Key combines the definition id (high 32 bits) with its seed (low bits)
		IntegerNode valueNode = (IntegerNode) client.cachedValueTable.getNode(((long) (definition.definitionId * 1582464481) << 32) + definition.seed * -1395083971);
		if (null != valueNode) {
			return valueNode.value;
		}
		return definition.flags * 770935883;
	}
}
