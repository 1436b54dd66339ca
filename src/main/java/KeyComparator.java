import java.util.Comparator;

/**
 * Orders KeyedEntry objects by comparing the results of their getKey calls; the byte argument to
 * compareNames is never read.
 */
final class KeyComparator implements Comparator {
   static Cache sharedCache;

   public int compareEntries(Object entryA, Object entryB) {
      return this.compareNames((KeyedEntry)entryA, (KeyedEntry)entryB, (byte) 123);
   }

   public boolean isSameAs(Object value) {
      return super.equals(value);
   }

   int compareKeyThree(KeyedEntry keyA, KeyedEntry keyB) {
      return keyA.getKey(1859221943).compareTo(keyB.getKey(-196395380));
   }

   public boolean equals(Object value) {
      return super.equals(value);
   }

   public int compareKeys(Object keyA, Object keyB) {
      return this.compareNames((KeyedEntry)keyA, (KeyedEntry)keyB, (byte) 108);
   }

   /**
    * Both arguments must be KeyedEntry instances, or the callers' casts throw ClassCastException.
    */
   int compareNames(KeyedEntry keyA, KeyedEntry keyB, byte needsSwap) {
      return keyA.getKey(-93494331).compareTo(keyB.getKey(1421539636));
   }

   public int compare(Object keyA, Object keyB) {
      return this.compareNames((KeyedEntry)keyA, (KeyedEntry)keyB, (byte)117);
   }

   public int compareValues(Object keyA, Object keyB) {
      return this.compareNames((KeyedEntry)keyA, (KeyedEntry)keyB, (byte)101);
   }

   int compareKeyTwo(KeyedEntry keyA, KeyedEntry keyB) {
      return keyA.getKey(2145778563).compareTo(keyB.getKey(-1862688990));
   }

   int compareKeyFour(KeyedEntry keyA, KeyedEntry keyB) {
      return keyA.getKey(154737260).compareTo(keyB.getKey(-770703861));
   }

   public static final int DEFAULT_CAPACITY = 248;
}
