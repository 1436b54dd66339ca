/**
 * Plays a song of standard MIDI channel messages by turning them into sampled voices that a
 * SampleRenderer mixes. startSequence or loadSequence loads a Sequence and primes its tracks. The
 * mix and advance methods then split each output block at event times: they render the samples
 * before an event through mixer, and advanceSequence reads every track event due at that tick and
 * passes it to handleEvent. A note-on builds a StreamNode voice from the cached bank for the
 * channel's program, maps it in voicesByKey and channelVoices, and queues it on mixer.queue. The
 * per-channel controller arrays (indices 0 to 15) feed computeRateWithOffset, computeAmplitude and
 * leftPan, which updateVoice uses to refresh each voice and run its envelopes until the voice is
 * unlinked. Every public instance method and every protected stream override is synchronized, so
 * control calls and mixing do not overlap.
 */
public class MidiPlayer extends AudioStream {

    /**
     * Tick of the next pending event. It is stored through a multiplier and read back as
     * readPosition times 1904193865 by advanceSequence and the start methods.
     */
    int readPosition;

    /**
     * Source of events: it holds the loaded song data, the per-track event ticks in trackTimes,
     * and the playing state that every mix and advance method checks first.
     */
    Sequence sequence;

    /**
     * When set, reaching the end of the sequence at a nonzero tick rewinds the song instead of
     * stopping it (see advanceSequence).
     */
    boolean looping;

    /**
     * Holds the index of the track whose event comes next, as chosen by sequence.nextTrack(). It
     * is read back through -1428568465.
     */
    int nextTick;

    /**
     * Child stream that renders the queued voices. mixer.queue is the live voice list that the
     * note, stop and release methods walk. mixer.buffer receives sources that are still ramping
     * when their voice is dropped.
     */
    SampleRenderer mixer;

    /**
     * Banks keyed by program number (bank bits plus patch). noteOnVelocity looks up
     * program[channel] here, and loadSong fills it from the archive.
     */
    NodeTable bankCache;

    /**
     * For each channel and key, the voice currently mapped to that key. The entry is cleared when
     * the key is released, when the voice is cut, or when a glide moves the voice to another key.
     */
    StreamNode[][] voicesByKey;

    /**
     * For each channel and bank.shapes group, the newest voice started in that group. A new note
     * in the same group releases a previous holder that is still held.
     */
    StreamNode[][] channelVoices;

    /**
     * Per-channel volume as a 14-bit value: handleEvent writes the MSB into bits 7 to 13 and the
     * LSB into bits 0 to 6. resetChannel sets 12800, which equals MSB 100 with LSB 0.
     */
    int[] volume = new int[16];

    /**
     * Per-channel pan from 0 to 16383, with 8192 as centre. leftPan combines it with each voice's
     * own spread.
     */
    int[] pan;

    /**
     * Per-channel expression. computeAmplitude multiplies it with volume, and resetChannel sets
     * the full value 16383.
     */
    int[] expression;

    /**
     * Current bank-and-patch number per channel, used as the key for bankCache lookups when a note
     * starts.
     */
    int[] program;

    /**
     * The program each channel returns to in resetChannels. setProgram and its variants write it.
     */
    int[] defaultProgram;

    /**
     * Bank bits per channel: controller 0 fills bits 14 to 20 and controller 32 fills bits 7 to
     * 13. A program change adds the 7-bit patch to this value.
     */
    int[] bankBase;

    /**
     * Per-channel pitch bend from 0 to 16383, where 8192 means no bend. The rate methods scale the
     * offset from 8192 by pitchRange.
     */
    int[] detuneRatio;

    /**
     * Per-channel modulation depth. A value above zero turns on the sine pitch wobble in the rate
     * methods even when the voice's frame sets no depth of its own.
     */
    int[] modulation;

    /**
     * Per-channel glide speed. Each updateVoice step shrinks a voice's remaining glide by
     * 16*2^(portamento/2032), so a larger value finishes a glide sooner.
     */
    int[] portamento;

    /**
     * Channel switches. Bit 1 (controller 64) holds release envelopes. Bit 2 (controller 65) lets
     * new notes glide from a held voice. Bit 4 (controller 81) governs the jitter reset.
     */
    int[] channelFlags;

    /**
     * Selected parameter number. Bit 14 marks a registered selection, so the value 16384 means
     * registered parameter 0 and lets data entry write pitchRange. resetChannel stores 32767,
     * which matches nothing.
     */
    int[] rpnParam;

    /**
     * Bend range. The MSB in bits 7 to 13 counts keys: the reset value 256 (MSB 2) turns a full
     * bend into about 512 pitch units, which is two keys at 256 units per key.
     */
    int[] pitchRange;

    /**
     * Raw per-channel tuning from controllers 17 and 49. setTuningAlt recomputes tuningRatio
     * whenever this value is set.
     */
    int[] tuning;

    /**
     * Fixed-point tuning factor: 2097152 * 2^(tuning*9/16384), rounded, kept in step with tuning.
     */
    int[] tuningRatio;

    /**
     * Per-channel start offset, as a fraction of 16384 of the sample length. When it is non-zero,
     * a new voice starts silent at that position through applyStartOffset.
     */
    int[] chorus;

    static final int FLAG_ON = 1;

    /**
     * Timing accumulator. The mix methods advance it by step per output sample and compare it with
     * sequenceTime to find the next event's sample. Starting a sequence zeroes it.
     */
    long sampleRemainder;

    /**
     * Time of the next pending event from sequence.timeOf, in the same units as the accumulated
     * sampleRemainder.
     */
    long sequenceTime;

    /**
     * Master gain. Read through -1243111435, it scales every voice's amplitude in
     * computeAmplitude, with 256 as unity.
     */
    int masterVolume = 1423203584;

    /**
     * Feeds the per-sample timing step that the mix and advance methods derive from it,
     * sequence.tickRate and the output rate.
     */
    int tempo = 690276800;

    public static final int CHANNEL_LIMIT = 89;

    public static final int VELOCITY_LIMIT = 235;

    /**
     * Sets where a new voice starts, as chorus[channel]/16384 of the sample. The full data length
     * maps to length<<8 in position units. For a looping sample whose bufferRef is enabled, the
     * range spans the forward pass plus the way back to cursor, 2*length - cursor. A position past
     * the end is reflected and the source is told to run inverted. Example: length 1000, cursor
     * 200 and chorus 12288 give 12288*1800>>6 = 345600. That is past 256000, so it becomes
     * 512000-1-345600 = 166399 with setInvertAlt(true).
     */
    void applyStartOffset(StreamNode dataFileNode, boolean loop, byte dummy) {
        int length = dataFileNode.bufferRef.data.length;
        if (!loop || !dataFileNode.bufferRef.enabled) {
            // Multiplying in long keeps chorus*length from overflowing int before the shift.
            int position = (int) (chorus[dataFileNode.count * 2114974573] * (long) length >> 6);
            dataFileNode.sourceRef.setSamplePos(position);
        } else {
            // The looping range covers the whole sample and then the part back from cursor, so the
            // start can land in the reflected half.
            int mirrored = length + length - dataFileNode.bufferRef.cursor;
            int position = (int) ((chorus[dataFileNode.count * 2114974573] * (long) mirrored) >> 6);
            int limit = length << 8;
            // A position in the second half is folded back: limit+limit-1-position counts from the
            // end toward the start.
            if (position >= limit) {
                position = limit + limit - 1 - position;
                dataFileNode.sourceRef.setInvertAlt(true);
            }
            dataFileNode.sourceRef.setSamplePos(position);
        }
    }

    /**
     * Stores vol so that getMasterVolume and computeAmplitude read it back. Voices pick up the new
     * gain on their next updateVoice glide.
     */
    public synchronized void setMasterVolume(int vol, byte dummy) {
        this.masterVolume = 1716835421 * vol;
    }

    /**
     * Reads masterVolume back through the same multiplier that computeAmplitude uses.
     */
    int getMasterVolume(byte dummy) {
        return this.masterVolume * -1243111435;
    }

    /**
     * Builds a voice's gain in steps. First, channel volume times expression is bent into a curve
     * and scaled by the note's own level. Then master volume applies, then an optional exponential
     * decay, the mask envelope and, once the note is released, the data envelope. Envelope levels
     * treat 64 as unity through (x*level+32)>>6. noteOnVelocity uses the result as a new voice's
     * starting amplitude, and updateVoice uses it as each glide target.
     */
    int computeAmplitude(StreamNode dataFileNode, int dummy) {
        ByteBlock descriptor = dataFileNode.frameRef;
        // Because + binds tighter than >>, this is (4096 + volume*expression) >> 13. The reset
        // values 12800 and 16383 give 25598.
        int volume = 4096 + this.volume[dataFileNode.count * 2114974573]
                * this.expression[dataFileNode.count * 2114974573] >> 13;
        // (16384 + v*v) >> 15 squares the level into a curve, so 25598 becomes 19997. The note's
        // scaled index then multiplies it, rounded by +16384 >> 15.
        volume = (dataFileNode.index * -763464025
                * (16384 + volume * volume >> 15) + 16384) >> 15;
        // Master volume with 256 as unity, rounded by the added 128.
        volume = (128 + volume * (masterVolume * -1243111435)) >> 8;
        // Exponential decay: the gain halves each time descriptor.count times zoom grows by 51200,
        // since 1.953125E-5 is 1/51200. Zoom is the counter that updateVoice advances.
        if (descriptor.count * -2080964847 > 0) {
            double startoffsetFraction = dataFileNode.zoom
                    * -1439901009 * 1.953125E-5;
            volume = (int) (0.5 + volume
                    * Math.pow(0.5, descriptor.count * -2080964847
                            * startoffsetFraction));
        }
        // The mask holds (position, level) byte pairs. xOffset indexes the pair the envelope has
        // reached, and velocity is the progress that updateVoice accumulates.
        if (null != descriptor.mask) {
            int velocity = dataFileNode.velocity * -1695729519;
            int destinationVolume = descriptor.mask[dataFileNode.xOffset
                    * -1846924877 + 1];
            // Before the last pair, the level is interpolated linearly toward the next pair, with
            // pair positions shifted left by 8 to match velocity. Example: pairs (0,64) and
            // (10,32) at velocity 1280 give 64 + (32-64)*1280/2560 = 48.
            if (dataFileNode.xOffset * -1846924877 < descriptor.mask.length
                    - 2) {
                int source = (descriptor.mask[dataFileNode.xOffset
                        * -1846924877] & 0xff) << 8;
                int destination = (descriptor.mask[2 + dataFileNode.xOffset
                        * -1846924877] & 0xff) << 8;
                destinationVolume += (descriptor.mask[3 + dataFileNode.xOffset
                        * -1846924877] - destinationVolume)
                        * (velocity - source) / (destination - source);
            }
            // Applies the envelope level with 64 as unity, so a level of 48 keeps three quarters
            // of the gain.
            volume = ((destinationVolume * volume + 32) >> 6);
        }
        // The release curve in data applies only once quality reads above zero. A release sets
        // quality to 0, and updateVoice then counts it up.
        if (dataFileNode.quality * 719007803 > 0 && descriptor.data != null) {
            int q = dataFileNode.quality * 719007803;
            int destinationQ = descriptor.data[1
                    + dataFileNode.buttonState * -437862515];
            if (descriptor.data.length - 2 > dataFileNode.buttonState
                    * -437862515) {
                int qSource = (descriptor.data[dataFileNode.buttonState
                        * -437862515] & 0xff) << 8;
                int qDestination = (descriptor.data[2
                        + dataFileNode.buttonState * -437862515] & 0xff) << 8;
                // Same interpolation as the mask, with quality as the position and buttonState as
                // the pair index.
                destinationQ += (q - qSource)
                        * (descriptor.data[3 + dataFileNode.buttonState
                                * -437862515] - destinationQ)
                        / (qDestination - qSource);
            }
            volume = (volume * destinationQ + 32) >> 6;
        }
        return volume;
    }

    /**
     * Stops every voice on a channel, or on all channels when the channel is negative. Each voice
     * ramps out over 1/100 s of output samples in the mixer's own stream list, and is dropped from
     * the queue.
     */
    void stopAllPlayers(int channel) {
        for (StreamNode streamNode = (StreamNode) mixer.queue
                .takeFirst(); streamNode != null; streamNode = (StreamNode) mixer.queue
                        .nextNode()) {
            // A negative channel matches every voice. Otherwise the voice's channel, read from
            // count through its multiplier, must equal the argument.
            if (channel < 0 || streamNode.count * 2114974573 == channel) {
                if (null != streamNode.sourceRef) {
                    streamNode.sourceRef.stopWithRamp(Config.sampleRate * -46901051 / 100);
                    // A source still gliding is passed to mixer.buffer before the voice is
                    // unlinked, so the mixer keeps the ramp that stopWithRamp just started.
                    if (streamNode.sourceRef.isGliding()) {
                        mixer.buffer.addSink(streamNode.sourceRef);
                    }
                    streamNode.resetStateAt(925672952);
                }
                // Only a voice that still reads as held can have a key entry left, so only then is
                // voicesByKey cleared. A released voice already lost its entry in killNote.
                if (streamNode.quality * 719007803 < 0) {
                    voicesByKey[streamNode.count * 2114974573][streamNode.height
                            * -795828631] = null;
                }
                streamNode.unlink();
            }
        }
    }

