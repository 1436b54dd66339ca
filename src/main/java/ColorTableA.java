/**
 * The title flame palette, and the split of a ligature into two letters for text comparison.
 */
public class ColorTableA {
   static int[] palette;

   /**
    * The second letter of a character written as two letters (\u00e6 gives 'e', \u00df gives 's'),
    * or 0 for any other character.
    */
   static char normalize(char c, int guard) {
      if (c == '\u00c6' || c == '\u00e6' || c == '\u0152' || c == '\u0153') {
         return 'e';
      }
      if (c == '\u00df') {
         return 's';
      }
      return '\0';
   }
}
