import java.text.Normalizer;

public class RequestDispatcher {
    // Key input state, set when the key listener is taken off a component.
    static int keyState;

    /**
     * Canonical form of one name character, so that names which differ only in case, accents or
     * separator style compare equal: letters lose accents and case, and space, non-breaking
     * space, '-' and '_' all become '_'. Other characters stay as they are.
     */
    static char normalize(char c, byte guard) {
        if (c == ' ' || c == '\u00a0' || c == '-' || c == '_') {
            return '_';
        }
        if (Character.isLetter(c)) {
            c = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
            return Character.toLowerCase(c);
        }
        return c;
    }
}
