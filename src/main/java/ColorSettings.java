/*
 * Decodes a color definition from an opcode stream and converts its RGB values into hue,
 * saturation and lightness; the class also carries static helpers for date text, cached config
 * lookup, placing a map object into the scene and collision data, and tile noise. A readAll* loop
 * hands each opcode to decodeOpcode until a zero byte, which fills baseColor, secondaryColor,
 * animate and targetColor. A stepColor* call must come after decoding: it converts the optional
 * target color into the *Target fields, then the base color into hue, saturation and lightness.
 * Every setFromRgb call overwrites those three shared fields.
 */
import java.util.Date;

public class ColorSettings extends DualNode {

	static ChatBox overlay = new ChatBox();


	/**
	 * Holds the result of the most recent setFromRgb call, stored scaled by a constant like the
	 * other int fields here; saturation and lightness share this rule.
	 */
	public int hue;
	/**
	 * Set by opcode 1 and converted last in every stepColor* method, so hue, saturation and
	 * lightness end up describing this color.
	 */
	public int baseColor = 0;
	public int secondaryColor = 564096023;
	public boolean animate = true;
	/**
	 * Set by opcode 7; stepColor* converts it only when its scaled form is not -1.
	 */
	public int targetColor = -411774367;
	/**
	 * Filled only by stepColor*, and only when a target color is present; otherwise these three
	 * fields keep their earlier values.
	 */
	public int hueTarget;
	public int saturationTarget;
	public int lightnessTarget;
	public int saturation;
	public int lightness;
	public static ResourceArchive archive;
	static RasterBuffer[] buffers;
	static SpritePixels[] hitMarks;
	/**
	 * Shared by every instance, holds up to 64 entries, and is emptied by clearCache.
	 */
	public static LruCache cache = new LruCache(64);
	static final int ANIM_DELAY = 18;

	static final int ANIM_STEP = 86;

	public static final int ANIM_LIMIT = 57;

	static int counter;

