/*
 * Tracks a placed scene object with an optional animation and rebuilds its model each time one is
 * asked for, and also holds the client's per-tick update routine. findChild and getChildPanel
 * advance the animation from the global client cycle, resolve the object definition through its
 * transforms, then average the terrain heights under the footprint before asking the definition
 * for a model. processClientTick reads and writes a large amount of shared static client state. It
 * queues outgoing packets into client.outBuffer during the tick and writes them to the connection
 * at the end. Its steps run in a fixed order, and later steps rely on timers and input that
 * earlier steps have updated.
 */
import java.awt.datatransfer.StringSelection;
import java.io.IOException;

public class ModelRenderable extends Widget {

	public static final int ANIM_OPCODE = 111;

	int tileY = -1950454251 * 0;

	int orientation = 0 * 2082289841;

	static ArchiveStore sharedLoader = null;

	int plane = 0 * -562105675;

	int tileX = 0 * 1996185419;

	/**
	 * Index into sequence.packedIds and sequence.auxValues of the frame being shown; the advance
	 * loops keep it inside packedIds whenever sequence stays non-null.
	 */
	int frameIndex = 0;

	static int pendingCount = 0;

	int rotation = 0 * 1764783117;

	/**
	 * Client cycle at which the current frame began; cycles elapsed since then decide how many
	 * frames to skip on the next model request.
	 */
	int frameTime = 0 * -1371305771;

	int modelId = 0 * -1855818479;

	/**
	 * Animation being played, or null when the object is static; the advance loops set it to null
	 * once playback runs past the end with no valid frame to loop back to.
	 */
	ConfigDefinition sequence = null;

	static int lastFlag = 0;

	static final int FRAME_SIZE = 24;

	public static Song sharedCache = null;

	/**
	 * Does nothing while SceneUpdater.streamCache is null; otherwise it sorts the whole array, from
	 * index 0 to length - 1.
	 */
	static void sortEntries(int key, boolean flagA, int sortDepth, boolean flagB, int extra) {
		if (null != SceneUpdater.streamCache) {
			Item.sortEntriesAscending(0, SceneUpdater.streamCache.length - 1, key, flagA, sortDepth, flagB);
		}
	}

	/**
	 * Advances the animation to the current client cycle, then builds the model for this object at
	 * the centre of its footprint on its plane. Returns null when the definition's transform gives
	 * no definition.
	 */
	protected final AnimatedModel findChild(int slot) {
		// advance the animation by the cycles elapsed since the last frame
		if (null != sequence) {
			// Cycles elapsed since the current frame started; when offsetY is positive this is
			// capped at 100, so a long pause skips at most 100 cycles of frames.
			int delta = client.cycle * 1026470457 - frameTime * 232977877;
			if (delta > 100 && sequence.offsetY * -730053273 > 0) {
				delta = 100;
			}
			// Consumes whole frame durations from delta. For example, with auxValues {5, 5, 5},
			// frame 0 and delta 12, it moves to frame 1 (delta 7), then to frame 2 (delta 2), and
			// stops because 2 is not above 5.
			while (delta > sequence.auxValues[frameIndex * 1177933807]) {
				delta -= sequence.auxValues[frameIndex * 1177933807];
				frameIndex -= 1312016625;
				if (frameIndex * 1177933807 < sequence.packedIds.length) {
					continue;
				}
				// Past the last frame, playback steps back offsetY frames. With three frames and
				// offsetY 3 it loops to frame 0. A result outside the frame range ends the
				// animation.
				frameIndex -= sequence.offsetY * -1421528567;
				if (frameIndex * 1177933807 < 0 || frameIndex * 1177933807 >= sequence.packedIds.length) {
					sequence = null;
					break;
				}
			}
			// The leftover delta is subtracted, so the time already spent in the current frame
			// carries over to the next call.
			frameTime = (client.cycle * 1026470457 - delta) * 1425972093;
		}
		LocDefinition loc = ArchiveCursor.getLocDefinition(modelId * -997778447, (byte) -52);
		// A definition with transforms is swapped for the one its transform selects, and that may
		// be null.
		if (null != loc.transforms) {
			loc = loc.transform(-415230102);
		}
		if (null == loc) {
			return null;
		}
		int sizeY;
		int sizeX;
		// Rotations 1 and 3 turn the object a quarter turn, so width and length trade axes.
		if (rotation * -1419052347 == 1 || 3 == rotation * -1419052347) {
			sizeX = loc.length * 1221908201;
			sizeY = loc.width * 1832905927;
		} else {
			sizeX = loc.width * 1832905927;
			sizeY = loc.length * 1221908201;
		}
		// cx0/cx1 and cy0/cy1 pick the tiles around the footprint centre. For tile (10, 20) with
		// sizeX 2 and sizeY 1, this gives x 11 and 11 and y 20 and 21. For an even size the two
		// indices differ and straddle the centre.
		int cx0 = (sizeX >> 1) + tileX * -526863773;
		int cx1 = tileX * -526863773 + (1 + sizeX >> 1);
		int cy0 = tileY * -1950454251 + (sizeY >> 1);
		int cy1 = (sizeY + 1 >> 1) + tileY * -1950454251;
		int[][] heights = CollisionData2.tileHeights[plane * -1063916643];
		// Mean of the four corner heights; the shift by 2 divides their sum by four.
		int avgHeight = heights[cx1][cy1] + (heights[cx0][cy1] + (heights[cx1][cy0] + heights[cx0][cy0])) >> 2;
		// Origin in sub-tile units of 128 per tile, placed at the footprint centre. The same 2 by
		// 1 example gives originX 1280 + 128 = 1408 and originZ 64 + 2560 = 2624.
		int originX = (tileX * -526863773 << 7) + (sizeX << 6);
		int originZ = (sizeY << 6) + (tileY * -1950454251 << 7);
		return loc.getModel(orientation * -2011819951, rotation * -1419052347, heights, originX, avgHeight, originZ, sequence, frameIndex * 1177933807, (byte) 46);
	}

