/**
 * Fades out MIDI playback and hands over to a pending archive through shared static state.
 * setTarget, setTargetRange and resetTarget store or clear a pending ResourceArchive together with
 * timer, delay, volume and fade rate. While state reads as 1, each updateStep variant lowers the
 * handler's master volume by one step per call; when the fade ends it clears the sequence and
 * banks and sets state by whether a target is pending. queueValue and applyValue apply a volume at
 * once when state reads as 0 and otherwise keep it in flagValue. The openByName variants resolve a
 * group and a file by name and pass them to ResourceLoader.setViewport.
 */
public class FlowControl {

    public static int state = 0;
    public static int flagValue;
    public static ResourceArchive pendingCommand;
    public static ResourceArchive activeCommand;
    public static MidiPlayer handler;
    public static ResourceArchive soundArchive;
    public static ResourceArchive groupArchive;
    public static ResourceArchive fontArchive;
    public static final int CF_CODE = 148;
    public static ResourceArchive currentTarget;
    public static ResourceArchive target;
    public static int delay;
    public static int timer;
    public static final int SEED = 19136800;

    /**
     * Stops the current sequence at once, with no fade, and drops any pending target.
     */
    public static void clearState() {
        handler.clearSequence((byte) -84);
        state = -438370161;
        target = null;
    }

    /**
     * Stores the next archive and its parameters for the update step; each int is kept scaled by
     * its own multiplier, and the fade rate is set to a fixed constant. Calling it again replaces
     * any pending target.
     */
    public static void setTarget(ResourceArchive resourceArchive, int timerSeconds, int audioDelaySeconds, int volumeLevel, boolean flag) {
        state = -438370161;
        target = resourceArchive;
        timer = timerSeconds * -534518349;
        delay = audioDelaySeconds * 387363359;
        flagValue = volumeLevel * 1862121751;
        TileBits.enabled = flag;
        HeadIconSet.fadeRate = -1633423975;
    }

    /**
     * Utility class; not instantiable.
     */
    FlowControl() throws Throwable {
        throw new Error();
    }

    /**
     * When state reads as 0 the volume goes straight to the handler; in any other state it is only
     * stored in flagValue.
     */
    public static void queueValue(int i) {
        if (state * 216145519 == 0) {
            handler.setMasterVolume(i, (byte) 0);
        } else {
            flagValue = i * 1862121751;
        }
    }

    /**
     * The group id has to be resolved first because the file lookup works within that group; both
     * ids, value and flag then go to ResourceLoader.setViewport.
     */
    public static void openByName(ResourceArchive resourceArchive, String groupName, String fileName, int value, boolean flag) {
        int groupId = resourceArchive.getGroupIdByName(groupName, 227316267);
        ResourceLoader.setViewport(resourceArchive, groupId,
                resourceArchive.getFileIdByName(groupId, fileName, (byte) -49), value, flag, (byte) -86);
    }

    /**
     * Same as openByName apart from the constant arguments to the lookups and to setViewport.
     */
    public static void openByNameLow(ResourceArchive resourceArchive, String groupName,
                                     String fileName, int value, boolean flag) {
        int groupId = resourceArchive.getGroupIdByName(groupName, 581032742);
        ResourceLoader.setViewport(resourceArchive, groupId,
                resourceArchive.getFileIdByName(groupId, fileName, (byte) 51), value,
                flag, (byte) -108);
    }

    public static void applyValue(int i) {
        if (state * 216145519 == 0) {
            handler.setMasterVolume(i, (byte) 0);
        } else {
            flagValue = i * 1862121751;
        }
    }

