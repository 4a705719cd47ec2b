package com.gallabex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Helper functions for lambdas
 */
public class LambdaHelper
{

	/**
	 * Creates a new list with the result of applying the given Function to the elements in the given list.
	 * 
	 * @param list
	 *            the list with the values
	 * @param func
	 *            the mapping function
	 * @return the new list with the result of applying the mapping function or null if <code>list</code> was null.
	 */
	public static <T, R> List<R> map(Collection<? extends T> list, Function<? super T, ? extends R> func) {
		List<R> resultList = null;

		// A null collection gives null, not an empty list. An empty one gives an empty list.
		if (list != null) {
			resultList = new ArrayList<>(list.size());
			for (T t : list) {
				// Order follows the collection's iteration. Null elements are passed to func, and
				// null results are kept.
				resultList.add(func.apply(t));
			}
			return resultList;
		}
		else {
			return resultList;
		}
	}

	/**
	 * The same as {@link #map(Collection, Function)}, but leaves out null results.
	 * 
	 * @param list
	 *            the list with the values
	 * @param func
	 *            the mapping function
	 * 
	 * @return the new list with the result of applying the mapping function or null if <code>list</code> was null.
	 */
	public static <T, R> List<R> mapOmitNulls(Collection<? extends T> list, Function<? super T, ? extends R> func) {
		List<R> resultList = null;

		if (list != null) {
			resultList = new ArrayList<>(list.size());
			for (T t : list) {
				R r = func.apply(t);
				// Only null results are dropped, so the list may be shorter than the input but is
				// never null for non-null input.
				if (r != null) {
					resultList.add(r);
				}
			}
			return resultList;
		}
		else {
			return resultList;
		}
	}

	/**
	 * Computes a new list that only contains the items from the given list for which the predicate returns true.
	 * 
	 * @param list
	 *            the list to be used
	 * @param pred
	 *            the predicate to be used
	 * @return a new list that only contains the items from the given list where the predicate returns true. Or null if
	 *         list was null.
	 */
	public static <T> List<T> sublist(Collection<? extends T> list, Predicate<? super T> pred) {
		List<T> resultList = null;

		if (list != null) {
			resultList = new ArrayList<>(list.size());
			for (T t : list) {
				// Elements keep their iteration order. Null elements are passed to pred.
				if (pred.test(t)) {
					resultList.add(t);
				}
			}
			return resultList;
		}
		else {
			return resultList;
		}
	}

}
