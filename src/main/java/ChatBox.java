/**
 * The chat box's redraw state. The game tick refreshes it through cache.refreshOverlay, which marks
 * every interface area for redraw so new chat lines and the typed input show on the next frame.
 */
public class ChatBox {

    void refresh() {
        for (int index = 0; index < client.dirtyFlags.length; index++) {
            client.dirtyFlags[index] = true;
        }
    }
}
