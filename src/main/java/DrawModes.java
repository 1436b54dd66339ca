public final class DrawModes {

   static int[] modeTableB;
   public static final int MODE_FOUR = 4;
   public static final int MODE_TWO_THIRTY_NINE = 239;
   public static final int MODE_FIVE = 5;
   public static final int MODE_ONE = 1;
   public static final int MODE_EIGHT = 8;
   public static final int MODE_TEN = 10;
   public static final int MODE_FOURTEEN = 14;
   public static final int MODE_THREE = 3;
   static int[] landscapeFileIds;
   public static final int MODE_TWO_FIFTY_TWO = 252;


   DrawModes() throws Throwable {
      throw new Error();
   }
}
