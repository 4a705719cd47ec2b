/*
 * Orders tuples by two keys. It compares one component first and the other only to break a tie.
 * The static factories choose which component leads, and each instance gets its element
 * comparisons from the shared ObjectComparator instance.
 */
package com.gallabex.util;

import java.util.Comparator;

/**
 * Invert the order of A and B
 */
public class TupleComparator implements Comparator<Tuple<? extends Comparable, ? extends Comparable>> {
	private boolean aFirst = false;
	private ObjectComparator objectComparator;
	
	public static TupleComparator buildABInstance() {
		return new TupleComparator(true);
	}
	
	public static TupleComparator buildBAInstance() {
		return new TupleComparator(false);
	}
	
	private TupleComparator(boolean aFirst) {
		this.aFirst = aFirst;
		objectComparator = ObjectComparator.getInstance();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int compare(Tuple<? extends Comparable, ? extends Comparable> t1,
			Tuple<? extends Comparable, ? extends Comparable> t2) {

		int result = 0;
		// The second component is checked only when the leading ones compare equal, so the result
		// is 0 only when both components compare equal.
		if (aFirst) {
			result = objectComparator.compare(t1.getA(), t2.getA());
			if (result == 0){
				result = objectComparator.compare(t1.getB(), t2.getB());
			}

		}else{
			result = objectComparator.compare(t1.getB(), t2.getB());
			if (result == 0){
				result = objectComparator.compare(t1.getA(), t2.getA());
			}
		}
		
		return result;
	}

}
