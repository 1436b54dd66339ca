/**
 * Tile x (in the scene) the camera is turned to look at.
 */
public class CameraTarget {
   static int pendingRevision;
}
