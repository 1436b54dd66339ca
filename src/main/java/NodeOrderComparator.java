/*
 * Orders ConfigLoader objects ascending by params.frameWidth multiplied by a fixed constant,
 * comparing the wrapped int products. compare and the variant methods cast both arguments and
 * delegate to compareEntries, whose variant argument does not change the result.
 */
import java.util.Comparator;

final class NodeOrderComparator implements Comparator {

    static final int ZERO = 0;
    static final String SERVICES_KEY = "services";
    static final int LIMIT = 5;

    public boolean equals(Object o) {
        return super.equals(o);
    }

    int compareEntries(ConfigLoader first, ConfigLoader second, int variant) {
        // The first test is written as >= with a nested equality check. It still yields -1 when
        // the first product is smaller, 0 when they are equal and 1 otherwise, just as
        // compareKeysDirect does.
        return (first.params.frameWidth * 122603887) >= (second.params.frameWidth * 122603887) ? ((second.params.frameWidth * 122603887) == (first.params.frameWidth * 122603887) ? 0 : 1) : -1;
    }

    /**
     * Both arguments are cast, so anything other than an ConfigLoader throws ClassCastException.
     */
    public int compare(Object left, Object right) {
        return compareEntries((ConfigLoader) left, (ConfigLoader) right,
                1558312202);
    }

    public int compareVariantB(Object left, Object right) {
        return compareEntries((ConfigLoader) left, (ConfigLoader) right,
                2046890469);
    }

    public int compareVariantC(Object left, Object right) {
        return compareEntries((ConfigLoader) left, (ConfigLoader) right,
                1358635052);
    }

    public int compareVariantA(Object left, Object right) {
        return compareEntries((ConfigLoader) left, (ConfigLoader) right,
                1630699136);
    }

    public boolean isSameAs(Object o) {
        return super.equals(o);
    }

    int compareKeysDirect(ConfigLoader first, ConfigLoader second) {
        // Same ordering as compareEntries; a null params on either side throws
        // NullPointerException.
        return first.params.frameWidth * 122603887 < second.params.frameWidth * 122603887 ? -1 : (second.params.frameWidth
                * 122603887 == first.params.frameWidth * 122603887 ? 0 : 1);
    }

    int compareKeysDirectAlt(ConfigLoader first, ConfigLoader second) {
        return first.params.frameWidth * 122603887 >= second.params.frameWidth * 122603887 ? (second.params.frameWidth * 122603887 == first.params.frameWidth * 122603887 ? 0 : 1)
                : -1;
    }
}
