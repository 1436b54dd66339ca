/*
 * Wraps an int pixel array as an RGB BufferedImage and paints it onto a Graphics for an AWT
 * component. setup, initSurface, initBuffers and initLayout repeat the same steps: a new array, a
 * raster over it, the image, the component, then redraw. One of them must run before any draw
 * call. Draw methods either paint the whole image at an offset, or clip to a rectangle while
 * painting at the origin and then restore the caller's clip.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public final class HardwareSurface extends Surface {

   /**
    * Passed to drawImage as the image observer.
    */
   Component component;


   HardwareSurface() {}
   /**
    * Replaces any earlier array and image, so pixel arrays obtained before the call no longer
    * reach the image.
    */
   final void setup(int width, int height, Component component, byte flags) {
      this.width = width * -1467126307;
      this.height = height * -952133303;
      // Allocates one int beyond width times height; a 100 by 50 surface gets 5001 ints.
      this.pixels = new int[height * width + 1];
      // The pixel array backs the image directly, so writes to it show up on the next draw.
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      // Takes red from bits 16-23, green from bits 8-15 and blue from bits 0-7 of each int; the
      // top byte is ignored.
      ColorModel model = new DirectColorModel(32, 16711680, '\uff00', 255);
      WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(this.width * -568569227, this.height * 774678777), dataBuffer, null);
      this.image = new BufferedImage(model, raster, false, new Hashtable());
      this.component = component;
      this.redraw(-1820231489);
   }

   /**
    * clipRect intersects with the current clip, and the image is drawn at 0,0, so x and y only
    * pick the visible rectangle and never shift the image. Restoring the saved clip leaves the
    * caller's Graphics as it was.
    */
   public final void drawPartial(Graphics graphics, int x, int y, int clipWidth, int clipHeight, byte flags) {
      Shape clip = graphics.getClip();
      graphics.clipRect(x, y, clipWidth, clipHeight);
      graphics.drawImage(this.image, 0, 0, this.component);
      graphics.setClip(clip);
   }

   /**
    * Paints the whole image with its top-left corner at x, y and no extra clip.
    */
   public final void drawOutline(Graphics graphics, int x, int y, int flags) {
      graphics.drawImage(this.image, x, y, this.component);
   }

   /**
    * Same clip, draw and restore steps as drawPartial.
    */
   public final void drawScaled(Graphics graphics, int x, int y, int clipWidth, int clipHeight) {
      Shape clip = graphics.getClip();
      graphics.clipRect(x, y, clipWidth, clipHeight);
      graphics.drawImage(this.image, 0, 0, this.component);
      graphics.setClip(clip);
   }

   /**
    * Same clip, draw and restore steps as drawPartial.
    */
   public final void drawFilled(Graphics graphics, int x, int y, int clipWidth, int clipHeight) {
      Shape clip = graphics.getClip();
      graphics.clipRect(x, y, clipWidth, clipHeight);
      graphics.drawImage(this.image, 0, 0, this.component);
      graphics.setClip(clip);
   }

   /**
    * Same clip, draw and restore steps as drawPartial.
    */
   public final void drawTinted(Graphics graphics, int x, int y, int clipWidth, int clipHeight) {
      Shape clip = graphics.getClip();
      graphics.clipRect(x, y, clipWidth, clipHeight);
      graphics.drawImage(this.image, 0, 0, this.component);
      graphics.setClip(clip);
   }

   final void initSurface(int width, int height, Component component) {
      this.width = width * -1467126307;
      this.height = height * -952133303;
      this.pixels = new int[height * width + 1];
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      ColorModel model = new DirectColorModel(32, 16711680, '\uff00', 255);
      WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(this.width * -568569227, this.height * 774678777), dataBuffer, null);
      this.image = new BufferedImage(model, raster, false, new Hashtable());
      this.component = component;
      this.redraw(-1804751855);
   }

   /**
    * Same single drawImage call as drawOutline.
    */
   public final void drawAt(Graphics graphics, int x, int y) {
      graphics.drawImage(this.image, x, y, this.component);
   }

   public final void drawPlain(Graphics graphics, int x, int y) {
      graphics.drawImage(this.image, x, y, this.component);
   }

   final void initBuffers(int width, int height, Component component) {
      this.width = width * -1467126307;
      this.height = height * -952133303;
      this.pixels = new int[height * width + 1];
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      ColorModel model = new DirectColorModel(32, 16711680, '\uff00', 255);
      WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(this.width * -568569227, this.height * 774678777), dataBuffer, null);
      this.image = new BufferedImage(model, raster, false, new Hashtable());
      this.component = component;
      this.redraw(-1987485368);
   }

   /**
    * Same steps as setup: a fresh pixel array, RGB masks and an image backed by that array.
    */
   final void initLayout(int width, int height, Component component) {
      this.width = width * -1467126307;
      this.height = height * -952133303;
      this.pixels = new int[height * width + 1];
      DataBufferInt dataBuffer = new DataBufferInt(this.pixels, this.pixels.length);
      ColorModel model = new DirectColorModel(32, 16711680, '\uff00', 255);
      WritableRaster raster = Raster.createWritableRaster(model.createCompatibleSampleModel(this.width * -568569227, this.height * 774678777), dataBuffer, null);
      this.image = new BufferedImage(model, raster, false, new Hashtable());
      this.component = component;
      this.redraw(-1727122957);
   }
}
