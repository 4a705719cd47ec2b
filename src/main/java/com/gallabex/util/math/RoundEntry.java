package com.gallabex.util.math;

import java.math.BigDecimal;

/**
 * Working record for one value. roundEntries fills the position and the amounts before sorting.
 */
class RoundEntry {

	/** The value that was used for rounding */
	private IRoundValue roundValue;
	
	/** 
	 * An index number of the entry. This can be used to preserve the order 
	 * of the elements in case of undetermed situations.
	 */
	private int position;
	
	/** Original amount */
	private BigDecimal amountOrig;

	/** Amount after downward rounding */
	private BigDecimal amountRound;

	/** Difference or residual between amount and amountRound */
	private BigDecimal amountDiff;
	
	/**
	 * Only roundValue is set here. The amounts stay null until roundEntries sets them, and the
	 * comparator reads them.
	 */
	public RoundEntry(IRoundValue roundValue) {
		this.roundValue = roundValue;
	}

	public IRoundValue getRoundValue() {
		return roundValue;
	}
	
	public void setRoundValue(IRoundValue roundValue) {
		this.roundValue = roundValue;
	}
	
	public int getPosition() {
		return this.position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public BigDecimal getAmountOrig() {
		return this.amountOrig;
	}

	public void setAmountOrig(BigDecimal amountOrig) {
		this.amountOrig = amountOrig;
	}

	public BigDecimal getAmountRound() {
		return this.amountRound;
	}

	public void setAmountRound(BigDecimal amountRound) {
		this.amountRound = amountRound;
	}

	public BigDecimal getAmountDiff() {
		return this.amountDiff;
	}

	public void setAmountDiff(BigDecimal amountDiff) {
		this.amountDiff = amountDiff;
	}

	@Override
	public String toString() {
		return "RoundEntry [roundValue=" + roundValue + ", position=" + position + ", amountOrig=" + amountOrig + ", amountRound=" + amountRound + ", amountDiff=" + amountDiff + "]";
	}
}
