/**
 * The queue of reflection checks the server asked for, answered one per tick, and the title
 * screen's mute button sprites.
 */
public class ReflectBridge {
   static LinkedQueue cache = new LinkedQueue();
   static SpritePixels[] nodes;
}
