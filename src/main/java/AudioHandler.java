/**
 * Plays the short pieces of music (jingles) the server asks for.
 */
public class AudioHandler {

    /**
     * Jingles are kept in archive 11. While one plays, the current song waits and is started
     * again by MouseRecorder.updateSpotSounds. Nothing is played with music off. The delay the
     * server sends with the jingle is not used.
     */
    static void playJingle(int jingle, int delay, byte guard) {
        if (client.flashCount * -250760527 != 0 && -1 != jingle) {
            ResourceLoader.setViewport(ObjectArchive.auxiliaryArchive, jingle, 0, client.flashCount * -250760527, false, guard);
            client.flashing = true;
        }
    }
}
