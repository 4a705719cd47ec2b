package com.gallabex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormatSymbols;

public class NumberHelper {

    private static final NumberHelper INSTANCE = new NumberHelper();

    public static NumberHelper getInstance() {
        return INSTANCE;
    }

    public static final BigDecimal BD_0 = BigDecimal.ZERO;
    public static final BigDecimal BD_1 = BigDecimal.ONE;
    public static final BigDecimal BD_2 = new BigDecimal(2);
    public static final BigDecimal BD_3 = new BigDecimal(3);
    public static final BigDecimal BD_10 = BigDecimal.TEN;
    public static final BigDecimal BD_100 = new BigDecimal(100);
    public static final BigDecimal BD_1000 = new BigDecimal(1000);
    public static final BigDecimal BD_min100 = new BigDecimal(-100);


    /**
     * Returns null if either argument is null. On equal values, y is returned.
     */
    public static BigDecimal min(BigDecimal x, BigDecimal y) {
        BigDecimal min = null;
        if (x != null && y != null) {
            if (x.compareTo(y) < 0) {
                min = x;
            }
            else {
                min = y;
            }
        }
        return min;
    }


    /**
     * Same null rule as min. On equal values, y is returned.
     */
    public static BigDecimal max(BigDecimal x, BigDecimal y) {
        BigDecimal max = null;
        if (x != null && y != null) {
            if (x.compareTo(y) > 0) {
                max = x;
            }
            else {
                max = y;
            }
        }
        return max;
    }


    /**
     * Rounds the given value to a given number of fraction digits.
     * @param value the value to round
     * @param fractionDigits the number of digits to round on
     * @return the rounded value
     */
    public static double round(double value, int fractionDigits) {
        // Math.round rounds halves toward positive infinity: round(-2.5, 0) gives -2.0, round(2.5,
        // 0) gives 3.0. Negative fractionDigits round to the left of the decimal point.
        double factor = Math.pow(10, fractionDigits);
        double result = Math.round(value * factor);
        result /= factor;

        return result;
    }


    /**
     * Static and not final; round2 reads it on every call.
     */
    static double factor2 = 100.0;

    /**
     * Rounds the given value to two fraction digits.
     * This method is tuned for round2.
     * @param value the value to round
     * @return the rounded value
     */
    public static double round2(double value) {
        double result = Math.round(value * factor2);
        result /= factor2;
        return result;
    }


    /**
     * Truncates the fractional digits of a number.
     * For example trunc(26.545) will return 26.0
     * @param value the value to truncate 
     * @return the truncated value
     */
    public static double trunc (
            double value) {
        // Zero, -0.0 and NaN fall through both branches and are returned unchanged.
        if (value > 0) {
            value = Math.floor(value);
        }
        else if (value < 0) {
            value = Math.ceil(value);
        }
        return value;
    }


    public static double trunc2 (
            double value) {
        // Example: -1.239 becomes -123.9, truncated toward zero to -123, then divided back to
        // -1.23.
        value *= 100;
        value = trunc(value);
        value /= 100;
        return value;
    }


    /**
     * Checks if the value given is zero after a rounding to the
     * given number of fraction digits
     * @param value The value to check, e.g. 0.003
     * @param fractionDigits The fraction digits to round on
     * @return True, if the value is zero
     */
    public static boolean isZero(double value, int fractionDigits) {
        value = round(value, fractionDigits);

        if (value == 0.0d) {
            return true;
        }
        return false;
    }


    /**
     * Checks if the value given is zero after a rounding to two fraction digits
     * @param value The value to check, e.g. 0.003
     * @return True, if the value is zero
     */
    public static boolean isZero(double value) {

        // Both bounds are exclusive, so ±0.005 itself is not zero. No rounding takes place here.
        if (value > -0.005 &&
                value <  0.005) {
            return true;
        }
        return false;
    }


    /**
     * Returns the sign of a rounded number
     * @param value the value to evaluate
     * @param fractionDigits the number of fraction digits to evaluate 
     * @return 1 if positive or zero, -1 otherwise
     */
    public static int sign(double value, int fractionDigits) {
        value = round(value, fractionDigits);

        // Zero counts as positive. For example, -0.004 with 2 digits rounds to 0.0 and gives 1.
        if (value >= 0) {
            return 1;
        }
        return -1;
    }


    /**
     * Returns the sign of a number
     * @param value the value to evaluate
     * @return 1 if positive or zero, -1 otherwise 
     */
    public static int sign(double value) {

        // NaN fails the comparison and gives -1; -0.0 gives 1.
        if (value >= 0) {
            return 1;
        }
        return -1;
    }


