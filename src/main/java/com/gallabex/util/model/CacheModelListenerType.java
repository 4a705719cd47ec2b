/*
 * Three listener kinds, stored on a CacheModelEvent through its setter.
 */
package com.gallabex.util.model;

/**
 * <b><i>CacheModelListenerType.</i></b><br>
 * <br><br>
 *
 */
public enum CacheModelListenerType {
    GLOBAL,

    KEY,

    FOREIGN_KEY;



}
