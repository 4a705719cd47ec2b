package com.gallabex.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple Map serving as cache.<br>
 * The elements are stored as {@link SoftReference} as Map value.<br>
 * <br>
 * The elements are removed according to 'least recently used' if the 'maxSize'
 * is reached.
 *
 */
public class SimpleCache<T> extends LinkedHashMap<String, SoftReference<T>> {

	private static final long serialVersionUID = 1L;
	
	final static int DEFAULT_MAX_ELEMENT_COUNT = 200;

	private int maxElementCount;

	public SimpleCache() {
		this(DEFAULT_MAX_ELEMENT_COUNT);
	}

	public SimpleCache(final int maxElementCount) {
		// Access order true makes get() move an entry to the end, so the eldest entry is the least
		// recently used.
		super(maxElementCount, 0.75f, true);
		this.maxElementCount = maxElementCount;
		// A negative count already fails in the LinkedHashMap constructor. This check also rejects
		// zero.
		if (maxElementCount < 1) {
			throw new IllegalArgumentException("MaxElementCount must be 1 at least.");
		}
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<String, SoftReference<T>> eldest) {
		// Checked after every put, so the map never holds more than maxElementCount entries.
		if (size() > this.maxElementCount) {
			return true;
		} else {
			return false;
		}
	}

	public T getElement(final String key) {

		SoftReference<T> softReference = get(key);
		if (softReference != null) {
			// The garbage collector may clear the reference, and then null is returned while the
			// key stays in the map. A missing key also gives null.
			return softReference.get();
		} else {
			return null;
		}
	}

	public void putElement(final String key, final T element) {
		put(key, new SoftReference<T>(element));
	}
}
