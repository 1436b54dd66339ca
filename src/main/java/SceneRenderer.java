/**
 * Set when scene content changed and the world view must be drawn again.
 */
public class SceneRenderer {
   static boolean needsRedraw;
}