	/**
	 * Performs the same steps and returns the same model as findChild. Here sizeY holds the extent
	 * along x and sizeX the extent along z, so the names are the reverse of findChild's.
	 */
	protected final AnimatedModel getChildPanel() {
		// advance the animation by the cycles elapsed since the last frame
		if (null != sequence) {
			int delta = client.cycle * 1026470457 - frameTime * 232977877;
			if (delta > 100 && sequence.offsetY * -730053273 > 0) {
				delta = 100;
			}
			while (delta > sequence.auxValues[frameIndex * 1177933807]) {
				delta -= sequence.auxValues[frameIndex * 1177933807];
				frameIndex -= 1312016625;
				if (frameIndex * 1177933807 < sequence.packedIds.length) {
					continue;
				}
				frameIndex -= sequence.offsetY * -1421528567;
				if (frameIndex * 1177933807 < 0 || frameIndex * 1177933807 >= sequence.packedIds.length) {
					sequence = null;
					break;
				}
			}
			frameTime = (client.cycle * 1026470457 - delta) * 1425972093;
		}
		LocDefinition loc = ArchiveCursor.getLocDefinition(modelId * -997778447, (byte) -107);
		if (null != loc.transforms) {
			loc = loc.transform(-1995251238);
		}
		if (null == loc) {
			return null;
		}
		int sizeX;
		int sizeY;
		if (rotation * -1419052347 == 1 || 3 == rotation * -1419052347) {
			sizeY = loc.length * 1221908201;
			sizeX = loc.width * 1832905927;
		} else {
			sizeY = loc.width * 1832905927;
			sizeX = loc.length * 1221908201;
		}
		int cx0 = (sizeY >> 1) + tileX * -526863773;
		int cx1 = tileX * -526863773 + (1 + sizeY >> 1);
		int cy0 = tileY * -1950454251 + (sizeX >> 1);
		int cy1 = (sizeX + 1 >> 1) + tileY * -1950454251;
		int[][] heights = CollisionData2.tileHeights[plane * -1063916643];
		int avgHeight = heights[cx1][cy1] + (heights[cx0][cy1] + (heights[cx1][cy0] + heights[cx0][cy0])) >> 2;
		int originX = (tileX * -526863773 << 7) + (sizeY << 6);
		int originZ = (sizeX << 6) + (tileY * -1950454251 << 7);
		return loc.getModel(orientation * -2011819951, rotation * -1419052347, heights, originX, avgHeight, originZ, sequence, frameIndex * 1177933807, (byte) 46);
	}

