package com.gallabex.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Many-to-many relation kept as two indexes, A to its Bs and B to its As. Every mutator updates
 * both maps, so each pair appears in both.
 */
public class TupleContainer<A, B> implements Cloneable {
	
	private HashMap<A, Set<B>> abMap;
	private HashMap<B, Set<A>> baMap;
	
	/**
	 * TupleContainer with size 10
	 */
	public TupleContainer() {
		this(10);
	}
	
	/**
	 * TupleContainer with size
	 */
	public TupleContainer(int size) {
		this.abMap = MapHelper.<A, Set<B>>createHashMap(size);
		this.baMap = MapHelper.<B, Set<A>>createHashMap(size);
	}
	
	@Override
	public TupleContainer<A, B> clone() {
		try {
			@SuppressWarnings("unchecked")
			TupleContainer<A, B> clone = (TupleContainer<A, B>)super.clone();
			// Both maps are replaced by copies so the clone does not share the maps copied by
			// super.clone().
			clone.abMap = CloneHelper.deepCloneHashMap(abMap);
			clone.baMap = CloneHelper.deepCloneHashMap(baMap);
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public Collection<A> getAValues() {
		// This is the live key view of the map. Removing keys through it would leave the other map
		// out of step.
		return abMap.keySet();
	}
	
	/**
	 * Get All keys for B key
	 */
	public Collection<A> getAValues(B b) {
		// The stored set itself is returned; an unknown key gives an immutable empty list.
		Collection<A> aValues = baMap.get(b);
		if (aValues == null) {
			aValues = Collections.emptyList();
		}

		return aValues;
	}
	
	public Collection<B> getBValues() {
		return baMap.keySet();
	}
	
	/**
	 * Get All keys for A key
	 */
	public Collection<B> getBValues(A a) {
		Collection<B> bValues = abMap.get(a);
		if (bValues == null) {
			bValues = Collections.emptyList();
		}

		return bValues;
	}
	
	/**
	 * Add Map entry
	 */
	public void put(A a, B b) {
		// Null halves are silently ignored, so no stored pair ever holds null.
		if (a == null || b == null) {
			return;
		}
		
		Set<B> bValues = abMap.get(a);
		if (bValues == null) {
			bValues = new HashSet<B>();
			abMap.put(a, bValues);
		}
		bValues.add(b);
		
		Set<A> aValues = baMap.get(b);
		if (aValues == null) {
			aValues = new HashSet<A>();
			baMap.put(b, aValues);
		}
		aValues.add(a);
	}
	
	/**
	 * Remove Map entry
	 */
	public void remove(A a, B b) {
		// Removing an absent pair does nothing. Emptied sets are dropped so containsA, containsB
		// and isEmpty stay accurate.
		Set<B> bValues = abMap.get(a);
		if (bValues != null) {
			bValues.remove(b);

			// Remove empty set from map
			if (bValues.isEmpty()) {
				abMap.remove(a);
			}
		}
		
		Set<A> aValues = baMap.get(b);
		if (aValues != null) {
			aValues.remove(a);

			// Remove empty set from map
			if (aValues.isEmpty()) {
				baMap.remove(b);
			}
		}
	}
	
	/**
	 * Remove a key and related B key
	 */
	public void removeA(A a) {
		if (abMap == null) {
			return;
		}
		
		// The B set is detached first, then a is taken out of each of those Bs' sets.
		Set<B> bValues = abMap.remove(a);
		if (bValues == null) {
			return;
		}

		for (B b : bValues) {
			Set<A> aValues = baMap.get(b);
			if (aValues != null) {
				aValues.remove(a);

				// Remove empty set from map
				if (aValues.isEmpty()) {
					baMap.remove(b);
				}
			}
		}
	}
	
	/**
	 * Remove a key and related A key
	 */
	public void removeB(B b) {
		if (baMap == null) {
			return;
		}
		
		Set<A> aValues = baMap.remove(b);
		if (aValues == null) {
			return;
		}

		for (A a : aValues) {
			Set<B> bValues = abMap.get(a);
			if (bValues != null) {
				bValues.remove(b);

				// Remove empty set from map
				if (bValues.isEmpty()) {
					abMap.remove(a);
				}
			}
		}
	}
	
	/**
	 * Clear Map content
	 */
	public void clear() {
		abMap.clear();
		baMap.clear();
	}
	
	/**
	 * Check key for A
	 */
	public boolean containsA(A a) {
		return abMap.containsKey(a);
	}
	
	/**
	 * Check key for B
	 */
	public boolean containsB(B b) {
		return baMap.containsKey(b);
	}
	
	/**
	 * Check if Map is empty
	 */
	public boolean isEmpty() {
		// Checking one map is enough because both maps always hold the same pairs.
		return abMap.isEmpty();
	}
	
}
