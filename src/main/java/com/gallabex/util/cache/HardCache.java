package com.gallabex.util.cache;

import com.gallabex.util.CollectionsHelper;
import com.gallabex.util.MapHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Simulates a simple <b>limited</b> cache.<p/>
 * The keys are kept in a queue; every access moves a key to its end. When the size
 * of the cache is exceeded, the entries at the head of the queue (the least recently used ones) are removed.<br/>
 * <b>Note:</b> It is not guaranteed that this class is synchronized!
 */
public class HardCache<T> implements ICache<T>
{

	/**
	 * Marker object which represents a <tt>null</tt> value in order to use it with a normal Java Map.
	 */
	private final static Object NULL = "<null>";

	/**
	 * The maximum size of the cache.
	 */
	private int cacheSize;

	/**
	 * The cache map. Has a capacity of <tt>cacheSize + 1</tt>
	 */
	private ConcurrentHashMap<Object, Object> map;

	/**
	 * Stores the keys in the right order to perform the replacement policy.
	 */
	private Queue<Object> queue;

	/**
	 * Holds the remove listeners.
	 */
	private Set<ICacheRemoveListener<T>> cacheRemoveListeners = new LinkedHashSet<ICacheRemoveListener<T>>();


	/**
	 * Constructor
	 *
	 * @param size The size of the cache
	 */
	public HardCache(final int size)
	{
		super();
		this.cacheSize = size;
		// One slot more than the limit, because put adds the new entry before shrinkCache evicts.
		this.map = MapHelper.createConcurrentHashMap(size + 1);
		this.queue = new ConcurrentLinkedQueue<Object>();
	}

	/**
	 * Converts an external Java key with <tt>null</tt> value to fit into the Java map.
	 */
	private Object toInternalKey(final Object externalKey)
	{
		// ConcurrentHashMap rejects null keys and values, so null is stored as the NULL marker.
		Object internalKey = externalKey;
		if (internalKey == null)
		{
			internalKey = HardCache.NULL;
		}
		return internalKey;
	}

	/**
	 * Converts an internal Java key to external be sure to get a <tt>null</tt> key.
	 */
	private Object toExternalKey(final Object internalKey)
	{
		Object externalKey = null;
		// Compared by identity with the marker object.
		if (internalKey != HardCache.NULL)
		{
			externalKey = internalKey;
		}
		return externalKey;
	}

	/**
	 * Converts an external Java value with <tt>null</tt> value to fit into the Java map.
	 */
	@SuppressWarnings("SuspiciousMethodCalls")
	private Object toInternalValue(final Object externalValue)
	{
		Object internalValue = externalValue;
		if (internalValue == null)
		{
			internalValue = HardCache.NULL;
		}
		return internalValue;
	}

	/**
	 * Converts an internal Java value to external be sure to get a <tt>null</tt> value.
	 */
	@SuppressWarnings("unchecked")
	private T toExternalValue(final Object internalValue)
	{
		T externalValue = null;
		if (internalValue != HardCache.NULL)
		{
			externalValue = (T) internalValue;
		}
		return externalValue;
	}

	/**
	 * Clears the cache.
	 */
	public void clear()
	{
		//
		// Inform the listeners
		//

		for (Map.Entry<Object, Object> entry : this.map.entrySet())
		{
			final Object internalKey = entry.getKey();
			final Object externalKey = this.toExternalKey(internalKey);

			final Object internalValue = entry.getValue();
			final T externalValue = this.toExternalValue(internalValue);

			// Listeners run before the map is cleared, so the cache still holds every entry while
			// they are notified.
			fireCacheRemove(externalKey, externalValue);
		}

		//
		// Clear the cache
		//
		this.map.clear();
		this.queue.clear();
	}

	/**
	 * Is <tt>true</tt> if the cache is empty, otherwise <tt>false</tt>.
	 */
	public boolean isEmpty()
	{
		// The queue holds exactly the keys of the map, so either can answer emptiness.
		return this.queue.isEmpty();
	}

	/**
	 * Checks whether the cache contains a key or not.
	 *
	 * @param key The key to search.
	 * @return <tt>true</tt> if contained, otherwise <tt>false</tt>.
	 */
	public boolean containsKey(final Object key)
	{
		final Object internalKey = this.toInternalKey(key);
		return this.map.containsKey(internalKey);
	}

	/**
	 * Returns a value in the cache by a given key.
	 */
	public T get(final Object key)
	{
		final Object internalKey = this.toInternalKey(key);
		final Object internalValue = this.map.get(internalKey);
		// A null here always means the key is absent, since stored nulls are the marker. get
		// returns null for both cases; containsKey tells them apart.
		if (internalValue != null)
		{
			// make sure to run the replacement policy
			this.queue.remove(internalKey);
			// queue.remove scans the queue, so each hit costs time proportional to the cache size.
			this.queue.add(internalKey);
		}
		return this.toExternalValue(internalValue);
	}

