package com.gallabex.util.model;

import com.gallabex.util.TupleContainer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class is a mapping. A is a CacheModelListener, and B is a key object.<br>
 * <br>
 * Because both A and B can be collections of object (not lists, to avoid doublicated elements):<br>
 * <br>
 * A_1|B_1<br>
 * A_1|B_2<br>
 * A_1|B_3<br>
 * A_2|B_1<br>
 * A_2|B_2<br>
 * A_3|B_1<br>
 * A_3|B_3<br>
 * <br>
 * as an example.<br>
 * <br>
 *
 */
public class TupleContainer_CacheModelListener_Key<KeyType> extends TupleContainer<CacheModelListener, KeyType> {

    /**
     * Every getter returns a fresh ArrayList copy. Callers may change or iterate the result while
     * the container is being modified.
     */
    public Collection<CacheModelListener> getListeners() {
        return new ArrayList<>(super.getAValues());
    }

    public Collection<CacheModelListener> getListeners(KeyType key) {
        return new ArrayList<>(super.getAValues(key));
    }

    public Collection<KeyType> getKeys() {
        return new ArrayList<KeyType>(super.getBValues());
    }

    /**
     * The copy is made at call time, so keys added for this listener afterwards do not appear in
     * the result.
     */
    public Collection<KeyType> getKeys(CacheModelListener listener) {
        return new ArrayList<KeyType>(super.getBValues(listener));
    }

    public void removeListener(CacheModelListener listener) {
        super.removeA(listener);
    }

    public void removeKey(KeyType key) {
        super.removeB(key);
    }

    public boolean containsListener(CacheModelListener listener) {
        return super.containsA(listener);
    }

    public boolean containsKey(KeyType key) {
        return super.containsB(key);
    }


}