    /**
     * When the channel's bit 4 is set, zeroes jitter on every queued voice of that channel. With
     * the bit clear it does nothing, so it must run before the bit is cleared.
     */
    void clearJitterOnChannel(int idx) {
        if ((channelFlags[idx] & 4) != 0) {
            for (StreamNode streamNode = (StreamNode) mixer.queue
                    .takeFirst(); streamNode != null; streamNode = (StreamNode) mixer.queue
                            .nextNode()) {
                if (idx == streamNode.count * 2114974573) {
                    streamNode.jitter = 0;
                }
            }
        }
    }

    /**
     * Starts a note in the same steps as noteOnVelocity: release any voice already on the key,
     * glide a held voice when bit 2 is set, or otherwise build a new voice from the channel's bank
     * and queue it. handleEvent sends note-on messages to noteOnVelocity, not to this method.
     */
    void noteOn(int index, int key, int velocity) {
        killNote(index, key, 1853347520, 2030496871);
        if ((channelFlags[index] & 2) != 0) {
            // glide an already sounding voice to the new key instead of starting another
            for (StreamNode streamNode = ((StreamNode) mixer.queue.takeLast()); null != streamNode; streamNode = ((StreamNode) mixer.queue
                    .prevNode())) {
                if (index == streamNode.count * 2114974573
                        && streamNode.quality * 719007803 < 0) {
                    // The key mapping moves so that a later note-off for the new key releases the
                    // gliding voice.
                    voicesByKey[index][streamNode.height * -1450517427] = null;
                    voicesByKey[index][key] = streamNode;
                    int pitch = (streamNode.levelIndex * -1999586961
                            + ((streamNode.flags * -1558114147
                                    * (streamNode.endIndex * -103369499)) >> 12));
                    streamNode.levelIndex += (((key - streamNode.height * -795828631)
                            << 8) * 1587106805);
                    streamNode.flags = ((pitch - 705666944
                            * streamNode.levelIndex) * 1674442165);
                    streamNode.endIndex = -24195072;
                    streamNode.height = key * -383513857;
                    return;
                }
            }
        }
        // An unloaded bank or a key without a sample means the note makes no sound.
        AnimFrameSet bank = (AnimFrameSet) bankCache.getNode(program[index]);
        if (bank == null) {
            return;
        }
        DecodedAudio descriptor = bank.models[key];
        if (descriptor == null) {
            return;
        }
        StreamNode dataFileNode = new StreamNode();
        dataFileNode.count = index * -493378158;
        dataFileNode.outputRef = bank;
        dataFileNode.bufferRef = descriptor;
        dataFileNode.frameRef = bank.frames[key];
        dataFileNode.mode = bank.shapes[key] * 928682996;
        dataFileNode.height = -1993359231 * key;
        dataFileNode.index = (405695378 * (bank.tints[key] * (bank.count
                * -1036926574 * (velocity * velocity))
                + 1024 >> 11));
        dataFileNode.rowCount = (-61893665
                * (bank.heights[key] & 0xd6993996));
        dataFileNode.levelIndex = (((key << 8)
                - (bank.offsets[key] & 32767)) * 2057214837);
        dataFileNode.zoom = 0;
        dataFileNode.velocity = 0;
        dataFileNode.xOffset = 0;
        dataFileNode.quality = 1195890445;
        dataFileNode.buttonState = 0;
        // With no start offset the voice starts at its computed amplitude. With one, it starts at
        // amplitude 0 at the offset position.
        if (0 == chorus[index]) {
            dataFileNode.sourceRef = SampleVoice.create(descriptor,
                    computeRateWithOffset(dataFileNode, 1292105728), computeAmplitude(dataFileNode,
                            -1530626045),
                    leftPan(dataFileNode, -567600022));
        } else {
            dataFileNode.sourceRef = SampleVoice.create(descriptor,
                    computeRateWithOffset(dataFileNode, 1289476755),
                    0, leftPan(dataFileNode, -925045535));
            applyStartOffset(dataFileNode, bank.offsets[key] < 0, (byte) 14);
        }
        if (bank.offsets[key] < 0) {
            dataFileNode.sourceRef.setLoopCount(-1);
        }
        // Group exclusivity: a still-held previous voice in the group is unmapped and released
        // before this voice takes the slot.
        if (dataFileNode.mode * 1679686187 >= 0) {
            StreamNode previous = channelVoices[index][921879777
                    * dataFileNode.mode];
            if (null != previous && previous.quality
                    * -2078444343 < 0) {
                voicesByKey[index][-795828631 * previous.height] = null;
                previous.quality = 0;
            }
            channelVoices[index][921879777 * dataFileNode.mode] = dataFileNode;
        }
        mixer.queue.addLast(dataFileNode);
        voicesByKey[index][key] = dataFileNode;
    }

    /**
     * Loads a song and primes every track. clearSequence runs first so that voices and controllers
     * from the previous song are gone. Each track then reads its first event, so trackTimes holds
     * that event's tick. The earliest track, its tick and its time become the next pending event
     * that the mix methods wait for. loop decides what happens at the end.
     */
    public synchronized void startSequence(Song audioFile, boolean loop,
            int dummy) {
        clearSequence((byte) 27);
        sequence.load(audioFile.data);
        looping = loop;
        // A fresh accumulator, so the first event is timed from the start of this song.
        sampleRemainder = 0L;
        int count = sequence.getTrackCount();
        for (int index = 0; index < count; index++) {
            sequence.prepareTrack(index);
            sequence.readTrack(index);
            sequence.advanceEvent(index);
        }
        // nextTrack() picks the track with the earliest pending event. Its trackTimes entry and
        // timeOf give the tick and the time that the mix loop compares against.
        nextTick = sequence.nextTrack() * 1857679;
        readPosition = -638054151 * sequence.trackTimes[-1428568465
                * nextTick];
        sequenceTime = (sequence.timeOf(readPosition * 1904193865)
                * 1395177067055174127L);
    }

    /**
     * Stops the sequence, then restores every channel. resetChannels cuts every voice with the
     * 1/100 s ramp.
     */
    public synchronized void clearSequence(byte dummy) {
        sequence.reset();
        resetChannels(2089284912);
    }

    /**
     * True while the sequence has events left to play.
     */
    public synchronized boolean isPlaying(byte dummy) {
        return sequence.isPlaying();
    }

