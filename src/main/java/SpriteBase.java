/**
 * The 2D rasteriser: one static target pixel buffer with its size and clip rectangle, and the
 * plain fills drawn into it. Sprites and fonts extend it to reach the target directly.
 * The clip is min-inclusive, max-exclusive; clipLeft/clipTop/clipRight/clipBottom are the names the
 * font blitters read and always hold the same values as clipMinX/clipMinY/clipMaxX/clipMaxY.
 */
public class SpriteBase extends DualNode {

	public static int[] rasterPixels;

	public static int rasterWidth;

	public static int rasterHeight;

	public static int clipMinX = 0;

	public static int clipMinY = 0;

	public static int clipMaxX = 0;

	public static int clipMaxY = 0;

	static int clipLeft = 0;

	static int clipTop = 0;

	static int clipRight = 0;

	static int clipBottom = 0;

	protected SpriteBase() {
	}

	// Points the rasteriser at a new target and opens the clip to all of it.
	public static void setRaster(int[] pixels, int width, int height) {
		rasterPixels = pixels;
		rasterWidth = width;
		rasterHeight = height;
		setClip(0, 0, width, height);
	}

	public static void resetClip() {
		setClip(0, 0, rasterWidth, rasterHeight);
	}

	// Sets the clip, cut to the bounds of the target.
	public static void setClip(int minX, int minY, int maxX, int maxY) {
		if (minX < 0) {
			minX = 0;
		}
		if (minY < 0) {
			minY = 0;
		}
		if (maxX > rasterWidth) {
			maxX = rasterWidth;
		}
		if (maxY > rasterHeight) {
			maxY = rasterHeight;
		}
		clipMinX = clipLeft = minX;
		clipMinY = clipTop = minY;
		clipMaxX = clipRight = maxX;
		clipMaxY = clipBottom = maxY;
	}

	// Stores the clip as minX, minY, maxX, maxY.
	public static void saveClip(int[] clip) {
		clip[0] = clipMinX;
		clip[1] = clipMinY;
		clip[2] = clipMaxX;
		clip[3] = clipMaxY;
	}

	public static void restoreClip(int[] clip) {
		clipMinX = clipLeft = clip[0];
		clipMinY = clipTop = clip[1];
		clipMaxX = clipRight = clip[2];
		clipMaxY = clipBottom = clip[3];
	}

	// Clears the whole target to 0.
	public static void clearPixels() {
		int count = rasterWidth * rasterHeight;
		for (int i = 0; i < count; i++) {
			rasterPixels[i] = 0;
		}
	}

	// Clears the target and opens the clip to all of it.
	public static void initialize() {
		if (rasterPixels != null) {
			clearPixels();
			resetClip();
		}
	}

	public static void fillRect(int x, int y, int width, int height, int color) {
		if (x < clipMinX) {
			width -= clipMinX - x;
			x = clipMinX;
		}
		if (y < clipMinY) {
			height -= clipMinY - y;
			y = clipMinY;
		}
		if (x + width > clipMaxX) {
			width = clipMaxX - x;
		}
		if (y + height > clipMaxY) {
			height = clipMaxY - y;
		}
		int step = rasterWidth - width;
		int index = x + y * rasterWidth;
		for (int row = -height; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				rasterPixels[index++] = color;
			}
			index += step;
		}
	}

	// Fills with a vertical gradient from topColor on the first row towards bottomColor.
	public static void fillGradient(int x, int y, int width, int height, int topColor, int bottomColor) {
		if (height <= 0) {
			return;
		}
		int shade = 0;
		int step = 65536 / height;
		if (x < clipMinX) {
			width -= clipMinX - x;
			x = clipMinX;
		}
		if (y < clipMinY) {
			shade += (clipMinY - y) * step;
			height -= clipMinY - y;
			y = clipMinY;
		}
		if (x + width > clipMaxX) {
			width = clipMaxX - x;
		}
		if (y + height > clipMaxY) {
			height = clipMaxY - y;
		}
		int skip = rasterWidth - width;
		int index = x + y * rasterWidth;
		for (int row = -height; row < 0; row++) {
			int inverse = 65536 - shade >> 8;
			int weight = shade >> 8;
			int color = ((topColor & 0xff00ff) * inverse + (bottomColor & 0xff00ff) * weight & 0xff00ff00)
					+ ((topColor & 0xff00) * inverse + (bottomColor & 0xff00) * weight & 0xff0000) >>> 8;
			for (int column = -width; column < 0; column++) {
				rasterPixels[index++] = color;
			}
			index += skip;
			shade += step;
		}
	}

	// Draws the one-pixel border of the rectangle.
	public static void drawRect(int x, int y, int width, int height, int color) {
		drawHorizontalLine(x, y, width, color);
		drawHorizontalLine(x, y + height - 1, width, color);
		drawVerticalLine(x, y, height, color);
		drawVerticalLine(x + width - 1, y, height, color);
	}

	public static void drawHorizontalLine(int x, int y, int length, int color) {
		if (y < clipMinY || y >= clipMaxY) {
			return;
		}
		if (x < clipMinX) {
			length -= clipMinX - x;
			x = clipMinX;
		}
		if (x + length > clipMaxX) {
			length = clipMaxX - x;
		}
		int index = x + y * rasterWidth;
		for (int i = 0; i < length; i++) {
			rasterPixels[index + i] = color;
		}
	}

	public static void drawVerticalLine(int x, int y, int length, int color) {
		if (x < clipMinX || x >= clipMaxX) {
			return;
		}
		if (y < clipMinY) {
			length -= clipMinY - y;
			y = clipMinY;
		}
		if (y + length > clipMaxY) {
			length = clipMaxY - y;
		}
		int index = x + y * rasterWidth;
		for (int i = 0; i < length; i++) {
			rasterPixels[index + i * rasterWidth] = color;
		}
	}

	/**
	 * Fills a masked area whose top-left is x,y: row r covers lengths[r] pixels from column
	 * starts[r], one row per mask entry.
	 */
	public static void drawMasked(int x, int y, int color, int[] starts, int[] lengths) {
		int rowStart = x + y * rasterWidth;
		for (int row = 0; row < starts.length; row++) {
			int index = rowStart + starts[row];
			for (int i = -lengths[row]; i < 0; i++) {
				rasterPixels[index++] = color;
			}
			rowStart += rasterWidth;
		}
	}
}
