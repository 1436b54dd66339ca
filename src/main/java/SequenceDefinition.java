/*
 * Holds a definition read from ArchiveStore.archive: a list of opcodes with int or string
 * operands, plus four trailer values. Definitions are cached by id in a shared LruCache. The same
 * class also holds static client start-up helpers. advanceLoadingStage runs one branch per call
 * for the current client.loadingStage, updates Crc32Checksum.statusText and statusStamp, and
 * stores a new stage value once that step is done, so unfinished steps repeat on the next call;
 * archives opened in one branch are read by the higher-numbered ones. The other helpers resize the
 * browser window, clear object caches, register a pending widget payload, rebuild an 8 by 8 block
 * of tile heights and pick a drawing surface.
 */
import java.awt.Component;

import netscape.javascript.JSObject;

public class SequenceDefinition extends DualNode {

	public static final int SPRITE_STAGE = 80;

	static final int SIGN_BIT = 32768;

	/**
	 * Equals the capacity given to LruCache in the static initializer, which passes the literal
	 * 128 rather than this constant.
	 */
	static final int CACHE_CAPACITY = 128;

	static final int BASE_OPCODE = 88;

	static final int CURVE_POINTS = 9;

	public static final int OPCODE_COUNT = 173;

	/**
	 * Shared by getDefinition and loadDefinition and keyed by definition id. A missing file is
	 * never cached, so a later lookup of that id reads the archive again.
	 */
	public static LruCache cache;

	static ObjectDefinition2 currentDefinition;

	/**
	 * Parallel to operands and strings: entry i is the opcode of instruction i. Its argument sits
	 * at the same index in strings for opcode 3, or in operands otherwise.
	 */
	int[] opcodes;

	int[] operands;

	/**
	 * Filled only at indexes whose opcode is 3; every other slot stays null.
	 */
	String[] strings;
	/**
	 * The script's name from the start of its file, shown in error reports; null when unnamed.
	 */
	String debugName;

	/**
	 * planeCount, originX, originY and baseZ come from the four unsigned shorts in the file
	 * trailer, each multiplied by its own constant before it is stored.
	 */
	int planeCount;

	int originX;

	int originY;

	int baseZ;

	SequenceDefinition() {
	}

	/**
	 * Acts only when SpriteRegistry.browserWindow is set. It then asks the page hosting
	 * client.instance to run its JavaScript resize function with one argument from
	 * MidiPlayer.getOutputChannels. Any Throwable thrown inside the try is swallowed, so a failed
	 * resize does not reach the caller.
	 */
	static void resizeBrowserWindow(int dummy) {
		int selected = WidgetHelper.selectedCount * 2104430923;
		int shared = HuffmanCodec.sharedCounter * -1064642111;
		if (Config.maxCount * 1822130227 < selected) {
			int clampedSelected = Config.maxCount * 1822130227;
		}

		if (ArchiveGroup.baseHeight * -733282123 < shared) {
			int clampedShared = ArchiveGroup.baseHeight * -733282123;
		}

		if (null != SpriteRegistry.browserWindow) {
			try {
				client instance = client.instance;
				Object[] args = new Object[]{MidiPlayer.getOutputChannels(2126812738)};
				JSObject.getWindow(instance).call("resize", args);
			} catch (Throwable ignored) {
			}
		}

	}

