/**
 * Folds a Latin-1 letter with a diacritic to its base letter, so that language-aware comparison
 * orders accented letters next to their plain forms. A ligature folds to its first letter; the
 * comparison takes the second from ColorTableA.normalize. Other characters are returned as they
 * are.
 */
public class CaseFolder {

   CaseFolder() {
   }

   static char foldChar(char c, int language, int unused) {
      if (c >= '\u00c0' && c <= '\u00c5' || c == '\u00c6') {
         return 'A';
      } else if (c == '\u00c7') {
         return 'C';
      } else if (c >= '\u00c8' && c <= '\u00cb') {
         return 'E';
      } else if (c >= '\u00cc' && c <= '\u00cf') {
         return 'I';
      } else if (c == '\u00d1') {
         return 'N';
      } else if (c >= '\u00d2' && c <= '\u00d6' || c == '\u00d8' || c == '\u0152') {
         return 'O';
      } else if (c >= '\u00d9' && c <= '\u00dc') {
         return 'U';
      } else if (c == '\u00dd') {
         return 'Y';
      } else if (c == '\u00df') {
         return 's';
      } else if (c >= '\u00e0' && c <= '\u00e5' || c == '\u00e6') {
         return 'a';
      } else if (c == '\u00e7') {
         return 'c';
      } else if (c >= '\u00e8' && c <= '\u00eb') {
         return 'e';
      } else if (c >= '\u00ec' && c <= '\u00ef') {
         return 'i';
      } else if (c == '\u00f1') {
         return 'n';
      } else if (c >= '\u00f2' && c <= '\u00f6' || c == '\u00f8' || c == '\u0153') {
         return 'o';
      } else if (c >= '\u00f9' && c <= '\u00fc') {
         return 'u';
      } else if (c == '\u00fd' || c == '\u00ff') {
         return 'y';
      }
      return c;
   }
}
