/**
 * Holds time and level constants plus shared static state; its constructor always throws Error.
 */
public class TimeConstants {

    public static final long THREE_YEARS_SECONDS = 94608000L;

    final static int LEVEL = 2;

    static boolean flag;

    static int[] sizes;

    TimeConstants() throws Throwable {
        throw new Error();
    }

}
