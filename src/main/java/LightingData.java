/**
 * The 3D rasteriser: trigonometry tables, the HSL colour table, the projection centre and the
 * triangle fills that models draw through. It draws into the 2D raster's current target.
 */
public class LightingData {

   /** Sine and cosine of 2048 steps per turn, scaled by 65536. */
   public static int[] sinTable = new int[2048];
   public static int[] cosTable = new int[2048];
   public static int[] sineTable = sinTable;
   /** 16-bit HSL colour to RGB. */
   public static int[] lightTable = new int[65536];
   public static Measurable textures;
   /** When set, fills check every scanline against the raster edges. */
   public static boolean clipEnabled = true;
   static int centerX;
   static int centerY;
   static int[] pixels;
   static int width;
   static int height;
   /** Transparency of the next fills, 0 opaque to 255. */
   static int alpha;

   static {
      for (int i = 0; i < 2048; ++i) {
         sinTable[i] = (int) (65536.0D * Math.sin(i * 0.0030679615D));
         cosTable[i] = (int) (65536.0D * Math.cos(i * 0.0030679615D));
      }
   }

   /**
    * Takes the raster's current target and puts the projection centre in its middle.
    */
   public static void reset() {
      pixels = SpriteBase.rasterPixels;
      width = SpriteBase.rasterWidth;
      height = SpriteBase.rasterHeight;
      centerX = width / 2;
      centerY = height / 2;
   }

   public static void setCenter(int x, int y) {
      centerX = x;
      centerY = y;
   }

   public static void setCamera(Measurable provider) {
      textures = provider;
   }

   /**
    * Builds lightTable for the given brightness: each colour channel is raised to this power,
    * so values under 1 brighten.
    */
   public static void setZoom(double brightness) {
      int index = 0;
      for (int h = 0; h < 512; ++h) {
         double hue = (h >> 3) / 64.0D + 0.0078125D;
         double saturation = (h & 7) / 8.0D + 0.0625D;
         for (int l = 0; l < 128; ++l) {
            double lightness = l / 128.0D;
            double r = lightness;
            double g = lightness;
            double b = lightness;
            if (saturation != 0.0D) {
               double q = lightness < 0.5D ? lightness * (1.0D + saturation) : lightness + saturation - lightness * saturation;
               double p = 2.0D * lightness - q;
               r = hueToChannel(p, q, hue + 1.0D / 3.0D);
               g = hueToChannel(p, q, hue);
               b = hueToChannel(p, q, hue - 1.0D / 3.0D);
            }
            int red = (int) (Math.pow(r, brightness) * 256.0D);
            int green = (int) (Math.pow(g, brightness) * 256.0D);
            int blue = (int) (Math.pow(b, brightness) * 256.0D);
            int rgb = Math.min(red, 255) << 16 | Math.min(green, 255) << 8 | Math.min(blue, 255);
            lightTable[index++] = rgb == 0 ? 1 : rgb;
         }
      }
   }

   static double hueToChannel(double p, double q, double t) {
      if (t < 0.0D) {
         t += 1.0D;
      }
      if (t > 1.0D) {
         t -= 1.0D;
      }
      if (6.0D * t < 1.0D) {
         return p + (q - p) * 6.0D * t;
      }
      if (2.0D * t < 1.0D) {
         return q;
      }
      if (3.0D * t < 2.0D) {
         return p + (q - p) * (2.0D / 3.0D - t) * 6.0D;
      }
      return p;
   }

   /**
    * Average colour of a texture, as a 16-bit HSL value.
    */
   static int textureColor(int texture) {
      return textures == null ? 0 : textures.getOffset(texture, 0);
   }

   /**
    * Fills a triangle, interpolating the three 16-bit HSL colours across it.
    */
   static void fillGouraud(int x1, int y1, int x2, int y2, int x3, int y3, int c1, int c2, int c3) {
      // sort by y
      if (y2 < y1) {
         int t = y1; y1 = y2; y2 = t;
         t = x1; x1 = x2; x2 = t;
         t = c1; c1 = c2; c2 = t;
      }
      if (y3 < y1) {
         int t = y1; y1 = y3; y3 = t;
         t = x1; x1 = x3; x3 = t;
         t = c1; c1 = c3; c3 = t;
      }
      if (y3 < y2) {
         int t = y2; y2 = y3; y3 = t;
         t = x2; x2 = x3; x3 = t;
         t = c2; c2 = c3; c3 = t;
      }
      if (y1 >= height || y3 < 0 || y1 == y3) {
         return;
      }
      int total = y3 - y1;
      for (int y = Math.max(y1, 0); y <= y3 && y < height; ++y) {
         boolean lower = y >= y2;
         int span = lower ? y3 - y2 : y2 - y1;
         // Long edge x1..x3 and short edge x1..x2 or x2..x3, in 16.16 fixed point.
         long t1 = ((long) (y - y1) << 16) / total;
         int xa = x1 + (int) ((x3 - x1) * t1 >> 16);
         int ca = c1 + (int) ((c3 - c1) * t1 >> 16);
         int xb;
         int cb;
         if (span == 0) {
            xb = lower ? x3 : x2;
            cb = lower ? c3 : c2;
         } else if (lower) {
            long t2 = ((long) (y - y2) << 16) / span;
            xb = x2 + (int) ((x3 - x2) * t2 >> 16);
            cb = c2 + (int) ((c3 - c2) * t2 >> 16);
         } else {
            long t2 = ((long) (y - y1) << 16) / span;
            xb = x1 + (int) ((x2 - x1) * t2 >> 16);
            cb = c1 + (int) ((c2 - c1) * t2 >> 16);
         }
         scanline(y, xa, xb, ca, cb);
      }
   }

