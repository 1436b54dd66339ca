/**
 * Exposes a count, a size and integer items looked up by index.
 */
public interface ValueSource {
   int getCount();

   int getItem(int index);

   int getSize();
}
