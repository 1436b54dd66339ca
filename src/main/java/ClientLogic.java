/*
 * Holds a copyable origin position with a level, plus static client routines that set the
 * object-definition archives, draw a sprite rotated around a point, and run the login handshake.
 * processLoginState is a polled state machine driven by Client.loginStage. Each call runs every
 * stage whose check now passes, so several stages can advance in one call. Stages that wait for
 * socket data fall through until enough bytes are available. The connection, the in and out
 * buffers and the stage are shared statics, so the stage order connect, request byte, response,
 * key exchange, reply and session reset must be kept.
 */
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Iterator;

public class ClientLogic {
	
	/**
	 * Stores both archives in static fields of ObjectDefinition, so later definition loads read
	 * from them; the third argument is ignored.
	 */
	public static void setCameraTargets(ResourceArchive configArchive, ResourceArchive modelArchive, int unused) {
		ObjectDefinition.configArchive = configArchive;
		ObjectDefinition.modelArchive = modelArchive;
	}
	
	/**
	 * Copy constructor that takes the origin coordinates and level from other, which must be
	 * non-null.
	 */
	ClientLogic(ClientLogic other) {
		this.originX = other.originX * 1;
		this.originY = other.originY * 1;
		this.originZ = other.originZ * 1;
		this.level = other.level * 1;
	}
	
	ClientLogic() {
	}
	
	int originX;
	int originY;
	int originZ;
	int level;
	
	public static final int SOUTH_LIMIT = 252;
	
	public static final int TILE_SIZE = 64;
	
	static final int MAX_RETRIES = 6;
	
	static RasterBuffer[] frames;
	
	static SpritePixels[] hintHeadIcons;
	
	static final int ICON_SLOT = 89;
	
