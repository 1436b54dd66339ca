/**
 * Value stored when the viewport target is set (see ResourceLoader.setViewport).
 */
public class GameState {
   static int revision;
}
