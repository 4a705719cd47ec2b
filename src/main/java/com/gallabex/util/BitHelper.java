package com.gallabex.util;

import java.util.Objects;

public class BitHelper {
    /**
     * Masks one nibble, which cuts off the sign-extended bits a right-shifted byte carries, so
     * negative bytes decode correctly.
     */
    public static final int LOW_MASK = 0x0f;

    /**
     * Always returns 32 characters, highest bit first, with leading zeros kept; 5 gives 29 zeros
     * then "101", and -1 gives 32 ones.
     */
    public static String toBinaryString(int v) {
        StringBuilder sb = new StringBuilder(32);

        for (int i = 0; i < 32; i++) {
            sb.append(v & 1);
            v >>= 1;
        }

        return sb.reverse().toString();
    }


    /**
     * Calculates a boolean array which represents all bits of a given int.<br>
     * The array index represents the bits of the int starting with the lowest
     * bit.
     * <p/>
     * {@code Therefore boolean_array [0] == true } means, that the lowest bit
     * of this int is set.
     * <p/>
     * Example: int 1 is {@code 00000001} in binary code<br>
     * which is {@code boolean_array [0] == true;}
     *
     * @param intValue An int value.
     *
     * @return A boolean array containing 32 boolean values with the result,
     *         which bits of the int are set.
     */
    public static boolean[] int2ReverseBooleanArray(int intValue) {
        boolean[] bits = new boolean[32];

        for (int i = 0; i < bits.length; i++) {
            bits[i] = ((intValue & 1) == 1);
            intValue >>= 1;
        }

        return bits;
    }

    /**
     * Calculates all possible boolean arrays for the specified array size.
     *
     * @param size Array size
     * @return The possible boolean arrays.
     */
    public static boolean[][] getAllBooleanArrays(int size) {
        // The upper bound keeps the row count within int range. Row i encodes the number i with
        // index 0 as the lowest bit, so size 2 yields FF, TF, FT, TT. Size 0 yields one empty
        // array.
        if (size < 0 || size > 30) {
            throw new IllegalArgumentException("Parameter must be between 0 and 30");
        }

        int combiCount = NumberHelper.powerOf2AsInt(size);

        boolean[][] combinations = new boolean[combiCount][size];

        for (int i = 0; i < combinations.length; i++) {
            // Each row is the previous row plus one: leading trues flip to false until a false
            // becomes true, and inc then copies the remaining bits unchanged.
            boolean inc = false;

            for (int j = 0; j < combinations[i].length; j++) {
                if (i == 0) {
                    break;
                }
                if (inc) {
                    combinations[i][j] = combinations[i - 1][j];
                }
                else {
                    if (combinations[i - 1][j]) {
                        combinations[i][j] = false;
                    }
                    else {
                        combinations[i][j] = true;
                        inc = true;
                    }
                }
            }
        }
        return combinations;
    }


    /**
     * This method returns an array of boolean arrays.
     * The size of the first dimension of the array will be {@code size+size+2}
     * (except in case {@code size==1} or {@code size==2}, where
     * {@code {@link #getAllBooleanArrays(int)}} will be used) so this is
     * definitely more performant than calculating {@code 2**size} boolean
     * arrays.
     *
     * @param size The size of the boolean arrays.
     *
     * @return The boolean array. The size of the first dimension will be
     *         {@code size+size+2} (except for the cases mentioned above).
     *
     * @see #getAllBooleanArrays(int)
     */
    public static boolean[][] getSomeBooleanArrays(int size) {
        // Sizes 1 and 2 use the full set, which has fewer rows there than 2*size+2.
        if (size == 1 || size == 2) {
            // use getAllBooleanArrays(size)
            return getAllBooleanArrays(size);
        }

        // else
        int combiCount = size + size + 2;
        // Even rows hold all-false and each single-true pattern, and each odd row is the
        // complement of the row before it. Size 3 gives 000, 111, 100, 011, 010, 101, 001, 110.
        // Size 0 gives two empty arrays.
        boolean[][] boolField = new boolean[combiCount][size];
        int boolFieldIdx = 0;

        boolean[] bits = new boolean[size];

        for (int i = 0; i < bits.length; i++) {
            bits[i] = false;
        }
        boolField[boolFieldIdx] = bits.clone();

        for (int i = 0; i < size; i++) {
            bits[i] = true;
            // The index is advanced before use, so the single-true rows land on 2, 4, ..., 2*size
            // and the odd rows stay free for complements.
            boolField[boolFieldIdx += 2] = bits.clone();
            bits[i] = false;
        }

        boolFieldIdx = 0;

        // Advances two rows per pass; the row count is even, so every odd row gets filled.
        while (boolFieldIdx < boolField.length) {
            bits = boolField[boolFieldIdx++].clone();
            for (int i = 0; i < bits.length; i++) {
                bits[i] = !bits[i];
            }
            boolField[boolFieldIdx++] = bits;
        }

        return boolField;
    }


