/**
 * The logo sprite shown on the title screen.
 */
public class BitMasks {
   static SpritePixels logoSprite;
}
