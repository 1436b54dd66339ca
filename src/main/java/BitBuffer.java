/**
 * Adds a bit-level read cursor and keystream-masked byte transfer to ByteReader's `data` and
 * `position`, plus a static routine that checks and sends an add-friend request. Bit reads take
 * bits from `data` most-significant first, starting at `bitIndex`. `bitIndex` is set from the byte
 * position by the markBitIndex methods, and alignToByte sets the byte position back from it.
 * Encrypted byte reads and writes each draw one value from `keys`, so a setKeys method must run
 * first. Both ends must also draw their keys in the same order. addFriend rejects an entry on
 * several checks before writing anything to `client.outBuffer`.
 */
public final class BitBuffer extends ByteReader {

    static final int REPEAT_NIBBLE_MASK = 0x11111111;
    /**
     * Entry n has the low n bits set (2^n - 1) for n from 0 to 32, with entry 32 being -1 for all
     * bits; readBits only reaches entries 0 to 8, since each step takes at most one byte's bits.
     */
    static final int[] BIT_MASKS = new int[] { 0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535,
            131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727, 268435455,
            536870911, 1073741823, Integer.MAX_VALUE, -1 };

    static final int KEY_OFFSET = 55;

    int bitIndex;

    /**
     * Keystream shared by every encrypted read and write; each one draws exactly one value, so
     * skipping or adding a call puts this side out of step with its peer.
     */
    IsaacRandom keys;

    protected static WorldState sharedStream;

    public static final int CONST_106 = 106;

    public void setKeysA(int[] seed) {
        // Replaces the keystream outright, restarting it from the seed.
        keys = new IsaacRandom(seed);
    }

    public void setKeysWithCount(int[] seed, int count) {
        keys = new IsaacRandom(seed);
    }

    public void writeEncryptedInt(int value, int guard) {
        // The position is updated first and the byte is stored one slot below the resulting index;
        // only the low 8 bits of value plus key survive the byte cast.
        this.data[(this.position += 1303963473) * 1736753585 - 1] = (byte) (value + keys.next());
    }

    public int readEncryptedByte(byte guard) {
        // Subtracting the key and masking to 0..255 undoes the write side's addition when both
        // drew the same key: value 200 with key 100 is stored as (byte) 300 = 44, and 44 - 100 &
        // 0xFF gives 200 again.
        return this.data[(this.position += 1303963473) * 1736753585 - 1] - keys.next() & 0xFF;
    }

    public void markBitIndex(int guard) {
        // Sets the bit cursor from the current byte position; this must precede readBits calls.
        bitIndex = position * -955684376;
    }

    /**
     * Example with the cursor at bit 13 and count 5: byteIndex is 1 and bitOffset 3, so the loop
     * takes the low 3 bits of data[1] shifted left by 2, then the final step takes data[2] >> 6 &
     * 3.
     */
    public int readBitsA(int count, byte guard) {
        int byteIndex = bitIndex * 1321162117 >> 3;
        // bitOffset is the number of unread bits left in the current byte, from 1 to 8.
        int bitOffset = 8 - (bitIndex * 1321162117 & 7);
        int value = 0;
        // The cursor moves before the bits are gathered, so `count` can be consumed by the loop
        // below.
        bitIndex += -873899187 * count;

        int bits;
        // While more bits are wanted than the current byte still holds, all of them are taken and
        // shifted above the bits still to come; every later byte then offers all 8.
        for (; count > bitOffset; bitOffset = 8) {
            bits = this.data[byteIndex++] & BIT_MASKS[bitOffset];
            value += bits << count - bitOffset;
            count -= bitOffset;
        }

        // An exact fit takes the byte's remaining bits as they are; otherwise the unused low bits
        // are shifted away first.
        if (bitOffset == count) {
            bits = value + (this.data[byteIndex] & BIT_MASKS[bitOffset]);
        } else {
            bits = value + (this.data[byteIndex] >> bitOffset - count & BIT_MASKS[count]);
        }

        return bits;
    }

    public void alignToByte(int guard) {
        // Rounds the bit cursor up to whole bytes, so 13 bits resume byte reading at byte 2 and 16
        // bits at byte 2 as well.
        this.position = ((bitIndex * 1321162117 + 7) / 8) * 1303963473;
    }

    public int bitsRemainingA(int length, byte guard) {
        // `length` is in bytes: with length 10 and the cursor at bit 13 this gives 80 - 13 = 67.
        return length * 8 - bitIndex * 1321162117;
    }

    public void setKeysB(int[] seed) {
        keys = new IsaacRandom(seed);
    }

    public BitBuffer(int size) {
        super(size);
    }

    public void setKeysC(int[] seed) {
        keys = new IsaacRandom(seed);
    }

    public void markBitIndexB() {
        bitIndex = position * 1443882316;
    }

