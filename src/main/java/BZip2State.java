/**
 * Tile x (in the scene) the camera is moving to; the camera aims at its centre.
 */
public class BZip2State {
   static int pendingCount;
}
