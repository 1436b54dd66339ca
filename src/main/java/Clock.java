/*
 * Provides a clock that does not run backwards, plus static helpers for painting a tooltip,
 * reading a map tile's records and encoding a character as one byte. The four time methods share
 * lastTime and offset and are synchronized on the class, so calls to any of them see one history.
 * readMapSquare consumes one tile's records from a ByteReader and writes heights, overlays,
 * shapes, rotations, flags and attributes into the shared per-plane arrays. Each call leaves the
 * reader at the first byte of the next tile, so tiles must be read in stream order.
 */
import java.awt.Graphics;

public class Clock {

	static long lastTime;

	static long offset;

	public static final int BAR_HEIGHT = 74;

	static final int WIDTH_UNIT = 3;

	public static final int GRID_SIZE = 157;

	static final int BASE_HEIGHT = 67;

	public static final int FRAME_RATE = 38;

	static final int ALPHA_STEP = 1;

	public static final int FADE_LIMIT = 228;

	// when the system clock goes backwards, the difference is added to the offset so the result never decreases
	public static synchronized long nowMillis() {
		long now = System.currentTimeMillis();
		if (now < -938124017927801503L * lastTime) {
			offset += -5929094679775521999L * (-938124017927801503L * lastTime - now);
		}

		// The raw reading is stored rather than the adjusted result, so the next backwards step is
		// measured against the system clock itself.
		lastTime = -3133561478630560095L * now;
		return offset * 2252224825361966545L + now;
	}

	public static synchronized long nowMonotonic() {
		long now = System.currentTimeMillis();
		if (now < -938124017927801503L * lastTime) {
			offset += -5929094679775521999L * (-938124017927801503L * lastTime - now);
		}

		lastTime = -3133561478630560095L * now;
		return offset * 2252224825361966545L + now;
	}

	public static synchronized long nowCorrected() {
		long now = System.currentTimeMillis();
		if (now < -938124017927801503L * lastTime) {
			offset += -5929094679775521999L * (-938124017927801503L * lastTime - now);
		}

		lastTime = -3133561478630560095L * now;
		return offset * 2252224825361966545L + now;
	}

	public static synchronized long nowAdjusted() {
		long now = System.currentTimeMillis();
		if (now < -938124017927801503L * lastTime) {
			offset += -5929094679775521999L * (-938124017927801503L * lastTime - now);
		}

		lastTime = -3133561478630560095L * now;
		return offset * 2252224825361966545L + now;
	}

	/**
	 * Text starts at (10,10) and the box extends 4 pixels past it on every side: for text 100 wide
	 * the box spans x 6 to 114. The box is filled with 0 and outlined with 16777215 before the
	 * text is drawn over it.
	 */
	static final void drawTooltip(String tooltip, boolean flush, int dummy) {
		int tooltipX = 4 + 6;
		int tooltipY = 4 + 6;
		int textW = ObjectArchive.sprite.getTextWidth(tooltip, 250);
		int textH = ObjectArchive.sprite.getTextHeight(tooltip, 250) * 13;
		SpriteBase.fillRect(tooltipX - 4, tooltipY - 4, textW + 4 + 4, 4 + textH + 4, 0);
		SpriteBase.drawRect(tooltipX - 4, tooltipY - 4, 4 + textW + 4, textH + 4 + 4, 16777215);
		ObjectArchive.sprite.drawText(tooltip, tooltipX, tooltipY, textW, textH, 16777215, -1, 1, 1, 0);
		Projectile.markOverlapping(tooltipX - 4, tooltipY - 4, 4 + textW + 4, 4 + textH + 4, -1235993755);
		// With flush the frame is drawn straight onto the canvas graphics, with a repaint request
		// if that throws; without it only the text rectangle is passed to Widget.markOverlapping.
		if (flush) {
			try {
				Graphics g = HuffmanCodec.canvas.getGraphics();
				GameClient.sharedSlot.drawOutline(g, 0, 0, 689765392);
			} catch (Exception e) {
				HuffmanCodec.canvas.repaint();
			}
		} else {
			Widget.markOverlapping(tooltipX, tooltipY, textW, textH, (byte) 125);
		}
	}

	/**
	 * Always throws, so the class is used only through its static members.
	 */
	Clock() throws Throwable {
		throw new Error();
	}

