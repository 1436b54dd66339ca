/**
 * Symbols that player names may hold besides ASCII letters and digits. Any other character is
 * dropped when a name is sanitised.
 */
public class CacheWriter {
   static char[] allowedSymbols = new char[]{' ', '_', '-'};
   static char[] extraSymbols = new char[]{'[', ']', '#'};

   CacheWriter() {
   }
}
