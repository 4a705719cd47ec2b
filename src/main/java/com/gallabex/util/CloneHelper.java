package com.gallabex.util;

import com.gallabex.time.TimeFormatter;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies containers and clones their elements one level deep. How deep each element copy goes
 * depends on that element's own public clone method.
 */
public class CloneHelper {
	private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

	/**
	 * Tries to clone every object of the collection, and them to another
	 * collection of the same type (if possible).
	 * <p>
	 * Possible collection classes are:
	 * 
	 * <pre>
	 * TreeSet, HashSet, ArrayList, Stack ?
	 * </pre>
	 * 
	 * If anything fails, all objects are cloned / copied to a {@code ArrayList}.
	 * 
	 * @param original
	 *            The collection to clone.
	 * @return A new collection object, containing the cloned objects of the
	 *         original collection.
	 */
	public static <T> Collection<T> deepCloneCollection(Collection<T> original) {
		if (original == null) {
			return null;
		}
		
		Collection<T> clone = null;
		
		// Collections that TypeHelper reports as Hibernate classes are copied into a plain
		// ArrayList instead of being reinstantiated.
		if (TypeHelper.isHibernateClass(original)) {
			// here the original class is a Hibernate class
			clone = new ArrayList<>(original.size());
		}
		else {
			clone = createNewCollectionOfSameType(original);
		}
		
		for (T element : original) {
			clone.add(getCloneOrOriginal(element));
		}

		return clone;
	}

	/**
	 * Tries to clone every object of the List, and them to another List of the same type (if possible).
	 * @param original
	 *            The List to clone.
	 * @return A new list object, containing the cloned objects of the
	 *         original list.
	 */
	public static <T> List<T> deepCloneList(List<T> original) {
		if (original == null) {
			return null;
		}

		List<T> clone = null;
		
		// Unlike deepCloneCollection, this throws a RuntimeException when the list class has no
		// accessible no-arg constructor, such as the list behind Arrays.asList. It does not fall
		// back.
		if (TypeHelper.isHibernateClass(original)) {
			// here the original class is a Hibernate class
			clone = new ArrayList<>(original.size());
		}
		else {
			clone = createNewListOfSameType(original);
		}

		for (T element : original) {
			T cloneOrOriginal = getCloneOrOriginal(element);
			clone.add(cloneOrOriginal);
		}

		return clone;
	}

	/**
	 * Tries to clone every object of the collection, and adds them to a new
	 * ArrayList.
	 * <p>
	 * The main difference to {@link #deepCloneCollection(Collection)} is, that
	 * the resulting ArrayList is explicitly typed by input Collection.
	 * <p>
	 * If the clone method fails for an object, the original object is added to
	 * the ArrayList.
	 * 
	 * @param original
	 *            The collection which is to be cloned and added to the new
	 *            ArrayList.
	 * 
	 * @return An ArrayList, containing every object of the original collection,
	 *         cloned if possible and added to the ArrayList.
	 */
	public static <T> ArrayList<T> deepCloneArrayList(final Collection<T> original) {
		if (original == null) {
			return null;
		}

		ArrayList<T> clone = new ArrayList<>(original.size());

		for (T element : original) {
			clone.add(getCloneOrOriginal(element));
		}

		return clone;
	}

	/**
	 * Tries to clone every object of the HashSet, and adds them to a new
	 * HashSet.
	 * <p>
	 * If anything fails, the original object is added to the new HashSet.
	 * 
	 * @param original
	 *            The HashSet which is to be cloned and added to the new
	 *            HashSet.
	 * 
	 * @return A HashSet, containing every object of the original HashSet,
	 *         cloned if possible and added to the HashSet.
	 */
	public static <T> HashSet<T> deepCloneHashSet(final HashSet<T> original) {
		if (original == null) {
			return null;
		}

		// Elements whose clones are equal collapse into one entry, so the result can be smaller
		// than the original.
		HashSet<T> clone = new HashSet<>(original.size());

		for (T element : original) {
			clone.add(getCloneOrOriginal(element));
		}

		return clone;
	}

	/**
	 * Tries to clone every key and value of the {@code Map}, and adds them to
	 * a new {@code Map} with the same type (if possible).
	 * <p>
	 * If anything fails, the original object is added to the new {@code Map}.
	 * 
	 * @param original
	 *            The {@code Map} which is to be cloned and added to the new
	 *            {@code Map}.
	 * 
	 * @return A {@code Map}, containing every value of the original
	 *         {@code Map}, cloned if possible and added to the new
	 *         {@code Map}.
	 */
	public static <K, V> Map<K, V> deepCloneMap(final Map<K, V> original) {
		if (original == null) {
			return null;
		}
		
		Map<K, V> clone = null;
		
		if (TypeHelper.isHibernateClass(original)) {
			// here the original class is a Hibernate class
			clone = MapHelper.createLinkedHashMap(original.size());
		}
		else {
			clone = createNewMapOfSameType(original);
		}

		for (Map.Entry<K,V> entry : original.entrySet()) {
			K key = entry.getKey();
			V value = entry.getValue();
			// Keys are cloned too. With the TreeMap fallback, keys must be non-null and mutually
			// comparable, or put throws.
			clone.put(getCloneOrOriginal(key), getCloneOrOriginal(value));
		}

		return clone;
	}

