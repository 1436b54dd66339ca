/**
 * Holds single-bit int flags that can be combined with |; its constructor always throws Error.
 */
public abstract class FlagConstants {

    public static final int FLAG_READ = 4;

    public static final int FLAG_WRITE = 1;

    public static final int FLAG_EXEC = 2;

    public static final int FLAG_BUFFERED = 1024;

    FlagConstants() throws Throwable {
        throw new Error();
    }

}
