package com.gallabex.util.cache;

/**
 * Called synchronously by HardCache on eviction, removal, replacement and clear.
 */
public interface ICacheRemoveListener<T>
{

	/**
	 * Called whenever an element gets removed from the cache.
	 *
	 * @param key the key that stored the element
	 * @param elem the removed element
	 */
	public void elementRemoved(Object key, T elem);
}
