/**
 * Node holding a hash, a kind byte and an owning request, with a static string hash.
 */
public class NameHasher2 extends DualNode {

    int hash;
    byte kind;
    public static final int MAX_LEN = 125;
    static final int TYPE_TWO = 2;
    ResourceRequest owner;

    /**
     * Computes hash * 31 + char per character, wrapping on overflow; "ab" gives 97 * 31 + 98 =
     * 3105.
     */
    public static int javaHash(CharSequence text, int unused) {
        int len = text.length();
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash << 5) - hash + text.charAt(i);
        }
        return hash;
    }

    NameHasher2() {
    }
}
