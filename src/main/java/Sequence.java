/**
 * Reads a standard MIDI file track by track. Each track keeps the offset of its next event and
 * the tick it falls on; a caller selects a track with prepareTrack, reads from it and stores the
 * offset back with advanceEvent. Times are ticks times the tempo in microseconds per quarter
 * note, so a time divided by tickRate (the file's ticks per quarter note) is in microseconds.
 */
public class Sequence {

	byte[] data;
	int position;
	int tickRate;
	int[] trackStarts;
	int[] trackPositions;
	int[] trackTimes;
	int[] runningStatus;
	int tempo;
	int baseTick;
	long baseTime;

	Sequence() {
	}

	Sequence(byte[] data) {
		this.load(data);
	}

	/**
	 * Finds the tracks; each caller then reads every track's first delta time itself.
	 */
	void load(byte[] data) {
		this.data = data;
		this.position = 4;
		int headerLength = this.readInt();
		this.position += 2;
		int count = this.readShort();
		this.tickRate = this.readShort();
		this.position = 8 + headerLength;
		this.trackStarts = new int[count];
		for (int found = 0; found < count;) {
			int id = this.readInt();
			int length = this.readInt();
			if (id == 0x4d54726b) {
				this.trackStarts[found++] = this.position;
			}
			this.position += length;
		}
		this.trackPositions = new int[count];
		this.trackTimes = new int[count];
		this.runningStatus = new int[count];
		System.arraycopy(this.trackStarts, 0, this.trackPositions, 0, count);
		this.tempo = 500000;
		this.baseTick = 0;
		this.baseTime = 0L;
	}

	/**
	 * Puts every track back at its start with its first delta time read, keeping time running on
	 * from time.
	 */
	void rewindTo(long time) {
		this.tempo = 500000;
		this.baseTick = 0;
		this.baseTime = time;
		for (int track = 0; track < this.trackStarts.length; ++track) {
			this.trackPositions[track] = this.trackStarts[track];
			this.trackTimes[track] = 0;
			this.runningStatus[track] = 0;
			this.prepareTrack(track);
			this.readTrack(track);
			this.advanceEvent(track);
		}
	}

	void reset() {
		this.data = null;
		this.trackStarts = null;
		this.trackPositions = null;
		this.trackTimes = null;
		this.runningStatus = null;
	}

	boolean isPlaying() {
		return this.data != null;
	}

	int getTrackCount() {
		return this.trackPositions.length;
	}

	void prepareTrack(int track) {
		this.position = this.trackPositions[track];
	}

	void advanceEvent(int track) {
		this.trackPositions[track] = this.position;
	}

	/**
	 * Adds the next delta time to the track's tick.
	 */
	void readTrack(int track) {
		this.trackTimes[track] += this.readVarInt();
	}

	/**
	 * Ends the selected track; advanceEvent then stores it as finished.
	 */
	void finishEvent() {
		this.position = -1;
	}

	boolean isEndOfSequence() {
		for (int track = 0; track < this.trackPositions.length; ++track) {
			if (this.trackPositions[track] >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The unfinished track with the earliest next event, or -1 when all have ended.
	 */
	int nextTrack() {
		int next = -1;
		int tick = Integer.MAX_VALUE;
		for (int track = 0; track < this.trackPositions.length; ++track) {
			if (this.trackPositions[track] >= 0 && this.trackTimes[track] < tick) {
				next = track;
				tick = this.trackTimes[track];
			}
		}
		return next;
	}

	long timeOf(int tick) {
		return this.baseTime + (long) (tick - this.baseTick) * this.tempo;
	}

	/**
	 * Reads one event of the selected track. A channel message comes back as status | data1 << 8
	 * | data2 << 16, end of track as 1, and any other meta or system event as 0 (a tempo change is
	 * applied here).
	 */
	int readStatus(int track) {
		int status = this.data[this.position] & 255;
		if (status < 128) {
			status = this.runningStatus[track];
		} else {
			++this.position;
		}
		if (status == 255) {
			int type = this.data[this.position++] & 255;
			int length = this.readVarInt();
			if (type == 47) {
				this.position += length;
				return 1;
			}
			if (type == 81 && length >= 3) {
				int tick = this.trackTimes[track];
				this.baseTime = this.timeOf(tick);
				this.baseTick = tick;
				this.tempo = (this.data[this.position] & 255) << 16 | (this.data[this.position + 1] & 255) << 8 | this.data[this.position + 2] & 255;
			}
			this.position += length;
			return 0;
		}
		if (status == 240 || status == 247) {
			this.position += this.readVarInt();
			return 0;
		}
		this.runningStatus[track] = status;
		int event = status | (this.data[this.position++] & 255) << 8;
		int kind = status & 240;
		if (kind != 192 && kind != 208) {
			event |= (this.data[this.position++] & 255) << 16;
		}
		return event;
	}

	int readVarInt() {
		int value = 0;
		int b;
		do {
			b = this.data[this.position++];
			value = value << 7 | b & 127;
		} while (b < 0);
		return value;
	}

	int readShort() {
		this.position += 2;
		return (this.data[this.position - 2] & 255) << 8 | this.data[this.position - 1] & 255;
	}

	int readInt() {
		this.position += 4;
		return (this.data[this.position - 4] & 255) << 24 | (this.data[this.position - 3] & 255) << 16 | (this.data[this.position - 2] & 255) << 8 | this.data[this.position - 1] & 255;
	}
}
