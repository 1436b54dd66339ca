/**
 * The colours in player kit models that a player's chosen colours replace, one per colour slot,
 * and the height above the ground the camera aims at.
 */
public class ColorTable {
   static short[] sourceColors;
   static int heightOffset;
}