    /**
     * Calculates byte array for calculating the short value.<br>
     * The result is a byte array of length 2.
     *
     * @param shortValue A short value.
     *
     * @return A byte array with the result of splitting the bits of the
     *         specified short parameter.
     */
    public static byte[] short2bytes(short shortValue) {
        // Big-endian: 0x1234 becomes {0x12, 0x34}.
        byte result[] = new byte[2];

        for (int i = 1; i >= 0; i--) {
            result[i] = (byte) (shortValue & 0xFF);
            shortValue >>= 8;
        }

        return result;
    }

    public static short bytes2short(byte[] bytes) {
        Objects.requireNonNull(bytes, "Parameter 'bytes' must not be null.");

        if (bytes.length != 2) {
            throw new IllegalArgumentException("Length of parameter 'bytes' is not 2.");
        }

        short shortValue = 0;

        for (int i = 0; i < bytes.length; i++) {
            // Each byte is read as two masked nibbles, most significant first, so {0x12, 0x34}
            // gives 0x1234 and round-trips with short2bytes. The compound shift narrows back to
            // short, dropping bits pushed past 16.
            shortValue <<= 4;
            shortValue |= (bytes[i] >> 4) & LOW_MASK;

            shortValue <<= 4;
            shortValue |= bytes[i] & LOW_MASK;
        }

        return shortValue;
   }

    /**
     * Calculates byte array for calculating the int value.<br>
     * The result is a byte array of length 4.
     *
     * @param intValue An int value.
     *
     * @return A byte array with the result of splitting the bits of the
     *         specified int parameter.
     */
    public static byte[] int2bytes(int intValue) {
        byte result[] = new byte[4];

        for (int i = 3; i >= 0; i--) {
            result[i] = (byte) (intValue & 0xFF);
            intValue >>= 8;
        }

        return result;
    }

    public static int bytes2int(byte[] bytes) {
        Objects.requireNonNull(bytes, "Parameter 'bytes' must not be null.");

        if (bytes.length != 4) {
            throw new IllegalArgumentException("Length of parameter 'bytes' is not 4.");
        }

        int result = 0;

        // Uses the same nibble-wise big-endian decoding as bytes2short; {0x12, 0x34, 0x56, 0x78}
        // gives 0x12345678.
        for (int i = 0; i < bytes.length; i++) {
            result <<= 4;
            result |= (bytes[i] >> 4) & LOW_MASK;

            result <<= 4;
            result |= bytes[i] & LOW_MASK;
        }

        return result;
   }

    /**
     * Calculates byte array for calculating the long value.<br>
     * The result is a byte array of length 8.
     *
     * @param longValue A long value.
     *
     * @return A byte array with the result of splitting the bits of the
     *         specified long parameter.
     */
    public static byte[] long2bytes(long longValue) {
        byte result[] = new byte[8];

        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) (longValue & 0xFF);
            longValue >>= 8;
        }

        return result;
    }

    public static long bytes2long(byte[] bytes) {
        Objects.requireNonNull(bytes, "Parameter 'bytes' must not be null.");

        if (bytes.length != 8) {
            throw new IllegalArgumentException("Length of parameter 'bytes' is not 8.");
        }

        long result = 0;

        // Masked nibbles widen to long as non-negative values, so only the eight input bytes reach
        // the result.
        for (int i = 0; i < bytes.length; i++) {
            result <<= 4;
            result |= (bytes[i] >> 4) & LOW_MASK;

            result <<= 4;
            result |= bytes[i] & LOW_MASK;
        }

        return result;
   }

}
