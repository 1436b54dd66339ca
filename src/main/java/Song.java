/**
 * Rebuilds a column-split event encoding into one byte array in data, then scans that array to
 * record which notes are played under each program key. The constructor counts events per kind,
 * carves the input into one block per value stream, and replays the status bytes while pulling
 * each data byte from its block and summing running deltas. buildChannelMap and buildChannelMapAlt
 * walk data through Sequence and fill nodeCache once; any of the five clearing methods sets it to
 * null so the next build rescans. The four static loaders differ only in the byte passed to
 * getFile and return null when it yields nothing.
 */
public class Song extends Node2 {
    /**
     * Maps each program key to a NoteMask of the notes played with it; null until a build method
     * runs.
     */
    NodeTable nodeCache;
    /**
     * The rebuilt byte array produced by the constructor and scanned by both build methods.
     */
    byte[] data;

    /**
     * Dropping nodeCache makes the next build call rescan data; data itself is kept.
     */
    void dropCache() {
        nodeCache = null;
    }

    Song(ByteReader reader) {
        // The last three bytes of the input hold the track count (one byte) and the division (two
        // bytes). Position is set through 1303963473 and read through 1736753585 throughout this
        // constructor, so any new seek must use the same pair.
        reader.position = (reader.data.length - 3) * 1303963473;
        int spb = reader.readUnsignedByte(-1888877518);
        int division = reader.readUnsignedShort(-1947819491);
        // Output size starts with the 14 header bytes (two ints and three shorts) plus 10 per
        // track; with spb 2 it begins at 34.
        int outPos = 14 + spb * 10;
        reader.position = 0;

        int cTempo = 0;
        int cPitchBend = 0;
        int cNoteOn = 0;
        int cNoteOff = 0;
        int cNoteOffVel = 0;
        int cAftertouch = 0;
        int cCC = 0;
        int cProgramChange = 0;

        // First pass: reads each track's status bytes from offset 0 until status 7, counting
        // events per kind by low nibble so the later blocks can be located; status 23 counts as
        // cTempo before the nibble test.
        for (int i = 0; i < spb; i++) {
            int prevStatus = -1;

            while (true) {
                int status = reader.readUnsignedByte(-1440405223);
                // A status byte is reserved whenever the status differs from the previous low
                // nibble (always for a track's first, since prevStatus starts at -1), the same
                // test that sets statusWritten in the write loop.
                if (status != prevStatus) {
                    outPos++;
                }
                prevStatus = status & 0xF;
                if (status == 7) {
                    break;
                }
                if (status == 23) {
                    cTempo++;
                } else if (prevStatus == 0) {
                    cNoteOn++;
                } else if (prevStatus == 1) {
                    cNoteOff++;
                } else if (prevStatus == 2) {
                    cCC++;
                } else if (prevStatus == 3) {
                    cPitchBend++;
                } else if (prevStatus == 4) {
                    cAftertouch++;
                } else if (prevStatus == 5) {
                    cNoteOffVel++;
                } else {
                    // Any low nibble outside 0 to 6, such as status 8, throws here, before the
                    // output array is sized.
                    if (prevStatus != 6) {
                        throw new RuntimeException();
                    }
                    cProgramChange++;
                }
            }
        }

        // Bytes each event adds beyond its status: five for cTempo (81, 3 and three parameters),
        // two for kinds 0, 1, 2, 3 and 5, one for kinds 4 and 6; one tempo and four kind-0 events
        // add 13.
        int totalEvents = cTempo * 5 + (cNoteOn + cNoteOff + cCC + cPitchBend + cNoteOffVel) * 2
                + (cAftertouch + cProgramChange);
        int blockStart = reader.position * 1736753585;

        // One variable-length value precedes every status read in the write loop, including each
        // track's closing status 7, so there are spb plus all event counts of them; this loop
        // skips them only to measure their size.
        int totalTracks = spb + cTempo + cCC + cNoteOn + cNoteOff + cPitchBend + cAftertouch
                + cNoteOffVel + cProgramChange;
        for (int i = 0; i < totalTracks; i++) {
            reader.readVarInt(-2040339769);
        }

        int deltaSize = reader.position * 1736753585 - blockStart;
        outPos += totalEvents + deltaSize;

        // The next cCC bytes are controller numbers, each a difference from the previous one
        // modulo 128: bytes 1 then 6 give controllers 1 and 7, and 127 then 2 give 127 and 1.
        int ccBlockStart = reader.position * 1736753585;
        int cc1 = 0;
        int cc33 = 0;
        int cc7 = 0;
        int cc39 = 0;
        int cc10 = 0;
        int cc42 = 0;
        int cc99 = 0;
        int cc98 = 0;
        int cc101 = 0;
        int cc100 = 0;
        int cc64like = 0;
        int ccOther = 0;

        int ccVal = 0;
        for (int i = 0; i < cCC; i++) {
            ccVal += reader.readUnsignedByte(-1334937845);
            ccVal &= 0x7F;

            // Controllers 0 and 32 draw their values from the cProgramChange block, so they
            // enlarge that count before the block offsets are laid out.
            if (ccVal == 0 || ccVal == 32) {
                cProgramChange++;
            } else if (ccVal == 1) {
                cc1++;
            } else if (ccVal == 33) {
                cc33++;
            } else if (ccVal == 7) {
                cc7++;
            } else if (ccVal == 39) {
                cc39++;
            } else if (ccVal == 10) {
                cc10++;
            } else if (ccVal == 42) {
                cc42++;
            } else if (ccVal == 99) {
                cc99++;
            } else if (ccVal == 98) {
                cc98++;
            } else if (ccVal == 101) {
                cc101++;
            } else if (ccVal == 100) {
                cc100++;
            } else if (ccVal == 64 || ccVal == 65 || ccVal == 120 || ccVal == 121 || ccVal == 123) {
                cc64like++;
            } else {
                ccOther++;
            }
        }

        // Status bytes are read again from the start of the stream
        int statusPtr = 0;
        // Each remaining stream is a block sized by its count, and the blocks follow one another
        // in exactly this order; reordering or resizing any step shifts every later pointer.
        int cc64Ptr = reader.position * 1736753585;
        reader.position += cc64like * 1303963473;
        int noteOffVelPtr = reader.position * 1736753585;
        reader.position += cNoteOffVel * 1303963473;
        int aftPtr = reader.position * 1736753585;
        reader.position += cAftertouch * 1303963473;
        int pbHiPtr = reader.position * 1736753585;
        reader.position += cPitchBend * 1303963473;

        int cc1Ptr = reader.position * 1736753585;
        reader.position += cc1 * 1303963473;
        int cc7b = reader.position * 1736753585;
        reader.position += cc7 * 1303963473;
        int cc10b = reader.position * 1736753585;
        reader.position += cc10 * 1303963473;

        int deltaBTemp = reader.position * 1736753585;
        // One shared block supplies the first data byte for kinds 0, 1 and 5, which is why its
        // size is the sum of their counts and why accDelta runs across all three.
        reader.position += (cNoteOn + cNoteOff + cNoteOffVel) * 1303963473;
        int velBPtr = reader.position * 1736753585;
        reader.position += cNoteOn * 1303963473;
        int ccOtherPtr = reader.position * 1736753585;
        reader.position += ccOther * 1303963473;
        int deltaBPtr = reader.position * 1736753585;
        reader.position += cNoteOff * 1303963473;
        int cc33Ptr = reader.position * 1736753585;
        reader.position += cc33 * 1303963473;
        int cc39Ptr = reader.position * 1736753585;
        reader.position += cc39 * 1303963473;
        int cc42Ptr = reader.position * 1736753585;
        reader.position += cc42 * 1303963473;
        int cpPtr = reader.position * 1736753585;
        reader.position += cProgramChange * 1303963473;
        // Kind 3 values are split into two blocks of cPitchBend bytes each, pbHiPtr earlier and
        // pbLoPtr here.
        int pbLoPtr = reader.position * 1736753585;
        reader.position += cPitchBend * 1303963473;
        int cc99Ptr = reader.position * 1736753585;
        reader.position += cc99 * 1303963473;
        int cc98Ptr = reader.position * 1736753585;
        reader.position += cc98 * 1303963473;
        int cc101Ptr = reader.position * 1736753585;
        reader.position += cc101 * 1303963473;
        int cc100Ptr = reader.position * 1736753585;
        reader.position += cc100 * 1303963473;
        // The three parameter bytes of each cTempo event come last.
        int parmPtr = reader.position * 1736753585;
        reader.position += cTempo * -383076877;

        // Build output
        data = new byte[outPos];
        ByteReader writer = new ByteReader(data);
        // The first short is 1 when there is more than one track, else 0; the last is the division
        // read from the input tail.
        writer.writeInt(1297377380, 461096130);
        writer.writeInt(6, -181089666);
        writer.writeShort(spb > 1 ? 1 : 0, -406866600);
        writer.writeShort(spb, -507136112);
        writer.writeShort(division, 752837683);

        // The write pass rereads the variable-length values from blockStart while statusPtr walks
        // the status bytes from offset 0 in step.
        reader.position = blockStart * 1303963473;
        boolean statusWritten = false;

        // These running sums are declared outside the track loop, so they carry over from one
        // track to the next.
        int accDelta = 0;
        int accNote = 0;
        int accVel = 0;
        int accPb = 0;
        int accAft = 0;
        int accPoly = 0;
        int accCC = 0;
        // One running value per controller number, so each controller is delta-coded separately;
        // the stored sum is never masked, only the written byte.
        int[] ccAccum = new int[128];
        int lastCC = 0;

        for (int i = 0; i < spb; i++) {
            writer.writeInt(1297379947, -429458934);
            writer.position += 920886596;
            // trackStart is taken after writeInt and the position step, so the length later passed
            // to patchInt excludes that prefix.
            int trackStart = writer.position * 1736753585;
            int lastStatus = -1;

            while (true) {
                writer.writeVarInt(reader.readVarInt(-2040339769), 906671666);
                int status = reader.data[statusPtr++] & 0xFF;
                int statusByte = status;
                // When the status equals the previous low nibble no status byte is written, so
                // status 50 followed by 2 writes a status byte only for 50.
                statusWritten = status != lastStatus;
                lastStatus = status & 0xF;

                if (statusByte == 7) {
                    break;
                }

                if (statusByte == 23) {
                    if (statusWritten) {
                        writer.writeByte(255, -2089479079);
                    }
                    writer.writeByte(81, -1472373265);
                    writer.writeByte(3, 62346051);
                    writer.writeByte(reader.data[parmPtr++], -986596487);
                    writer.writeByte(reader.data[parmPtr++], -111601582);
                    writer.writeByte(reader.data[parmPtr++], -955731165);
                    continue;
                }

                // The high nibble is XORed into lastCC, which carries across events and tracks:
                // lastCC 0 with status 50 becomes 3, a following status 2 leaves it at 3, and kind
                // 2 then writes 179.
                lastCC ^= statusByte >> 4;

                if (lastStatus == 0) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 144, -1521388463);
                    }
                    // Both data bytes are running sums masked to 7 bits; accDelta 120 plus 10 is
                    // written as 2.
                    accDelta += reader.data[deltaBTemp++];
                    accVel += reader.data[velBPtr++];
                    writer.writeByte(accDelta & 0x7F, -1240838616);
                    writer.writeByte(accVel & 0x7F, -1728689108);
                } else if (lastStatus == 1) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 128, -2003889654);
                    }
                    accDelta += reader.data[deltaBTemp++];
                    accNote += reader.data[deltaBPtr++];
                    writer.writeByte(accDelta & 0x7F, -2109087187);
                    writer.writeByte(accNote & 0x7F, -1875130292);
                } else if (lastStatus == 2) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 176, -1332421340);
                    }

                    // The controller number is a running sum over the controller-number block, as
                    // in the counting pass, so each controller reads from the block it was counted
                    // into.
                    accCC = accCC + reader.data[ccBlockStart++] & 0x7F;
                    writer.writeByte(accCC, -751084741);

                    byte val;
                    if (accCC != 0 && accCC != 32) {
                        if (accCC == 1) {
                            val = reader.data[cc1Ptr++];
                        } else if (accCC == 33) {
                            val = reader.data[cc33Ptr++];
                        } else if (accCC == 7) {
                            val = reader.data[cc7b++];
                        } else if (accCC == 39) {
                            val = reader.data[cc39Ptr++];
                        } else if (accCC == 10) {
                            val = reader.data[cc10b++];
                        } else if (accCC == 42) {
                            val = reader.data[cc42Ptr++];
                        } else if (accCC == 99) {
                            val = reader.data[cc99Ptr++];
                        } else if (accCC == 98) {
                            val = reader.data[cc98Ptr++];
                        } else if (accCC == 101) {
                            val = reader.data[cc101Ptr++];
                        } else if (accCC == 100) {
                            val = reader.data[cc100Ptr++];
                        } else if (accCC == 64 || accCC == 65 || accCC == 120 || accCC == 121 || accCC == 123) {
                            val = reader.data[cc64Ptr++];
                        } else {
                            val = reader.data[ccOtherPtr++];
                        }
                    } else {
                        val = reader.data[cpPtr++];
                    }

                    // If controller 7 last held 100 and its block supplies -10, 90 is stored and
                    // written.
                    int ccValue = val + ccAccum[accCC];
                    ccAccum[accCC] = ccValue;
                    writer.writeByte(ccValue & 0x7F, -249454566);
                } else if (lastStatus == 3) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 224, -89295456);
                    }
                    // The sum combines a low byte and a high byte shifted by 7 and is written as
                    // two 7-bit halves: from 0, bytes 5 and 2 give 261, written as 5 then 2.
                    accPb += reader.data[pbLoPtr++];
                    accPb += reader.data[pbHiPtr++] << 7;
                    writer.writeByte(accPb & 0x7F, -199063598);
                    writer.writeByte((accPb >> 7) & 0x7F, -824485017);
                } else if (lastStatus == 4) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 208, -950166110);
                    }
                    accAft += reader.data[aftPtr++];
                    writer.writeByte(accAft & 0x7F, -1938520460);
                } else if (lastStatus == 5) {
                    if (statusWritten) {
                        writer.writeByte(lastCC + 160, -1777135827);
                    }
                    accDelta += reader.data[deltaBTemp++];
                    accPoly += reader.data[noteOffVelPtr++];
                    writer.writeByte(accDelta & 0x7F, -45616400);
                    writer.writeByte(accPoly & 0x7F, -1892099772);
                } else {
                    if (lastStatus != 6) {
                        throw new RuntimeException();
                    }
                    if (statusWritten) {
                        writer.writeByte(lastCC + 192, -2131654627);
                    }
                    // Kind 6 takes its byte straight from the cpPtr block with no running sum,
                    // sharing that block with controllers 0 and 32 in event order.
                    writer.writeByte(reader.data[cpPtr++], 60378875);
                }
            }

            // statusWritten here comes from the closing status 7, which the counting pass also
            // counted, so the extra 255 fits in the sized array before the closing bytes 47 and 0.
            if (statusWritten) {
                writer.writeByte(255, -2089479079);
            }

            writer.writeByte(47, -182611040);
            writer.writeByte(0, -534704135);
            // The length given is the number of bytes written since trackStart, closing bytes
            // included.
            writer.patchInt(writer.position * 1736753585 - trackStart, -2147314424);
        }
    }

    void resetCache() {
        nodeCache = null;
    }

    public static Song load(ResourceArchive archive, int archiveID, int fileID) {
        byte[] data = archive.getFile(archiveID, fileID, (byte) -121);
        // A null from getFile gives null; the constructor may throw RuntimeException on an unknown
        // event kind.
        return data != null ? new Song(new ByteReader(data)) : null;
    }

    public static Song loadFile(ResourceArchive archive, int archiveID, int fileID) {
        byte[] data = archive.getFile(archiveID, fileID, (byte) -99);
        if (data == null) {
            return null;
        } else {
            return new Song(new ByteReader(data));
        }
    }

    void buildChannelMapAlt() {
        // Returns at once when a map exists, so a clearing call must come first for a rebuild.
        if (nodeCache != null) {
            return;
        }

        nodeCache = new NodeTable(16);
        int[] bankPatch = new int[16];
        int[] channelPrograms = new int[16];
        // Channel 9 starts at 128 in both arrays; 128 is bit 7, inside the controller-32 field, so
        // a controller 32 event on channel 9 replaces it, while its notes before any program
        // change are keyed 128.
        channelPrograms[9] = 128;
        bankPatch[9] = 128;

        Sequence seq = new Sequence(data);
        int trackCount = seq.getTrackCount();

        for (int i = 0; i < trackCount; i++) {
            seq.prepareTrack(i);
            seq.readTrack(i);
            seq.advanceEvent(i);
        }

        while (true) {
            int track = seq.nextTrack();
            // Events of the chosen track are handled while its time stays at tick; an event of 1
            // ends the scan once isEndOfSequence reports true, otherwise control goes back to
            // nextTrack.
            int tick = seq.trackTimes[track];

            while (seq.trackTimes[track] == tick) {
                seq.prepareTrack(track);
                int event = seq.readStatus(track);

                if (event == 1) {
                    seq.finishEvent();
                    seq.advanceEvent(track);
                    if (seq.isEndOfSequence()) {
                        return;
                    }
                    break;
                }

                // The low byte holds the status with the channel in its low nibble; two 7-bit data
                // values sit at bits 8 and 16.
                int opcode = event & 0xf0;
                if (opcode == 176) {
                    int channel = event & 0xf;
                    int controlID = event >> 8 & 0x7F;
                    int value = event >> 16 & 0x7F;
                    if (controlID == 0) {
                        // -2080769 is ~0x1FC000, clearing bits 14 to 20 for the controller 0
                        // value, and -16257 is ~0x3F80, clearing bits 7 to 13 for controller 32;
                        // controller 0 value 3 gives 49152.
                        bankPatch[channel] = (bankPatch[channel] & -2080769) + (value << 14);
                    }
                    if (controlID == 32) {
                        bankPatch[channel] = (bankPatch[channel] & -16257) + (value << 7);
                    }
                }

                if (opcode == 192) {
                    int channel = event & 0xf;
                    int instruments = event >> 8 & 0x7F;
                    // The key is the program plus the bank bits, so program 5 after controller 0
                    // value 3 keys 49157.
                    channelPrograms[channel] = instruments + bankPatch[channel];
                }

                if (opcode == 144) {
                    int channel = event & 0xf;
                    int noteID = event >> 8 & 0x7F;
                    int velocity = event >> 16 & 0x7F;

                    // Only velocities above 0 mark notes; each distinct key gets one 128-entry
                    // mask, and the 7-bit mask keeps noteID within it.
                    if (velocity > 0) {
                        int key = channelPrograms[channel];
                        NoteMask noteMask = (NoteMask) nodeCache.getNode(key);

                        if (noteMask == null) {
                            noteMask = new NoteMask(new byte[128]);
                            nodeCache.insert(noteMask, key);
                        }
                        noteMask.data[noteID] = 1;
                    }
                }

                seq.readTrack(track);
                seq.advanceEvent(track);
            }
        }
    }

    void invalidate() {
        nodeCache = null;
    }

    public static Song loadIndex(ResourceArchive archive, int archiveID, int fileID) {
        byte[] data = archive.getFile(archiveID, fileID, (byte) -1);
        if (data == null) {
            return null;
        }
        return new Song(new ByteReader(data));
    }

    void releaseCache() {
        nodeCache = null;
    }

    /**
     * Same scan as buildChannelMapAlt written with hexadecimal masks; both fill nodeCache
     * identically.
     */
    void buildChannelMap() {
        if (nodeCache != null) {
            return;
        }

        this.nodeCache = new NodeTable(16);
        int[] channelBanks = new int[16];
        int[] channelPrograms = new int[16];
        channelPrograms[9] = 128;
        channelBanks[9] = 128;

        Sequence seq = new Sequence(data);
        int count = seq.getTrackCount();

        for (int i = 0; i < count; i++) {
            seq.prepareTrack(i);
            seq.readTrack(i);
            seq.advanceEvent(i);
        }

        while (true) {
            int trackId = seq.nextTrack();
            int time = seq.trackTimes[trackId];

            while (seq.trackTimes[trackId] == time) {
                seq.prepareTrack(trackId);
                int event = seq.readStatus(trackId);

                if (event == 1) {
                    seq.finishEvent();
                    seq.advanceEvent(trackId);
                    if (seq.isEndOfSequence()) {
                        return;
                    }
                    break;
                }

                int type = event & 240;
                if (type == 176) {
                    int channel = event & 15;
                    int ccIndex = (event >> 8) & 127;
                    int value = (event >> 16) & 127;

                    if (ccIndex == 0) {
                        channelBanks[channel] = (channelBanks[channel] & ~0x1fc000) + (value << 14);
                    }

                    if (ccIndex == 32) {
                        channelBanks[channel] = (channelBanks[channel] & ~0x3f80) + (value << 7);
                    }
                }

                if (type == 192) {
                    int channel = event & 15;
                    channelPrograms[channel] = ((event >> 8) & 127) + channelBanks[channel];
                }

                if (type == 144) {
                    int channel = event & 15;
                    int note = (event >> 8) & 127;
                    int velocity = (event >> 16) & 127;
                    if (velocity > 0) {
                        int key = channelPrograms[channel];
                        NoteMask noteMask = (NoteMask) nodeCache.getNode(key);

                        if (noteMask == null) {
                            noteMask = new NoteMask(new byte[128]);
                            nodeCache.insert(noteMask, key);
                        }

                        noteMask.data[note] = 1;
                    }
                }

                seq.readTrack(trackId);
                seq.advanceEvent(trackId);
            }
        }
    }

    public static Song loadArchive(ResourceArchive archive, int archiveID, int fileID) {
        byte[] data = archive.getFile(archiveID, fileID, (byte) -101);
        if (data == null) {
            return null;
        } else {
            return new Song(new ByteReader(data));
        }
    }

    void clearCache() {
        nodeCache = null;
    }
}