	/**
	 * Reads one opcode byte at a time and dispatches it until an opcode of 0; the readAll*
	 * variants below all loop the same way.
	 */
	public void readAllB(ByteReader buffer, int dummy, int dummy2) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-106992565);
			// a zero opcode ends the definition
			if (opcode == 0) {
				return;
			}

			this.decodeOpcode(buffer, opcode, dummy, (short) -1841);
		}
	}

	/**
	 * Same loop as readAllB: opcodes are consumed until a zero byte, each decoded by decodeOpcode.
	 */
	public void readAllC(ByteReader buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1469659873);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcode(buffer, opcode, dummy, (short) -6954);
		}
	}

	/**
	 * Same opcode loop; the buffer is left positioned just past the terminating zero.
	 */
	public void readAll(ByteReader buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-483120725);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcode(buffer, opcode, dummy, (short) -23679);
		}
	}

	/**
	 * Same opcode loop as the other readAll* methods.
	 */
	public void readAllD(ByteReader buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-1424367012);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcode(buffer, opcode, dummy, (short) 1637);
		}
	}

	/**
	 * Same opcode loop as the other readAll* methods.
	 */
	public void readAllE(ByteReader buffer, int dummy) {
		while (true) {
			int opcode = buffer.readUnsignedByte(-987762116);
			if (opcode == 0) {
				return;
			}

			this.decodeOpcode(buffer, opcode, dummy, (short) -16160);
		}
	}

	/**
	 * Maps opcode 1 to baseColor, 2 to secondaryColor, 5 to turning animate off and 7 to
	 * targetColor. Other opcodes change nothing and consume no extra bytes, so the caller's loop
	 * reads the next byte as an opcode.
	 */
	void decodeOpcode(ByteReader buffer, int opcode, int dummy, short dummy2) {
		if (1 == opcode) {
			// Values are stored multiplied by a constant and each reader multiplies by another
			// constant before use, so a change to either constant has to be made on both sides.
			this.baseColor = buffer.readMedium(1298308226) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-1582266316) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1961875393) * 411774367;
		}

	}

	/**
	 * Applies the same opcode-to-field mapping as decodeOpcode; readFieldB through readFieldE
	 * below match it too.
	 */
	void readFieldA(ByteReader buffer, int opcode, int dummy) {
		if (1 == opcode) {
			this.baseColor = buffer.readMedium(1852695815) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-207725584) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1706432385) * 411774367;
		}

	}

	void readFieldB(ByteReader buffer, int opcode, int dummy) {
		if (1 == opcode) {
			this.baseColor = buffer.readMedium(601531062) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-100443654) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1178399265) * 411774367;
		}

	}

	void readFieldC(ByteReader buffer, int opcode, int dummy) {
		if (1 == opcode) {
			this.baseColor = buffer.readMedium(1021998149) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-43150828) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1728868004) * 411774367;
		}

	}

	void readFieldD(ByteReader buffer, int opcode, int dummy) {
		if (1 == opcode) {
			this.baseColor = buffer.readMedium(764567551) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-2038842309) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1464341636) * 411774367;
		}

	}

	void readFieldE(ByteReader buffer, int opcode, int dummy) {
		if (1 == opcode) {
			this.baseColor = buffer.readMedium(741401011) * 504551645;
		} else if (2 == opcode) {
			this.secondaryColor = buffer.readUnsignedByte(-280602016) * -564096023;
		} else if (opcode == 5) {
			this.animate = false;
		} else if (opcode == 7) {
			this.targetColor = buffer.readMedium(1341526032) * 411774367;
		}

	}

	/**
	 * The target color goes first because setFromRgb overwrites hue, saturation and lightness; its
	 * results are copied into the *Target fields before the base color overwrites them.
	 */
	public void stepColorA() {
		if (-978801057 * this.targetColor != -1) {
			this.setFromRgb(this.targetColor * -978801057, (byte) 72);
			this.hueTarget = this.hue * 1008037405;
			this.saturationTarget = 80170949 * this.saturation;
			this.lightnessTarget = -951588533 * this.lightness;
		}

		// Runs whether or not a target exists, so after this call hue, saturation and lightness
		// always describe baseColor.
		this.setFromRgb(this.baseColor * -1819361419, (byte) 118);
	}

	public void stepColorB() {
		if (-978801057 * this.targetColor != -1) {
			this.setFromRgb(this.targetColor * -978801057, (byte) 99);
			this.hueTarget = 1008037405 * this.hue;
			this.saturationTarget = this.saturation * 80170949;
			this.lightnessTarget = this.lightness * -951588533;
		}

		this.setFromRgb(this.baseColor * -1819361419, (byte) 74);
	}

	public void stepColorC() {
		if (-978801057 * this.targetColor != -1) {
			this.setFromRgb(this.targetColor * -978801057, (byte) 7);
			this.hueTarget = 1008037405 * this.hue;
			this.saturationTarget = 80170949 * this.saturation;
			this.lightnessTarget = -951588533 * this.lightness;
		}

		this.setFromRgb(this.baseColor * -1819361419, (byte) 41);
	}

	public void stepColorD() {
		if (-978801057 * this.targetColor != -1) {
			this.setFromRgb(this.targetColor * -978801057, (byte) 113);
			this.hueTarget = 1008037405 * this.hue;
			this.saturationTarget = this.saturation * 80170949;
			this.lightnessTarget = this.lightness * -951588533;
		}

		this.setFromRgb(this.baseColor * -1819361419, (byte) 55);
	}

	/**
	 * Same two-step conversion as stepColorA: target into the *Target fields if present, then the
	 * base color into the live fields.
	 */
	public void stepColorE(int dummy) {
		if (-978801057 * this.targetColor != -1) {
			this.setFromRgb(this.targetColor * -978801057, (byte) 100);
			this.hueTarget = 1008037405 * this.hue;
			this.saturationTarget = this.saturation * 80170949;
			this.lightnessTarget = this.lightness * -951588533;
		}

		this.setFromRgb(this.baseColor * -1819361419, (byte) 61);
	}

	/**
	 * Builds a GMT timestamp string by setting the shared calendar's time, then reading its fields
	 * back, so the fields always reflect this call's time.
	 */
	public static String formatDate(long time) {
		HttpDateFormat.gmtCalendar.setTime(new Date(time));
		// Calendar constants: 7 is DAY_OF_WEEK (1 based), 5 DAY_OF_MONTH, 2 MONTH (0 based), 1
		// YEAR, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND.
		int dayOfWeek = HttpDateFormat.gmtCalendar.get(7);
		int day = HttpDateFormat.gmtCalendar.get(5);
		int month = HttpDateFormat.gmtCalendar.get(2);
		int year = HttpDateFormat.gmtCalendar.get(1);
		int hour = HttpDateFormat.gmtCalendar.get(11);
		int minute = HttpDateFormat.gmtCalendar.get(12);
		int second = HttpDateFormat.gmtCalendar.get(13);
		// Two-digit fields come from tens and units digits, so day 5 prints "0" then "5"; the year
		// is not padded. DAY_NAMES takes dayOfWeek - 1 because Calendar numbers days from 1.
		return HttpDateFormat.DAY_NAMES[dayOfWeek - 1] + ", " + day / 10 + day % 10 + "-" + HttpDateFormat.MONTH_NAMES[0][month] + "-" + year + " " + hour / 10
				+ hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
	}

	/**
	 * Returns the cached definition for id, or decodes and caches a new one on a miss.
	 */
	public static ConfigDefinition getDefinition(int id, int dummy) {
		ConfigDefinition definition = (ConfigDefinition) ConfigDefinition.smallCache.getEntry(id);
		if (definition == null) {
			// Fetches file id of group 12; a null result still yields a default definition, which
			// is cached so later lookups of the same id skip the archive.
			byte[] data = ConfigDefinition.configArchive.getFile(12, id, (byte) -19);
			ConfigDefinition created = new ConfigDefinition();
			if (data != null) {
				created.readLoop(new ByteReader(data), (byte) -20);
			}
			// Runs on both decoded and empty definitions before caching, so every cached entry has
			// been through it.
			created.resolveSentinels(-1874858378);
			ConfigDefinition.smallCache.putEntry(created, id);
			return created;
		}
		return definition;
	}

	/**
	 * Converts a packed 0xRRGGBB value into hue, saturation and lightness on a 0 to 256 scale and
	 * stores them in the shared fields.
	 */
	void setFromRgb(int rgb, byte dummy) {
		// Channels are divided by 256, not 255, so a full channel of 255 becomes 0.99609375 rather
		// than 1.
		double red = (double)(rgb >> 16 & 255) / 256.0D;
		double green = (double)(rgb >> 8 & 255) / 256.0D;
		double blue = (double)(rgb & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double hueValue = 0.0D;
		double saturationValue = 0.0D;
		// Lightness is the midpoint of the smallest and largest channel.
		double lightnessValue = (min + max) / 2.0D;
		// Grey input skips this block: 0x808080 gives min = max = 0.5, so hue and saturation stay
		// 0 and lightness becomes 128.
		if (min != max) {
			if (lightnessValue < 0.5D) {
				saturationValue = (max - min) / (max + min);
			}

			if (lightnessValue >= 0.5D) {
				saturationValue = (max - min) / (2.0D - max - min);
			}

			// Hue is measured in sixths of the color wheel: red-dominant colors land near 0, green
			// near 2, blue near 4. A red-dominant color with blue above green gives a negative
			// value, and only saturation and lightness are range-checked afterwards.
			if (max == red) {
				hueValue = (green - blue) / (max - min);
			} else if (max == green) {
				hueValue = (blue - red) / (max - min) + 2.0D;
			} else if (max == blue) {
				hueValue = 4.0D + (red - green) / (max - min);
			}
		}

		// Divides the hue by 6 so one full turn spans 0 to 1 before scaling by 256.
		hueValue /= 6.0D;
		this.hue = (int)(256.0D * hueValue) * 1149821763;
		this.saturation = (int)(saturationValue * 256.0D) * -1869113727;
		this.lightness = (int)(256.0D * lightnessValue) * -1901275357;
		// Pure red 0xFF0000 gives saturation (0.996 - 0) / (0.996 + 0) = 1.0, scaled to 256, which
		// takes the upper branch; its lightness is 0.498 * 256 = 127.
		if (this.saturation * 1145219457 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 1145219457 > 255) {
			this.saturation = 117369471;
		}

		if (this.lightness * -1337519989 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1337519989 > 255) {
			this.lightness = 506088413;
		}

	}

	/**
	 * Repeats setFromRgb's conversion exactly, including the 256 divisor and the range checks.
	 */
	void setFromRgbB(int rgb) {
		double red = (double)(rgb >> 16 & 255) / 256.0D;
		double green = (double)(rgb >> 8 & 255) / 256.0D;
		double blue = (double)(rgb & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double hueValue = 0.0D;
		double saturationValue = 0.0D;
		double lightnessValue = (min + max) / 2.0D;
		if (min != max) {
			if (lightnessValue < 0.5D) {
				saturationValue = (max - min) / (max + min);
			}

			if (lightnessValue >= 0.5D) {
				saturationValue = (max - min) / (2.0D - max - min);
			}

			if (max == red) {
				hueValue = (green - blue) / (max - min);
			} else if (max == green) {
				hueValue = (blue - red) / (max - min) + 2.0D;
			} else if (max == blue) {
				hueValue = 4.0D + (red - green) / (max - min);
			}
		}

		hueValue /= 6.0D;
		this.hue = (int)(256.0D * hueValue) * 1149821763;
		this.saturation = (int)(saturationValue * 256.0D) * -1869113727;
		this.lightness = (int)(256.0D * lightnessValue) * -1901275357;
		if (this.saturation * 1145219457 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 1145219457 > 255) {
			this.saturation = 117369471;
		}

		if (this.lightness * -1337519989 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1337519989 > 255) {
			this.lightness = 506088413;
		}

	}

	/**
	 * Repeats setFromRgb's conversion exactly.
	 */
	void setFromRgbC(int rgb) {
		double red = (double)(rgb >> 16 & 255) / 256.0D;
		double green = (double)(rgb >> 8 & 255) / 256.0D;
		double blue = (double)(rgb & 255) / 256.0D;
		double min = red;
		if (green < red) {
			min = green;
		}

		if (blue < min) {
			min = blue;
		}

		double max = red;
		if (green > red) {
			max = green;
		}

		if (blue > max) {
			max = blue;
		}

		double hueValue = 0.0D;
		double saturationValue = 0.0D;
		double lightnessValue = (min + max) / 2.0D;
		if (min != max) {
			if (lightnessValue < 0.5D) {
				saturationValue = (max - min) / (max + min);
			}

			if (lightnessValue >= 0.5D) {
				saturationValue = (max - min) / (2.0D - max - min);
			}

			if (max == red) {
				hueValue = (green - blue) / (max - min);
			} else if (max == green) {
				hueValue = (blue - red) / (max - min) + 2.0D;
			} else if (max == blue) {
				hueValue = 4.0D + (red - green) / (max - min);
			}
		}

		hueValue /= 6.0D;
		this.hue = (int)(256.0D * hueValue) * 1149821763;
		this.saturation = (int)(saturationValue * 256.0D) * -1869113727;
		this.lightness = (int)(256.0D * lightnessValue) * -1901275357;
		if (this.saturation * 1145219457 < 0) {
			this.saturation = 0;
		} else if (this.saturation * 1145219457 > 255) {
			this.saturation = 117369471;
		}

		if (this.lightness * -1337519989 < 0) {
			this.lightness = 0;
		} else if (this.lightness * -1337519989 > 255) {
			this.lightness = 506088413;
		}

	}

	/**
	 * Drops every entry from the shared cache used by all instances.
	 */
	public static void clearCache() {
		cache.clear();
	}

	/**
	 * Adds one map object to the scene at tile (x, y) on level, choosing scene calls, shadow
	 * marks, occlusion bits and collision flags by shape and rotation. collisionMap may be null,
	 * and then no collision flags are written.
	 */
	static final void placeLocation(int level, int x, int y, int id, int rotation, int shape, SceneBuilder sceneBuilder, CollisionMap collisionMap, byte dummy) {
		// Outside low-memory mode every object is placed; in low memory a tile needs bit 2 in the
		// level 0 flags, or bit 16 clear on its own level together with an effective plane equal
		// to the client's plane.
		if(!client.lowMemory || (CollisionData2.tileFlags[0][x][y] & 2) != 0 || (CollisionData2.tileFlags[level][x][y] & 16) == 0 && Collision.getEffectivePlane(level, x, y, 2118134242) == client.plane * 1286856103) {
			// Tracks the lowest level that received an object.
			if(level < CollisionData2.minPlane * 2066106645) {
				CollisionData2.minPlane = level * -1445478851;
			}

			LocDefinition definition = ArchiveCursor.getLocDefinition(id, (byte) -40);
			int width;
			int length;

			// Rotations 1 and 3 turn the object a quarter turn, so its x and y sizes swap.
			if(1 != rotation && rotation != 3) {
				width = definition.sizeX * 1832905927;
				length = definition.sizeY * 1221908201;
			} else {
				width = definition.sizeY * 1221908201;
				length = definition.sizeX * 1832905927;
			}

			int minX;
			int maxX;
			// Picks the tiles around the footprint's center for the height sample: width 3 at x 10
			// gives minX 11 and maxX 12, width 2 gives 11 and 11. A footprint running past tile
			// 104 samples x and x + 1 instead.
			if(width + x <= 104) {
				minX = x + (width >> 1);
				maxX = x + (width + 1 >> 1);
			} else {
				minX = x;
				maxX = x + 1;
			}

			int minY;
			int maxY;
			if(length + y <= 104) {
				minY = y + (length >> 1);
				maxY = y + (length + 1 >> 1);
			} else {
				minY = y;
				maxY = y + 1;
			}

			int[][] heightMap = CollisionData2.tileHeights[level];
			// Averages the four corner heights; the >> 2 divides the sum by 4.
			int plateHeight = heightMap[maxX][maxY] + heightMap[maxX][minY] + heightMap[minX][minY] + heightMap[minX][maxY] >> 2;
			// Positions are in units of 128 per tile, so this is the footprint's center: x 10 with
			// width 3 gives 1280 + 192 = 1472.
			int xpos = (x << 7) + (width << 6);
			int ypos = (y << 7) + (length << 6);
			// Packs x into bits 0 to 6, y into bits 7 to 13 and id from bit 14 up, plus bit 30; x
			// 5, y 3, id 100 gives 5 + 384 + 1638400 + 1073741824 = 1075380613. Coordinates must
			// stay below 128 to keep their fields apart.
			int hash = x + (y << 7) + (id << 14) + 1073741824;
			// the sign bit marks objects with an interact type of zero
			if (0 == definition.interactType * -1087968583) {
				hash += Integer.MIN_VALUE;
			}

			// Shape sits in the low six bits and rotation from bit 6; bit 8 is added when flagType
			// is 1.
			int flags = shape + (rotation << 6);
			if (1 == definition.flagType * 1493581111) {
				flags += 256;
			}

			// Registers an ambient sound before any model is built, so it is added even when a
			// floor decoration is skipped below in low memory.
			if (definition.hasAmbientSound((byte) 3)) {
				CacheRegistry.addObjectSound(level, x, y, definition, rotation, -206976648);
			}

			Widget model;
			// Shape 22 is placed as a floor decoration.
			if (shape == 22) {
				// In low memory a non-interactive floor decoration is dropped unless its clipType
				// is 1 or alwaysShown is set.
				if (client.lowMemory && 0 == definition.interactType * -1087968583 && (definition.clipType * 445231797 != 1 && !definition.alwaysShown)) {
					return;
				}

				// A static model is built only when there is no animation (-1) and no transforms;
				// otherwise a ModelRenderable carries the animation id. Every branch below makes
				// the same choice.
				if (-1 == 181561261 * definition.animationId && null == definition.transforms) {
					model = definition.getModel(22, rotation, heightMap, xpos, plateHeight, ypos, 2053790860);
				} else {
					model = new ModelRenderable(id, 22, rotation, level, x, y, definition.animationId * 181561261, true, null);
				}

				sceneBuilder.addFloorDecoration(level, x, y, plateHeight, model, hash, flags);
				// Only clipType 1 blocks the floor tile; other nonzero clip types add nothing
				// here.
				if (1 == definition.clipType * 445231797 && null != collisionMap) {
					collisionMap.markSolidAt(x, y, 268736529);
				}

			} else if (shape != 10 && shape != 11) {
				// Shapes 12 and up (22 was handled above) are placed as 1x1 objects on the tile.
				if (shape >= 12) {
					if (definition.animationId * 181561261 == -1 && null == definition.transforms) {
						model = definition.getModel(shape, rotation, heightMap, xpos, plateHeight, ypos, 917059467);
					} else {
						model = new ModelRenderable(id, shape, rotation, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addGameObject(level, x, y, plateHeight, 1, 1, model, 0, hash, flags);
					// Of these, shapes 12 and 14 to 17 on levels above 0 OR 2340 into the frame
					// table for this tile.
					if (shape >= 12 && shape <= 17 && shape != 13 && level > 0) {
						ArchiveGroup.frameTable[level][x][y] |= 2340;
					}

					// The collision rectangle uses the rotated width and length, not the 1x1 scene
					// size.
					if (definition.clipType * 445231797 != 0 && collisionMap != null) {
						collisionMap.addRectFlags(x, y, width, length, definition.blocksProjectile, -811648827);
					}

				} else if (shape == 0) {
					// Shape 0: a single wall along one tile edge chosen by rotation.
					if (-1 == 181561261 * definition.animationId && definition.transforms == null) {
						model = definition.getModel(0, rotation, heightMap, xpos, plateHeight, ypos, 1995636436);
					} else {
						model = new ModelRenderable(id, 0, rotation, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addWall(level, x, y, plateHeight, model, (Widget)null, CollisionData2.WALL_DIR_BITS[rotation], 0, hash, flags);
					// Each rotation shades the two tile corners on the wall's edge and sets the
					// occlusion bits 585 or 1170 on the tile that owns that edge.
					if (0 == rotation) {
						if (definition.castsShadow) {
							CollisionData2.shadows[level][x][y] = 50;
							CollisionData2.shadows[level][x][y + 1] = 50;
						}

						if (definition.occludes) {
							ArchiveGroup.frameTable[level][x][y] |= 585;
						}
					} else if (1 == rotation) {
						if (definition.castsShadow) {
							CollisionData2.shadows[level][x][y + 1] = 50;
							CollisionData2.shadows[level][x + 1][y + 1] = 50;
						}

						if (definition.occludes) {
							ArchiveGroup.frameTable[level][x][y + 1] |= 1170;
						}
					} else if (rotation == 2) {
						if (definition.castsShadow) {
							CollisionData2.shadows[level][x + 1][y] = 50;
							CollisionData2.shadows[level][x + 1][y + 1] = 50;
						}

						if (definition.occludes) {
							ArchiveGroup.frameTable[level][x + 1][y] |= 585;
						}
					} else if (rotation == 3) {
						if (definition.castsShadow) {
							CollisionData2.shadows[level][x][y] = 50;
							CollisionData2.shadows[level][x + 1][y] = 50;
						}

						if (definition.occludes) {
							ArchiveGroup.frameTable[level][x][y] |= 1170;
						}
					}

					if (0 != definition.clipType * 445231797 && null != collisionMap) {
						collisionMap.addWallFlags(x, y, shape, rotation, definition.blocksProjectile, -44953324);
					}

					// A decoration offset of 16 is skipped here and in the later branches; only
					// other values are passed to the scene.
					if (16 != definition.decorOffset * 1661784949) {
						sceneBuilder.setWallDecorationOffset(level, x, y, definition.decorOffset * 1661784949);
					}

				} else if (1 == shape) {
					// Shape 1 uses WALL_FLAG_BITS instead of WALL_DIR_BITS, and shades a single
					// corner chosen by rotation.
					if (-1 == 181561261 * definition.animationId && definition.transforms == null) {
						model = definition.getModel(1, rotation, heightMap, xpos, plateHeight, ypos, 2144708541);
					} else {
						model = new ModelRenderable(id, 1, rotation, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addWall(level, x, y, plateHeight, model, (Widget)null, CollisionData2.WALL_FLAG_BITS[rotation], 0, hash, flags);
					if (definition.castsShadow) {
						if (0 == rotation) {
							CollisionData2.shadows[level][x][y + 1] = 50;
						} else if (rotation == 1) {
							CollisionData2.shadows[level][x + 1][y + 1] = 50;
						} else if (rotation == 2) {
							CollisionData2.shadows[level][x + 1][y] = 50;
						} else if (3 == rotation) {
							CollisionData2.shadows[level][x][y] = 50;
						}
					}

					if (0 != definition.clipType * 445231797 && null != collisionMap) {
						collisionMap.addWallFlags(x, y, shape, rotation, definition.blocksProjectile, -998297127);
					}

				} else if (2 == shape) {
					// Shape 2 builds two wall pieces: one from rotation + 4 and one from the next
					// rotation clockwise, wrapped with & 3 so rotation 3 pairs with 0.
					int nextRot = 1 + rotation & 3;
					Widget model2;
					if (definition.animationId * 181561261 == -1 && null == definition.transforms) {
						model = definition.getModel(2, 4 + rotation, heightMap, xpos, plateHeight, ypos, 1645110031);
						model2 = definition.getModel(2, nextRot, heightMap, xpos, plateHeight, ypos, 1636195738);
					} else {
						model = new ModelRenderable(id, 2, 4 + rotation, level, x, y, definition.animationId * 181561261, true, null);
						model2 = new ModelRenderable(id, 2, nextRot, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addWall(level, x, y, plateHeight, model, model2, CollisionData2.WALL_DIR_BITS[rotation], CollisionData2.WALL_DIR_BITS[nextRot], hash, flags);
					if (definition.occludes) {
						if (rotation == 0) {
							ArchiveGroup.frameTable[level][x][y] |= 585;
							ArchiveGroup.frameTable[level][x][y + 1] |= 1170;
						} else if (1 == rotation) {
							ArchiveGroup.frameTable[level][x][y + 1] |= 1170;
							ArchiveGroup.frameTable[level][x + 1][y] |= 585;
						} else if (2 == rotation) {
							ArchiveGroup.frameTable[level][x + 1][y] |= 585;
							ArchiveGroup.frameTable[level][x][y] |= 1170;
						} else if (3 == rotation) {
							ArchiveGroup.frameTable[level][x][y] |= 1170;
							ArchiveGroup.frameTable[level][x][y] |= 585;
						}
					}

					if (definition.clipType * 445231797 != 0 && collisionMap != null) {
						collisionMap.addWallFlags(x, y, shape, rotation, definition.blocksProjectile, -1896507846);
					}

					if (16 != definition.decorOffset * 1661784949) {
						sceneBuilder.setWallDecorationOffset(level, x, y, definition.decorOffset * 1661784949);
					}

				} else if (shape == 3) {
					// Shape 3 is placed like shape 1, with the same single shadow corner per
					// rotation, but builds its model as shape 3.
					if (-1 == 181561261 * definition.animationId && null == definition.transforms) {
						model = definition.getModel(3, rotation, heightMap, xpos, plateHeight, ypos, 2036625276);
					} else {
						model = new ModelRenderable(id, 3, rotation, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addWall(level, x, y, plateHeight, model, (Widget)null, CollisionData2.WALL_FLAG_BITS[rotation], 0, hash, flags);
					if (definition.castsShadow) {
						if (0 == rotation) {
							CollisionData2.shadows[level][x][y + 1] = 50;
						} else if (rotation == 1) {
							CollisionData2.shadows[level][x + 1][y + 1] = 50;
						} else if (2 == rotation) {
							CollisionData2.shadows[level][x + 1][y] = 50;
						} else if (3 == rotation) {
							CollisionData2.shadows[level][x][y] = 50;
						}
					}

					if (0 != definition.clipType * 445231797 && null != collisionMap) {
						collisionMap.addWallFlags(x, y, shape, rotation, definition.blocksProjectile, -297680746);
					}

				} else if (9 == shape) {
					// Shape 9 is placed as a 1x1 object, yet its collision covers the full rotated
					// footprint and it may set a decoration offset.
					if (-1 == 181561261 * definition.animationId && definition.transforms == null) {
						model = definition.getModel(shape, rotation, heightMap, xpos, plateHeight, ypos, 1347450502);
					} else {
						model = new ModelRenderable(id, shape, rotation, level, x, y, definition.animationId * 181561261, true, null);
					}

					sceneBuilder.addGameObject(level, x, y, plateHeight, 1, 1, model, 0, hash, flags);
					if (0 != definition.clipType * 445231797 && null != collisionMap) {
						collisionMap.addRectFlags(x, y, width, length, definition.blocksProjectile, 1144191199);
					}

					if (definition.decorOffset * 1661784949 != 16) {
						sceneBuilder.setWallDecorationOffset(level, x, y, definition.decorOffset * 1661784949);
					}

				} else {
					int wallTag;
					// Shapes 4 to 8 become wall decorations, all built with model type 4.
					if (4 == shape) {
						if (definition.animationId * 181561261 == -1 && null == definition.transforms) {
							model = definition.getModel(4, rotation, heightMap, xpos, plateHeight, ypos, 1572777473);
						} else {
							model = new ModelRenderable(id, 4, rotation, level, x, y, definition.animationId * 181561261, true, null);
						}

						sceneBuilder.addWallDecoration(level, x, y, plateHeight, model, (Widget)null, CollisionData2.WALL_DIR_BITS[rotation], 0, 0, 0, hash, flags);
					} else if (shape == 5) {
						// Shape 5 is pushed out from an existing wall: the default scale 16 is
						// replaced by the wall's decorOffset, whose id is unpacked from tag bits
						// 14 to 28, the position hash packs it into. The scale then multiplies
						// DIR_DX and DIR_DY for this rotation.
						int scale = 16;
						wallTag = sceneBuilder.getWallTag(level, x, y);
						if (0 != wallTag) {
							scale = ArchiveCursor.getLocDefinition(wallTag >> 14 & 32767, (byte) -5).decorOffset * 1661784949;
						}

						if (definition.animationId * 181561261 == -1 && definition.transforms == null) {
							model = definition.getModel(4, rotation, heightMap, xpos, plateHeight, ypos, 507368404);
						} else {
							model = new ModelRenderable(id, 4, rotation, level, x, y, definition.animationId * 181561261, true, null);
						}

						sceneBuilder.addWallDecoration(level, x, y, plateHeight, model, (Widget)null, CollisionData2.WALL_DIR_BITS[rotation], 0, scale * CollisionData2.DIR_DX[rotation], scale * CollisionData2.DIR_DY[rotation], hash, flags);
					} else if (6 == shape) {
						// Shapes 6 and 8 use half the wall's offset (default 8) along the corner
						// direction tables.
						int offset = 8;
						wallTag = sceneBuilder.getWallTag(level, x, y);
						if (wallTag != 0) {
							offset = ArchiveCursor.getLocDefinition(wallTag >> 14 & 32767, (byte) -56).decorOffset * 1661784949 / 2;
						}

						if (-1 == definition.animationId * 181561261 && null == definition.transforms) {
							model = definition.getModel(4, 4 + rotation, heightMap, xpos, plateHeight, ypos, 1588364867);
						} else {
							model = new ModelRenderable(id, 4, 4 + rotation, level, x, y, definition.animationId * 181561261, true, null);
						}

						sceneBuilder.addWallDecoration(level, x, y, plateHeight, model, (Widget)null, 256, rotation, offset * CollisionData2.CORNER_DX[rotation], offset * CollisionData2.CORNER_DY[rotation], hash, flags);
					} else if (7 == shape) {
						// Shape 7 faces the opposite corner: rotation 1 becomes 3 after + 2 & 3,
						// and the model uses that value + 4.
						int oppositeRot = rotation + 2 & 3;
						if (definition.animationId * 181561261 == -1 && null == definition.transforms) {
							model = definition.getModel(4, oppositeRot + 4, heightMap, xpos, plateHeight, ypos, 2145027723);
						} else {
							model = new ModelRenderable(id, 4, oppositeRot + 4, level, x, y, definition.animationId * 181561261, true, null);
						}

						sceneBuilder.addWallDecoration(level, x, y, plateHeight, model, (Widget)null, 256, oppositeRot, 0, 0, hash, flags);
					} else if (8 == shape) {
						int offset = 8;
						wallTag = sceneBuilder.getWallTag(level, x, y);
						if (wallTag != 0) {
							offset = ArchiveCursor.getLocDefinition(wallTag >> 14 & 32767, (byte) -43).decorOffset * 1661784949 / 2;
						}

						// Shape 8 pairs the corner model with a second one for the opposite
						// corner, both offset the same distance.
						int nextRot = 2 + rotation & 3;
						Widget model2;
						if (-1 == 181561261 * definition.animationId && null == definition.transforms) {
							model = definition.getModel(4, 4 + rotation, heightMap, xpos, plateHeight, ypos, 1130444215);
							model2 = definition.getModel(4, 4 + nextRot, heightMap, xpos, plateHeight, ypos, 1190994787);
						} else {
							model = new ModelRenderable(id, 4, 4 + rotation, level, x, y, definition.animationId * 181561261, true, null);
							model2 = new ModelRenderable(id, 4, 4 + nextRot, level, x, y, definition.animationId * 181561261, true, null);
						}

						sceneBuilder.addWallDecoration(level, x, y, plateHeight, model, model2, 256, rotation, CollisionData2.CORNER_DX[rotation] * offset, offset * CollisionData2.CORNER_DY[rotation], hash, flags);
					}

				}
			} else {
				// Shapes 10 and 11 share model type 10 and the full rotated footprint; shape 11
				// differs only by passing 256 to addGameObject.
				if (-1 == 181561261 * definition.animationId && null == definition.transforms) {
					model = definition.getModel(10, rotation, heightMap, xpos, plateHeight, ypos, 1468923263);
				} else {
					model = new ModelRenderable(id, 10, rotation, level, x, y, definition.animationId * 181561261, true, null);
				}

				if (null != model) {
					// Shadows are written only when the scene accepted the object.
					if (sceneBuilder.addGameObject(level, x, y, plateHeight, width, length, model, shape == 11 ? 256 : 0, hash, flags)) {
						if (definition.castsShadow) {
							// The shadow depth defaults to 15 and for an AnimatedModel is a
							// quarter of its height, capped at 30: height 100 gives 25, height 200
							// gives 30.
							int height = 15;
							if (model instanceof AnimatedModel) {
								height = ((AnimatedModel)model).getHeight() / 4;
								if (height > 30) {
									height = 30;
								}
							}

							// Covers width + 1 by length + 1 entries from (x, y) and only deepens
							// existing values, so overlapping objects keep the darker shadow.
							for (int dx = 0; dx <= width; ++dx) {
								for (int dy = 0; dy <= length; ++dy) {
									if (height > CollisionData2.shadows[level][dx + x][dy + y]) {
										CollisionData2.shadows[level][dx + x][dy + y] = (byte)height;
									}
								}
							}
						}
					}
				}

				// Collision is added even if addGameObject returned false or the model was null.
				if (0 != definition.clipType * 445231797 && null != collisionMap) {
					collisionMap.addRectFlags(x, y, width, length, definition.blocksProjectile, -1066605189);
				}

			}
		}
	}

	/**
	 * Bilinear blend of hashed lattice values: the four corners of the cell holding (x, y) are
	 * blended along x, then the two results along y.
	 */
	static final int interpolateNoise(int x, int y, int octaveSize, int seed) {
		int xs = x / octaveSize;
		// The & mask matches the remainder of the division only when octaveSize is a power of two
		// and x is not negative; x 37 with size 8 gives cell 4, offset 5.
		int xr = x & octaveSize - 1;
		int ys = y / octaveSize;
		int yr = y & octaveSize - 1;
		// Corners a and b lie on the cell's lower row and c and d on the row above; d is the
		// diagonal corner (xs + 1, ys + 1).
		int a = CollisionData2.noiseHash(xs, ys);
		int b = CollisionData2.noiseHash(xs + 1, ys);
		int c = CollisionData2.noiseHash(xs, ys + 1);
		int d = CollisionData2.noiseHash(1 + xs, 1 + ys);
		// The row blends use the x offset, and the final blend between rows uses the y offset,
		// both over octaveSize.
		int ca = CollisionData2.interpolateColorAlt(a, b, xr, octaveSize);
		int cb = CollisionData2.interpolateColorAlt(c, d, xr, octaveSize);
		return CollisionData2.interpolateColorAlt(ca, cb, yr, octaveSize);
	}
}
