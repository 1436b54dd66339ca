public class SoundState {

	/**
	 * The sounds and samples loaded for the song being started (ModelRenderable.sharedCache);
	 * dropped with the song whenever the music fade or the start is abandoned.
	 */
	static ArchiveLoader pendingTrack;
}
