/**
 * Decodes a packed byte array into per-slot tables for 128 slots, then resolves each slot's
 * numeric reference into a DecodedAudio through an ArchiveLoader. The constructor reads several
 * zero-terminated lists of run lengths and uses them to spread one shared value over consecutive
 * slots. It then reshapes tints and heights along piecewise-linear anchor curves. pending keeps
 * each slot's unresolved reference; every load method clears the entries it resolves and returns
 * false while any lookup came back null, so it can be called again until it returns true. The
 * reset methods discard pending altogether, so loading must finish before they run.
 */
public class AnimFrameSet extends Node2 {

    /**
     * Filled by the load methods; consecutive eligible slots with the same reference receive the
     * same instance from a single lookup.
     */
    DecodedAudio[] models;
    /**
     * Per-slot packed value: a running sum of one varint sequence, plus a second running sum
     * shifted left by 8, plus bit 15 taken from bit 1 of the reference minus one.
     */
    short[] offsets;
    /**
     * Per-slot value read as a varint plus one, later scaled by the anchorX curve when one is
     * present.
     */
    byte[] tints;
    /**
     * Clamped to 0..128 when an anchorY curve is present; 128 does not fit a signed byte, so
     * values are read back with & 0xFF.
     */
    byte[] heights;
    byte[] shapes;
    ByteBlock[] frames;
    /**
     * Raw reference per slot as read from the stream; 0 means the slot has none, and the load
     * methods set an entry to 0 once its model is in place.
     */
    int[] pending;
    int count;
    // Rank byte of the clan channel details (packet 38), read by script opcode 3616.
    static byte seedByte;
    public static String label;
    static final int KEY_BITS = 7;

    /**
     * Drops every pending reference, as resetFlagsIndexed and clearFlags also do; the load methods
     * index pending, so they must run before any of these.
     */
    void resetFlags() {
        pending = null;
    }

    /**
     * Resolves the pending reference of each slot allowed by filter (null allows all 128,
     * otherwise filter needs 128 entries). A reference r is taken as r - 1: if that is even the
     * model comes from loadIndexed, if odd from loadOrFallback, both with id (r - 1) >> 2. For
     * example r = 9 gives 8, even, id 2, and r = 6 gives 5, odd, id 1. Returns false if any lookup
     * in this pass returned null; those slots keep their reference for a later call.
     */
    boolean loadPrimary(ArchiveLoader loader, byte[] filter, int[] genericIds, byte unused) {
        boolean ok = true;
        int lastVal = 0;
        DecodedAudio model = null;
        for (int i = 0; i < 128; i++) {
            if (filter == null || filter[i] != 0) {
                int ref = pending[i];
                if (ref != 0) {
                    // Slots repeating the reference just looked up reuse model without another
                    // lookup, even across slots skipped by filter or holding 0; a null result is
                    // reused too, so its whole run stays pending.
                    if (ref != lastVal) {
                        lastVal = ref;
                        ref--;
                        if ((ref & 1) == 0) {
                            model = loader.loadIndexed(ref >> 2, genericIds, (byte) -107);
                        } else {
                            model = loader.loadOrFallback(ref >> 2, genericIds, (byte) 48);
                        }
                        if (null == model) {
                            ok = false;
                        }
                    }
                    // Clearing the entry marks the slot done, so repeated calls only retry what
                    // failed.
                    if (model != null) {
                        models[i] = model;
                        pending[i] = 0;
                    }
                }
            }
        }
        return ok;
    }

    void resetFlagsIndexed(int unused) {
        pending = null;
    }

    /**
     * Returns null when the archive has no file for id, otherwise decodes the whole file at once.
     */
    static AnimFrameSet fromArchive(ResourceArchive archive, int id) {
        byte[] data = archive.getFileInSingleGroup(id, (byte) 0);
        if (data == null) {
            return null;
        }
        return new AnimFrameSet(data);
    }

