/**
 * Samples the mouse about every 50 ms into two 500-entry arrays: run and three other loops with
 * the same body repeat while running is set, and under lock write MouseHandler.dragStartY to
 * sampleX and releaseX to sampleY at the current count, recording nothing once it reads 500.
 * updateSpotSounds advances the client's queued sound effects each tick and polls music playback,
 * and refreshScene clears a definition cache.
 */
public class MouseRecorder implements Runnable {

    int sampleCount;
    static final int SAMPLE_INTERVAL = 4;

    public static void refreshScene(int salt) {
        ConfigDefinition2.cache.clear();
    }


    static ObjectArchive reader;
    static final int TICK_RATE = 42;
    static final int PRIORITY = 155;
   static StreamMixer soundMixer;
   boolean running = true;
   int[] sampleY;
   int[] sampleX;
   static final int SAMPLE_BATCH = 20;
   Object lock;
    static int sampleTotal;

    public void sampleLoop() {
        while (this.running) {
            synchronized (this.lock) {
               if (this.sampleCount * 1467290427 < 500) {
                    this.sampleX[this.sampleCount * 1467290427] = MouseHandler.dragStartY * -1031552075;
                    this.sampleY[this.sampleCount * 1467290427] = MouseHandler.releaseX * 1941423145;
                   this.sampleCount -= 1310568973;
                }
            }

            // The sleep sits outside the synchronized block, so the lock is held only for the
            // brief write.
            HttpDateFormat.sleepMillis(50L);
        }

    }

    public void run() {
        while (this.running) {
            synchronized (this.lock) {
               if (this.sampleCount * 1467290427 < 500) {
                    this.sampleX[this.sampleCount * 1467290427] = MouseHandler.dragStartY * -1031552075;
                    this.sampleY[this.sampleCount * 1467290427] = MouseHandler.releaseX * 1941423145;
                   this.sampleCount -= 1310568973;
                }
            }

            HttpDateFormat.sleepMillis(50L);
        }

    }

    /**
     * Both arrays hold 500 samples, matching the bound each loop checks before writing.
     */
    MouseRecorder() {
        this.lock = new Object();
       this.sampleCount = 0;
        this.sampleX = new int[500];
        this.sampleY = new int[500];
    }

   public void sampleLoopAlt() {
        while (this.running) {
            synchronized (this.lock) {
               if (this.sampleCount * 1467290427 < 500) {
                    this.sampleX[this.sampleCount * 1467290427] = MouseHandler.dragStartY * -1031552075;
                    this.sampleY[this.sampleCount * 1467290427] = MouseHandler.releaseX * 1941423145;
                   this.sampleCount -= 1310568973;
                }
            }

            HttpDateFormat.sleepMillis(50L);
        }

    }

    public void sampleLoopTimed() {
        while (this.running) {
            synchronized (this.lock) {
               if (this.sampleCount * 1467290427 < 500) {
                    this.sampleX[this.sampleCount * 1467290427] = MouseHandler.dragStartY * -1031552075;
                    this.sampleY[this.sampleCount * 1467290427] = MouseHandler.releaseX * 1941423145;
                   this.sampleCount -= 1310568973;
                }
            }

            HttpDateFormat.sleepMillis(50L);
        }

    }

    /**
     * Each tick decrements every slot's timer; a slot below -10 is removed by shifting all later
     * slots down across five parallel arrays, and --i re-examines the slot that moved into i, so
     * with slot 0 expired, slots 1 and 2 become 0 and 1.
     */
    static final void updateSpotSounds(byte flag) {
        for (int i = 0; i < client.soundSlots * 1104054789; ++i) {
            client.soundDelayTimers[i]--;
            if (client.soundDelayTimers[i] < -10) {
               client.soundSlots -= 1213510349;

                for (int j = i; j < client.soundSlots * 1104054789; ++j) {
                   client.soundEffectIds[j] = client.soundEffectIds[1 + j];
                    client.soundEffects[j] = client.soundEffects[j + 1];
                    client.soundLoops[j] = client.soundLoops[1 + j];
                    client.soundDelayTimers[j] = client.soundDelayTimers[j + 1];
                    client.soundLocations[j] = client.soundLocations[j + 1];
                }

                --i;
            } else {
                SoundMixer effect = client.soundEffects[i];
                // If the effect cannot be loaded yet the slot waits for a later tick; on first
                // load trimStart's result is added to its timer.
                if (effect == null) {
                    SoundMixer emptyEffect = (SoundMixer) null;
                    effect = SoundMixer.load(client.soundArchive, client.soundEffectIds[i], 0);
                    if (null == effect) {
                        continue;
                    }

                    client.soundDelayTimers[i] += effect.trimStart();
                    client.soundEffects[i] = effect;
                }

                if (client.soundDelayTimers[i] < 0) {
                    int volume;
                    if (0 != client.soundLocations[i]) {
                        // location packs tile x, tile y and range into one int
                        int range = (client.soundLocations[i] & 255) * 128;
                        // Tile coordinates are scaled by 128 plus 64 for the tile centre: tile x
                        // 10 gives 1344, so a player at 1300 has dx 44.
                        int dx = (client.soundLocations[i] >> 16 & 255) * 128 + 64 - Player.localPlayer.sceneX * -1051150961;
                        if (dx < 0) {
                            dx = -dx;
                        }

                        int dy = (client.soundLocations[i] >> 8 & 255) * 128 + 64 - Player.localPlayer.sceneY * -844883935;
                        if (dy < 0) {
                            dy = -dy;
                        }

                        // The 128 subtracted gives one tile of grace; beyond range the slot gets
                        // -100 and is dropped next tick unplayed.
                        int distance = dx + dy - 128;
                        if (distance > range) {
                           client.soundDelayTimers[i] = -100;
                            continue;
                        }

                        if (distance < 0) {
                            distance = 0;
                        }

                        // Range byte 5 gives range 640, so distance 320 yields half of
                        // effectScale.
                        volume = client.effectScale * -1977859941 * (range - distance) / range;
                    } else {
                        volume = client.ambientVolume * 696556151;
                    }

                    if (volume > 0) {
                        SampleVoice voice = SampleVoice.createVoiceScaled(effect.toBufferAtRate().codecPrimary(Base37Codec.pool),
                                100, volume);
                        voice.setLoopCount(client.soundLoops[i] - 1);
                        soundMixer.addSink(voice);
                    }

                   // Setting -100 after the play attempt, even at zero volume, drops the slot next
                   // tick since -101 is below -10.
                   client.soundDelayTimers[i] = -100;
                }
            }
        }

        // While flashing is set and FlowControl's state reads 0 with its handler reporting nothing
        // playing, the current track is handed to ResourceLoader at the track volume if both are
        // set, and the flag is cleared.
        if (client.flashing) {
            boolean complete;
            if (FlowControl.state * 216145519 != 0) {
                complete = true;
            } else {
                complete = FlowControl.handler.isPlaying((byte) 24);
            }

            if (!complete) {
                if (client.trackVolume * -250760527 != 0 && client.currentTrack * -759346757 != -1) {
                    ResourceLoader.setViewport(ArchiveLoader2.pendingRequest, client.currentTrack * -759346757, 0, client.trackVolume * -250760527, false, (byte) -16);
                }

                client.flashing = false;
            }
        }

    }
}
