/*
 * Four kinds of change a CacheModelEvent reports through getOperation.
 */
package com.gallabex.util.model;

/**
 * <b><i>CacheModel Operation.</i></b><br>
 * <br>
 *
 */
public enum CacheModelOperation {
    CREATE,

    UPDATE,

    DELETE,

    REFRESH
}
