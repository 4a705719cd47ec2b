package com.gallabex.util;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

/**
 * Implementation of a cache using softly referenced values
 * and storing the keys in a hash map. For eviction you can say clear() or
 * remove (key).
 *
 */
public class ObjectCache<Key, Value> {

    /**
     * Value for null key.
     */
    private SoftReference<Value> valueForNullKey;


    /**
     * The garbage collector may clear soft references under memory pressure. The key then stays
     * here: containsKey stays true while get returns null until remove or clear. Not synchronized.
     */
    private LinkedHashMap<Key, SoftReference<Value>> linkedHashMap = new LinkedHashMap<>();


    public ObjectCache() {

    }


    /**
     * Gets the cached value. If null, maybe the object might have to be created.
     *
     * @param key key to look up
     * @return object under key or null
     */
    public Value get(Key key) {
        Value result;

        if (key == null) {
            if (valueForNullKey != null) {
                result = valueForNullKey.get();
            }
            else {
                result = null;
            }
        }
        else {
            SoftReference<Value> softReference = linkedHashMap.get(key);
            if (softReference != null) {
                result = softReference.get();
            }
            else {
                result = null;
            }
        }

        return result;
    }


    public void put(Key key, Value element) {
        if (key == null) {
            // Storing null yields an entry whose get returns null while containsKey reports true.
            valueForNullKey = new SoftReference<>(element);
        }
        else {
            linkedHashMap.put(key, new SoftReference<>(element));
        }
    }


    public boolean containsKey(Object key) {

        if (key == null) {
            if (valueForNullKey != null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return linkedHashMap.containsKey(key);
        }
    }


    /**
     * Clears everything in cache
     */
    public void clear() {
        valueForNullKey = null;
        linkedHashMap.clear();
    }


    /**
     * Removes value under given key from cache
     */
    public void remove(Key key) {
        if (key == null) {
            valueForNullKey = null;
        }
        else {
            linkedHashMap.remove(key);
        }
    }


    @Override
    public String toString() {
        // Null-key value first, then insertion order, separated only by " - ". Cleared references
        // print as null.
        StringBuilder sb = new StringBuilder(getClass().getName() + "\n");

        if (valueForNullKey != null) {
            sb.append(" - " + trimForSummaryOnOneLine(valueForNullKey.get()));
        }

        for (SoftReference<?> value : linkedHashMap.values()) {
            sb.append(" - " + trimForSummaryOnOneLine(value.get()));
        }

        return sb.toString();
    }


    private String trimForSummaryOnOneLine(Object s) {
        String result = String.valueOf(s);

        // Only '\n' is replaced, and the result is cut to 25 characters.
        result = result.replace('\n', ' ');

        if (result.length() > 25) {
            result = result.substring(0, 25);
        }

        return result;
    }
}
