/**
 * Declares twelve queries on an int value. Four of them take an extra check argument, and the
 * results are booleans, ints or int arrays.
 */
public interface Measurable {

   boolean isLocked(int value);

   boolean isEnabled(int value);

   boolean hasOption(int value, byte check);

   int[] getRange(int value, int check);

   int[] getBounds(int value);

   boolean isVisible(int value, byte check);

   int getIndex(int value);

   int getRank(int value);

   int getOffset(int value, int check);

   boolean isFocusable(int value);

   int getHeight(int value);

   boolean isSelected(int value);
}