    /**
     * Same pitch-to-rate calculation as computeRateWithOffset, taking only the voice.
     */
    int computeRate(StreamNode dataFileNode) {
        int pitch = ((dataFileNode.levelIndex * 1080499421)
                + ((dataFileNode.endIndex * -103369499
                        * (dataFileNode.flags * -1558114147)) >> 12)
                + ((detuneRatio[dataFileNode.count * 2114974573] - 8192)
                        * pitchRange[dataFileNode.count
                                * 2114974573]
                        >> 12));
        ByteBlock descriptor = dataFileNode.frameRef;
        if (descriptor.offset * -1018763351 > 0
                && (descriptor.originX * -1310972373 > 0
                        || modulation[dataFileNode.count * 2114974573] > 0)) {
            int modWeight = descriptor.originX * -1310972373 << 2;
            int modTarget = descriptor.limit * -1865429001 << 1;
            if (dataFileNode.uses * -1716322373 < modTarget) {
                modWeight = (dataFileNode.uses * -1716322373 * modWeight / modTarget);
            }
            pitch += (int) ((modWeight
                    + (modulation[dataFileNode.count * 2114974573] >> 7))
                    * Math.sin(0.01227184630308513
                            * (dataFileNode.timer * 1789086901 & 511)));
        }
        int rate = (int) (dataFileNode.bufferRef.key * 256
                * Math.pow(2.0, 3.255208333333333E-4 * pitch)
                / (-46901051 * Config.sampleRate) + 0.5);
        if (rate < 1) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Makes program the channel's default and current program. The bank bits come from clearing
     * the low 7 patch bits: 16389 gives bankBase 16384, so a later program change stays in that
     * bank.
     */
    void setProgram(int index, int program, int dummy) {
        defaultProgram[index] = program;
        bankBase[index] = program & ~0x7f;
        setBank(index, program, -1064642111);
    }

    /**
     * Switches the channel's current program. On a real change it clears the channel's group
     * slots, because voices from the old bank do not belong to the new bank's groups. Setting the
     * same program again keeps the slots.
     */
    void setBank(int index, int program, int dummy) {
        if (this.program[index] != program) {
            this.program[index] = program;
            for (int i = 0; i < 128; i++) {
                channelVoices[index][i] = null;
            }
        }
    }

    /**
     * Starts a note on a channel; handleEvent calls it for note-on with a non-zero velocity. Any
     * voice already on that key is released first. With bit 2 set, the newest held voice on the
     * channel is retuned to the new key instead of starting another. Otherwise the bank for
     * program[index] supplies the sample, frame envelopes, group, spread and level for the key.
     * The new voice is appended to mixer.queue and mapped in voicesByKey.
     */
    void noteOnVelocity(int index, int key, int velocity, int dummy) {
        killNote(index, key, 64, 2018724867);
        if ((channelFlags[index] & 2) != 0) {
            // glide an already sounding voice to the new key instead of starting another
            for (StreamNode streamNode = ((StreamNode) mixer.queue.takeLast()); null != streamNode; streamNode = ((StreamNode) mixer.queue
                    .prevNode())) {
                if (index == streamNode.count * 2114974573
                        && streamNode.quality * 719007803 < 0) {
                    voicesByKey[index][streamNode.height * -795828631] = null;
                    voicesByKey[index][key] = streamNode;
                    // k is the pitch heard now: the base plus the glide offset that is still left.
                    int k = (streamNode.levelIndex * 1080499421
                            + ((streamNode.flags * -1558114147
                                    * (streamNode.endIndex * -103369499)) >> 12));
                    // The base moves by 256 per key step: going from key 60 to key 64 adds 1024.
                    streamNode.levelIndex += (((key - streamNode.height * -795828631)
                            << 8) * 2057214837);
                    // The new offset is the old pitch minus the new base, so the voice continues
                    // from the pitch it had. updateVoice then shrinks the offset to zero as
                    // endIndex counts down.
                    streamNode.flags = ((k - 1080499421
                            * streamNode.levelIndex) * 1674442165);
                    // Restarts the glide countdown at its full amount.
                    streamNode.endIndex = -24195072;
                    streamNode.height = key * -1935224359;
                    return;
                }
            }
        }
        // program[index] combines the bank bits and the patch. A bank that has not been loaded
        // leaves the note silent.
        AnimFrameSet bank = (AnimFrameSet) bankCache.getNode(program[index]);
        if (bank == null) {
            return;
        }
        DecodedAudio descriptor = bank.models[key];
        if (descriptor == null) {
            return;
        }
        // A fresh voice on this channel, tied to the bank, the key's sample and the key's frame
        // envelopes.
        StreamNode dataFileNode = new StreamNode();
        dataFileNode.count = index * 567873125;
        dataFileNode.outputRef = bank;
        dataFileNode.bufferRef = descriptor;
        dataFileNode.frameRef = bank.frames[key];
        dataFileNode.mode = bank.shapes[key] * 1395228449;
        dataFileNode.height = -1935224359 * key;
        // The note's level grows with velocity squared times the bank's per-key and overall
        // factors, rounded by +1024 >> 11.
        dataFileNode.index = (934531351 * (bank.tints[key] * (bank.count
                * -33356305 * (velocity * velocity))
                        + 1024 >> 11));
        dataFileNode.rowCount = (-61893665
                * (bank.heights[key] & 255));
        // Base pitch relative to the value in the low 15 bits of bank.offsets, at 256 units per
        // key. Key 60 against 15360 gives 0.
        dataFileNode.levelIndex = (((key << 8)
                - (bank.offsets[key] & 32767)) * 2057214837);
        // Envelope progress, pair indices and the release counter all start from the beginning.
        // quality starts at the stored value that the held checks expect.
        dataFileNode.zoom = 0;
        dataFileNode.velocity = 0;
        dataFileNode.xOffset = 0;
        dataFileNode.quality = 1195890445;
        dataFileNode.buttonState = 0;
        // A zero start offset creates the source at the computed gain. Otherwise the source starts
        // at gain 0, and updateVoice's glides bring it to its level.
        if (0 == chorus[index]) {
            dataFileNode.sourceRef = SampleVoice.create(descriptor,
                    computeRateWithOffset(dataFileNode, 1991048695), computeAmplitude(dataFileNode,
                            519598730),
                    leftPan(dataFileNode, -1125975651));
        } else {
            dataFileNode.sourceRef = SampleVoice.create(descriptor,
                    computeRateWithOffset(dataFileNode, 1987593206),
                    0, leftPan(dataFileNode, -1904059167));
            applyStartOffset(dataFileNode, bank.offsets[key] < 0, (byte) 14);
        }
        // A negative offsets entry marks a looping sample. It gives loop count -1 here and also
        // selects the looping path in applyStartOffset above.
        if (bank.offsets[key] < 0) {
            dataFileNode.sourceRef.setLoopCount(-1);
        }
        // A non-negative group makes the voice exclusive within its channel: a previous holder
        // that is still held is unmapped and released.
        if (dataFileNode.mode * 921879777 >= 0) {
            StreamNode previous = channelVoices[index][dataFileNode.mode * 921879777];
            if (null != previous && previous.quality * 719007803 < 0) {
                voicesByKey[index][-795828631 * previous.height] = null;
                previous.quality = 0;
            }
            channelVoices[index][dataFileNode.mode * 921879777] = dataFileNode;
        }
        // Appending last lets the glide search, which walks from the tail, find the newest voice
        // first.
        mixer.queue.addLast(dataFileNode);
        voicesByKey[index][key] = dataFileNode;
    }

    /**
     * Makes sure every bank the song refers to is cached and loaded. For each entry in the song's
     * node cache it uses the cached bank, or reads the bank from archive and caches it. It then
     * asks the bank to load through loader, passing value as a one-element array when it is
     * positive. The song's cache is cleared only when every bank succeeded. Otherwise false is
     * returned, and a later call retries while reusing the banks already cached.
     */
    public synchronized boolean loadSong(Song audioFile,
            ResourceArchive archive, ArchiveLoader loader, int value,
            int dummy) {
        audioFile.buildChannelMap();
        boolean loaded = true;
        int[] is = null;
        if (value > 0) {
            is = new int[] { value };
        }
        // Each NoteMask carries a bank id in its timestamp and the data handed to loadPrimary.
        NoteMask resource = (NoteMask) audioFile.nodeCache.restart();
        while (null != resource) {
            int bankId = (int) resource.timestamp;
            AnimFrameSet bank = ((AnimFrameSet) bankCache.getNode(bankId));
            if (bank == null) {
                bank = AnimFrameSet.fromArchive(archive, bankId);
                // A bank the archive cannot supply marks the load incomplete. The loop still moves
                // on, so the other banks load.
                if (bank == null) {
                    loaded = false;
                    resource = (NoteMask) audioFile.nodeCache
                            .nextNode();
                    continue;
                }
                bankCache.insert(bank, bankId);
            }
            // loadPrimary returning false also marks the load incomplete while keeping the bank
            // cached for the next try.
            if (!bank.loadPrimary(loader, resource.data, is, (byte) -58)) {
                loaded = false;
            }
            resource = (NoteMask) audioFile.nodeCache.nextNode();
        }
        if (loaded) {
            audioFile.clearCache();
        }
        return loaded;
    }

    /**
     * Calls setProgram under the player lock: program becomes the channel's default and current
     * program.
     */
    public synchronized void releaseKeyedNote(int index, int program, byte dummy) {
        setProgram(index, program, 576942506);
    }

    /**
     * Reports whether a voice has no source. A sourceless voice that is released is also unlinked
     * from the queue and removed from its group slot. A held one stays queued and mapped.
     */
    boolean isVoiceIdle(StreamNode dataFileNode) {
        if (null != dataFileNode.sourceRef) {
            return false;
        }
        if (dataFileNode.quality * 719007803 >= 0) {
            dataFileNode.unlink();
            if (dataFileNode.mode * 921879777 > 0
                    && (channelVoices[dataFileNode.count
                            * 2114974573][921879777 * dataFileNode.mode])
                                    == dataFileNode) {
                (channelVoices[dataFileNode.count * 2114974573][dataFileNode.mode
                        * 921879777]) = null;
            }
        }
        return true;
    }

    /**
     * Channel pressure messages from handleEvent end here with no effect.
     */
    void ignoreEvent(int channel, int value, int dummy) {
        /* empty */
    }

    /**
     * Returns mixer, the single child stream of this player.
     */
    protected synchronized AudioStream firstChild() {
        return mixer;
    }

    /**
     * Cuts every voice of a channel, or of all channels when channel is negative. Each source
     * ramps out over 1/100 s, and each voice leaves the queue and, if held, its key entry.
     * Controller 120 and resetChannels use it.
     */
    void stopChannel(int channel, int key) {
        for (StreamNode streamNode = ((StreamNode) mixer.queue.takeFirst()); streamNode != null; streamNode = ((StreamNode) mixer.queue
                .nextNode())) {
            if (channel < 0 || channel == streamNode.count * 2114974573) {
                if (null != streamNode.sourceRef) {
                    streamNode.sourceRef.stopWithRamp((Config.sampleRate * -46901051) / 100);
                    if (streamNode.sourceRef.isGliding()) {
                        mixer.buffer.addSink(streamNode.sourceRef);
                    }
                    streamNode.resetStateAt(1883320653);
                }
                if (streamNode.quality * 719007803 < 0) {
                    voicesByKey[streamNode.count * 2114974573][-795828631
                            * streamNode.height] = null;
                }
                streamNode.unlink();
            }
        }
    }

    /**
     * Sizes the per-channel state for 16 channels, with 128 keys and 128 group slots each, then
     * resetChannels applies the defaults. That call must come last because it walks mixer.queue
     * and writes all the arrays.
     */
    public MidiPlayer() {
        pan = new int[16];
        expression = new int[16];
        defaultProgram = new int[16];
        program = new int[16];
        bankBase = new int[16];
        detuneRatio = new int[16];
        modulation = new int[16];
        portamento = new int[16];
        channelFlags = new int[16];
        rpnParam = new int[16];
        pitchRange = new int[16];
        chorus = new int[16];
        tuning = new int[16];
        tuningRatio = new int[16];
        voicesByKey = new StreamNode[16][128];
        channelVoices = new StreamNode[16][128];
        sequence = new Sequence();
        mixer = new SampleRenderer(this);
        bankCache = new NodeTable(128);
        resetChannels(-487808451);
    }

    /**
     * Same as setBank: it changes the program and clears the group slots only on a real change.
     */
    void setBankDirect(int channel, int value) {
        if (program[channel] != value) {
            program[channel] = value;
            for (int i = 0; i < 128; i++) {
                channelVoices[channel][i] = null;
            }
        }
    }

    /**
     * Returns the player to its start state. Every voice is cut with a ramp, every channel's
     * controllers are reset, and each channel's program and bank bits go back to its default.
     * Voices stop first, so none keeps sounding under controller values that no longer apply.
     */
    void resetChannels(int dummy) {
        stopChannel(-1, 377335837);
        resetChannel(-1, -1155181543);
        for (int i = 0; i < 16; i++) {
            program[i] = defaultProgram[i];
        }
        for (int i = 0; i < 16; i++) {
            bankBase[i] = defaultProgram[i] & ~0x7f;
        }
    }

    /**
     * When glide bit 2 is set, releases voices on the channel that are still held but have no key
     * entry, using its own multipliers for the tests.
     */
    void clearUnheldNotes(int channel) {
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode streamNode = ((StreamNode) mixer.queue.takeFirst()); null != streamNode; streamNode = ((StreamNode) mixer.queue
                    .nextNode())) {
                if (channel == streamNode.count * -1763060895
                        && null == voicesByKey[channel][streamNode.height
                                * -147703915]
                        && streamNode.quality * 339031362 < 0) {
                    streamNode.quality = 0;
                }
            }
        }
    }

    /**
     * Zeroes jitter on the channel's queued voices, but only while bit 4 is set. Controller 81 and
     * resetChannel call it before clearing the bit, because afterwards it would do nothing.
     */
    void resetJitter(int channel, int dummy) {
        if ((channelFlags[channel] & 4) != 0) {
            for (StreamNode streamNode = ((StreamNode) mixer.queue.takeFirst()); streamNode != null; streamNode = ((StreamNode) mixer.queue
                    .nextNode())) {
                if (channel == streamNode.count * 2114974573) {
                    streamNode.jitter = 0;
                }
            }
        }
    }

    /**
     * Applies one packed channel message. The status byte is in bits 0 to 7, the first data byte
     * in bits 8 to 14, and the second in bits 16 to 22. The high nibble of the status selects the
     * message type and the low nibble the channel, 0 to 15. Note-on with velocity 0 acts as
     * note-off, key and channel pressure are dropped, and a status byte of 255 resets all
     * channels.
     */
    void handleEvent(int event, byte dummy) {
        int command = event & 0xf0;
        if (command == 128) {
            // Note-off releases the key through killNote. The release velocity changes nothing
            // about the voice.
            killNote(event & 0xf, (event >> 8) & 0x7f, (event >> 16) & 0x7f, 2010108182);
        } else if (144 == command) {
            int channel = event & 0xf;
            int key = (event >> 8) & 0x7f;
            int velocity = (event >> 16) & 0x7f;
            if (velocity > 0) {
                noteOnVelocity(channel, key, velocity, -1400606107);
            } else {
                killNote(channel, key, 64, 2006954600);
            }
        } else if (command == 160) {
            ignorePressure(event & 0xf, (event >> 8) & 0x7f, (event >> 16) & 0x7f, (byte) 6);
        } else if (176 == command) {
            int channel = event & 0xf;
            int control = (event >> 8) & 0x7f;
            int value = (event >> 16) & 0x7f;
            // Bank select: controller 0 fills bits 14 to 20 and controller 32 fills bits 7 to 13,
            // leaving the low 7 bits for the patch. Example: 0=1 and 32=2 followed by program 5
            // gives 16384+256+5 = 16645.
            if (control == 0) {
                bankBase[channel] = (value << 14) + (bankBase[channel] & ~0x1fc000);
            }
            if (control == 32) {
                bankBase[channel] = (bankBase[channel] & ~0x3f80) + (value << 7);
            }
            // Paired controllers build 14-bit values. The first of each pair sets bits 7 to 13 and
            // the second sets bits 0 to 6, each keeping the other half. Example: controller 7 at
            // 100 gives 12800 plus the kept low bits.
            if (1 == control) {
                modulation[channel] = ((modulation[channel] & ~0x3f80) + (value << 7));
            }
            if (33 == control) {
                modulation[channel] = ((modulation[channel] & ~0x7f) + value);
            }
            if (control == 5) {
                portamento[channel] = (portamento[channel] & ~0x3f80) + (value << 7);
            }
            if (control == 37) {
                portamento[channel] = value + (portamento[channel] & ~0x7f);
            }
            if (7 == control) {
                volume[channel] = (value << 7) + (volume[channel] & ~0x3f80);
            }
            if (39 == control) {
                volume[channel] = ((volume[channel] & ~0x7f) + value);
            }
            if (10 == control) {
                pan[channel] = ((pan[channel] & ~0x3f80) + (value << 7));
            }
            if (42 == control) {
                pan[channel] = ((pan[channel] & ~0x7f) + value);
            }
            if (11 == control) {
                expression[channel] = ((expression[channel] & ~0x3f80) + (value << 7));
            }
            if (control == 43) {
                expression[channel] = ((expression[channel] & ~0x7f) + value);
            }
            // Sustain: a value of 64 or more sets bit 1, which keeps updateVoice from advancing
            // release envelopes until the bit is cleared.
            if (control == 64) {
                if (value >= 64) {
                    channelFlags[channel] |= 0x1;
                } else {
                    channelFlags[channel] &= ~0x1;
                }
            }
            // Glide switch. Turning it off first releases voices left held without a key, because
            // clearVoicesOnChannel acts only while bit 2 is still set.
            if (control == 65) {
                if (value >= 64) {
                    channelFlags[channel] |= 0x2;
                } else {
                    clearVoicesOnChannel(channel, 1499726391);
                    channelFlags[channel] &= ~0x2;
                }
            }
            // Parameter selection. Controllers 99 and 98 store a number without bit 14, while 101
            // and 100 store one with bit 14 set, so only a registered selection can equal 16384.
            // Example: from the reset value 32767, 101=0 gives 16511 and then 100=0 gives 16384.
            if (99 == control) {
                rpnParam[channel] = ((value << 7) + (rpnParam[channel] & 0x7f));
            }
            if (control == 98) {
                rpnParam[channel] = (value + (rpnParam[channel] & 0x3f80));
            }
            if (101 == control) {
                rpnParam[channel] = (((rpnParam[channel] & 0x7f) + 16384
                        + (value << 7)));
            }
            if (100 == control) {
                rpnParam[channel] = (((rpnParam[channel] & 0x3f80) + 16384 + value));
            }
            // Controller 120 cuts all voices on the channel with a ramp, 121 resets its
            // controllers, and 123 releases its held notes so they end through their release
            // envelopes.
            if (120 == control) {
                stopChannel(channel, -2105884689);
            }
            if (121 == control) {
                resetChannel(channel, -1379067553);
            }
            if (123 == control) {
                releaseAllOnChannel(channel, -205736182);
            }
            // Data entry writes the bend range only while registered parameter 0 is selected. Any
            // other selection leaves it unchanged.
            if (6 == control && 16384 == rpnParam[channel]) {
                pitchRange[channel] = ((value << 7) + (pitchRange[channel] & ~0x3f80));
            }
            if (control == 38 && rpnParam[channel] == 16384) {
                pitchRange[channel] = ((pitchRange[channel] & ~0x7f) + value);
            }
            // Controllers 16 and 48 set the start-offset value that new notes on the channel read.
            if (control == 16) {
                chorus[channel] = (value << 7) + (chorus[channel] & ~0x3f80);
            }
            if (control == 48) {
                chorus[channel] = value + (chorus[channel] & ~0x7f);
            }
            // Controller 81 below 64 zeroes voice jitter before clearing bit 4, since resetJitter
            // checks that bit.
            if (81 == control) {
                if (value >= 64) {
                    channelFlags[channel] |= 0x4;
                } else {
                    resetJitter(channel, 1652430977);
                    channelFlags[channel] &= ~0x4;
                }
            }
            // Tuning changes go through setTuningAlt, so tuningRatio is recomputed with every new
            // value.
            if (17 == control) {
                setTuningAlt(channel, (tuning[channel] & ~0x3f80) + (value << 7), 1882634827);
            }
            if (control == 49) {
                setTuningAlt(channel, (tuning[channel] & ~0x7f) + value, 2019886680);
            }
        } else if (192 == command) {
            int channel = event & 0xf;
            // A program change adds the 7-bit patch to the bank bits. setBank clears the group
            // slots only if the result differs from the current program.
            setBank(channel, bankBase[channel] + ((event >> 8) & 0x7f), -1064642111);
        } else if (command == 208) {
            ignoreEvent(event & 0xf, (event >> 8) & 0x7f, -642245569);
        } else if (224 == command) {
            // Bend value: the first data byte gives bits 0 to 6, and the second (bits 16 to 22
            // shifted right by 9) gives bits 7 to 13. The bytes 0 and 64 give 8192, the centre.
            setPitchBendAlt(event & 0xf, ((event >> 8) & 0x7f) + ((event >> 9) & 0x3f80), (byte) 68);
        } else if ((event & 0xff) == 255) {
            resetChannels(1458886881);
        }
    }

    /**
     * Stores the tuning and its ratio 2097152 * 2^(value*9/16384), rounded. The reset value 8192
     * gives 2^4.5 times 2097152.
     */
    void setTuningAlt(int channel, int value, int dummy) {
        tuning[channel] = value;
        tuningRatio[channel] = (int) (2097152.0
                * Math.pow(2.0, value * 0.00054931640625) + 0.5);
    }

    /**
     * Turns the voice's pitch into a playback step. Pitch is counted in 256 units per key and has
     * three parts: the base levelIndex, the glide offset flags*endIndex>>12 that updateVoice
     * shrinks to zero, and the channel bend. Optional vibrato adds a sine term. The step is
     * bufferRef.key*256*2^(pitch/3072) divided by the output rate, so 3072 units (twelve keys)
     * double it. At pitch 0, with bufferRef.key equal to the output rate, the step is 256.
     */
    int computeRateWithOffset(StreamNode voice, int dummy) {
        // A full bend of 16383 with pitchRange 256 adds (8191*256)>>12 = 511, just under two keys.
        int pitch = ((voice.levelIndex * 1080499421)
                + ((voice.endIndex * -103369499
                        * (voice.flags * -1558114147)) >> 12)
                + ((detuneRatio[voice.count * 2114974573] - 8192)
                        * pitchRange[voice.count
                                * 2114974573]
                        >> 12));
        ByteBlock descriptor = voice.frameRef;
        // Vibrato runs only when the frame's offset is positive and either the frame's originX or
        // the channel modulation gives it depth.
        if (descriptor.offset * -1018763351 > 0
                && (descriptor.originX * -1310972373 > 0
                        || modulation[voice.count * 2114974573] > 0)) {
            // Frame depth fades in: while uses is below modTarget it is scaled by uses/modTarget,
            // and it reaches full depth once uses reaches modTarget.
            int modWeight = descriptor.originX * -1310972373 << 2;
            int modTarget = descriptor.limit * -1865429001 << 1;
            if (voice.uses * -1716322373 < modTarget) {
                modWeight = (voice.uses * -1716322373 * modWeight / modTarget);
            }
            // timer & 511 times 2π/512 (the 0.01227 constant) gives one sine cycle every 512 timer
            // units. Channel modulation adds depth >> 7 on top of the frame depth.
            pitch += (int) ((modWeight
                    + (modulation[voice.count * 2114974573] >> 7))
                    * Math.sin(0.01227184630308513
                            * (voice.timer * 1789086901 & 511)));
        }
        // The result is rounded to the nearest step; 3.255208333333333E-4 is 1/3072.
        int rate = (int) (voice.bufferRef.key * 256
                * Math.pow(2.0, 3.255208333333333E-4 * pitch)
                / (-46901051 * Config.sampleRate) + 0.5);
        // A floor of 1 keeps the source moving even for very low pitches or a zero key.
        if (rate < 1) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Same calculation as computeRateWithOffset, taking only the voice.
     */
    int computeRateB(StreamNode voice) {
        int pitch = ((voice.levelIndex * 1080499421)
                + ((voice.endIndex * -103369499
                        * (voice.flags * -1558114147)) >> 12)
                + ((detuneRatio[voice.count * 2114974573] - 8192)
                        * pitchRange[voice.count
                                * 2114974573]
                        >> 12));
        ByteBlock descriptor = voice.frameRef;
        if (descriptor.offset * -1018763351 > 0
                && (descriptor.originX * -1310972373 > 0
                        || modulation[voice.count * 2114974573] > 0)) {
            int modWeight = descriptor.originX * -1310972373 << 2;
            int modTarget = descriptor.limit * -1865429001 << 1;
            if (voice.uses * -1716322373 < modTarget) {
                modWeight = (voice.uses * -1716322373 * modWeight / modTarget);
            }
            pitch += (int) ((modWeight
                    + (modulation[voice.count * 2114974573] >> 7))
                    * Math.sin(0.01227184630308513
                            * (voice.timer * 1789086901 & 511)));
        }
        int rate = (int) (voice.bufferRef.key * 256
                * Math.pow(2.0, 3.255208333333333E-4 * pitch)
                / (-46901051 * Config.sampleRate) + 0.5);
        if (rate < 1) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Same reset as resetChannels, taking no argument: voices cut, controllers reset, programs and
     * bank bits restored.
     */
    void resetControllers() {
        stopChannel(-1, -300009646);
        resetChannel(-1, -24407057);
        for (int index = 0; index < 16; index++) {
            program[index] = defaultProgram[index];
        }
        for (int index = 0; index < 16; index++) {
            bankBase[index] = defaultProgram[index] & ~0x7f;
        }
    }

    protected synchronized int mixCost() {
        return 0;
    }

    protected synchronized AudioStream nextChild() {
        return null;
    }

    protected synchronized int getDuration() {
        return 0;
    }

    /**
     * Renders length samples while keeping sequence events on their sample. The step per output
     * sample comes from tempo, sequence.tickRate and the output rate. If the block ends before the
     * next event, the accumulator just moves on by step*length. Otherwise the samples up to the
     * event, rounded up, are mixed, the events at that tick run, and the loop repeats with the
     * rest. Example: step 10, accumulator 0, an event at 35 and length 100 mix 4 samples and leave
     * the accumulator at 40. The events then run, and the remaining 96 samples are checked again.
     */
    protected synchronized void mixInto(int[] arr, int offset, int length) {
        if (sequence.isPlaying()) {
            int step = (tempo * -1178137521 * sequence.tickRate
                    / (-46901051 * Config.sampleRate));
            for (;;) {
                long target = ((long) step * length
                        + (497425111599032637L * sampleRemainder));
                // No event falls inside this block, so the advanced accumulator is stored and the
                // final call mixes everything.
                if (-1882446869992899313L * sequenceTime - target >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                // The ceiling of (event time - accumulator)/step, computed as (step + diff -
                // 1)/step, so the event runs at the first sample at or after its time.
                int samples = ((int) (((step + (-1882446869992899313L
                        * sequenceTime
                        - (sampleRemainder * 497425111599032637L)) - 1L)
                        / step)));
                sampleRemainder += ((long) step * samples * -4477008562629577195L);
                mixer.mixInto(arr, offset, samples);
                offset += samples;
                length -= samples;
                // Events can change controllers or start and stop voices, so they must run before
                // the samples after them are mixed.
                advanceSequence((byte) 16);
                // When the song stops without looping, the rest of the block is mixed with no
                // further event timing.
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        // Mixes whatever is left of the block, or all of it when no sequence is playing.
        mixer.mixInto(arr, offset, length);
    }

    /**
     * Same timing as mixInto, but it advances the voices without producing output.
     */
    protected synchronized void advanceBy(int length) {
        if (sequence.isPlaying()) {
            int step = (sequence.tickRate * (tempo * -1178137521)
                    / (-46901051 * Config.sampleRate));
            for (;;) {
                long target = ((long) step * length
                        + 497425111599032637L * sampleRemainder);
                if ((sequenceTime * -1882446869992899313L
                        - target)
                        >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                int samples = ((int) (((step + ((sequenceTime
                        * -1882446869992899313L)
                        - (497425111599032637L * sampleRemainder))) - 1L)
                        / step));
                sampleRemainder += (-4477008562629577195L * ((long) step * samples));
                // Voices move forward by the same sample counts as in mixInto, so events and
                // envelopes stay in the same place whether or not output is produced.
                mixer.advanceBy(samples);
                length -= samples;
                advanceSequence((byte) 97);
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        mixer.advanceBy(length);
    }

    /**
     * Processes every event due at the current tick across all tracks, then records the next
     * pending track, tick and time. The inner loop drains one track's events at this tick. The
     * outer loop moves to the track with the next earliest event and continues while that tick is
     * still the current one.
     */
    void advanceSequence(byte dummy) {
        int track = -1428568465 * nextTick;
        int tick = 1904193865 * readPosition;
        long time = (-1882446869992899313L * sequenceTime);
        while (tick == 1904193865 * readPosition) {
            while (sequence.trackTimes[track] == tick) {
                sequence.prepareTrack(track);
                int status = sequence.readStatus(track);
                // Status 1 marks the end of a track. The track is closed and advanced, and if the
                // whole sequence has ended it either rewinds or stops.
                if (1 == status) {
                    sequence.finishEvent();
                    sequence.advanceEvent(track);
                    if (sequence.isEndOfSequence()) {
                        // Looping rewinds only when the end lies at a nonzero tick. An end at tick
                        // 0 resets the channels and the sequence and returns without storing new
                        // positions.
                        if (looping && tick != 0) {
                            sequence.rewindTo(time);
                        } else {
                            resetChannels(-803809717);
                            sequence.reset();
                            return;
                        }
                    }
                    // Leaves this track's loop, so the outer loop picks the next track.
                    break;
                }
                // Only a status with bit 7 set goes to handleEvent. Any other value is read past.
                if ((status & 0x80) != 0) {
                    handleEvent(status, (byte) -119);
                }
                sequence.readTrack(track);
                sequence.advanceEvent(track);
            }
            track = sequence.nextTrack();
            tick = sequence.trackTimes[track];
            time = sequence.timeOf(tick);
        }
        // Stores the next event position that the mix loop compares against.
        nextTick = 1857679 * track;
        readPosition = -638054151 * tick;
        sequenceTime = 1395177067055174127L * time;
    }

    /**
     * Same check as isVoiceIdle: false while a source exists. Otherwise a released voice leaves
     * the queue and its group slot, and true is returned.
     */
    boolean releaseVoiceIfIdle(StreamNode voice, byte dummy) {
        if (null != voice.sourceRef) {
            return false;
        }
        if (voice.quality * 719007803 >= 0) {
            voice.unlink();
            if (voice.mode * 921879777 > 0
                    && (channelVoices[voice.count
                            * 2114974573][voice.mode * 921879777])
                                    == voice) {
                channelVoices[voice.count * 2114974573][921879777
                        * voice.mode] = null;
            }
        }
        return true;
    }

    /**
     * Same as setTuningAlt: it stores the tuning and recomputes tuningRatio.
     */
    void setTuning(int channel, int value) {
        tuning[channel] = value;
        tuningRatio[channel] = (int) (2097152.0
                * Math.pow(2.0, value * 0.00054931640625) + 0.5);
    }

    /**
     * Returns mixer, the stream that renders this player's voices.
     */
    protected synchronized AudioStream getOutput() {
        return mixer;
    }

    /**
     * Stops the song and restores every channel, cutting voices with a ramp. bankCache is left as
     * it is.
     */
    public synchronized void reset() {
        sequence.reset();
        resetChannels(2102835817);
    }

    protected synchronized AudioStream getSink() {
        return mixer;
    }

    protected synchronized AudioStream getSource() {
        return null;
    }

    protected synchronized int getTickCount() {
        return 0;
    }

    protected synchronized int getTickLimit() {
        return 0;
    }

    /**
     * Same start procedure as startSequence, taking only the song and the loop flag.
     */
    public synchronized void loadSequence(Song audioFile, boolean loop) {
        clearSequence((byte) -14);
        sequence.load(audioFile.data);
        looping = loop;
        sampleRemainder = 0L;
        int count = sequence.getTrackCount();
        for (int index = 0; index < count; index++) {
            sequence.prepareTrack(index);
            sequence.readTrack(index);
            sequence.advanceEvent(index);
        }
        nextTick = sequence.nextTrack() * 1857679;
        readPosition = -638054151 * sequence.trackTimes[-1428568465
                * nextTick];
        sequenceTime = (sequence.timeOf(1904193865 * readPosition)
                * 1395177067055174127L);
    }

    /**
     * Unlinks every bank node reached through bankCache.
     */
    synchronized void clearBanks(int dummy) {
        for (AnimFrameSet bank = (AnimFrameSet) bankCache.restart(); bank != null; bank = (AnimFrameSet) bankCache
                .nextNode()) {
            bank.unlink();
        }
    }

    /**
     * Reads masterVolume through the same multiplier that getMasterVolume and computeAmplitude
     * use.
     */
    int getVolumeLevel() {
        return masterVolume * -1243111435;
    }

    /**
     * Same event-split mixing as mixInto: samples are rendered up to each event, the events are
     * processed, and then the rest is rendered.
     */
    protected synchronized void fillStereo(int[] arr, int offset, int length) {
        if (sequence.isPlaying()) {
            int step = (tempo * -1178137521 * sequence.tickRate
                    / (-46901051 * Config.sampleRate));
            for (;;) {
                long target = ((long) step) * length + 497425111599032637L * sampleRemainder;
                if (-1882446869992899313L * sequenceTime - target >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                int samples = ((int) (((step + (-1882446869992899313L
                        * sequenceTime
                        - (sampleRemainder * 497425111599032637L)) - 1L)
                        / step)));
                sampleRemainder += (((long) step) * samples * -4477008562629577195L);
                mixer.mixInto(arr, offset, samples);
                offset += samples;
                length -= samples;
                advanceSequence((byte) 58);
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        mixer.mixInto(arr, offset, length);
    }

    /**
     * Same event-split advance as advanceBy, with its own multiplier on tempo when deriving the
     * step.
     */
    protected synchronized void advanceFrames(int length) {
        if (sequence.isPlaying()) {
            int step = (sequence.tickRate * (tempo * 893496525)
                    / (-46901051 * Config.sampleRate));
            for (;;) {
                long target = ((long) step * length
                        + 497425111599032637L * sampleRemainder);
                if ((sequenceTime * -1882446869992899313L
                        - target)
                        >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                int samples = ((int) (((step + ((sequenceTime
                        * -1882446869992899313L)
                        - (497425111599032637L * sampleRemainder))) - 1L)
                        / step));
                sampleRemainder += (-4477008562629577195L * (((long) step) * samples));
                mixer.advanceBy(samples);
                length -= samples;
                advanceSequence((byte) 108);
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        mixer.advanceBy(length);
    }

    /**
     * Same event-split advance as advanceBy: voices move forward in pieces cut at each event.
     */
    protected synchronized void advanceFramesBy(int length) {
        if (sequence.isPlaying()) {
            int step = (sequence.tickRate * (tempo * -1178137521)
                    / (-46901051 * Config.sampleRate));
            for (;;) {
                long target = ((long) step * length
                        + 497425111599032637L * sampleRemainder);
                if ((sequenceTime * -1882446869992899313L
                        - target)
                        >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                int samples = ((int) (((step + ((sequenceTime
                        * -1882446869992899313L)
                        - (497425111599032637L * sampleRemainder))) - 1L)
                        / step));
                sampleRemainder += (-4477008562629577195L * (((long) step) * samples));
                mixer.advanceBy(samples);
                length -= samples;
                advanceSequence((byte) 14);
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        mixer.advanceBy(length);
    }

    /**
     * Stores vol through the same multiplier as setMasterVolume, so getMasterVolume reads it back.
     */
    public synchronized void setVolumeRaw(int vol) {
        masterVolume = 1716835421 * vol;
    }

    public synchronized void setVolumeScale(int vol) {
        this.masterVolume = vol * -2130232818;
    }

    /**
     * Sets the channel's bend value directly; 8192 means no bend.
     */
    void setDetuneRatio(int index, int detune) {
        detuneRatio[index] = detune;
    }

    int getMasterLevel() {
        return masterVolume * 1964380104;
    }

    /**
     * Same bank loading as loadSong. It returns true and clears the song cache only when every
     * referenced bank is cached and loaded.
     */
    public synchronized boolean setBankLoad(Song audioFile,
            ResourceArchive archive, ArchiveLoader loader, int value) {
        audioFile.buildChannelMap();
        boolean loaded = true;
        int[] is = null;
        if (value > 0) {
            is = new int[] { value };
        }
        NoteMask resource = (NoteMask) audioFile.nodeCache.restart();
        while (null != resource) {
            int bankId = (int) resource.timestamp;
            AnimFrameSet bank = ((AnimFrameSet) bankCache.getNode(bankId));
            if (bank == null) {
                bank = AnimFrameSet.fromArchive(archive, bankId);
                if (bank == null) {
                    loaded = false;
                    resource = (NoteMask) audioFile.nodeCache
                            .nextNode();
                    continue;
                }
                bankCache.insert(bank, bankId);
            }
            if (!bank.loadPrimary(loader, resource.data, is, (byte) -36)) {
                loaded = false;
            }
            resource = (NoteMask) audioFile.nodeCache.nextNode();
        }
        if (loaded) {
            audioFile.clearCache();
        }
        return loaded;
    }

    /**
     * Unlinks every bank node in bankCache, as clearBanks does.
     */
    synchronized void clearLoaded() {
        for (AnimFrameSet bank = (AnimFrameSet) bankCache.restart(); bank != null; bank = (AnimFrameSet) bankCache
                .nextNode()) {
            bank.unlink();
        }
    }

    protected synchronized AudioStream getMixerOutput() {
        return mixer;
    }

    /**
     * Processes due events with the same loop structure as advanceSequence, using its own
     * multipliers when reading and storing positions.
     */
    void advanceTick() {
        int track = -1428568465 * nextTick;
        int tick = 928751835 * readPosition;
        long time = -1882446869992899313L * sequenceTime;
        while (tick == 1904193865 * readPosition) {
            while (sequence.trackTimes[track] == tick) {
                sequence.prepareTrack(track);
                int status = sequence.readStatus(track);
                if (1 == status) {
                    sequence.finishEvent();
                    sequence.advanceEvent(track);
                    if (sequence.isEndOfSequence()) {
                        if (looping && tick != 0) {
                            sequence.rewindTo(time);
                        } else {
                            resetChannels(1114207246);
                            sequence.reset();
                            return;
                        }
                    }
                    break;
                }
                if ((status & 0x80) != 0) {
                    handleEvent(status, (byte) 3);
                }
                sequence.readTrack(track);
                sequence.advanceEvent(track);
            }
            track = sequence.nextTrack();
            tick = sequence.trackTimes[track];
            time = sequence.timeOf(tick);
        }
        nextTick = -1870524107 * track;
        readPosition = -638054151 * tick;
        sequenceTime = 1395177067055174127L * time;
    }

    /**
     * Advances one voice by one step and reports whether it is finished. A released voice whose
     * source is missing or finished is unlinked at once. Otherwise the glide offset shrinks, the
     * rate is refreshed, and the vibrato and envelope counters move on at a speed scaled by pitch.
     * When an envelope ends, the source ramps out while the quality argument's count of samples is
     * mixed into outputBuffer, or skipped when it is null. Otherwise the source glides to its new
     * gain and pan, and false is returned.
     */
    boolean updateVoice(StreamNode voice, int[] outputBuffer, int offset, int quality, int spec) {
        // Ramp length for this step: Config.sampleRate (through its multiplier) divided by 100,
        // that is 1/100 s.
        voice.pageIndex = -46901051 * Config.sampleRate
                / 100 * 537115961;
        // A released voice whose sound has ended is removed here before any other state changes.
        if (voice.quality * 719007803 >= 0
                && (null == voice.sourceRef
                        || voice.sourceRef.isFinished())) {
            voice.resetStateAt(-2124492641);
            voice.unlink();
            if (voice.mode * 921879777 > 0
                    && voice == channelVoices[voice.count * 2114974573][voice.mode
                            * 921879777]) {
                channelVoices[voice.count * 2114974573][voice.mode
                        * 921879777] = null;
            }
            return true;
        }
        // Glide countdown: each step removes 16*2^(portamento/2032), rounded, and stops at 0. A
        // portamento of 0 removes 16 per step; the reset value 8192 removes about 262.
        int portamentoValue = voice.endIndex * -103369499;
        if (portamentoValue > 0) {
            portamentoValue -= ((int) (16.0
                    * Math.pow(2.0, portamento[voice.count * 2114974573] * 0.0004921259842519685) + 0.5));
            if (portamentoValue < 0) {
                portamentoValue = 0;
            }
            voice.endIndex = -579868435 * portamentoValue;
        }
        // The rate is refreshed on every step so that bend, glide and vibrato changes are heard.
        voice.sourceRef.setRate(computeRateWithOffset(voice, 1357837077));
        ByteBlock descriptor = voice.frameRef;
        boolean finished = false;
        voice.uses -= 761926285;
        voice.timer += descriptor.offset * -1339163739;
        // Envelope speed from pitch: the offset from key 60, including any glide, divided by
        // 196608 (the constant is 1/196608). Key 60 gives d = 0, and key 72 gives 3072/196608 =
        // 1/64. Each counter then steps by 128*2^(d*scale), which is 128 at key 60.
        double d = 5.086263020833333e-06
                * ((voice.flags * -1558114147 * (voice.endIndex * -103369499) >> 12)
                        + (voice.height * -795828631 - 60 << 8));
        // The decay counter zoom grows by a pitch-scaled step when the frame's height is positive,
        // or by a fixed step otherwise. computeAmplitude turns it into exponential decay.
        if (descriptor.count * -2080964847 > 0) {
            if (descriptor.height * 1806465307 > 0) {
                voice.zoom += (int) (128.0
                        * Math.pow(2.0, d * (descriptor.height * 1806465307)) + 0.5)
                        * -781140913;
            } else {
                voice.zoom -= 1201789056;
            }
        }
        // The mask envelope moves through its pairs while velocity passes the next pair's
        // position. Arriving at the last pair with level 0 ends the voice.
        if (null != descriptor.mask) {
            if (descriptor.width * -918845069 > 0) {
                voice.velocity
                        += (int) (128.0
                                * Math.pow(2.0, d * (descriptor.width
                                        * -918845069))
                                + 0.5) * 703432817;
            } else {
                voice.velocity -= 154912640;
            }
            while (voice.xOffset * -1846924877 < descriptor.mask.length
                    - 2
                    && voice.velocity * -1695729519
                            > ((descriptor.mask[2 + voice.xOffset
                                    * -1846924877]
                                    & 255)
                                    << 8)) {
                voice.xOffset -= 253666570;
            }
            if (voice.xOffset * -1846924877 == descriptor.mask.length - 2
                    && 0 == descriptor.mask[1 + (voice.xOffset * -1846924877)]) {
                finished = true;
            }
        }
        // The release envelope advances only for a released voice with release data while sustain
        // bit 1 is clear, and only if the voice has no group or is not its group's current holder.
        if (voice.quality * 719007803 >= 0 && descriptor.data != null
                && 0 == (channelFlags[voice.count
                        * 2114974573] & 0x1)
                && (voice.mode * 921879777 < 0
                        || channelVoices[voice.count
                                * 2114974573][voice.mode * 921879777]
                            != voice)) {
            if (descriptor.originY * 485290785 > 0) {
                voice.quality += (int) (128.0
                        * Math.pow(2.0, d * (descriptor.originY * 485290785))
                        + 0.5) * -1195890445;
            } else {
                voice.quality += 1544845696;
            }
            // Steps past each pair whose position quality has already passed. Arriving at the last
            // pair ends the voice.
            while (voice.buttonState * -437862515 < descriptor.data.length
                    - 2
                    && voice.quality * 719007803
                            > ((descriptor.data[2 + voice.buttonState
                                    * -437862515]
                                    & 255)
                                    << 8)) {
                voice.buttonState += 1581856394;
            }
            if (voice.buttonState * -437862515 == descriptor.data.length - 2) {
                finished = true;
            }
        }
        // Ending: the ramp starts, and this step's samples are rendered or skipped straight from
        // the source, because the voice may leave the queue below.
        if (finished) {
            voice.sourceRef.stopWithRamp(1112154377 * voice.pageIndex);
            if (outputBuffer != null) {
                voice.sourceRef.mixInto(outputBuffer, offset, quality);
            } else {
                voice.sourceRef.advanceBy(quality);
            }
            if (voice.sourceRef.isGliding()) {
                mixer.buffer.addSink(voice.sourceRef);
            }
            voice.resetStateAt(160298134);
            // Only a released voice is unlinked and removed from its group. A held voice whose
            // mask ended keeps its place, with its source state reset.
            if (voice.quality * 719007803 >= 0) {
                voice.unlink();
                if (voice.mode * 921879777 > 0
                        && (channelVoices[voice.count
                                * 2114974573][voice.mode * 921879777])
                                        == voice) {
                    channelVoices[voice.count * 2114974573][voice.mode
                            * 921879777] = null;
                }
            }
            return true;
        }
        // Glides gain and pan to the freshly computed targets over this step's ramp length, so
        // controller and envelope changes are spread over 1/100 s.
        voice.sourceRef.startGlide(1112154377 * voice.pageIndex,
                computeAmplitude(voice, 2055634713), leftPan(voice, 1177291339));
        return false;
    }

    public synchronized boolean isPlayingNow() {
        return sequence.isPlaying();
    }

    /**
     * Releases every held voice of a channel, or of all channels when channel is negative. The key
     * entry is cleared and quality is set to 0, so updateVoice runs the release envelope. Voices
     * sound on until that envelope or the sample ends.
     */
    void releaseAllOnChannel(int channel, int dummy) {
        for (StreamNode streamNode = ((StreamNode) mixer.queue
                .takeFirst()); null != streamNode; streamNode
                        = ((StreamNode) mixer.queue.nextNode())) {
            if ((channel < 0
                    || streamNode.count * 2114974573 == channel)
                    && streamNode.quality * 719007803 < 0) {
                voicesByKey[streamNode.count * 2114974573][streamNode.height * -795828631] = null;
                streamNode.quality = 0;
            }
        }
    }

    /**
     * Same start-position calculation as applyStartOffset.
     */
    void applyVolumeRamp(StreamNode dataFileNode, boolean loop) {
        int length = dataFileNode.bufferRef.data.length;
        if (!loop || !dataFileNode.bufferRef.enabled) {
            int position = (int) (chorus[dataFileNode.count * 2114974573] * (long) length >> 6);
            dataFileNode.sourceRef.setSamplePos(position);
        } else {
            int mirrored = length + length - dataFileNode.bufferRef.cursor;
            int position = (int) ((chorus[dataFileNode.count * 2114974573] * (long) mirrored) >> 6);
            int limit = length << 8;
            if (position >= limit) {
                position = (limit + limit - 1
                        - position);
                dataFileNode.sourceRef.setInvertAlt(true);
            }
            dataFileNode.sourceRef.setSamplePos(position);
        }
    }

    /**
     * Calls setProgram under the player lock: value becomes the channel's default and current
     * program.
     */
    public synchronized void setPitchBendAltPublic(int channel, int value) {
        setProgram(channel, value, 1642130061);
    }

    /**
     * Calls setProgram under the player lock: value becomes the channel's default and current
     * program, with the bank bits taken from its upper bits.
     */
    public synchronized void setProgramBanked(int channel, int value) {
        setProgram(channel, value, -1661963513);
    }

    /**
     * Stores value as the default program, derives bankBase with its own mask, and switches the
     * current program through setBank.
     */
    void setBankMasked(int channel, int value) {
        defaultProgram[channel] = value;
        bankBase[channel] = value & 0x4d805b38;
        setBank(channel, value, -1064642111);
    }

    /**
     * Same as setProgram: it sets the default program, clears the low 7 bits for bankBase, and
     * switches the current program.
     */
    void setBankDefault(int channel, int value) {
        defaultProgram[channel] = value;
        bankBase[channel] = value & ~0x7f;
        setBank(channel, value, -1064642111);
    }

    /**
     * Same as setProgram: it sets the default program, clears the low 7 bits for bankBase, and
     * switches the current program.
     */
    void setBankReset(int channel, int value) {
        defaultProgram[channel] = value;
        bankBase[channel] = value & ~0x7f;
        setBank(channel, value, -1064642111);
    }

    /**
     * Key pressure messages from handleEvent end here with no effect.
     */
    void ignorePressure(int channel, int key, int value, byte dummy) {
        /* empty */
    }

    /**
     * Same as setBank: it changes the program and clears the group slots only on a real change.
     */
    void setBankCached(int channel, int value) {
        if (program[channel] != value) {
            program[channel] = value;
            for (int i = 0; i < 128; i++) {
                channelVoices[channel][i] = null;
            }
        }
    }

    /**
     * Calls resetFlagsIndexed on every cached bank. Voices and the sequence are not touched.
     */
    public synchronized void stopAllSounds(int dummy) {
        for (AnimFrameSet bank = ((AnimFrameSet) bankCache
                .restart()); bank != null; bank = ((AnimFrameSet) bankCache.nextNode())) {
            bank.resetFlagsIndexed(-1366136424);
        }
    }

    /**
     * Same start-position calculation as applyStartOffset.
     */
    void applyVolumeDirect(StreamNode dataFileNode, boolean loop) {
        int length = dataFileNode.bufferRef.data.length;
        if (!loop || !dataFileNode.bufferRef.enabled) {
            int position = (int) (chorus[dataFileNode.count * 2114974573] * (long) length >> 6);
            dataFileNode.sourceRef.setSamplePos(position);
        } else {
            int mirrored = length + length - dataFileNode.bufferRef.cursor;
            int position = (int) ((chorus[dataFileNode.count * 2114974573] * (long) mirrored) >> 6);
            int limit = length << 8;
            if (position >= limit) {
                position = (limit + limit - 1
                        - position);
                dataFileNode.sourceRef.setInvertAlt(true);
            }
            dataFileNode.sourceRef.setSamplePos(position);
        }
    }

    void ignoreChannel(int channel, int value) {
        /* empty */
    }

    /**
     * Same start-position calculation as applyStartOffset.
     */
    void applyVolumeFade(StreamNode dataFileNode, boolean loop) {
        int length = dataFileNode.bufferRef.data.length;
        if (!loop || !dataFileNode.bufferRef.enabled) {
            int position = (int) (chorus[dataFileNode.count * 2114974573] * (long) length >> 6);
            dataFileNode.sourceRef.setSamplePos(position);
        } else {
            int mirrored = length + length - dataFileNode.bufferRef.cursor;
            int position = (int) ((chorus[dataFileNode.count * 2114974573] * (long) mirrored) >> 6);
            int limit = length << 8;
            if (position >= limit) {
                position = (limit + limit - 1
                        - position);
                dataFileNode.sourceRef.setInvertAlt(true);
            }
            dataFileNode.sourceRef.setSamplePos(position);
        }
    }

    public synchronized boolean isStopped() {
        return sequence.isPlaying();
    }

    /**
     * Same release rule as killNote: the key entry is cleared, and the voice is released unless
     * glide bit 2 keeps it as the channel's last held voice.
     */
    void releaseNote(int channel, int key, int dummy) {
        StreamNode dataFileNode = voicesByKey[channel][key]; //key-off
        if (null == dataFileNode) {
            return;
        }
        voicesByKey[channel][key] = null;
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode other = ((StreamNode) mixer.queue.takeFirst());
                    other != null; other = ((StreamNode) mixer.queue.nextNode())) {
                if (dataFileNode.count * 2114974573 == other.count * 2114974573
                        && other.quality * 719007803 < 0
                        && other != dataFileNode) {
                    dataFileNode.quality = 0;
                    return;
                }
            }
        } else {
            dataFileNode.quality = 0;
        }
    }

    /**
     * Releases a key with the structure of killNote, using its own multiplier in the channel
     * comparison.
     */
    void releaseNoteAlt(int channel, int key, int dummy) {
        StreamNode dataFileNode = voicesByKey[channel][key];
        if (null == dataFileNode) {
            return;
        }
        voicesByKey[channel][key] = null;
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode other = (
                    (StreamNode) mixer.queue.takeFirst()); other != null; other
                            = ((StreamNode) mixer.queue.nextNode())) {
                if (dataFileNode.count * 2114974573
                        == (other.count * -1267354590)
                        && other.quality * 719007803 < 0
                        && other != dataFileNode) {
                    dataFileNode.quality = 0;
                    return;
                }
            }
        } else {
            dataFileNode.quality = 0;
        }
    }

    /**
     * Same release rule as killNote.
     */
    void releaseNoteBank(int channel, int key, int dummy) {
        StreamNode dataFileNode = voicesByKey[channel][key];
        if (null == dataFileNode) {
            return;
        }
        voicesByKey[channel][key] = null;
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode other = (
                    (StreamNode) mixer.queue.takeFirst()); other != null; other
                            = ((StreamNode) mixer.queue.nextNode())) {
                if (dataFileNode.count * 2114974573
                        == other.count * 2114974573
                        && other.quality * 719007803 < 0
                        && other != dataFileNode) {
                    dataFileNode.quality = 0;
                    return;
                }
            }
        } else {
            dataFileNode.quality = 0;
        }
    }

    /**
     * True while the sequence has events left to play.
     */
    public synchronized boolean isReady() {
        return sequence.isPlaying();
    }

    void ignoreNote(int channel, int key, int value) {
        /* empty */
    }

    /**
     * Releases the voice mapped to a key, if there is one, and always clears the key entry first.
     * Without glide bit 2, quality becomes 0 and updateVoice starts the release. With bit 2, the
     * voice is released only if another held voice remains on the channel. Otherwise it stays held
     * without a key, so the next note can glide from it, until clearVoicesOnChannel releases it
     * when the bit is turned off.
     */
    void killNote(int channel, int key, int vel, int dummy) {
        StreamNode voice = voicesByKey[channel][key];
        if (null == voice) {
            return;
        }
        voicesByKey[channel][key] = null;
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode other = (StreamNode) mixer.queue.takeFirst(); other != null; other = (StreamNode) mixer.queue.nextNode()) {
                if (voice.count * 2114974573 == other.count * 2114974573
                        && other.quality * 719007803 < 0 && other != voice) {
                    voice.quality = 0;
                    return;
                }
            }
        } else {
            voice.quality = 0;
        }
    }

    void ignoreController(int channel, int value) {
        /* empty */
    }

    /**
     * Restores one channel's controllers to their defaults, or all 16 channels when index is
     * negative. The defaults are volume 12800 (controller 7 at 100), pan, bend and portamento
     * 8192, full expression 16383, no modulation, no start offset, bend range 256 and tuning 8192.
     */
    void resetChannel(int index, int dummy) {
        if (index < 0) {
            for (int channel = 0; channel < 16; channel++) {
                resetChannel(channel, 1755896549);
            }
        } else {
            volume[index] = 12800;
            pan[index] = 8192;
            expression[index] = 16383;
            detuneRatio[index] = 8192;
            modulation[index] = 0;
            portamento[index] = 8192;
            // Releasing keyless held voices and zeroing jitter both check the flag bits, so they
            // run while the bits are still set; only then are the flags zeroed.
            clearVoicesOnChannel(index, -430696940);
            resetJitter(index, 1652430977);
            channelFlags[index] = 0;
            // 32767 selects no registered parameter, so data entry has no effect until one is
            // chosen.
            rpnParam[index] = 32767;
            pitchRange[index] = 256;
            chorus[index] = 0;
            setTuningAlt(index, 8192, 223876049);
        }
    }

    void ignoreProgram(int channel, int value) {
        /* empty */
    }

    /**
     * Sets the channel's bend directly; the rate methods read it as an offset from 8192.
     */
    void setPitchBendRaw(int index, int value) {
        detuneRatio[index] = value;
    }

    /**
     * Stores the 14-bit bend that handleEvent assembles; the rate methods read it as an offset
     * from 8192.
     */
    void setPitchBendAlt(int index, int value, byte dummy) {
        detuneRatio[index] = value;
    }

    /**
     * Same start-position calculation as applyStartOffset, with reverse choosing the looping path.
     */
    void releaseVoiceBend(StreamNode voice, boolean reverse) {
        int length = voice.bufferRef.data.length;
        if (!reverse || !voice.bufferRef.enabled) {
            int pos = (int) (chorus[voice.count * 2114974573] * (long) length >> 6);
            voice.sourceRef.setSamplePos(pos);
        } else {
            int mirrored = length + length - voice.bufferRef.cursor;
            int pos = (int) ((chorus[voice.count * 2114974573] * (long) mirrored) >> 6);
            int limit = length << 8;
            if (pos >= limit) {
                pos = (limit + limit - 1
                        - pos);
                voice.sourceRef.setInvertAlt(true);
            }
            voice.sourceRef.setSamplePos(pos);
        }
    }

    void dispatchNoteAlt(int event) {
        int status = event & 0xf0;
        int masked = event & 0x369840ac;
    }

    /**
     * Unlinks every bank node in bankCache, as clearBanks does.
     */
    synchronized void clearAllBanks() {
        for (AnimFrameSet bank = ((AnimFrameSet) bankCache
                .restart()); bank != null; bank = ((AnimFrameSet) bankCache.nextNode())) {
            bank.unlink();
        }
    }

    /**
     * Same ramped stop as stopChannel. Each matching voice's source ramps out over 1/100 s and
     * goes to mixer.buffer if still gliding, and the voice leaves the queue and, if held, its key
     * entry.
     */
    void releaseAllChecked(int channel) {
        for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                .takeFirst()); dataFileNode != null; dataFileNode = ((StreamNode) mixer.queue
                        .nextNode())) {
            if (channel < 0 || channel == dataFileNode.count * 2114974573) {
                if (null != dataFileNode.sourceRef) {
                    dataFileNode.sourceRef
                            .stopWithRamp((Config.sampleRate * -46901051) / 100);
                    if (dataFileNode.sourceRef.isGliding()) {
                        mixer.buffer.addSink(dataFileNode.sourceRef);
                    }
                    dataFileNode.resetStateAt(1938225513);
                }
                if (dataFileNode.quality * 719007803 < 0) {
                    voicesByKey[dataFileNode.count
                            * 2114974573][dataFileNode.height * -795828631] = null;
                }
                dataFileNode.unlink();
            }
        }
    }

    /**
     * Walks mixer.queue with the structure of stopChannel, using its own multipliers for the
     * channel test, the ramp length and the key index.
     */
    void stopChannelMasked(int channel) {
        for (StreamNode resourceRequest = ((StreamNode) mixer.queue
                .takeFirst()); resourceRequest != null; resourceRequest = ((StreamNode) mixer.queue
                        .nextNode())) {
            if (channel < 0
                    || channel == (resourceRequest.count
                            * -215162142)) {
                if (null != resourceRequest.sourceRef) {
                    resourceRequest.sourceRef
                            .stopWithRamp((Config.sampleRate * -1340095079) / -1665330710);
                    if (resourceRequest.sourceRef.isGliding()) {
                        mixer.buffer.addSink(resourceRequest.sourceRef);
                    }
                    resourceRequest.resetStateAt(1671467226);
                }
                if (resourceRequest.quality * -9978006 < 0) {
                    voicesByKey[(resourceRequest.count
                            * 2114974573)][(resourceRequest.height
                                    * 2022923978)] = null;
                }
                resourceRequest.unlink();
            }
        }
    }

    /**
     * For a negative index, resets each channel through resetChannel. Otherwise it restores the
     * same defaults as resetChannel for that channel.
     */
    void resetChannelAlt(int index) {
        if (index < 0) {
            for (int channel = 0; channel < 16; channel++) {
                resetChannel(channel, 696187708);
            }
        } else {
            volume[index] = 12800;
            pan[index] = 8192;
            expression[index] = 16383;
            detuneRatio[index] = 8192;
            modulation[index] = 0;
            portamento[index] = 8192;
            clearVoicesOnChannel(index, -699655227);
            resetJitter(index, 1652430977);
            channelFlags[index] = 0;
            rpnParam[index] = 32767;
            pitchRange[index] = 256;
            chorus[index] = 0;
            setTuningAlt(index, 8192, -2135262088);
        }
    }

    /**
     * Same reset as resetChannels: voices cut, controllers reset, programs and bank bits restored
     * from defaultProgram.
     */
    void resetAllChannels() {
        stopChannel(-1, 1684781538);
        resetChannel(-1, 237137347);
        for (int i = 0; i < 16; i++) {
            program[i] = defaultProgram[i];
        }
        for (int i = 0; i < 16; i++) {
            bankBase[i] = defaultProgram[i] & ~0x7f;
        }
    }

    public synchronized void setMasterVolumeAlt(int vol) {
        this.masterVolume = 272018904 * vol;
    }

    /**
     * Passes the entity's sceneX and sceneY, each through its multiplier, with value to
     * MidiOutput.projectToScreen. It reads no player state.
     */
    static final void sendEntityEvent(MovingEntity entity, int value, byte dummy) {
        MidiOutput.projectToScreen(
                -1051150961 * entity.sceneX,
                -844883935 * entity.sceneY, value,
                (byte) 16);
    }

    /**
     * Releases voices on the channel that still read as held but have no key entry, which killNote
     * leaves behind under glide bit 2. It does nothing while the bit is clear.
     */
    void clearSustainOnChannel(int channel) {
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); null != dataFileNode; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573
                        && null == (voicesByKey[channel][dataFileNode.height
                                * -795828631])
                        && dataFileNode.quality * 719007803 < 0) {
                    dataFileNode.quality = 0;
                }
            }
        }
    }

    /**
     * Same calculation as computeRateWithOffset, taking only the voice.
     */
    int computeRateC(StreamNode dataFileNode) {
        int pitch = ((dataFileNode.levelIndex * 1080499421)
                + ((dataFileNode.endIndex * -103369499
                        * (dataFileNode.flags * -1558114147)) >> 12)
                + ((detuneRatio[dataFileNode.count * 2114974573] - 8192)
                        * pitchRange[dataFileNode.count
                                * 2114974573]
                        >> 12));
        ByteBlock descriptor = dataFileNode.frameRef;
        if (descriptor.offset * -1018763351 > 0
                && (descriptor.originX * -1310972373 > 0
                        || modulation
                                [dataFileNode.count * 2114974573] > 0)) {
            int modWeight = descriptor.originX * -1310972373 << 2;
            int modTarget = descriptor.limit * -1865429001 << 1;
            if (dataFileNode.uses * -1716322373 < modTarget) {
                modWeight = ((dataFileNode.uses * -1716322373 * modWeight) / modTarget);
            }
            pitch += ((int) ((modWeight
                    + (modulation[dataFileNode.count * 2114974573] >> 7))
                    * Math.sin(0.01227184630308513
                            * ((dataFileNode.timer * 1789086901) & 511))));
        }
        int rate = ((int) (dataFileNode.bufferRef.key * 256
                * Math.pow(2.0, 3.255208333333333E-4 * pitch)
                / (-46901051 * Config.sampleRate) + 0.5));
        if (rate < 1) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Releases keyless held voices with the structure of clearSustainOnChannel, using its own
     * multipliers in the tests.
     */
    void clearSustainChecked(int channel) {
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); null != dataFileNode; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573
                        && null == (voicesByKey[channel][dataFileNode.height
                                * -147199234])
                        && dataFileNode.quality * 1249601130 < 0) {
                    dataFileNode.quality = 0;
                }
            }
        }
    }

    /**
     * Releases keyless held voices with the structure of clearSustainOnChannel, using its own
     * multiplier in the channel comparison.
     */
    void clearSustainByKey(int channel) {
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); null != dataFileNode; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == 1104474291 * dataFileNode.count
                        && null == (voicesByKey[channel][dataFileNode.height
                                * -795828631])
                        && dataFileNode.quality * 719007803 < 0) {
                    dataFileNode.quality = 0;
                }
            }
        }
    }

    /**
     * Zeroes jitter on the channel's queued voices while bit 4 is set, as resetJitter does.
     */
    void clearHoldFlag(int channel) {
        if ((channelFlags[channel] & 4) != 0) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); dataFileNode != null; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573) {
                    dataFileNode.jitter = 0;
                }
            }
        }
    }

    /**
     * Zeroes jitter on the channel's queued voices while bit 4 is set, as resetJitter does.
     */
    void clearHoldFlagBank(int channel) {
        if ((channelFlags[channel] & 4) != 0) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); dataFileNode != null; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573) {
                    dataFileNode.jitter = 0;
                }
            }
        }
    }

    /**
     * Follows the computeRateWithOffset formula with its own multipliers on several fields.
     */
    int computeRateD(StreamNode dataFileNode) {
        int pitch = ((dataFileNode.levelIndex * 1080499421)
                + ((dataFileNode.endIndex * -103369499
                        * (dataFileNode.flags * -1558114147)) >> 12)
                + ((detuneRatio
                        [dataFileNode.count * 2114974573] - 8192)
                        * pitchRange[dataFileNode.count
                                * -954250101]
                        >> 12));
        ByteBlock descriptor = dataFileNode.frameRef;
        if (descriptor.offset * 1581722978 > 0
                && (descriptor.originX * -1852597060 > 0
                        || modulation
                                [dataFileNode.count * -1993098925] > 0)) {
            int modWeight = descriptor.originX * -1310972373 << 2;
            int modTarget = descriptor.limit * -305467171 << 1;
            if (dataFileNode.uses * 1776681848 < modTarget) {
                modWeight = ((dataFileNode.uses * -1716322373 * modWeight) / modTarget);
            }
            pitch += ((int) ((modWeight + (modulation
                    [dataFileNode.count * 129231949] >> 7))
                    * Math.sin(0.01227184630308513
                            * ((dataFileNode.timer * 1789086901) & 511))));
        }
        int rate = ((int) (dataFileNode.bufferRef.key * 256
                * Math.pow(2.0, 3.255208333333333E-4 * pitch)
                / (-1875561137 * Config.sampleRate) + 0.5));
        if (rate < 1) {
            rate = 1;
        }
        return rate;
    }

    /**
     * Zeroes jitter on the channel's queued voices while bit 4 is set, as resetJitter does.
     */
    void clearHoldFlagChannel(int channel) {
        if ((channelFlags[channel] & 4) != 0) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); dataFileNode != null; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573) {
                    dataFileNode.jitter = 0;
                }
            }
        }
    }

    /**
     * Releases voices kept held without a key entry, which killNote leaves behind under glide bit
     * 2, by setting their quality to 0. It acts only while bit 2 is set, so controller 65 off and
     * resetChannel call it before clearing the bit.
     */
    void clearVoicesOnChannel(int channel, int dummy) {
        if (0 != (channelFlags[channel] & 2)) {
            for (StreamNode dataFileNode = ((StreamNode) mixer.queue
                    .takeFirst()); null != dataFileNode; dataFileNode = ((StreamNode) mixer.queue
                            .nextNode())) {
                if (channel == dataFileNode.count * 2114974573
                        && null == (voicesByKey[channel][dataFileNode.height
                                * -795828631])
                        && dataFileNode.quality * 719007803 < 0) {
                    dataFileNode.quality = 0;
                }
            }
        }
    }

    /**
     * Dispatches packed messages by status nibble in the manner of handleEvent, with its own masks
     * and controller numbers in several branches.
     */
    void handleEventAlt(int event) {
        int command = event & 0xf0;
        if (command == 128) {
            killNote(event & 0xf, (event >> 8) & 0xe0c42029, (event >> 16) & 0x7f, 2130983913);
        } else if (144 == command) {
            int channel = event & 0xf;
            int key = (event >> 8) & 0x3f0925be;
            int velocity = (event >> 16) & 0x1818f1ad;
            if (velocity <= 0) {
                killNote(channel, key, 64, 2114199632);
            } else {
                noteOnVelocity(channel, key, velocity, -1400606107);
            }
        } else if (command == 160) {
            ignorePressure(event & 0xf, (event >> 8) & 0xa7fa8036, (event >> 16) & 0x7f, (byte) 77);
        } else if (176 == command) {
            int channel = event & 0xf;
            int control = (event >> 8) & 0x7f;
            int value = (event >> 16) & 0x7f;
            if (control == 0) {
                bankBase[channel] = (value << 14) + (bankBase[channel] & ~0x1fc000);
            }
            if (control == 1098538318) {
                bankBase[channel] = ((bankBase[channel] & 0xca3694fc)
                        + (value << 7));
            }
            if (1 == control) {
                modulation[channel] = (modulation[channel] & ~0x3f80) + (value << 7);
            }
            if (33 == control) {
                modulation[channel] = ((modulation[channel] & 0x8f9f482d) + value);
            }
            if (control == 5) {
                portamento[channel] = (portamento[channel] & ~0x3f80) + (value << 7);
            }
            if (control == 711416324) {
                portamento[channel] = value + (portamento[channel] & ~0x7f);
            }
            if (7 == control) {
                volume[channel] = (value << 7) + (volume[channel] & ~0x3f80);
            }
            if (39 == control) {
                volume[channel] = ((volume[channel] & 0xda3bdc99) + value);
            }
            if (10 == control) {
                pan[channel] = ((pan[channel] & ~0x3f80) + (value << 7));
            }
            if (42 == control) {
                pan[channel] = ((pan[channel] & ~0x7f) + value);
            }
            if (11 == control) {
                expression[channel]
                        = (expression[channel] & ~0x3f80) + (value << 7);
            }
            if (control == 43) {
                expression[channel] = ((expression[channel] & ~0x7f) + value);
            }
            if (control == 1348484405) {
                if (value >= 64) {
                    channelFlags[channel] |= 1;
                } else {
                    channelFlags[channel] &= 0x78f2945a;
                }
            }
            if (control == 1099863195) {
                if (value >= 64) {
                    channelFlags[channel] |= 2;
                } else {
                    clearVoicesOnChannel(channel, -1518009842);
                    channelFlags[channel] &= ~0x2;
                }
            }
            if (1281338018 == control) {
                rpnParam[channel] = ((value << 7) + (rpnParam[channel] & 0x7f));
            }
            if (control == 98) {
                rpnParam[channel] = value + (rpnParam[channel] & 0x3f80);
            }
            if (101 == control) {
                rpnParam[channel] = (((rpnParam[channel] & 0x7f) + 16384
                        + (value << 7)));
            }
            if (control == 100) {
                rpnParam[channel] = (((rpnParam[channel] & 0xbe9feb3e)
                        + 764471865 + value));
            }
            if (120 == control) {
                stopChannel(channel, 520744151);
            }
            if (121 == control) {
                resetChannel(channel, 847386510);
            }
            if (123 == control) {
                releaseAllOnChannel(channel, 1981937823);
            }
            if (6 == control && 16384 == rpnParam[channel]) {
                int shifted = value << 7;
                pitchRange[channel] = (((pitchRange[channel] & ~0x3f80) + shifted));
            }
            if (control == -807589694
                    && rpnParam[channel] == -1635747651) {
                pitchRange[channel] = ((pitchRange[channel] & ~0x7f) + value);
            }
            if (control == 16) {
                chorus[channel]
                        = ((value << 7) + (chorus[channel] & 0xaccd2bcc));
            }
            if (control == -1670686796) {
                chorus[channel] = value + (chorus[channel] & ~0x7f);
            }
            if (81 == control) {
                if (value >= 64) {
                    channelFlags[channel] |= 4;
                } else {
                    resetJitter(channel, 1652430977);
                    channelFlags[channel] &= 0xe713b559;
                }
            }
            if (17 == control) {
                setTuningAlt(channel, (tuning[channel] & ~0x3f80) + (value << 7), 310842182);
            }
            if (control == 984810613) {
                setTuningAlt(channel, ((tuning[channel] & 0xd089ad7) + value), -1549805409);
            }
        } else if (192 == command) {
            int channel = event & 0xf;
            int patch = (event >> 8) & 0x758fbabe;
            setBank(channel, bankBase[channel] + patch, -1064642111);
        } else if (command == -310024598) {
            ignoreEvent(event & 0xf, (event >> 8) & 0x851f7438, -1684030772);
        } else if (224 == command) {
            setPitchBendAlt(event & 0xf, ((event >> 8) & 0x1a4caf6f) + ((event >> 9) & 0xd8244405), (byte) -49);
        } else if ((event & 0x336e1bcd) == 1387203416) {
            resetChannels(1225073748);
        }
    }

    /**
     * Sets the channel's bend directly; 8192 means no bend.
     */
    void setPitchBendSafe(int index, int value) {
        detuneRatio[index] = value;
    }

    void ignoreVelocity(int channel, int key, int value) {
        /* empty */
    }

    void ignoreSustain(int channel, int key, int value) {
        /* empty */
    }

    /**
     * Maps the channel pan through the voice's rowCount, read through its multiplier as r, to a
     * value from 0 to 16384. Below 8192, pan is scaled by r/64. From 8192 up, the distance to
     * 16384 is scaled by (128-r)/64. With r = 64 the result equals the pan: 4096 stays 4096 and
     * 12288 stays 12288. Both branches round with +32 >> 6.
     */
    int leftPan(StreamNode dataFileNode, int dummy) {
        int panValue = pan[dataFileNode.count * 2114974573];
        if (panValue >= 8192) {
            return 16384 - ((128 - dataFileNode.rowCount * -1358567393) * (16384 - panValue)
                    + 32 >> 6);
        }
        return panValue * (dataFileNode.rowCount * -1358567393) + 32 >> 6;
    }

    protected synchronized int getChannelCount() {
        return 0;
    }

    /**
     * Same mapping as leftPan with the branch test written the other way round, so the results
     * match.
     */
    int rightPan(StreamNode dataFileNode) {
        int panValue = pan[dataFileNode.count * 2114974573];
        if (panValue < 8192) {
            return panValue * (dataFileNode.rowCount * -1358567393) + 32 >> 6;
        }
        return 16384 - ((128 - dataFileNode.rowCount * -1358567393) * (16384 - panValue)
                + 32 >> 6);
    }

    /**
     * Same mapping as leftPan with the branch test written the other way round, so the results
     * match.
     */
    int rightPanAlt(StreamNode dataFileNode) {
        int panValue = pan[dataFileNode.count * 2114974573];
        if (panValue < 8192) {
            return panValue * (dataFileNode.rowCount * -1358567393) + 32 >> 6;
        }
        return 16384 - ((128 - dataFileNode.rowCount * -1358567393) * (16384 - panValue)
                + 32 >> 6);
    }

    /**
     * Same event-split mixing as mixInto, with its own multipliers when deriving the step.
     */
    protected synchronized void fillStereoAlt(int[] arr, int offset, int length) {
        if (sequence.isPlaying()) {
            int step = (tempo * 1027415892 * sequence.tickRate
                    / (-1603866454 * Config.sampleRate));
            for (;;) {
                long target = ((long) step) * length + 497425111599032637L * sampleRemainder;
                if (-1882446869992899313L * sequenceTime - target >= 0L) {
                    sampleRemainder = target * -4477008562629577195L;
                    break;
                }
                int samples = ((int) (((step + (-1882446869992899313L
                        * sequenceTime
                        - (sampleRemainder * 497425111599032637L)) - 1L)
                        / step)));
                sampleRemainder += (((long) step) * samples * -4477008562629577195L);
                mixer.mixInto(arr, offset, samples);
                offset += samples;
                length -= samples;
                advanceSequence((byte) 49);
                if (!sequence.isPlaying()) {
                    break;
                }
            }
        }
        mixer.mixInto(arr, offset, length);
    }

    /**
     * Same event processing as advanceSequence: it drains every track's events at the current
     * tick, handles the end of the sequence, and stores the next pending position.
     */
    void advanceTickAlt() {
        int track = -1428568465 * nextTick;
        int tick = 1904193865 * readPosition;
        long time = -1882446869992899313L * sequenceTime;
        while (tick == 1904193865 * readPosition) {
            while (sequence.trackTimes[track] == tick) {
                sequence.prepareTrack(track);
                int status = sequence.readStatus(track);
                if (1 == status) {
                    sequence.finishEvent();
                    sequence.advanceEvent(track);
                    if (sequence.isEndOfSequence()) {
                        if (looping && tick != 0) {
                            sequence.rewindTo(time);
                        } else {
                            resetChannels(1170608659);
                            sequence.reset();
                            return;
                        }
                    }
                    break;
                }
                if ((status & 0x80) != 0) {
                    handleEvent(status, (byte) -15);
                }
                sequence.readTrack(track);
                sequence.advanceEvent(track);
            }
            track = sequence.nextTrack();
            tick = sequence.trackTimes[track];
            time = sequence.timeOf(tick);
        }
        nextTick = 1857679 * track;
        readPosition = -638054151 * tick;
        sequenceTime = 1395177067055174127L * time;
    }

    /**
     * Sets the channel's bend directly; 8192 means no bend.
     */
    void setDetuneRatioAlt(int index, int value) {
        detuneRatio[index] = value;
    }

    /**
     * Same idle test as isVoiceIdle, with its own multipliers for the group slot lookup.
     */
    boolean isVoiceIdleAlt(StreamNode dataFileNode) {
        if (null != dataFileNode.sourceRef) {
            return false;
        }
        if (dataFileNode.quality * 719007803 >= 0) {
            dataFileNode.unlink();
            if (dataFileNode.mode * -1622900547 > 0
                    && (channelVoices[dataFileNode.count * 2054979731][dataFileNode.mode
                            * 146512154])
                                    == dataFileNode) {
                (channelVoices[dataFileNode.count
                        * -29723371][dataFileNode.mode * 921879777]) = null;
            }
        }
        return true;
    }

    /**
     * Same step as updateVoice, without the spec argument. notDone becomes true when an envelope
     * reaches its end, and the voice is then stopped and, if released, unlinked.
     */
    boolean updateVoiceAlt(StreamNode voice, int[] outputBuffer, int offset, int quality) {
        voice.pageIndex = Config.sampleRate * -46901051 / 100 * 537115961;
        if (voice.quality * 719007803 >= 0 && (null == voice.sourceRef || voice.sourceRef.isFinished())) {
            voice.resetStateAt(-1105651787);
            voice.unlink();
            if (voice.mode * 921879777 > 0 && (channelVoices[voice.count * 2114974573][voice.mode * 921879777] == voice)) {
                channelVoices[voice.count * 2114974573][voice.mode * 921879777] = null;
            }
            return true;
        }
        int portamentoValue = voice.endIndex * -103369499;
        if (portamentoValue > 0) {
            portamentoValue -= ((int) (16.0 * Math.pow(2.0, portamento[voice.count * 2114974573] * 0.0004921259842519685) + 0.5));
            if (portamentoValue < 0) {
                portamentoValue = 0;
            }
            voice.endIndex = -579868435 * portamentoValue;
        }
        voice.sourceRef.setRate(computeRateWithOffset(voice, 1535255266));
        ByteBlock descriptor = voice.frameRef;
        boolean notDone = false;
        voice.uses -= 761926285;
        voice.timer += descriptor.offset * -1339163739;
        double d = 5.086263020833333e-06
                * ((voice.flags * -1558114147 * (voice.endIndex * -103369499) >> 12)
                        + (voice.height * -795828631 - 60 << 8));
        if (descriptor.count * -2080964847 > 0) {
            if (descriptor.height * 1806465307 > 0) {
                voice.zoom += ((int) (128.0
                        * Math.pow(2.0, d * (descriptor.height * 1806465307)) + 0.5)) * -781140913;
            } else {
                voice.zoom -= 1201789056;
            }
        }
        if (null != descriptor.mask) {
            if (descriptor.width * -918845069 > 0) {
                voice.velocity += ((int) (128.0
                        * Math.pow(2.0, d * (descriptor.width * -918845069)) + 0.5)) * 703432817;
            } else {
                voice.velocity -= 154912640;
            }
            while (voice.xOffset * -1846924877 < descriptor.mask.length - 2
                    && voice.velocity * -1695729519 > (descriptor.mask[2 + voice.xOffset * -1846924877] & 255) << 8) {
                voice.xOffset -= 253666570;
            }
            if (voice.xOffset * -1846924877 == descriptor.mask.length - 2
                    && 0 == descriptor.mask[1 + voice.xOffset * -1846924877]) {
                notDone = true;
            }
        }
        if (voice.quality * 719007803 >= 0 && descriptor.data != null
                && 0 == (channelFlags[voice.count * 2114974573] & 0x1)
                && (voice.mode * 921879777 < 0 || (channelVoices[voice.count * 2114974573][voice.mode * 921879777] != voice))) {
            if (descriptor.originY * 485290785 > 0) {
                voice.quality += ((int) (128.0 * Math.pow(2.0, d * (descriptor.originY * 485290785)) + 0.5)) * -1195890445;
            } else {
                voice.quality += 1544845696;
            }
            while (voice.buttonState * -437862515 < descriptor.data.length - 2
                    && voice.quality * 719007803 > (descriptor.data[2 + voice.buttonState * -437862515] & 255) << 8) {
                voice.buttonState += 1581856394;
            }
            if (voice.buttonState * -437862515 == descriptor.data.length - 2) {
                notDone = true;
            }
        }
        if (notDone) {
            voice.sourceRef.stopWithRamp(1112154377 * voice.pageIndex);
            if (outputBuffer != null) {
                voice.sourceRef.mixInto(outputBuffer, offset, quality);
            } else {
                voice.sourceRef.advanceBy(quality);
            }
            if (voice.sourceRef.isGliding()) {
                mixer.buffer.addSink(voice.sourceRef);
            }
            voice.resetStateAt(711760586);
            if (voice.quality * 719007803 >= 0) {
                voice.unlink();
                if (voice.mode * 921879777 > 0 && (channelVoices[voice.count * 2114974573][voice.mode * 921879777] == voice)) {
                    channelVoices[voice.count * 2114974573][voice.mode * 921879777] = null;
                }
            }
            return true;
        }
        voice.sourceRef.startGlide(1112154377 * voice.pageIndex, computeAmplitude(voice, 742031208), leftPan(voice, 1852269354));
        return false;
    }

    /**
     * Returns 2 when client.resizable is set, otherwise 1.
     */
    static int getOutputChannels(int dummy) {
        return client.resizable ? 2 : 1;
    }
}
