package com.gallabex.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper methods for working with Maps
 *
 */
public class MapHelper {

    /**
     * Public and not final, so reassigning it changes the result of every calcCapacity(int) call.
     */
    static public float DEFAULT_LOAD_FACTOR = 0.75f;

    /**
     * Calculates the size for a hash map such that it will not have to increase
     * its size while not wasting too much space. The calculation uses a
     * maximal load factor. To create the size using the default load factor use
     * {@link #calcCapacity(int)}.
     *
     * @param elementCount the number of maximum elements that is expected to be
     *                     stored in the hash map
     * @param loadFactor   the maximal load factor used
     * @return the size of the map
     */
    static public int calcCapacity(final int elementCount, final float loadFactor) {
        int capacity = 0;
        // Zero or negative counts give capacity 0.
        if (elementCount > 0) {
            // Example: 10 elements at 0.75 give 13.33, truncated to 13, plus 2 makes 15. The added
            // 2 keeps the expected count below the resize threshold despite the truncation.
            float capacityAsFloat = elementCount / loadFactor;
            capacity = (int) capacityAsFloat;
            capacity += 2;
        }
        return capacity;
    }


    /**
     * Calculates the size for a hash map such that it will not have to increase
     * its size while not wasting too much space. The calculation uses the
     * default load factor. To create the size using a custom load factor use
     * {@link #calcCapacity(int, float)}.
     *
     * @param elementCount the number of maximum elements that is expected to be
     *                     stored in the hash map
     * @return the size of the map
     */
    static public int calcCapacity(final int elementCount) {
        return calcCapacity(elementCount, DEFAULT_LOAD_FACTOR);
    }


    /**
     * Creates an HashMap with the capacity set such that it will not have to
     * grow. Use this if the size of the map is known.
     *
     * @return the newly created HashMap
     */
    static public <Key, Value> HashMap<Key, Value> createHashMap(final int elementCount) {
        int capacity = calcCapacity(elementCount);

        HashMap<Key, Value> map = new HashMap<>(capacity);

        return map;
    }


    /**
     * Creates a LinkedHashMap with the capacity set such that it will not have
     * to grow. Use this if the size of the map is known.
     *
     * @return the newly created LinkedHashMap
     */
    static public <Key, Value> LinkedHashMap<Key, Value> createLinkedHashMap(final int elementCount) {
        int capacity = calcCapacity(elementCount);

        LinkedHashMap<Key, Value> map = new LinkedHashMap<>(capacity);

        return map;
    }


    /**
     * Creates a ConcurrentHashMap with the capacity set such that it will not
     * have to grow. Use this if the size of the map is known.
     *
     * @return the newly created ConcurrentHashMap
     */
    static public <Key, Value> ConcurrentHashMap<Key, Value> createConcurrentHashMap(final int elementCount) {
        int capacity = calcCapacity(elementCount);

        ConcurrentHashMap<Key, Value> map = new ConcurrentHashMap<>(capacity);

        return map;
    }


}