    /**
     * While state reads as 1 and the handler is still playing above volume 0, each call lowers the
     * volume by HeadIconSet.fadeRate * -1979239413 and clamps it at 0. For example, volume 100
     * with a step of 30 goes 70, 40, 10, 0, and the call after that finishes the fade.
     */
    public static void updateStep() {
        try {
            if (1 == state * 216145519) {
                int i = handler.getMasterVolume((byte) -120);
                if (i > 0 && handler.isPlaying((byte) 83)) {
                    i -= HeadIconSet.fadeRate * -1979239413;
                    if (i < 0) {
                        i = 0;
                    }
                    handler.setMasterVolume(i, (byte) 0);
                    return;
                }
                // Fade finished: the sequence and banks are cleared, and state moves to the
                // pending-target value if target is set, or to 0 if nothing is waiting.
                handler.clearSequence((byte) -27);
                handler.clearBanks(-1327324416);
                if (null != target) {
                    state = -876740322;
                } else {
                    state = 0;
                }
                ModelRenderable.sharedCache = null;
                SoundState.pendingTrack = null;
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            handler.clearSequence((byte) -56);
            state = 0;
            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
            target = null;
        }
    }

    public static void openByNameIndexed(ResourceArchive resourceArchive, String groupName,
                                         String fileName, int value, boolean flag) {
        int groupId = resourceArchive.getGroupIdByName(groupName,
                1268148536);
        ResourceLoader.setViewport(resourceArchive, groupId,
                resourceArchive.getFileIdByName(groupId, fileName, (byte) -45), value,
                flag, (byte) -56);
    }

    /**
     * Cancels any pending target and puts timer, delay, volume and the TileBits flag back to fixed
     * values; only the fade rate comes from i.
     */
    public static void resetTarget(int i) {
        state = -438370161;
        target = null;
        timer = 534518349;
        delay = -387363359;
        flagValue = 0;
        TileBits.enabled = false;

        HeadIconSet.fadeRate = i * 23246755;
    }

    /**
     * Identical to setTarget except for the fixed fade rate it stores.
     */
    public static void setTargetRange(ResourceArchive resourceArchive, int timerSeconds, int audioDelaySeconds, int volumeLevel, boolean flag) {
        state = -438370161;
        target = resourceArchive;
        timer = timerSeconds * -534518349;
        delay = audioDelaySeconds * 387363359;
        flagValue = volumeLevel * 1862121751;
        TileBits.enabled = flag;
        HeadIconSet.fadeRate = 539316016;
    }

    /**
     * Updates the fade step for MIDI playback
     */
    public static void updateStepAlt() {
        try {
            if (1 == state * 216145519) {
                int currentVolume = handler.getMasterVolume((byte) -36);

                if (currentVolume > 0 && handler.isPlaying((byte) 50)) {
                    currentVolume -= HeadIconSet.fadeRate * -1979239413;
                    if (currentVolume < 0) {
                        currentVolume = 0;
                    }
                    handler.setMasterVolume(currentVolume, (byte) 0);
                } else {
                    handler.clearSequence((byte) -42);
                    handler.clearBanks(-1327324416);

                    if (null != target) {
                        state = -876740322;
                    } else {
                        state = 0;
                    }

                    ModelRenderable.sharedCache = null;
                    SoundState.pendingTrack = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            handler.clearSequence((byte) 69);
            state = 0;
            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
            target = null;
        }
    }

    /**
     * Same fade steps and exception handling as updateStep.
     */
    public static void updateStepTwo() {
        try {
            if (1 == state * 216145519) {
                int currentVolume = handler.getMasterVolume((byte) -52);

                if (currentVolume > 0 && handler.isPlaying((byte) 35)) {
                    currentVolume -= HeadIconSet.fadeRate * -1979239413;

                    if (currentVolume < 0) {
                        currentVolume = 0;
                    }

                    handler.setMasterVolume(currentVolume, (byte) 0);
                } else {
                    handler.clearSequence((byte) -56);
                    handler.clearBanks(-1327324416);

                    if (null != target) {
                        state = -876740322;
                    } else {
                        state = 0;
                    }

                    ModelRenderable.sharedCache = null;
                    SoundState.pendingTrack = null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            handler.clearSequence((byte) 74);
            state = 0;
            ModelRenderable.sharedCache = null;
            SoundState.pendingTrack = null;
            target = null;
        }
    }
}