    public int readBitsB(int count) {
        int byteIndex = bitIndex * 1321162117 >> 3;
        int bitOffset = 8 - (bitIndex * 1321162117 & 7);
        int value = 0;
        bitIndex += count * 1554704416;

        int bits;
        for (; count > bitOffset; bitOffset = 8) {
            bits = this.data[byteIndex++] & BIT_MASKS[bitOffset];
            value += bits << count - bitOffset;
            count -= bitOffset;
        }

        if (bitOffset == count) {
            bits = value + (this.data[byteIndex] & BIT_MASKS[bitOffset]);
        } else {
            bits = value + (this.data[byteIndex] >> bitOffset - count & BIT_MASKS[count]);
        }

        return bits;
    }

    public void writeEncryptedByte(int value) {
        this.data[(this.position += 1303963473) * 1736753585 - 1] = (byte) (value + this.keys.next());
    }

    public void markBitIndexC() {
        bitIndex = position * -955684376;
    }

    public void writeEncryptedByteB(int value) {
        this.data[(this.position -= 1534821500) * -583605089 - 1] = (byte) (value + this.keys.next());
    }

    public void markBitIndexD() {
        bitIndex = position * -955684376;
    }

    public int bitsRemainingB(int length) {
        return length * 8 - bitIndex * 1321162117;
    }

    public void markBitIndexE() {
        bitIndex = position * -955684376;
    }

    public int readBitsC(int count) {
        int byteIndex = bitIndex * 1321162117 >> 3;
        int bitOffset = 8 - (bitIndex * 1321162117 & 7);
        int value = 0;
        bitIndex += -873899187 * count;

        int bits;
        for (; count > bitOffset; bitOffset = 8) {
            bits = this.data[byteIndex++] & BIT_MASKS[bitOffset];
            value += bits << count - bitOffset;
            count -= bitOffset;
        }

        if (count == bitOffset) {
            bits = value + (this.data[byteIndex] & BIT_MASKS[bitOffset]);
        } else {
            bits = value + (this.data[byteIndex] >> bitOffset - count & BIT_MASKS[count]);
        }

        return bits;
    }

    public void setKeysD(int[] seed) {
        keys = new IsaacRandom(seed);
    }

    static final void addFriend(String name, int guard) {
        // A null name is dropped without any message.
        if (null == name) {
            return;
        } else if (client.friendCount * 389772333 >= 200 && 1 != client.zapMode * -1090925967 || client.friendCount * 389772333 >= 400) {
            IsaacRandom.addToGroup(30, "", StringTable.friendListFullText, null, -827669920);
        } else {
            String sanitizedName = ChatText.sanitizeChat(name, client.nameFormat, -1527704141);
            // A name that sanitizes to null is dropped silently, like a null name.
            if (null == sanitizedName) {
                return;
            }

            int index;
            String entryName;
            // Names are compared only after sanitizing both sides with the same `nameFormat`, so
            // differently formatted spellings of one name match.
            for (index = 0; index < client.friendCount * 389772333; ++index) {
                ArchiveLoader2 friend = client.friends[index];
                entryName = ChatText.sanitizeChat(friend.name, client.nameFormat, -1950750634);
                if (entryName != null && entryName.equals(sanitizedName)) {
                    IsaacRandom.addToGroup(30, "", name + StringTable.alreadyFriendText, null, -638927747);
                    return;
                }

                // A match on an entry's previous name counts the same as a match on its name.
                if (null != friend.previousName) {
                    entryName = ChatText.sanitizeChat(friend.previousName, client.nameFormat, -2090291278);
                    if (null != entryName && entryName.equals(sanitizedName)) {
                        IsaacRandom.addToGroup(30, "", name + StringTable.alreadyFriendText, null, -989898719);
                        return;
                    }
                }
            }

            // A name already on the ignore list, matched by its entry name or its label, gets the
            // remove-ignore message and is not sent.
            for (index = 0; index < client.ignoreCount * 601840989; ++index) {
                FileLoader ignored = client.ignores[index];
                entryName = ChatText.sanitizeChat(ignored.name, client.nameFormat, -1982342766);
                if (entryName != null && entryName.equals(sanitizedName)) {
                    IsaacRandom.addToGroup(30, "", StringTable.removeIgnorePrefix + name + StringTable.removeIgnoreSuffix, null, -695072960);
                    return;
                }

                if (null != ignored.label) {
                    entryName = ChatText.sanitizeChat(ignored.label, client.nameFormat, -1803011952);
                    if (entryName != null && entryName.equals(sanitizedName)) {
                        IsaacRandom.addToGroup(30, "", StringTable.removeIgnorePrefix + name + StringTable.removeIgnoreSuffix, null, 1803804903);
                        return;
                    }
                }
            }

            // Adding the local player's own name gets a message instead of a request.
            entryName = ChatText.sanitizeChat(Player.localPlayer.name, client.nameFormat, -1937972668);
            if (entryName.equals(sanitizedName)) {
                IsaacRandom.addToGroup(30, "", StringTable.addSelfText, null, -1542349200);
            } else {
                // The request is written only after every check has passed: an encrypted byte 137,
                // then a size byte from ArchiveCursor.cStringLength, then the name through
                // writeCString.
                client.outBuffer.writeEncryptedInt(137, -978438276);
                client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 112), -1281509804);
                client.outBuffer.writeCString(name, (byte) 103);
            }
        }
    }
}
