package com.gallabex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains static helper methods for handling arrays as well as collections. The name "Array"seemed a little
 * bit inappropriate.
 *
 */
public class CollectionsHelper {

	/**
	 * Default list size
	 */
	public static final int DEFAULT_SIZE = 10;

	/**
	 * Returns {@code true} if the specified collection is not {@code null} and not empty.
	 *
	 * @param collection a {@code Collection}, may be {@code null}
	 * @return {@code true} if not empty
	 */
	public static boolean notEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty() ? true : false;
	}

	/**
	 * Returns {@code true} if the specified collection is {@code null} or is empty.
	 *
	 * @param collection a {@code Collection}, may be {@code null}
	 * @return {@code true} if empty or {@code null}
	 */
	public static boolean empty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Returns a space separated String with the toString() values of all members of the Collection. If the collection
	 * is empty or {@code null}, an empty String is returned. {@code null}-values will be omitted.
	 * 
	 * @param collection the collection
	 * @return the space separated String
	 */
	@Deprecated
	public static String toSpaceString(Collection<?> collection) {
		StringBuilder sb = new StringBuilder();

		if (collection != null) {
			for (Object object : collection) {
				if (object != null) {
					sb.append(object.toString());

					sb.append(" ");
				}
			}
		}

		// Every kept element is followed by exactly one space, so the last character is always
		// that separator. Example: [1, null, 2] gives "1 2". Elements whose toString is empty
		// still contribute a space.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * Creates a List of Integers from a String which contains numbers separated by spaces.
	 * 
	 * @param string the String
	 * @return List with the numbers, empty if the String is null.
	 */
	@Deprecated
	public static List<Integer> integersFromSpaceString(String string) throws NumberFormatException {
		List<Integer> list = new ArrayList<>();
		if (string != null) {
			// StringTokenizer splits on spaces, tabs and line breaks and skips runs of them, so "1
			// 2\t3" yields [1, 2, 3]. A non-numeric token throws NumberFormatException and no
			// partial list is returned.
			StringTokenizer st = new StringTokenizer(string);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				list.add(Integer.valueOf(token));
			}
		}

		return list;
	}

	/**
	 * Creates a List of longs from a String which contains numbers separated by spaces.
	 * 
	 * @param string the String
	 * @return List with the numbers, empty if the String is null.
	 */
	@Deprecated
	public static List<Long> longsFromSpaceString(String string) throws NumberFormatException {
		List<Long> list = new ArrayList<>();
		if (string != null) {
			// Tokenizing works as in integersFromSpaceString. Values beyond the long range throw
			// NumberFormatException.
			StringTokenizer st = new StringTokenizer(string);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				list.add(Long.valueOf(token));
			}
		}

		return list;
	}

	/**
	 * Returns an empty list. This method should be used instead of Collections.
	 * 
	 * @param <T> the type of object stored in the ArrayList
	 * @return an empty ArrayList
	 */
	public static <T> List<T> emptyList() {
		// Unlike Collections.emptyList(), the result is a new ArrayList that callers may add to.
		List<T> arrayList = new ArrayList<>(0);

		return arrayList;
	}

	/**
	 * Returns a empty collection of an appropriate type, if the specified collection is null
	 * 
	 * @param <T> the type of collection
	 * @param col some collection
	 * @return the collection, or an empty list, if the specified collection is {@code null}
	 */
	public static <T extends Collection<?>> T nullSafe(T col) {
		if (col == null) {
			// The returned list is immutable and the cast is unchecked. Passing null is therefore
			// only valid when T is a List or a supertype of it.
			col = (T) Collections.emptyList();
		}

		return col;
	}

	/**
	 * Creates an ordered list of integer indices in the range [0, size)
	 * 
	 * @param size the size
	 * @return the ArrayList of indices
	 */
	public static ArrayList<Integer> createIndexList(int size) {
		// Size 0 yields an empty list.
		if (size < 0) {
			throw new IllegalArgumentException("Parameter 'size' must be greater or equal than 0.");
		}

		ArrayList<Integer> indexList = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			indexList.add(i);
		}

		return indexList;
	}

	/**
	 * Creates an empty ArrayList with a specific size.
	 * 
	 * @param size the size
	 * @return the ArrayList
	 */
	public static <T> ArrayList<T> createArrayList(int size) {
		// A negative size throws IllegalArgumentException from the ArrayList constructor.
		ArrayList<T> arrayList = new ArrayList<>(size);

		return arrayList;
	}

	/**
	 * Creates an empty ArrayList.
	 * 
	 * @param <T> the type of object stored in the ArrayList
	 * @return an empty ArrayList
	 */
	public static <T> ArrayList<T> createArrayList() {
		ArrayList<T> arrayList = new ArrayList<>(DEFAULT_SIZE);

		return arrayList;
	}

	/**
	 * Generate an ArrayList object from the array passed.
	 * 
	 * @param <E> the element type array
	 * @param elements array elements
	 * @return an empty ArrayList if array is null, otherwise an ArrayList that contains all elements from array.
	 */
	public static <E> ArrayList<E> createArrayList(E... elements) {
		ArrayList<E> list = null;

		// elements is null only when a null array is passed explicitly. A single null element
		// arrives as a one-element array and is kept.
		if (elements != null) {
			list = new ArrayList<>(elements.length);
			for (E e : elements) {
				list.add(e);
			}
		} else {
			list = new ArrayList<>(0);
		}

		return list;
	}

	/**
	 * Create an unmodifiable List containing all of the specified elements.
	 * <p>
	 * This method returns an ArrayList, just like {@link #createArrayList(Object...)} does. The only difference is that
	 * this List is unmodifiable.
	 * <p>
	 * In general the use of the "static ..." methods from the {@link java.util.Arrays} class or from the {@link java.util.Collections} class is
	 * preferable.
	 * 
	 * @param elements the elements
	 * @param <E> the element type
	 * @return the List unmodifiable List
	 * @see java.util.Arrays#asList(Object...)
	 * @see java.util.Collections#unmodifiableList(List)
	 * @see List#of()
	 * @see #createUnmodifiableSet(Object...)
	 */
	public static <E> List<E> createUnmodifiableList(E... elements) {
		ArrayList<E> list = createArrayList(elements);
		// The view wraps a list that no other code references, so it cannot change behind the
		// caller. Unlike List.of, null elements are allowed.
		List<E> unmodifiableList = Collections.unmodifiableList(list);

		return unmodifiableList;
	}

	/**
	 * Create an ArrayList containing all of the elements of the specified collection.
	 * 
	 * @param col the collection to copy the elements from
	 * @param <E> the element type of the collection
	 * @return the ArrayList with all the elements of that collection
	 */
	public static <E> ArrayList<E> createArrayList(Collection<E> col) {
		ArrayList<E> list = null;
		if (col != null) {
			// Shallow copy in the iteration order of col.
			list = new ArrayList<>(col);
		} else {
			list = createArrayList(0);
		}

		return list;
	}

	/**
	 * Extract the specified entries from a list based on their indices. The search starts from the zeroth entry with
	 * the start index and stops in front of the final entry with the end index.
	 * 
	 * @param elements the elements
	 * @param fromIndex the lowest index of the entries to extract
	 * @param toIndex the index after the highest index of the entries to extract
	 * @return the new List with the values, empty if the first and last index is the same
	 */
	public static <E> ArrayList<E> sublistByIndex(List<E> elements, int fromIndex, int toIndex)
			throws IndexOutOfBoundsException {
		// A null list is reported as IndexOutOfBoundsException, not NullPointerException.
		if (elements == null) {
			throw new IndexOutOfBoundsException("elements == null");
		}
		if (fromIndex < 0) {
			throw new IndexOutOfBoundsException("fromIndex < 0");
		}
		// toIndex equal to size is allowed, and fromIndex == toIndex yields an empty list.
		// Example: [a, b, c, d] with 1 and 3 gives [b, c].
		if (toIndex > elements.size()) {
			throw new IndexOutOfBoundsException("toIndex > elements.size()");
		}
		if (fromIndex > toIndex) {
			throw new IndexOutOfBoundsException("fromIndex > toIndex");
		}

		ArrayList<E> list = new ArrayList<>(toIndex - fromIndex);
		for (int i = fromIndex; i < toIndex; i++) {
			list.add(elements.get(i));
		}

		return list;
	}

	/**
	 * Create an ArrayList containing all of the elements having some value between the specified limits. If the limit
	 * value is {@code null}, the limit is not valid anymore.
	 * 
	 * @param elements the elements
	 * @param min the minimum, may be {@code null}
	 * @param max the maximum, may be {@code null}
	 * @param <E> the element type of the Lists, which implements the Comparable interface
	 * @return the ArrayList with all the elements inside the desired limits
	 * @throws NullPointerException if elements == null
	 */
	public static <E extends Comparable> ArrayList<E> sublistByComparison(List<E> elements, E min, E max) {
		Objects.requireNonNull(elements);
		ArrayList<E> list = new ArrayList<>();
		for (E e : elements) {
			// Both limits are inclusive: [1, 5, 9] with min 5 and max null gives [5, 9]. For
			// standard Comparable types a null element throws NullPointerException once any limit
			// is set. With both limits null every element is kept, nulls included.
			if ( (min != null && min.compareTo(e) > 0)
					|| (max != null && e.compareTo(max) > 0)) {

				continue;
			}
			list.add(e);
		}

		return list;
	}

	/**
	 * Creates an empty HashSet. Use this instead of Collections.
	 * <p>
	 * This method is mostly there for historical reasons. In addition to this, we could also already use {@code var}
	 * type where we assign a HashSet. Therefore using {@link #createHashSet(Object...)} might be better in general.
	 * 
	 * @param <T> the type of object stored in the HashSet
	 * @return an empty HashSet
	 * @see #createHashSet(Object...)
	 */
	public static <T> HashSet<T> createHashSet() {
		HashSet<T> hashSet = new HashSet<>();

		return hashSet;
	}

	/**
	 * Creates an empty HashSet. Use this instead of Collections. Uses an intial size of the HashSet with respect to the
	 * default load factor.
	 * <p>
	 * This method is mostly there for historical reasons. In addition to this, we could also already use {@code var}
	 * type where we assign a HashSet. Therefore using {@link #createHashSet(Object...)} might be better in general.
	 * 
	 * @param <T> the type of object stored in the HashSet
	 * @param elementCount the number of elements to generate initial capacity for
	 * @return an empty HashSet
	 * @see #createHashSet(Object...)
	 */
	public static <T> HashSet<T> createHashSet(int elementCount) {
		int capacity = MapHelper.calcCapacity(elementCount);

		HashSet<T> hashSet = new HashSet<>(capacity);

		return hashSet;
	}

	/**
	 * Creates an empty {@link ConcurrentHashMap}-based Set. Use this instead of Collections.
	 * <p>
	 * Calls {@link ConcurrentHashMap#newKeySet()}.
	 *
	 * @return an empty concurrent Set
	 */
	public static <T> Set<T> createConcurrentHashSet() {
		// ConcurrentHashMap keys are non-null, so adding null to this set throws
		// NullPointerException.
		Set<T> set = ConcurrentHashMap.newKeySet();
		return set;
	}

	/**
	 * Creates an empty {@link ConcurrentHashMap}-based Set. Use this instead of Collections.
	 * Uses an intial size of the Map with respect to the default load factor.
	 * 
	 * @param <T> the type of object stored in the Set
	 * @param elementCount the number of elements to generate initial capacity for
	 * @return an empty concurrent Set
	 * @see #createHashSet(Object...)
	 */
	public static <T> Set<T> createConcurrentHashSet(int elementCount) {
		int capacity = MapHelper.calcCapacity(elementCount);

		Set<T> set = ConcurrentHashMap.newKeySet(capacity);

		return set;
	}

	/**
	 * Generate a HashSet object from the array passed.
	 * 
	 * @param elements array elements
	 * @param <E> the element type
	 * @return an empty HashSet if array is null, otherwise a HashSet that contains all elements from array.
	 */
	public static <E> HashSet<E> createHashSet(E... elements) {
		// A null array leaves capacity 0, which HashSet accepts.
		int capacity = 0;
		if (elements != null) {
			capacity = MapHelper.calcCapacity(elements.length);
		}
		// Duplicates collapse and iteration order is not the array order. One null element is
		// allowed.
		HashSet<E> list = new HashSet<>(capacity);

		if (elements != null) {
			for (E e : elements) {
				list.add(e);
			}
		}

		return list;
	}

	/**
	 * Create an unmodifiable Set containing all of the specified elements.
	 * <p>
	 * This method returns an HashSet, just like {@link #createHashSet(Object...)} does. The only difference is that this
	 * Set is unmodifiable.
	 * <p>
	 * In general the use of the "static ..." methods from the {@link java.util.Arrays} class or from the {@link java.util.Collections} class is
	 * preferable.
	 * 
	 * @param elements the elements
	 * @param <E> the element type
	 * @return the Set unmodifiable Set
	 * @see #createUnmodifiableList(Object...)
	 * @see java.util.Arrays#asList(Object...)
	 * @see java.util.Collections#unmodifiableSet(Set)
	 * @see Set#of()
	 */
	public static <E> Set<E> createUnmodifiableSet(E... elements) {
		HashSet<E> list = createHashSet(elements);

		// Backed by a fresh HashSet, so iteration order follows hashing, not argument order.
		Set<E> unmodifiableSet = Collections.unmodifiableSet(list);

		return unmodifiableSet;
	}

	/**
	 * Create a HashSet containing all of the elements of the specified collection.
	 * 
	 * @param col the collection to copy the elements from
	 * @param <T> the element type of the collection
	 * @return the HashSet with all the elements of that collection
	 */
	public static <T> HashSet<T> createHashSet(Collection<T> col) {
		HashSet<T> hashSet = null;

		if (col != null) {
			int capacity = MapHelper.calcCapacity(col.size());

			hashSet = new HashSet<>(capacity);

			for (T e : col) {
				hashSet.add(e);
			}
		} else {
			hashSet = createHashSet();
		}

		return hashSet;
	}

	/**
	 * Creates an empty empty TreeSet. Use this instead of Collections.
	 * <p>
	 * This method is mostly there for historical reasons. In addition to this, we could also already use {@code var}
	 * type where we assign a TreeSet. Therefore using {@link #createTreeSet(Object...)} might be better in general.
	 * 
	 * @param <T> the type of object stored in the TreeSet
	 * @return an empty TreeSet
	 * @see #createTreeSet(Object...)
	 */
	public static <T> TreeSet<T> createTreeSet() {
		TreeSet<T> treeSet = new TreeSet<>();
		return treeSet;
	}

	/**
	 * Generate a sorted set object from the array elements passed.
	 * 
	 * @param <T> the element type of the array
	 * @param elements array elements
	 * @return TreeSet with the array elements in their natural order (empty if array is null)
	 */
	public static <T> TreeSet<T> createTreeSet(T... elements) {
		// Natural ordering means elements must be mutually Comparable and non-null, or add throws.
		// Elements comparing as 0 collapse to one.
		TreeSet<T> treeSet = new TreeSet<>();

		if (elements != null) {
			for (T e : elements) {
				treeSet.add(e);
			}
		}

		return treeSet;
	}

	/**
	 * Create an sorted set, containing all of the specified elements.
	 * 
	 * @param col the collection to copy the elements from
	 *
	 * @param <T> the element type of the collection
	 * @return the Set with all the elements of the collection, sorted by their natural order
	 */
	public static <T> TreeSet<T> createTreeSet(Collection<T> col) {
		TreeSet<T> treeSet = null;
		if (col != null) {
			// Always natural ordering. A comparator of a sorted source collection is not carried
			// over.
			treeSet = new TreeSet<>();
			for (T e : col) {
				treeSet.add(e);
			}
		} else {
			treeSet = createTreeSet();
		}
		return treeSet;
	}

	/**
	 * Creates an empty ordered set. Use this instead of Collections.
	 * 
	 * @param <T> the type of object stored in the ListSet
	 * @return an empty ListSet
	 */
	public static <T> ListSet<T> createListSet() {
		ListSet<T> listSet = new ListSet<>();

		return listSet;
	}

	/**
	 * Creates an ordered set containing the specified elements. Use this instead of Collections.
	 * 
	 * @param <T> the type of object stored in the ListSet
	 * @param elements the elements
	 * @return a ListSet with the elements, empty if elements is null
	 */
	public static <T> ListSet<T> createListSet(T... elements) {
		ListSet<T> listSet = new ListSet<>();

		if (elements != null) {
			for (T e : elements) {
				listSet.add(e);
			}
		}
		return listSet;
	}

	/**
	 * Creates an ordered set containing the elements of the specified collection. Use this instead of Collections.
	 * 
	 * @param collection a collection with elements
	 * @param <T> the type of object stored in the ListSet
	 * @return a ListSet with the elements, empty if the collection is null
	 */
	public static <T> ListSet<T> createListSet(Collection<T> collection) {
		ListSet<T> listSet = null;

		if (collection != null) {
			listSet = new ListSet<>();
			for (T e : collection) {
				listSet.add(e);
			}
		} else {
			listSet = createListSet();
		}
		return listSet;
	}

	/**
	 * Returns an empty ListSet. This method should be used instead of Collections of similar.
	 * 
	 * @param <T> the type of object stored in the ListSet
	 * @return an empty ListSet
	 */
	public static <T> ListSet<T> emptyListSet() {
		return new ListSet<>(0);
	}

	/**
	 * Removes the last element of the specified list.
	 * 
	 * @param list the list
	 */
	public static void removeLast(List<?> list) {
		// Null or empty lists are a no-op instead of throwing.
		if (list != null && !list.isEmpty()) {
			list.remove(list.size() - 1);
		}
	}

	/**
	 * Removes all entries that are null from a list.
	 * 
	 * @param list the list
	 */
	public static void removeNullValues(Collection<?> list) {
		if (list != null) {
			// Get iterator
			Iterator<?> it = list.iterator();
			// Using Iterator remove so we don't get concurrent modification
			// exceptions
			while (it.hasNext()) {
				Object o = it.next();

				if (o == null) {
					// Collections whose iterator does not support remove, such as the result of
					// Arrays.asList, throw UnsupportedOperationException here. This happens only
					// once a null is actually found.
					it.remove();
				}
			}
		}
	}

	/**
	 * Check whether two collections are equal. There are two different definitions of "equal" for Collections: One
	 * where the order does not matter (use this method), one where order does matter (use
	 * {@link #isEqualSameOrder(Collection, Collection)}}).
	 * <p>
	 * This method is the same as {@link #isEqualAnyOrder(Collection, Collection)}, to avoid confusion in the API
	 * document.
	 * 
	 * @param col1 a non-null Collection
	 * @param col2 a non-null Collection
	 * @return true if the Collections are the same, false otherwise
	 */
	public static boolean isEqual(Collection<?> col1, Collection<?> col2) {
		return isEqualAnyOrder(col1, col2);
	}

	/**
	 * Check whether two collections are equal. There are two different definitions of "equal" for Collections: One
	 * where the order does not matter (use this method), one where order does matter (use
	 * {@link #isEqualSameOrder(Collection, Collection)}).
	 * <p>
	 * It means that those collections are equal, when population and each element are equal, but not necessarily in the
	 * same order.
	 * 
	 * @param col1 a non-null Collection
	 * @param col2 a non-null Collection
	 * @return true if the Collections are the same, false otherwise
	 */
	public static boolean isEqualAnyOrder(Collection<?> col1, Collection<?> col2) {
		// If it is exactly the same object, that might save a little time
		if (col1 == col2) {
			// This also makes two null arguments equal.
			return true;
		}

		// Any exception thrown by size, contains, iterator or equals is reported as "not equal"
		// instead of propagating. This includes a sorted collection rejecting an element of a
		// foreign type.
		try {
			if (col1 != null && col2 != null) {
				// Sizes has to match
				if (col1.size() != col2.size()) {
					return false;
				}

				// Check elements of first collection in second collection, as often as in the first one
				// (a Set holds each element once)
				for (Object o : col1) {
					if (col2.contains(o) == false
							|| (col1 instanceof Set == false && Collections.frequency(col1, o) != Collections.frequency(col2, o))) {
						return false;
					}
				}

				// Check elements of second collection in first collection
				for (Object o : col2) {
					if (col1.contains(o) == false) {
						return false;
					}
				}
				return true;

			} else {
				// If one is null and the other is not empty, then there is no match
				if ( (col1 == null && col2 != null && col2.isEmpty() == false)
						|| (col1 != null && col2 == null && col1.isEmpty() == false)) {
					return false;
				}

				return true;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Check whether two list are equal. There are two different definitions of "equal" for Collections: One where the
	 * order does not matter (use {@link #isEqualAnyOrder(Collection, Collection)}), one where order does matter (use
	 * this method).
	 * <p>
	 * This method is the same as {@link #isEqualSameOrder(Collection, Collection)}, to avoid confusion in the API
	 * document.
	 * 
	 * @param list1 a non-null List
	 * @param list2 a non-null list
	 * @return true if the lists are the same, false otherwise
	 */
	public static boolean isEqual(List<?> list1, List<?> list2) {
		return isEqualSameOrder(list1, list2);
	}

	/**
	 * Check whether two collections are equal. There are two different definitions of "equal" for Collections: One
	 * where the order does not matter (use {@link #isEqualAnyOrder(Collection, Collection)}), one where order does
	 * matter (use this method).
	 * <p>
	 * It means that those collections are equal, when order, population and each element are equal.
	 * 
	 * @param col1 a non-null Collection
	 * @param col2 a non-null Collection
	 * @return true if the Collections are the same, false otherwise
	 */
	public static boolean isEqualSameOrder(Collection<?> col1, Collection<?> col2) {
		// If it is exactly the same object, that might save a little time
		if (col1 == col2) {
			return true;
		}

		try {
			if (col1 != null && col2 != null) {
				// Sizes has to match
				if (col1.size() != col2.size()) {
					return false;
				}

				// Order is whatever the two iterators yield, so for hash-based sets the result
				// depends on their iteration order, not insertion order.
				for (Iterator<?> it1 = col1.iterator(), it2 = col2.iterator(); it1.hasNext();) {
					Object o1 = it1.next();
					Object o2 = it2.next();
					// Null elements are equal to null. Only it1 is tested in the loop header
					// because the sizes already match.
					if (Objects.equals(o1, o2) == false) {
						return false;
					}
				}
				return true;

			} else {
				// If one is null and the other is not empty, then there is no match
				if ( (col1 == null && col2 != null && col2.isEmpty() == false)
						|| (col1 != null && col2 == null && col1.isEmpty() == false)) {
					return false;
				}

				return true;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns {@code true} if {@code col1} contains at least one of the objects in {@code col2}, {@code false}
	 * otherwise.
	 * 
	 * @param col1 a non-null Collection
	 * @param col2 another non-null Collection
	 * @return true if {@code col1} contains at least one object from {@code col2}, false otherwise
	 */
	public static boolean containsAny(Collection<?> col1, Collection<?> col2) {
		boolean result = false;

		// If either collection is null or empty, the result is false.
		if (col1 != null && col1.isEmpty() == false && col2 != null && col2.isEmpty() == false) {
			// Check elements in second collection, stop at first match
			for (Object o : col2) {
				if (col1.contains(o) == true) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Remove all duplicates elements without changing the order of the remaining elements. Sets are left untouched.
	 * 
	 * @param list a Collection containing duplicates
	 */
	public static <T> void removeDuplicates(Collection<T> list) {
		// Sets already hold no duplicates and are left as they are. The first occurrence wins, so
		// [b, a, b, c, a] becomes [b, a, c]. The collection must support clear and addAll.
		if (list != null && list instanceof Set == false) {
			LinkedHashSet<T> set = new LinkedHashSet<>(list);

			list.clear();
			list.addAll(set);
		}
	}

	/**
	 * Creates a copy of given collection and removes all null values. The resulting collection is an ArrayList.
	 * 
	 * @param col the source collection
	 * @return a new collection with null values removed from the source collection or null if the source collection
	 *         equals null
	 */
	public static <T> Collection<T> copyWithoutNullValues(Collection<T> col) {
		// Unlike the other copy helpers, a null source gives null, not an empty collection.
		List<T> copyCol = null;

		if (col != null) {
			copyCol = new ArrayList<>(col.size());
			for (T t : col) {
				if (t != null) {
					copyCol.add(t);
				}
			}
		}

		return copyCol;
	}

	/**
	 * Moves the element at the given index of the list to the fist position.
	 * 
	 * @param list the list to work on
	 * @param indexOfElementToMove the index of the element that shall be moved to the first position
	 * @return the input list per reference but now with the element that was at the given position at the first
	 *         position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveFirst(List<E> list, int indexOfElementToMove) {
		// Index 0 and negative indexes leave the list unchanged. An index at or beyond size throws
		// from get. Example: [a, b, c, d] with 2 becomes [c, a, b, d].
		if (indexOfElementToMove > 0) {
			E elementToMove = list.get(indexOfElementToMove);

			// The element is saved first because the first shift, at i = index - 1, overwrites its
			// slot. Shifting from high to low copies each value before it is overwritten.
			for (int i = indexOfElementToMove - 1; i >= 0; i--) {
				E element = list.get(i);

				list.set(i + 1, element);
			}

			list.set(0, elementToMove);
		}

		return list;
	}

	/**
	 * Swaps the element at the given index with the element on its previous position in the list.
	 * 
	 * @param list the list to work on
	 * @param indexOfElementToMove the index of the element that shall be moved to the element before
	 * @return the input list per reference but now with the element that was at the given position on the position
	 *         before
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveUp(List<E> list, int indexOfElementToMove) {
		if (indexOfElementToMove > 0) {
			E elementToMove = list.get(indexOfElementToMove);
			E elementBefore = list.get(indexOfElementToMove - 1);

			list.set(indexOfElementToMove - 1, elementToMove);
			list.set(indexOfElementToMove, elementBefore);
		}

		return list;
	}

	/**
	 * Swaps the element at the given index with the element on its next position in the list.
	 *
	 * @param list the list to work on
	 * @param indexOfElementToMove the index of the element that shall be moved to the element after
	 * @return the input list per reference but now with the element that was at the given position on the position
	 *         after
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveDown(List<E> list, int indexOfElementToMove) {
		// The last index or beyond leaves the list unchanged. The index must be at least 0, since
		// get(-1) throws.
		if (indexOfElementToMove < list.size() - 1) {
			E elementToMove = list.get(indexOfElementToMove);
			E elementAfter = list.get(indexOfElementToMove + 1);

			list.set(indexOfElementToMove, elementAfter);
			list.set(indexOfElementToMove + 1, elementToMove);
		}

		return list;
	}

	/**
	 * Moves the element at the given index of the list to the last position.
	 *
	 * @param list the list to work on
	 * @param indexOfElementToMove the index of the element that shall be moved to the last position
	 * @return the input list per reference but now with the element that was at the given position at the last position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveLast(List<E> list, int indexOfElementToMove) {
		// Example: [a, b, c, d] with 1 becomes [a, c, d, b]. The last index or beyond is a no-op.
		if (indexOfElementToMove < list.size() - 1) {
			E elementToMove = list.get(indexOfElementToMove);

			for (int i = indexOfElementToMove; i < list.size() - 1; i++) {
				E element = list.get(i + 1);

				list.set(i, element);
			}

			list.set(list.size() - 1, elementToMove);
		}

		return list;
	}

	/**
	 * Returns the index of the first element on the list that is the identical object or {@code null} if no such
	 * element could be found.
	 * 
	 * @param element the element to check for
	 * @param list the list to work on
	 * @return the index of the first identical element on the list
	 */
	public static Integer getIndexOf(Object element, List<?> list) {
		Objects.requireNonNull(element, "element == null");
		Objects.requireNonNull(list, "list == null");

		int i = 0;
		for (Object listElem : list) {
			// Compares identity, not equals, so an equal but distinct object is not found. The
			// result is null rather than -1, so unboxing it into an int throws
			// NullPointerException.
			if (listElem == element) {
				return i;
			}
			i++;
		}

		return null;
	}

	/**
	 * Moves the elements that has to be moved to the first position. <br>
	 * The collection @param selection needs to be a subset of the list @param list
	 *
	 * @param list the list to work on
	 * @param selection a collection of objects that needs to be moved
	 * @return the input list per reference but now with the elements that was at the given position at the first
	 *         position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveFirst(List<E> list, Collection<E> selection) {
		if (!selection.isEmpty()) {
			// The block order is taken before removal because it follows the positions in list,
			// not the iteration order of selection. Example: [a, b, c, d] with {d, b} becomes [b,
			// d, a, c].
			List<E> orderedSelection = buildOrderedSelection(selection, list);

			// Selected values are expected to occur once in list. remove takes out only the first
			// equal occurrence, while the ordered block holds every occurrence. Values of
			// selection absent from list are neither removed nor added.
			list = removeSelection(list, selection);

			list.addAll(0, orderedSelection);
		}

		return list;
	}

	/**
	 * Moves the selected elements up by one position. <br>
	 * The collection @param selection needs to be a subset of the list @param list
	 *
	 * @param list the list to work on
	 * @param selection a collection of objects that needs to be moved
	 * @return the input list per reference but now with the selected elements moved up by one position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveUp(List<E> list, Collection<E> selection) {
		if (!selection.isEmpty()) {
			List<E> orderedSelection = buildOrderedSelection(selection, list);

			// Selected elements are processed from the top down. Each one swaps either with the
			// unselected element above it or into a slot that a selected element just left.
			// Example: [a, b, c, d] with {b, d} becomes [b, a, d, c], and [a, b, c] with {b, c}
			// becomes [b, c, a].
			for (E currentSelectedEntity : orderedSelection) {
				// indexOf matches by equals and finds the first occurrence, so with equal
				// duplicates in the list another occurrence may be the one moved.
				int indexOfCurrentSelectedEntityInChosen = list.indexOf(currentSelectedEntity);

				// Return if the highest element is already on top of the list
				if (indexOfCurrentSelectedEntityInChosen == 0) {
					// Only the topmost selected element can be at index 0, so this triggers on the
					// first iteration before any swap. The list comes back unchanged, e.g. [a, b,
					// c] with {a, c}.
					return list;
				}

				swap(list, indexOfCurrentSelectedEntityInChosen - 1, indexOfCurrentSelectedEntityInChosen);
			}
		}

		return list;
	}

	/**
	 * Moves the selected elements down by one position.<br>
	 * The collection @param selection needs to be a subset of the list @param list
	 *
	 * @param list the list to work on
	 * @param selection a collection of objects that needs to be moved
	 * @return the input list per reference but now with the selected elements moved down by one position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveDown(List<E> list, Collection<E> selection) {
		if (!selection.isEmpty()) {
			List<E> orderedSelection = buildOrderedSelection(selection, list);

			E lastSelectedEntity = orderedSelection.get(orderedSelection.size() - 1);
			int indexOfLastSelectedEntityInChosen = list.indexOf(lastSelectedEntity);

			// Return if the lowest element is already on the bottom of the list
			if (indexOfLastSelectedEntityInChosen == list.size() - 1) {
				// Checked once before the loop, so if the lowest selected element is already last
				// no element moves, e.g. [a, b, c] with {a, c} stays unchanged.
				return list;
			}

			// Move from the bottom up, so that moved elements don't get in each other's way
			for (int i = (orderedSelection.size() - 1); i >= 0; i--) {
				// Example: [a, b, c, d] with {a, c} becomes [b, a, d, c].
				E currentSelectedEntity = orderedSelection.get(i);
				int indexOfCurrentSelectedEntityInChosen = list.indexOf(currentSelectedEntity);

				swap(list, indexOfCurrentSelectedEntityInChosen, indexOfCurrentSelectedEntityInChosen + 1);
			}
		}

		return list;
	}

	/**
	 * Moves the element that has to be moved to the last position.<br>
	 * The collection @param selection needs to be a subset of the list @param list
	 *
	 * @param list the list to work on
	 * @param selection a collection of objects that needs to be moved
	 * @return the input list per reference but now with the elements that was at the given position at the last
	 *         position
	 * @param <E> the element type of the list
	 */
	public static <E> List<E> moveLast(List<E> list, Collection<E> selection) {
		if (!selection.isEmpty()) {
			List<E> orderedSelection = buildOrderedSelection(selection, list);

			// Example: [a, b, c, d] with {a, c} becomes [b, d, a, c].
			list = removeSelection(list, selection);

			list.addAll(orderedSelection);
		}

		return list;
	}

	private static <T> List<T> buildOrderedSelection(Collection<T> selection, List<T> list) {
		// Walks list rather than selection, so the result keeps list order and contains only
		// elements actually present in list.
		List<T> orderedSelection = new ArrayList<>(selection.size());

		for (T element : list) {
			if (selection.contains(element)) {
				orderedSelection.add(element);
			}
		}
		return orderedSelection;
	}

	public static <E> void swap(List<E> list, int index0, int index1) {
		// A ListSet is swapped through its own swap method. Other lists read both elements before
		// writing either slot.
		if (list instanceof ListSet) {
			((ListSet<E>) list).swap(index0, index1);
		} else {
			E elem0 = list.get(index0);
			E elem1 = list.get(index1);
			list.set(index0, elem1);
			list.set(index1, elem0);
		}
	}

	private static <E> List<E> removeSelection(List<E> list, Collection<E> selection) {
		for (E e : selection) {
			// Removes by equals, one occurrence per selected element.
			list.remove(e);
		}

		return list;
	}

	/**
	 * Gets the number of duplicates in a list of objects.
	 * <p>
	 * For example, for a list of <code>{A,B,C,D,B}</code> the number of duplicates is <code>1</code>
	 * </p>
	 *
	 * @param col the collection to check
	 * @return the number of duplicates
	 */
	public static int getDuplicateCount(final Collection<?> col) {
		int duplicateCount = 0;

		if (CollectionsHelper.notEmpty(col)) {
			// Counts extra occurrences, not distinct duplicated values: [A, A, A] gives 3 - 1 = 2,
			// and [A, B, C, D, B] gives 5 - 4 = 1. Equality follows equals and hashCode.
			int uniqueSize = new LinkedHashSet<Object>(col).size();
			duplicateCount = col.size() - uniqueSize;
		}

		return duplicateCount;
	}

}
