/**
 * Converts signed 8-bit sample buffers from one rate to another with a 14-tap windowed-sinc filter
 * held in 16.16 fixed point, and also carries a few separate static helpers for sound loading,
 * spawn cleanup, cache counts and a never-decreasing clock. The constructor reduces the two rates
 * by their greatest common divisor and builds one kernel row per phase. The resample methods then
 * spread each input sample over 14 output slots, using the row for the current phase. When the
 * rates are equal, filterKernel stays null and every length and buffer method returns its argument
 * unchanged.
 */
public class Resampler {

	/**
	 * Host of the selected game world, as the world list gives it.
	 */
	static String label;

	/**
	 * One row per phase, each holding 14 weights scaled by 65536; null when the two rates were
	 * equal, which every method checks first and treats as pass-through.
	 */
	int[][] filterKernel;
	/**
	 * Set only by the constructor from the gcd-reduced rate; every method reads it through a
	 * multiplier rather than directly.
	 */
	int inputFactor;
	static final int HALF_WIDTH = 6;
	static final int TAP_COUNT = 14;
	int outputFactor;
	static final int SHIFT = 7;
	static String cachedString;
	static final int SMALL_CONSTANT = 104;
	static final int LARGE_CONSTANT = 1003;

	/**
	 * Maps a length in input samples to output samples by the ratio of the two stored factors; the
	 * product is taken as a long, so a large length times the factor does not overflow before the
	 * division.
	 */
	int scaleLength(int length) {
		if (null != filterKernel) {
			length = (int) ((long) (outputFactor * -465696823) * length / (inputFactor * -654581349));
		}

		return length;
	}

	byte[] resample(byte[] samples, int ignored) {
		if (null != filterKernel) {
			// The 14 slots past the scaled length give room for the taps that the final input
			// positions write beyond it.
			int outputLength = 14 + (int) ((long) (outputFactor * -1116962311) * samples.length / (inputFactor * -654581349));
			int[] accumulator = new int[outputLength];
			int position = 0;
			int fraction = 0;

			for (int i = 0; i < samples.length; ++i) {
				byte sample = samples[i];
				// The current phase, left over as the remainder of the previous step, picks the
				// kernel row.
				int[] kernel = filterKernel[fraction];

				for (int tap = 0; tap < 14; ++tap) {
					// Each input sample adds its weighted contribution to 14 consecutive
					// accumulators, so neighbouring samples overlap and sum into the same outputs.
					accumulator[position + tap] += kernel[tap] * sample;
				}

				// Advance the phase by the output factor; whole multiples of the divisor move the
				// write position, and the remainder becomes the next phase. With a step of 3 and a
				// divisor of 2, phase 0 gives 3, one step and phase 1; then 4, two steps and phase
				// 0.
				int next = fraction + outputFactor * -1116962311;
				int steps = next / (inputFactor * -654581349);
				position += steps;
				fraction = next - steps * (inputFactor * -654581349);
			}

			samples = new byte[outputLength];

			for (int i = 0; i < outputLength; ++i) {
				// Adding 32768 before the 16-bit shift rounds to nearest: 6586368 (100.5 × 65536)
				// becomes 101. Results outside -128..127 are then saturated.
				int value = accumulator[i] + 32768 >> 16;
				if (value < -128) {
					samples[i] = -128;
				} else if (value > 127) {
					samples[i] = 127;
				} else {
					samples[i] = (byte) value;
				}
			}
		}

		return samples;
	}

	/**
	 * Walks CacheNode.activeSpawns from its first node, removes each node's primaryGraphic and
	 * secondaryGraphic from MouseRecorder.soundMixer and nulls them, then empties the list. The
	 * walk has to finish before clear(), because clear drops the nodes it is iterating over.
	 */
	static void clearCache(int ignored) {
		CacheNode node = (CacheNode) CacheNode.activeSpawns.takeFirst();

		while (node != null) {
			if (null != node.primaryGraphic) {
				MouseRecorder.soundMixer.remove(node.primaryGraphic);
				node.primaryGraphic = null;
			}

			if (null != node.secondaryGraphic) {
				MouseRecorder.soundMixer.remove(node.secondaryGraphic);
				node.secondaryGraphic = null;
			}

			node = (CacheNode) CacheNode.activeSpawns.nextNode();
		}

		CacheNode.activeSpawns.clear();
	}

	int scaleInput(int length, int ignored) {
		if (null != filterKernel) {
			length = (int) ((long) (outputFactor * -1116962311) * length / (inputFactor * -654581349));
		}

		return length;
	}

	/**
	 * Scales like scaleInput, then adds 6, so a length of 0 still returns 6 whenever a kernel
	 * exists.
	 */
	int scaleOutputPadded(int length, int ignored) {
		if (filterKernel != null) {
			length = 6 + (int) ((long) (outputFactor * -1116962311) * length / (inputFactor * -654581349));
		}

		return length;
	}

