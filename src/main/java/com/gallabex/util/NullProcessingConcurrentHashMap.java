package com.gallabex.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents the same functionality as NullProcessingHashMap
 * but uses internally a ConcurrentHashMap to assure the thread 
 * safeness.
 */
public class NullProcessingConcurrentHashMap<K, V> implements Map<K, V>, Serializable {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * We need a constant internal representation for a null key, but this must be
	 * a non-null value.
	 */
	@SuppressWarnings("all")
	private final static Object NULL = "<null>";
	

	/**
	 * Raw type holding internal keys and values, where NULL stands in for null because
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private ConcurrentHashMap map;

	
	/**
	 * Helper method that converts an external key, which may be the null value,
	 * into an internal key, which is never the null value.
	 * This method should be used whenever a conversion of an external key into an
	 *  internal is needed. 
	 * @param external the external key, which may be null. 
	 * @return the internal key which is never the null value 
	 */
	private Object toInternalKey (final Object external) {
		Object internal = external;
		
		if (internal == null) {
			internal = NULL;
		}
		
		return internal;
	}


	/**
	 * Helper method that converts an internal key, which may be the internal
	 * representation of null, into an external key, which may be the null value.
	 * This method should be used whenever a conversion of an internal key into an
	 *  external is needed. 
	 * @param internal the internal key, which may be the internal representation of null. 
	 * @return the external key, which is null in that case 
	 */
	@SuppressWarnings("unchecked")
	private K toExternalKey (final Object internal) {
		K external = null;
		
		// Compared by identity, so only the NULL instance itself maps back to null.
		if (internal != NULL) {
			external = (K)internal;
		}

		return external;
	}

	
	/**
	 * Helper method that converts a null value parameter into the internal 
	 * representation which is not null.
	 * @param external the external value, which may be null. 
	 * @return the internal value which is never the null value 
	 */
	private Object toInternalValue (final Object external) {
		Object internal = external;
		
		if (internal == null) {
			internal = NULL;
		}
		
		return internal;
	}

	
	/**
	 * Helper method that converts the internal value, which may be an internal
	 * representation of null, to its external null value.    
	 * @param internal the internal value which may be an internal representation of null
	 * @return the external value, which is null in that case
	 */
	@SuppressWarnings("unchecked")
	private V toExternalValue (final Object internal) {
		V external = null;
		
		if (internal != NULL) {
			external = (V)internal;
		}

		return external;
	}

	
	/**
	 * Constructs an empty map with the default initial capacity 
	 * and the default load factor.
	 */
	public NullProcessingConcurrentHashMap () {
		map = new ConcurrentHashMap();
	}


	/**
	 * Constructs an empty map with the specified initial capacity 
	 * and the default load factor.
	 * @param initialCapacity the initial capacity.  
	 * @throws IllegalArgumentException if the initial capacity is negative
	 */
	public NullProcessingConcurrentHashMap (final int initialCapacity) {
		map = new ConcurrentHashMap(initialCapacity);
	}
	
	
    /**
     * Constructs a new map with the same mappings as the specified Map. 
     * The map is created with an initial capacity sufficient 
     * to hold the mappings in the specified Map and the default load 
     * factor.
     * @param map the map whose mappings are to be placed in this map.  
     * @throws NullPointerException if the specified map is null
     */
    public NullProcessingConcurrentHashMap(Map<? extends K, ? extends V> map) {
		// Sized from the source count so copying does not grow the table. putAll converts null
		// keys and values.
		this.map = new ConcurrentHashMap(MapHelper.calcCapacity(map.size()));
		putAll(map);
    }

    
	/**
	 * Constructs an empty map with the specified initial capacity 
	 * and load factor.
	 * @param initialCapacity the initial capacity.  
	 * @param loadFactor the load factor.
	 * @throws IllegalArgumentException if the initial capacity is negative
	 */
	public NullProcessingConcurrentHashMap (
			final int initialCapacity, final float loadFactor) {
		// Concurrency level 1 is only a sizing estimate of updating threads; it does not restrict
		// which threads may use the map.
		this.map = new ConcurrentHashMap(initialCapacity, loadFactor, 1);
	}

	
	/**
	 * A null key, stored under NULL, counts as one entry.
	 */
	public int size() {
		return map.size();
	}
	
