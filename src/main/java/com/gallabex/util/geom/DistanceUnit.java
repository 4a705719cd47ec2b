package com.gallabex.util.geom;

/**
 * Each factor is the number of millimetres in one unit. All conversions go through millimetres.
 */
public enum DistanceUnit {
	mm("mm", 1),
	cm("cm", 10),
	dm("dm", 100),
	m("m", 1000);

	String symbol;

	/**
	 * The number of millimeters for the unit
	 */
	long mmFactor;

	private DistanceUnit(String symbol, long mmFactor) {
		this.symbol = symbol;
		this.mmFactor = mmFactor;
	}

	/**
	 * Converts the given value measured in this unit into it's millimeter-equivalent
	 * 
	 * @param value
	 * @return
	 */
	public long toMillimeter(int value) {
		// The int is widened to long before multiplying, so the result does not overflow int.
		return value * mmFactor;
	}

	/**
	 * @see #toMillimeter(int)
	 */
	public long toMillimeter(long value) {
		return value * mmFactor;
	}

	/**
	 * This is the opposite method to #toMillimeter
	 * 
	 * @see #toMillimeter(int)
	 * 
	 * @param millimeter
	 * @return
	 */
	public double mmToUnit(long millimeter) {
		// The cast happens before the division, so 15 mm in cm gives 1.5, not 1.
		return (double) millimeter / mmFactor;
	}

	/**
	 * Calculates the factor for convering a number in this Unit into the resp. number in the targetUnit
	 * 
	 * <pre>
	 * this=m and targetUnit=cm:    factor= 100.0
	 * this=mm and targetUnit=dm:   factor= 0.01
	 * this=dm and targetUnit=m:    factor= 0.1
	 * this=cm and targetUnit=cm:   factor= 1.0
	 * </pre>
	 * 
	 * @param targetUnit
	 * @return
	 */
	public double getFactor(DistanceUnit targetUnit) {
		// Example: mm to dm is 1.0 / 100 = 0.01. Integer division would give 0.
		return (double) this.mmFactor / targetUnit.mmFactor;
	}

	public String getSymbol() {
		return symbol;
	}

	public long getMmFactor() {
		return mmFactor;
	}

	@Override
	public String toString() {
		return getSymbol();
	}

	/**
	 * The match is exact and case-sensitive. A null or unknown symbol returns null.
	 */
	public static DistanceUnit valueOfSymbol(String symbol) {
		DistanceUnit result = null;
		if (symbol != null) {
			for (DistanceUnit unit : values()) {
				if (symbol.equals(unit.getSymbol())) {
					result = unit;
					break;
				}
			}
		}
		return result;
	}
}
