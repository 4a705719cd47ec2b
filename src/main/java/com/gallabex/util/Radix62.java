package com.gallabex.util;

/**
 * Class for generation of Radix62 formatted numbers.
 * <br>
 * Radix 62 is positional numeral system in base 62,
 * using 62 independent symbols for representation ([0-9][a-z][A-Z]).
 *
 * @see Radix
 */
public class Radix62 {

	/**
	 * The order fixes digit values: '0'-'9' are 0-9, 'a'-'z' 10-35 and 'A'-'Z' 36-61. For example,
	 * 61 encodes as "Z" and 62 as "10". Reordering changes every stored value.
	 */
	private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final com.gallabex.util.Radix RADIX = new com.gallabex.util.Radix(ALPHABET);


	/**
	 * Creates the radix62 formated number from decimal number.
	 *
	 * @param dec
	 * @param minimumDigits Specifies the required number of digits.
	 * If given value is smaller too less "0" are added to get the needed number of digits.
	 * 
	 * @return
	 */
	public static String decToRadix62(final long dec, final int minimumDigits) {
		String radix = RADIX.decToRadix(dec, minimumDigits);
		return radix;
	}

	/**
	 * Converts the given radix62 formated number as decimal number.
	 *
	 * @param radix62
	 * @return
	 */
	public static long radix62ToDec(final String radix62) {
		// Decoding is case-sensitive, so "a" is 10 but "A" is 36.
		final long dec = RADIX.radixToDec(radix62);
		return dec;
	}
}
