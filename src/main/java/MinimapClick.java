/**
 * Scene tile picked by the last click in the world view, or -1 when there is none to send.
 */
public class MinimapClick {
   static int clickX = -1;
   static int clickY = -1;
}