	/**
	 * Rotates the offset (offsetX, offsetZ) by the camera yaw plus the minimap angle offset,
	 * scales it by the zoom offset, and draws the sprite around the region's half-size centre. A
	 * null sprite draws nothing. A squared length above 6400, meaning a length over 80, is
	 * skipped; for example an offset of (60, 60) gives 7200 and returns early.
	 */
	static final void drawProjectedSprite(int centerX, int centerY, int offsetX, int offsetZ, RasterBuffer sprite, IntervalTable region, byte unused) {
		if (null != sprite) {
			// Masking with 2047 keeps the angle in 0..2047, the index range of the sin and cos
			// tables.
			int angle = Client.minimapAngleOffset * 1847328669 + Client.cameraYaw * -1072839225 & 2047;
			int distanceSq = offsetZ * offsetZ + offsetX * offsetX;
			if (distanceSq > 6400) {
				return;
			}
			
			int sin = LightingData.sinTable[angle];
			int cos = LightingData.cosTable[angle];
			// Dividing by zoom offset plus 256 shrinks both vectors as the offset grows; with an
			// offset of 0 the ratio is 256/256 and the table values are unchanged.
			sin = sin * 256 / (Client.minimapZoomOffset * 461573195 + 256);
			cos = cos * 256 / (Client.minimapZoomOffset * 461573195 + 256);
			// The shift by 16 removes the fixed-point scale of the table products.
			int screenX = cos * offsetX + sin * offsetZ >> 16;
			// screenY is subtracted when positioning, so a positive value moves the sprite up.
			int screenY = cos * offsetZ - sin * offsetX >> 16;
			// far sprites are clipped against the region's intervals, near ones are drawn directly
			if (distanceSq > 2500) {
				// Used for squared lengths over 2500 (length over 50). The position is relative to
				// the region's own origin, with centerX and centerY passed separately along with
				// the region's start and length tables.
				sprite.drawScaled(region.baseX * -2016633209 / 2 + screenX - sprite.width / 2, region.baseY * -633411239 / 2 - screenY - sprite.height / 2, centerX, centerY, region.baseX * -2016633209, region.baseY * -633411239, region.starts, region.lengths);
			} else {
				// Within length 50, the sprite is centred on the rotated point, shifted by centerX
				// and centerY plus half the region size.
				sprite.drawAt(centerX + region.baseX * -2016633209 / 2 + screenX - sprite.width / 2, centerY + region.baseY * -633411239 / 2 - screenY - sprite.height / 2);
			}
		}
	}
	/**
	 * Advances the login handshake by one or more stages per call. An IOException or a timeout
	 * retries from stage 0 with Item.spareCounter switched between its two alternative values
	 * while retryCount allows it; otherwise the failure is reported through selectCredentials with
	 * -2 or -3.
	 */
	static final void processLoginState(byte unused) {
		try {
			// Stage 0 drops any existing connection and pending request and clears the timer
			// before advancing.
			if (0 == Client.loginStage * 638704689) {
				if (null != NetworkHandle.connection) {
					NetworkHandle.connection.close(-2070847156);
					NetworkHandle.connection = null;
				}
				
				FrameThrottle.renderer = null;
				Client.loginPending = false;
				Client.loginTimer = 0;
				Client.loginStage = 362544337;
			}
			
			int[] sessionKeys;
			if (1 == Client.loginStage * 638704689) {
				// Stage 1 requests a socket once, then polls its status. Status 2 throws an
				// IOException, which the retry handler below catches. Status 1 wraps the socket as
				// the connection and advances. Any other status waits for a later call.
				if (FrameThrottle.renderer == null) {
					FrameThrottle.renderer = ConnectionHub.loader.requestConnection(Resampler.label, Item.spareCounter * 751829209, (byte) -77);
				}
				
				if (2 == FrameThrottle.renderer.status) {
					throw new IOException();
				}
				
				if (1 == FrameThrottle.renderer.status) {
					NetworkHandle.connection = new ArchiveStore((Socket) FrameThrottle.renderer.result, ConnectionHub.loader);
					FrameThrottle.renderer = null;
					Client.loginStage = 725088674;
				}
			}
			
			if (2 == Client.loginStage * 638704689) {
				// Stage 2 sends a single request byte and clears the read position before
				// advancing.
				Client.outBuffer.position = 0;
				Client.outBuffer.writeByte(14, -1519490513);
				NetworkHandle.connection.write(Client.outBuffer.data, 0, 1, -63995699);
				Client.inBuffer.position = 0;
				Client.loginStage = 1087633011;
			}
			
			if (3 == Client.loginStage * 638704689) {
				if (null != MathUtil.modelLoader) {
					MathUtil.modelLoader.tick((byte) -63);
				}
				
				if (null != ResourceArchive.secondaryAudio) {
					ResourceArchive.secondaryAudio.tick((byte) -28);
				}
				
				int response = NetworkHandle.connection.read(2070214348);
				if (null != MathUtil.modelLoader) {
					MathUtil.modelLoader.tick((byte) -19);
				}
				
				if (ResourceArchive.secondaryAudio != null) {
					ResourceArchive.secondaryAudio.tick((byte) 5);
				}
				
				// Any nonzero reply ends this attempt through selectCredentials. Zero advances,
				// and the next block checked is stage 5.
				if (response != 0) {
					ScrollbarSprite.selectCredentials(response, (byte) 14);
					return;
				}
				
				Client.inBuffer.position = 0;
				Client.loginStage = 1812721685;
			}
			
			if (5 == Client.loginStage * 638704689) {
				// session keys seeding the stream ciphers
				SecureRandom random = new SecureRandom();
				// Each key is drawn from 0..99999998. They go into the RSA block and later key the
				// packet body and both stream ciphers.
				sessionKeys = new int[4];
				sessionKeys[0] = random.nextInt(99999999);
				sessionKeys[1] = random.nextInt(99999999);
				sessionKeys[2] = random.nextInt(99999999);
				sessionKeys[3] = random.nextInt(99999999);
				// outBuffer collects the block for writeRsa: a marker byte, the auth mode id, the
				// four keys, the auth field, then secondaryText.
				Client.outBuffer.position = 0;
				Client.outBuffer.writeByte(1, -1448614295);
				Client.outBuffer.writeByte(Crc32Checksum.authMode.getId(-914243711), -265648192);
				Client.outBuffer.writeInt(sessionKeys[0], -1167292915);
				Client.outBuffer.writeInt(sessionKeys[1], 115403427);
				Client.outBuffer.writeInt(sessionKeys[2], -1899343299);
				Client.outBuffer.writeInt(sessionKeys[3], -1334151642);
				// The auth field depends on the mode type. Type 0 writes the code stored for this
				// username in cacheStore. Types 2 and 3 write authCode as three bytes. Type 1
				// writes nothing, and each case then moves the position by a fixed amount.
				switch (Crc32Checksum.authMode.type * 1595593885) {
				case 0:
					Client.outBuffer.writeInt((Integer) SpriteRegistry.cacheStore.entries.get(NameHasher2.javaHash(Crc32Checksum.primaryText, 1915641112)), -773419329);
					Client.outBuffer.position += 920886596;
					break;
				case 1:
					Client.outBuffer.position += 1841773192;
					break;
				case 2:
				case 3:
					Client.outBuffer.writeMedium(Crc32Checksum.authCode * 1582697257, -1204103079);
					Client.outBuffer.position -= 2070117227;
				}
				
				Client.outBuffer.writeCString(Crc32Checksum.secondaryText, (byte) 120);
				Client.outBuffer.writeRsa(TileSettings.PUBLIC_EXPONENT, TileSettings.modulus, 1922649357);
				Client.packetBuffer.position = 0;
				// Game state 40 selects packet opcode 18; any other state sends 16.
				if (40 == Client.gameState * -684224463) {
					Client.packetBuffer.writeByte(18, -163735128);
				} else {
					Client.packetBuffer.writeByte(16, -112940958);
				}
				
				// A zero length is written first as a placeholder, and patchShort fills it once
				// the packet size is known.
				Client.packetBuffer.writeShort(0, -662034835);
				// packetStart is the byte right after the length field, so the patched length
				// counts everything written after it.
				int packetStart = Client.packetBuffer.position * 1736753585;
				Client.packetBuffer.writeInt(86, -1378124024);
				Client.packetBuffer.writeBytes(Client.outBuffer.data, 0, Client.outBuffer.position * 1736753585, -321237756);
				int secureStart = Client.packetBuffer.position * 1736753585;
				Client.packetBuffer.writeCString(Crc32Checksum.primaryText, (byte) 3);
				// Two flags are packed into one byte, with loginFlagHigh in bit 1 and loginFlagLow
				// in bit 0; both true gives 3.
				Client.packetBuffer.writeByte((Client.loginFlagHigh ? 1 : 0) << 1 | (Client.loginFlagLow ? 1 : 0), -1074853226);
				Client.packetBuffer.writeShort(WidgetHelper.selectedCount * 2104430923, 128267192);
				Client.packetBuffer.writeShort(HuffmanCodec.sharedCounter * -1064642111, 65432989);
				ColorPalette.copyHeader(Client.packetBuffer, -287563413);
				Client.packetBuffer.writeCString(Client.settingsCookie, (byte) 12);
				Client.packetBuffer.writeInt(Client.clientToken * 742258379, 1150070197);
				ByteReader settingsBuffer = SpriteRegistry.cacheStore.toBuffer(1991591458);
				Client.packetBuffer.writeBytes(settingsBuffer.data, 0, settingsBuffer.position * 1736753585, 2023642073);
				Client.packetBuffer.writeByte(LoginFlags.mode * 1424975117, -858427888);
				// Sixteen archive checksums follow in this fixed order; moving or removing one
				// shifts every later field.
				Client.packetBuffer.writeInt(ConfigIndex.frameArchive.checksum * -212693501, 731250659);
				Client.packetBuffer.writeInt(AudioArchive.baseArchive.checksum * -212693501, 149896562);
				Client.packetBuffer.writeInt(ModelArchive.configArchive.checksum * -212693501, -1553493157);
				Client.packetBuffer.writeInt(ModelArchive.interfaceArchive.checksum * -212693501, -962104357);
				Client.packetBuffer.writeInt(client.fontArchive.checksum * -212693501, -172874382);
				Client.packetBuffer.writeInt(ChatMessage.CHAT_ICON.checksum * -212693501, -211962264);
				Client.packetBuffer.writeInt(ArchiveLoader2.pendingRequest.checksum * -212693501, -1972595005);
				Client.packetBuffer.writeInt(SpriteArchive.modelArchive.checksum * -212693501, -440697095);
				Client.packetBuffer.writeInt(InterfaceArchive.spriteArchive.checksum * -212693501, 131337277);
				Client.packetBuffer.writeInt(MapArchive.textureArchive.checksum * -212693501, -242934536);
				Client.packetBuffer.writeInt(ResourceArchive.binaryArchive.checksum * -212693501, -1292372135);
				Client.packetBuffer.writeInt(ObjectArchive.store.checksum * -212693501, -1552138970);
				Client.packetBuffer.writeInt(ArchiveStore.archive.checksum * -212693501, -880982902);
				Client.packetBuffer.writeInt(KeyComparator.sharedCache.checksum * -212693501, -58967860);
				Client.packetBuffer.writeInt(ArchiveGroup.groupArchive.checksum * -212693501, -869733839);
				Client.packetBuffer.writeInt(client.soundArchive.checksum * -212693501, 875637922);
				// Transforms the bytes from secureStart to the current end with the session keys
				// before the length is patched, so the length covers the final bytes.
				Client.packetBuffer.decryptXteaChecked(sessionKeys, secureStart, Client.packetBuffer.position * 1736753585, (byte) 38);
				// The length is the end position minus packetStart. For example, a packetStart of
				// 3 and an end of 300 writes 297.
				Client.packetBuffer.patchShort(Client.packetBuffer.position * 1736753585 - packetStart, (byte) 0);
				NetworkHandle.connection.write(Client.packetBuffer.data, 0, Client.packetBuffer.position * 1736753585, 10655673);
				// outBuffer is keyed before the loop below modifies the shared key array.
				Client.outBuffer.setKeysWithCount(sessionKeys, -151218193);
				
				// the inbound cipher uses the keys shifted by 50
				for (int i = 0; i < 4; ++i) {
					sessionKeys[i] += 50;
				}
				
				Client.inBuffer.setKeysWithCount(sessionKeys, 2020342648);
				Client.loginStage = -2119701274;
			}
			
			// Stage 6 reads one reply byte. Replies 21 (only in game state 20), 2 and 29 each
			// select a later stage. Reply 15 in game state 40 resets the client state and returns.
			// Reply 23 may restart. Any other code is reported through selectCredentials.
			if (6 == Client.loginStage * 638704689 && NetworkHandle.connection.available((byte) 96) > 0) {
				int response = NetworkHandle.connection.read(2070214348);
				if (response == 21 && Client.gameState * -684224463 == 20) {
					Client.loginStage = -1757156937;
				} else if (2 == response) {
					Client.loginStage = -1032068263;
				} else {
					if (response == 15 && 40 == Client.gameState * -684224463) {
						ClientUtils.resetClientState((short) 21061);
						return;
					}
					
					// Reply 23 restarts from stage 0 only while retryCount reads below 1;
					// otherwise it is reported like any other code.
					if (response == 23 && Client.retryCount * -857753919 < 1) {
						Client.retryCount -= 1937123007;
						Client.loginStage = 0;
					} else {
						if (response != 29) {
							ScrollbarSprite.selectCredentials(response, (byte) 14);
							return;
						}
						
						Client.loginStage = -306979589;
					}
				}
			}
			
			if (7 == Client.loginStage * 638704689 && NetworkHandle.connection.available((byte) 84) > 0) {
				// Stage 7 reads one byte, and the wait time stored is derived from that byte plus
				// 3.
				Client.retryDelay = (NetworkHandle.connection.read(2070214348) + 3) * -1274447284;
				Client.loginStage = -1394612600;
			}
			
			// Stage 8 shows the wait message with the remaining delay divided by 60, followed by
			// secondsSuffix; a remaining 185 shows 3. It counts the delay down each call and
			// returns to stage 0 once it reaches zero or less. The early return skips the timeout
			// check.
			if (Client.loginStage * 638704689 == 8) {
				Client.loginTimer = 0;
				MathUtil.setCredentials(LoginMessages.waitTitle, LoginMessages.waitText, Client.retryDelay * -104756715 / 60 + LoginMessages.secondsSuffix, -1601623193);
				Client.retryDelay -= 265090365;
				if (Client.retryDelay * -104756715 <= 0) {
					Client.loginStage = 0;
				}

				return;
			}
			
			// Stage 9 waits for all 13 bytes: a flag byte, a four-byte code, rank, flag, two index
			// bytes, zap mode, opcode and a two-byte length.
			if (Client.loginStage * 638704689 == 9 && NetworkHandle.connection.available((byte) 104) >= 13) {
				boolean hasAuthCode = NetworkHandle.connection.read(2070214348) == 1;
				NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, 4, 863202353);
				Client.inBuffer.position = 0;
				if (hasAuthCode) {
					// The four bytes are joined big-endian into one code.
					int authCode = Client.inBuffer.readUnsignedByte((byte) 18) << 24 | Client.inBuffer.readUnsignedByte((byte) 36) << 16 | Client.inBuffer.readUnsignedByte((byte) -87) << 8 | Client.inBuffer.readUnsignedByte((byte) -31);
					int usernameHash = NameHasher2.javaHash(Crc32Checksum.primaryText, 1915641112);
					// drop the oldest remembered code once ten are stored
					if (SpriteRegistry.cacheStore.entries.size() >= 10 && !SpriteRegistry.cacheStore.entries.containsKey(usernameHash)) {
						Iterator iterator = SpriteRegistry.cacheStore.entries.entrySet().iterator();
						iterator.next();
						iterator.remove();
					}
					
					SpriteRegistry.cacheStore.entries.put(usernameHash, authCode);
					ModelArchive.flushSave();
				}
				
				Client.accountRank = NetworkHandle.connection.read(2070214348) * 381650523;
				Client.accountFlag = NetworkHandle.connection.read(2070214348) == 1;
				// The player index is read as two bytes: the high byte is shifted left by 8, then
				// the low byte is added.
				Client.localPlayerIndex = NetworkHandle.connection.read(2070214348) * -435565545;
				Client.localPlayerIndex = (Client.localPlayerIndex * -1731449945 << 8) * -435565545;
				Client.localPlayerIndex += NetworkHandle.connection.read(2070214348) * -435565545;
				Client.zapMode = NetworkHandle.connection.read(2070214348) * -2078755183;
				NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, 1, 917822653);
				Client.inBuffer.position = 0;
				Client.opcode = Client.inBuffer.readUnsignedByte((byte) 10) * 426797213;
				NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, 2, 1408799201);
				Client.inBuffer.position = 0;
				Client.packetLength = Client.inBuffer.readUnsignedShort(-2096002900) * 20645833;
				// The zap mode byte chooses which of two JavaScript calls is made. Any Throwable
				// from the bridge is ignored, so login continues.
				if (Client.zapMode * -1090925967 == 1) {
					try {
						JsBridge.callJs(Client.homeUrl, "zap", 405529889);
					} catch (Throwable ignored) {
					}
				} else {
					try {
						JsBridge.callJs(Client.homeUrl, "unzap", -1944461525);
					} catch (Throwable ignored) {
					}
				}
				
