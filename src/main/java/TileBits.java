/**
 * Pulls small fields out of packed ints and clears cached definitions. The get methods each return
 * bits 17-19 of their argument (0..7), and the two test methods return bit tileY+1 of tileX.
 * clearCompletedEntries releases archive n's group files and drops every cached definition except
 * those whose version reads 2. The slot array is freed only when none remain, and the loaded flag
 * is cleared in every case that gets past the early returns.
 */
public class TileBits {
  public static boolean enabled;

  public static int getPlane(int til) { return (til >> 17) & 7; }

  public static boolean testBit(int tileX, int tileY) { return 0 != (tileX >> (tileY + 1) & 1); }

  public static boolean testFlagBit(int tileX, int tileY) { return 0 != (tileX >> (tileY + 1) & 1); }

  public static int getLevel(int idx) { return (idx >> 17) & 7; }

  public static void clearCompletedEntries(int n, int dummy) {
    if (n == -1) return;
    if (!ObjectDefinition2.loadedFlags[n]) return;

    // Runs before the definitions are checked, so files are released even when no definition array
    // exists.
    ObjectDefinition2.indexArchive.clearGroupFiles(n, -1803791194);
    if (ObjectDefinition2.definitionsByArchive[n] == null) return;

    boolean done = true;

    for (int i = 0; i < ObjectDefinition2.definitionsByArchive[n].length; i++) {
      if (null != ObjectDefinition2.definitionsByArchive[n][i]) {
        if (ObjectDefinition2.definitionsByArchive[n][i].formatVersion * -1878336627 != 2) {
          ObjectDefinition2.definitionsByArchive[n][i] = null;
        } else {
          done = false;
        }
      }
    }

    // If any definition is kept, the array stays and only the other slots are nulled.
    if (done) ObjectDefinition2.definitionsByArchive[n] = null;

    ObjectDefinition2.loadedFlags[n] = false;
  }

  public static int getTileLevel(int idx) { return (idx >> 17) & 7; }

  public static int getRegion(int idx) { return (idx >> 17) & 7; }

  TileBits() throws Throwable {
    throw new Error();
  }
}
