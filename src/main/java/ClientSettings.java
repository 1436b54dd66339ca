/**
 * Fine y position of the point the camera follows; stored as value * -910069905.
 */
public class ClientSettings {
   static int focusY;
}
