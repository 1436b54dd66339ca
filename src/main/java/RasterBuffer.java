import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

/**
 * A true-colour sprite. width and height are the stored pixel rectangle; originX and plane are the
 * full sprite size and modelId, textureId the offset of the stored rectangle inside it. Pixel 0
 * is transparent.
 */
public final class RasterBuffer extends SpriteBase {

	public int[] pixels;

	public int width;

	public int height;

	public int originX;

	public int plane;

	public int modelId;

	public int textureId;

	RasterBuffer() {
	}

	public RasterBuffer(int width, int height) {
		this.pixels = new int[width * height];
		this.width = this.originX = width;
		this.height = this.plane = height;
		this.modelId = this.textureId = 0;
	}

	// Decodes an encoded image (such as a JPEG) through the toolkit.
	public RasterBuffer(byte[] data, Component component) {
		try {
			Image image = Toolkit.getDefaultToolkit().createImage(data);
			MediaTracker tracker = new MediaTracker(component);
			tracker.addImage(image, 0);
			tracker.waitForAll();
			this.width = image.getWidth(component);
			this.height = image.getHeight(component);
			this.originX = this.width;
			this.plane = this.height;
			this.modelId = 0;
			this.textureId = 0;
			this.pixels = new int[this.width * this.height];
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, this.width, this.height, this.pixels, 0, this.width);
			grabber.grabPixels();
		} catch (InterruptedException e) {
		}
	}

	public RasterBuffer duplicate() {
		RasterBuffer copy = new RasterBuffer(this.width, this.height);
		copy.originX = this.originX;
		copy.plane = this.plane;
		copy.modelId = this.modelId;
		copy.textureId = this.textureId;
		System.arraycopy(this.pixels, 0, copy.pixels, 0, this.pixels.length);
		return copy;
	}

	// Draws the sprite with its full-size top-left at x,y; pixels of value 0 are skipped.
	public void drawAt(int x, int y) {
		x += this.modelId;
		y += this.textureId;
		int dst = x + y * rasterWidth;
		int src = 0;
		int height = this.height;
		int width = this.width;
		int dstStep = rasterWidth - width;
		int srcStep = 0;
		if (y < clipMinY) {
			int cut = clipMinY - y;
			height -= cut;
			y = clipMinY;
			src += cut * width;
			dst += cut * rasterWidth;
		}
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		if (x < clipMinX) {
			int cut = clipMinX - x;
			width -= cut;
			x = clipMinX;
			src += cut;
			dst += cut;
			srcStep += cut;
			dstStep += cut;
		}
		if (x + width > clipMaxX) {
			int cut = x + width - clipMaxX;
			width -= cut;
			srcStep += cut;
			dstStep += cut;
		}
		if (width <= 0 || height <= 0) {
			return;
		}
		for (int row = -height; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				int color = this.pixels[src++];
				if (color != 0) {
					rasterPixels[dst] = color;
				}
				dst++;
			}
			dst += dstStep;
			src += srcStep;
		}
	}

	public void draw(int x, int y) {
		this.drawAt(x, y);
	}

	// Like drawAt, but every drawn pixel is mixed with the colour, weighing it alpha out of 256.
	public void drawBlended(int x, int y, int alpha, int color) {
		int inverse = 256 - alpha;
		int rb = (color & 0xff00ff) * alpha;
		int g = (color & 0xff00) * alpha;
		x += this.modelId;
		y += this.textureId;
		for (int row = 0; row < this.height; row++) {
			int dstY = y + row;
			if (dstY < clipMinY || dstY >= clipMaxY) {
				continue;
			}
			for (int column = 0; column < this.width; column++) {
				int dstX = x + column;
				int pixel = this.pixels[column + row * this.width];
				if (pixel != 0 && dstX >= clipMinX && dstX < clipMaxX) {
					rasterPixels[dstX + dstY * rasterWidth] = ((pixel & 0xff00ff) * inverse + rb & 0xff00ff00) + ((pixel & 0xff00) * inverse + g & 0xff0000) >>> 8;
				}
			}
		}
	}

	/**
	 * Draws the sprite at x,y inside a mask whose top-left lies at maskX,maskY on the target: row
	 * r of the mask shows only columns starts[r] to starts[r] + lengths[r] - 1.
	 */
	public void drawScaled(int x, int y, int maskX, int maskY, int maskWidth, int maskHeight, int[] starts, int[] lengths) {
		x += this.modelId;
		y += this.textureId;
		for (int row = 0; row < this.height; row++) {
			int maskRow = y + row;
			if (maskRow < 0 || maskRow >= maskHeight || maskRow >= starts.length) {
				continue;
			}
			int dstY = maskY + maskRow;
			if (dstY < clipMinY || dstY >= clipMaxY) {
				continue;
			}
			int rowStart = starts[maskRow];
			int rowEnd = rowStart + lengths[maskRow];
			for (int column = 0; column < this.width; column++) {
				int maskColumn = x + column;
				if (maskColumn < rowStart || maskColumn >= rowEnd || maskColumn >= maskWidth) {
					continue;
				}
				int dstX = maskX + maskColumn;
				if (dstX < clipMinX || dstX >= clipMaxX) {
					continue;
				}
				int color = this.pixels[column + row * this.width];
				if (color != 0) {
					rasterPixels[dstX + dstY * rasterWidth] = color;
				}
			}
		}
	}

	/**
	 * Fills a width*height box at x,y with the sprite turned clockwise by angle (radians) about its
	 * point anchorX,anchorY, which lands on the box centre; zoom 256 is full size, more shows more of
	 * the sprite smaller (zoom sprite pixels a box pixel in 256ths).
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double angle, int zoom) {
		this.drawRotated(x, y, width, height, anchorX, anchorY, angle, zoom, null, null);
	}

	/**
	 * Masked form of the rotated draw: the angle is in 2048ths of a turn and row r of the box only
	 * shows columns starts[r] to starts[r] + lengths[r] - 1.
	 */
	public void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, int angle, int zoom, int[] starts, int[] lengths) {
		this.drawRotated(x, y, width, height, anchorX, anchorY, (angle & 2047) * Math.PI / 1024.0D, zoom, starts, lengths);
	}

	/** The rotated draw with the angle in radians; starts null shows whole rows. */
	void drawRotated(int x, int y, int width, int height, int anchorX, int anchorY, double angle, int zoom, int[] starts, int[] lengths) {
		int sin = (int) (Math.sin(angle) * 256.0D * zoom);
		int cos = (int) (Math.cos(angle) * 256.0D * zoom);
		for (int row = 0; row < height && (starts == null || row < starts.length); row++) {
			int dstY = y + row;
			if (dstY < clipMinY || dstY >= clipMaxY) {
				continue;
			}
			int dy = row - height / 2;
			int start = starts == null ? 0 : starts[row];
			int end = starts == null ? width : start + lengths[row];
			for (int column = start; column < end; column++) {
				int dstX = x + column;
				if (dstX < clipMinX || dstX >= clipMaxX) {
					continue;
				}
				int dx = column - width / 2;
				int srcX = anchorX + (dx * cos + dy * sin >> 16) - this.modelId;
				int srcY = anchorY + (dy * cos - dx * sin >> 16) - this.textureId;
				if (srcX >= 0 && srcY >= 0 && srcX < this.width && srcY < this.height) {
					int color = this.pixels[srcX + srcY * this.width];
					if (color != 0) {
						rasterPixels[dstX + dstY * rasterWidth] = color;
					}
				}
			}
		}
	}

	// Halves the brightness of every filled pixel; a pixel never becomes 0, which would be empty.
	public void applyShadow() {
		for (int i = 0; i < this.pixels.length; i++) {
			int pixel = this.pixels[i];
			if (pixel != 0) {
				pixel = pixel >> 1 & 0x7f7f7f;
				this.pixels[i] = pixel == 0 ? 1 : pixel;
			}
		}
	}

	// Moves every channel of every filled pixel halfway towards full brightness.
	public void applyLighting() {
		for (int i = 0; i < this.pixels.length; i++) {
			int pixel = this.pixels[i];
			if (pixel != 0) {
				this.pixels[i] = pixel + ((0xffffff - (pixel & 0xffffff)) >> 1 & 0x7f7f7f);
			}
		}
	}

	/**
	 * Grows the stored rectangle by size empty pixels on every side, moving the offsets so the
	 * sprite still draws at the same place; outlines drawn afterwards then have room.
	 */
	public void applyGlow(int size) {
		int width = this.width + size * 2;
		int height = this.height + size * 2;
		int[] grown = new int[width * height];
		for (int y = 0; y < this.height; y++) {
			System.arraycopy(this.pixels, y * this.width, grown, size + (y + size) * width, this.width);
		}
		this.pixels = grown;
		this.width = width;
		this.height = height;
		this.modelId -= size;
		this.textureId -= size;
	}

	// Gives every empty pixel next to a filled one the colour; this replaces the pixels array.
	public void drawOutline(int color) {
		int[] outlined = new int[this.width * this.height];
		int index = 0;
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				int value = this.pixels[index];
				if (value == 0) {
					if (x > 0 && this.pixels[index - 1] != 0 || x < this.width - 1 && this.pixels[index + 1] != 0
							|| y > 0 && this.pixels[index - this.width] != 0
							|| y < this.height - 1 && this.pixels[index + this.width] != 0) {
						value = color;
					}
				}
				outlined[index++] = value;
			}
		}
		this.pixels = outlined;
	}

	// Gives every empty pixel whose upper-left neighbour is filled the colour.
	public void drawShadow(int color) {
		for (int y = this.height - 1; y > 0; y--) {
			int row = y * this.width;
			for (int x = this.width - 1; x > 0; x--) {
				if (this.pixels[x + row] == 0 && this.pixels[x + row - 1 - this.width] != 0) {
					this.pixels[x + row] = color;
				}
			}
		}
	}
}
