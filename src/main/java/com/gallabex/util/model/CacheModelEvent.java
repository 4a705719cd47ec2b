/*
 * Cache change event over zero or more keys: each constructor turns its key input into an
 * unmodifiable list, and a null input becomes an empty list, so getKeyList returns a list rather
 * than null. No constructor sets the listener type. It stays null until setCacheModelListenerType
 * is called.
 */
package com.gallabex.util.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CacheModelEvent<KeyType> {

    private Object source;

    private CacheModelOperation operation;

    private List<KeyType> keyList;

    private CacheModelListenerType cacheModelListenerType;

    public CacheModelEvent(Object source, CacheModelOperation operation) {
        this.source = source;
        this.operation = operation;
        this.keyList = Collections.emptyList();
    }

    public CacheModelEvent(Object source, CacheModelOperation operation, Collection<KeyType> keyList) {
        this.source = source;
        this.operation = operation;
        if (keyList != null) {
            // Copies the caller's collection before wrapping it, so later changes to that
            // collection do not show in the event. Order, duplicates and null elements are kept as
            // the iterator yields them.
            this.keyList = Collections.unmodifiableList(new ArrayList<KeyType>(keyList));
        }
        else {
            this.keyList = Collections.emptyList();
        }
    }

    public CacheModelEvent(Object source, CacheModelOperation operation, KeyType key) {
        this.source = source;
        this.operation = operation;
        if (key != null) {
            // A null key gives an empty list, not a list holding null, so getKeyList().size() is 0
            // and getFirstKey returns null.
            this.keyList = Collections.unmodifiableList(Collections.singletonList(key));
        }
        else {
            this.keyList = Collections.emptyList();
        }
    }

    public Object getSource() {
        return source;
    }

    public CacheModelOperation getOperation() {
        return operation;
    }

    public CacheModelListenerType getCacheModelListenerType() {
        return cacheModelListenerType;
    }

    public void setCacheModelListenerType(CacheModelListenerType cacheModelListenerType) {
        this.cacheModelListenerType = cacheModelListenerType;
    }

    public List<KeyType> getKeyList() {
        if (this.keyList == null) {
            this.keyList = Collections.emptyList();
        }
        return this.keyList;
    }

    public KeyType getFirstKey() {
        KeyType key = null;
        // Returns null for an empty list, which looks the same as a list whose first element is
        // null (possible through the collection constructor).
        if (this.keyList != null && !this.keyList.isEmpty()) {
            key = this.keyList.iterator().next();
        }
        return key;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(this.getClass().getName());
        builder.append("\n - source=").append(this.source);
        builder.append("\n - operation=").append(operation);
        // Prints the full key list through its toString, not only its size.
        builder.append("\n - keyList=").append(this.keyList);
        builder.append("\n");
        return builder.toString();
    }


}
