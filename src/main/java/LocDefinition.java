public class LocDefinition extends DualNode {
    static LruCache cache = new LruCache(64);
}