    /**
     * Same pass as loadPrimary; only the last argument handed to each loader call differs.
     */
    boolean loadSecondary(ArchiveLoader loader, byte[] filter, int[] genericIds) {
        boolean ok = true;
        int lastVal = 0;
        DecodedAudio model = null;
        for (int i = 0; i < 128; i++) {
            if (filter == null || filter[i] != 0) {
                int ref = pending[i];
                if (ref != 0) {
                    if (ref != lastVal) {
                        lastVal = ref;
                        ref--;
                        if ((ref & 1) == 0) {
                            model = loader.loadIndexed(ref >> 2, genericIds, (byte) -77);
                        } else {
                            model = loader.loadOrFallback(ref >> 2, genericIds, (byte) 10);
                        }
                        if (null == model) {
                            ok = false;
                        }
                    }
                    if (model != null) {
                        models[i] = model;
                        pending[i] = 0;
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Same pass as loadPrimary; only the last argument handed to each loader call differs.
     */
    boolean loadTertiary(ArchiveLoader loader, byte[] filter, int[] genericIds) {
        boolean ok = true;
        int lastVal = 0;
        DecodedAudio model = null;
        for (int i = 0; i < 128; i++) {
            if (filter == null || filter[i] != 0) {
                int ref = pending[i];
                if (ref != 0) {
                    if (ref != lastVal) {
                        lastVal = ref;
                        ref--;
                        if ((ref & 1) == 0) {
                            model = loader.loadIndexed(ref >> 2, genericIds, (byte) -123);
                        } else {
                            model = loader.loadOrFallback(ref >> 2, genericIds, (byte) 114);
                        }
                        if (null == model) {
                            ok = false;
                        }
                    }
                    if (model != null) {
                        models[i] = model;
                        pending[i] = 0;
                    }
                }
            }
        }
        return ok;
    }

    void clearFlags() {
        pending = null;
    }

    /**
     * Reads the stream section by section in a fixed order; each section's size comes from counts
     * decoded before it, so no step can be reordered without misreading all that follows. Run
     * lists work like this: with lengths {3, 5}, the first 3 eligible slots take the first value,
     * the next 5 the second, and all remaining slots the third, because the final run gets
     * remaining = -1, which never counts down to zero. A stored length of 0 or a negative byte
     * likewise never reaches zero, so that run also lasts to the end.
     */
    AnimFrameSet(byte[] data) {
        models = new DecodedAudio[128];
        offsets = new short[128];
        tints = new byte[128];
        heights = new byte[128];
        shapes = new byte[128];
        frames = new ByteBlock[128];
        pending = new int[128];
        ByteReader br = new ByteReader(data);
        int runCount = 0;
        // Counts bytes up to the next zero without moving the reader; the count is the number of
        // stored run lengths.
        while (true) {
            if (0 == br.data[runCount + br.position * 1736753585]) {
                break;
            }
            runCount++;
        }
        byte[] runLens1 = new byte[runCount];
        for (int i = 0; i < runCount; i++) {
            runLens1[i] = br.readByte(1037165476);
        }
        br.position += 1303963473;
        // One more run than stored lengths, since the last run has no length of its own.
        runCount++;
        // The shape bytes, one per run, start here; the reader jumps past them and they are read
        // later through origin.
        int origin = br.position * 1736753585;
        br.position += runCount * 1303963473;
        runCount = 0;
        while (0 != br.data[runCount + br.position * 1736753585]) {
            runCount++;
        }
        byte[] runLens2 = new byte[runCount];
        for (int i = 0; i < runCount; i++) {
            runLens2[i] = br.readByte(1494426541);
        }
        br.position += 1303963473;
        runCount++;
        // Likewise the height bytes, one per run, are read later through origin2.
        int origin2 = br.position * 1736753585;
        br.position += runCount * 1303963473;
        runCount = 0;
        while (0 != br.data[runCount + br.position * 1736753585]) {
            runCount++;
        }
        byte[] runLens3 = new byte[runCount];
        for (int i = 0; i < runCount; i++) {
            runLens3[i] = br.readByte(-56018796);
        }
        br.position += 1303963473;
        runCount++;
        // Group index per run. Runs 0 and 1 use groups 0 and 1; after that a varint of 0 opens a
        // new group, and any other value v names an earlier one, lowered by one when v is at most
        // the current group so the current group cannot be named again. With current group 2, v =
        // 1 gives 0, v = 2 gives 1, v = 3 gives 3.
        byte[] runLens4 = new byte[runCount];
        int groupCount = 0;
        if (runCount > 1) {
            runLens4[1] = 1;
            int lastVal = 1;
            groupCount = 2;
            for (int i = 2; i < runCount; i++) {
                int val = br.readVarInt(-1289789202);
                if (val == 0) {
                    lastVal = groupCount++;
                } else {
                    if (val <= lastVal) {
                        val--;
                    }
                    lastVal = val;
                }
                runLens4[i] = (byte) lastVal;
            }
        } else {
            // runCount is at least 1 here, so a single run means a single group 0.
            groupCount = runCount;
        }
        // Each group gets up to two pair arrays, even index a position and odd index a value; a
        // size of 0 leaves the array null. data has one extra pair whose first value is preset to
        // 64.
        ByteBlock[] runGroups = new ByteBlock[groupCount];
        for (int i = 0; i < runGroups.length; i++) {
            runGroups[i] = new ByteBlock();
            int size = br.readVarInt(-1547374334);
            if (size > 0) {
                runGroups[i].mask = new byte[size * 2];
            }
            size = br.readVarInt(-54602181);
            if (size > 0) {
                runGroups[i].data = new byte[size * 2 + 2];
                runGroups[i].data[1] = 64;
            }
        }
        // Anchor lists hold (position, value) pairs as well and stay null when empty.
        int anchorCount = br.readVarInt(-2145632854);
        byte[] anchorX = null;
        if (anchorCount > 0) {
            anchorX = new byte[anchorCount * 2];
        }
        anchorCount = br.readVarInt(-715723023);
        byte[] anchorY = null;
        if (anchorCount > 0) {
            anchorY = new byte[anchorCount * 2];
        }
        // A fifth run list; its runs cover all 128 slots, including those with reference 0, and
        // drive both references and tints.
        runCount = 0;
        while (0 != br.data[runCount + 1736753585 * br.position]) {
            runCount++;
        }
        byte[] runLens5 = new byte[runCount];
        for (int i = 0; i < runCount; i++) {
            runLens5[i] = br.readByte(-44566017);
        }
        br.position += 1303963473;
        runCount++;
        // Running sums: deltas 5, 2, -1 give 5, 7, 6.
        int sum = 0;
        for (int i = 0; i < 128; i++) {
            int dx = br.readVarInt(-1561474884);
            offsets[i] = (short) (sum += dx);
        }
        sum = 0;
        for (int i = 0; i < 128; i++) {
            int dy = br.readVarInt(-909469389);
            sum += dy;
            offsets[i] += sum << 8;
        }
        int remaining = 0;
        int srcIdx = 0;
        int ref = 0;
        for (int i = 0; i < 128; i++) {
            if (remaining == 0) {
                if (srcIdx < runLens5.length) {
                    remaining = runLens5[srcIdx++];
                } else {
                    remaining = -1;
                }
                ref = br.readUnsignedByte(-2040339769);
            }
            // Bit 1 of ref - 1 becomes bit 15: ref 3 gives 2 & 2 = 2, shifted to 32768, and ref 0
            // gives -1 & 2 = 2 as well, while ref 1 or 2 adds nothing.
            offsets[i] += (ref - 1 & 2) << 14;
            pending[i] = ref;
            remaining--;
        }
        // These runs count only slots with a nonzero reference; slots with 0 keep shape 0.
        remaining = 0;
        srcIdx = 0;
        int shape = 0;
        for (int i = 0; i < 128; i++) {
            if (0 != pending[i]) {
                if (remaining == 0) {
                    if (srcIdx < runLens1.length) {
                        remaining = runLens1[srcIdx++];
                    } else {
                        remaining = -1;
                    }
                    // Stored bytes are signed, so stored 0 becomes -1 and 5 becomes 4.
                    shape = br.data[origin++] - 1;
                }
                shapes[i] = (byte) shape;
                remaining--;
            }
        }
        remaining = 0;
        srcIdx = 0;
        int heightVal = 0;
        for (int i = 0; i < 128; i++) {
            if (pending[i] != 0) {
                if (remaining == 0) {
                    if (srcIdx < runLens2.length) {
                        remaining = runLens2[srcIdx++];
                    } else {
                        remaining = -1;
                    }
                    heightVal = br.data[origin2++];
                    // Stored b gives (b + 16) << 2: 0 gives 64, -16 gives 0, 16 gives 128, which
                    // the byte cast keeps as -128.
                    heightVal += 16;
                    heightVal <<= 2;
                }
                heights[i] = (byte) heightVal;
                remaining--;
            }
        }
        remaining = 0;
        srcIdx = 0;
        ByteBlock frame = null;
        for (int i = 0; i < 128; i++) {
            if (pending[i] != 0) {
                if (remaining == 0) {
                    // The group is chosen before srcIdx advances; runLens4 has one more entry than
                    // runLens3, so the open-ended last run takes the last group index.
                    frame = runGroups[runLens4[srcIdx]];
                    if (srcIdx < runLens3.length) {
                        remaining = runLens3[srcIdx++];
                    } else {
                        remaining = -1;
                    }
                }
                frames[i] = frame;
                remaining--;
            }
        }
        remaining = 0;
        srcIdx = 0;
        int colorVal = 0;
        for (int i = 0; i < 128; i++) {
            if (remaining == 0) {
                if (srcIdx < runLens5.length) {
                    remaining = runLens5[srcIdx++];
                } else {
                    remaining = -1;
                }
                // A run starting on a slot with reference 0 reads no varint and keeps the previous
                // tint value.
                if (pending[i] > 0) {
                    colorVal = br.readVarInt(-328600322) + 1;
                }
            }
            tints[i] = (byte) colorVal;
            remaining--;
        }
        count = (br.readVarInt(-5054400) + 1) * 511101199;
        // Stream order matters from here: all odd value bytes of every group, then anchor values,
        // then group positions, then anchor positions. In data the values at index 1 (preset 64)
        // and at the last odd index are not read, the last staying 0.
        for (int i = 0; i < groupCount; i++) {
            if (null != runGroups[i].mask) {
                for (int j = 1; j < runGroups[i].mask.length; j += 2) {
                    runGroups[i].mask[j] = br.readByte(-205905033);
                }
            }
            if (null != runGroups[i].data) {
                for (int j = 3; j < runGroups[i].data.length - 2; j += 2) {
                    runGroups[i].data[j] = br.readByte(1557310114);
                }
            }
        }
        if (null != anchorX) {
            for (int i = 1; i < anchorX.length; i += 2) {
                anchorX[i] = br.readByte(1429710016);
            }
        }
        if (null != anchorY) {
            for (int i = 1; i < anchorY.length; i += 2) {
                anchorY[i] = br.readByte(5304428);
            }
        }
        // Positions are cumulative with a step of varint + 1 and index 0 stays 0; deltas 0 and 2
        // give positions 1 and 4.
        for (int i = 0; i < groupCount; i++) {
            if (runGroups[i].data != null) {
                int total = 0;
                for (int j = 2; j < runGroups[i].data.length; j += 2) {
                    total += br.readVarInt(-354976166) + 1;
                    runGroups[i].data[j] = (byte) total;
                }
            }
        }
        for (int i = 0; i < groupCount; i++) {
            if (null != runGroups[i].mask) {
                int total = 0;
                for (int j = 2; j < runGroups[i].mask.length; j += 2) {
                    total += 1 + br.readVarInt(-470869054);
                    runGroups[i].mask[j] = (byte) total;
                }
            }
        }
        // The first anchor position is read whole, later ones as gaps of delta + 1.
        if (anchorX != null) {
            int running = br.readVarInt(-444424700);
            anchorX[0] = (byte) running;
            for (int j = 2; j < anchorX.length; j += 2) {
                int delta = br.readVarInt(-845976982);
                running += 1 + delta;
                anchorX[j] = (byte) running;
            }
            // Tints are scaled by anchor value / 64 with rounding, as (32 + value * tint) >> 6:
            // value 64 keeps tint 10, value 32 turns 10 into 5. Slots before the first anchor use
            // its value, slots from the last anchor on use the last.
            byte prevX = anchorX[0];
            byte prevTint = anchorX[1];
            for (int i = 0; i < prevX; i++) {
                tints[i] = (byte) (32 + prevTint * tints[i] >> 6);
            }
            // interpolate the scale linearly between consecutive anchor points
            for (int j = 2; j < anchorX.length; j += 2) {
                byte nextX = anchorX[j];
                byte nextTint = anchorX[j + 1];
                // t holds the interpolated value times the span plus half the span, so each
                // division rounds; from value 0 at 0 to 64 at 4, t runs 2, 66, 130, 194 and fp
                // gives 0, 16, 32, 48.
                int t = (nextX - prevX) * prevTint + (nextX - prevX) / 2;
                for (int i = prevX; i < nextX; i++) {
                    int fp = MathUtil.signedDivide(t, nextX - prevX, (byte) 1);
                    tints[i] = (byte) (32 + tints[i] * fp >> 6);
                    t += nextTint - prevTint;
                }
                prevX = nextX;
                prevTint = nextTint;
            }
            for (int i = prevX; i < 128; i++) {
                tints[i] = (byte) (32 + prevTint * tints[i] >> 6);
            }
        }
        if (anchorY != null) {
            int running = br.readVarInt(-163897641);
            anchorY[0] = (byte) running;
            for (int j = 2; j < anchorY.length; j += 2) {
                int delta = br.readVarInt(-669447806);
                running += 1 + delta;
                anchorY[j] = (byte) running;
            }
            byte prevX = anchorY[0];
            // anchorY values are doubled and added to heights rather than multiplied, each result
            // clamped to 0..128; height 100 plus an anchor value of 20 gives 140, clamped to 128.
            int prevH = anchorY[1] << 1;
            for (int i = 0; i < prevX; i++) {
                int h = (heights[i] & 0xFF) + prevH;
                if (h < 0) {
                    h = 0;
                }
                if (h > 128) {
                    h = 128;
                }
                heights[i] = (byte) h;
            }
            for (int j = 2; j < anchorY.length; j += 2) {
                byte nextX = anchorY[j];
                int nextH = anchorY[j + 1] << 1;
                // Same rounding scheme as the tint curve, applied to the doubled values.
                int section = (nextX - prevX) * prevH + (nextX - prevX) / 2;
                for (int i = prevX; i < nextX; i++) {
                    int fp = MathUtil.signedDivide(section, nextX - prevX, (byte) 1);
                    int h = (heights[i] & 0xFF) + fp;
                    if (h < 0) {
                        h = 0;
                    }
                    if (h > 128) {
                        h = 128;
                    }
                    heights[i] = (byte) h;
                    section += nextH - prevH;
                }
                prevX = nextX;
                prevH = nextH;
            }
            for (int i = prevX; i < 128; i++) {
                int h = prevH + (heights[i] & 0xFF);
                if (h < 0) {
                    h = 0;
                }
                if (h > 128) {
                    h = 128;
                }
                heights[i] = (byte) h;
            }
        }
        // Per-group scalar fields follow; some appear only for groups whose mask or data exists,
        // others only when a field read earlier passes its test, so these loops must keep this
        // order.
        for (int i = 0; i < groupCount; i++) {
            runGroups[i].count = br.readVarInt(-800241245) * 1148047857;
        }
        for (int i = 0; i < groupCount; i++) {
            if (runGroups[i].mask != null) {
                runGroups[i].width = br.readVarInt(-1077821428) * 82887611;
            }
            if (null != runGroups[i].data) {
                runGroups[i].originY = br.readVarInt(-983828661) * -1824239391;
            }
            if (runGroups[i].count * -2080964847 > 0) {
                runGroups[i].height = -512476909 * br.readVarInt(-1051657228);
            }
        }
        for (int i = 0; i < groupCount; i++) {
            runGroups[i].offset = -1016419175 * br.readVarInt(-2027189099);
        }
        for (int i = 0; i < groupCount; i++) {
            if (runGroups[i].offset * -1018763351 > 0) {
                runGroups[i].originX = br.readVarInt(-1131807704) * 1778739331;
            }
        }
        for (int i = 0; i < groupCount; i++) {
            if (runGroups[i].originX * -1310972373 > 0) {
                runGroups[i].limit = 871211463 * br.readVarInt(-908196340);
            }
        }
    }

    /**
     * Same pass as loadPrimary; only the last argument handed to each loader call differs.
     */
    boolean loadQuaternary(ArchiveLoader loader, byte[] filter, int[] genericIds) {
        boolean ok = true;
        int lastVal = 0;
        DecodedAudio model = null;
        for (int i = 0; i < 128; i++) {
            if (filter == null || filter[i] != 0) {
                int ref = pending[i];
                if (ref != 0) {
                    if (ref != lastVal) {
                        lastVal = ref;
                        ref--;
                        if ((ref & 1) == 0) {
                            model = loader.loadIndexed(ref >> 2, genericIds, (byte) -42);
                        } else {
                            model = loader.loadOrFallback(ref >> 2, genericIds, (byte) 19);
                        }
                        if (null == model) {
                            ok = false;
                        }
                    }
                    if (model != null) {
                        models[i] = model;
                        pending[i] = 0;
                    }
                }
            }
        }
        return ok;
    }
}