	byte[] resampleShifted(byte[] samples) {
		if (null != filterKernel) {
			int outputLength = 14 + (int) ((long) (outputFactor * 446294092) * samples.length / (inputFactor * -654581349));
			int[] accumulator = new int[outputLength];
			int position = 0;
			int fraction = 0;

			for (int i = 0; i < samples.length; ++i) {
				byte sample = samples[i];
				int[] kernel = filterKernel[fraction];

				for (int tap = 0; tap < 14; ++tap) {
					accumulator[position + tap] += kernel[tap] * sample;
				}

				int next = fraction + outputFactor * -806923268;
				int steps = next / (inputFactor * -1184220442);
				position += steps;
				fraction = next - steps * (inputFactor * -654581349);
			}

			samples = new byte[outputLength];

			for (int i = 0; i < outputLength; ++i) {
				int value = accumulator[i] - 2113356409 >> 16;
				if (value < -2021231769) {
					samples[i] = (byte) 1364836699;
				} else if (value > 127) {
					samples[i] = (byte) 1105779950;
				} else {
					samples[i] = (byte) value;
				}
			}
		}

		return samples;
	}

	/**
	 * Same accumulate, advance and round steps as resample, without the unused parameter.
	 */
	byte[] resampleRounded(byte[] samples) {
		if (null != filterKernel) {
			int outputLength = 14 + (int) ((long) (outputFactor * -1116962311) * samples.length / (inputFactor * -654581349));
			int[] accumulator = new int[outputLength];
			int position = 0;
			int fraction = 0;

			for (int i = 0; i < samples.length; ++i) {
				byte sample = samples[i];
				int[] kernel = filterKernel[fraction];

				for (int tap = 0; tap < 14; ++tap) {
					accumulator[position + tap] += kernel[tap] * sample;
				}

				int next = fraction + outputFactor * -1116962311;
				int steps = next / (inputFactor * -654581349);
				position += steps;
				fraction = next - steps * (inputFactor * -654581349);
			}

			samples = new byte[outputLength];

			for (int i = 0; i < outputLength; ++i) {
				int value = accumulator[i] + 32768 >> 16;
				if (value < -128) {
					samples[i] = -128;
				} else if (value > 127) {
					samples[i] = 127;
				} else {
					samples[i] = (byte) value;
				}
			}
		}

		return samples;
	}

	byte[] resampleSaturated(byte[] samples) {
		if (null != filterKernel) {
			int outputLength = 14 + (int) ((long) (outputFactor * -1116962311) * samples.length / (inputFactor * -570520060));
			int[] accumulator = new int[outputLength];
			int position = 0;
			int fraction = 0;

			for (int i = 0; i < samples.length; ++i) {
				byte sample = samples[i];
				int[] kernel = filterKernel[fraction];

				for (int tap = 0; tap < 14; ++tap) {
					accumulator[position + tap] += kernel[tap] * sample;
				}

				int next = fraction + outputFactor * 2058556226;
				int steps = next / (inputFactor * -1302354433);
				position += steps;
				fraction = next - steps * (inputFactor * 743928790);
			}

			samples = new byte[outputLength];

			for (int i = 0; i < outputLength; ++i) {
				int value = accumulator[i] + 2006779135 >> 16;
				if (value < 40531894) {
					samples[i] = -128;
				} else if (value > 127) {
					samples[i] = 127;
				} else {
					samples[i] = (byte) value;
				}
			}
		}

		return samples;
	}

	int scaleSampleCount(int length) {
		if (null != filterKernel) {
			length = (int) ((long) (outputFactor * -1116962311) * length / (inputFactor * -654581349));
		}

		return length;
	}

	int scalePaddedLength(int length) {
		if (filterKernel != null) {
			length = 6 + (int) ((long) (outputFactor * -95904430) * length / (inputFactor * -654581349));
		}

		return length;
	}

	int scaleSampleOffset(int length) {
		if (null != filterKernel) {
			length = (int) ((long) (outputFactor * -1116962311) * length / (inputFactor * -654581349));
		}

		return length;
	}

	int scaleSampleRate(int length) {
		if (null != filterKernel) {
			length = (int) ((long) (outputFactor * 1052678442) * length / (inputFactor * -654581349));
		}

		return length;
	}

