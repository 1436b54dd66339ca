/**
 * Plays the song the server asks for.
 */
public class SceneUpdates {

    /**
     * The song (-1 for none) becomes the current one. It starts at once when music is on and no
     * jingle is playing; after a jingle MouseRecorder.updateSpotSounds starts it. -1 stops the
     * music unless a jingle is playing.
     */
    static void playSong(int song, int guard) {
        if (-1 == song && !client.flashing) {
            FlowControl.clearState();
        } else if (-1 != song && song != client.flashIndex * -759346757 && client.flashCount * -250760527 != 0 && !client.flashing) {
            ResourceLoader.setViewport(ArchiveLoader2.pendingRequest, song, 0, client.flashCount * -250760527, false, (byte) -16);
        }

        client.flashIndex = song * -32697485;
    }
}
