import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

/** The 2D rasteriser: rectangles and clip (SpriteBase), sprites (SpritePixels, RasterBuffer), fonts. */
public class RasterTest {

    static final int R = 0xFF0000, G = 0x00FF00, B = 0x0000FF, W = 0xFFFFFF;

    /** The target as rows of characters: '.' for 0, else the key of the colour. */
    static String grid(int[] px, int width, int... colors) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < px.length; i++) {
            char c = '.';
            for (int k = 0; k < colors.length; k++) {
                if (px[i] == colors[k]) c = (char) ('a' + k);
            }
            if (px[i] != 0 && c == '.') c = '?';
            out.append(c).append((i + 1) % width == 0 ? "|" : "");
        }
        return out.toString();
    }

    static int[] target(int width, int height) {
        int[] px = new int[width * height];
        SpriteBase.setRaster(px, width, height);
        return px;
    }

    @Test
    public void rectanglesStayInsideTheClip() {
        int[] px = target(8, 6);
        SpriteBase.setClip(1, 1, 6, 5);
        SpriteBase.fillRect(-2, -2, 5, 5, R);
        SpriteBase.drawRect(3, 0, 4, 6, G);
        assertEquals("........|.aab....|.aab....|...b....|...b....|........|", grid(px, 8, R, G));
        int[] saved = new int[4];
        SpriteBase.saveClip(saved);
        SpriteBase.setClip(-5, -5, 100, 100);
        assertEquals(8, SpriteBase.clipMaxX);
        assertEquals(6, SpriteBase.clipMaxY);
        SpriteBase.fillRect(6, 4, 10, 10, B);
        SpriteBase.restoreClip(saved);
        SpriteBase.drawHorizontalLine(0, 5, 8, W);
        assertEquals("........|.aab....|.aab....|...b....|...b..cc|......cc|", grid(px, 8, R, G, B));
    }

    @Test
    public void palettedSpriteSkipsIndexZeroAndIsClippedOnEverySide() {
        SpritePixels sprite = new SpritePixels();
        sprite.width = 4;
        sprite.height = 3;
        sprite.innerWidth = 2;
        sprite.innerHeight = 2;
        sprite.offsetX = 1;
        sprite.offsetY = 1;
        sprite.pixels = new byte[] {1, 0, (byte) 200, 2};
        sprite.palette = new int[256];
        sprite.palette[1] = R;
        sprite.palette[2] = G;
        sprite.palette[200] = B;
        int[] px = target(6, 5);
        Arrays.fill(px, W);
        sprite.drawSprite(-1, 0);
        sprite.drawSprite(4, 3);
        sprite.drawSprite(-2, 2);
        assertEquals("dddddd|addddd|cbdddd|dddddd|bdddda|", grid(px, 6, R, G, B, W));
    }

    @Test
    public void trueColourSpriteKeepsZeroPixelsTransparentAndBlends() {
        RasterBuffer sprite = new RasterBuffer(3, 2);
        sprite.pixels = new int[] {R, 0, G, B, R, 0};
        sprite.modelId = 1;
        sprite.textureId = 1;
        int[] px = target(5, 3);
        Arrays.fill(px, W);
        sprite.drawAt(2, -1);
        sprite.drawAt(-2, 1);
        assertEquals("dddad|dddca|dbddd|", grid(px, 5, R, G, B, W));
        px = target(3, 1);
        sprite.drawBlended(-1, -1, 128, 0);
        assertEquals(0x7F0000, px[0]);
        assertEquals(0, px[1]);
        assertEquals(0x007F00, px[2]);
    }

    @Test
    public void fontDrawsGlyphsOnTheBaselineInTagColours() {
        byte[] metrics = new byte[257];
        metrics['A'] = 3;
        metrics['B'] = 2;
        metrics['<'] = 4;
        metrics[256] = 3;
        int[] xOff = new int[256], yOff = new int[256], widths = new int[256], heights = new int[256];
        byte[][] glyphs = new byte[256][];
        widths['A'] = 2; heights['A'] = 2; yOff['A'] = 1; glyphs['A'] = new byte[] {1, 1, 1, 0};
        widths['B'] = 1; heights['B'] = 3; glyphs['B'] = new byte[] {1, 1, 1};
        SpriteDecoder font = new SpriteDecoder(metrics, xOff, yOff, widths, heights, new int[256], glyphs);
        assertEquals(8, font.stringWidth("A<col=ff0000>B</col>A"));
        assertEquals(4, font.stringWidth("<lt>"));
        int[] px = target(7, 4);
        SpriteBase.setClip(0, 0, 6, 4);
        font.drawLeft("A<col=ff0000>B</col>A", 0, 3, G, -1);
        assertEquals("...a...|bb.a.b.|b..a.b.|.......|", grid(px, 7, R, G));
        px = target(3, 4);
        font.drawLeft("B", 0, 3, R, B);
        assertEquals("a..|ac.|ac.|.c.|", grid(px, 3, R, G, B));
    }
}
