/*
 * Tests SumPreservativeRoundingHelper, which rounds a list of IRoundValue entries in place to a
 * given scale. The rounded values must add up to the given total, or to a rounded sum of the
 * originals when the total is null. Entries are floored, and the units still missing go to the
 * largest residuals, with ties broken by larger amount and then by list position.
 */
package com.gallabex.util.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Rounding values so that their sum is kept.
 */
class SumPreservativeRoundingHelperTest {

	/**
	 * Minimal mutable IRoundValue: the helper reads each value and writes the rounded one back
	 * through setValue.
	 */
	private static class Value implements IRoundValue {
		private BigDecimal value;

		Value(String value) {
			this.value = new BigDecimal(value);
		}

		@Override
		public BigDecimal getValue() {
			return value;
		}

		@Override
		public void setValue(BigDecimal value) {
			this.value = value;
		}
	}

	/**
	 * Wraps the strings as Values, rounds them in place and returns them as plain strings in list
	 * order, so the scale of each result shows (1.0, not 1).
	 */
	private static List<String> round(int scale, BigDecimal total, String... values) {
		List<Value> list = new ArrayList<>();
		for (String value : values) {
			list.add(new Value(value));
		}
		SumPreservativeRoundingHelper.round(list, scale, total);
		List<String> result = new ArrayList<>();
		for (Value value : list) {
			result.add(value.getValue().toPlainString());
		}
		return result;
	}

	@Test
	void largestResidualGetsTheMissingAtom() {
		// Each value floors to 0.33, summing to 0.99. One hundredth is missing for 1.00, and 0.334
		// has the largest residual, 0.004, so it becomes 0.34.
		assertEquals(List.of("0.33", "0.33", "0.34"), round(2, null, "0.333", "0.333", "0.334"));
	}

	/**
	 * For 0.55 three times with total 1.7, the floors sum to 1.5, so two tenths go to the first
	 * two entries. The negatives both floor to -100.0 with residuals 0.09 and 0.06, so the one
	 * missing tenth goes to -99.91.
	 */
	@Test
	void tiesGoToTheLargerAmountThenToTheEarlierPosition() {
		// residuals 0.05 each; 0.1 is missing: the larger original amounts win
		assertEquals(List.of("1.0", "2.1", "3.1"), round(1, null, "1.05", "2.05", "3.05"));
		// equal values: list order decides
		assertEquals(List.of("0.6", "0.6", "0.5"), round(1, new BigDecimal("1.7"), "0.55", "0.55", "0.55"));
		// negative values are floored, so -99.91 has the larger residual
		assertEquals(List.of("-99.9", "-100.0"), round(1, null, "-99.91", "-99.94"));
	}

	@Test
	void totalOutOfReachIsRejected() {
		// The values sum to 3.333; the test expects a total of 5, this far from that sum, to be
		// rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> round(2, new BigDecimal("5"), "1.111", "2.222"));
	}
}
