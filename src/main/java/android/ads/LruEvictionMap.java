/*
 * Access-ordered map behind SoftLruCache that moves its least recently used entry into the owner's
 * soft-reference cache when it grows past the owner's maxSize.
 */
package android.ads;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LruMap缓存
 */
final class LruEvictionMap extends LinkedHashMap
{

    final SoftLruCache owner;

    LruEvictionMap(SoftLruCache owner, int initialCapacity)
    {
        // The third argument makes iteration follow access order, so the eldest entry is the least
        // recently used one.
        super(initialCapacity, 0.75F, true);
        this.owner = owner;
    }

    protected final boolean removeEldestEntry(java.util.Map.Entry entry)
    {
        // 超出容量时把最旧的项移入软引用缓存
        if(size() > owner.maxSize)
        {
            // With maxSize 30, the 31st entry demotes the eldest; the garbage collector may later
            // reclaim the demoted value.
            owner.softCache.put(entry.getKey(), new SoftReference(entry.getValue()));
            return true;
        } else
        {
            return false;
        }
    }
}