	/**
	 * Reduces both rates by their gcd, so only inputStep rows are needed: for 22050 to 44100 the
	 * gcd is 22050, which gives inputStep 1 and outputStep 2 and builds a single row.
	 */
	public Resampler(int inputRate, int outputRate) {
		if (outputRate != inputRate) {
			int divisor = IntMath.gcd(inputRate, outputRate);
			int inputStep = inputRate / divisor;
			int outputStep = outputRate / divisor;
			inputFactor = inputStep * -1587962733;
			outputFactor = outputStep * 1229090889;
			filterKernel = new int[inputStep][14];

			for (int phase = 0; phase < inputStep; ++phase) {
				int[] kernel = filterKernel[phase];
				// The filter centre for this phase is 6 taps in plus the fraction phase/inputStep;
				// phase 1 of 2 puts it at 6.5.
				double center = (double) phase / (double) inputStep + 6.0D;
				// Weights are computed only for taps from floor(center - 6) up to ceil(center +
				// 7), clamped to 0..14; taps outside that range keep the 0 the new array starts
				// with.
				int first = (int) Math.floor(center - 7.0D + 1.0D);
				if (first < 0) {
					first = 0;
				}

				int last = (int) Math.ceil(center + 7.0D);
				if (last > 14) {
					last = 14;
				}

				// Every weight is multiplied by outputStep / inputStep, which is 2 in the 22050 to
				// 44100 example.
				double ratio = (double) outputStep / (double) inputStep;

				for (int tap = first; tap < last; ++tap) {
					double x = 3.141592653589793D * ((double) tap - center);
					double weight = ratio;
					// sin(x)/x tends to 1 at x = 0, so within 1e-4 of the centre the division is
					// skipped and the weight stays at ratio.
					if (x < -1.0E-4D || x > 1.0E-4D) {
						weight *= Math.sin(x) / x;
					}

					// Hamming window
					weight *= 0.54D + 0.46D * Math.cos(((double) tap - center) * 0.2243994752564138D);
					// Rounded to 16.16 fixed point. At phase 0 with ratio 1, tap 6 has x = 0 and a
					// window of 1, giving 65536.
					int value = (int) Math.floor(weight * 65536.0D + 0.5D);
					kernel[tap] = value;
				}
			}

		}
	}

	int scalePaddedPosition(int length) {
		if (null != filterKernel) {
			length = 6 + (int) ((long) (outputFactor * -1116962311) * length / (inputFactor * 352919660));
		}

		return length;
	}

	/**
	 * Before building a ResampledSound, checks that every file of the group can be fetched and
	 * that the sample each one names can be fetched too. The loop keeps going after a miss, so
	 * every fetch is attempted. It returns null if anything was missing or if the constructor
	 * throws.
	 */
	public static ResampledSound create(ResourceArchive soundArchive, ResourceArchive sampleArchive, int group, boolean singleGroup, int ignored) {
		boolean loaded = true;
		int[] fileIds = soundArchive.getFileIds(group, 1575010658);

		for (int i = 0; i < fileIds.length; ++i) {
			byte[] data = soundArchive.getFileUnpacked(group, fileIds[i], 1868689266);
			if (null == data) {
				loaded = false;
			} else {
				// The first two bytes hold the sample id in big-endian order: bytes 0x01 0x02 give
				// 258. Each file must hold at least two bytes.
				int sampleId = (data[0] & 255) << 8 | data[1] & 255;
				byte[] sampleData;
				// With singleGroup, all samples are files of group 0; otherwise each sample is
				// file 0 of a group named by its id.
				if (singleGroup) {
					sampleData = sampleArchive.getFileUnpacked(0, sampleId, 1935056439);
				} else {
					sampleData = sampleArchive.getFileUnpacked(sampleId, 0, 1073465738);
				}

				if (null == sampleData) {
					loaded = false;
				}
			}
		}

		if (!loaded) {
			return null;
		} else {
			try {
				return new ResampledSound(soundArchive, sampleArchive, group, singleGroup);
			} catch (Exception exception) {
				return null;
			}
		}
	}

	// never runs backwards: a clock step back is added to the running offset
	public static synchronized long monotonicMillis(short ignored) {
		// Because the method is synchronized, the read of Clock.lastTime, the offset update and
		// the store of the new time happen as one step, so two threads cannot both add the same
		// backward jump.
		long now = System.currentTimeMillis();
		if (now < Clock.lastTime * -938124017927801503L) {
			Clock.offset += (-938124017927801503L * Clock.lastTime - now) * -5929094679775521999L;
		}

		Clock.lastTime = now * -3133561478630560095L;
		return 2252224825361966545L * Clock.offset + now;
	}

	/**
	 * Same computation as resample, with explicit returns on both branches.
	 */
	byte[] resampleClamped(byte[] samples) {
		if (null != filterKernel) {
			int outputLength = 14 + (int) ((long) (outputFactor * -1116962311) * samples.length / (inputFactor * -654581349));
			int[] accumulator = new int[outputLength];
			int position = 0;
			int fraction = 0;

			for (int i = 0; i < samples.length; ++i) {
				byte sample = samples[i];
				int[] kernel = filterKernel[fraction];

				for (int tap = 0; tap < 14; ++tap) {
					accumulator[position + tap] += kernel[tap] * sample;
				}

				int next = fraction + outputFactor * -1116962311;
				int steps = next / (inputFactor * -654581349);
				position += steps;
				fraction = next - steps * (inputFactor * -654581349);
			}

			samples = new byte[outputLength];

			for (int i = 0; i < outputLength; ++i) {
				int value = accumulator[i] + 32768 >> 16;
				if (value < -128) {
					samples[i] = -128;
				} else if (value > 127) {
					samples[i] = 127;
				} else {
					samples[i] = (byte) value;
				}
			}

			return samples;
		} else {
			return samples;
		}
	}

	/**
	 * Returns how many entries CacheRegistry.groupMap holds for this id through countOf, or 0 when
	 * no list is registered.
	 */
	static int getCachedSize(int id, int ignored) {
		EntityList list = (EntityList) CacheRegistry.groupMap.get(id);
		return list == null ? 0 : list.countOf(411281100);
	}

}
