/*
 * Four kinds of entity change a CoModelEvent reports through getOperation.
 */
package com.gallabex.util.model;

/**
 * <b><i>CoModel Operation.</i></b><br>
 * <br/>
 *
 */
public enum CoModelOperation {
    CREATE,

    UPDATE,

    DELETE,

    REFRESH
}
