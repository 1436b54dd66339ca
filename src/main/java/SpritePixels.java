/**
 * Holds a palette-indexed sprite whose stored bytes may cover only an inner rectangle of a larger
 * width-by-height canvas, placed at offsetX and offsetY, and draws it into the raster fields
 * inherited from SpriteBase. The repack methods widen the stored bytes to the full canvas. After a
 * repack, innerWidth and innerHeight equal width and height and both offsets are zero, so a second
 * repack returns at once. Each draw method adds the offsets to the target point, trims the inner
 * rectangle against the clip bounds, and passes the rest with per-row skips to a static blit that
 * writes palette colours for non-zero bytes and leaves zero bytes untouched.
 */
public final class SpritePixels extends SpriteBase {

	/**
	 * Full canvas width. pixels spans width*height bytes only after a repack.
	 */
	public int width;

	public int height;

	/**
	 * Packed RGB colours indexed by the unsigned pixel byte. The blits never read entry 0 because
	 * they skip zero bytes.
	 */
	public int[] palette;

	/**
	 * Rows actually stored in pixels. Before a repack, pixels holds innerWidth*innerHeight bytes.
	 */
	public int innerHeight;

	/**
	 * Column of the stored rectangle's left edge within the canvas. The draw methods add it to
	 * their x.
	 */
	public int offsetX;

	public int offsetY;

	public int innerWidth;

	/**
	 * Palette indices, one byte per pixel, row-major with rows of innerWidth bytes.
	 */
	public byte[] pixels;

	// Expands the trimmed pixel data to the full sprite size and clears the offsets.
	public void repackPixels() {
		// Already full size, so there is nothing to widen; the method returns without touching the
		// array or the offsets.
		if (this.innerWidth == this.width && this.innerHeight == this.height) {
			return;
		}
		// A new array starts all zero, so the margin around the stored rectangle draws as
		// transparent.
		final byte[] pixels = new byte[this.width * this.height];
		int index = 0;
		for (int y = 0; y < this.innerHeight; y++) {
			for (int x = 0; x < this.innerWidth; x++) {
				// Each stored byte moves to its shifted canvas position. Example: width 10 with a
				// 4x3 block at offset (2,1): byte 5 (x=1, y=1) lands at 1+2+(1+1)*10 = 23.
				pixels[x + this.offsetX + (y + this.offsetY) * this.width] = this.pixels[index++];
			}
		}
		this.pixels = pixels;
		// These must change together with the array, because the draw methods use innerWidth as
		// the source row length and add the offsets again.
		this.innerWidth = this.width;
		this.innerHeight = this.height;
		this.offsetY = 0;
		this.offsetX = 0;
	}

	/**
	 * Same widening and the same full-size early return as repackPixels.
	 */
	public void repackPixelsAgain() {
		if (this.innerWidth == this.width && this.innerHeight == this.height) {
			return;
		}
		final byte[] pixels = new byte[this.width * this.height];
		int index = 0;
		for (int y = 0; y < this.innerHeight; y++) {
			for (int x = 0; x < this.innerWidth; x++) {
				pixels[x + this.offsetX + (y + this.offsetY) * this.width] = this.pixels[index++];
			}
		}
		this.pixels = pixels;
		this.innerWidth = this.width;
		this.innerHeight = this.height;
		this.offsetY = 0;
		this.offsetX = 0;
	}

