/*
 * Compares ConfigLoader entries by their hash multiplied by a fixed long constant, so the order is
 * that of the products, not of the raw hashes. Every public compare variant casts both arguments
 * and hands them to compareKeys, whose int third argument is never read.
 */
import java.util.Comparator;

/**
 * Orders entries by hash, smallest first; each argument is cast and throws ClassCastException
 * if it is not a ConfigLoader.
 */
final class EntryComparator implements Comparator {

    /**
     * Uses Object identity, so two comparators are equal only when they are the same instance.
     */
    public boolean isSameAs(Object obj) {
        return super.equals(obj);
    }

    public int compareOrder(Object a, Object b) {
        return compareKeys((ConfigLoader) a, (ConfigLoader) b, -46400502);
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int compareRank(Object a, Object b) {
        return compareKeys((ConfigLoader) a, (ConfigLoader) b, -46400502);
    }

    public int compareValue(Object a, Object b) {
        return compareKeys((ConfigLoader) a, (ConfigLoader) b, -46400502);
    }

    /**
     * Returns 1 when a's product is greater, 0 when equal and -1 when smaller; the products use
     * long arithmetic and wrap on overflow.
     */
    int compareKeys(ConfigLoader a, ConfigLoader b, int ignored) {
        return a.hash * 7457134724198763425L >= b.hash * 7457134724198763425L
                ? (a.hash * 7457134724198763425L != b.hash * 7457134724198763425L ? 1 : 0)
                : -1;
    }

    public int compare(Object a, Object b) {
        return compareKeys((ConfigLoader) a, (ConfigLoader) b, -46400502);
    }

    /**
     * Gives the same -1, 0 or 1 result as compareKeys, testing the smaller case first.
     */
    int compareByKey(ConfigLoader a, ConfigLoader b) {
        return a.hash * 7457134724198763425L < b.hash * 7457134724198763425L
                ? -1
                : (a.hash * 7457134724198763425L == b.hash * 7457134724198763425L ? 0 : 1);
    }

    int compareByKeyAlt(ConfigLoader a, ConfigLoader b) {
        return a.hash * 7457134724198763425L < b.hash * 7457134724198763425L
                ? -1
                : (a.hash * 7457134724198763425L == b.hash * 7457134724198763425L ? 0 : 1);
    }
}
