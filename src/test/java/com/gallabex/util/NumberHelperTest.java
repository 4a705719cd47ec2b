/*
 * Checks NumberHelper rounding, zero tests, gross, net and tax amounts on BigDecimal, averaging
 * without overflow and a bound on powers of two. It then checks BitHelper's byte conversions and
 * its boolean vectors.
 */
package com.gallabex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * NumberHelper (rounding, VAT, average) and BitHelper (bytes, boolean vectors).
 */
class NumberHelperTest {

	@Test
	void roundingAndTax() {
		// 2.346 to two places gives 2.35, and trunc2 cuts toward zero, so -1.239 gives -1.23, not
		// -1.24.
		assertEquals(2.35, NumberHelper.round(2.346, 2));
		assertEquals(-1.23, NumberHelper.trunc2(-1.239));
		// The zero threshold lies between these two values: 0.004 counts as zero, 0.005 does not.
		assertTrue(NumberHelper.isZero(0.004));
		assertFalse(NumberHelper.isZero(0.005));
		// The rate is a percentage: 100.00 * 1.19 = 119.00, and the net amount of 119.00 is 100.00
		// again.
		assertEquals(new BigDecimal("119.00"), NumberHelper.getGrossAmount(new BigDecimal("100.00"), new BigDecimal("19.00")));
		assertEquals(new BigDecimal("100.00"), NumberHelper.getNetAmount(new BigDecimal("119.00"), new BigDecimal("19.00")));
		// The tax is the share already contained in a gross amount: 10.00 - 10.00 / 1.19 = 1.597,
		// rounded to 1.60.
		assertEquals(new BigDecimal("1.60"), NumberHelper.getTaxAmount(new BigDecimal("10.00"), new BigDecimal("19.00")));
		// Adding two values near Long.MAX_VALUE would overflow, yet the mean comes out as
		// MAX_VALUE - 1; for -3 and -5 it is -4.
		assertEquals(Long.MAX_VALUE - 1, NumberHelper.average(Long.MAX_VALUE, Long.MAX_VALUE - 2));
		assertEquals(-4, NumberHelper.average(-3, -5));
		// An exponent of 31 is refused because 2^31 exceeds Integer.MAX_VALUE.
		assertThrows(IllegalArgumentException.class, () -> NumberHelper.powerOf2AsInt(31));
	}

	@Test
	void bytesAndBooleanVectors() {
		// High byte first: 0x1234 gives 0x12, then 0x34.
		assertArrayEquals(new byte[] { 0x12, 0x34 }, BitHelper.short2bytes((short) 0x1234));
		assertEquals((short) -2, BitHelper.bytes2short(BitHelper.short2bytes((short) -2)));
		assertEquals(-123456789, BitHelper.bytes2int(BitHelper.int2bytes(-123456789)));
		assertEquals(Long.MIN_VALUE + 5, BitHelper.bytes2long(BitHelper.long2bytes(Long.MIN_VALUE + 5)));
		// All 32 bits are written, including leading zeros.
		assertEquals("00000000000000000000000000000101", BitHelper.toBinaryString(5));
		// 5 is binary 101, so position 2 is set.
		assertTrue(BitHelper.int2ReverseBooleanArray(5)[2]);
		boolean[][] all = BitHelper.getAllBooleanArrays(2);
		// Row i holds the bits of i with index 0 as the lowest bit, giving 2^2 = 4 rows.
		assertArrayEquals(new boolean[][] { { false, false }, { true, false }, { false, true }, { true, true } }, all);
		// Three positions give 2^3 = 8 arrays.
		assertEquals(8, BitHelper.getSomeBooleanArrays(3).length);
	}
}
