import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

/** PCM voices through the mixer, the MIDI reader, and the tone synthesiser with its envelope and filter. */
public class AudioTest {

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void mixerSumsVoicesInterpolatesAndDropsThemAtTheEndOfTheirSample() {
        boolean stereo = Config.stereo;
        Config.stereo = false;
        StreamMixer mixer = new StreamMixer();
        SampleVoice a = SampleVoice.create(new DecodedAudio(22050, bytes(10, 20, 30, 40), 0, 0), 256, 65536, 8192);
        int rate = Config.sampleRate;
        Config.sampleRate = -1170216006; // 22050 Hz output
        // A sound effect voice: an 11025 Hz sample at 100% steps half a sample, volume 128 of 256.
        SampleVoice b = SampleVoice.createVoiceScaled(new DecodedAudio(11025, bytes(-8, 8), 0, 0), 100, 128);
        Config.sampleRate = rate;
        mixer.addSink(a);
        mixer.addSink(b);
        int[] out = new int[7];
        mixer.writeSamples(out, 1, 6);
        int k = 65536, h = 32768;
        assertArrayEquals(new int[] {0, 10 * k - 8 * h, 20 * k, 30 * k + 8 * h, 40 * k + 8 * h, 0, 0}, out);
        assertTrue(a.isFinished() && b.isFinished());
        assertNull(mixer.streams.takeFirst());
        Config.stereo = stereo;
    }

    /** Pan 4096 of 16384 gives the left 3/2 and the right 1/2 of the volume. */
    @Test
    public void stereoVoicePansAndLoopsUntilStoppedWithARamp() {
        boolean stereo = Config.stereo;
        Config.stereo = true;
        StreamMixer mixer = new StreamMixer();
        SampleVoice voice = SampleVoice.create(new DecodedAudio(22050, bytes(1, 2, 3, 4), 1, 3), 256, 65536, 4096);
        voice.setLoopCount(-1);
        mixer.addSink(voice);
        int[] out = new int[12];
        mixer.writeSamples(out, 0, 6);
        int[] expected = new int[12];
        int[] played = {1, 2, 3, 2, 3, 2};
        for (int i = 0; i < 6; i++) {
            expected[2 * i] = played[i] * 98304;
            expected[2 * i + 1] = played[i] * 32768;
        }
        assertArrayEquals(expected, out);
        assertFalse(voice.isFinished());
        voice.stopWithRamp(2);
        out = new int[8];
        mixer.writeSamples(out, 0, 4);
        assertEquals(3 * 98304, out[0]);
        assertEquals(0, out[4]);
        assertTrue(voice.isFinished());
        assertNull(mixer.streams.takeFirst());
        Config.stereo = stereo;
    }

    @Test
    public void midiTracksAreMergedByTickWithRunningStatusAndTempoChanges() {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        byte[] header = bytes('M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, 2, 0, 96);
        byte[] track1 = bytes(0, 0x91, 60, 100, 96, 0xFF, 0x51, 3, 0x03, 0xD0, 0x90, 0, 64, 90, 48, 0xFF, 0x2F, 0);
        byte[] other = bytes('X', 'x', 'x', 'x', 0, 0, 0, 2, 1, 2);
        byte[] track2 = bytes(0, 0xC0, 5, 0, 0xD0, 0x40, 0x81, 0x52, 0x80, 60, 0, 0, 0xFF, 0x2F, 0);
        f.write(header, 0, header.length);
        for (byte[] t : new byte[][] {track1, null, track2}) {
            if (t == null) { f.write(other, 0, other.length); continue; }
            f.write(bytes('M', 'T', 'r', 'k', 0, 0, 0, t.length), 0, 8);
            f.write(t, 0, t.length);
        }
        Sequence seq = new Sequence(f.toByteArray());
        assertEquals(2, seq.getTrackCount());
        assertEquals(96, seq.tickRate);
        seq.rewindTo(1000L);
        StringBuilder log = new StringBuilder();
        while (!seq.isEndOfSequence()) {
            int track = seq.nextTrack();
            int tick = seq.trackTimes[track];
            long time = seq.timeOf(tick);
            seq.prepareTrack(track);
            int event = seq.readStatus(track);
            if (event == 1) {
                seq.finishEvent();
            } else {
                seq.readTrack(track);
            }
            seq.advanceEvent(track);
            log.append(track).append('@').append(tick).append('/').append(time).append(':').append(Integer.toHexString(event)).append(' ');
        }
        long t96 = 1000L + 96 * 500000L;
        assertEquals("0@0/1000:643c91 1@0/1000:5c0 1@0/1000:40d0 0@96/" + t96 + ":0 0@96/" + t96
                + ":5a4091 0@144/" + (t96 + 48 * 250000L) + ":1 1@210/" + (t96 + 114 * 250000L) + ":3c80 1@210/"
                + (t96 + 114 * 250000L) + ":1 ", log.toString());
    }

    @Test
    public void envelopeRampsLinearlyFromSegmentToSegment() {
        Envelope env = new Envelope();
        env.decodeSegments(new ByteReader(bytes(3, 0, 0, 0, 0, 0x80, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0)));
        env.reset();
        int[] values = new int[8];
        for (int i = 0; i < 8; i++) values[i] = env.nextValue(8);
        assertArrayEquals(new int[] {0, 16383, 32767, 49151, 65535, 43690, 21845, 0}, values);
    }

    /** A tone record: pitch and volume envelopes (two flat segments), harmonics, no echo, loop, filter. */
    static byte[] tone(int waveform, int pitch, int[] harmonics, byte[] filter) {
        DefinitionsTest.Rec rec = new DefinitionsTest.Rec();
        rec.b(waveform).i(pitch).i(pitch).b(2).s(0, 65535, 65535, 65535);
        rec.b(0).i(0).i(0).b(2).s(0, 65535, 65535, 65535).b(0, 0, 0);
        for (int i = 0; i < harmonics.length; i += 2) rec.b(harmonics[i], 64, harmonics[i + 1]);
        rec.b(0, 0, 0).s(0, 0).b(filter);
        return rec.out.toByteArray();
    }

    @Test
    public void toneSumsDelayedHarmonicsAndClampsTo16Bits() {
        SoundTrack track = new SoundTrack();
        track.decode(new ByteReader(tone(1, 1000, new int[] {50, 0, 100, 1}, bytes(0))));
        int[] out = track.synthesize(80, 10);
        int half = 65535 * ((50 << 14) / 100) >> 15;
        assertEquals(16383, half);
        int[] expected = {half, half, half, half, -half, -half, -half, -half, 32767, 32767, 32767, 32767, -32768};
        for (int i = 0; i < expected.length; i++) assertEquals("sample " + i, expected[i], out[i]);
    }

    @Test
    public void feedbackFilterGivesAConstantInputItsDcGain() {
        SoundTrack track = new SoundTrack();
        track.decode(new ByteReader(tone(1, 0, new int[] {5, 0}, bytes(0x01, 0, 0, 0, 0, 0, 0x60, 0, 0x0F, 0x5C))));
        int[] out = track.synthesize(80, 10);
        int input = 65535 * ((5 << 14) / 100) >> 15;
        double r = 1 - Math.pow(10, -(0x0F5C * 100.0 / 65536) / 20);
        double angle = 32.703197 * 8 * Math.PI / 11025;
        double gain = 1 / (1 - 2 * r * Math.cos(angle) + r * r);
        assertEquals(input * gain, out[79], input * gain * 0.01);
        assertTrue(out[0] < out[79]);
    }
}
