package com.gallabex.util;

/**
 * Class for generation of radix formatted numbers with an individual alphabet.
 */
public class Radix {

	private String alphabet;
	private int radixLength;

	/**
	 * The alphabet defines digit values: the symbol at index i has value i, and its length is the
	 * base.
	 */
	public Radix(final String alphabet) {

		if (StringHelper.isEmpty(alphabet)) {
			throw new IllegalArgumentException("Parameter alphabet is empty");
		}

		this.alphabet = alphabet;
		this.radixLength = alphabet.length();
	}


	private char getSymbol(int value) {
		if (value < 0) {
			value += this.radixLength;
		}
		return this.alphabet.charAt(value % this.radixLength);
	}

	private long getValue(char c) {
		// indexOf gives -1 for a character outside the alphabet, and the first position for a
		// repeated one.
		return this.alphabet.indexOf(c);
	}


	/**
	 * Creates the radix formated number from decimal number.
	 *
	 * @param dec
	 * @param minimumDigits Specifies the required number of digits.
	 *                      If given value is smaller too less "0" are added to get the needed number of digits.
	 * @return
	 */
	public String decToRadix(long dec, int minimumDigits) {

		StringBuffer radixBuffer = new StringBuffer();

		// Digits are produced least significant first and inserted at the front. Zero or negative
		// values produce no digits, so decToRadix(0) returns "". Example with alphabet "01": 6
		// gives "110".
		while (dec > 0) {
			int symbolValue = (int) (dec % this.radixLength);
			char symbol = getSymbol(symbolValue);
			radixBuffer.insert(0, symbol);
			dec /= this.radixLength;
		}

		// Pads with the alphabet's zero symbol. A longer result is never shortened.
		while (radixBuffer.length() < minimumDigits) {
			radixBuffer.insert(0, this.alphabet.charAt(0));
		}

		return radixBuffer.toString();
	}

	/**
	 * Creates the radix formated number from decimal number.
	 *
	 * @param dec
	 * @return
	 */
	public String decToRadix(long dec) {
		return decToRadix(dec, 0);
	}


	/**
	 * Converts the given radix formated number as decimal number.
	 *
	 * @param radix
	 * @return
	 */
	public long radixToDec(String radix) {
		long dec = 0;

		for (int i=0; i<radix.length(); i++) {
			// Horner's scheme, for example "110" with "01" gives ((1)*2+1)*2+0 = 6. Long input
			// wraps around in long arithmetic.
			dec = dec * this.radixLength + getValue(radix.charAt(i));
		}

		return dec;
	}
}
