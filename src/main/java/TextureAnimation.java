/**
 * Holds one animated texture. The constructor decodes its layer list and scroll settings from a
 * ByteReader, a rebuild method turns the layers' sprites into a size by size colour buffer in
 * pixels, and a scroll method shifts that buffer each step. The four rebuild methods share one
 * body and return false, leaving pixels untouched, until every layer sprite is available. The five
 * scroll methods share one body that swaps pixels with the static scratch array, so each call
 * reuses the previous buffer instead of allocating a new one. The release methods set pixels to
 * null, after which scrolling does nothing until the next rebuild.
 */
public class TextureAnimation extends Node2 {
    int frameOffset;
    /**
     * One packed colour per layer, read as a full int. A top byte of 3 turns on tinting of the
     * grey palette entries during a rebuild.
     */
    int[] layerColors;
    /**
     * Blend mode for each layer after the first, with length layerCount - 1 and null for a single
     * layer. Rebuild reads layerFlags[i - 1] for layer i and treats layer 0 as mode 0.
     */
    int[] layerFlags;
    /**
     * A byte for each layer after the first, following the same length rule as layerFlags.
     */
    int[] layerOffsets;
    boolean looping;
    /**
     * Modes 1 and 2 use the negated offset, 3 and 4 the positive one. Any other value, including
     * 0, leaves pixels unchanged when scrolled.
     */
    int scrollMode;
    /**
     * Scroll distance multiplier: row scrolls move amount * scrollStep rows, and in-row scrolls
     * move amount * scrollStep pixels.
     */
    int scrollStep;
    /**
     * Archive ids of the layer sprites, one per layer, 1 to 4 entries.
     */
    int[] spriteIds;
    boolean dirty = false;
    /**
     * The size by size colours from the last successful rebuild, or null after a release. Each
     * scroll replaces it with the scratch array and turns the old array into scratch, so an array
     * obtained before a scroll gets overwritten by the next one.
     */
    int[] pixels = null;
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;
    static final int MODE_THREE = 3;
    /**
     * Shared by every instance. After a scroll it holds the previous pixels array, so it grows to
     * the largest buffer scrolled so far and is never shrunk.
     */
    static int[] scratch;

    /**
     * Reads in this order: an unsigned short frameOffset, then a byte where 1 means looping, then
     * the layer count, then one unsigned short sprite id per layer. For the layers after the first
     * it reads one flag byte each and one offset byte each, then one int colour per layer, and
     * finally one byte each for scrollMode and scrollStep.
     */
    TextureAnimation(ByteReader in) {
        this.frameOffset = in.readUnsignedShort(-1884260640);
        this.looping = in.readUnsignedByte(-1553885561) == 1;
        int layerCount = in.readUnsignedByte(-271446463);
        // Checked before any array is sized from the count, so a count of 0 or above 4 throws
        // before anything is allocated.
        if (layerCount < 1 || layerCount > 4) {
            throw new RuntimeException();
        }
        this.spriteIds = new int[layerCount];
        for (int i = 0; i < layerCount; i++) {
            this.spriteIds[i] = in.readUnsignedShort(-1985351230);
        }
        // Layer 0 has no flag or offset, so these arrays hold count - 1 entries and stay null when
        // there is only one layer.
        if (layerCount > 1) {
            this.layerFlags = new int[layerCount - 1];
            for (int i2 = 0; i2 < layerCount - 1; i2++) {
                this.layerFlags[i2] = in.readUnsignedByte(-46411027);
            }
        }
        if (layerCount > 1) {
            this.layerOffsets = new int[layerCount - 1];
            for (int i3 = 0; i3 < layerCount - 1; i3++) {
                this.layerOffsets[i3] = in.readUnsignedByte(-64440844);
            }
        }
        this.layerColors = new int[layerCount];
        for (int i4 = 0; i4 < layerCount; i4++) {
            this.layerColors[i4] = in.readInt(-207322734);
        }
        this.scrollMode = in.readUnsignedByte(-1599869532);
        this.scrollStep = in.readUnsignedByte(-2025731020);
        this.pixels = null;
    }

