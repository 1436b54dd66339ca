/**
 * Stores base coordinates and parallel arrays of slot starts and lengths, and tests whether a
 * point falls inside one slot's range.
 */
public class IntervalTable extends DualNode {

    public static final int MAX_ENTRIES = 245;
    final int baseZ;
    public final int baseY;
    public final int baseX;
    public final int[] lengths;
    public final int[] starts;
    static final int MODE_TWO = 2;
    public static final int MAX_SIZE = 104;
    static FileStore cachedLoader;

    IntervalTable(int x, int y, int[] lengths, int[] starts, int z) {
        this.baseX = -92682441 * x;
        this.baseY = y * -1917268247;
        this.lengths = lengths;
        this.starts = starts;
        this.baseZ = z * 808490715;
    }

    /**
     * True when point lies in the closed range from start to start + length, so length 0 still
     * matches point == start; a slot outside the arrays gives false. containsValue does the same.
     */
    public boolean containsAtSlot(int point, int slot, int unused) {
        if (slot >= 0 && slot < starts.length) {
            int s = starts[slot];
            return point >= s && point <= s + lengths[slot];
        }
        return false;
    }

    public boolean containsValue(int point, int slot) {
        if (slot >= 0 && slot < starts.length) {
            int s = starts[slot];
            return point >= s && point <= s + lengths[slot];
        }
        return false;
    }
}