	// Draws the sprite clipped to the current raster bounds.
	public void drawSprite(int x, int y) {
		// The first stored pixel is drawn at the target point shifted by the rectangle's canvas
		// offset.
		x += this.offsetX;
		y += this.offsetY;
		int pixelOffset = x + y * rasterWidth;
		int sourceOffset = 0;
		int height = this.innerHeight;
		int width = this.innerWidth;
		// stride is how far the raster position moves after one row to reach the start of the next
		// row. sourceStride is zero while no columns are cut.
		int stride = rasterWidth - width;
		int sourceStride = 0;
		// The top clip drops whole rows. It runs before the horizontal trims, so width is still
		// the full stored row length. Example: y=-3, clipMinY=0, width 8 gives height reduced by 3
		// and sourceOffset 24.
		if (y < clipMinY) {
			final int cropAmount = clipMinY - y;
			height -= cropAmount;
			y = clipMinY;
			sourceOffset += cropAmount * width;
			pixelOffset += cropAmount * rasterWidth;
		}
		// clipMaxY acts as an exclusive bound. The height may become zero or negative here, which
		// the final test catches.
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		// The left clip starts each row cropAmount pixels in, and both skips grow by the same
		// amount. Example: rasterWidth 100, width 10, x=-4 with clipMinX 0 gives width 6, stride
		// 94 and sourceStride 4, so each row advances 6+94 = 100 and 6+4 = 10.
		if (x < clipMinX) {
			final int cropAmount = clipMinX - x;
			width -= cropAmount;
			x = clipMinX;
			sourceOffset += cropAmount;
			pixelOffset += cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		// The right clip drops trailing columns. The skips absorb them, so when both sides are cut
		// the skips hold the sum of the two amounts.
		if (x + width > clipMaxX) {
			final int cropAmount = x + width - clipMaxX;
			width -= cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		// An empty region after clipping draws nothing, which also covers a sprite lying wholly
		// outside the clip area.
		if (width > 0 && height > 0) {
			blitPaletted(rasterPixels, this.pixels, this.palette, sourceOffset, pixelOffset, width, height, stride, sourceStride);
		}
	}

	/**
	 * Same offset, clip and blit sequence as drawSprite.
	 */
	public void drawSpriteAlt(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int pixelOffset = x + y * rasterWidth;
		int sourceOffset = 0;
		int height = this.innerHeight;
		int width = this.innerWidth;
		int stride = rasterWidth - width;
		int sourceStride = 0;
		if (y < clipMinY) {
			final int cropAmount = clipMinY - y;
			height -= cropAmount;
			y = clipMinY;
			sourceOffset += cropAmount * width;
			pixelOffset += cropAmount * rasterWidth;
		}
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		if (x < clipMinX) {
			final int cropAmount = clipMinX - x;
			width -= cropAmount;
			x = clipMinX;
			sourceOffset += cropAmount;
			pixelOffset += cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (x + width > clipMaxX) {
			final int cropAmount = x + width - clipMaxX;
			width -= cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (width > 0 && height > 0) {
			blitPaletted(rasterPixels, this.pixels, this.palette, sourceOffset, pixelOffset, width, height, stride, sourceStride);
		}
	}

	// Copies palette-indexed pixels to the destination; index 0 is transparent.
	static void blitPaletted(final int[] dst, final byte[] src, final int[] palette, int srcOffset, int dstOffset, final int width, final int height, final int dstStride, final int srcStride) {
		// Both counters are negated so the loops count up to zero. Example: width 10 gives
		// quadSets -2 (two groups of four) and tailCount -2 (two single pixels).
		final int quadSets = -(width >> 2);
		final int tailCount = -(width & 0x3);
		for (int row = -height; row < 0; row++) {
			// Each zero byte advances only the destination, so srcOffset and dstOffset stay in
			// step pixel for pixel.
			for (int column = quadSets; column < 0; column++) {
				byte index = src[srcOffset++];
				if (index != 0) {
					// Masking turns the signed byte into 0..255, so byte -1 reads palette entry
					// 255 rather than a negative index.
					dst[dstOffset++] = palette[index & 0xFF];
				} else {
					++dstOffset;
				}
				index = src[srcOffset++];
				if (index != 0) {
					dst[dstOffset++] = palette[index & 0xFF];
				} else {
					++dstOffset;
				}
				index = src[srcOffset++];
				if (index != 0) {
					dst[dstOffset++] = palette[index & 0xFF];
				} else {
					++dstOffset;
				}
				index = src[srcOffset++];
				if (index != 0) {
					dst[dstOffset++] = palette[index & 0xFF];
				} else {
					++dstOffset;
				}
			}
			// Handles the width%4 pixels left over after the groups of four.
			for (int column = tailCount; column < 0; column++) {
				final byte index = src[srcOffset++];
				if (index != 0) {
					dst[dstOffset++] = palette[index & 0xFF];
				} else {
					++dstOffset;
				}
			}
			// The caller's skips move both positions to the first drawn pixel of the next row.
			// Callers must clip first, because no bounds are checked here.
			dstOffset += dstStride;
			srcOffset += srcStride;
		}
	}

	/**
	 * Same offset, clip and blit sequence as drawSprite.
	 */
	public void drawSpriteRaw(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int pixelOffset = x + y * rasterWidth;
		int sourceOffset = 0;
		int height = this.innerHeight;
		int width = this.innerWidth;
		int stride = rasterWidth - width;
		int sourceStride = 0;
		if (y < clipMinY) {
			final int cropAmount = clipMinY - y;
			height -= cropAmount;
			y = clipMinY;
			sourceOffset += cropAmount * width;
			pixelOffset += cropAmount * rasterWidth;
		}
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		if (x < clipMinX) {
			final int cropAmount = clipMinX - x;
			width -= cropAmount;
			x = clipMinX;
			sourceOffset += cropAmount;
			pixelOffset += cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (x + width > clipMaxX) {
			final int cropAmount = x + width - clipMaxX;
			width -= cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (width > 0 && height > 0) {
			blitPaletted(rasterPixels, this.pixels, this.palette, sourceOffset, pixelOffset, width, height, stride, sourceStride);
		}
	}

	/**
	 * Same widening with the test inverted: it runs only when either inner dimension differs from
	 * the canvas.
	 */
	public void repackPixelsOnce() {
		if (this.innerWidth != this.width || this.innerHeight != this.height) {
			final byte[] pixels = new byte[this.width * this.height];
			int pixelIndex = 0;
			for (int y = 0; y < this.innerHeight; y++) {
				for (int x = 0; x < this.innerWidth; x++) {
					pixels[x + this.offsetX + (y + this.offsetY) * this.width] = this.pixels[pixelIndex++];
				}
			}
			this.pixels = pixels;
			this.innerWidth = this.width;
			this.innerHeight = this.height;
			this.offsetX = 0;
			this.offsetY = 0;
		}
	}

	// Shifts every palette colour by the given channel deltas, clamped to 0..255.
	public void adjustPalette(int rDelta, int gDelta, int bDelta) {
		for (int i = 0; i < this.palette.length; i++) {
			// Example: entry 0x804020 with deltas (+200, -80, 0): red 128+200 clamps to 255, green
			// 64-80 clamps to 0 and blue stays 32, giving 0xFF0020.
			int r = (this.palette[i] >> 16 & 0xFF) + rDelta;
			if (r < 0) {
				r = 0;
			} else if (r > 255) {
				r = 255;
			}
			int g = (this.palette[i] >> 8 & 0xFF) + gDelta;
			if (g < 0) {
				g = 0;
			} else if (g > 255) {
				g = 255;
			}
			int b = (this.palette[i] & 0xFF) + bDelta;
			if (b < 0) {
				b = 0;
			} else if (b > 255) {
				b = 255;
			}
			// Only bits 0..23 are rebuilt, so any higher bits of the old entry are dropped. The
			// additions cannot carry between channels because each channel is at most 255.
			this.palette[i] = (r << 16) + (g << 8) + b;
		}
	}

	/**
	 * Same widening and early return as repackPixels.
	 */
	public void repackPixelsTwice() {
		if (this.innerWidth == this.width && this.innerHeight == this.height) {
			return;
		}
		final byte[] pixels = new byte[this.width * this.height];
		int pixelIndex = 0;
		for (int y = 0; y < this.innerHeight; y++) {
			for (int x = 0; x < this.innerWidth; x++) {
				pixels[x + this.offsetX + (y + this.offsetY) * this.width] = this.pixels[pixelIndex++];
			}
		}
		this.pixels = pixels;
		this.innerWidth = this.width;
		this.innerHeight = this.height;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * Same offset, clip and blit sequence as drawSprite.
	 */
	public void drawSpriteLocal(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int pixelOffset = x + y * rasterWidth;
		int sourceOffset = 0;
		int height = this.innerHeight;
		int width = this.innerWidth;
		int stride = rasterWidth - width;
		int sourceStride = 0;
		if (y < clipMinY) {
			final int cropAmount = clipMinY - y;
			height -= cropAmount;
			y = clipMinY;
			sourceOffset += cropAmount * width;
			pixelOffset += cropAmount * rasterWidth;
		}
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		if (x < clipMinX) {
			final int cropAmount = clipMinX - x;
			width -= cropAmount;
			x = clipMinX;
			sourceOffset += cropAmount;
			pixelOffset += cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (x + width > clipMaxX) {
			final int cropAmount = x + width - clipMaxX;
			width -= cropAmount;
			sourceStride += cropAmount;
			stride += cropAmount;
		}
		if (width > 0 && height > 0) {
			blitPaletted(rasterPixels, this.pixels, this.palette, sourceOffset, pixelOffset, width, height, stride, sourceStride);
		}
	}

	/**
	 * Same clipping as drawSprite under other names: offset is the source start, index the raster
	 * start and clippedOffset the source skip.
	 */
	public void drawSpriteFast(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int index = x + y * rasterWidth;
		int offset = 0;
		int clippedHeight = this.innerHeight;
		int clippedWidth = this.innerWidth;
		int stride = rasterWidth - clippedWidth;
		int clippedOffset = 0;
		if (y < clipMinY) {
			final int cutoff = clipMinY - y;
			clippedHeight -= cutoff;
			y = clipMinY;
			offset += cutoff * clippedWidth;
			index += cutoff * rasterWidth;
		}
		if (y + clippedHeight > clipMaxY) {
			clippedHeight -= y + clippedHeight - clipMaxY;
		}
		if (x < clipMinX) {
			final int cutoff = clipMinX - x;
			clippedWidth -= cutoff;
			x = clipMinX;
			offset += cutoff;
			index += cutoff;
			clippedOffset += cutoff;
			stride += cutoff;
		}
		if (x + clippedWidth > clipMaxX) {
			final int cutoff = x + clippedWidth - clipMaxX;
			clippedWidth -= cutoff;
			clippedOffset += cutoff;
			stride += cutoff;
		}
		if (clippedWidth > 0 && clippedHeight > 0) {
			// The argument order matches blitPaletted's (srcOffset, dstOffset, ..., dstStride,
			// srcStride) parameters.
			blitPaletted(rasterPixels, this.pixels, this.palette, offset, index, clippedWidth, clippedHeight, stride, clippedOffset);
		}
	}

	/**
	 * Package-private. The creator fills in the fields directly, as Surface.buildSprites does.
	 */
	SpritePixels() {
	}

	/**
	 * Same clipping as drawSprite, with screenIndex and scanStep on the raster side and
	 * pixelOffset and pixelStep on the source side.
	 */
	public void drawSpriteSafe(int x, int y) {
		x += this.offsetX;
		y += this.offsetY;
		int screenIndex = x + y * rasterWidth;
		int pixelOffset = 0;
		int height = this.innerHeight;
		int width = this.innerWidth;
		int scanStep = rasterWidth - width;
		int pixelStep = 0;
		if (y < clipMinY) {
			final int clipTop = clipMinY - y;
			height -= clipTop;
			y = clipMinY;
			pixelOffset += clipTop * width;
			screenIndex += clipTop * rasterWidth;
		}
		if (y + height > clipMaxY) {
			height -= y + height - clipMaxY;
		}
		if (x < clipMinX) {
			final int clipLeft = clipMinX - x;
			width -= clipLeft;
			x = clipMinX;
			pixelOffset += clipLeft;
			screenIndex += clipLeft;
			pixelStep += clipLeft;
			scanStep += clipLeft;
		}
		if (x + width > clipMaxX) {
			final int clipRight = x + width - clipMaxX;
			width -= clipRight;
			pixelStep += clipRight;
			scanStep += clipRight;
		}
		if (width > 0 && height > 0) {
			blitPaletted(rasterPixels, this.pixels, this.palette, pixelOffset, screenIndex, width, height, scanStep, pixelStep);
		}
	}

	/**
	 * Same loop as blitPaletted. skipDst and skipSrc take the place of dstStride and srcStride,
	 * and zero bytes stay transparent.
	 */
	static void blitPalettedMasked(final int[] dst, final byte[] src, final int[] palette, int srcPos, int dstPos, final int width, final int height, final int skipDst, final int skipSrc) {
		final int fastW = -(width >> 2);
		final int leftover = -(width & 0x3);
		for (int row = -height; row < 0; row++) {
			for (int i = fastW; i < 0; i++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			for (int i = leftover; i < 0; i++) {
				final byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			dstPos += skipDst;
			srcPos += skipSrc;
		}
	}

	/**
	 * Same loop and parameter meaning as blitPalettedMasked.
	 */
	static void blitPalettedMixed(final int[] dst, final byte[] src, final int[] palette, int srcPos, int dstPos, final int width, final int height, final int skipDst, final int skipSrc) {
		final int fastW = -(width >> 2);
		final int leftover = -(width & 0x3);
		for (int row = -height; row < 0; row++) {
			for (int i = fastW; i < 0; i++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			for (int i = leftover; i < 0; i++) {
				final byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			dstPos += skipDst;
			srcPos += skipSrc;
		}
	}

	/**
	 * Same loop and parameter meaning as blitPalettedMasked.
	 */
	static void blitPalettedPlain(final int[] dst, final byte[] src, final int[] palette, int srcPos, int dstPos, final int width, final int height, final int skipDst, final int skipSrc) {
		final int fastW = -(width >> 2);
		final int leftover = -(width & 0x3);
		for (int row = -height; row < 0; row++) {
			for (int i = fastW; i < 0; i++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			for (int i = leftover; i < 0; i++) {
				final byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			dstPos += skipDst;
			srcPos += skipSrc;
		}
	}

	/**
	 * Same loop and parameter meaning as blitPalettedMasked.
	 */
	static void blitPalettedCopy(final int[] dst, final byte[] src, final int[] palette, int srcPos, int dstPos, final int width, final int height, final int skipDst, final int skipSrc) {
		final int fastW = -(width >> 2);
		final int leftover = -(width & 0x3);
		for (int row = -height; row < 0; row++) {
			for (int i = fastW; i < 0; i++) {
				byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
				pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			for (int i = leftover; i < 0; i++) {
				final byte pixel = src[srcPos++];
				if (pixel != 0) {
					dst[dstPos++] = palette[pixel & 0xFF];
				} else {
					++dstPos;
				}
			}
			dstPos += skipDst;
			srcPos += skipSrc;
		}
	}
}
