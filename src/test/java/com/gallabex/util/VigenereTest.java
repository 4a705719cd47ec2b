/*
 * Checks that Vigenere and Vigenere2 codes decode back to the original number in their plain, hex
 * and URL-safe forms. It also checks that two equal codes hash alike and that Radix62 and Radix
 * convert between numbers and digit strings.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Vigenere/Vigenere2 codes and Radix/Radix62 numbers.
 */
class VigenereTest {

	@Test
	void codesAreReversible() throws Exception {
		long value = 987654321L;
		String code = Vigenere.toVigenereString(value);
		// The code must differ from the plain decimal digits.
		assertNotEquals(String.valueOf(value), code);
		assertEquals(value, Vigenere.toLong(code));
		assertEquals(value, Vigenere.toLongFromVigenereCodeHex(Vigenere.toVigenereCodeHex(value)));
		assertEquals(value, Vigenere2.toLong(Vigenere2.toVigenereString(value)));
		assertEquals(value, Vigenere2.toLongFromVigenereCodeHex(Vigenere2.toVigenereCodeHex(value)));
		assertEquals(value, Vigenere2.toLongFromVigenereCodeUrlSafe(Vigenere2.toVigenereCodeUrlSafe(value)));
	}

	@Test
	void equalCodesHashAlike() {
		// The set lookup succeeds only if two separately built instances with the same value share
		// equals and hashCode.
		assertTrue(new HashSet<>(List.of(vigenere(42))).contains(vigenere(42)));
	}

	/**
	 * A minimal subclass with a decimal alphabet, just enough to build equal instances for the
	 * hash check.
	 */
	private static AbstractVigenere vigenere(long value) {
		return new AbstractVigenere(value) {
			@Override
			protected String getAlphabet() {
				return "0123456789";
			}

			@Override
			protected Radix getRadix() {
				return new Radix("0123456789");
			}
		};
	}

	@Test
	void radixNumbers() {
		assertEquals(123456789L, Radix62.radix62ToDec("8m0Kx"));
		// Width 0 adds no padding, while width 3 pads 61, written as the single digit Z, with
		// leading zeros.
		assertEquals("8m0Kx", Radix62.decToRadix62(123456789L, 0));
		assertEquals("00Z", Radix62.decToRadix62(61, 3));
		// The alphabet 01 gives base 2, so 6 becomes 110.
		assertEquals("110", new Radix("01").decToRadix(6));
		assertEquals(6, new Radix("01").radixToDec("110"));
	}
}
