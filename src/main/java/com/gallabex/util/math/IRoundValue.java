/*
 * SumPreservativeRoundingHelper reads this value, then overwrites it with the rounded amount.
 */
package com.gallabex.util.math;

import java.math.BigDecimal;

public interface IRoundValue {

	BigDecimal getValue();

	void setValue(BigDecimal bigDecimal);
}
