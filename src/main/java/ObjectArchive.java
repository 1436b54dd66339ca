/*
 * Reads one length-prefixed frame from a stream requested through a RequestWorker, alongside
 * static sound and list helpers. The constructor starts the request and sets a 30-second deadline;
 * each readFrame variant is then polled repeatedly, moving from waiting for the stream, to
 * collecting a 4-byte size header, to filling a payload of that size, reading only as many bytes
 * as available() reports. A call returns the payload when it is full, null while incomplete, and
 * throws IOException on timeout, a failed request or a negative size. updateAmbientSounds,
 * addFriend and pruneEntries work on client-wide sound and ignore-list state.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

public class ObjectArchive {
    /**
     * Count of size-header bytes received so far, kept across calls.
     */
    int headerBytes;
    CollisionData source;
   static int lastIndex;
    byte[] payload;

    /**
     * Stage of the read as compared after scaling: 0 waiting for the stream, 1 reading the header,
     * 2 reading the payload.
     */
    int state;

    static final int MAX_RETRIES = 37;
   static ResourceRequest store;
   static SpriteDecoder plainFont12;
   static int instanceCount;
   static int counter;

    public static final int BUFFER_SIZE = 128;

   static SpriteDecoder sprite;
    /**
     * Receives the 4-byte length prefix, possibly over several calls.
     */
    byte[] header = new byte[4];

   public static final int DEFAULT_ENTRIES = 190;

    static WorldComparator archive;

    public static final int VIEW_WIDTH = 72;

    /**
     * For each active spawn with a sound id or a candidate list, dist sums how far the point lies
     * outside the spawn's box on each axis, 0 inside it: with box x 1000..1200, x 1300 and y
     * inside, dist is 100. The spawn is audible when dist minus 64 is within radius, effects
     * volume is nonzero and level matches its plane.
     */
    static void updateAmbientSounds(int level, int x, int y, int delta, byte flag) {
        for (CacheNode s = (CacheNode) CacheNode.activeSpawns.takeFirst(); null != s; s = (CacheNode) CacheNode.activeSpawns.nextNode()) {
            if (-1 != s.objectId * -1608116241 || null != s.candidateIds) {
                int dist = 0;
                if (x > s.maxX * -1029232779)
                    dist += x - s.maxX * -1029232779;
                else if (x < s.minX * -731482411)
                    dist += s.minX * -731482411 - x;
                if (y > s.maxY * -530221803)
                    dist += y - s.maxY * -530221803;
                else if (y < s.minY * -227524897)
                    dist += s.minY * -227524897 - y;
                if (dist - 64 <= s.radius * 2136376279 && client.effectScale * -1977859941 != 0 && level == s.plane * 1974067137) {
                    dist -= 64;
                    if (dist < 0) dist = 0;
                    // Volume scales linearly with the distance left: radius 512 and dist 100 give
                    // (512 - 36) * effectScale / 512, about 93% of full volume.
                    int v = (s.radius * 2136376279 - dist) * (client.effectScale * -1977859941) / (s.radius * 2136376279);
                    // The looping voice is created once and afterwards only has its level updated;
                    // if the effect cannot load yet, creation is retried on a later call.
                    if (s.primaryGraphic == null) {
                        if (s.objectId * -1608116241 >= 0) {
                            SoundMixer se = SoundMixer.load(client.soundArchive, s.objectId * -1608116241, 0);
                            if (se != null) {
                                SampleVoice samp1 = SampleVoice.createVoiceScaled(se.toBufferAtRate().codecPrimary(Base37Codec.pool), 100, v);
                                samp1.setLoopCount(-1);
                                MouseRecorder.soundMixer.addSink(samp1);
                                s.primaryGraphic = samp1;
                            }
                        }
                    } else {
                        s.primaryGraphic.setPitchShifted(v);
                    }
                    if (s.secondaryGraphic == null) {
                        // The countdown only runs while no one-shot voice exists and a candidate
                        // list is present; when it reaches zero a random candidate plays once and
                        // the countdown is reset to minDelay plus a random share of the gap to
                        // maxDelay.
                        if (s.candidateIds != null && (s.respawnCountdown -= delta * 55643609) * 1009689193 <= 0) {
                            int idx = (int) (Math.random() * (double) s.candidateIds.length);
                            SoundMixer se = SoundMixer.load(client.soundArchive, s.candidateIds[idx], 0);
                            if (se != null) {
                                SampleVoice samp2 = SampleVoice.createVoiceScaled(se.toBufferAtRate().codecPrimary(Base37Codec.pool), 100, v);
                                samp2.setLoopCount(0);
                                MouseRecorder.soundMixer.addSink(samp2);
                                s.secondaryGraphic = samp2;
                                s.respawnCountdown = (s.minDelay * 478375745 + (int) (Math.random() * (double) (s.maxDelay * 623135975 - s.minDelay * 478375745))) * 55643609;
                            }
                        }
                    } else {
                        s.secondaryGraphic.setPitchShifted(v);
                        // A one-shot voice that has left the mixer list is dropped so the
                        // countdown can trigger the next one.
                        if (!s.secondaryGraphic.isInList()) s.secondaryGraphic = null;
                    }
                } else {
                    // Out of range, both voices are removed from the mixer and cleared, so coming
                    // back into range starts them afresh.
                    if (s.primaryGraphic != null) {
                        MouseRecorder.soundMixer.remove(s.primaryGraphic);
                        s.primaryGraphic = null;
                    }
                    if (s.secondaryGraphic != null) {
                        MouseRecorder.soundMixer.remove(s.secondaryGraphic);
                        s.secondaryGraphic = null;
                    }
                }
            }
        }

    }

   /**
    * Each call advances as far as the available bytes allow and falls through the stages in the
    * same call, so a header and payload that arrive together finish at once.
    */
   byte[] readFrame() throws IOException {
        // The deadline is checked first on every call, so a transfer still incomplete after 30
        // seconds fails even while bytes are arriving.
        if (Resampler.monotonicMillis((short) 255) > deadline * -475575183579082141L) throw new IOException();

    if (state * 1424862313 == 0) {
        // Status 2 means the request failed and 1 that its result stream is ready; any other
        // status leaves the stage unchanged until a later call.
        if (2 == source.status) {
            throw new IOException();
        } else if (source.status == 1) {
            input = (DataInputStream) source.result;
           state = -1881576027;
        }
    }

    if (1 == state * -1502629331) {
        int a = input.available();
        if (a > 0) {
           // The read is capped at the bytes still missing from the header so no payload byte
           // lands in it: with 1 header byte held and 10 available, 3 are read.
           if (headerBytes * 1266010029 + a > 4) a = 4 - headerBytes * 1266010029;
           // read may return fewer bytes than asked, so the count accumulates and the size is
           // decoded only when it reaches exactly 4.
           headerBytes += input.read(header, headerBytes * 1266010029, a) * 41366565;
            if (4 == headerBytes * 1266010029) {
                int size = new ByteReader(header).readInt(1397057830);
                // A negative size is rejected before any allocation.
                if (size < 0) throw new IOException();
                payload = new byte[size];
                state = 531815242;
            }
        }
    }

    if (state * -1502629331 == 2) {
        int a = input.available();
        if (a > 0) {
           // The payload read is capped the same way: size 100, offset 90 and 20 available reads
           // 10, leaving the rest in the stream.
           if (payloadOffset * 1842810291 + a > payload.length) a = payload.length - payloadOffset * 1842810291;
           payloadOffset += input.read(payload, payloadOffset * 1842810291, a) * 733636987;
            // The payload array itself is returned once full; otherwise the call falls through to
            // null.
            if (payload.length == payloadOffset * 1842810291) return payload;
        }
    }

        return null;
    }

    /**
     * Goes through the same stages as readFrame; flag is unused.
     */
    byte[] readFrameStrict(byte flag) throws IOException {
        if (Resampler.monotonicMillis((short) 255) > deadline * -475575183579082141L) throw new IOException();

        if (state * -1502629331 == 0) {
            if (2 == source.status) {
                throw new IOException();
            } else if (source.status == 1) {
                input = (DataInputStream) source.result;
               state = -1881576027;
            }
        }

        if (1 == state * -1502629331) {
            int a = input.available();
            if (a > 0) {
               if (headerBytes * 1266010029 + a > 4) a = 4 - headerBytes * 1266010029;
               headerBytes += input.read(header, headerBytes * 1266010029, a) * 41366565;
                if (4 == headerBytes * 1266010029) {
                    int size = new ByteReader(header).readInt(-719254231);
                    if (size < 0) throw new IOException();
                    payload = new byte[size];
                    state = 531815242;
                }
            }
        }

        if (state * -1502629331 == 2) {
            int a = input.available();
            if (a > 0) {
               if (payloadOffset * 1842810291 + a > payload.length) a = payload.length - payloadOffset * 1842810291;
               payloadOffset += input.read(payload, payloadOffset * 1842810291, a) * 733636987;
                if (payload.length == payloadOffset * 1842810291) return payload;
            }
        }

        return null;
    }

    /**
     * Polls the stream in the same wait, header and payload stages, returning the payload once the
     * read count matches its length.
     */
    byte[] readFrameFast() throws IOException {
        if (Resampler.monotonicMillis((short) 255) > deadline * -475575183579082141L) throw new IOException();

        if (state * -1502629331 == 0) {
            if (2 == source.status) {
                throw new IOException();
            } else if (source.status == 1) {
                input = (DataInputStream) source.result;
                state = 53701415;
            }
        }

        if (1 == state * -1502629331) {
            int a = input.available();
            if (a > 0) {
                if (headerBytes * 1375658302 + a > 4) a = 4 - headerBytes * 1874916584;
                headerBytes += input.read(header, headerBytes * -1979643033, a) * 41366565;
                if (4 == headerBytes * 1266010029) {
                    int size = new ByteReader(header).readInt(1284416659);
                    if (size < 0) throw new IOException();
                    payload = new byte[size];
                    state = -58247453;
                }
            }
        }

        if (state * 2048525719 == 2) {
            int a = input.available();
            if (a > 0) {
               if (payloadOffset * -1881086132 + a > payload.length) a = payload.length - payloadOffset * 1801187702;
               payloadOffset += input.read(payload, payloadOffset * 1842810291, a) * -1944581581;
                if (payload.length == payloadOffset * 1842810291) return payload;
            }
        }

        return null;
    }

    /**
     * Asks the server to add name to the ignore list, unless that list is full or already holds
     * the name, the name is on the friend list, or it is the player's own name.
     */
    static final void addFriend(String name, boolean flag, int salt) {
        if (name == null) return;
        // Capacity is 100 entries, or up to 400 when zapMode reads 1: 150 entries are refused
        // unless zapMode is 1, and 400 are refused in every case.
        if (client.ignoreCount * 601840989 >= 100 && client.zapMode * -1090925967 != 1 || client.ignoreCount * 601840989 >= 400) {
            IsaacRandom.addToGroup(31, "", StringTable.friendListFull, null, 1147825713);
            return;
        } else {
            // Names are compared only after sanitizeChat with the chat filter; a name it turns
            // into null is dropped without a message.
            String key = ChatText.sanitizeChat(name, client.chatFilter, -1542592146);
            if (null == key) return;
            // Each ignore entry matches on its name or on its label.
            for (int i = 0; i < client.ignoreCount * 601840989; ++i) {
                FileLoader e = client.ignores[i];
                String n1 = ChatText.sanitizeChat(e.name, client.chatFilter, -1781936336);
                if (null != n1 && n1.equals(key)) {
                    IsaacRandom.addToGroup(31, "", name + StringTable.friendAlready, null, 221741404);
                    return;
                }
                if (e.label != null) {
                    n1 = ChatText.sanitizeChat(e.label, client.chatFilter, -1992860654);
                    if (n1 != null && n1.equals(key)) {
                        IsaacRandom.addToGroup(31, "", name + StringTable.friendAlready, null, 716161952);
                        return;
                    }
                }
            }
            // A friend matches on its current or previous name, and then the message built from
            // the ignore-list strings is shown instead of sending.
            for (int i = 0; i < client.friendCount * 389772333; ++i) {
                ArchiveLoader2 ign = client.friends[i];
                String n2 = ChatText.sanitizeChat(ign.name, client.chatFilter, -1837733720);
                if (n2 != null && n2.equals(key)) {
                    IsaacRandom.addToGroup(31, "", StringTable.ignoreListPrefix + name + StringTable.ignoreSuffix, null, -699769820);
                    return;
                }
                if (null != ign.previousName) {
                    n2 = ChatText.sanitizeChat(ign.previousName, client.chatFilter, -1719269775);
                    if (n2 != null && n2.equals(key)) {
                        IsaacRandom.addToGroup(31, "", StringTable.ignoreListPrefix + name + StringTable.ignoreSuffix, null, -990924652);
                        return;
                    }
                }
            }
            if (ChatText.sanitizeChat(Player.localPlayer.name, client.chatFilter, -1545418178).equals(key)) {
                IsaacRandom.addToGroup(31, "", StringTable.cannotAddSelf, null, -140385337);
                return;
            }
            // The request is opcode 181, a length byte from cStringLength, then the string itself.
            client.outBuffer.writeEncryptedInt(181, -1414400619);
            client.outBuffer.writeByte(ArchiveCursor.cStringLength(name, (byte) 65), -599140587);
            client.outBuffer.writeCString(name, (byte) 73);
        }
    }

    /**
     * Removes every entry whose sound id is 57, 58, 1007, 25 or 30 from the six parallel arrays by
     * shifting later entries down, then steps i back so the shifted-in entry is checked too: with
     * id 25 at index 0 of three, entries 1 and 2 move to 0 and 1 and index 0 is checked again.
     */
    static void pruneEntries(byte flag) {
        for (int i = 0; i < client.soundCount * 1324290403; i++) {
            int sid = client.soundIds[i];
            boolean remove = 57 == sid || 58 == sid || 1007 == sid || 25 == sid || 30 == sid;
            if (remove) {
                // The last entry needs no shift; adjusting the count alone drops it.
                if (i < client.soundCount * 1324290403 - 1) {
                    for (int j = i; j < client.soundCount * 1324290403 - 1; j++) {
                        client.soundX[j] = client.soundX[j + 1];
                        client.soundY[j] = client.soundY[j + 1];
                        client.soundIds[j] = client.soundIds[j + 1];
                        client.soundRadius[j] = client.soundRadius[j + 1];
                        client.soundRanges[j] = client.soundRanges[1 + j];
                        client.soundDelays[j] = client.soundDelays[1 + j];
                    }
                }
                client.soundCount += 439682997;
                --i;
            }
        }
    }

   /**
    * Absolute time limit for the whole transfer, set by the constructor to 30000 ms after
    * creation.
    */
   long deadline;
   DataInputStream input;
   /**
    * Payload bytes received so far, kept across calls.
    */
   int payloadOffset;

   /**
    * The stream is requested at once, and the single deadline covers the whole transfer rather
    * than each read.
    */
   ObjectArchive(RequestWorker worker, URL url) {
        source = worker.requestStream(url, (byte) 17);
       state = 0;
        deadline = (30000L + Resampler.monotonicMillis((short) 255)) * -5100844620741345461L;
    }

    /**
     * Polls the stream in the same wait, header and payload stages, returning the payload once the
     * read count matches its length.
     */
    byte[] readFrameTimed() throws IOException {
        if (Resampler.monotonicMillis((short) 255) > deadline * -475575183579082141L) throw new IOException();

        if (state * -1502629331 == 0) {
            if (2 == source.status) {
                throw new IOException();
            } else if (source.status == 1) {
                input = (DataInputStream) source.result;
                state = 1539303291;
            }
        }

        if (1 == state * -1502629331) {
            int a = input.available();
            if (a > 0) {
                if (headerBytes * 1266010029 + a > 4) a = 4 - headerBytes * -526533433;
                headerBytes += input.read(header, headerBytes * 1266010029, a) * 41366565;
                if (4 == headerBytes * -1844794414) {
                    int size = new ByteReader(header).readInt(-58754772);
                    if (size < 0) throw new IOException();
                    payload = new byte[size];
                    state = 1152805491;
                }
            }
        }

        if (state * -1502629331 == 2) {
            int a = input.available();
            if (a > 0) {
                if (payloadOffset * 135488409 + a > payload.length) a = payload.length - payloadOffset * 680878284;
                payloadOffset += input.read(payload, payloadOffset * 1842810291, a) * 733636987;
                if (payload.length == payloadOffset * 1842810291) return payload;
            }
        }

        return null;
    }
}
