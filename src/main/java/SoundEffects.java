/**
 * Queues sound effects asked for by the server; MouseRecorder.updateSpotSounds plays them once
 * their delay has run out.
 */
public class SoundEffects {

    /**
     * Adds effect id, played loops times after delay, heard everywhere (location 0). Nothing is
     * queued while sound is off, for zero loops, or when the queue is full.
     */
    static void queueMessage(int id, int loops, int delay, byte guard) {
        int slot = client.soundSlots * 1104054789;
        if (client.soundVolume * -1977859941 != 0 && loops != 0 && slot < client.soundEffectIds.length) {
            client.soundEffectIds[slot] = id;
            client.soundLoops[slot] = loops;
            client.soundDelayTimers[slot] = delay;
            client.soundEffects[slot] = null;
            client.soundLocations[slot] = 0;
            client.soundSlots += 1213510349;
        }
    }
}