   static void fillFlat(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
      fillGouraud(x1, y1, x2, y2, x3, y3, color, color, color);
   }

   static void scanline(int y, int xa, int xb, int ca, int cb) {
      if (xa > xb) {
         int t = xa; xa = xb; xb = t;
         t = ca; ca = cb; cb = t;
      }
      int length = xb - xa;
      int step = length == 0 ? 0 : ((cb - ca) << 8) / length;
      int color = ca << 8;
      if (xa < 0) {
         color -= xa * step;
         xa = 0;
      }
      if (xb >= width) {
         xb = width - 1;
      }
      int offset = y * width;
      for (int x = xa; x <= xb; ++x) {
         int rgb = lightTable[(color >> 8) & 65535];
         if (alpha == 0) {
            pixels[offset + x] = rgb;
         } else {
            int dst = pixels[offset + x];
            int keep = alpha;
            int put = 256 - alpha;
            pixels[offset + x] = ((rgb & 16711935) * put + (dst & 16711935) * keep & -16711936) + ((rgb & 65280) * put + (dst & 65280) * keep & 16711680) >> 8;
         }
         color += step;
      }
   }

   /**
    * Fills a textured triangle. u and v are the corners' texture coordinates in texture widths
    * (repeating outside 0..1), l the lit lightness 2..126 that scales the texels (64 leaves them
    * as they are). Texels of 0 are left out.
    */
   static void fillTextured(int x1, int y1, int x2, int y2, int x3, int y3, float u1, float v1, float u2, float v2, float u3, float v3, int l1, int l2, int l3, int[] texels) {
      int size = (int) Math.sqrt(texels.length);
      int mask = size - 1;
      int minX = Math.max(0, Math.min(x1, Math.min(x2, x3)));
      int maxX = Math.min(width - 1, Math.max(x1, Math.max(x2, x3)));
      int minY = Math.max(0, Math.min(y1, Math.min(y2, y3)));
      int maxY = Math.min(height - 1, Math.max(y1, Math.max(y2, y3)));
      long area = (long) (x2 - x1) * (y3 - y1) - (long) (x3 - x1) * (y2 - y1);
      if (area == 0L || minX > maxX || minY > maxY) {
         return;
      }
      for (int y = minY; y <= maxY; ++y) {
         int offset = y * width;
         for (int x = minX; x <= maxX; ++x) {
            long w1 = (long) (x2 - x) * (y3 - y) - (long) (x3 - x) * (y2 - y);
            long w2 = (long) (x3 - x) * (y1 - y) - (long) (x1 - x) * (y3 - y);
            long w3 = area - w1 - w2;
            if (area > 0L ? w1 < 0L || w2 < 0L || w3 < 0L : w1 > 0L || w2 > 0L || w3 > 0L) {
               continue;
            }
            float b1 = (float) w1 / area;
            float b2 = (float) w2 / area;
            float b3 = 1.0F - b1 - b2;
            int tu = (int) ((u1 * b1 + u2 * b2 + u3 * b3) * size) & mask;
            int tv = (int) ((v1 * b1 + v2 * b2 + v3 * b3) * size) & mask;
            int texel = texels[tv * size + tu];
            if (texel == 0) {
               continue;
            }
            int light = (int) (l1 * b1 + l2 * b2 + l3 * b3);
            int r = Math.min(255, (texel >> 16 & 255) * light >> 6);
            int g = Math.min(255, (texel >> 8 & 255) * light >> 6);
            int b = Math.min(255, (texel & 255) * light >> 6);
            int rgb = r << 16 | g << 8 | b;
            if (alpha == 0) {
               pixels[offset + x] = rgb;
            } else {
               int dst = pixels[offset + x];
               int put = 256 - alpha;
               pixels[offset + x] = ((rgb & 16711935) * put + (dst & 16711935) * alpha & -16711936) + ((rgb & 65280) * put + (dst & 65280) * alpha & 16711680) >> 8;
            }
         }
      }
   }
}
