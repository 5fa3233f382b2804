package com.torsavio.internet.imageload.cache;

/**
 * 硬缓存: the platform's LruCache under the name BitMapLru uses.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    /**
     * maxSize counts in sizeOf units, which is one per entry unless sizeOf is overridden.
     */
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
