/**
 * Holds one frame header read from a ByteReader: a flags byte plus five int fields, each read in a
 * fixed order and stored after multiplying by a constant. The flags byte packs a three-bit mode in
 * bits 0–2 and an on/off flag in bit 3. The get and set methods read or replace one part while
 * leaving the other untouched. The static readers parse a tag-terminated sequence that may carry
 * one int and return null when it carries none.
 */
public class FrameHeader {

    public int frameY;
    public int frameX;
    byte flags;
    public int frameWidth;
    public int frameHeight;
    public int frameDelay;
    static final int CODE_LENGTH = 22;

    public FrameHeader(ByteReader reader, boolean readExtra) {
        // Field order in the stream is fixed: flags byte, an unsigned short for frameX, then four
        // ints. Reordering these reads would misalign every later field. When readExtra is true,
        // one more value is decoded from the same reader by ArchiveGroup.decodeIndex after them.
        flags = reader.readByte(-1644129912);
        frameX = reader.readUnsignedShort(-2022979038) * -19469067;
        frameY = reader.readInt(597008986) * -578803967;
        frameWidth = reader.readInt(595393448) * -1248938609;
        frameHeight = reader.readInt(240072737) * -377919849;
        frameDelay = reader.readInt(1386764541) * 432259385;
        if (readExtra) {
            noteSized(ArchiveGroup.decodeIndex(reader, -1659910775),
                    (short) -129);
        }
    }

    public int getMode() {
        // Masks off the flag bit and any higher bits, so the result stays in 0–7 even when the
        // byte is negative; flags 13 (binary 1101) gives mode 5.
        return flags & 7;
    }

    void setFlag(int value) {
        // Bit 3 is cleared first, so any value other than 1 leaves the flag off; only 1 turns it
        // on.
        flags &= ~8;
        if (1 == value) {
            flags |= 8;
        }
    }

    public int modeFor(int index) {
        // Returns the same three mode bits as getMode; index plays no part.
        return flags & 7;
    }

    public int isFlagSet(int index) {
        // Reports bit 3 as 1 or 0 rather than as a boolean.
        return 8 == (flags & 8) ? 1 : 0;
    }

    void setMode(int mode, byte unused) {
        // Clears the old mode before OR-ing in the new one, masked to three bits: mode 10 stores
        // 2, and flags 13 with mode 2 becomes 8, then 10.
        flags &= ~7;
        flags |= mode & 7;
    }

    void noteValue(Integer value) {
    }

    // reads tagged groups up to the 255 terminator; at most one value may appear
    static Integer readOptionalInt(ByteReader reader) {
        int value = 0;
        int found = 0;
        while (true) {
            int tag = reader.readUnsignedByte(-16241785);
            if (255 == tag) {
                // Null rather than 0 is returned when no value was read, so callers can tell an
                // absent value from a zero.
                return 0 != found ? Integer.valueOf(value) : null;
            }
            // Only tag 0 opens a group; any other tag besides the 255 terminator is rejected.
            if (0 != tag) {
                throw new IllegalStateException("");
            }
            while (reader.readUnsignedByte(-1111484110) != 255) {
                reader.position -= 1303963473;
                // Each entry must carry an unsigned short of 0 before its int, or parsing stops
                // with an exception.
                if (reader.readUnsignedShort(-2041419234) != 0) {
                    throw new IllegalStateException("");
                }
                if (0 != found) {
                    throw new IllegalStateException("");
                }
                value = reader.readInt(-1110988493);
                found = 1;
            }
        }
    }

    static Integer skipVarInt(ByteReader reader) {
        int value = 0;
        int found = 0;
        while (true) {
            int tag = reader.readUnsignedByte(-1303939004);
            if (255 == tag) {
                return 0 != found ? Integer.valueOf(value) : null;
            }
            // Unlike readOptionalInt, no tag check is made here: any byte other than 255 opens a
            // group.
            while (reader.readUnsignedByte(-658581396) != 255) {
                reader.position -= 1303963473;
                if (reader.readUnsignedShort(-2134062203) != 0) {
                    throw new IllegalStateException("");
                }
                if (0 != found) {
                    throw new IllegalStateException("");
                }
                value = reader.readInt(2074014640);
                found = 1;
            }
        }
    }

    public FrameHeader() {
    }

    void noteFirst(Integer i) {
    }

    void noteSized(Integer value, short size) {
    }

    void noteLast(Integer i) {
    }

    void noteExtra(Integer value) {
    }

    public int getModeValue() {
        return flags & 7;
    }

    static Integer readOptionalIntAlt(ByteReader reader) {
        int value = 0;
        int found = 0;
        while (true) {
            // Same rules as readOptionalInt, including the requirement that the group tag be 0.
            int tag = reader.readUnsignedByte(-1878165231);
            if (255 == tag) {
                return 0 != found ? Integer.valueOf(value) : null;
            }
            if (0 != tag) {
                throw new IllegalStateException("");
            }
            while (reader.readUnsignedByte(-500680670) != 255) {
                reader.position -= 1303963473;
                if (reader.readUnsignedShort(-2086295991) != 0) {
                    throw new IllegalStateException("");
                }
                if (0 != found) {
                    throw new IllegalStateException("");
                }
                value = reader.readInt(-156363083);
                found = 1;
            }
        }
    }

    public int isFlagEnabled() {
        return 8 == (flags & 8) ? 1 : 0;
    }

    void setModeValue(int mode) {
        flags &= ~7;
        flags |= mode & 7;
    }

    void setFlagValue(int value) {
        flags &= ~8;
        if (1 == value) {
            flags |= 8;
        }
    }

    void setFlagIndexed(int value, int index) {
        // Same bit handling as setFlag; index plays no part.
        flags &= ~8;
        if (1 == value) {
            flags |= 8;
        }
    }

    void setFlagMasked(int value) {
        flags &= ~8;
        if (1 == value) {
            flags |= 8;
        }
    }

}
