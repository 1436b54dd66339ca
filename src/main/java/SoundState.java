public class SoundState {

	/**
	 * The song waiting to be started by the music fade; cleared whenever the fade is abandoned.
	 */
	static Song pendingTrack;
}