    /**
     * Drops the buffer; a rebuild method must run before scrolling has any effect again.
     */
    void releaseBuffer() {
        this.pixels = null;
    }

    /**
     * Same effect as releaseBuffer.
     */
    void releasePixels() {
        this.pixels = null;
    }

    /**
     * Same effect as releaseBuffer.
     */
    void discardPixels() {
        this.pixels = null;
    }

    /**
     * Same effect as releaseBuffer.
     */
    void resetPixels() {
        this.pixels = null;
    }

    /**
     * Same effect as releaseBuffer.
     */
    void invalidatePixels() {
        this.pixels = null;
    }

    // Modes 1 and 3 shift whole rows, modes 2 and 4 shift within each row.
    void scrollPixels(int amount) {
        // Before any rebuild, or after a release, there is nothing to scroll.
        if (this.pixels == null) {
            return;
        }
        // The row width comes from the buffer length: 4096 entries mean 64 wide, and any other
        // length is treated as 128 wide. The masking below needs the length to be a power of two,
        // such as 4096 or 16384.
        if (this.scrollMode == 1 || this.scrollMode == 3) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int shift2 = this.pixels.length == 4096 ? 64 : 128;
            int range = this.pixels.length;
            // Shift measured in array entries. Example: length 4096, amount 2, scrollStep 3 gives
            // 2 * 64 * 3 = 384 entries, which is 6 rows. In mode 3 it stays positive, so
            // scratch[i] = pixels[(i + 384) & 4095]; the image moves up 6 rows and source row 0
            // lands on row 58.
            int delta = amount * shift2 * this.scrollStep;
            int toggle = range - 1;
            if (this.scrollMode == 1) {
                // Masking a negative index with length - 1 still wraps correctly in two's
                // complement, e.g. (0 - 384) & 4095 = 3712.
                delta = -delta;
            }
            for (int i = 0; i < range; i++) {
                int src = i + delta;
                scratch[i] = this.pixels[src & toggle];
            }
            // The arrays are swapped, not copied: the new image becomes pixels and the old array
            // becomes scratch for the next call.
            int[] tmp = this.pixels;
            this.pixels = scratch;
            scratch = tmp;
        }
        // The mode values of the two branches do not overlap, so at most one branch runs per call.
        if (this.scrollMode == 2 || this.scrollMode == 4) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int step = this.pixels.length == 4096 ? 64 : 128;
            int range2 = this.pixels.length;
            // Shift measured in pixels within a row. Example: width 64, amount 1, scrollStep 5,
            // mode 4 gives scratch[row + off] = pixels[row + ((off + 5) & 63)], so offset 60 reads
            // offset 1 of the same row and no pixel crosses into a neighbouring row.
            int delta2 = amount * this.scrollStep;
            int toggle2 = step - 1;
            if (this.scrollMode == 2) {
                delta2 = -delta2;
            }
            for (int rowStart = 0; rowStart < range2; rowStart += step) {
                for (int offset = 0; offset < step; offset++) {
                    int src2 = offset + delta2;
                    scratch[rowStart + offset] = this.pixels[rowStart + (src2 & toggle2)];
                }
            }
            int[] tmp2 = this.pixels;
            this.pixels = scratch;
            scratch = tmp2;
        }
    }

    /**
     * Same steps and result as scrollPixels, including the swap with the shared scratch array.
     */
    void scrollPixelsInPlace(int amount) {
        if (this.pixels == null) {
            return;
        }
        if (this.scrollMode == 1 || this.scrollMode == 3) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int shift2 = this.pixels.length == 4096 ? 64 : 128;
            int range = this.pixels.length;
            int delta = amount * shift2 * this.scrollStep;
            int toggle = range - 1;
            if (this.scrollMode == 1) {
                delta = -delta;
            }
            for (int i = 0; i < range; i++) {
                int src = i + delta;
                scratch[i] = this.pixels[src & toggle];
            }
            int[] tmp = this.pixels;
            this.pixels = scratch;
            scratch = tmp;
        }
        if (this.scrollMode == 2 || this.scrollMode == 4) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int step = this.pixels.length == 4096 ? 64 : 128;
            int range2 = this.pixels.length;
            int delta2 = amount * this.scrollStep;
            int toggle2 = step - 1;
            if (this.scrollMode == 2) {
                delta2 = -delta2;
            }
            for (int rowStart = 0; rowStart < range2; rowStart += step) {
                for (int offset = 0; offset < step; offset++) {
                    int src2 = offset + delta2;
                    scratch[rowStart + offset] = this.pixels[rowStart + (src2 & toggle2)];
                }
            }
            int[] tmp2 = this.pixels;
            this.pixels = scratch;
            scratch = tmp2;
        }
    }

    /**
     * Same steps and result as scrollPixels, including the swap with the shared scratch array.
     */
    void scrollPixelsAlt(int amount) {
        if (this.pixels == null) {
            return;
        }
        if (this.scrollMode == 1 || this.scrollMode == 3) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int shift2 = this.pixels.length == 4096 ? 64 : 128;
            int range = this.pixels.length;
            int delta = amount * shift2 * this.scrollStep;
            int toggle = range - 1;
            if (this.scrollMode == 1) {
                delta = -delta;
            }
            for (int i = 0; i < range; i++) {
                int src = i + delta;
                scratch[i] = this.pixels[src & toggle];
            }
            int[] tmp = this.pixels;
            this.pixels = scratch;
            scratch = tmp;
        }
        if (this.scrollMode == 2 || this.scrollMode == 4) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int step = this.pixels.length == 4096 ? 64 : 128;
            int range2 = this.pixels.length;
            int delta2 = amount * this.scrollStep;
            int toggle2 = step - 1;
            if (this.scrollMode == 2) {
                delta2 = -delta2;
            }
            for (int rowStart = 0; rowStart < range2; rowStart += step) {
                for (int offset = 0; offset < step; offset++) {
                    int src2 = offset + delta2;
                    scratch[rowStart + offset] = this.pixels[rowStart + (src2 & toggle2)];
                }
            }
            int[] tmp2 = this.pixels;
            this.pixels = scratch;
            scratch = tmp2;
        }
    }

    /**
     * Same steps and result as scrollPixels, including the swap with the shared scratch array.
     */
    void scrollPixelsBy(int amount) {
        if (this.pixels == null) {
            return;
        }
        if (this.scrollMode == 1 || this.scrollMode == 3) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int shift2 = this.pixels.length == 4096 ? 64 : 128;
            int range = this.pixels.length;
            int delta = amount * shift2 * this.scrollStep;
            int toggle = range - 1;
            if (this.scrollMode == 1) {
                delta = -delta;
            }
            for (int i = 0; i < range; i++) {
                int src = i + delta;
                scratch[i] = this.pixels[src & toggle];
            }
            int[] tmp = this.pixels;
            this.pixels = scratch;
            scratch = tmp;
        }
        if (this.scrollMode == 2 || this.scrollMode == 4) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int step = this.pixels.length == 4096 ? 64 : 128;
            int range2 = this.pixels.length;
            int delta2 = amount * this.scrollStep;
            int toggle2 = step - 1;
            if (this.scrollMode == 2) {
                delta2 = -delta2;
            }
            for (int rowStart = 0; rowStart < range2; rowStart += step) {
                for (int offset = 0; offset < step; offset++) {
                    int src2 = offset + delta2;
                    scratch[rowStart + offset] = this.pixels[rowStart + (src2 & toggle2)];
                }
            }
            int[] tmp2 = this.pixels;
            this.pixels = scratch;
            scratch = tmp2;
        }
    }

    /**
     * Same steps and result as scrollPixels, including the swap with the shared scratch array.
     */
    void scrollPixelsWrapped(int amount) {
        if (this.pixels == null) {
            return;
        }
        if (this.scrollMode == 1 || this.scrollMode == 3) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int shift2 = this.pixels.length == 4096 ? 64 : 128;
            int range = this.pixels.length;
            int delta = amount * shift2 * this.scrollStep;
            int toggle = range - 1;
            if (this.scrollMode == 1) {
                delta = -delta;
            }
            for (int i = 0; i < range; i++) {
                int src = i + delta;
                scratch[i] = this.pixels[src & toggle];
            }
            int[] tmp = this.pixels;
            this.pixels = scratch;
            scratch = tmp;
        }
        if (this.scrollMode == 2 || this.scrollMode == 4) {
            if (scratch == null || scratch.length < this.pixels.length) {
                scratch = new int[this.pixels.length];
            }
            int step = this.pixels.length == 4096 ? 64 : 128;
            int range2 = this.pixels.length;
            int delta2 = amount * this.scrollStep;
            int toggle2 = step - 1;
            if (this.scrollMode == 2) {
                // In mode 2 the row content moves the other way: with delta2 = -5, offset 0 reads
                // offset (0 - 5) & 63 = 59.
                delta2 = -delta2;
            }
            for (int rowStart = 0; rowStart < range2; rowStart += step) {
                for (int offset = 0; offset < step; offset++) {
                    int src2 = offset + delta2;
                    scratch[rowStart + offset] = this.pixels[rowStart + (src2 & toggle2)];
                }
            }
            int[] tmp2 = this.pixels;
            this.pixels = scratch;
            scratch = tmp2;
        }
    }

    /**
     * Checks first that every layer sprite is present; otherwise it allocates a new size by size
     * buffer, draws the layers in order and returns true. The size must be 64 or 128 unless every
     * drawn sprite already matches it.
     */
    boolean rebuildPixels(double brightness, int size, ResourceArchive resourceArchive) {
        for (int i = 0; i < this.spriteIds.length; i++) {
            if (resourceArchive.getFileInSingleGroup(this.spriteIds[i], (byte) -116) == null) {
                return false;
            }
        }
        // The direct-copy branch reads size * size indices, so the sprite's index data must hold
        // at least that many entries.
        int totalPixels = size * size;
        this.pixels = new int[totalPixels];
        for (int layerIndex = 0; layerIndex < this.spriteIds.length; layerIndex++) {
            byte[] spriteData = resourceArchive.getSoleFile(this.spriteIds[layerIndex], 1325486518);
            boolean decoded = false;
            if (spriteData != null) {
                // buildFirstObject takes no arguments and builds the sprite from the data just
                // decoded, so the two calls must stay paired and in this order.
                SoftwareRenderer.decodeImageData(spriteData, -1850242590);
                decoded = true;
            }
            SpritePixels pixels = decoded ? InterfaceArchive.buildFirstObject() : null;
            pixels.repackPixelsAgain();
            byte[] indexData = pixels.pixels;
            int[] colorTable = pixels.palette;
            int tintColor = this.layerColors[layerIndex];
            // Tint the grey palette entries with the layer colour.
            if ((tintColor & -16777216) == 50331648) {
                int tintRB = tintColor & 16711935;
                int tintG = (tintColor >> 8) & 255;
                for (int colorIndex = 0; colorIndex < colorTable.length; colorIndex++) {
                    int color = colorTable[colorIndex];
                    int colorRB = color & 65535;
                    int colorHigh = color >> 8;
                    // The grey test: with a zero top byte, the low 16 bits equal the value shifted
                    // right by 8 only when red, green and blue are all equal. For example,
                    // 0x808080 gives 0x8080 both ways, and the shared level (the blue byte) then
                    // scales the tint.
                    if (colorRB == colorHigh) {
                        int alpha = color & 255;
                        // Red and blue are scaled together in one multiply and then masked apart,
                        // and green is scaled on its own. Example: tint 0x03FF8040 on grey
                        // 0x808080 (level 128) gives red 0xFF * 128 >> 8 = 0x7F, green 0x40 and
                        // blue 0x20, so the entry becomes 0x7F4020.
                        colorTable[colorIndex] = ((tintRB * alpha) >> 8) & 16711935;
                        colorTable[colorIndex] = colorTable[colorIndex] | ((tintG * alpha) & 65280);
                    }
                }
            }
            // Brightness is applied after tinting, to every palette entry, and it writes into the
            // sprite's palette array in place.
            for (int i2 = 0; i2 < colorTable.length; i2++) {
                colorTable[i2] = ColorUtils.adjustBrightness(colorTable[i2], brightness);
            }
            // Layer 0 always uses mode 0. In mode 0 the layer replaces whatever earlier layers
            // wrote into pixels.
            int blendMode = layerIndex == 0 ? 0 : this.layerFlags[layerIndex - 1];
            if (blendMode == 0) {
                if (pixels.innerWidth == size) {
                    for (int i3 = 0; i3 < totalPixels; i3++) {
                        // The & 255 turns the signed byte into a palette index from 0 to 255.
                        this.pixels[i3] = colorTable[indexData[i3] & 255];
                    }
                } else if (pixels.innerWidth == 64 && size == 128) {
                    int pixelIndex = 0;
                    for (int row = 0; row < size; row++) {
                        for (int col = 0; col < size; col++) {
                            // Doubles a 64-wide sprite so that each source pixel fills a 2 by 2
                            // block. Example: row 5, col 9 reads (9 >> 1) + ((5 >> 1) << 6) = 4 +
                            // 128 = 132, which is source row 2, col 4.
                            int srcIndex = (col >> 1) + ((row >> 1) << 6);
                            this.pixels[pixelIndex] = colorTable[indexData[srcIndex] & 255];
                            pixelIndex++;
                        }
                    }
                } else if (pixels.innerWidth == 128 && size == 64) {
                    int pixelIndex2 = 0;
                    for (int row2 = 0; row2 < size; row2++) {
                        for (int col2 = 0; col2 < size; col2++) {
                            // Halves a 128-wide sprite by taking every second pixel of every
                            // second row. Example: row 3, col 10 reads 20 + (6 << 7) = 788, which
                            // is source row 6, col 20.
                            int srcIndex2 = (col2 << 1) + ((row2 << 1) << 7);
                            this.pixels[pixelIndex2] = colorTable[indexData[srcIndex2] & 255];
                            pixelIndex2++;
                        }
                    }
                } else {
                    // Any other pairing of sprite width and size throws, and by this point pixels
                    // has already been replaced by the new buffer.
                    throw new RuntimeException();
                }
            }
        }
        return true;
    }

    /**
     * Same steps and result as rebuildPixels; the extra arguments passed to the archive and
     * decoder calls differ.
     */
    boolean rebuildFrame(double brightness, int size, ResourceArchive resourceArchive) {
        for (int i = 0; i < this.spriteIds.length; i++) {
            if (resourceArchive.getFileInSingleGroup(this.spriteIds[i], (byte) -28) == null) {
                return false;
            }
        }
        int totalPixels = size * size;
        this.pixels = new int[totalPixels];
        for (int layerIndex = 0; layerIndex < this.spriteIds.length; layerIndex++) {
            byte[] spriteData = resourceArchive.getSoleFile(this.spriteIds[layerIndex], -1664132625);
            boolean decoded = false;
            if (spriteData != null) {
                SoftwareRenderer.decodeImageData(spriteData, -1487370033);
                decoded = true;
            }
            SpritePixels pixels = decoded ? InterfaceArchive.buildFirstObject() : null;
            pixels.repackPixelsAgain();
            byte[] indexData = pixels.pixels;
            int[] colorTable = pixels.palette;
            int tintColor = this.layerColors[layerIndex];
            // Any top byte other than 3 leaves the palette untinted; only the brightness step
            // below still applies.
            if ((tintColor & -16777216) == 50331648) {
                int tintRB = tintColor & 16711935;
                int tintG = (tintColor >> 8) & 255;
                for (int colorIndex = 0; colorIndex < colorTable.length; colorIndex++) {
                    int color = colorTable[colorIndex];
                    int colorRB = color & 65535;
                    int colorHigh = color >> 8;
                    if (colorRB == colorHigh) {
                        int alpha = color & 255;
                        colorTable[colorIndex] = ((tintRB * alpha) >> 8) & 16711935;
                        colorTable[colorIndex] = colorTable[colorIndex] | ((tintG * alpha) & 65280);
                    }
                }
            }
            for (int i2 = 0; i2 < colorTable.length; i2++) {
                colorTable[i2] = ColorUtils.adjustBrightness(colorTable[i2], brightness);
            }
            int blendMode = layerIndex == 0 ? 0 : this.layerFlags[layerIndex - 1];
            if (blendMode == 0) {
                if (pixels.innerWidth == size) {
                    for (int i3 = 0; i3 < totalPixels; i3++) {
                        this.pixels[i3] = colorTable[indexData[i3] & 255];
                    }
                } else if (pixels.innerWidth == 64 && size == 128) {
                    int pixelIndex = 0;
                    for (int row = 0; row < size; row++) {
                        for (int col = 0; col < size; col++) {
                            int srcIndex = (col >> 1) + ((row >> 1) << 6);
                            this.pixels[pixelIndex] = colorTable[indexData[srcIndex] & 255];
                            pixelIndex++;
                        }
                    }
                } else if (pixels.innerWidth == 128 && size == 64) {
                    int pixelIndex2 = 0;
                    for (int row2 = 0; row2 < size; row2++) {
                        for (int col2 = 0; col2 < size; col2++) {
                            int srcIndex2 = (col2 << 1) + ((row2 << 1) << 7);
                            this.pixels[pixelIndex2] = colorTable[indexData[srcIndex2] & 255];
                            pixelIndex2++;
                        }
                    }
                } else {
                    throw new RuntimeException();
                }
            }
        }
        return true;
    }

    /**
     * Same steps and result as rebuildPixels; the extra arguments passed to the archive and
     * decoder calls differ.
     */
    boolean rebuildLayers(double brightness, int size, ResourceArchive resourceArchive) {
        for (int i = 0; i < this.spriteIds.length; i++) {
            if (resourceArchive.getFileInSingleGroup(this.spriteIds[i], (byte) -51) == null) {
                return false;
            }
        }
        int totalPixels = size * size;
        this.pixels = new int[totalPixels];
        for (int layerIndex = 0; layerIndex < this.spriteIds.length; layerIndex++) {
            byte[] spriteData = resourceArchive.getSoleFile(this.spriteIds[layerIndex], -1750324231);
            boolean decoded = false;
            if (spriteData != null) {
                SoftwareRenderer.decodeImageData(spriteData, -1362933677);
                decoded = true;
            }
            SpritePixels pixels = decoded ? InterfaceArchive.buildFirstObject() : null;
            pixels.repackPixelsAgain();
            byte[] indexData = pixels.pixels;
            int[] colorTable = pixels.palette;
            int tintColor = this.layerColors[layerIndex];
            if ((tintColor & -16777216) == 50331648) {
                int tintRB = tintColor & 16711935;
                int tintG = (tintColor >> 8) & 255;
                for (int colorIndex = 0; colorIndex < colorTable.length; colorIndex++) {
                    int color = colorTable[colorIndex];
                    int colorRB = color & 65535;
                    int colorHigh = color >> 8;
                    if (colorRB == colorHigh) {
                        int alpha = color & 255;
                        colorTable[colorIndex] = ((tintRB * alpha) >> 8) & 16711935;
                        colorTable[colorIndex] = colorTable[colorIndex] | ((tintG * alpha) & 65280);
                    }
                }
            }
            for (int i2 = 0; i2 < colorTable.length; i2++) {
                colorTable[i2] = ColorUtils.adjustBrightness(colorTable[i2], brightness);
            }
            // Layer 0 has no entry in layerFlags, so later layers index it shifted down by one.
            int blendMode = layerIndex == 0 ? 0 : this.layerFlags[layerIndex - 1];
            if (blendMode == 0) {
                if (pixels.innerWidth == size) {
                    for (int i3 = 0; i3 < totalPixels; i3++) {
                        this.pixels[i3] = colorTable[indexData[i3] & 255];
                    }
                } else if (pixels.innerWidth == 64 && size == 128) {
                    int pixelIndex = 0;
                    for (int row = 0; row < size; row++) {
                        for (int col = 0; col < size; col++) {
                            int srcIndex = (col >> 1) + ((row >> 1) << 6);
                            this.pixels[pixelIndex] = colorTable[indexData[srcIndex] & 255];
                            pixelIndex++;
                        }
                    }
                } else if (pixels.innerWidth == 128 && size == 64) {
                    int pixelIndex2 = 0;
                    for (int row2 = 0; row2 < size; row2++) {
                        for (int col2 = 0; col2 < size; col2++) {
                            int srcIndex2 = (col2 << 1) + ((row2 << 1) << 7);
                            this.pixels[pixelIndex2] = colorTable[indexData[srcIndex2] & 255];
                            pixelIndex2++;
                        }
                    }
                } else {
                    throw new RuntimeException();
                }
            }
        }
        return true;
    }

    /**
     * Same steps and result as rebuildPixels; the extra arguments passed to the archive and
     * decoder calls differ.
     */
    boolean rebuildBuffer(double brightness, int size, ResourceArchive resourceArchive) {
        for (int i = 0; i < this.spriteIds.length; i++) {
            if (resourceArchive.getFileInSingleGroup(this.spriteIds[i], (byte) -15) == null) {
                return false;
            }
        }
        int totalPixels = size * size;
        this.pixels = new int[totalPixels];
        for (int layerIndex = 0; layerIndex < this.spriteIds.length; layerIndex++) {
            byte[] spriteData = resourceArchive.getSoleFile(this.spriteIds[layerIndex], 1694473976);
            boolean decoded = false;
            if (spriteData != null) {
                SoftwareRenderer.decodeImageData(spriteData, -1806183458);
                decoded = true;
            }
            SpritePixels pixels = decoded ? InterfaceArchive.buildFirstObject() : null;
            pixels.repackPixelsAgain();
            byte[] indexData = pixels.pixels;
            int[] colorTable = pixels.palette;
            int tintColor = this.layerColors[layerIndex];
            if ((tintColor & -16777216) == 50331648) {
                int tintRB = tintColor & 16711935;
                int tintG = (tintColor >> 8) & 255;
                for (int colorIndex = 0; colorIndex < colorTable.length; colorIndex++) {
                    int color = colorTable[colorIndex];
                    int colorRB = color & 65535;
                    int colorHigh = color >> 8;
                    if (colorRB == colorHigh) {
                        int alpha = color & 255;
                        colorTable[colorIndex] = ((tintRB * alpha) >> 8) & 16711935;
                        colorTable[colorIndex] = colorTable[colorIndex] | ((tintG * alpha) & 65280);
                    }
                }
            }
            for (int i2 = 0; i2 < colorTable.length; i2++) {
                colorTable[i2] = ColorUtils.adjustBrightness(colorTable[i2], brightness);
            }
            int blendMode = layerIndex == 0 ? 0 : this.layerFlags[layerIndex - 1];
            if (blendMode == 0) {
                // When the widths match, the copy is one flat pass over size * size entries with
                // no resampling.
                if (pixels.innerWidth == size) {
                    for (int i3 = 0; i3 < totalPixels; i3++) {
                        this.pixels[i3] = colorTable[indexData[i3] & 255];
                    }
                } else if (pixels.innerWidth == 64 && size == 128) {
                    int pixelIndex = 0;
                    for (int row = 0; row < size; row++) {
                        for (int col = 0; col < size; col++) {
                            int srcIndex = (col >> 1) + ((row >> 1) << 6);
                            this.pixels[pixelIndex] = colorTable[indexData[srcIndex] & 255];
                            pixelIndex++;
                        }
                    }
                } else if (pixels.innerWidth == 128 && size == 64) {
                    int pixelIndex2 = 0;
                    for (int row2 = 0; row2 < size; row2++) {
                        for (int col2 = 0; col2 < size; col2++) {
                            int srcIndex2 = (col2 << 1) + ((row2 << 1) << 7);
                            this.pixels[pixelIndex2] = colorTable[indexData[srcIndex2] & 255];
                            pixelIndex2++;
                        }
                    }
                } else {
                    // Reached when the sprite width differs from size and the pair is not 64 and
                    // 128 in either direction, e.g. a 32-wide sprite drawn at size 64.
                    throw new RuntimeException();
                }
            }
        }
        return true;
    }
}