	public boolean isEmpty() {
		return map.isEmpty();
	}
	
	public boolean containsKey(Object key) {
		Object internalKey = toInternalKey(key);
		return map.containsKey(internalKey);
	}

	/**
	 * containsValue(null) finds entries whose value was stored as null.
	 */
	public boolean containsValue(Object value) {
		Object internalValue = toInternalValue(value);
		return map.containsValue(internalValue);
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with a null value; use containsKey
	 * to tell them apart.
	 */
	public V get(Object key) {
		Object internalKey = toInternalKey(key);
		Object internalValue = map.get(internalKey);
		return toExternalValue(internalValue);
	}

	public V put(K key, V value) {
		Object internalKey = toInternalKey(key);
		Object internalValue = toInternalValue(value);
		internalValue = map.put(internalKey, internalValue);
		// The previous internal value is converted back, so replacing a null value and inserting a
		// new key both return null.
		return toExternalValue(internalValue);
	}
	
	public V remove(Object key) {
		Object internalKey = toInternalKey(key);
		Object internalValue = map.remove(internalKey);
		return toExternalValue(internalValue);
	}

	
	public void putAll(Map<? extends K, ? extends V> m) {
		// Entries are put one at a time, so concurrent readers may see only part of m before the
		// loop ends.
		for (Map.Entry<? extends K, ? extends V> e : m.entrySet()) {
			Object internalKey = toInternalKey(e.getKey());
			Object internalValue = toInternalValue(e.getValue());
			map.put(internalKey, internalValue);
        }
    }
    

	public void clear() {
		map.clear();
	}

	
    /**
     * Returns a snapshot, not a view. Removing from it leaves this map unchanged, and later puts
     * do not appear in it.
     */
    public Set<K> keySet() {
    	Set keySet = map.keySet();
    	Set<K> externalSet = CollectionsHelper.createHashSet(keySet.size());

    	for (Object internalKey : keySet) {
    		K externalKey = toExternalKey(internalKey);
        	externalSet.add(externalKey);
		}
    	
    	return externalSet;
    }


    /**
     * Also a snapshot. Being a list, it keeps duplicate values.
     */
    public Collection<V> values() {
    	Collection internalValues = map.values();    	
    	Collection<V> externalValues = CollectionsHelper.createArrayList(internalValues.size());
    	for (Object internalValue : internalValues) {
    		V externalValue = toExternalValue(internalValue);
    		externalValues.add(externalValue);
		}
    	
        return externalValues;
    }

    
    /**
     * Helper class that represents the external view onto a map entry.
     */
    final class ExternalMapEntry implements Map.Entry<K, V> {
    	private K key;
    	private V value;

    	ExternalMapEntry(K key, V value) {
    		this.key = key;
    		this.value = value;
    	}
    	
    	public K getKey() {
			return key;
		}   
    	
    	public V getValue() {
			return value;
		}

    	/**
    	 * Entries are detached copies, so writing through them could not reach the map.
    	 */
    	public V setValue(V value) {
    		throw new UnsupportedOperationException();
    	}  		
    }
    
    
    /**
     * ExternalMapEntry does not override equals or hashCode, so this set keeps every entry and
     * never merges two.
     */
    public Set<Map.Entry<K, V>> entrySet() {
    	Set<Map.Entry<K, V>> externalEntrySet = CollectionsHelper.createHashSet(map.size());
    	Set<Object> internalEntrySet = map.entrySet();
    	
    	for (Iterator<Object> iterator = internalEntrySet.iterator(); iterator.hasNext();) {
			Map.Entry internalEntry = (Map.Entry)iterator.next();
    		Object internalKey = internalEntry.getKey();
			Object internalValue = internalEntry.getValue();
			K externalKey = toExternalKey(internalKey);
			V externalValue = toExternalValue(internalValue);
			Map.Entry<K, V> externalEntry = new ExternalMapEntry(externalKey, externalValue);
			externalEntrySet.add(externalEntry);
		}
    	
        return externalEntrySet;
    }
    
    
}