	/**
	 * Clones every key and value of the {@code HashMap}, and adds them to a new {@code HashMap}.
	 */
	public static <K, V> HashMap<K, V> deepCloneHashMap(final HashMap<K, V> original)
		throws CloneNotSupportedException 
	{
		if (original == null) {
			return null;
		}

		HashMap<K, V> clone = new HashMap<>(original.size());

		for (Map.Entry<K,V> entry : original.entrySet()) {
			K key = entry.getKey();
			V value = entry.getValue();
			clone.put(getCloneOrOriginal(key), getCloneOrOriginal(value));
		}

		return clone;
	}

	public static <K, V> LinkedHashMap<K, V> deepCloneLinkedHashMap(final LinkedHashMap<K, V> original)
		throws CloneNotSupportedException
	{
		if (original == null) {
			return null;
		}

		LinkedHashMap<K, V> clone = new LinkedHashMap<>(original.size());

		for (Map.Entry<K, V> entry : original.entrySet()) {
			K key = entry.getKey();
			V value = entry.getValue();
			clone.put(getCloneOrOriginal(key), getCloneOrOriginal(value));
		}

		return clone;
	}

	/** Create a new {@code Collection} with the same class of the original {@code Collection}. */
	private static <T> Collection<T> createNewCollectionOfSameType(Collection<T> original) {
		Collection<T> clone = null;
		try {
			// TreeSet is handled apart so the copy keeps the original comparator; every other
			// class needs a public no-arg constructor.
			if (original instanceof TreeSet) {
				TreeSet<T> originalTreeSet = (TreeSet) original;
				Comparator<? super T> originalComparator = originalTreeSet.comparator();
				if (originalComparator != null) {
					clone = new TreeSet<T>(originalComparator);
				}
				else {
					clone = new TreeSet<T>();
				}
			}
			else {
				clone = (Collection<T>) original.getClass().getConstructor().newInstance();
			}
		}
		catch (Exception e) {
			System.err.println("Couldn't instantiate " + original.getClass()
				+ ", returning alternative ArrayList: " + e.getMessage());
			clone = new ArrayList<>();
		}
		return clone;
	}

	private static <T> List<T> createNewListOfSameType(List<T> original) {
		List<T> clone;
		try {
			Class<? extends List<T>> listClass = (Class<? extends List<T>>) original.getClass();
			clone = listClass.newInstance();
		} catch (Exception e) {
			String message = e.getClass().getName() + " in CloneHelper.createNewListOfSameType" 
				+ " while creating new instance of class '" + original.getClass() + "': " + e.getMessage();
			throw new RuntimeException(message, e);
		}

		return clone;
	}

	private static <K, V> Map<K, V> createNewMapOfSameType(Map<K, V> original) {
		Map<K, V> clone;
		try {
			Class<? extends Map<K, V>> mapClass = (Class<? extends Map<K, V>>) original.getClass();
			// A TreeMap copy keeps the original comparator, as the TreeSet copy does.
			clone = original instanceof TreeMap ? new TreeMap<>(((TreeMap<K, V>) original).comparator()) : mapClass.newInstance();
		}
		catch (Exception e) {
			System.err.println("Couldn't instantiate " + original.getClass()
				+ ", returning alternative TreeMap: " + e.getMessage());
			clone = new TreeMap<>();
		}
		return clone;
	}

	private static <T> T getCloneOrOriginal(T t) {
		// These are returned shared, not copied. Every Number counts here, including mutable ones
		// such as AtomicInteger.
		if (t == null ||
				// String
				t instanceof String ||
				// Number
				t instanceof Number ||
				t instanceof HtmlHelper
				|| t instanceof FileHelper
				|| t instanceof DateHelper
				|| t instanceof TimeFormatter
				|| t instanceof StringHelper
				|| t instanceof NumberHelper
				|| t instanceof TypeHelper) {
			// Strings, numbers, and various classes without cloning method do not need to be cloned
			return t;
		}
		// These classes have no clone method
		if (t.getClass().getName().equals("com.gallabex.report.od.BooleanFormat")
				|| t.getClass().getName().equals("com.gallabex.report.script.ValueConverter")
				|| t.getClass().getName().equals("com.gallabex.report.od.BooleanFormat")
				|| t.getClass().getName().equals("com.gallabex.report.od.DrawingDocument")
				|| t.getClass().getName().equals("com.gallabex.report.od.SpreadsheetDocument")
				|| t.getClass().getName().equals("com.gallabex.report.od.TextDocument")
				 ) {
			return t;
		}

		// Only a public clone method is found. Objects relying on Object's protected clone, or
		// whose clone throws, are logged at info level and returned uncopied.
		T result = t;
		try {
			Class<?> clazz = t.getClass();
			Method cloneMethod = clazz.getMethod("clone");
			result = (T) cloneMethod.invoke(t);
		}
		catch (Exception e) {
			log.info("Couldn't clone object of class: " + t.getClass() + ", "+ e.getMessage());
		}

		return result;
	}

}
