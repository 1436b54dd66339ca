/**
 * Draws a byte-per-pixel source image into rasterPixels through a rectangular clip region. Each
 * blit method clips the width×height source placed with its left edge at offset and top row at y.
 * It works out the first source and destination indices and the number of positions to skip at the
 * end of each row. It then hands the work to blit, or, in the alpha methods, to blitAlpha with an
 * extra alpha value. Nothing is drawn when the clipped area is empty.
 */
public final class SpriteDecoder extends ModelSource {

    public SpriteDecoder(byte[] data, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights,
                         int[] colors, byte[][] glyphs) {
        super(data, xOffsets, yOffsets, widths, heights, colors, glyphs);
    }

    public SpriteDecoder(byte[] data) {
        super(data);
    }

    final void blitClipped(byte[] src, int offset, int y, int width,
                           int height, int color) {
        // The destination is row-major with rasterWidth pixels per row, and dstStep is what
        // remains of a raster row after width pixels. srcStep starts at 0 because source rows are
        // packed with no gap.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        // Skipped top rows move both start indices down. Example: y = -2, clipTop 0, height 5 and
        // width 10 drop 2 rows, leaving height 3 and srcIndex 20, with dstIndex raised by 2 *
        // rasterWidth.
        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        // Runs after the top clip, so it uses the clipped y. clipBottom is exclusive, since height
        // becomes clipBottom - y.
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        // Left clipping drops columns from every row, so it shifts both start indices and adds to
        // both steps. Example: rasterWidth 100, offset -3, y 2, width 10, clipLeft 0 gives width
        // 7, srcIndex 3, dstIndex 200, srcStep 3 and dstStep 93. After 7 pixels the destination
        // moves from 207 to 300, the start of row 3.
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        // Uses the offset already moved by the left clip and only lengthens the row steps, since
        // the start of each row is unchanged. clipRight is exclusive.
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        // A sprite wholly outside the clip region ends with width or height at zero or below, and
        // nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Arguments go in the order pixels, source, color, start indices and size, then the
        // destination step before the source step.
        blit(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep, srcStep);
    }

    final void blitClippedAlpha(byte[] src, int offset, int y, int width,
                                int height, int color, int alpha) {
        // Clips exactly as blitClipped, then passes alpha through to blitAlpha.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blitAlpha(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep, alpha);
    }

    final void blitClippedMirror(byte[] src, int offset, int y, int width,
                                 int height, int color) {
        // Clips exactly as blitClipped and calls blit with the same arguments.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blit(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep);
    }

    final void blitClippedAlphaMirror(byte[] src, int offset, int y, int width,
                                      int height, int color, int alpha) {
        // Same clipping as blitClipped, drawn through blitAlpha with alpha.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blitAlpha(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep, alpha);
    }

    final void blitClippedRotated(byte[] src, int offset, int y, int width,
                                  int height, int color) {
        // Same clipping and blit call as blitClipped.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blit(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep);
    }

    final void blitClippedRotatedB(byte[] src, int offset, int y, int width,
                                   int height, int color) {
        // Same clipping and blit call as blitClipped.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blit(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep);
    }

    final void blitClippedAlphaRotated(byte[] src, int offset, int y,
                                       int width, int height, int color, int alpha) {
        // Same clipping as blitClipped, drawn through blitAlpha with alpha.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blitAlpha(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep, alpha);
    }

    final void blitClippedAlphaTint(byte[] src, int offset, int y, int width,
                                    int height, int color, int alpha) {
        // Same clipping as blitClipped, drawn through blitAlpha with alpha.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blitAlpha(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep, alpha);
    }

    final void blitClippedTint(byte[] src, int offset, int y, int width,
                               int height, int color) {
        // Same clipping and blit call as blitClipped.
        int dstIndex = offset + y * rasterWidth;
        int dstStep = rasterWidth - width;
        int srcStep = 0;
        int srcIndex = 0;

        if (y < clipTop) {
            int clip = clipTop - y;
            height -= clip;
            y = clipTop;
            srcIndex += clip * width;
            dstIndex += clip * rasterWidth;
        }
        if (y + height > clipBottom) {
            height -= y + height - clipBottom;
        }
        if (offset < clipLeft) {
            int clip = clipLeft - offset;
            width -= clip;
            offset = clipLeft;
            srcIndex += clip;
            dstIndex += clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (offset + width > clipRight) {
            int clip = offset + width - clipRight;
            width -= clip;
            srcStep += clip;
            dstStep += clip;
        }
        if (width <= 0 || height <= 0) {
            return;
        }
        blit(rasterPixels, src, color, srcIndex, dstIndex, width, height, dstStep,
                srcStep);
    }
}