	/**
	 * Runs one client tick. It updates timers and cache loading first and, only in game state 30,
	 * queues input and camera packets, updates world objects, actors and interfaces, moves the
	 * camera, and finally flushes client.outBuffer.
	 */
	static final void processClientTick(int tick) {
		if (client.stateTimer * 1777370383 > 1) {
			client.stateTimer += 833238545;
		}
		// The packet sent by the idle-logout step further down sets this cooldown.
		if (client.idleCooldown * 790809277 > 0) {
			client.idleCooldown -= 1069547669;
		}
		// A pending disconnect ends the tick right after the logout or reconnect call, skipping
		// everything below.
		if (client.disconnectRequested) {
			client.disconnectRequested = false;
			ScrollbarSprite.logoutOrReconnect(-1124316003);
			return;
		}
		// While no menu is open, the option list is reset to the single cancel entry with opcode
		// 1006.
		if (!client.menuOpen) {
			client.menuOptions[0] = GameStrings.cancelOption;
			client.menuTargets[0] = "";
			client.menuOpcodes[0] = 1006;
			client.menuOptionCount = -439682997;
		}
		// At most 100 group updates are processed per tick, so a long backlog cannot stall the
		// tick; the loop stops early once processGroupUpdates reports nothing more.
		for (int attempt = 0; attempt < 100; attempt++) {
			if (!CacheRegistry.processGroupUpdates(99986753)) {
				break;
			}
		}
		// Everything below runs only in game state 30.
		if (client.gameState * -684224463 != 30) {
			return;
		}
		// answer queued reflection checks
		for (; ; ) {
			int state;
			if (null == ((ReflectCache) ReflectBridge.cache.takeFirst())) {
				state = 0;
			} else {
				state = 1;
			}
			if (0 == state) {
				break;
			}
			// Opcode 100 is followed by a zero length byte, which patchByte afterwards overwrites
			// with the number of bytes the field values took.
			client.outBuffer.writeEncryptedInt(100, -1397972839);
			client.outBuffer.writeByte(0, -405147777);
			int start = client.outBuffer.position * 1736753585;
			FrameThrottle.writeFieldValues(client.outBuffer, -204347374);
			client.outBuffer.patchByte(client.outBuffer.position * 1736753585 - start, 1483844447);
		}
		// send recorded mouse movement samples
		synchronized (FileLoader.renderer.lock) {
			// Recording turned off discards samples, so nothing stale is sent once it is turned
			// back on.
			if (!client.mouseRecordingEnabled) {
				FileLoader.renderer.sampleCount = 0;
			} else if (332680755 * MouseHandler.heldTime != 0 || FileLoader.renderer.sampleCount * 1467290427 >= 40) {
				client.outBuffer.writeEncryptedInt(46, -655850954);
				client.outBuffer.writeByte(0, -2114549);
				int startPos = client.outBuffer.position * 1736753585;
				int count = 0;
				// The packet body is capped at 240 bytes; samples that do not fit stay queued for
				// the next tick.
				for (int j = 0; j < 1467290427 * FileLoader.renderer.sampleCount && client.outBuffer.position * 1736753585 - startPos < 240; j++) {
					count++;
					// x comes from sampleY and is clamped to 0..502, and y comes from sampleX and
					// is clamped to 0..764, the ranges the packed value below assumes.
					int x = FileLoader.renderer.sampleY[j];
					if (x < 0) {
						x = 0;
					} else if (x > 502) {
						x = 502;
					}
					int y = FileLoader.renderer.sampleX[j];
					if (y < 0) {
						y = 0;
					} else if (y > 764) {
						y = 764;
					}
					// Packed position: for x 10 and y 20 it is 765 * 10 + 20 = 7670.
					int packed = 765 * x + y;
					// A sample with both coordinates at -1 is sent as the reserved value 524287
					// instead of a position.
					if (FileLoader.renderer.sampleY[j] == -1 && FileLoader.renderer.sampleX[j] == -1) {
						y = -1;
						x = -1;
						packed = 524287;
					}
					// A repeated position only counts idle samples, capped at 2047, and sends
					// nothing until the position changes.
					if (y == client.lastMouseX * 2119156689 && x == client.lastMouseY * -121615191) {
						if (client.mouseIdleSamples * -272517943 < 2047) {
							client.mouseIdleSamples += 1183622521;
						}
					} else {
						int dx = y - client.lastMouseX * 2119156689;
						client.lastMouseX = y * -357731023;
						int dy = x - client.lastMouseY * -121615191;
						client.lastMouseY = x * -1290332263;
						// Compact two-byte form for small moves after a short idle: idle count in
						// the top bits and dx and dy each offset by 32 into six bits. For idle 2,
						// dx 3 and dy -5, it is 8192 + 35 * 64 + 27 = 10459.
						if (client.mouseIdleSamples * -272517943 < 8 && dx >= -32 && dx <= 31 && dy >= -32 && dy <= 31) {
							dx += 32;
							dy += 32;
							client.outBuffer.writeShort((client.mouseIdleSamples * -272517943 << 12) + (dx << 6) + dy, -908227664);
							client.mouseIdleSamples = 0;
						} else if (client.mouseIdleSamples * -272517943 < 8) {
							client.outBuffer.writeMedium((8388608 + packed) + (client.mouseIdleSamples * -272517943 << 19), -1168065920);
							client.mouseIdleSamples = 0;
						} else {
							// A long idle is sent as four bytes, where subtracting 1073741824 sets
							// the form's marker bits.
							client.outBuffer.writeInt(packed + ((client.mouseIdleSamples * -272517943 << 19) - 1073741824), 416866344);
							client.mouseIdleSamples = 0;
						}
					}
				}
				client.outBuffer.patchByte(client.outBuffer.position * 1736753585 - startPos, 1892431921);
				// When only some samples were sent, the rest are shifted to the front of both
				// arrays so the next packet starts with them.
				if (count >= FileLoader.renderer.sampleCount * 1467290427) {
					FileLoader.renderer.sampleCount = 0;
				} else {
					FileLoader.renderer.sampleCount -= count * -1310568973;
					for (int j = 0; j < 1467290427 * FileLoader.renderer.sampleCount; j++) {
						FileLoader.renderer.sampleX[j] = FileLoader.renderer.sampleX[j + count];
						FileLoader.renderer.sampleY[j] = FileLoader.renderer.sampleY[count + j];
					}
				}
			}
		}
		// report a mouse click
		if (1 == MouseHandler.heldTime * 332680755 || !ArchiveLoader2.debugMode && 332680755 * MouseHandler.heldTime == 4 || 2 == MouseHandler.heldTime * 332680755) {
			// Time since the previous click is measured in units of 50 ms and capped at 4095. For
			// example, 300 ms gives 6.
			long delta = (MouseHandler.lastTime * 2897677675691321901L - client.lastClickMillis * 4100527249519372519L) / 50L;
			if (delta > 4095L) {
				delta = 4095L;
			}
			client.lastClickMillis = 5371195094577630667L * MouseHandler.lastTime;
			// q and x are clamped to 0..sharedCounter and 0..selectedCount before they are sent.
			int q = -1013575437 * MouseHandler.flags;
			if (q < 0) {
				q = 0;
			} else if (q > HuffmanCodec.sharedCounter * -1064642111) {
				q = HuffmanCodec.sharedCounter * -1064642111;
			}
			int x = 1837550337 * MouseHandler.pressCount;
			if (x < 0) {
				x = 0;
			} else if (x > WidgetHelper.selectedCount * 2104430923) {
				x = WidgetHelper.selectedCount * 2104430923;
			}
			int steps = (int) delta;
			client.outBuffer.writeEncryptedInt(112, -1544601954);
			// The interval is shifted left once and its low bit marks heldTime 2. An interval of 6
			// with heldTime 2 is sent as 13.
			client.outBuffer.writeShort((2 == MouseHandler.heldTime * 332680755 ? 1 : 0) + (steps << 1), -1162757003);
			client.outBuffer.writeShort(x, -1262697495);
			client.outBuffer.writeShort(q, 311853914);
		}
		// send key presses with their timing
		if (Keyboard.eventCount * 81863853 > 0) {
			// Opcode 148 with a two-byte length placeholder that patchShort fills in once all key
			// events are written.
			client.outBuffer.writeEncryptedInt(148, -622275370);
			client.outBuffer.writeShort(0, -1785791926);
			int start2 = client.outBuffer.position * 1736753585;
			long timeNow = Resampler.monotonicMillis((short) 255);
			for (int k2 = 0; k2 < Keyboard.eventCount * 81863853; k2++) {
				// Each event's gap since the last recorded key time is capped at 16777215 so it
				// fits in three bytes. lastKeyMillis is set to timeNow on every pass, so later
				// events in the same batch measure from that moment.
				long elapsed = timeNow - 4213148856860628735L * client.lastKeyMillis;
				if (elapsed > 16777215L) {
					elapsed = 16777215L;
				}
				client.lastKeyMillis = -1468476784576452353L * timeNow;
				client.outBuffer.writeMediumShort((int) elapsed, (short) 255);
				client.outBuffer.writeByteAlt(Keyboard.eventKeyCodes[k2], (byte) -74);
			}
			client.outBuffer.patchShort(client.outBuffer.position * 1736753585 - start2, (byte) 0);
		}
		if (client.cameraPacketCooldown * -1031864773 > 0) {
			client.cameraPacketCooldown += 62051597;
		}
		// arrow keys move the camera
		if (Keyboard.pressedKeys[96] || Keyboard.pressedKeys[97] || Keyboard.pressedKeys[98] || Keyboard.pressedKeys[99]) {
			client.cameraChanged = true;
		}
		// Camera packets are rate-limited: one is sent only when the cooldown has reached zero,
		// and sending it restarts the cooldown.
		if (client.cameraChanged && client.cameraPacketCooldown * -1031864773 <= 0) {
			client.cameraPacketCooldown = -1241031940;
			client.cameraChanged = false;
			client.outBuffer.writeEncryptedInt(101, -1216446525);
			client.outBuffer.writeShortLE(client.cameraPitch * 1608861963, -36398430);
			client.outBuffer.writeShort(client.cameraYaw * -1072839225, -68531737);
		}
		// report focus changes
		if (true == Terrain.ready && false == client.focusSent) {
			client.focusSent = true;
			client.outBuffer.writeEncryptedInt(153, -414704654);
			client.outBuffer.writeByte(1, -1573424847);
		}
		if (!Terrain.ready && true == client.focusSent) {
			client.focusSent = false;
			client.outBuffer.writeEncryptedInt(153, -347079608);
			client.outBuffer.writeByte(0, -1165811061);
		}
		cache.refreshOverlay(-2088216951);
		// The game state is checked again before the world updates below.
		if (30 != client.gameState * -684224463) {
			return;
		}
		// place or restore timed object spawns
		for (Frame frame = (Frame) client.pendingSpawns.takeFirst(); null != frame; frame = (Frame) client.pendingSpawns.nextNode()) {
			// While removeDelay is counting down, the object the spawn replaced stays hidden; at
			// zero the previous object is put back and the entry is removed.
			if (frame.removeDelay * -786095411 > 0) {
				frame.removeDelay -= 917740037;
			}
			if (frame.removeDelay * -786095411 == 0) {
				if (frame.previousId * -739777929 >= 0) {
					int defId = frame.previousId * -739777929;
					int slot = frame.previousType * 143862221;
					LocDefinition loc = ArchiveCursor.getLocDefinition(defId, (byte) -109);
					// Types 11 and 5 to 8 are mapped to the types whose model the definition
					// reports on.
					if (slot == 11) {
						slot = 10;
					}
					if (slot >= 5 && slot <= 8) {
						slot = 4;
					}
					// If the model is not loaded yet, the entry stays queued and is retried on a
					// later tick.
					if (!loc.isModelLoaded(slot, (byte) 72)) {
						continue;
					}
				}
				SceneObjectSpawn.placeObject(frame.plane * -1806974757, frame.layer * -794083855, frame.x * 754007907, frame.y * 1618190275, frame.previousId * -739777929, frame.previousOrientation * 707452421, frame.previousType * 143862221, (byte) 104);
				frame.unlink();
			} else {
				if (frame.spawnDelay * -1170527733 > 0) {
					frame.spawnDelay -= 1930203555;
				}
				// A new object is placed only once spawnDelay is zero and the tile lies within
				// 1..102 on both axes.
				if (0 == frame.spawnDelay * -1170527733 && frame.x * 754007907 >= 1 && frame.y * 1618190275 >= 1 && frame.x * 754007907 <= 102 && frame.y * 1618190275 <= 102) {
					if (frame.newId * -603699911 >= 0) {
						int defId = frame.newId * -603699911;
						int slot = frame.newType * -1017767681;
						LocDefinition loc = ArchiveCursor.getLocDefinition(defId, (byte) -43);
						if (slot == 11) {
							slot = 10;
						}
						if (slot >= 5 && slot <= 8) {
							slot = 4;
						}
						if (!loc.isModelLoaded(slot, (byte) -44)) {
							continue;
						}
					}
					SceneObjectSpawn.placeObject(frame.plane * -1806974757, frame.layer * -794083855, frame.x * 754007907, frame.y * 1618190275, frame.newId * -603699911, frame.newOrientation * -1276256461, frame.newType * -1017767681, (byte) 29);
					frame.spawnDelay = -1930203555;
					// The entry is removed when both ids are -1 or when the new id, orientation
					// and type equal the previous ones, because no later restore would change
					// anything. Otherwise it stays queued for the removeDelay path.
					if (frame.previousId * -739777929 == frame.newId * -603699911 && frame.previousId * -739777929 == -1) {
						frame.unlink();
					} else if (frame.newId * -603699911 == frame.previousId * -739777929 && frame.newOrientation * -1276256461 == frame.previousOrientation * 707452421 && frame.newType * -1017767681 == frame.previousType * 143862221) {
						frame.unlink();
					}
				}
			}
		}
		MouseRecorder.updateSpotSounds((byte) 4);
		// More than 750 ticks without a received packet triggers a logout or reconnect and ends
		// the tick.
		client.ticksSinceReceive += 634560661;
		if (client.ticksSinceReceive * -1278530883 > 750) {
			ScrollbarSprite.logoutOrReconnect(-1124316003);
			return;
		}
		// index -1 stands for the local player in slot 2047
		for (int slot = -1; slot < -796710281 * client.playerCount; slot++) {
			int id;
			if (-1 == slot) {
				id = 2047;
			} else {
				id = client.playerIndices[slot];
			}
			Player la = client.players[id];
			if (null != la) {
				FileLoader.moveActor(la, 1, 2015254313);
			}
		}
		CameraState.refreshEntities((byte) 26);
		for (int slot = -1; slot < -796710281 * client.playerCount; slot++) {
			int id;
			if (-1 == slot) {
				id = 2047;
			} else {
				id = client.playerIndices[slot];
			}
			Player la = client.players[id];
			// Overhead text ticks count down, and the text is cleared on the tick the counter
			// reaches zero.
			if (null != la && la.overheadTextTicks * -1182929285 > 0) {
				la.overheadTextTicks += 43859789;
				if (la.overheadTextTicks * -1182929285 == 0) {
					la.overheadText = null;
				}
			}
		}
		for (int slot = 0; slot < client.npcCount * 1974577941; slot++) {
			int id = client.npcIndices[slot];
			SceneCamera cam = client.npcs[id];
			if (null != cam && cam.overheadTextTicks * -1182929285 > 0) {
				cam.overheadTextTicks += 43859789;
				if (0 == cam.overheadTextTicks * -1182929285) {
					cam.overheadText = null;
				}
			}
		}
		client.tickCount += 1025500629;
		// The click cross is hidden once its timer reaches 400.
		if (0 != client.clickCrossState * 27331731) {
			client.clickCrossTimer += 1858266516;
			if (client.clickCrossTimer * 822284833 >= 400) {
				client.clickCrossState = 0;
			}
		}
		// A pooled component is marked for redraw and released once dragHoldTicks reaches 15.
		if (null != IntMath.pool) {
			client.dragHoldTicks -= 1024681153;
			if (client.dragHoldTicks * 756602047 >= 15) {
				ModelArchive.markUpdated(IntMath.pool, -1036434927);
				IntMath.pool = null;
			}
		}
		// The focus and hover targets are saved and cleared, so the interface pass below can set
		// new ones and the redraw steps further down can compare them.
		ObjectDefinition2 prevKey = KeyFocus.keyBuffer;
		ObjectDefinition2 prevId = HoverState.id;
		KeyFocus.keyBuffer = null;
		HoverState.id = null;
		client.hoveredComponent = null;
		client.componentHovered = false;
		client.viewportHovered = false;
		client.keyQueueSize = 0;
		// At most 128 key events are queued per tick.
		while (Keyboard.pollQueue((byte) 0) && client.keyQueueSize * 858685769 < 128) {
			// staff shortcut: copy the spawn list to the clipboard
			if (client.accountRank * -624018989 >= 2 && Keyboard.pressedKeys[82] && 66 == Keyboard.baseId * 875997027) {
				String text = "";
				for (SceneObjectSpawn spawn : (Iterable<SceneObjectSpawn>) CacheRegistry.itemCache) {
					text = text + spawn.name + ':' + spawn.extraData + '\n';
				}
				CacheRegistry.clipboard.setContents(new StringSelection(text), null);
			} else {
				client.queuedKeyCodes[client.keyQueueSize * 858685769] = Keyboard.baseId * 875997027;
				client.queuedKeyChars[client.keyQueueSize * 858685769] = FileLoader.chatChar;
				client.keyQueueSize -= 840810247;
			}
		}
		int plane = client.rootInterface * 1787246131;
		int sizeX = WidgetHelper.selectedCount * 2104430923;
		int sizeY = HuffmanCodec.sharedCounter * -1064642111;
		// The root interface is laid out at selectedCount by sharedCounter, but only when its
		// group is loaded.
		if (MidiOutput.loadGroup(plane, -194117900)) {
			HttpDateFormat.layoutWidgets(ObjectDefinition2.definitionsByArchive[plane], -1, 0, 0, sizeX, sizeY, 0, 0, (byte) -1);
		}
		client.interfaceCycle -= 718730433;
		// run queued script events whose target component is still attached
		for (; ; ) {
			MapArchive entry = (MapArchive) client.mouseScriptQueue.pollFirst();
			if (null == entry) {
				break;
			}
			ObjectDefinition2 def = entry.target;
			// A non-negative seed is an index into a parent's children. The event is dropped if
			// the parent looked up through colorB no longer holds this component at that index.
			// pollFirst has already removed the event, so continue discards it.
			if (def.seed * -1395083971 >= 0) {
				ObjectDefinition2 other = ConnectionHub.getWidget(def.colorB * -1588791493, (byte) -127);
				if (null == other || other.children == null || def.seed * -1395083971 >= other.children.length || def != other.children[def.seed * -1395083971]) {
					continue;
				}
			}
			ObjectDefinition2.registerMap(entry, 1720145627);
		}
		for (; ; ) {
			MapArchive entry = (MapArchive) client.keyScriptQueue.pollFirst();
			if (null == entry) {
				break;
			}
			ObjectDefinition2 def = entry.target;
			if (def.seed * -1395083971 >= 0) {
				ObjectDefinition2 other = ConnectionHub.getWidget(def.colorB * -1588791493, (byte) -3);
				if (null == other || other.children == null || def.seed * -1395083971 >= other.children.length || def != other.children[def.seed * -1395083971]) {
					continue;
				}
			}
			ObjectDefinition2.registerMap(entry, 630674360);
		}
		for (; ; ) {
			MapArchive entry = (MapArchive) client.pendingScriptQueue.pollFirst();
			if (entry == null) {
				break;
			}
			ObjectDefinition2 def = entry.target;
			if (def.seed * -1395083971 >= 0) {
				ObjectDefinition2 other = ConnectionHub.getWidget(def.colorB * -1588791493, (byte) -56);
				if (other == null || null == other.children || def.seed * -1395083971 >= other.children.length || def != other.children[def.seed * -1395083971]) {
					continue;
				}
			}
			ObjectDefinition2.registerMap(entry, 1197115913);
		}
		MenuInput.processInputClick((byte) 62);
		if (null != client.draggedComponent) {
			client.updateDraggedWidget(-865322127);
		}
		// item drag on an interface
		if (null != SequenceDefinition.currentDefinition) {
			ModelArchive.markUpdated(SequenceDefinition.currentDefinition, -78817702);
			client.itemDragTicks -= 1668586499;
			// dragStartX 0 means the button has been released, so the drop or click is resolved
			// here.
			if (MouseHandler.dragStartX * 445478637 == 0) {
				if (client.itemDragStarted) {
					if (SequenceDefinition.currentDefinition == FileLoader.sceneData && client.dragTargetSlot * 1169293109 != client.dragSourceSlot * -1636511263) {
						ObjectDefinition2 pending = SequenceDefinition.currentDefinition;
						int  swapFlag = 0;
						if (client.insertMode * -297298743 == 1 && pending.lightingA * -202095703 == 206) {
							swapFlag = 1;
						}
						// Insert mode is only used when the target slot holds an item.
						if (pending.itemIds[client.dragTargetSlot * 1169293109] <= 0) {
							swapFlag = 0;
						}
						// There are three outcomes: when the flag is set, the item moves into the
						// target slot and its old slot is emptied; when insert mode is on, the
						// item is shifted; otherwise the two slots swap.
						if (SceneUpdater.isFlagSet(SampleRenderer.lookupCachedCount(pending, (byte) 47), -1670929758)) {
							int targetSlot = client.dragSourceSlot * -1636511263;
							int sourceSlot = client.dragTargetSlot * 1169293109;
							pending.itemIds[sourceSlot] = pending.itemIds[targetSlot];
							pending.vertexY[sourceSlot] = pending.vertexY[targetSlot];
							pending.itemIds[targetSlot] = -1;
							pending.vertexY[targetSlot] = 0;
						} else if (swapFlag == 1) {
							int targetSlot = client.dragSourceSlot * -1636511263;
							int sourceSlot = client.dragTargetSlot * 1169293109;
							// Adjacent swaps carry the item step by step. With dragSourceSlot 5
							// and dragTargetSlot 2, it swaps (4,5), (3,4) and (2,3), so the item
							// ends at 2 and the items between move up one.
							while (sourceSlot != targetSlot) {
								if (targetSlot > sourceSlot) {
									pending.swapVertices(targetSlot - 1, targetSlot, 1932484795);
									targetSlot--;
								} else if (targetSlot < sourceSlot) {
									pending.swapVertices(targetSlot + 1, targetSlot, -395394118);
									targetSlot++;
								}
							}
						} else {
							pending.swapVertices(client.dragTargetSlot * 1169293109, client.dragSourceSlot * -1636511263, 1668882457);
						}
						// Opcode 190 carries the source slot, the insert flag, the target slot and
						// the container's id.
						client.outBuffer.writeEncryptedInt(190, -1769421050);
						client.outBuffer.writeShort(client.dragSourceSlot * -1636511263, 31560793);
						client.outBuffer.writeByte(swapFlag, -739927490);
						client.outBuffer.writeShortLE(client.dragTargetSlot * 1169293109, (byte) 54);
						client.outBuffer.writeIntMixed(SequenceDefinition.currentDefinition.definitionId * 1582464481, 1730390417);
					}
				} else if ((1 != client.selectedMode * -696348949 && !client.opensMenu(1324290403 * client.menuOptionCount - 1, (byte) 1)) || 1324290403 * client.menuOptionCount <= 2) {
					if (1324290403 * client.menuOptionCount > 0) {
						HeadIconSet.clearSlot(302755351 * client.pendingX, client.pendingY * 757042921, 2025742685);
					}
				} else {
					Projectile.positionMenu(302755351 * client.pendingX, client.pendingY * 757042921, -1704451650);
				}
				// On every release the drag state is reset, so the next press starts fresh.
				client.dragHoldTicks = -1656876938;
				MouseHandler.heldTime = 0;
				SequenceDefinition.currentDefinition = null;
			} else if (client.itemDragTicks * 1856246101 >= 5 && (MouseHandler.dragStartY * -1031552075 > 302755351 * client.pendingX + 5 || MouseHandler.dragStartY * -1031552075 < 302755351 * client.pendingX - 5 || MouseHandler.releaseX * 1941423145 > client.pendingY * 757042921 + 5 || MouseHandler.releaseX * 1941423145 < client.pendingY * 757042921 - 5)) {
				client.itemDragStarted = true;
			}
		}
		// walk to a clicked minimap tile
		if (-1 != MinimapClick.clickX) {
			int pickX = MinimapClick.clickX;
			int pickY = MinimapClick.clickY;
			client.outBuffer.writeEncryptedInt(202, -558592277);
			client.outBuffer.writeByte(5, -557839390);
			// Modifier byte: 2 when keys 82 and 81 are held, 1 for key 82 alone, otherwise 0.
			client.outBuffer.writeByteAlt(Keyboard.pressedKeys[82] ? (Keyboard.pressedKeys[81] ? 2 : 1) : 0, (byte) 99);
			// The clicked tile is offset by instanceCount and baseX before being sent, and stored
			// unchanged as the destination.
			client.outBuffer.writeShortLE(pickY + SecondaryColor.instanceCount * 803568843, -36398430);
			client.outBuffer.writeShortOffset(ModelArchive.baseX * -1719983039 + pickX, -1160590734);
			MinimapClick.clickX = -1;
			client.clickCrossX = MouseHandler.pressCount * 826736851;
			client.clickCrossY = MouseHandler.flags * 1481500837;
			client.clickCrossState = 1579020699;
			client.clickCrossTimer = 0;
			client.destinationX = pickX * -2075522063;
			client.destinationY = pickY * -700155223;
		}
		// When the focused component changes, both the old one and the new one are marked for
		// redraw.
		if (prevKey != KeyFocus.keyBuffer) {
			if (null != prevKey) {
				ModelArchive.markUpdated(prevKey, -2133661054);
			}

			if (null != KeyFocus.keyBuffer) {
				ModelArchive.markUpdated(KeyFocus.keyBuffer, -404682894);
			}
		}

		// A hover change redraws only while the fade is at its maximum.
		if (HoverState.id != prevId && client.hoverFade * -486881813 == client.hoverFadeMax * -886888511) {
			if (null != prevId) {
				ModelArchive.markUpdated(prevId, -1074086983);
			}

			if (null != HoverState.id) {
				ModelArchive.markUpdated(HoverState.id, 159990056);
			}
		}

		// The fade steps toward hoverFadeMax while something is hovered and back toward zero
		// otherwise; reaching the maximum triggers one more redraw.
		if (null != HoverState.id) {
			if (client.hoverFade * -486881813 < client.hoverFadeMax * -886888511) {
				client.hoverFade -= 1586742589;
				if (client.hoverFade * -486881813 == client.hoverFadeMax * -886888511) {
					ModelArchive.markUpdated(HoverState.id, -1859945191);
				}
			}
		} else if (client.hoverFade * -486881813 > 0) {
			client.hoverFade += 1586742589;
		}
		// ease the camera focus towards the local player, snapping when far away
		int targetX = Player.localPlayer.sceneX * -1051150961 + client.cameraOffsetX * 895187159;
		int targetY = (Player.localPlayer.sceneY * -844883935) + client.cameraOffsetY * 1521718985;
		// A focus more than 500 units from the target on either axis snaps straight to it.
		if (CameraFocus.focusX * 1220633301 - targetX < -500 || CameraFocus.focusX * 1220633301 - targetX > 500 || (ClientSettings.focusY * -307703921 - targetY < -500) || ClientSettings.focusY * -307703921 - targetY > 500) {
			CameraFocus.focusX = targetX * 664454781;
			ClientSettings.focusY = targetY * -910069905;
		}
		// Otherwise the focus moves 1/16 of the gap each tick. A gap of 160 moves 10; a gap under
		// 16 rounds to no step.
		if (CameraFocus.focusX * 1220633301 != targetX ) {
			CameraFocus.focusX += (targetX - CameraFocus.focusX * 1220633301) / 16 * 664454781;
		}
		if (targetY != ClientSettings.focusY * -307703921) {
			ClientSettings.focusY += (targetY - ClientSettings.focusY * -307703921) / 16 * -910069905;
		}
		// rotate the camera by mouse drag or arrow keys
		if (MouseHandler.dragStartX * 445478637 == 4 && ArchiveLoader2.debugMode) {
			client.cameraChanged = true;
			int dxRel = MouseHandler.releaseX * 1941423145 - client.dragCameraLastY * 1339067343;
			client.cameraPitchSpeed = dxRel * 1567445826;
			client.dragCameraLastY = 1592826671 * (dxRel != -1 && 1 != dxRel ? (MouseHandler.releaseX * 1941423145 + client.dragCameraLastY * 1339067343) / 2 : MouseHandler.releaseX * 1941423145);
			int dyRel = client.dragCameraLastX * 1206638939 - MouseHandler.dragStartY * -1031552075;
			client.cameraYawSpeed = dyRel * -1378477786;
			client.dragCameraLastX = (dyRel != -1 && dyRel != 1 ? (client.dragCameraLastX * 1206638939 + MouseHandler.dragStartY * -1031552075) / 2 : MouseHandler.dragStartY * -1031552075) * 1453371091;
		} else {
			// Each held key halves the gap between the speed and its target. From 0 with key 96
			// held, yaw speed goes -12, -18, -21; with no key held the speed halves toward zero.
			if (Keyboard.pressedKeys[96]) {
				client.cameraYawSpeed += (-24 - client.cameraYawSpeed * 1415836059) / 2 * 1458244755;
			} else if (Keyboard.pressedKeys[97]) {
				client.cameraYawSpeed += (24 - client.cameraYawSpeed * 1415836059) / 2 * 1458244755;
			} else {
				client.cameraYawSpeed = client.cameraYawSpeed * 1415836059 / 2 * 1458244755;
			}
			if (Keyboard.pressedKeys[98]) {
				client.cameraPitchSpeed += (12 - client.cameraPitchSpeed * 152271457) / 2 * 783722913;
			} else if (Keyboard.pressedKeys[99]) {
				client.cameraPitchSpeed += (-12 - client.cameraPitchSpeed * 152271457) / 2 * 783722913;
			} else {
				client.cameraPitchSpeed = client.cameraPitchSpeed * 152271457 / 2 * 783722913;
			}
			client.dragCameraLastY = MouseHandler.releaseX * 1995560583;
			client.dragCameraLastX = MouseHandler.dragStartY * 12538927;
		}
		// Half the speed is applied each tick, and the yaw wraps into 0..2047.
		client.cameraYaw = (client.cameraYawSpeed * 1415836059 / 2 + client.cameraYaw * -1072839225 & 2047) * -1768657929;
		client.cameraPitch += client.cameraPitchSpeed * 152271457 / 2 * -1054721373;
		// Pitch is kept within 128..383.
		if (client.cameraPitch * 1608861963 < 128) {
			client.cameraPitch = -1860349568;
		}
		if (client.cameraPitch * 1608861963 > 383) {
			client.cameraPitch = -231360035;
		}
		// keep the camera above the highest nearby terrain
		int tileX = 1220633301 * CameraFocus.focusX >> 7;
		int tileY = -307703921 * ClientSettings.focusY >> 7;
		int baseHeight = LocationDefinition.getInterpolatedHeight(CameraFocus.focusX * 1220633301, ClientSettings.focusY * -307703921, ObjectEntry.currentPlane * -1093536619, -1847964236);
		int maxDelta = 0;
		// The 9x9 tile scan is done only when it stays within tiles 0..103 on both axes.
		if (tileX > 3 && tileY > 3 && tileX < 100 && tileY < 100) {
			for (int tx = tileX - 4; tx <= 4 + tileX; tx++) {
				for (int ty = tileY - 4; ty <= 4 + tileY; ty++) {
					int plane2 = ObjectEntry.currentPlane * -1093536619;
					// A tile whose plane-1 flags have bit 2 set is read one plane higher, as long
					// as that plane is below 3.
					if (plane2 < 3 && 2 == (CollisionData2.tileFlags[1][tx][ty] & 2)) {
						plane2++;
					}
					int diff = baseHeight - CollisionData2.tileHeights[plane2][tx][ty];
					if (diff > maxDelta) {
						maxDelta = diff;
					}
				}
			}
		}
		// The largest drop below the focus height is scaled by 192 and clamped to 32768..98048.
		// For example, a drop of 200 gives 38400.
		int clamped = 192 * maxDelta;
		if (clamped > 98048) {
			clamped = 98048;
		}
		if (clamped < 32768) {
			clamped = 32768;
		}
		// The floor rises by 1/24 of the gap but falls by only 1/80, so it goes up faster than it
		// comes down.
		if (clamped > client.cameraHeightFloor * 1355677181) {
			client.cameraHeightFloor += (clamped - client.cameraHeightFloor * 1355677181) / 24 * 575129429;
		} else if (clamped < client.cameraHeightFloor * 1355677181) {
			client.cameraHeightFloor += (clamped - client.cameraHeightFloor * 1355677181) / 80 * 575129429;
		}
		if (client.cameraLocked) {
			SceneCamera.updateCamera(1922739140);
		}
		// Every shake counter advances once per tick.
		for (int k = 0; k < 5; k++) {
			client.shakeCycles[k]++;
		}
		// idle logout request
		int seq = FrameThrottle.nextSequence(1047312202);
		int cpValue = Keyboard.idleTicks * -1749813373;
		// When both counters pass 15000, the idle ticks are set to 14500 and opcode 58 is sent.
		// The cooldown set here is reduced once per tick at the start of this routine.
		if (seq > 15000 && cpValue > 15000) {
			client.idleCooldown = 1098944898;
			Keyboard.setIdleTicks(14500, -1907240865);
			client.outBuffer.writeEncryptedInt(58, -1680666376);
		}
		// random drift of the camera offsets
		client.cameraOffsetTimer -= 313931489;
		// Every 500 or so ticks a random roll from 0 to 7 decides, by bit, which offsets take one
		// step in their current direction.
		if (1201042143 * client.cameraOffsetTimer > 500) {
			client.cameraOffsetTimer = 0;
			int roll = (int) (Math.random() * 8.0D);
			if (1 == (roll & 1)) {
				client.cameraOffsetX += client.cameraOffsetXStep * 2125379875;
			}
			if (2 == (roll & 2)) {
				client.cameraOffsetY += client.cameraOffsetYStep * 175688279;
			}
			if (4 == (roll & 4)) {
				client.cameraOffsetZ += client.cameraOffsetZStep * -1834363803;
			}
		}
		// The step direction flips when an offset passes its bound: ±50 for x, ±55 for y and ±40
		// for z.
		if (client.cameraOffsetX * 895187159 < -50) {
			client.cameraOffsetXStep = 993942234;
		}
		if (895187159 * client.cameraOffsetX > 50) {
			client.cameraOffsetXStep = -993942234;
		}
		if (1521718985 * client.cameraOffsetY < -55) {
			client.cameraOffsetYStep = -849707682;
		}
		if (1521718985 * client.cameraOffsetY > 55) {
			client.cameraOffsetYStep = 849707682;
		}
		if (client.cameraOffsetZ * 823763991 < -40) {
			client.cameraOffsetZStep = 1630497051;
		}
		if (823763991 * client.cameraOffsetZ > 40) {
			client.cameraOffsetZStep = -1630497051;
		}
		// The minimap drifts the same way. The angle offset bounces at ±60 and the zoom offset at
		// -20 and 10.
		client.minimapOffsetTimer -= 141465501;
		if (client.minimapOffsetTimer * -1657513653 > 500) {
			client.minimapOffsetTimer = 0;
			int roll = (int) (Math.random() * 8.0D);
			if (1 == (roll & 1)) {
				client.minimapAngleOffset += client.minimapAngleStep * 581496885;
			}
			if ((roll & 2) == 2) {
				client.minimapZoomOffset += client.minimapZoomStep * -642661791;
			}
		}
		if (client.minimapAngleOffset * 1847328669 < -60) {
			client.minimapAngleStep = 87705858;
		}
		if (client.minimapAngleOffset * 1847328669 > 60) {
			client.minimapAngleStep = -87705858;
		}
		if (client.minimapZoomOffset * 461573195 < -20) {
			client.minimapZoomStep = 1679310403;
		}
		if (client.minimapZoomOffset * 461573195 > 10) {
			client.minimapZoomStep = -1679310403;
		}
		// post status messages older than five seconds
		for (ChatMessage msg = (ChatMessage) client.statusMessages.takeFirst(); null != msg; msg = (ChatMessage) client.statusMessages.nextNode()) {
			// Messages more than 5 seconds old are posted with the login suffix when the type is
			// positive and the logout suffix when it is zero, then removed. Any other type is
			// removed without a post.
			if (msg.timestamp * 1588448769 < Resampler.monotonicMillis((short) 255) / 1000L - 5L) {
				if (msg.type > 0) {
					CacheRegistry.sendInfoMessage(5, "", msg.text + GameStrings.loginSuffix);
				}
				if (msg.type == 0) {
					CacheRegistry.sendInfoMessage(5, "", msg.text + GameStrings.logoutSuffix);
				}
				msg.unlink();
			}
		}
		// keep-alive, then flush the outgoing buffer
		client.keepAliveTicks -= 1630754957;
		if (client.keepAliveTicks * 1616238011 > 50) {
			client.outBuffer.writeEncryptedInt(25, -126500685);
		}
		try {
			// Everything queued this tick is written at once. The buffer and the keep-alive count
			// are reset only after the write succeeds.
			if (null != NetworkHandle.connection && client.outBuffer.position * 1736753585 > 0) {
				NetworkHandle.connection.write(client.outBuffer.data, 0, client.outBuffer.position * 1736753585, -1772403724);
				client.outBuffer.position = 0;
				client.keepAliveTicks = 0;
			}
		} catch (IOException e) {
			// A failed write is handled the same way as a disconnect request.
			ScrollbarSprite.logoutOrReconnect(-1124316003);
		}
	}

