/**
 * Steps an object's animation through time and supplies the model for its current frame. The
 * constructor looks up the object definition for the sequence id and keeps the animation sequence
 * it names. advanceFrames, advanceTime and advanceTimeAlt add elapsed time and move frameIndex
 * past each frame whose duration is exceeded, setting finished after the last frame. findChild and
 * getChildPanel then build the model at frameIndex, or at -1 once finished. Static helpers start
 * or clear a track change through FlowControl, choose which ground item a tile shows, and read an
 * optional int from an opcode-framed buffer.
 */
public final class ArchiveGroup extends Widget {
    /** Archive 14, opened during loading. */
    static ResourceArchive groupArchive;

    int startFrame;
    public static final int SEQ_LIMIT = 107;
    int frameDuration;
    int sequenceId;
    int maxFrame;
    int priority;
    int weight;
    int frameIndex = 0;
    int elapsed = 0;
    boolean finished = false;
    static int[][][] frameTable;
    ConfigDefinition sequenceRef;
    static final int MAX_FRAMES = 54;
    static final int START_FRAME = 1;
    static final int TOTAL_FRAMES = 38;
    static ResourceRequest animationCache;
    protected static int baseHeight;

    // Reads an optional single int value; any malformed layout throws.
    static Integer decodeIndex(ByteReader reader, int unused) {
        // Returns the int carried by the stream, or null if the stream closes with 255 before any
        // value arrives; an opcode other than 0 or 255, a record whose leading short is nonzero,
        // or a second value each throw IllegalStateException.
        int value = 0;
        int hasValue = 0;
        while (true) {
            int opcode = reader.readUnsignedByte(-871138992);
            if (255 == opcode) {
                return hasValue != 0 ? Integer.valueOf(value) : null;
            }
            if (0 != opcode) {
                throw new IllegalStateException("");
            }
            while (reader.readUnsignedByte(-1591894099) != 255) {
                reader.position -= 1303963473;
                if (reader.readUnsignedShort(-2071732875) != 0) {
                    throw new IllegalStateException("");
                }
                if (hasValue != 0) {
                    throw new IllegalStateException("");
                }
                value = reader.readInt(-420788456);
                hasValue = 1;
            }
        }
    }

    /**
     * Adds frames to elapsed, then spends elapsed on whole frames: while it exceeds the current
     * frame's duration in auxValues, that duration is subtracted and frameIndex moves on. With
     * durations 3 and 5 and nothing elapsed, advancing by 4 passes frame 0 with 1 left over and
     * stops on frame 1. The flag argument is not read.
     */
    final void advanceFrames(int frames, byte flag) {
        if (finished) {
            return;
        }
        elapsed += frames * -1637791935;
        // The test is strict, so elapsed time exactly equal to a frame's duration stays on that
        // frame.
        while (elapsed * 1809795265 > this.sequenceRef.auxValues[frameIndex * -540453505]) {
            elapsed -= this.sequenceRef.auxValues[frameIndex * -540453505] * -1637791935;
            frameIndex += 1850239615;
            // Passing the last of packedIds.length frames sets finished, and the early return then
            // keeps frameIndex, now equal to the frame count, from indexing auxValues.
            if (frameIndex * -540453505 >= this.sequenceRef.packedIds.length) {
                finished = true;
                break;
            }
        }
    }

    /**
     * Ignores index and builds the model from the object definition at the current frame, or at -1
     * once finished; a null build is returned as null.
     */
    protected final AnimatedModel findChild(int index) {
        ObjectDefinition definition = ModeType.loadDefinition(sequenceId * 273203395, 160854168);
        AnimatedModel model;
        if (finished) {
            model = definition.buildModel(-1, 1720229742);
        } else {
            model = definition.buildModel(frameIndex * -540453505, 2136017111);
        }
        if (null == model) {
            return null;
        }
        return model;
    }

    /**
     * Same result as findChild with the branches swapped.
     */
    protected final AnimatedModel getChildPanel() {
        ObjectDefinition definition = ModeType.loadDefinition(sequenceId * 273203395, 1888070143);
        AnimatedModel model;
        if (!finished) {
            model = definition.buildModel(frameIndex * -540453505, 1474362491);
        } else {
            model = definition.buildModel(-1, 855299279);
        }
        if (null == model) {
            return null;
        }
        return model;
    }

    /**
     * Same stepping as advanceFrames, taking ticks in place of frames.
     */
    final void advanceTime(int ticks) {
        if (finished) {
            return;
        }
        elapsed += ticks * -1637791935;
        while (elapsed * 1809795265 > this.sequenceRef.auxValues[frameIndex * -540453505]) {
            elapsed -= this.sequenceRef.auxValues[frameIndex * -540453505] * -1637791935;
            frameIndex += 1850239615;
            if (frameIndex * -540453505 >= this.sequenceRef.packedIds.length) {
                finished = true;
                break;
            }
        }
    }