    /**
     * Checks whether this String consists of digits only. 
     * 
     * @return true if the String is not null and contains only digits
     */
    public static boolean isPositiveNaturalNumber(final String s) {
        // The empty string passes, since the loop never runs. Character.isDigit also accepts
        // non-ASCII Unicode digits, while signs and separators fail.
        boolean b = true;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isDigit(s.charAt(i))) {
                    b = false;
                    break;
                }
            }
        }
        else {
            b = false;
        }

        return b;
    }


    /**
     * Returns the gross amount (net amount + tax) for a given net amount and a
     * tax rate (both with 2 fraction digits), rounded to two fraction digits
     */
    public static BigDecimal getGrossAmount(
            BigDecimal netAmount, BigDecimal taxRate) {

        // Dividing by 100 always terminates, so this exact divide cannot throw. Example: net
        // 100.00 at rate 19.00 gives factor 1.19 and 119.0000, rounded to 119.00.
        BigDecimal taxRateDiv100Add1 = taxRate.divide(BD_100).add(BigDecimal.ONE);
        BigDecimal grossAmount = netAmount.multiply(taxRateDiv100Add1);

        grossAmount = grossAmount.setScale(2, RoundingMode.HALF_UP);
        return grossAmount;
    }


    /**
     * Returns the net amount of a given gross amount,  a tax rate (both with 2 fraction
     * digits) and a scale of 2, rounded
     */
    public static BigDecimal getNetAmount(
            BigDecimal grossAmount, BigDecimal taxRate) {

        BigDecimal taxRateDiv100Add1 = taxRate.divide(BD_100).add(BigDecimal.ONE);

        // Example: gross 119.00 at rate 19.00, divided by 1.19, gives 100.00.
        BigDecimal netAmount = grossAmount.divide(taxRateDiv100Add1, 2, RoundingMode.HALF_UP);
        return netAmount;
    }


    /**
     * Returns the tax amount from a gross amount and  a tax rate (both with 2 fraction
     * digits) and a scale of 2, rounded
     */
    public static BigDecimal getTaxAmount(
            BigDecimal grossAmount, BigDecimal taxRate) {

        BigDecimal taxRateDiv100Add1 = taxRate.divide(BD_100).add(BigDecimal.ONE);

        // Calculate net first then get tax by difference
        BigDecimal netAmount = grossAmount.divide(taxRateDiv100Add1, 2, RoundingMode.HALF_UP);
        // Taking tax as the difference guarantees that net plus tax equals gross. Example: gross
        // 10.00 at 19.00 gives net 8.40 (from 8.403) and tax 1.60.
        BigDecimal taxAmount = grossAmount.subtract(netAmount);
        return taxAmount;
    }


    /**
     * @return The decimal separator for the current Locale
     */
    public static char getDecimalSeparator() {
        // Reads the default formatting locale on each call.
        return DecimalFormatSymbols.getInstance().getDecimalSeparator();
    }


    /**
     * Calculates the power of 2 of intValue, i.e. 1 shifted intValue bits to the left
     *
     * @return power of two as int
     */
    public static int powerOf2AsInt(int intValue) {
        // 30 is the upper limit because 1 << 31 overflows to a negative int.
        if (intValue < 0 ||
                intValue > 30) {
            throw new IllegalArgumentException("Parameter must be between 0 and 30");
        }

        return 1 << intValue;
    }


    /**
     * Calculates the power of 2 of longValue, i.e. 1 shifted longValue bits to the left
     *
     * @return power of two as long
     */
    public static long powerOf2AsLong(long longValue) {
        // 62 for the same reason: 1L << 63 is negative.
        if (longValue < 0 ||
                longValue > 62) {
            throw new IllegalArgumentException("Parameter must be between 0 and 62");
        }

        return 1l << (int) longValue;
    }


    /**
     * Takes the average of two longs and returns the result as a long.
     *
     * Unlike (x+y)/2 this method does not overflow when x+y exceeds the range
     * of long.
     */
    public static long average(long x, long y) {

        // Each half is truncated toward zero. Example: 3 and 5 give 1 + 2 = 3, and -3 and -5 give
        // -3; both are corrected below.
        long average = (x / 2L) + (y / 2L);

        // Correct case where both are odd
        boolean bothArgumentsOdd = ((x % 2L) != 0L) && ((y % 2L) != 0L);

        if (bothArgumentsOdd) {
            // Add back the two halves lost by truncating each argument
            if (x > 0 && y > 0) {
                average += 1L;
            }
            else if (x < 0 && y < 0) {
                average -= 1L;
            }
        }

        return average;
    }
}
