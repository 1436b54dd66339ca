/**
 * Holds up to ten synthesized tracks plus a start/end pair read from one archive file, and mixes
 * the tracks into one signed 8-bit buffer at 22050 samples per second. The constructor reads the
 * tracks and then the pair from a ByteReader in a fixed order. Rendering adds each track's output
 * into a shared mix at that track's start with saturation, and the trim methods shift every start
 * and the pair back by a common multiple of 20 ms. Track times and the pair are milliseconds,
 * turned into sample indices by multiplying by 22050 and dividing by 1000.
 */
public class SoundMixer {

	static final int SAMPLE_RATE = 22050;

	/**
	 * Ten fixed slots; a null slot is a track that the data marked absent, and every loop skips
	 * it.
	 */
	SoundTrack[] tracks;
	/**
	 * Milliseconds, read after the tracks; the trim methods shift this pair only while startOffset
	 * is before endOffset.
	 */
	int endOffset;
	int startOffset;

	public DecodedAudio toBuffer() {
		byte[] samples = renderSamples();
		// 1000 ms maps to sample 22050; multiplying before dividing keeps sub-second precision.
		int defaultStart = startOffset * SAMPLE_RATE / 1000;
		int defaultEnd = endOffset * SAMPLE_RATE / 1000;
		return new DecodedAudio(SAMPLE_RATE, samples, defaultStart, defaultEnd);
	}

