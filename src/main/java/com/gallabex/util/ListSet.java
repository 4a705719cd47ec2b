package com.gallabex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A list that keeps the insertion order and holds every element only once: adding an element
 * that is already present leaves the list unchanged.
 *
 * @param <E> the type of the elements
 */
public class ListSet<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty ListSet.
	 */
	public ListSet() {
		super();
	}

	/**
	 * Creates an empty ListSet with the given initial capacity.
	 *
	 * @param initialCapacity the initial capacity
	 */
	public ListSet(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * Appends the element unless it is already present.
	 *
	 * @return true if the element was added
	 */
	@Override
	public boolean add(E e) {
		if (contains(e)) {
			return false;
		}
		return super.add(e);
	}

	/**
	 * Inserts the element at the given position unless it is already present.
	 */
	@Override
	public void add(int index, E element) {
		if (!contains(element)) {
			super.add(index, element);
		}
	}

	/**
	 * Appends every element that is not yet present, in the order of the collection.
	 *
	 * @return true if the list changed
	 */
	@Override
	public boolean addAll(Collection<? extends E> c) {
		boolean changed = false;
		for (E e : c) {
			changed |= add(e);
		}
		return changed;
	}

	/**
	 * Inserts every element that is not yet present at the given position, in the order of the
	 * collection.
	 *
	 * @return true if the list changed
	 */
	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		int position = index;
		for (E e : c) {
			if (!contains(e)) {
				super.add(position++, e);
			}
		}
		return position != index;
	}

	/**
	 * Exchanges the elements at the two positions in place.
	 *
	 * @param index0 the first position
	 * @param index1 the second position
	 */
	public void swap(int index0, int index1) {
		Collections.swap(this, index0, index1);
	}
}