				Client.loginStage = -669523926;
			}
			
			// Stage 10 waits until the whole packetLength payload has arrived, then reads it and
			// resets all session state. It always returns, so the timeout check never runs while
			// in this stage.
			if (Client.loginStage * 638704689 == 10) {
				if (NetworkHandle.connection.available((byte) 57) >= Client.packetLength * 1964753529) {
					Client.inBuffer.position = 0;
					NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, Client.packetLength * 1964753529, 774127230);
					Client.loginTime = -2561770266170829527L;
					Client.idleCounter = -1183622521;
					FileLoader.renderer.sampleCount = 0;
					LoginSettings.loggedIn = true;
					Client.sessionActive = true;
					Client.lastActivity = 1468476784576452353L;
					SceneNodes.ring = new NodeList();
					Client.outBuffer.position = 0;
					Client.inBuffer.position = 0;
					Client.opcode = -426797213;
					Client.prevOpcode3 = 1437130987;
					Client.prevOpcode1 = 1540362023;
					Client.prevOpcode2 = 1844699783;
					Client.packetsSent = 0;
					Client.packetsReceived = 0;
					Client.pendingWrites = 0;
					Client.pendingReads = 0;
					Client.menuOptionCount = 0;
					Client.menuOpen = false;
					Keyboard.setIdleTicks(0, 1190760194);
					MouseHandler.setIdleFrame(0);
					Client.flagTimer = 0;
					Client.flagVisible = false;
					Client.stateTimer = 0;
					// Random offsets near zero: hue -50..49, saturation -55..54, lightness
					// -40..39, minimap angle -60..59, minimap zoom -20..9. Camera yaw is -10..9
					// masked into 0..2047, so -3 becomes 2045.
					Client.offsetHue = ((int) (Math.random() * 100.0D) - 50) * -1699939609;
					Client.offsetSaturation = ((int) (Math.random() * 110.0D) - 55) * -799120519;
					Client.offsetLightness = ((int) (Math.random() * 80.0D) - 40) * 1670501287;
					Client.minimapAngleOffset = ((int) (Math.random() * 120.0D) - 60) * 1936293557;
					Client.minimapZoomOffset = ((int) (Math.random() * 30.0D) - 20) * 598826339;
					Client.cameraYaw = ((int) (Math.random() * 20.0D) - 10 & 2047) * -1768657929;
					Client.hintCounter = 0;
					Client.selectedIndex = -1611844029;
					Client.selectedTimer = 0;
					Client.selectedOption = 0;
					Client.currentMode = ModeType.DEFAULT;
					Client.playerCount = 0;
					Client.npcCount = 0;

					// All 2048 player slots and 32768 NPC slots are cleared, then slot 2047
					// receives the new local player.
					for (int i = 0; i < 2048; ++i) {
						Client.playerSlots[i] = null;
						Client.playerBuffers[i] = null;
					}

					for (int i = 0; i < 32768; ++i) {
						Client.npcSlots[i] = null;
					}

					Player.localPlayer = Client.playerSlots[2047] = new Player();
					Client.focusIndex = 787648439;
					Client.spawnQueue.clear();
					Client.effectQueue.clear();

					// Ground items are cleared over 4 planes of 104 by 104 tiles.
					for (int plane = 0; plane < 4; ++plane) {
						for (int x = 0; x < 104; ++x) {
							for (int y = 0; y < 104; ++y) {
								Client.groundItems[plane][x][y] = null;
							}
						}
					}

					Client.objectQueue = new LinkedQueue();
					Client.mapIconCount = 0;
					Client.markerCount = 0;
					Client.hintCount = 0;

					// Only variables that have a definition are zeroed, in both the client and the
					// server copy.
					for (int i = 0; i < CameraState.fileCount * -1601269221; ++i) {
						if (CameraState.getDefinition(i) != null) {
							Varps.clientValues[i] = 0;
							Varps.serverValues[i] = 0;
						}
					}

					for (int i = 0; i < Client.varTargets.length; ++i) {
						Client.varTargets[i] = -1;
					}

					Client.activeWidget = -1834997571;
					// The previous root interface's archive group is unloaded before the open
					// interfaces are closed and the table is replaced.
					if (Client.rootInterface * 1787246131 != -1) {
						ObjectDefinition2.unloadArchiveGroup(Client.rootInterface * 1787246131);
					}

					for (SecondaryColor node = (SecondaryColor) Client.openInterfaces.firstNode(); null != node; node = (SecondaryColor) Client.openInterfaces.nextNode()) {
						MathUtil.selectFloor(node, true, 1345746199);
					}

					Client.rootInterface = 1855539973;
					Client.openInterfaces = new NodeTable(8);
					// All four names now refer to one NodeTable, so a change through any of them
					// is seen through the others.
					Client.widgetMap = Client.widgetCache = Client.entityList = Client.openInterfaces;
					Client.focusedWidget = null;
					Client.menuOpen = false;
					Client.menuOptionCount = 0;
					Client.appearance.setAppearance(null, new int[]{0, 0, 0, 0, 0}, false, -1, (byte) -40);

					for (int i = 0; i < 8; ++i) {
						Client.players[i] = null;
						Client.playerFlags[i] = false;
					}

					MidiOutput.reset();
					Client.fullRedraw = true;

					for (int i = 0; i < 100; ++i) {
						Client.dirtyRegions[i] = true;
					}

					// The first outbound packet is queued in outBuffer: an encrypted opcode, a
					// byte from getOutputChannels, and the same two counts sent in the login
					// packet.
					Client.outBuffer.writeEncryptedInt(141, -1416785772);
					Client.outBuffer.writeByte(MidiPlayer.getOutputChannels(889111020), -2029505936);
					Client.outBuffer.writeShort(WidgetHelper.selectedCount * 2104430923, 511522069);
					Client.outBuffer.writeShort(HuffmanCodec.sharedCounter * -1064642111, -1231461117);
					Client.dragTarget = null;
					SessionState.pending = 0;
					CacheIndexes.selection = null;

					for (int i = 0; i < 8; ++i) {
						Client.channels[i] = new FrameHeader();
					}

					ChannelData.active = null;
					TimerState.delay = 1338229385;
					// Map regions load only after all the state above is reset; the opcode is then
					// cleared again.
					Config.loadMapRegions(false, -1713915042);
					Client.opcode = -426797213;
				}

				return;
			}

			// Stage 11 reads a two-byte message length. Stage 12 waits for that many bytes, shows
			// the message's three strings through setCredentials and switches GameLoader to state
			// 10.
			if (11 == Client.loginStage * 638704689 && NetworkHandle.connection.available((byte) 26) >= 2) {
				Client.inBuffer.position = 0;
				NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, 2, -114972330);
				Client.inBuffer.position = 0;
				PacketLengths.pending = Client.inBuffer.readUnsignedShort(-2037391024) * -184802271;
				Client.loginStage = 55564748;
			}

			if (12 == Client.loginStage * 638704689 && NetworkHandle.connection.available((byte) 96) >= PacketLengths.pending * -42180639) {
				Client.inBuffer.position = 0;
				NetworkHandle.connection.readBytes(Client.inBuffer.data, 0, PacketLengths.pending * -42180639, 1486432927);
				Client.inBuffer.position = 0;
				MathUtil.setCredentials(Client.inBuffer.readString(1939339701), Client.inBuffer.readString(1939961688), Client.inBuffer.readString(1930532021), -1510867862);
				GameLoader.setState(10, 1962644446);
			}

			// Every call that reaches this point adds to loginTimer; past 2000 the attempt counts
			// as timed out.
			Client.loginTimer += 355091295;
			if (Client.loginTimer * -1088890721 > 2000) {
				// While retryCount reads below 1, the attempt restarts from stage 0 with the
				// alternate value; otherwise it fails with code -3.
				if (Client.retryCount * -857753919 < 1) {
					// retry once on the other port
					if (Item.spareCounter * 751829209 == LocationDefinition.instanceCount * -1805689375) {
						Item.spareCounter = ModelDefinition.loadedCount * 191036863;
					} else {
						Item.spareCounter = LocationDefinition.instanceCount * 471081033;
					}

					Client.retryCount -= 1937123007;
					Client.loginStage = 0;
					return;
				}

				ScrollbarSprite.selectCredentials(-3, (byte) 14);
			}
		} catch (IOException ioException) {
			// Same rule as the timeout, except that the final failure code is -2.
			if (Client.retryCount * -857753919 < 1) {
				if (LocationDefinition.instanceCount * -1805689375 == Item.spareCounter * 751829209) {
					Item.spareCounter = ModelDefinition.loadedCount * 191036863;
				} else {
					Item.spareCounter = LocationDefinition.instanceCount * 471081033;
				}

				Client.retryCount -= 1937123007;
				Client.loginStage = 0;
			} else {
				ScrollbarSprite.selectCredentials(-2, (byte) 14);
			}

		}

	}
	
}