    ArchiveGroup(int seqId, int duration, int wt, int maxF, int prio, int startA, int startB) {
        sequenceId = seqId * 900460523;
        frameDuration = duration * -1536923887;
        weight = wt * 1448924049;
        maxFrame = maxF * -1657580653;
        priority = prio * -615285735;
        startFrame = (startA + startB) * 1745880721;
        int refId = ModeType.loadDefinition(sequenceId * 273203395, 1839971135).animationId * 28936275;
        // With no animation, sequenceRef stays null and finished starts true, so every advance
        // method returns before reading sequenceRef and the getters build the -1 model.
        if (refId != -1) {
            finished = false;
            this.sequenceRef = ColorSettings.getDefinition(refId, -1893464424);
        } else {
            finished = true;
        }
    }

    /**
     * An id of -1 clears FlowControl state unless client.flashing is set; any other id that
     * differs from the current track, with nonzero track volume and no flashing, loads FlowControl
     * with the pending request, the id and the volume, resets its delay and disables TileBits.
     */
    static void handleSelection(int id, int unused) {
        if (-1 == id && !client.flashing) {
            FlowControl.clearState();
        } else if (id != -1 && (client.currentTrack * -759346757 != id && 0 != client.trackVolume * -250760527 && !client.flashing)) {
            ResourceRequest request = ArchiveLoader2.pendingRequest;
            int volume = client.trackVolume * -250760527;
            FlowControl.state = -438370161;
            FlowControl.target = request;
            FlowControl.timer = id * -534518349;
            FlowControl.delay = 0;
            FlowControl.flagValue = volume * 1862121751;
            TileBits.enabled = false;
            HeadIconSet.fadeRate = 46493510;
        }
        // Runs on every call, so the id becomes the current track even when flashing or zero
        // volume blocked the change.
        client.currentTrack = id * -32697485;
    }

    final void advanceTimeAlt(int ticks) {
        if (finished) {
            return;
        }
        elapsed += ticks * -1637791935;
        while (elapsed * 1809795265 > this.sequenceRef.auxValues[frameIndex * -540453505]) {
            elapsed -= this.sequenceRef.auxValues[frameIndex * -540453505] * -1637791935;
            frameIndex += 1850239615;
            if (frameIndex * -540453505 >= this.sequenceRef.packedIds.length) {
                finished = true;
                break;
            }
        }
    }

    /**
     * Ranks the items on tile (x, y) of the current plane and hands the best one, plus up to two
     * items with other ids, to the scene; a tile with no queue or no items has its ground item
     * removed.
     */
    static final void pickTopEntity(int x, int y, byte unused) {
        LinkedQueue queue = client.groundItems[ObjectEntry.currentPlane * -1093536619][x][y];
        if (queue == null) {
            Frame.drawable.removeGroundItem(ObjectEntry.currentPlane * -1093536619, x, y);
            return;
        }
        long bestScore = -99999999L;
        ObjectEntry bestEntry = null;
        for (ObjectEntry entry = (ObjectEntry) queue.takeFirst(); entry != null; entry = (ObjectEntry) queue.nextNode()) {
            ItemDefinition def = CacheRegistry.loadObjectDefinition(entry.objectId * 1500342151, -689671227);
            // Score is the item's cost, multiplied by one more than the entry's value for
            // stackable items, so a cost of 10 with a value of 4 scores 50.
            long score = def.cost * -2063697793;
            if (1 == def.stackable * 833352093) {
                score *= (long) (1 + entry.objectValue * 640802101);
            }
            // Strict comparison keeps the earliest entry among equal scores.
            if (score > bestScore) {
                bestScore = score;
                bestEntry = entry;
            }
        }
        if (bestEntry == null) {
            Frame.drawable.removeGroundItem(ObjectEntry.currentPlane * -1093536619, x, y);
            return;
        }
        queue.addFirst(bestEntry);
        ObjectEntry firstOther = null;
        ObjectEntry secondOther = null;
        // firstOther is the first entry whose id differs from the best; secondOther is the first
        // later entry whose id differs from both, so the three ids passed on are distinct.
        for (ObjectEntry candidate = (ObjectEntry) queue.takeFirst(); null != candidate; candidate = (ObjectEntry) queue.nextNode()) {
            if (bestEntry.objectId * 1500342151 != candidate.objectId * 1500342151) {
                if (null == firstOther) {
                    firstOther = candidate;
                }
                if (candidate.objectId * 1500342151 != firstOther.objectId * 1500342151 && secondOther == null) {
                    secondOther = candidate;
                }
            }
        }
        // Height is sampled at the tile centre, 128 units per tile plus 64, so x = 3 samples at
        // 448.
        Frame.drawable.addGroundItem(ObjectEntry.currentPlane * -1093536619, x, y,
                LocationDefinition.getInterpolatedHeight(64 + x * 128, y * 128 + 64, ObjectEntry.currentPlane * -1093536619, -1847964236),
                bestEntry, x + (y << 7) + 1610612736, firstOther, secondOther);
    }
}