	/**
	 * Tiles outside 0 to 103 on either axis are still read, so the stream stays aligned for the
	 * next tile.
	 */
	static final void readMapSquare(ByteReader buffer, int plane, int x, int y, int baseX, int baseY, int rotation, int dummy) {
		if (x >= 0 && x < 104 && y >= 0 && y < 104) {
			// Flags are cleared first so that a tile without a flag record does not keep the
			// previous value.
			CollisionData2.tileFlags[plane][x][y] = 0;

			while (true) {
				while (true) {
					int value;
					do {
						value = buffer.readUnsignedByte(-113749157);
						// Code 0 ends the tile with a computed height: plane 0 negates
						// computeShade at the world position and multiplies by 8, and each upper
						// plane sits 240 below the plane beneath it.
						if (value == 0) {
							if (0 == plane) {
								CollisionData2.tileHeights[0][x][y] = -Projectile.computeShade(932731 + x + baseX, 556238 + y + baseY, 1112489849) * 8;
							} else {
								CollisionData2.tileHeights[plane][x][y] = CollisionData2.tileHeights[plane - 1][x][y] - 240;
							}

							return;
						}

						// Code 1 ends the tile with a height from the next byte, where 1 counts as
						// 0; byte 5 on plane 0 gives -40.
						if (1 == value) {
							int height = buffer.readUnsignedByte(-818522915);
							if (1 == height) {
								height = 0;
							}

							if (0 == plane) {
								CollisionData2.tileHeights[0][x][y] = -height * 8;
							} else {
								CollisionData2.tileHeights[plane][x][y] = CollisionData2.tileHeights[plane - 1][x][y] - height * 8;
							}

							return;
						}

						// Codes 2 to 49 read an overlay byte and split the code: (code - 2) / 4 is
						// the shape and rotation plus (code - 2), masked to 0..3, is the rotation;
						// code 10 with rotation 1 gives shape 2 and rotation 1.
						if (value <= 49) {
							CollisionData2.overlayIds[plane][x][y] = buffer.readByte(263492620);
							TileSettings.mapData[plane][x][y] = (byte) ((value - 2) / 4);
							DataTable.mapData[plane][x][y] = (byte) (rotation + (value - 2) & 3);
						} else if (value <= 81) {
							CollisionData2.tileFlags[plane][x][y] = (byte) (value - 49);
						} else {
							CollisionData2.tileAttributes[plane][x][y] = (byte) (value - 81);
						}
					} while (value <= 49);
				}
			}
		} else {
			// outside the region: the tile data is read and skipped
			while (true) {
				int code;
				do {
					// Codes use the same byte counts as the in-range path: 0 ends, 1 ends after
					// its height byte, 2 to 49 skip one overlay byte, and higher codes carry no
					// extra byte.
					code = buffer.readUnsignedByte(-518378542);
					if (code == 0) {
						return;
					}

					if (1 == code) {
						buffer.readUnsignedByte(-1311182530);
						return;
					}
				} while (code > 49);

				buffer.readUnsignedByte(-2014730383);
			}
		}
	}

	/**
	 * Code points 1 to 127 and 160 to 255 become the byte of the same value; a fixed set of other
	 * code points maps to negative bytes, and anything else, including 0, becomes '?'.
	 */
	public static byte toCp1252Byte(char ch, int dummy) {
		byte b;
		if ((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255)) {
			if (ch == 8364) {
				b = -128;
			} else if (8218 == ch) {
				b = -126;
			} else if (402 == ch) {
				b = -125;
			} else if (8222 == ch) {
				b = -124;
			} else if (8230 == ch) {
				b = -123;
			} else if (8224 == ch) {
				b = -122;
			} else if (ch == 8225) {
				b = -121;
			} else if (ch == 710) {
				b = -120;
			} else if (ch == 8240) {
				b = -119;
			} else if (ch == 352) {
				b = -118;
			} else if (8249 == ch) {
				b = -117;
			} else if (ch == 338) {
				b = -116;
			} else if (ch == 381) {
				b = -114;
			} else if (ch == 8216) {
				b = -111;
			} else if (ch == 8217) {
				b = -110;
			} else if (ch == 8220) {
				b = -109;
			} else if (8221 == ch) {
				b = -108;
			} else if (ch == 8226) {
				b = -107;
			} else if (ch == 8211) {
				b = -106;
			} else if (8212 == ch) {
				b = -105;
			} else if (732 == ch) {
				b = -104;
			} else if (ch == 8482) {
				b = -103;
			} else if (ch == 353) {
				b = -102;
			} else if (8250 == ch) {
				b = -101;
			} else if (ch == 339) {
				b = -100;
			} else if (ch == 382) {
				b = -98;
			} else if (ch == 376) {
				b = -97;
			} else {
				b = '?';
			}
		} else {
			b = (byte) ch;
		}

		return b;
	}
}
