/**
 * Holds shared small int and byte constants; the constructor throws an Error, so no instance can
 * be created.
 */
public class Constants {

    public static final int VALUE_TWO = 2;
    public static final int VALUE_ZERO = 0;
    static final byte VALUE_ONE = (byte) 1;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_EIGHT = 8;

    Constants() throws Throwable {
        throw new Error();
    }

}
