/**
 * State of the title screen's fire animation, stepped by CacheFiles.updateWaveform. The ints are
 * stored multiplied by odd constants, as their users read and write them.
 */
public class WaveState {

	static int scrollOffset;
	static int firstPulse;
	static int secondPulse;
	static int phase;
	static int sparkCount;
	static int[] offsets = new int[256];
}
