package com.gallabex.util.cache;

import java.util.Collection;
import java.util.Set;

/**
 * Cache keyed by any object. The implementations here accept a null key. getSize is the maximum in
 * HardCache but the current entry count in SoftCache.
 */
public interface ICache<Value>
{

	/**
	 * Returns the value in the cache by a given key.
	 * 
	 * @param key
	 * @return
	 */
	Value get(Object key);

	/**
	 * Puts a value and key in the cache.
	 * 
	 * @param key Key where value should get stored
	 * @param value Value that gets stored
	 */
	void put(Object key, Value value);

	/**
	 * Checks whether the cache contains a key or not.
	 * 
	 * @param key The key to search.
	 * @return <tt>true</tt> if contained, otherwise <tt>false</tt>.
	 */
	boolean containsKey(Object key);

	/**
	 * Clears the cache.
	 */
	void clear();

	/**
	 * 
	 * @return <tt>true</tt> is cache is empty, otherwise <tt>false</tt>.
	 */
	boolean isEmpty();

	/**
	 * Removes a key from the cache.
	 * 
	 * @param key The key to remove.
	 * @return The value that was stored in the cache.
	 */
	Value remove(Object key);

	/**
	 * 
	 * @return Maximum size of the cache.
	 */
	int getSize();

	/**
	 * Set <em>maximum</em> size of cache
	 * @param size the new size
	 */
	void setSize(int size);

	/**
	 * Retrieves all keys of the cache
	 */
	Set<Object> keySet();

	/**
	 * Retrieves all values of the cache
	 */
	Collection<Value> getElements();

}
