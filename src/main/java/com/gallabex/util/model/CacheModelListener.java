package com.gallabex.util.model;

/**
 * <b><i>CacheModel Listener.</i></b><br>
 * <br><br>
 *
 */
public interface CacheModelListener<KeyType> {
    /**
     * <b><i>Process change of data (keyed entity is changed a long some CacheModelEvent).</i></b><br>
 *
 * @param cacheModelEvent
     * @throws Exception if an error occurs
     */
    void dataChange(CacheModelEvent<KeyType> cacheModelEvent) throws Exception;
}
