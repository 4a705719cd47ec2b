/*
 * Encodes long values as strings over a 62-character alphabet of digits and Latin letters through
 * one private shared instance, and adds a hex form of those strings.
 */
package com.gallabex.util;

import java.nio.charset.Charset;

public class Vigenere extends AbstractVigenere {

	private static final String ALPHABET =
			"0123456789" +
					"abcdefghijklmnopqrstuvwxyz" +
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Charset CHARSET = Charset.forName("ISO-8859-1");

	private static Vigenere vigenere = new Vigenere();
	private static Radix radix = new Radix(ALPHABET);

	private Vigenere() {
	}

	@Override
	public String getAlphabet() {
		return ALPHABET;
	}

	@Override
	protected Radix getRadix() {
		return radix;
	}

	public static String toVigenereString(long value) {
			String v = vigenere.buildVigenereString(value);
            return v;
	}

	public static long toLong(String vigenereString) {
			long value = vigenere.buildLong(vigenereString);
            return value;
	}

	public static String toVigenereCodeHex(long value) {
		String code = toVigenereString(value);
		// Each alphabet char is one byte in ISO-8859-1, and toLongFromVigenereCodeHex decodes the
		// bytes with that same charset before calling toLong.
		String hexString = StringHelper.bytesToHexString(code.getBytes(CHARSET));
		return hexString;
	}

	public static long toLongFromVigenereCodeHex(String vigenereCodeHex) {
		String vigenere = new String(StringHelper.hexStringToBytes(vigenereCodeHex), CHARSET);
		long value = toLong(vigenere);
		return value;
	}


}
