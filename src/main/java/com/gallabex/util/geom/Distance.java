package com.gallabex.util.geom;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract/virtual representation of a distance between two points independent
 * of the displaying / printing medium. A Distance knows its unit of measurement
 * and can calculate its value in another unit.
 */
public class Distance implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 1L;
	
	private DistanceUnit unit;
	private double length;
	
	/**
	 * A distance is typically initialized with its length and the DistanceUnit
	 * that used for the length.
	 * <p>
	 * If no DistanceUnit is initially provided, the default unit is DistanceUnit.mm. 
	 * <p>
	 * The length can be positive or negative, 
	 * so a distance can represent the difference between two coordinate values.
	 * 
	 * @param length
	 * @param unit
	 */
	public Distance(double length, DistanceUnit unit) {
		this.length = length;
		this.unit = unit;
	}
	
	/**
	 * Sets length to 0 and unit to mm.
	 * 
	 * @see #Distance(double, DistanceUnit)
	 */
	public Distance() {
		this(0, DistanceUnit.mm);
	}
	
	/**
	 * Creates a new distance instance converted to the given DistanceUnit (resp. the same distance, if the unit is the same)
	 * 
	 * @param otherUnit
	 * @return
	 */
	public Distance convertUnit(DistanceUnit otherUnit) {
		Distance result;
		
		// When the units already match, this same instance is returned, not a copy. A null
		// otherUnit fails with a NullPointerException in getFactor.
		if (this.unit == otherUnit) {
			result = this;
		} else {
			double factor = unit.getFactor(otherUnit);
			// Example: 2.5 m to cm uses factor 1000 / 10 = 100, which gives 250.0 cm.
			result = new Distance(this.length * factor, otherUnit);
		}
		
		return result;
	}

	public DistanceUnit getUnit() {
		return unit;
	}
	
	public double getLength() {
		return length;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// The bit pattern is hashed so that hashCode agrees with equals. 0.0 and -0.0 therefore
		// differ, and NaN equals NaN.
		temp = Double.doubleToLongBits(length);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Distance other = (Distance) obj;
		if (Double.doubleToLongBits(length) != Double.doubleToLongBits(other.length))
			return false;
		// Units are compared as they are, without converting: 1 cm and 10 mm are not equal.
		if (unit != other.unit)
			return false;
		return true;
	}

	/**
	 * returns the length of the distance combined with the symbol of the
	 * unit, e.g. "1.0cm"
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(50);
		sb.append(length);
		if (unit != null)
			sb.append(unit.getSymbol());
		return sb.toString();
	}

	@Override
	public Distance clone() {
		try {
			// The fields are a double and an enum, so the shallow copy shares no mutable state.
			return (Distance) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The regex pattern for extracting length and symbol from a String representation 
	 */
	private static final String regexp = "\\s*((\\d*)(\\.?)(\\d*))(\\s*)([a-z]*)\\s*";
	/**
	 * Only digits and an optional dot are accepted, so a sign or an exponent fails to parse. The
	 * symbol must be lowercase letters. "mm" with no digits still matches, but Double.valueOf("")
	 * then throws a NumberFormatException.
	 */
	private static final Pattern pattern = Pattern.compile(regexp);
	
	/**
	 * Creates a distance from a String representation like
	 * <code>"180mm"</code> (or <code>"180 mm"</code>)
	 * 
	 * @param value
	 * @return
	 * @throws IllegalArgumentException In case the String could not be parsed into a valid Distance
	 */
	public static Distance valueOf(String value) {
		try {
			Matcher matcher = pattern.matcher(value);
			if (!matcher.matches()) {
				throw new IllegalArgumentException("The given value '" + value + "' is not a valid distance.");
			}

			String lengthStr = matcher.group(1);
			String symbolStr = matcher.group(6);

			double length = Double.valueOf(lengthStr);

			// An unknown or missing symbol yields a null unit, so "180" parses to a Distance with
			// no unit, not mm.
			DistanceUnit unit = DistanceUnit.valueOfSymbol(symbolStr);

			Distance distance = new Distance(length, unit);
			return distance;
		} catch (Exception e) {
			System.err.println("Invalid distance expression: " + value);
			// Only unchecked exceptions reach this point, so they can be rethrown without a throws
			// clause. A null value fails in matcher().
			throw e;
		}
	}
}
