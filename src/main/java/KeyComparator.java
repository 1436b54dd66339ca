/*
 * Orders ConfigLoader objects with compareTo on the values their getTitleFor calls return. compare
 * and the other three public two-argument methods cast both arguments and delegate to
 * compareNames. The three compareKey methods run the same comparison on typed arguments. equals
 * and isSameAs fall back to Object identity, so two distinct instances of this comparator are
 * never equal.
 */
import java.util.Comparator;

/**
 * Orders ConfigLoader objects by comparing the results of their getKey calls; the byte argument to
 * compareNames is never read.
 */
final class KeyComparator implements Comparator {
   static ResourceArchive sharedCache;

   public int compareEntries(Object entryA, Object entryB) {
      return this.compareNames((ConfigLoader)entryA, (ConfigLoader)entryB, (byte) 123);
   }

   public boolean isSameAs(Object value) {
      return super.equals(value);
   }

   int compareKeyThree(ConfigLoader keyA, ConfigLoader keyB) {
      return keyA.getTitleFor(1859221943).compareTo(keyB.getTitleFor(-196395380));
   }

   public boolean equals(Object value) {
      return super.equals(value);
   }

   public int compareKeys(Object keyA, Object keyB) {
      return this.compareNames((ConfigLoader)keyA, (ConfigLoader)keyB, (byte) 108);
   }

   /**
    * Both arguments must be ConfigLoader instances, or the callers' casts throw ClassCastException.
    */
   int compareNames(ConfigLoader keyA, ConfigLoader keyB, byte needsSwap) {
      // A negative result puts keyA before keyB and zero ties them; a null title from keyA throws
      // NullPointerException.
      return keyA.getTitleFor(-93494331).compareTo(keyB.getTitleFor(1421539636));
   }

   public int compare(Object keyA, Object keyB) {
      return this.compareNames((ConfigLoader)keyA, (ConfigLoader)keyB, (byte)117);
   }

   public int compareValues(Object keyA, Object keyB) {
      return this.compareNames((ConfigLoader)keyA, (ConfigLoader)keyB, (byte)101);
   }

   int compareKeyTwo(ConfigLoader keyA, ConfigLoader keyB) {
      return keyA.getTitleFor(2145778563).compareTo(keyB.getTitleFor(-1862688990));
   }

   int compareKeyFour(ConfigLoader keyA, ConfigLoader keyB) {
      return keyA.getTitleFor(154737260).compareTo(keyB.getTitleFor(-770703861));
   }

   public static final int DEFAULT_CAPACITY = 248;
}
