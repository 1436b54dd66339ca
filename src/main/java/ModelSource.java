import java.util.ArrayList;

/**
 * A bitmap font: one glyph per byte value, with its advance from the metrics data. Text may hold
 * tags: <col=rrggbb> and </col> set the colour, <br> breaks the line, <img=n> draws icon n, and
 * <lt> and <gt> stand for the angle brackets. The y of every draw call is the baseline.
 */
public abstract class ModelSource extends SpriteBase {

	// Icons for <img=n> tags.
	public static SpritePixels[] icons;

	byte[][] glyphs;

	int[] offsetsX;

	int[] offsetsY;

	int[] glyphWidths;

	int[] glyphHeights;

	int[] palette;

	// Horizontal advance of every byte value.
	int[] advances;

	// Height of the glyphs above the baseline.
	public int height;

	int textColor;

	int shadowColor;

	ModelSource(byte[] data, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights, int[] colors, byte[][] glyphs) {
		this.offsetsX = xOffsets;
		this.offsetsY = yOffsets;
		this.glyphWidths = widths;
		this.glyphHeights = heights;
		this.palette = colors;
		this.glyphs = glyphs;
		this.readMetrics(data);
	}

	ModelSource(byte[] data) {
		this.readMetrics(data);
	}

	/**
	 * The metrics data holds 256 unsigned advance bytes, one per byte value, followed by the
	 * height above the baseline. Without a height byte the tallest glyph is taken.
	 */
	void readMetrics(byte[] data) {
		this.advances = new int[256];
		for (int i = 0; i < 256 && i < data.length; i++) {
			this.advances[i] = data[i] & 255;
		}
		if (data.length > 256) {
			this.height = data[256] & 255;
		} else if (this.glyphHeights != null) {
			for (int i = 0; i < this.glyphHeights.length; i++) {
				if (this.offsetsY[i] + this.glyphHeights[i] > this.height) {
					this.height = this.offsetsY[i] + this.glyphHeights[i];
				}
			}
		}
	}

	// Draws one glyph of width by height at x,y in the colour.
	abstract void blitClipped(byte[] src, int x, int y, int width, int height, int color);

