/**
 * Item archive and the three item caches that are emptied together, and the rune sprites of the
 * title screen's fire.
 */
public class Cache {

	static ResourceArchive archive;
	static int count;
	static LruCache primaryCache = new LruCache(64);
	static LruCache secondaryCache = new LruCache(50);
	static LruCache tertiaryCache = new LruCache(200);
	static SpritePixels[] runeSprites;
}
