/*
 * Orders ConfigLoader objects by their params.frameY value multiplied by 1903220993, through
 * compare and its alias methods, and provides a cached loader for SceneState definitions.
 */
import java.util.Comparator;

final class SortKeyComparator implements Comparator {

    static final int MIN_KEY = 3;

    int compareSortKeysPlain(ConfigLoader a, ConfigLoader b) {
        // Explicit less-than and equality tests are used instead of subtraction, so large values
        // cannot overflow the result.
        return a.params.frameY * 1903220993 < b.params.frameY * 1903220993 ? -1 :
                (a.params.frameY * 1903220993 == b.params.frameY * 1903220993 ? 0 : 1);
    }

    int compareSortKeys(ConfigLoader a, ConfigLoader b, byte unused) {
        return a.params.frameY * 1903220993 < b.params.frameY * 1903220993 ? -1 : (a.params.frameY * 1903220993 == b.params.frameY * 1903220993 ? 0 : 1);
    }

    /**
     * Returns the cached definition if there is one; otherwise it reads file `index` from group 5,
     * decodes it when data came back, and caches the result even when nothing was decoded, so
     * later calls for that index skip the archive.
     */
    public static SceneState loadSceneState(int index, int unused) {
        SceneState cached = (SceneState) SceneState.definitionCache.getEntry(index);
        if (cached != null) {
            return cached;
        }

        byte[] data = SceneState.archive.getFile(5, index, (byte) -111);
        SceneState sprite = new SceneState();

        if (null != data) {
            sprite.decodeLoop(new ByteReader(data), -273282240);
        }

        SceneState.definitionCache.putEntry(sprite, index);
        return sprite;
    }

    public boolean equals(Object other) {
        return super.equals(other);
    }

    public int compareByKey(Object a, Object b) {
        return compareSortKeys((ConfigLoader) a,
                (ConfigLoader) b, (byte) -1);
    }

    public int compareByKeyAlt(Object a, Object b) {
        return compareSortKeys((ConfigLoader) a,
                (ConfigLoader) b, (byte) -1);
    }

    public int compareByKeyOther(Object a, Object b) {
        return compareSortKeys((ConfigLoader) a,
                (ConfigLoader) b, (byte) -1);
    }

    /**
     * Each of these casts both arguments to ConfigLoader, so any other type throws
     * ClassCastException.
     */
    public int compare(Object a, Object b) {
        return compareSortKeys((ConfigLoader) a,
                (ConfigLoader) b, (byte) -1);
    }

    public boolean isSameAs(Object other) {
        return super.equals(other);
    }
}
