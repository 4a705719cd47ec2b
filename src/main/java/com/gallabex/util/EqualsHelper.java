package com.gallabex.util;

import com.gallabex.i18n.LanguageString;
import com.gallabex.time.I18NTemporal;
import com.gallabex.xml.XMLContainer;
import com.gallabex.xml.XMLParameter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * equals() helper, offering methods for various parameter types to compare two objects for equality.
 */
public final class EqualsHelper {
	
	/**
	 * Display more detailed error messages if set to true
	 */
	public static boolean debug = false;
	

	public static boolean isEqual(String value1, String value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = value1.equals(value2);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(EqualsHelperExclusion value1, EqualsHelperExclusion value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = value1.equals(value2);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	
	
	public static boolean isEqual(Date value1, Date value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			long time1 = value1.getTime();
			long time2 = value2.getTime();
			
			// Integer division drops the milliseconds: 1500 ms and 1999 ms both give second 1 and
			// compare equal, while 999 ms and 1000 ms give 0 and 1 and do not.
			time1 = time1 / 1000;
			time2 = time2 / 1000;
			
			result = (time1 == time2);
			
			if (debug && !result) {
				System.out.println("Dates not equal: value1: " + value1 + ", value2: " + value2);
				time1 = value1.getTime();
				time2 = value2.getTime();
				System.out.println("time1: " + time1 + ", time2: " + time2);
				time1 = time1 / 1000;
				time2 = time2 / 1000;
				System.out.println("time1/1000: " + time1 + ", time2/1000: " + time2);
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(boolean value1, boolean value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Boolean value1, Boolean value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.booleanValue() == value2.booleanValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(char value1, char value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Character value1, Character value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.charValue() == value2.charValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(byte value1, byte value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Byte value1, Byte value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.byteValue() == value2.byteValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(short value1, short value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Short value1, Short value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.shortValue() == value2.shortValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(int value1, int value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Integer value1, Integer value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.intValue() == value2.intValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(long value1, long value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Long value1, Long value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.longValue() == value2.longValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(BigInteger value1, BigInteger value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.compareTo(value2) == 0) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(BigDecimal value1, BigDecimal value2, double tolerance) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			// compareTo ignores scale, so 1.0 and 1.00 are equal here, unlike with
			// BigDecimal.equals.
			if (tolerance == 0) {
				if (value1.compareTo(value2) == 0) {
					result = true;
				}
				else {
					result = false;
				}
			}
			else {
				BigDecimal absoluteDifference = value1.subtract(value2).abs();
				// The difference must be strictly below the tolerance. new BigDecimal(double) uses
				// the binary value of tolerance, which is not exactly the decimal number the
				// caller wrote.
				if (absoluteDifference.compareTo(new BigDecimal(tolerance)) < 0) {
					result = true;
				}
				else {
					result = false;
				}
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(float value1, float value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Return true if value1 and value2 are equal when rounded to a specific number of digits after the decimal separator
	 * @param value1
	 * @param value2
	 * @param precision Number of digits after decimal separator (0 -> Integer, 1 -> 12.3, 2 -> 12.34, ...)
	 * @return
	 */
	public static boolean isEqual(float value1, float value2, int precision) {
		boolean result = false;

		double powerOfTen = Math.pow(10, precision);

		// The float is widened to double before multiplying. With precision 2, 12.341 and 12.338
		// give 1234.1 and 1233.8, both round to 1234 and are equal; 12.334 gives 1233 and is not.
		// A negative precision rounds to tens, hundreds and so on. Math.round clamps to the long
		// range and maps NaN to 0.
		long long1 = Math.round(value1 * powerOfTen);
    	long long2 = Math.round(value2 * powerOfTen);
		
		if (long1 == long2) {
			result = true;
		}
		return result;
	}
	

	public static boolean isEqual(Float value1, Float value2) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			if (value1.floatValue() == value2.floatValue()) {
				result = true;
			}
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Return true if value1 and value2 are equal when rounded to a specific number of digits after the decimal separator
	 * @param value1
	 * @param value2
	 * @param precision Number of digits after decimal separator (0 -> Integer, 1 -> 12.3, 2 -> 12.34, ...)
	 * @return
	 */
	public static boolean isEqual(Float value1, Float value2, int precision) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = isEqual(value1.floatValue(), value2.floatValue(), precision);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}

	

	public static boolean isEqual(double value1, double value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Return true if value1 and value2 are equal when rounded to a specific number of digits after the decimal separator
	 * @param value1
	 * @param value2
	 * @param precision Number of digits after decimal separator (0 -> Integer, 1 -> 12.3, 2 -> 12.34, ...)
	 * @return
	 */
	public static boolean isEqual(double value1, double value2, int precision) {
		boolean result = false;

		double powerOfTen = Math.pow(10, precision);

		// Same rounding as the float version: with precision 1, 2.04 and 1.96 both give 20 and are
		// equal.
		long long1 = Math.round(value1 * powerOfTen);
    	long long2 = Math.round(value2 * powerOfTen);
		
		if (long1 == long2) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Return true if value1 and value2 are equal when rounded to 2 digits (Cents) after the decimal separator
	 * @param value1
	 * @param value2
	 * @return
	 */
	public static boolean isEqual(Double value1, Double value2) {
		// The literal 2 selects the int precision overload, so boxed Doubles compare rounded to
		// cents. Passing 2.0 would pick the tolerance overload instead, which compares quotient
		// buckets of width 2.0.
		return isEqual(value1, value2, 2);
	}
	

	/**
	 * Return true if value1 and value2 are equal when rounded to a specific number of digits after the decimal separator
	 * @param value1
	 * @param value2
	 * @param precision Number of digits after decimal separator (0 -> Integer, 1 -> 12.3, 2 -> 12.34, ...)
	 * @return
	 */
	public static boolean isEqual(Double value1, Double value2, int precision) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = isEqual(value1.doubleValue(), value2.doubleValue(), precision);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Returns true if value1 and value2 have the same integral quotient when divided by tolerance.
	 * @param value1 First value to compare.
	 * @param value2 Second value to compare.
	 * @param tolerance Divisor the values are compared by; 0 compares them exactly.
	 * @return
	 */
	public static boolean isEqual(Double value1, Double value2, double tolerance) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = isEqual(value1.doubleValue(), value2.doubleValue(), tolerance);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Returns true if value1 and value2 have the same integral quotient when divided by tolerance.
	 * @param value1 First value to compare.
	 * @param value2 Second value to compare.
	 * @param tolerance Divisor the values are compared by; 0 compares them exactly.
	 * @return
	 */
	public static boolean isEqual(double value1, double value2, double tolerance) {
		boolean result = false;

		if (tolerance == 0) {
			if (value1 == value2) {
				result = true;
			}
		}
		else {
	        // new BigDecimal(double) takes the exact binary value and throws NumberFormatException
	        // for NaN or an infinity, so non-finite values can only be compared when tolerance is
	        // 0.
	        BigDecimal toleranceBD = new BigDecimal(tolerance);
	        // divideToIntegralValue keeps only the integer part of the quotient, so values match
	        // when they fall into the same bucket of width tolerance. With tolerance 0.5, 1.2 and
	        // 1.4 both give 2 and compare equal, while 1.4 and 1.6 give 2 and 3 and do not,
	        // although they are closer.
	        BigDecimal v1 = new BigDecimal(value1).divideToIntegralValue(toleranceBD);
	        BigDecimal v2 = new BigDecimal(value2).divideToIntegralValue(toleranceBD);
	        
			if (v1.compareTo(v2) == 0) {
				result = true;
			} 
		}
		return result;
	}

	
	/**
	 * Returns true if value1 and value2 have the same integral quotient when divided by tolerance.
	 * @param value1 First value to compare.
	 * @param value2 Second value to compare.
	 * @param tolerance Divisor the values are compared by; 0 compares them exactly.
	 * @return
	 */
	public static boolean isEqual(Float value1, Float value2, float tolerance) {
		boolean result = false;
		if (value1 != null && value2 != null) {
			result = isEqual(value1.floatValue(), value2.floatValue(), tolerance);
		}
		else if (value1 == null && value2 == null) {
			result = true;
		}
		return result;
	}
	

	/**
	 * Returns true if value1 and value2 have the same integral quotient when divided by tolerance.
	 * @param value1 First value to compare.
	 * @param value2 Second value to compare.
	 * @param tolerance Divisor the values are compared by; 0 compares them exactly.
	 * @return
	 */
	public static boolean isEqual(float value1, float value2, float tolerance) {
		boolean result = false;

		if (tolerance == 0) {
			if (value1 == value2) {
				result = true;
			}
		}
		else {
	        // Same bucketing as the double version; the floats are widened exactly to BigDecimal
	        // before dividing.
	        BigDecimal toleranceBD = new BigDecimal(tolerance);
	        BigDecimal v1 = new BigDecimal(value1).divideToIntegralValue(toleranceBD);
	        BigDecimal v2 = new BigDecimal(value2).divideToIntegralValue(toleranceBD);
	        
			if (v1.compareTo(v2) == 0) {
				result = true;
			} 
		}
		return result;
	}

	
	/**
	 * Identity pair used to record object pairs already under comparison. equals uses == on both
	 * members and ignores their order, so (a, b) matches (b, a) but not a pair of equal copies.
	 * Being an inner class, it can only be created from an EqualsHelper instance.
	 */
	private class Pair {
		private Object o1;
		private Object o2;
		
		public Pair(Object o1, Object o2) {
			this.o1 = o1;
			this.o2 = o2;
		}
		
		@Override
	    public boolean equals(Object obj) {
	        if (obj instanceof Pair) {
	        	Pair otherPair = (Pair)obj;
	            if (otherPair.o1 == this.o1 && otherPair.o2 == this.o2) { 
	                return true;
	            }
	            if (otherPair.o1 == this.o2 && otherPair.o2 == this.o1) { 
	                return true;
	            }
	        }
	        return false;
	    }
		
		@Override
		public String toString(){
			return "Pair [o1=" + o1 + ", o2=" + o2 + "]";
		}
	}

	
	public static boolean isEqual(boolean[] value1, boolean[] value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		else if (value1 != null && value2 != null) {
			if (value1.length != value2.length) {
				result = false;
			}
			else {
				for (int i = 0; i < value2.length; i++) {
					if (value1[i] != value2[i]) {
						return false;
					}
				}
				result = true;
			}
		}
		else if (value1 == null && value2 != null) {
			// A null array equals an empty one, here and in the byte, int and Object array
			// overloads.
			if (value2.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (value1 != null && value2 == null) {
			if (value1.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			result = true;
		}
		return result;
		
	}
	
	
	public static boolean isEqual(byte[] value1, byte[] value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		else if (value1 != null && value2 != null) {
			if (value1.length != value2.length) {
				result = false;
			}
			else {
				for (int i = 0; i < value1.length; i++) {
					if (value1[i] != value2[i]) {
						return false;
					}
				}
				result = true;
			}
		}
		else if (value1 == null && value2 != null) {
			if (value2.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (value1 != null && value2 == null) {
			if (value1.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			result = true;
		}
		return result;
		
	}
	
	
	public static boolean isEqual(int[] value1, int[] value2) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		else if (value1 != null && value2 != null) {
			if (value1.length != value2.length) {
				result = false;
			}
			else {
				for (int i = 0; i < value1.length; i++) {
					if (value1[i] != value2[i]) {
						return false;
					}
				}
				result = true;
			}
		}
		else if (value1 == null && value2 != null) {
			if (value2.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (value1 != null && value2 == null) {
			if (value1.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			result = true;
		}
		return result;
		
	}
	
	
	// element-wise comparison of two primitive arrays of the same type; null equals an empty array
	private static boolean isEqualPrimitiveArrays(Object array1, Object array2) {
		// A null array counts as length 0, so the loop never reads from it.
		int length1 = array1 != null ? Array.getLength(array1) : 0;
		int length2 = array2 != null ? Array.getLength(array2) : 0;
		if (length1 != length2) {
			return false;
		}
		for (int i = 0; i < length1; i++) {
			// Array.get boxes each element and equals compares the boxes, so in float and double
			// arrays NaN equals NaN and 0.0 differs from -0.0, unlike the == used by the boolean,
			// byte and int overloads. Callers must pass arrays of the same component type, since
			// for example Integer.equals(Long) is false.
			if (!Array.get(array1, i).equals(Array.get(array2, i))) {
				return false;
			}
		}
		return true;
	}
	
	
	public static boolean isEqual(LanguageString value1, LanguageString value2) {
		boolean result = true;
		if (value1 != value2) {
			if (value1 != null && value2 != null) {
				 result = value1.equals(value2);
			}
			else if (value1 == null && value2 != null) {
				// A null LanguageString equals an empty one.
				result = value2.isEmpty();
			}
			else if (value1 != null && value2 == null) {
				result = value1.isEmpty();
			}
			else {
				result = true;
			}
		}
		if (!result && debug) {
			System.out.println("value1: " + value1 + ", value2: " + value2);
		}
		return result;
	}
	
	
	/**
	 * Per-instance state. Every static entry point creates a new EqualsHelper, so visited pairs
	 * never carry over between calls.
	 */
	private List<Pair> visitedObjects = new ArrayList<>();
	
	/**
	 * Tolerance of the static entry point, so that the elements of collections, maps and arrays
	 * are compared with it too.
	 */
	private double tolerance;
	
	public List<Pair> getVisitedObjects() {
		return visitedObjects;
	}
	

	/**
	 * Checks if the two Objects are equal.<br>
	 * Numeric data types will be checked regardless of their type (e.g. Integer, Long, BigDecimal).<br>
	 * Dates are compared ignoring the milliseconds, a null LanguageString equals an empty one.<br>
	 * Collections, Maps and Arrays are checked element by element, a null one equals an empty one.<br>
	 * Objects of classes from com.gallabex, de.gallabex, com.brirotra and de.brirotra are compared field by field.<br>
	 * For all other types equals() is called on the instance of the object.<br>
	 * If the field called 'valid' exists in an Object it will be ignored.<br>
	 * @param value1
	 * @param value2
	 * @return true if these objects are equal
	 */
	public static boolean isEqual(Object value1, Object value2) {
		boolean equal = (value1 == value2);
		if (!equal) {
			if (   value1 != null
				&& value2 != null
				&& value1.getClass().isEnum()
				&& value2.getClass().isEnum()
			)
			{
				// This repeats the identity check that already failed, so distinct enum constants
				// are always unequal and never reach field-by-field comparison.
				equal = (value1 == value2);
			}
			else {
				EqualsHelper equalsHelper = new EqualsHelper();
				equal = equalsHelper._isEqual(value1, value2);
			}
		}
		return equal;
	}
	
	
	/**
	 * Checks if the two Objects except the fields whose names are contained in fieldsToIgnore array are equal.<br>
	 * Numeric data types will be checked regardless of their type (e.g. Integer, Long, BigDecimal).<br>
	 * Dates are compared ignoring the milliseconds, a null LanguageString equals an empty one.<br>
	 * Collections, Maps and Arrays are checked element by element, a null one equals an empty one.<br>
	 * Objects of classes from com.gallabex, de.gallabex, com.brirotra and de.brirotra are compared field by field.<br>
	 * For all other types equals() is called on the instance of the object.<br>
	 * If the field called 'valid' exists in an Object it will be ignored.<br>
	 * @param value1
	 * @param value2
	 * @param fieldsToIgnore String array containing names of fields which won't be checked for equality
	 * @return true if these objects are equal except fields whose names are contained in fieldsToIgnore array are equal
	 */
	public static boolean isEqual(Object value1, Object value2, String[] fieldsToIgnore) {
		boolean equal = (value1 == value2);
		if (!equal) {
			EqualsHelper equalsHelper = new EqualsHelper();
			equal = equalsHelper._isEqual(value1, value2, fieldsToIgnore);
		}
		return equal;
	}
	
	
	/**
	 * Checks if the two Objects except the fields whose names are contained in fieldsToIgnore array are equal.<br>
	 * Numeric data types will be checked regardless of their type (e.g. Integer, Long, BigDecimal).<br>
	 * Dates are compared ignoring the milliseconds, a null LanguageString equals an empty one.<br>
	 * Collections, Maps and Arrays are checked element by element, a null one equals an empty one.<br>
	 * Objects of classes from com.gallabex, de.gallabex, com.brirotra and de.brirotra are compared field by field.<br>
	 * For all other types equals() is called on the instance of the object.<br>
	 * If the field called 'valid' exists in an Object it will be ignored.<br>
	 * @param value1
	 * @param value2
	 * @param fieldsToIgnore String array containing names of fields which won't be checked for equality
	 * @param tolerance Tolerance used for checking floating point types (float, double and BigDecimal)
	 * @return true if these objects are equal except fields whose names are contained in fieldsToIgnore array are equal
	 */
	public static boolean isEqual(Object value1, Object value2, String[] fieldsToIgnore, double tolerance) {
		boolean equal = (value1 == value2);
		if (!equal) {
			EqualsHelper equalsHelper = new EqualsHelper();
			equalsHelper.tolerance = tolerance;
			equal = equalsHelper._isEqual(value1, value2, fieldsToIgnore, tolerance);
		}
		return equal;
	}
	
	
	public static boolean isEqual(Collection<?> value1, Collection<?> value2) {
		boolean equal = (value1 == value2);
		if (!equal) {
			EqualsHelper equalsHelper = new EqualsHelper();
			equal = equalsHelper._isEqual(value1, value2);
		}
		return equal;
	}
	
	
	public static boolean isEqual(Object[] value1, Object[] value2) {
		boolean equal = (value1 == value2);
		if (!equal) {
			EqualsHelper equalsHelper = new EqualsHelper();
			equal = equalsHelper._isEqual(value1, value2);
		}
		return equal;
	}
	
	
	public static boolean isEqual(Map<?, ?> value1, Map<?, ?> value2) {
		boolean equal = (value1 == value2);
		if (!equal) {
			EqualsHelper equalsHelper = new EqualsHelper();
			equal = equalsHelper._isEqual(value1, value2);
		}
		return equal;
	}
	
	
	private boolean _isEqual(Object o1, Object o2) {
		return _isEqual(o1, o2, null);
	}
	
	
	private boolean _isEqual(Object o1, Object o2,	String[] fieldsToIgnore) {
		return _isEqual(o1, o2, fieldsToIgnore, tolerance);
	}
	
	
	/**
	 * Central dispatcher. With both values non-null it checks identity first, then pairs of the
	 * same wrapper type, then mixed Number types, then types with their own equals, containers and
	 * arrays, and finally field-by-field comparison for the listed package prefixes. With exactly
	 * one null, only a LanguageString, Collection, Map or array can still be equal, namely when
	 * the other side is empty.
	 */
	private boolean _isEqual(Object o1, Object o2,	String[] fieldsToIgnore, double tolerance) {
		boolean equal = false;
		
		if (o1 != null && o2 != null) {
			if (o1 == o2) {
				equal = true;
			}
			else if (o1 instanceof Enum && o2 instanceof Enum) {
				// Enum constants are compared by identity, never field by field.
				equal = o1.equals(o2);
			}
			else if (o1 instanceof Boolean && o2 instanceof Boolean) {
				equal = isEqual((Boolean)o1, (Boolean)o2);
			}
			else if (o1 instanceof Character && o2 instanceof Character) {
				equal = isEqual((Character)o1, (Character)o2);
			}
			else if (o1 instanceof String && o2 instanceof String) {
				equal = isEqual((String)o1, (String)o2);
			}
			else if (o1 instanceof Date && o2 instanceof Date) {
				equal = isEqual((Date)o1, (Date)o2);
			}
			else if (o1 instanceof Byte && o2 instanceof Byte) {
				equal = isEqual((Byte)o1, (Byte)o2);
			}
			else if (o1 instanceof Short && o2 instanceof Short) {
				equal = isEqual((Short)o1, (Short)o2);
			}
			else if (o1 instanceof Integer && o2 instanceof Integer) {
				equal = isEqual((Integer)o1, (Integer)o2);
			}
			else if (o1 instanceof Long && o2 instanceof Long) {
				equal = isEqual((Long)o1, (Long)o2);
			}
			else if (o1 instanceof BigInteger && o2 instanceof BigInteger) {
				equal = isEqual((BigInteger)o1, (BigInteger)o2);
			}
			else if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
				equal = isEqual((BigDecimal)o1, (BigDecimal)o2, tolerance);
			}
			else if (o1 instanceof Float && o2 instanceof Float) {
				equal = isEqual((Float)o1, (Float)o2, (float)tolerance);
			}
			else if (o1 instanceof Double && o2 instanceof Double) {
				equal = isEqual((Double)o1, (Double)o2, tolerance);
			}
			else if (o1 instanceof Number && o2 instanceof Number) {
				try {
					BigDecimal bd1 = TypeHelper.toBigDecimal(o1);
					BigDecimal bd2 = TypeHelper.toBigDecimal(o2);
					equal = isEqual(bd1, bd2, tolerance);
				}
				catch (ParseException e) {
					// A number that TypeHelper cannot convert counts as unequal.
					e.printStackTrace();
					return false;
				}
			}
			else if (o1 instanceof EqualsHelperExclusion && o2 instanceof EqualsHelperExclusion
				|| o1 instanceof XMLParameter && o2 instanceof XMLParameter
				|| o1 instanceof XMLContainer && o2 instanceof XMLContainer)
			{
				equal = o1.equals(o2);
			}
			else if (o1 instanceof I18NTemporal && o2 instanceof I18NTemporal) {
				equal = o1.equals(o2);
			}
			else if (o1 instanceof Collection && o2 instanceof Collection) {
				equal = _isEqual((Collection)o1, (Collection)o2, fieldsToIgnore);
			}
			else if (o1 instanceof Map && o2 instanceof Map) {
				equal = _isEqual((Map)o1, (Map)o2, fieldsToIgnore);
			}
			else if (o1.getClass().isArray() && o2.getClass().isArray()) {
				String typeName1 = o1.getClass().getComponentType().getName();
				String typeName2 = o2.getClass().getComponentType().getName();
				// Arrays with different component types, such as int[] and Integer[], stay
				// unequal. Multi-dimensional arrays have an array component type and take the
				// Object[] path, which recurses row by row.
				if (typeName1.equals(typeName2)) {
					if (o1.getClass().getComponentType().isPrimitive()) {
						if ("boolean".equals(typeName1)) {
							equal = isEqual((boolean[])o1, (boolean[])o2);
						}
						else if ("byte".equals(typeName1)) {
							equal = isEqual((byte[])o1, (byte[])o2);
						}
						else if ("char".equals(typeName1)) {
							equal = isEqualPrimitiveArrays(o1, o2);
						}
						else if ("short".equals(typeName1)) {
							equal = isEqualPrimitiveArrays(o1, o2);
						}
						else if ("int".equals(typeName1)) {
							equal = isEqual((int[])o1, (int[])o2);
						}
						else if ("long".equals(typeName1)) {
							equal = isEqualPrimitiveArrays(o1, o2);
						}
						else if ("float".equals(typeName1)) {
							// With a tolerance the elements are compared as Float objects, as in collections.
							equal = tolerance == 0 ? isEqualPrimitiveArrays(o1, o2)
								: _isEqual(ArrayUtils.toObject((float[])o1), ArrayUtils.toObject((float[])o2), fieldsToIgnore);
						}
						else if ("double".equals(typeName1)) {
							equal = tolerance == 0 ? isEqualPrimitiveArrays(o1, o2)
								: _isEqual(ArrayUtils.toObject((double[])o1), ArrayUtils.toObject((double[])o2), fieldsToIgnore);
						}
					}
					else {
						// The cast works for any array of a reference type through array
						// covariance, for example String[].
						equal = _isEqual((Object[])o1, (Object[])o2, fieldsToIgnore);
					}
				}
			}
			else {
				String packageName1 = o1.getClass().getPackage().getName();
				String packageName2 = o2.getClass().getPackage().getName();
				
				// Field-by-field comparison happens only when both classes share one of these
				// prefixes; two classes under different prefixes fall back to equals.
				if (   (
					      (   packageName1.startsWith("com.gallabex")
						   && packageName2.startsWith("com.gallabex")
						  )
						 ||
						 (   packageName1.startsWith("de.gallabex")
						  && packageName2.startsWith("de.gallabex")
						  )
						 ||
						 (   packageName1.startsWith("com.brirotra")
						  && packageName2.startsWith("com.brirotra")
						  )
						 ||
						 (   packageName1.startsWith("de.brirotra")
						  && packageName2.startsWith("de.brirotra")
						  )
					   )
				) {
					equal = _isDeepEqual(o1, o2, fieldsToIgnore, tolerance);
				}
				else {
					equal = o1.equals(o2);
				}
			}
		}
		else if (
					(o1 != null && o2 == null && o1 instanceof LanguageString)
			     || (o1 == null && o2 != null && o2 instanceof LanguageString)
			)
		{
			equal = isEqual((LanguageString)o1, (LanguageString)o2);
		}
		else if (
				(o1 != null && o2 == null && o1 instanceof Collection)
		     || (o1 == null && o2 != null && o2 instanceof Collection)
		)
		{
			equal = _isEqual((Collection)o1, (Collection)o2, fieldsToIgnore);
		}
		else if (
			(o1 != null && o2 == null && o1 instanceof Map)
	     || (o1 == null && o2 != null && o2 instanceof Map)
		)
		{
			equal = _isEqual((Map)o1, (Map)o2, fieldsToIgnore);
		}
		else if (
			(o1 != null && o2 == null && o1.getClass().isArray())
		)
		{
			String typeName = o1.getClass().getComponentType().getName();
			if (o1.getClass().getComponentType().isPrimitive()) {
				if ("boolean".equals(typeName)) {
					equal = isEqual((boolean[])o1, (boolean[])o2);
				}
				else if ("byte".equals(typeName)) {
					equal = isEqual((byte[])o1, (byte[])o2);
				}
				else if ("char".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("short".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("int".equals(typeName)) {
					equal = isEqual((int[])o1, (int[])o2);
				}
				else if ("long".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("float".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("double".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
			}
			else {
				equal = _isEqual((Object[])o1, (Object[])o2, fieldsToIgnore);
			}
		}
		else if (
			(o1 == null && o2 != null && o2.getClass().isArray())
		)
		{
			String typeName = o2.getClass().getComponentType().getName();
			if (o2.getClass().getComponentType().isPrimitive()) {
				if ("boolean".equals(typeName)) {
					equal = isEqual((boolean[])o1, (boolean[])o2);
				}
				else if ("byte".equals(typeName)) {
					equal = isEqual((byte[])o1, (byte[])o2);
				}
				else if ("char".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("short".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("int".equals(typeName)) {
					equal = isEqual((int[])o1, (int[])o2);
				}
				else if ("long".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("float".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
				else if ("double".equals(typeName)) {
					equal = isEqualPrimitiveArrays(o1, o2);
				}
			}
			else {
				equal = _isEqual((Object[])o1, (Object[])o2, fieldsToIgnore);
			}
		}
		else if (o1 == null && o2 == null) {
			equal = true;
		}
		
		if (debug && !equal) {
			System.out.println("The following objects aren't equal:");
			if (o1 != null) {
				System.out.println("Object 1 (" + o1.getClass().getName() +"):");
				System.out.println(o1);
			}
			else {
				System.out.println("Object 1: null");
			}
			System.out.println();
			if (o2 != null) {
				System.out.println("Object 2 (" + o2.getClass().getName() + "):");
				System.out.println(o2);
			}
			else {
				System.out.println("Object 2: null");
			}
			System.out.println();
		}
		return equal;
	}
	
	
	private boolean _isDeepEqual(Object value1, Object value2, String[] fieldsToIgnore, double tolerance) {
		// The top-level pair is recorded so that a field pointing back to either root is not
		// compared again.
		Pair visited = new Pair(value1, value2);
		if (!visitedObjects.contains(visited)) {
			visitedObjects.add(visited);
		}
		
		Class<?> class1;
		Class<?> class2;
		boolean result = false;
		if (value1 != null && value2 != null) {
			class1 = value1.getClass();
			class2 = value2.getClass();
			// Instances of a class and its subclass are still compared. Fields are taken from
			// class1; when value2 belongs to a superclass lacking a field declared in class1,
			// field.get throws IllegalArgumentException and the result is false.
			if (    !class1.equals(class2)
				 && !class1.isAssignableFrom(class2)
				 && !class2.isAssignableFrom(class1)
			) {
				if (debug) {
					System.out.println("Not the same Class and not assignable! class1: " + class1 + ", class2: " + class2);
				}
				
				// if they are not of the same class we can stop
				return false;
			}
		}
		else if (value1 == null || value2 == null) {
			result = false;
			return result;
		}
		else {
			result = true;
			return result;
		}
		
		Collection<Field> fields = new ArrayList<Field>();
		Class<?> currentClass = class1;
		// Collects the declared fields of class1 and all its superclasses except Object, private
		// and static fields included.
		while (!currentClass.equals(Object.class)) {
			for (Field field : currentClass.getDeclaredFields()) {
				fields.add(field);
			}
			currentClass = currentClass.getSuperclass();
		}
		
		try {
			for (Field field : fields) {
				// Reset for each field. A skipped visited pair leaves it false, and only finishing
				// the loop sets it to true.
				result = false;
				// Needed to read private fields.
				field.setAccessible(true);
				String fieldName = field.getName();
				if (    !fieldName.equals("valid")
					 && !fieldName.equals("$jacocoData")
				) {
					boolean ignore = false;
					if (fieldsToIgnore != null) {
						// Names are matched against the simple field name at every nesting depth,
						// because fieldsToIgnore is passed down to each recursive comparison.
						for (int i = 0; i < fieldsToIgnore.length; i++) {
							if (fieldName.equals(fieldsToIgnore[i])) {
								ignore = true;
								break;
							}
						}
					}
					if (ignore) {
						continue;
					}
					else {
						Object o1 = field.get(value1);
						Object o2 = field.get(value2);
						// A pair already in the list is skipped and counts as matching, which ends
						// recursion when objects refer back to each other. Pair.equals ignores
						// order, so (a, b) and (b, a) count as the same pair.
						if (    !visitedObjects.contains(new Pair(o1, o2))
						) {
							visitedObjects.add(new Pair(o1, o2));
							
							result = _isEqual(o1, o2, fieldsToIgnore, tolerance);
							if (result == false) {
								if (debug) {
									System.out.println("field.name: " + fieldName);
									System.out.println("value1:");
									System.out.println(value1);
									System.out.println();
									System.out.println("value2:");
									System.out.println(value2);
								}
								return result;
							}
						}
					}
				}
			}
			result = true;
		} 
		catch (IllegalAccessException | IllegalArgumentException e) {
			result = false;
		}
		
		return result;
	}
	

	private boolean _isEqual(Collection<?> col1, Collection<?> col2, String[] fieldsToIgnore) {
		if (col1 == col2) { // identity
			return true;
		}
		
		try {
			if (col1 != null && col2 != null) {
				if (col1.size() != col2.size()) {
					if (debug) {
						System.out.println("Collections with different size: value1: " + col1 + ", value2: " + col2);
					}
					return false;
				}
				
				// check for same order of elements in case of List
				if (col1 instanceof List && col2 instanceof List) {
					return isEqualLists((List) col1, (List) col2, fieldsToIgnore);
				}
				
				// all elements in the first Collection must be in the second Collection
				return isEqualCollections(col1, col2, fieldsToIgnore);
			} 
			else {
				if (    (col1 == null && col2 != null && !col2.isEmpty()) 
						|| (col1 != null && col2 == null && !col1.isEmpty())) 
				{
					if (debug) {
						System.out.println("One collection is empty, the other not: value1: " + col1 + ", value2: " + col2);
					}
					return false;
				}
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}
	}	
	
	
	public boolean isEqualCollections(Collection<?> col1, Collection<?> col2, String[] fieldsToIgnore) {
		if (col1 == col2) {
			return true;
		}
		
		try {
			if (col1 != null && col2 != null) {
				if (col1.size() != col2.size()) {
					if (debug) {
						System.out.println("Collections with different size: value1: " + col1 + ", value2: " + col2);
					}
					return false;
				}
				
				// all elements in the first Collection must be in the second Collection, as often as in the first
				for (Object col1Element : col1) {
					if (count(col1Element, col1, fieldsToIgnore) != count(col1Element, col2, fieldsToIgnore)) {
						if (debug) {
							System.out.println("Element of first collection not in second: value1: " + col1 + ", value2: " + col2);
						}
						return false;
					}
				}
				
				// The reverse pass is needed because containment in one direction does not imply
				// the other, for instance where a null and an empty value both count as equal.
				for (Object col2Element : col2) {
					if (contains(col2Element, col1, fieldsToIgnore) == false) {
						if (debug) {
							System.out.println("Element of second collection not in first: value1: " + col1 + ", value2: " + col2);
						}
						return false;
					}
				}
				return true;
			} 
			else {
				if (    (col1 == null && col2 != null && !col2.isEmpty()) 
						|| (col1 != null && col2 == null && !col1.isEmpty())) 
				{
					if (debug) {
						System.out.println("One collection is empty, the other not: value1: " + col1 + ", value2: " + col2);
					}
					return false;
				}
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}
	}
	
	
	public boolean isEqualLists(List<?> list1, List<?> list2, String[] fieldsToIgnore) {
		if (list1 == list2) {
			return true;
		}
		
		try {
			if (list1 != null && list2 != null) {
				if (list1.size() != list2.size()) {
					if (debug) {
						System.out.println("Lists with different size: value1: " + list1 + ", value2: " + list2);
					}
					return false;
				}
				
				// _isEqual method instead of equals is called for every single object in the list
				for (int i=0; i < list1.size(); i++) {
					Object o1 = list1.get(i);
					Object o2 = list2.get(i);
					if (_isEqual(o1, o2, fieldsToIgnore) == false) {
						if (debug) {
							System.out.println(
								  "Lists are not equal."
								+ "\nIndex: " + i 
								+ "\nObject 1: " + o1 
								+ "\nObject 2: " + o2
								+ "\nList 1: " + list1
								+ "\nList 2: " + list2
							);
						}
						return false;
					}
				}
				return true;
			} 
			else {
				if (    (list1 == null && list2 != null && !list2.isEmpty()) 
						|| (list1 != null && list2 == null && !list1.isEmpty())) 
				{
					if (debug) {
						System.out.println("One List is empty, the other not: value1: " + list1 + ", value2: " + list2);
					}
					return false;
				}
				return true;
			}
		}
		catch (Exception e) {
			return false;
		}
	}	
	
	
	private boolean _isEqual(Object[] value1, Object[] value2, String[] fieldsToIgnore) {
		boolean result = false;
		if (value1 == value2) {
			result = true;
		}
		else if (value1 != null && value2 != null) {
			if (value1.length != value2.length) {
				result = false;
			}
			else {
				for (int i = 0; i < value1.length; i++) {
					if (!_isEqual(value1[i], value2[i], fieldsToIgnore)) {
						return false;
					}
				}
				result = true;
			}
		}
		else if (value1 == null && value2 != null) {
			if (value2.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else if (value1 != null && value2 == null) {
			if (value1.length == 0) {
				result = true;
			}
			else {
				result = false;
			}
		}
		else {
			result = true;
		}
		return result;
	}
	
	
	private boolean _isEqual(Map<?, ?> value1, Map<?, ?> value2, String[] fieldsToIgnore) {
		boolean result = true;
		if (value1 != value2) {
			if (value1 != null && value2 != null) {
				if (value1.size() != value2.size()) {
					result = false;
				}
				
				if (result) {
					for (Map.Entry<?, ?> e : value1.entrySet()) {
						Object key = e.getKey();
						Object value = e.getValue();
						if (value == null) {
							// get returns null both for a missing key and for a null value, so
							// containsKey must confirm the key exists.
							if (!(value2.containsKey(key) && value2.get(key) == null)) {
								result = false;
								break;
							}
						}
						else {
							// A missing key reads as null here, and null still equals an empty
							// collection, map, array or LanguageString. The reverse key check
							// below is what rejects such maps; for example {a=[]} and {b=[]} pass
							// this loop and fail only on key b.
							if (!_isEqual(value2.get(key), value, fieldsToIgnore)) {
								result = false;
								break;
							}
						}
					}
				}
				
				if (result) {
					for (Object key : value2.keySet()) {
						if (!value1.containsKey(key)) {
							result = false;
							break;
						}
					}
				}
			}
			else if (value1 == null && value2 != null) {
				// A null map equals an empty map.
				result = value2.isEmpty();
			}
			else if (value1 != null && value2 == null) {
				result = value1.isEmpty();
			}
			else {
				result = true;
			}
		}
		
		if (!result && debug) {
			System.out.println("value1: " + value1 + ", value2: " + value2);
		}
		
		return result;
	}
	
	
	private boolean contains(Object value, Collection<?> col, String[] fieldsToIgnore) {
		for (Object colValue : col) {
			// Strings are matched directly, so searching past non-matching strings prints no debug
			// output from the dispatcher.
			if (    value instanceof String
				 && colValue instanceof String
			) {
				String strValue = (String) value;
				String strColValue = (String) colValue;
				if (isEqual(strValue, strColValue)) {
					return true;
				}
				continue;
			}
			int visitedCount = visitedObjects.size();
			if (_isEqual(value, colValue, fieldsToIgnore)) {
				return true;
			}
			// Pairs recorded by a failed candidate are forgotten, else they would count as matching
			// when the next candidate meets them.
			visitedObjects.subList(visitedCount, visitedObjects.size()).clear();
		}
		return false;
	}
	
	
	// number of elements of col equal to value
	private int count(Object value, Collection<?> col, String[] fieldsToIgnore) {
		int count = 0;
		for (Object colValue : col) {
			if (contains(value, Collections.singletonList(colValue), fieldsToIgnore)) {
				count++;
			}
		}
		return count;
	}
}
