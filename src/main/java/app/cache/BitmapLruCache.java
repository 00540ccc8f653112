package app.cache;

import android.util.LruCache;

/**
 * Keeps at most maxSize entries, dropping the least recently used one first.
 */
public class BitmapLruCache<K, V> extends LruCache<K, V> {

    /**
     * maxSize counts entries, because sizeOf is not overridden and each entry counts as one.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
