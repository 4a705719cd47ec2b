/*
 * Caches values through soft references, so the garbage collector may reclaim them under memory
 * pressure and a lookup then yields null. Non-null keys live in a HashMap, while the null key has
 * its own single reference field, and each keyed method branches on that split. There is no size
 * limit, and setSize has no effect.
 */
package com.gallabex.util.cache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoftCache<Value> implements ICache<Value>
{
	/**
	 * The soft reference for the <tt>null</tt> key.
	 */
	private SoftReference<Value> nullKeyValue = null;
	
	/**
	 * Stores the references.
	 */
	private Map<Object, SoftReference<Value>> map = new HashMap<Object, SoftReference<Value>>();

	@Override
	public void clear()
	{
		this.nullKeyValue = null;
		this.map.clear();
	}

	@Override
	public boolean isEmpty()
	{
		// Looks only at the map, so a value stored under the null key is not seen here.
		return this.map.isEmpty();
	}

	@Override
	public boolean containsKey(final Object key)
	{
		if (key == null)
		{
			if (this.nullKeyValue != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// A key whose value was reclaimed still counts as present, because its reference stays
			// in the map.
			return this.map.containsKey(key);
		}
	}

	@Override
	public Value get(final Object key)
	{
		Value value = null;
		
		if (key == null && this.nullKeyValue != null)
		{
			value = this.nullKeyValue.get();
		}
		else
		{
			final SoftReference<Value> softReference = this.map.get(key);
			if (softReference != null)
			{
				value = softReference.get();
			}
		}
		
		return value;
	}

	@Override
	public void put(final Object key, final Value value)
	{
		if (key == null)
		{
			this.nullKeyValue = new SoftReference<Value>(value);
		}
		else
		{
			this.map.put(key, new SoftReference<Value>(value));
		}
	}

	@Override
	public Value remove(final Object key)
	{
		Value removedValue = null;
		
		if (key == null)
		{
			if (this.nullKeyValue != null)
			{
				removedValue = this.nullKeyValue.get();
			}
			this.nullKeyValue = null;
		}
		else
		{
			final SoftReference<Value> reference = this.map.remove(key);
			if (reference != null)
			{
				removedValue = reference.get();
			}
		}
		
		return removedValue;
	}

	@Override
	public int getSize()
	{
		// Counts only map entries, so a value under the null key is not included.
		return this.map.size();
	}

	@Override
	public void setSize(final int size)
	{
		// Do nothing, since we cannot set any useful size here.
	}

	@Override
	public Set<Object> keySet()
	{
		// Returns the map's live key view, so removing a key from it removes that cache entry.
		return this.map.keySet();
	}

	@Override
	public Collection<Value> getElements()
	{
		final Collection<Value> elements = new ArrayList<Value>(this.map.size());
		for (SoftReference<Value> reference : this.map.values())
		{
			// Reclaimed values appear here as null elements.
			elements.add(reference.get());
		}
		
		return elements;
	}
}
