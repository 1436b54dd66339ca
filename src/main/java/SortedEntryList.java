/*
 * Reads a list of ConfigLoader entries from a ByteReader and sorts it in place with a given
 * comparator, reversed when ascending is false. The static comparators are built once when the
 * class is loaded.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortedEntryList {

    public final List entries;

    public static Comparator naturalOrder = new EntryComparator();

    public static Comparator sizeOrder;

    public static Comparator ascendingOrder;

    static SpritePixels[] buffers;

    public static Comparator descendingOrder;

    /**
     * Collections.sort is stable, so entries that compare equal keep their relative order in both
     * directions.
     */
    public void sortEntries(Comparator comparator, boolean ascending) {
        if (ascending) {
            Collections.sort(entries, comparator);
        } else {
            Collections.sort(entries, Collections.reverseOrder(comparator));
        }
    }

    public void sortEntriesIndexed(Comparator comparator, boolean ascending, int ignored) {
        if (!ascending) {
            Collections.sort(entries, Collections.reverseOrder(comparator));
        } else {
            Collections.sort(entries, comparator);
        }
    }

    public void sortEntriesByOrder(Comparator comparator, boolean ascending) {
        if (!ascending) {
            Collections.sort(entries, Collections.reverseOrder(comparator));
        } else {
            Collections.sort(entries, comparator);
        }
    }

    public void sortEntriesAscending(Comparator comparator, boolean ascending) {
        if (ascending) {
            Collections.sort(entries, comparator);
        } else {
            Collections.sort(entries, Collections.reverseOrder(comparator));
        }
    }

    /**
     * Reads a base int, a flag byte where only 1 means true, and an entry count, then builds count
     * ConfigLoader entries that all get the same flag and base; a negative count makes ArrayList
     * throw IllegalArgumentException.
     */
    public SortedEntryList(ByteReader reader, boolean ignored) {
        int base = reader.readInt(-1974846950);
        boolean flag = reader.readUnsignedByte(-1585914130) == 1;
        int count = reader.readInt(-2072119011);
        entries = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            entries.add(new ConfigLoader(reader, (byte) (flag ? 1 : 0), base));
        }
    }

    static {
        new KeyOrderComparator();
        ascendingOrder = new SortKeyComparator();
        descendingOrder = new KeyComparator();
        sizeOrder = new NodeOrderComparator();
    }
}
