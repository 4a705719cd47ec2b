/*
 * Works like the digit-and-letter variant but over a 66-character alphabet that mixes digits, most
 * Latin letters and symbols. It adds a percent-encoded form beside the hex form, and both forms
 * wrap toVigenereString and toLong on one private shared instance.
 */
package com.gallabex.util;

import java.nio.charset.Charset;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;

public class Vigenere2 extends AbstractVigenere {

	private static final String ALPHABET = "!" +
			"123456789" +
			"abcdefghij" +
			"k$mnopqrstuvwxyz" +
			"ABCDEFGH" +
			"%" +
			"JKLMN" +
			"&" +
			"PQRSTUVWXYZ" +
			"?+*#";

	private static final Charset CHARSET = Charset.forName("ISO-8859-1");

	private static Vigenere2 vigenere = new Vigenere2();
	private static Radix radix = new Radix(ALPHABET);

	private Vigenere2() {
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
		// ISO-8859-1 gives one byte per alphabet char, and the matching decoder below uses the
		// same charset.
		String hexString = StringHelper.bytesToHexString(code.getBytes(CHARSET));
		return hexString;
	}

	public static long toLongFromVigenereCodeHex(String vigenereCodeHex) {
		String vigenere = new String(StringHelper.hexStringToBytes(vigenereCodeHex), CHARSET);
		long value = toLong(vigenere);
		return value;
	}

	public static String toVigenereCodeUrlSafe(long value) throws EncoderException {
		String code = toVigenereString(value);
		// URLCodec escapes alphabet symbols such as '$', '%', '&', '?', '+' and '#', while
		// letters, digits and '*' pass through unchanged.
		URLCodec urlCodec = new URLCodec();
		String safeCode = urlCodec.encode(code);
		return safeCode;
	}

	public static long toLongFromVigenereCodeUrlSafe(String vigenereCodeUrlSafe) throws DecoderException {
		URLCodec urlCodec = new URLCodec();
		// Decoding turns each %XX back into its char and a bare '+' into a space, so the input
		// must come from the encoder above, not raw code text that contains '+'.
		String decodedCode = urlCodec.decode(vigenereCodeUrlSafe);
		long value = toLong(decodedCode);
		return value;
	}


}
