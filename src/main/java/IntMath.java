/**
 * Provides static integer helpers: reversing the low bits of a value, finding how many bits a
 * value needs, rounding up to a power of two, and a greatest common divisor by Euclid's method.
 * Several of the methods have the same bodies under different names. The helpers share no state,
 * and the constructor throws, so the class is never instantiated.
 */
public class IntMath {

    static final int ONE = 1;

    static ObjectDefinition2 pool;
    static final int SHIFT_31 = 31;

    public static final int CONST_38 = 38;
    public static final int CONST_229 = 229;
    static final int CONST_19 = 19;
    public static final int CONST_26 = 26;
    static String[] names;
    public static final int CONST_182 = 182;

    /**
     * Returns the low `bits` bits of value in reverse order: value 3 (0011) with bits 4 gives 12
     * (1100). A bit count of 0 or less returns 0.
     */
    public static int reverseBits(int value, int bits) {
        int result;
        for (result = 0; bits > 0; --bits) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }

        return result;
    }

    public static int reverseBitsLow(int value, int bits) {
        int result;
        for (result = 0; bits > 0; --bits) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }

        return result;
    }

    /**
     * Halves the search range by shifts of 16, 8, 4, 2 and 1 to count the bits needed. The
     * leftover value (0 or 1) is added at the end: 5 gives 3, 2 gives 2, and 0 gives 0. A negative
     * value is treated as unsigned and gives 32.
     */
    public static int bitLength(int value) {
        int bits = 0;
        if (value < 0 || value >= 65536) {
            value >>>= 16;
            bits += 16;
        }

        if (value >= 256) {
            value >>>= 8;
            bits += 8;
        }

        if (value >= 16) {
            value >>>= 4;
            bits += 4;
        }

        if (value >= 4) {
            value >>>= 2;
            bits += 2;
        }

        if (value >= 1) {
            value >>>= 1;
            ++bits;
        }

        return value + bits;
    }

    /**
     * Decrementing first keeps exact powers unchanged. The shifts then set every bit below the
     * highest one, and adding 1 carries into the next power: 5 gives 8 and 8 gives 8. An input of
     * 0 gives 0, and inputs above 2^30 wrap to Integer.MIN_VALUE.
     */
    public static int nextPowerOfTwo(int value) {
        --value;
        value |= value >>> 1;
        value |= value >>> 2;
        value |= value >>> 4;
        value |= value >>> 8;
        value |= value >>> 16;
        return value + 1;
    }

    public static int nextPowerOfTwoLow(int value) {
        --value;
        value |= value >>> 1;
        value |= value >>> 2;
        value |= value >>> 4;
        value |= value >>> 8;
        value |= value >>> 16;
        return value + 1;
    }

    /**
     * Rounds up just like nextPowerOfTwo, so 5 gives 8 here too.
     */
    public static int nextPowerOfTwoFloor(int value) {
        --value;
        value |= value >>> 1;
        value |= value >>> 2;
        value |= value >>> 4;
        value |= value >>> 8;
        value |= value >>> 16;
        return value + 1;
    }

    public static int nextPowerOfTwoHigh(int value) {
        --value;
        value |= value >>> 1;
        value |= value >>> 2;
        value |= value >>> 4;
        value |= value >>> 8;
        value |= value >>> 16;
        return value + 1;
    }

    public static int bitLengthB(int value) {
        int bits = 0;
        if (value < 0 || value >= 65536) {
            value >>>= 16;
            bits += 16;
        }

        if (value >= 256) {
            value >>>= 8;
            bits += 8;
        }

        if (value >= 16) {
            value >>>= 4;
            bits += 4;
        }

        if (value >= 4) {
            value >>>= 2;
            bits += 2;
        }

        if (value >= 1) {
            value >>>= 1;
            ++bits;
        }

        return value + bits;
    }

    /**
     * The swap puts the larger value first; the loop then replaces the pair by (second, remainder)
     * until the remainder is 0. For (12, 18) the steps are 18, 12 then 12, 6 then 6, 0, giving 6.
     * A zero argument returns the other argument. Two negative inputs can give a negative result:
     * (-4, -6) gives -2.
     */
    public static int gcd(int first, int second) {
        if (second > first) {
            int swap = first;
            first = second;
            second = swap;
        }

        while (second != 0) {
            int remainder = first % second;
            first = second;
            second = remainder;
        }

        return first;
    }

    public static int bitLengthC(int value) {
        int bits = 0;
        if (value < 0 || value >= 65536) {
            value >>>= 16;
            bits += 16;
        }

        if (value >= 256) {
            value >>>= 8;
            bits += 8;
        }

        if (value >= 16) {
            value >>>= 4;
            bits += 4;
        }

        if (value >= 4) {
            value >>>= 2;
            bits += 2;
        }

        if (value >= 1) {
            value >>>= 1;
            ++bits;
        }

        return value + bits;
    }

    /**
     * Always throws, so no instance of these helpers can be created.
     */
    IntMath() throws Throwable {
        throw new Error();
    }

    public static int gcdB(int first, int second) {
        if (second > first) {
            int swap = first;
            first = second;
            second = swap;
        }

        while (second != 0) {
            int remainder = first % second;
            first = second;
            second = remainder;
        }

        return first;
    }

    public static int reverseBitsHigh(int value, int bits) {
        int result;
        for (result = 0; bits > 0; --bits) {
            result = result << 1 | value & 1;
            value >>>= 1;
        }

        return result;
    }
}