	/**
	 * Passes the root interface and the current selectedCount and sharedCounter dimensions to
	 * dispatchNotice along with force; the byte argument is not used.
	 */
	static final void redrawScene(boolean force, byte unused) {
		RequestWorker.dispatchNotice(client.rootInterface * 1787246131, WidgetHelper.selectedCount * 2104430923, HuffmanCodec.sharedCounter * -1064642111, force, -573394678);
	}

	/**
	 * Stores the placement and, when seqId is not -1, loads the sequence and sets the starting
	 * frame. widget is the renderable this one replaces and may be null.
	 */
	ModelRenderable(int id, int orient, int rot, int pl, int tx, int ty, int seqId, boolean reset, Widget widget) {
		modelId = id * -1855818479;
		orientation = orient * 2082289841;
		rotation = rot * 1764783117;
		plane = pl * -562105675;
		tileX = tx * 1996185419;
		tileY = ty * 1401352509;
		if (seqId != -1) {
			sequence = ColorSettings.getDefinition(seqId, -1893464424);
			frameIndex = 0;
			// Starts at frame 0 from the current cycle, unless one of the branches below picks
			// another frame.
			frameTime = client.cycle * -1371305771 - 1425972093;
			// continue the animation of the renderable this one replaces
			if (0 == sequence.scrollHeight * -991178587 && (null != widget && widget instanceof ModelRenderable)) {
				ModelRenderable other = (ModelRenderable) widget;
				// Frame and timing are copied only when both use the same sequence object and its
				// scrollHeight is zero, so replacing an object keeps its animation smooth.
				if (other.sequence == sequence) {
					frameIndex = other.frameIndex * 1;
					frameTime = other.frameTime * 1;
					return;
				}
			}
			// start at a random frame
			if (reset && -1 != sequence.offsetY * -730053273) {
				// With reset set and offsetY not -1, playback starts at a random frame. Moving
				// frameTime back by a random part of that frame's duration staggers identical
				// objects.
				frameIndex = (int) (Math.random() * sequence.packedIds.length) * -1312016625;
				frameTime -= (int) (Math.random() * sequence.auxValues[frameIndex * 1177933807]) * 1425972093;
			}
		}
	}
}