	/**
	 * Puts a value and key in the cache.
	 *
	 * @param key   The key where to store the passed value
	 * @param value The value to store
	 */
	public void put(final Object key, final T value)
	{
		//
		// Do NOTHING if the size is zero
		if (this.cacheSize > 0)
		{
			// Reached only for a positive cacheSize; with 0 or less, put stores nothing.
			final Object internalKey = this.toInternalKey(key);
			final Object internalValue = this.toInternalValue(value);

			//
			// put the value in the cache
			final Object oldInternalValue = this.map.put(internalKey, internalValue);
			// A new key goes to the tail before eviction, so even with a size of 1 the new entry
			// survives and the older one is evicted.
			if (oldInternalValue == null)
			{
				//
				// There was no old value
				// Immediately add the key to the queue
				this.queue.add(internalKey);
				this.shrinkCache();
			}
			else
			{
				//
				// The old value was there
				//

				this.queue.remove(internalKey);
				// Replacing a value counts as an access; the entry count is unchanged, so nothing
				// is evicted.
				this.queue.add(internalKey);

				//
				// Inform the listeners of the removal
				// but only if the old value is
				// not identical to the new one.
				if (oldInternalValue != internalValue)
				{
					final T oldExternalValue = this.toExternalValue(oldInternalValue);
					fireCacheRemove(key, oldExternalValue);
				}
			}
		}
	}

	/**
	 * Reduces the cache to its requested size
	 */
	@SuppressWarnings("SuspiciousMethodCalls")
	private void shrinkCache()
	{

		//
		// remove entries from cache if the cache size has been exceeded
		//
		while (this.queue.size() > this.cacheSize)
		{

			// The head is the least recently used key. Example: size 2, put a, b, c gives queue a,
			// b, c, and a is evicted.
			final Object oldestInternalKey = this.queue.poll();
			final Object removedInternalValue = this.map.remove(oldestInternalKey);

			//
			// Inform listeners about the remove of the value.
			// But only do that if we had a value
			if (removedInternalValue != null)
			{
				final Object removedExternalKey = this.toExternalKey(oldestInternalKey);

				final T removedExternalValue = this.toExternalValue(removedInternalValue);
				fireCacheRemove(removedExternalKey, removedExternalValue);
			}
		}
	}

	/**
	 * Removes a key from the cache.
	 *
	 * @param key The key to remove.
	 * @return The value that was stored in the cache.
	 */
	@SuppressWarnings("UnusedDeclaration")
	@Override
	public T remove(final Object key)
	{
		final Object internalKey = toInternalKey(key);
		final Object removedInternalValue = this.map.remove(internalKey);
		// If the key was absent, the value is null and no event is fired.
		this.queue.remove(internalKey);
		final T removedExternalValue = this.toExternalValue(removedInternalValue);
		if (removedInternalValue != null)
		{
			fireCacheRemove(key, removedExternalValue);
		}
		return removedExternalValue;
	}

	/**
	 * Retrieves the maximum size of the cache.
	 */
	public int getSize()
	{
		return this.cacheSize;
	}

	public void setSize(final int size)
	{
		this.cacheSize = size;
		// Lowering the size evicts immediately, with remove events; 0 evicts everything. The map's
		// initial capacity is not changed.
		this.shrinkCache();
	}

	/**
	 * Retrieves the registered keys as a set.
	 *
	 * @return a Set (a fresh one) containing all keys
	 */
	public Set<Object> keySet()
	{

		final Set<Object> externalKeySet = CollectionsHelper.createHashSet(this.map.size());
		for (Object internalKey : this.map.keySet())
		{
			// The NULL marker is mapped back to a null key in the returned copy.
			final Object externalKey = this.toExternalKey(internalKey);
			externalKeySet.add(externalKey);
		}
		return externalKeySet;
	}

	/**
	 * @return Elements of the cache
	 */
	public Collection<T> getElements()
	{
		final Collection<Object> internalValues = this.map.values();
		final Collection<T> externalValues = new ArrayList<T>(internalValues.size());
		for (Object internalValue : internalValues)
		{
			final T externalValue = this.toExternalValue(internalValue);
			externalValues.add(externalValue);
		}
		return externalValues;
	}


	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName() + " containing " + this.map.size() + " elements: \n");
		for (Object internalValue : this.map.values())
		{
			// Values are shown as stored, so a null value prints as "<null>". Newlines become
			// spaces, and each value is cut to 100 characters.
			String string = internalValue.toString();
			string = string.replace("\n", " ");
			int maxCharsPerValue = Math.min(100, string.length());
			builder.append(" - " + string.substring(0, maxCharsPerValue));
			builder.append("\n");
		}
		return builder.toString();
	}


	/**
	 * Adds a cache remove listener.
	 *
	 * @param listener the listener
	 */
	public void addCacheRemoveListener(final ICacheRemoveListener<T> listener)
	{
		// A second registration of the same listener is ignored; listeners fire in registration
		// order.
		this.cacheRemoveListeners.add(listener);
	}


	/**
	 * Removes a cache remove listener.
	 *
	 * @param listener the listener
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void removeCacheRemoveListener(final ICacheRemoveListener<T> listener)
	{
		this.cacheRemoveListeners.remove(listener);
	}

	/**
	 * Fires a cache remove event to all listeners.
	 *
	 * @param key     the key of the element to be removed
	 * @param element the element to be removed from the cache
	 */
	private void fireCacheRemove(final Object key, final T element)
	{
		for (ICacheRemoveListener<T> cacheRemoveListener : cacheRemoveListeners)
		{
			try
			{
				cacheRemoveListener.elementRemoved(key, element);
			}
			catch (Exception e)
			{
				// A failing listener is printed and skipped, so the other listeners and the cache
				// operation still run.
				e.printStackTrace();
			}
		}
	}
}