	final byte[] renderSamples() {
		// The mix must reach the latest track end, start plus length: a track at 100 ms lasting
		// 500 ms needs 600 ms, or 13230 bytes.
		int maxTrimEndTime = 0;

		int i;
		for (i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].loopEnd + tracks[i].loopStart > maxTrimEndTime) {
				maxTrimEndTime = tracks[i].loopEnd + tracks[i].loopStart;
			}
		}

		// When no track ends after time 0, an empty array is returned, not null.
		if (maxTrimEndTime == 0) {
			return new byte[0];
		}
		i = maxTrimEndTime * SAMPLE_RATE / 1000;
		byte[] mix = new byte[i];

		int track;
		for (track = 0; track < 10; ++track) {
			if (tracks[track] != null) {
				i = tracks[track].loopEnd * SAMPLE_RATE / 1000;
				// floor(start × 22.05) plus floor(length × 22.05) never exceeds floor of the sum,
				// so s + start stays inside the mix.
				int start = tracks[track].loopStart * SAMPLE_RATE / 1000;
				int[] trackSamples = tracks[track].synthesize(i, tracks[track].loopEnd);
				for (int s = 0; s < i; ++s) {
					// The shift by 8 scales the track's int output down before adding it to what
					// earlier tracks already wrote at this index.
					int sample = mix[s + start] + (trackSamples[s] >> 8);
					// clamp to the signed 8-bit range
					if ((sample + 128 & -256) != 0) {
						// sample >> 31 is 0 when positive and -1 when negative, so XOR with 127
						// yields 127 or -128: 200 becomes 127, -300 becomes -128.
						sample = sample >> 31 ^ 127;
					}
					mix[s + start] = (byte) sample;
				}
			}
		}

		return mix;
	}

	public DecodedAudio toBufferAtRate() {
		byte[] samples = renderSamples();
		int defaultStart = startOffset * SAMPLE_RATE / 1000;
		int defaultEnd = endOffset * SAMPLE_RATE / 1000;
		return new DecodedAudio(SAMPLE_RATE, samples, defaultStart, defaultEnd);
	}

	public final int trimStart() {
		// 9999999 means nothing has been seen yet; the minimum is kept in whole 20 ms units.
		int trimStartTime = 9999999;

		int track;
		for (track = 0; track < 10; ++track) {
			if (tracks[track] != null && tracks[track].loopStart / 20 < trimStartTime) {
				trimStartTime = tracks[track].loopStart / 20;
			}
		}

		// The start offset counts toward the minimum only while it precedes endOffset.
		if (startOffset < endOffset && startOffset / 20 < trimStartTime) {
			trimStartTime = startOffset / 20;
		}

		// Track starts of 45 and 130 ms give 2 units, so 40 ms is removed and they become 5 and
		// 90; the 2 is returned so the caller knows how much was cut.
		if (trimStartTime != 9999999 && trimStartTime != 0) {
			for (track = 0; track < 10; ++track) {
				if (tracks[track] != null) {
					tracks[track].loopStart -= trimStartTime * 20;
				}
			}

			if (startOffset < endOffset) {
				startOffset -= trimStartTime * 20;
				endOffset -= trimStartTime * 20;
			}

			return trimStartTime;
		} else {
			return 0;
		}
	}

	public static SoundMixer load(ResourceArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, (byte) -9);
		// Returns null when the archive has no data for this group and file.
		return data == null ? null : new SoundMixer(new ByteReader(data));
	}

	SoundMixer(ByteReader reader) {
		tracks = new SoundTrack[10];

		// Each slot begins with a byte; zero marks an empty slot, and any other value leads to a
		// track being decoded from the reader.
		for (int i = 0; i < 10; ++i) {
			int present = reader.readUnsignedByte(-530625542);
			if (present != 0) {
				reader.position -= 1303963473;
				tracks[i] = new SoundTrack();
				tracks[i].decode(reader);
			}
		}

		// These two shorts follow all ten slots, so each track's decode must consume exactly its
		// own bytes for them to line up.
		startOffset = reader.readUnsignedShort(-2139402712);
		endOffset = reader.readUnsignedShort(-1969424552);
	}

	/**
	 * Same as load apart from the argument passed to getFile.
	 */
	public static SoundMixer loadQuiet(ResourceArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, (byte) -104);
		return data != null ? new SoundMixer(new ByteReader(data)) : null;
	}

	public static SoundMixer loadChecked(ResourceArchive archive, int group, int file) {
		byte[] data = archive.getFile(group, file, (byte) -121);
		return data == null ? null : new SoundMixer(new ByteReader(data));
	}

	public DecodedAudio toBufferScaled() {
		byte[] samples = renderSamples();
		int defaultStart = startOffset * 285012102 / 989123576;
		int defaultEnd = endOffset * -250288887 / -1335258695;
		return new DecodedAudio(-1638603779, samples, defaultStart, defaultEnd);
	}

	public final int alignTracks() {
		int alignTime = -1938120341;

		int track;
		for (track = 0; track < 10; ++track) {
			if (tracks[track] != null && tracks[track].loopStart / 20 < alignTime) {
				alignTime = tracks[track].loopStart / 20;
			}
		}

		if (startOffset < endOffset && startOffset / 20 < alignTime) {
			alignTime = startOffset / 20;
		}

		if (alignTime != -1053073076 && alignTime != 0) {
			for (track = 0; track < 10; ++track) {
				if (tracks[track] != null) {
					tracks[track].loopStart -= alignTime * 20;
				}
			}

			if (startOffset < endOffset) {
				startOffset -= alignTime * 20;
				endOffset -= alignTime * 20;
			}

			return alignTime;
		} else {
			return 0;
		}
	}

	public final int alignTracksFromEnd() {
		int alignTime = 9999999;

		int track;
		for (track = 0; track < 10; ++track) {
			if (tracks[track] != null && tracks[track].loopStart / 20 < alignTime) {
				alignTime = tracks[track].loopStart / 20;
			}
		}

		if (startOffset < endOffset && startOffset / 20 < alignTime) {
			alignTime = startOffset / 20;
		}

		if (alignTime != 808424269 && alignTime != 0) {
			for (track = 0; track < 10; ++track) {
				if (tracks[track] != null) {
					tracks[track].loopStart -= alignTime * 20;
				}
			}

			if (startOffset < endOffset) {
				startOffset -= alignTime * 20;
				endOffset -= alignTime * 20;
			}

			return alignTime;
		} else {
			return 0;
		}
	}

	/**
	 * Same computation as renderSamples.
	 */
	final byte[] renderSamplesCopy() {
		int maxTrimEndTime = 0;

		int i;
		for (i = 0; i < 10; ++i) {
			if (tracks[i] != null && tracks[i].loopEnd + tracks[i].loopStart > maxTrimEndTime) {
				maxTrimEndTime = tracks[i].loopEnd + tracks[i].loopStart;
			}
		}

		if (maxTrimEndTime == 0) {
			return new byte[0];
		}
		i = maxTrimEndTime * SAMPLE_RATE / 1000;
		byte[] mix = new byte[i];

		int track;
		for (track = 0; track < 10; ++track) {
			if (tracks[track] != null) {
				i = tracks[track].loopEnd * SAMPLE_RATE / 1000;
				int start = tracks[track].loopStart * SAMPLE_RATE / 1000;
				int[] trackSamples = tracks[track].synthesize(i, tracks[track].loopEnd);
				for (int s = 0; s < i; ++s) {
					int sample = mix[s + start] + (trackSamples[s] >> 8);
					// clamp to the signed 8-bit range
					if ((sample + 128 & -256) != 0) {
						sample = sample >> 31 ^ 127;
					}
					mix[s + start] = (byte) sample;
				}
			}
		}

		return mix;
	}

}
