/*
 * Orders ConfigLoader objects ascending by modelId multiplied by a fixed constant, comparing the
 * wrapped 32-bit products rather than the raw ids. compare and the compareSeed methods cast both
 * arguments and delegate to compareByNWithSeed, whose seed byte plays no part in the result. A
 * separate static helper turns a coordinate pair and a rotation into an index.
 */
import java.util.Comparator;

final class KeyOrderComparator implements Comparator {

    static ObjectDefinition2 sharedState;

    int compareByN(ConfigLoader first, ConfigLoader second) {
        // Returns -1, 0 or 1. Because int products wrap on overflow, the order follows the
        // products, which need not match the order of the ids.
        return first.modelId * 1435047135 < second.modelId * 1435047135 ? -1
                : (first.modelId * 1435047135 == second.modelId * 1435047135 ? 0
                : 1);
    }

    int compareByNWithSeed(ConfigLoader first, ConfigLoader second, byte seed) {
        return first.modelId * 1435047135 < second.modelId * 1435047135 ? -1
                : (first.modelId * 1435047135 == second.modelId * 1435047135 ? 0
                : 1);
    }

    public int compareSeedA(Object left, Object right) {
        return compareByNWithSeed((ConfigLoader) left, (ConfigLoader) right,
                (byte) 70);
    }

    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int compareSeedB(Object left, Object right) {
        return compareByNWithSeed((ConfigLoader) left, (ConfigLoader) right,
                (byte) 96);
    }

    public int compareSeedC(Object left, Object right) {
        return compareByNWithSeed((ConfigLoader) left, (ConfigLoader) right,
                (byte) 97);
    }

    public boolean isSameAs(Object o) {
        return super.equals(o);
    }

    public int compare(Object left, Object right) {
        // Both arguments are cast, so anything other than a ConfigLoader throws
        // ClassCastException.
        return compareByNWithSeed((ConfigLoader) left, (ConfigLoader) right,
                (byte) 53);
    }

    int compareNodesA(ConfigLoader first, ConfigLoader second) {
        return first.modelId * 1435047135 < second.modelId * 1435047135 ? -1
                : (first.modelId * 1435047135 == second.modelId * 1435047135 ? 0
                : 1);
    }

    int compareScaledNodes(ConfigLoader first, ConfigLoader second) {
        return first.modelId * 1435047135 < second.modelId * 1927088926 ? -1
                : (first.modelId * 967425738 == second.modelId * 601801854 ? 0
                : 1);
    }

    int compareNodesB(ConfigLoader first, ConfigLoader second) {
        return first.modelId * 1435047135 < second.modelId * 1435047135 ? -1 : (first.modelId
                * 1435047135 == second.modelId * 1435047135 ? 0 : 1);
    }

    public static int transformIndex(int x, int y, int rotation, int flags) {
        // Only the low two bits of rotation count, so 4 acts as 0 and -1 as 3. For x=2, y=5:
        // rotations 0 and 1 give 5, rotations 2 and 3 give 2. Inputs in 0–7 keep the result in
        // 0–7.
        int mode = rotation & 3;
        if (mode == 0) {
            return y;
        }
        if (mode == 1) {
            return 7 - x;
        }
        if (2 == mode) {
            return 7 - y;
        }
        return x;
    }

}