	/**
	 * Returns the cached definition for id, or decodes one from ArchiveStore.archive and caches
	 * it. Returns null without caching when the archive has no data for id.
	 */
	static SequenceDefinition getDefinition(int id) {
		SequenceDefinition definition = (SequenceDefinition)cache.getEntry(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = ArchiveStore.archive.getFile(id, 0, (byte) -30);
			if (null == data) {
				return null;
			} else {
				definition = new SequenceDefinition();
				ByteReader reader = new ByteReader(data);
				// the last 12 bytes hold the entry count and the four header values
				reader.position = (reader.data.length - 12) * 1303963473;
				// The trailer is 12 bytes: a 4-byte count, then four 2-byte values. The count
				// sizes the three instruction arrays, so it must be at least the number of
				// instructions in the body.
				int length = reader.readInt(2109564083);
				definition.originX = reader.readUnsignedShort(-2046237950) * 1801124909;
				definition.originY = reader.readUnsignedShort(-1906554256) * 995599977;
				definition.baseZ = reader.readUnsignedShort(-2124103377) * 1944843387;
				definition.planeCount = reader.readUnsignedShort(-2130496143) * 1998161553;
				// Rewinds to read the body, which holds an optional name and then instructions up
				// to the trailer.
				reader.position = 0;
				definition.debugName = reader.readNullableString(2080867930);
				definition.opcodes = new int[length];
				definition.operands = new int[length];
				definition.strings = new String[length];

				int opcode;
				// The loop ends when the position reaches the start of the trailer. The update
				// clause stores the opcode only after its operand has been read, then advances
				// index.
				for (int index = 0; reader.position * 1736753585 < reader.data.length - 12; definition.opcodes[index++] = opcode) {
					opcode = reader.readUnsignedShort(-1977718575);
					// Operand width depends on the opcode. Opcode 3 takes a string. Opcodes below
					// 100, other than 21, 38 and 39, take a 4-byte int. Everything else, for
					// example 21 or 150, takes a smart value.
					if (3 == opcode) {
						definition.strings[index] = reader.readString(2071675040);
					} else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
						definition.operands[index] = reader.readInt(-230869785);
					} else {
						definition.operands[index] = reader.readSmart(-1750999099);
					}
				}

				// Caching happens only after the whole body has decoded, so other callers never
				// see a half-filled definition.
				cache.putEntry(definition, id);
				return definition;
			}
		}
	}

	public static void flushCaches(int dummy) {
		ObjectDefinition.definitionCache.clear();
		ObjectDefinition.modelCache.clear();
	}

	/**
	 * Runs one start-up step per call, chosen by client.loadingStage multiplied by a constant.
	 * Steps that wait on data only refresh the status text and stamp and keep the stage, so the
	 * caller must keep calling until the branch that calls GameLoader.setState(10) is reached.
	 */
	static void advanceLoadingStage(int dummy) {
		if (client.loadingStage * 1523524053 == 0) {
			// Four planes of 104 by 104 tiles. The scene builder shares
			// CollisionData2.tileHeights, and each plane gets its own collision map of the same
			// size.
			Frame.drawable = new SceneBuilder(4, 104, 104, CollisionData2.tileHeights);
			for (int plane = 0; plane < 4; ++plane) {
				client.collisionMaps[plane] = new CollisionMap(104, 104);
			}

			Crc32Checksum.renderTarget = new RasterBuffer(512, 512);
			Crc32Checksum.statusText = StringTable.sceneCreated;
			Crc32Checksum.statusStamp = 1669447431;
			client.loadingStage = 356857284;
		} else {
			if (client.loadingStage * 1523524053 == 20) {
				// Nine values, one per step. The angle runs 143, 175, and so on up to 399, and the
				// multiplier angle*3+600 runs from 1029 to 1797. Each product with the sine table
				// entry is shifted right by 16.
				int[] zoomLevels = new int[9];

				for (int index = 0; index < 9; ++index) {
					int angle = 128 + index * 32 + 15;
					zoomLevels[index] = LightingData.sineTable[angle] * (angle * 3 + 600) >> 16;
				}

				SceneBuilder.initRegion(zoomLevels, 500, 800, 512, 334);
				Crc32Checksum.statusText = StringTable.regionPrepared;
				Crc32Checksum.statusStamp = -956072434;
				client.loadingStage = -1612197722;
			} else if (client.loadingStage * 1523524053 == 30) {
				// Opens archives 0 to 15 into the statics that later stages read. The boolean
				// flags differ: indexes 2 and 13 pass false second, and indexes 6 and 14 pass
				// false last.
				ConfigIndex.frameArchive = client.openArchive(0, false, true, true, 719007803);
				AudioArchive.baseArchive = client.openArchive(1, false, true, true, 719007803);
				ModelArchive.configArchive = client.openArchive(2, true, false, true, 719007803);
				ModelArchive.interfaceArchive = client.openArchive(3, false, true, true, 719007803);
				client.fontArchive = client.openArchive(4, false, true, true, 719007803);
				ChatMessage.CHAT_ICON = client.openArchive(5, true, true, true, 719007803);
				ArchiveLoader2.pendingRequest = client.openArchive(6, true, true, false, 719007803);
				SpriteArchive.modelArchive = client.openArchive(7, false, true, true, 719007803);
				InterfaceArchive.spriteArchive = client.openArchive(8, false, true, true, 719007803);
				MapArchive.textureArchive = client.openArchive(9, false, true, true, 719007803);
				ResourceArchive.binaryArchive = client.openArchive(10, false, true, true, 719007803);
				ObjectArchive.store = client.openArchive(11, false, true, true, 719007803);
				ArchiveStore.archive = client.openArchive(12, false, true, true, 719007803);
				KeyComparator.sharedCache = client.openArchive(13, true, false, true, 719007803);
				ArchiveGroup.groupArchive = client.openArchive(14, false, true, false, 719007803);
				client.soundArchive = client.openArchive(15, false, true, true, 719007803);
				Crc32Checksum.statusText = StringTable.archivesOpened;
				Crc32Checksum.statusStamp = -1912144868;
				client.loadingStage = 713714568;
			} else if (client.loadingStage * 1523524053 == 40) {
				// overall progress, each archive weighted by its share of the total
				int percent = 0;
				// The weights are 4, 4, 2, 2, 6, 4, 2, 60 and eight 2s, which sum to 100. Each
				// term truncates: an archive at 50% with weight 4 adds 2, and one at 49% with
				// weight 2 adds 0. The total reaches 100 when every archive reports 100.
				percent += ConfigIndex.frameArchive.getProgressPercent(403675217) * 4 / 100;
				percent += AudioArchive.baseArchive.getProgressPercent(403675217) * 4 / 100;
				percent += ModelArchive.configArchive.getProgressPercent(403675217) * 2 / 100;
				percent += ModelArchive.interfaceArchive.getProgressPercent(403675217) * 2 / 100;
				percent += client.fontArchive.getProgressPercent(403675217) * 6 / 100;
				percent += ChatMessage.CHAT_ICON.getProgressPercent(403675217) * 4 / 100;
				percent += ArchiveLoader2.pendingRequest.getProgressPercent(403675217) * 2 / 100;
				percent += SpriteArchive.modelArchive.getProgressPercent(403675217) * 60 / 100;
				percent += InterfaceArchive.spriteArchive.getProgressPercent(403675217) * 2 / 100;
				percent += MapArchive.textureArchive.getProgressPercent(403675217) * 2 / 100;
				percent += ResourceArchive.binaryArchive.getProgressPercent(403675217) * 2 / 100;
				percent += ObjectArchive.store.getProgressPercent(403675217) * 2 / 100;
				percent += ArchiveStore.archive.getProgressPercent(403675217) * 2 / 100;
				percent += KeyComparator.sharedCache.getProgressPercent(403675217) * 2 / 100;
				percent += ArchiveGroup.groupArchive.getProgressPercent(403675217) * 2 / 100;
				percent += client.soundArchive.getProgressPercent(403675217) * 2 / 100;
				if (percent != 100) {
					// At 0% the previous status text is kept and only the stamp changes.
					if (0 != percent) {
						Crc32Checksum.statusText = StringTable.checkingArchives + percent + "%";
					}

					Crc32Checksum.statusStamp = 1426749994;
				} else {
					Crc32Checksum.statusText = StringTable.archivesChecked;
					Crc32Checksum.statusStamp = 1426749994;
					client.loadingStage = -270812935;
				}
			} else if (45 == client.loadingStage * 1523524053) {
				// Config.stereo is true only when high detail is off. The stream opened with 0 and
				// 22050 outputs to the new MidiPlayer, and the one opened with 1 and 2048 outputs
				// to a new StreamMixer. FlowControl receives the sound, group and font archives
				// along with the player.
				boolean lowDetail = !client.highDetail;
				Config.sampleRate = -1170216006;
				Config.stereo = lowDetail;
				Config.maxVolume = -955798922;
				MidiPlayer midiPlayer = new MidiPlayer();
				midiPlayer.releaseKeyedNote(9, 128, (byte) 47);
				MathUtil.modelLoader = client.openStream(ConnectionHub.loader, HuffmanCodec.canvas, 0, 22050, (byte) 0);
				MathUtil.modelLoader.setOutput(midiPlayer, (byte) 0);
				ResourceArchive soundArchive = client.soundArchive;
				ResourceArchive groupArchive = ArchiveGroup.groupArchive;
				ResourceArchive fontArchive = client.fontArchive;
				FlowControl.soundArchive = soundArchive;
				FlowControl.groupArchive = groupArchive;
				FlowControl.fontArchive = fontArchive;
				FlowControl.handler = midiPlayer;
				ResourceArchive.secondaryAudio = client.openStream(ConnectionHub.loader, HuffmanCodec.canvas, 1, 2048, (byte) 0);
				MouseRecorder.soundMixer = new StreamMixer();
				ResourceArchive.secondaryAudio.setOutput(MouseRecorder.soundMixer, (byte) 0);
				// Built from 22050 and the rate derived from Config.sampleRate, so the assignment
				// to sampleRate above must come first.
				Base37Codec.pool = new Resampler(22050, Config.sampleRate * -46901051);
				Crc32Checksum.statusText = StringTable.audioStarted;
				Crc32Checksum.statusStamp = -1198769871;
				client.loadingStage = -1255340438;
			} else if (client.loadingStage * 1523524053 == 50) {
				// only fonts that were already present count, so completion shows on the next pass
				int loaded = 0;
				if (null == ArchiveDecoder.plainFont11) {
					ArchiveDecoder.plainFont11 = ArchiveLoader2.loadModelByName(InterfaceArchive.spriteArchive, KeyComparator.sharedCache, "p11_full", "", 12295440);
				} else {
					++loaded;
				}

				if (null == ObjectArchive.plainFont12) {
					ObjectArchive.plainFont12 = ArchiveLoader2.loadModelByName(InterfaceArchive.spriteArchive, KeyComparator.sharedCache, "p12_full", "", -1090536767);
				} else {
					++loaded;
				}

				if (GameLoader.boldFont12 == null) {
					GameLoader.boldFont12 = ArchiveLoader2.loadModelByName(InterfaceArchive.spriteArchive, KeyComparator.sharedCache, "b12_full", "", -407545207);
				} else {
					++loaded;
				}

				// loaded*100/3 truncates, so one or two fonts present shows 33 or 66 percent.
				if (loaded < 3) {
					Crc32Checksum.statusText = StringTable.loadingFonts + loaded * 100 / 3 + "%";
					Crc32Checksum.statusStamp = 470677560;
				} else {
					ObjectArchive.archive = new WorldComparator(true);
					Crc32Checksum.statusText = StringTable.fontsLoaded;
					Crc32Checksum.statusStamp = 470677560;
					client.loadingStage = 1070571852;
				}
			} else if (60 == client.loadingStage * 1523524053) {
				ResourceArchive binaryArchive = ResourceArchive.binaryArchive;
				ResourceArchive spriteArchive = InterfaceArchive.spriteArchive;
				// Only the eight assets tested with if statements count toward the total of 8.
				// With 5 of them present, the status reads 62%.
				int loaded = 0;
				if (binaryArchive.hasFileByNames("title.jpg", "", (byte) 14)) {
					++loaded;
				}

				if (spriteArchive.hasFileByNames("logo", "", (byte) 115)) {
					++loaded;
				}

				if (spriteArchive.hasFileByNames("titlebox", "", (byte) 30)) {
					++loaded;
				}

				if (spriteArchive.hasFileByNames("titlebutton", "", (byte) 36)) {
					++loaded;
				}

				if (spriteArchive.hasFileByNames("runes", "", (byte) 65)) {
					++loaded;
				}

				if (spriteArchive.hasFileByNames("title_mute", "", (byte) 83)) {
					++loaded;
				}

				if (spriteArchive.hasGroupNamed("options_radio_buttons,0", (byte) -112)) {
					++loaded;
				}

				if (spriteArchive.hasGroupNamed("options_radio_buttons,2", (byte) -1)) {
					++loaded;
				}

				// These five lookups run on every pass but never add to loaded, so they cannot
				// hold this stage back.
				spriteArchive.hasFileByNames("sl_back", "", (byte) 25);
				spriteArchive.hasFileByNames("sl_flags", "", (byte) 31);
				spriteArchive.hasFileByNames("sl_arrows", "", (byte) 99);
				spriteArchive.hasFileByNames("sl_stars", "", (byte) 81);
				spriteArchive.hasFileByNames("sl_button", "", (byte) 97);
				int ready = loaded;
				int total = 8;
				if (ready < total) {
					Crc32Checksum.statusText = StringTable.loadingTitle + ready * 100 / total + "%";
					Crc32Checksum.statusStamp = -485394874;
				} else {
					Crc32Checksum.statusText = StringTable.titleLoaded;
					Crc32Checksum.statusStamp = -485394874;
					GameLoader.setState(5, 2141747307);
					client.loadingStage = -898483154;
				}
			} else {
				if (client.loadingStage * 1523524053 == 70) {
					// Waits until every group of the config archive is ready. It then hands that
					// archive, often paired with the model archive, to each subsystem below in
					// this order, all on the one passing call.
					if (!ModelArchive.configArchive.isAllGroupsReady((byte) -119)) {
						Crc32Checksum.statusText = StringTable.loadingConfig + ModelArchive.configArchive.getCompletion((byte) 117) + "%";
						Crc32Checksum.statusStamp = -1441467308;
					} else {
						ColorSettings.archive = ModelArchive.configArchive;
						WidgetHelper.setStreamProvider(ModelArchive.configArchive, (byte) -22);
						ModelDefinition.init(ModelArchive.configArchive, SpriteArchive.modelArchive);
						ResourceArchive configArchive = ModelArchive.configArchive;
						ResourceArchive modelArchive = SpriteArchive.modelArchive;
						boolean highDetail = client.highDetail;
						GameLoader.archive = configArchive;
						ArchiveCursor.source = modelArchive;
						RenderOptions.enabled = highDetail;

						configArchive = ModelArchive.configArchive;
						modelArchive = SpriteArchive.modelArchive;
						LocationDefinition.configArchive = configArchive;
						LocationDefinition.modelArchive = modelArchive;
						ByteReader.initStatics(ModelArchive.configArchive, SpriteArchive.modelArchive, client.initOption, ArchiveDecoder.plainFont11, (byte) 15);
						SceneUpdater.setStreamProviders(ModelArchive.configArchive, ConfigIndex.frameArchive, AudioArchive.baseArchive, 779588927);
						ClientLogic.setCameraTargets(ModelArchive.configArchive, SpriteArchive.modelArchive, -2142837775);
						ConfigDefinition2.archive = ModelArchive.configArchive;
						CameraState.fileStore = ModelArchive.configArchive;
						// Stores the file count of group 16, multiplied by a constant.
						CameraState.fileCount = CameraState.fileStore.getFileCount(16, -2000877536) * 1572075539;
						CacheRegistry.register(ModelArchive.interfaceArchive, SpriteArchive.modelArchive, InterfaceArchive.spriteArchive, KeyComparator.sharedCache, 471759137);
						SceneState.archive = ModelArchive.configArchive;
						FrameThrottle.setRenderTarget(ModelArchive.configArchive, -397400647);
						Crc32Checksum.statusText = StringTable.configLoaded;
						Crc32Checksum.statusStamp = -1441467308;
						client.loadingStage = 1427429136;
					}
				} else if (client.loadingStage * 1523524053 == 80) {
					// Thirteen sprite sets, counted the same way as the fonts: a set loaded on
					// this call counts only on the next one. The status shows loaded*100/13, so 7
					// ready gives 53%.
					int loaded = 0;
					if (null == SpriteRegistry.compass) {
						SpriteRegistry.compass = MovingEntity.loadModelByName(InterfaceArchive.spriteArchive, "compass", "", (byte) 20);
					} else {
						++loaded;
					}

					if (null == ZoneBuffer.mapEdge) {
						ZoneBuffer.mapEdge = TextUtil.findArchiveEntry(InterfaceArchive.spriteArchive, "mapedge", "", (byte) 53);
					} else {
						++loaded;
					}

					if (null == SortedEntryList.buffers) {
						SortedEntryList.buffers = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "mapscene", "", -771714776);
					} else {
						++loaded;
					}

					if (null == ModelList.mapFunctions) {
						ModelList.mapFunctions = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "mapfunction", "", 358200890);
					} else {
						++loaded;
					}

					if (null == ColorSettings.hitMarks) {
						ColorSettings.hitMarks = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "hitmarks", "", -212183310);
					} else {
						++loaded;
					}

					if (null == BitReverser.headIconsPk) {
						BitReverser.headIconsPk = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "headicons_pk", "", -1520699196);
					} else {
						++loaded;
					}

					if (null == HeadIconSet.prayerIcons) {
						HeadIconSet.prayerIcons = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "headicons_prayer", "", -411107888);
					} else {
						++loaded;
					}

					if (null == ClientLogic.hintHeadIcons) {
						ClientLogic.hintHeadIcons = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "headicons_hint", "", -238262346);
					} else {
						++loaded;
					}

					if (ArchiveLoader.groups == null) {
						ArchiveLoader.groups = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "mapmarker", "", -1058676453);
					} else {
						++loaded;
					}

					if (null == client.cross) {
						client.cross = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "cross", "", -1880124676);
					} else {
						++loaded;
					}

					if (ArchiveLoader2.mapDots == null) {
						ArchiveLoader2.mapDots = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "mapdots", "", 994758377);
					} else {
						++loaded;
					}

					if (null == ScrollbarSprite.sprites) {
						ScrollbarSprite.sprites = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "scrollbar", "", -1221833667);
					} else {
						++loaded;
					}

					if (null == TextUtils.table) {
						TextUtils.table = HttpDateFormat.loadModelsByName(InterfaceArchive.spriteArchive, "mod_icons", "", -1885082922);
					} else {
						++loaded;
					}

					if (loaded < 13) {
						Crc32Checksum.statusText = StringTable.loadingSprites + loaded * 100 / 13 + "%";
						Crc32Checksum.statusStamp = 1897427554;
					} else {
						ModelSource.icons = TextUtils.table;
						ZoneBuffer.mapEdge.repackPixels();
						// x, y and z each lie in -10..10 and offsetAll in -20..20, so each value
						// passed to adjustPalette lies between -30 and 30. The same shift goes to
						// every map function sprite and to the first mapscene buffer.
						int offsetX = (int)(Math.random() * 21.0D) - 10;
						int offsetY = (int)(Math.random() * 21.0D) - 10;
						int offsetZ = (int)(Math.random() * 21.0D) - 10;
						int offsetAll = (int)(Math.random() * 41.0D) - 20;

						for (int index = 0; index < ModelList.mapFunctions.length; ++index) {
							ModelList.mapFunctions[index].adjustPalette(offsetAll + offsetX, offsetY + offsetAll, offsetAll + offsetZ);
						}

						SortedEntryList.buffers[0].adjustPalette(offsetAll + offsetX, offsetAll + offsetY, offsetZ + offsetAll);
						Crc32Checksum.statusText = StringTable.spritesLoaded;
						Crc32Checksum.statusStamp = 1897427554;
						client.loadingStage = -541625870;
					}
				} else if (90 == client.loadingStage * 1523524053) {
					if (!MapArchive.textureArchive.isAllGroupsReady((byte) -41)) {
						Crc32Checksum.statusText = StringTable.loadingTextures + MapArchive.textureArchive.getCompletion((byte) 105) + "%";
						Crc32Checksum.statusStamp = -14717314;
					} else {
						// The controller gets 64 in high detail and 128 otherwise, along with 20
						// and 0.8; the same 0.8 is then passed to setZoom.
						LightingData.setCamera(new CameraController(MapArchive.textureArchive, InterfaceArchive.spriteArchive, 20, 0.8D, client.highDetail ? 64 : 128));
						LightingData.setZoom(0.8D);
						Crc32Checksum.statusText = StringTable.texturesLoaded;
						Crc32Checksum.statusStamp = -14717314;
						client.loadingStage = -184768586;
					}
				} else if (client.loadingStage * 1523524053 == 110) {
					FileLoader.renderer = new MouseRecorder();
					ConnectionHub.loader.requestThreadDaemon(FileLoader.renderer, 10, (byte) 7);
					Crc32Checksum.statusText = StringTable.taskStarted;
					Crc32Checksum.statusStamp = -2115133206;
					client.loadingStage = 2141143704;
				} else if (client.loadingStage * 1523524053 == 120) {
					// Shows a fixed 0% until the huffman file is present, then builds the
					// HuffmanCodec from it in a single step.
					if (!ResourceArchive.binaryArchive.hasFileByNames("huffman", "", (byte) 8)) {
						Crc32Checksum.statusText = StringTable.loadingHuffman + 0 + "%";
						Crc32Checksum.statusStamp = 1129626144;
					} else {
						SettingsConstants.cache = new HuffmanCodec(ResourceArchive.binaryArchive.getFileByNames("huffman", "", (byte) 0));
						Crc32Checksum.statusText = StringTable.huffmanLoaded;
						Crc32Checksum.statusStamp = 1129626144;
						client.loadingStage = 172088698;
					}
				} else if (130 == client.loadingStage * 1523524053) {
					// Three archives share one progress figure. Interfaces scale to 0..80 through
					// completion*4/5, the store adds completion/6 on top of 80, and the shared
					// cache adds completion/20 on top of 96. For example, the store at 60% shows
					// 90%.
					if (!ModelArchive.interfaceArchive.isAllGroupsReady((byte) -120)) {
						Crc32Checksum.statusText = StringTable.loadingInterfaces + ModelArchive.interfaceArchive.getCompletion((byte) 88) * 4 / 5 + "%";
						Crc32Checksum.statusStamp = -970789748;
					} else if (!ArchiveStore.archive.isAllGroupsReady((byte) -57)) {
						Crc32Checksum.statusText = StringTable.loadingInterfaces + (ArchiveStore.archive.getCompletion((byte) 79) / 6 + 80) + "%";
						Crc32Checksum.statusStamp = -970789748;
					} else if (!KeyComparator.sharedCache.isAllGroupsReady((byte) -90)) {
						Crc32Checksum.statusText = StringTable.loadingInterfaces + (KeyComparator.sharedCache.getCompletion((byte) 34) / 20 + 96) + "%";
						Crc32Checksum.statusStamp = -970789748;
					} else {
						Crc32Checksum.statusText = StringTable.interfacesLoaded;
						Crc32Checksum.statusStamp = -970789748;
						client.loadingStage = -1796966308;
					}
				} else if (140 == client.loadingStage * 1523524053) {
					// This branch sets game state 10 but keeps the stage, so each later call
					// repeats the same setState.
					GameLoader.setState(10, 2064596002);
				}
			}
		}
	}

	/**
	 * When a request is pending, looks up the child widget for WorldState.worldId and
	 * client.pendingId; only a widget with a payload is wrapped in a MapArchive and registered.
	 * The flag is cleared and ModelArchive.finish runs even when the lookup returned null.
	 */
	static void flushPendingQueue(short dummy) {
		if (client.pending) {
			ObjectDefinition2 definition = ConnectionHub.getChildWidget(WorldState.worldId * -464823961, client.pendingId * -1911127929, (short) -18366);
			if (definition != null && definition.payload != null) {
				MapArchive entry = new MapArchive();
				entry.target = definition;
				entry.slots = definition.payload;
				ObjectDefinition2.registerMap(entry, -337683086);
			}

			client.pending = false;
			ModelArchive.finish(definition, -1784656969);
		}

	}

	/**
	 * Zeroes the 8 by 8 block of CollisionData2.tileHeights at (x, y) on the plane, then refills
	 * its first column and first row from the neighbours just outside it; x+7 and y+7 must be
	 * inside the array. With x=8 and y=16, column 7 rows 17..23 fill column 8, and row 15 columns
	 * 9..15 fill row 16.
	 */
	static final void smoothTileFlags(int plane, int x, int y, int dummy) {
		int offset;
		for (offset = 0; offset < 8; ++offset) {
			for (int inner = 0; inner < 8; ++inner) {
				CollisionData2.tileHeights[plane][x + offset][y + inner] = 0;
			}
		}

		if (x > 0) {
			for (offset = 1; offset < 8; ++offset) {
				CollisionData2.tileHeights[plane][x][y + offset] = CollisionData2.tileHeights[plane][x - 1][y + offset];
			}
		}

		if (y > 0) {
			for (offset = 1; offset < 8; ++offset) {
				CollisionData2.tileHeights[plane][x + offset][y] = CollisionData2.tileHeights[plane][x + offset][y - 1];
			}
		}

		// The corner cell takes the first non-zero value from x-1, then y-1, then the diagonal. If
		// all are zero, or lie past the map edge, it stays 0.
		if (x > 0 && CollisionData2.tileHeights[plane][x - 1][y] != 0) {
			CollisionData2.tileHeights[plane][x][y] = CollisionData2.tileHeights[plane][x - 1][y];
		} else if (y > 0 && 0 != CollisionData2.tileHeights[plane][x][y - 1]) {
			CollisionData2.tileHeights[plane][x][y] = CollisionData2.tileHeights[plane][x][y - 1];
		} else if (x > 0 && y > 0 && CollisionData2.tileHeights[plane][x - 1][y - 1] != 0) {
			CollisionData2.tileHeights[plane][x][y] = CollisionData2.tileHeights[plane][x - 1][y - 1];
		}

	}

	/**
	 * Tries the hardware surface first. Any Throwable from creating it or setting it up falls back
	 * to SoftwareRenderer, whose own setup has no guard, so a failure there reaches the caller.
	 */
	public static Surface createGraphicsBackend(int width, int height, Component component, byte dummy) {
		try {
			Surface surface = new HardwareSurface();
			surface.setup(width, height, component, (byte) 13);
			return surface;
		} catch (Throwable error) {
			Surface fallback = new SoftwareRenderer();
			fallback.setup(width, height, component, (byte) 3);
			return fallback;
		}
	}

	/**
	 * Same lookup and decoding as getDefinition, and the same cache, so a definition loaded
	 * through either method is returned by both.
	 */
	static SequenceDefinition loadDefinition(int id) {
		SequenceDefinition definition = (SequenceDefinition)cache.getEntry(id);
		if (definition != null) {
			return definition;
		} else {
			byte[] data = ArchiveStore.archive.getFile(id, 0, (byte) -36);
			if (null == data) {
				return null;
			} else {
				definition = new SequenceDefinition();
				ByteReader reader = new ByteReader(data);
				// the last 12 bytes hold the entry count and the four header values
				reader.position = (reader.data.length - 12) * 1303963473;
				int length = reader.readInt(-1296701059);
				definition.originX = reader.readUnsignedShort(-2145757475) * 1801124909;
				definition.originY = reader.readUnsignedShort(-2105800576) * 995599977;
				definition.baseZ = reader.readUnsignedShort(-2040380395) * 1944843387;
				definition.planeCount = reader.readUnsignedShort(-1974201068) * 1998161553;
				reader.position = 0;
				definition.debugName = reader.readNullableString(2080867930);
				definition.opcodes = new int[length];
				definition.operands = new int[length];
				definition.strings = new String[length];

				int opcode;
				for (int index = 0; reader.position * 1736753585 < reader.data.length - 12; definition.opcodes[index++] = opcode) {
					opcode = reader.readUnsignedShort(-2044631277);
					if (3 == opcode) {
						definition.strings[index] = reader.readString(2110938479);
					} else if (opcode < 100 && opcode != 21 && opcode != 38 && opcode != 39) {
						definition.operands[index] = reader.readInt(-796025106);
					} else {
						definition.operands[index] = reader.readSmart(-1786788810);
					}
				}

				cache.putEntry(definition, id);
				return definition;
			}
		}
	}

	static {
		cache = new LruCache(128);
	}
}
