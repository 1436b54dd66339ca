public class SpriteArchive {
    // Archive 7, opened at start-up.
    static ResourceRequest modelArchive;
}
