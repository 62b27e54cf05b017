/*
 * Two-level memory cache: up to maxSize strong entries in an access-ordered map, with evicted
 * entries kept under soft references until the garbage collector reclaims them. A hit in the soft
 * level moves the value back into the strong map. Strong-map access is synchronized on that map,
 * and the soft level is a ConcurrentHashMap.
 */
package android.ads;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lru缓存
 */
public final class SoftLruCache
{
	private final HashMap lruMap;
	final ConcurrentHashMap softCache;
	/**
	 * Read by LruEvictionMap on every insert to decide when to demote.
	 */
	int maxSize;

	public SoftLruCache()
	{
		this(30);
	}

	public SoftLruCache(int maxSize)
	{
		this.maxSize = maxSize;
		// Half of maxSize is only a starting capacity; the size limit is enforced by
		// LruEvictionMap.
		lruMap = new LruEvictionMap(this, maxSize / 2);
		softCache = new ConcurrentHashMap(maxSize / 2);
	}

	public final void clear()
	{
		softCache.clear();
		lruMap.clear();
		// Asks the runtime to collect right away, after the cache has dropped all its references.
		System.gc();
	}

	public final Object get(String key)
	{
		Object obj;
		synchronized (lruMap) {
			obj = lruMap.get(key);
			if (obj != null) {
				// 重新放入以标记为最近使用
				lruMap.remove(key);
				lruMap.put(key, obj);
				return obj;
			}
		}
		SoftReference reference = (SoftReference) softCache.get(key);
		if (reference != null) {
			obj = reference.get();
			if (obj != null) {
				// A value still alive in the soft level is promoted back, which may in turn demote
				// another entry.
				put(key, obj);
			}
			// Removed on both paths, so a reclaimed reference does not linger and a promoted value
			// is not held twice.
			softCache.remove(key);
		} else {
			obj = null;
		}
		return obj;
	}

	public final Object put(String key, Object obj)
	{
		Object previous;
		synchronized (lruMap) {
			lruMap.remove(key);
			previous = lruMap.put(key, obj);
		}
		return previous;
	}
}
