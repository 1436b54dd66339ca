/**
 * Set when the viewport target is changed, so the view is refreshed on the next frame.
 */
public class GameState {
   static int revision;
}
