/**
 * Part of a SpriteBuffer; the shared one is dropped when the client state is reset.
 */
public class ChannelData {

	static ChannelData active;
}