	// Sets every destination pixel whose source byte is not 0 to the colour.
	static void blit(int[] dst, byte[] src, int color, int srcIndex, int dstIndex, int width, int height, int dstStep, int srcStep) {
		for (int row = -height; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				if (src[srcIndex++] != 0) {
					dst[dstIndex] = color;
				}
				dstIndex++;
			}
			dstIndex += dstStep;
			srcIndex += srcStep;
		}
	}

	// Like blit, but mixes the colour into the destination with weight alpha out of 256.
	static void blitAlpha(int[] dst, byte[] src, int color, int srcIndex, int dstIndex, int width, int height, int dstStep, int srcStep, int alpha) {
		int inverse = 256 - alpha;
		int rb = (color & 0xff00ff) * alpha;
		int g = (color & 0xff00) * alpha;
		for (int row = -height; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				if (src[srcIndex++] != 0) {
					int old = dst[dstIndex];
					dst[dstIndex] = ((old & 0xff00ff) * inverse + rb & 0xff00ff00) + ((old & 0xff00) * inverse + g & 0xff0000) >>> 8;
				}
				dstIndex++;
			}
			dstIndex += dstStep;
			srcIndex += srcStep;
		}
	}

	// Escapes the angle brackets so that text shows them rather than reading them as tags.
	public static String normalize(String text) {
		int length = text.length();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				builder.append("<lt>");
			} else if (c == '>') {
				builder.append("<gt>");
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	static int charIndex(char c) {
		return c < 256 ? c : '?';
	}

	// Width of a tag's output: an escaped bracket or an icon; other tags take no space.
	int tagWidth(String tag) {
		if (tag.equals("lt")) {
			return this.advances['<'];
		}
		if (tag.equals("gt")) {
			return this.advances['>'];
		}
		if (tag.startsWith("img=")) {
			try {
				int id = Integer.parseInt(tag.substring(4));
				if (icons != null && id >= 0 && id < icons.length && icons[id] != null) {
					return icons[id].width;
				}
			} catch (NumberFormatException e) {
			}
		}
		return 0;
	}

	// Width of one line of text, tags included.
	public int stringWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int end;
			if (c == '<' && (end = text.indexOf('>', i + 1)) != -1) {
				width += this.tagWidth(text.substring(i + 1, end));
				i = end;
			} else {
				width += this.advances[charIndex(c)];
			}
		}
		return width;
	}

	public int measureWidth(String text) {
		return this.stringWidth(text);
	}

	/**
	 * Breaks the text into lines at <br> tags and, when maxWidth is above 0, before a word that
	 * would pass maxWidth. A word wider than maxWidth on its own is cut where it overflows.
	 */
	String[] splitLines(String text, int maxWidth) {
		ArrayList<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		int lineWidth = 0;
		int spaceIndex = -1;
		int widthAfterSpace = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String token;
			int tokenWidth;
			int end;
			if (c == '<' && (end = text.indexOf('>', i + 1)) != -1) {
				String tag = text.substring(i + 1, end);
				i = end;
				if (tag.equals("br")) {
					lines.add(line.toString());
					line.setLength(0);
					lineWidth = 0;
					spaceIndex = -1;
					continue;
				}
				token = "<" + tag + ">";
				tokenWidth = this.tagWidth(tag);
			} else {
				token = String.valueOf(c);
				tokenWidth = this.advances[charIndex(c)];
			}
			if (maxWidth > 0 && lineWidth + tokenWidth > maxWidth && line.length() > 0 && c != ' ') {
				if (spaceIndex != -1) {
					lines.add(line.substring(0, spaceIndex));
					line.delete(0, spaceIndex + 1);
					lineWidth = widthAfterSpace;
				} else {
					lines.add(line.toString());
					line.setLength(0);
					lineWidth = 0;
				}
				spaceIndex = -1;
			}
			line.append(token);
			lineWidth += tokenWidth;
			if (c == ' ') {
				spaceIndex = line.length() - 1;
				widthAfterSpace = 0;
			} else {
				widthAfterSpace += tokenWidth;
			}
		}
		if (line.length() > 0 || lines.isEmpty()) {
			lines.add(line.toString());
		}
		return lines.toArray(new String[lines.size()]);
	}

	// Number of lines the text takes when wrapped to maxWidth.
	public int getTextHeight(String text, int maxWidth) {
		return this.splitLines(text, maxWidth).length;
	}

	// Width of the widest line when the text is wrapped to maxWidth.
	public int getTextWidth(String text, int maxWidth) {
		String[] lines = this.splitLines(text, maxWidth);
		int widest = 0;
		for (int i = 0; i < lines.length; i++) {
			int width = this.stringWidth(lines[i]);
			if (width > widest) {
				widest = width;
			}
		}
		return widest;
	}

	public int findOffset(String text, int maxWidth) {
		return this.getTextHeight(text, maxWidth);
	}

	public int findOffsetAlt(String text, int maxWidth) {
		return this.getTextWidth(text, maxWidth);
	}

	// Draws a line starting at x on baseline y in the current colours; shadowColor -1 is none.
	void drawLine(String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int end;
			if (c == '<' && (end = text.indexOf('>', i + 1)) != -1) {
				String tag = text.substring(i + 1, end);
				i = end;
				if (tag.startsWith("col=")) {
					try {
						this.textColor = Integer.parseInt(tag.substring(4), 16);
					} catch (NumberFormatException e) {
					}
					continue;
				}
				if (tag.equals("/col")) {
					this.textColor = this.baseColor;
					continue;
				}
				if (tag.startsWith("img=")) {
					int width = this.tagWidth(tag);
					if (width > 0) {
						icons[Integer.parseInt(tag.substring(4))].drawSprite(x, y - this.height);
					}
					x += width;
					continue;
				}
				if (tag.equals("lt")) {
					c = '<';
				} else if (tag.equals("gt")) {
					c = '>';
				} else {
					continue;
				}
			}
			int index = charIndex(c);
			if (this.glyphs != null && this.glyphs[index] != null) {
				int glyphX = x + this.offsetsX[index];
				int glyphY = y - this.height + this.offsetsY[index];
				if (this.shadowColor != -1) {
					this.blitClipped(this.glyphs[index], glyphX + 1, glyphY + 1, this.glyphWidths[index], this.glyphHeights[index], this.shadowColor);
				}
				this.blitClipped(this.glyphs[index], glyphX, glyphY, this.glyphWidths[index], this.glyphHeights[index], this.textColor);
			}
			x += this.advances[index];
		}
	}

	// Colour that </col> goes back to.
	int baseColor;

	void setColors(int color, int shadow) {
		this.baseColor = this.textColor = color;
		this.shadowColor = shadow;
	}

	public void drawLeft(String text, int x, int y, int color, int shadow) {
		if (text != null) {
			this.setColors(color, shadow);
			this.drawLine(text, x, y);
		}
	}

	public void drawCentered(String text, int x, int y, int color, int shadow) {
		if (text != null) {
			this.setColors(color, shadow);
			this.drawLine(text, x - this.stringWidth(text) / 2, y);
		}
	}

	/**
	 * Wraps the text to width and draws it in the box at x,y of width by height. xAlign and
	 * yAlign 0, 1 and 2 put it at the left/top, centre and right/bottom; lineHeight 0 takes the
	 * font height. Returns the number of lines.
	 */
	public int drawText(String text, int x, int y, int width, int height, int color, int shadow, int xAlign, int yAlign, int lineHeight) {
		if (text == null) {
			return 0;
		}
		this.setColors(color, shadow);
		if (lineHeight == 0) {
			lineHeight = this.height;
		}
		String[] lines = this.splitLines(text, width);
		int top;
		if (yAlign == 1) {
			top = y + (height - lines.length * lineHeight) / 2;
		} else if (yAlign == 2) {
			top = y + height - lines.length * lineHeight;
		} else {
			top = y;
		}
		for (int i = 0; i < lines.length; i++) {
			int lineX = x;
			if (xAlign == 1) {
				lineX = x + (width - this.stringWidth(lines[i])) / 2;
			} else if (xAlign == 2) {
				lineX = x + width - this.stringWidth(lines[i]);
			}
			this.drawLine(lines[i], lineX, top + this.height + i * lineHeight);
		}
		return lines.length;
	}
}
