/*
 * Keeps decoded bitmaps in two tiers: a hard LRU cache with a byte limit, and an access-ordered
 * map of soft references that receives whatever the hard cache hands to its removal callback.
 * getBitmap looks in the hard tier first and then the soft tier, and each hit raises a per-key
 * count; recycle lowers that count and, at zero, takes the bitmap out of the hard tier and
 * recycles it. The soft map's eviction reads the same count map and recycles an evicted bitmap
 * only when no positive count is held. Public methods synchronize on this instance, with inner
 * blocks on the cache objects.
 */
package com.torsavio.internet.imageload.cache;

import android.graphics.Bitmap;

import com.torsavio.internet.imageload.config.SysConfiguration;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 二级缓存（软硬）
 */
public class BitMapLru {
    // 软缓存
    private LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;
    // 内存缓存硬缓存
    private LruCache<String, Bitmap> sHardBitmapCache;
    private SysConfiguration sysConfiguration;
    /**
     * Per-key number of getBitmap hits not yet matched by recycle; a missing key means no hits are
     * recorded.
     */
    private HashMap<String, Integer> count = new HashMap<String, Integer>();

    /**
     * The hard cache's capacity is read once here, while the soft limit is read again on every
     * insertion inside removeEldestEntry.
     */
    public BitMapLru(final SysConfiguration sysConfiguration) {
        this.sysConfiguration = sysConfiguration;
        // 软缓存，超过队列容量时淘汰最久未使用的项
        sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(sysConfiguration.getQueue_cache_size(),
                0.75f, true) {
            private static final long serialVersionUID = 1L;

            public SoftReference<Bitmap> put(String key, SoftReference<Bitmap> value) {
                return super.put(key, value);
            }

            // LinkedHashMap calls this after each put; with access order true, the eldest entry is
            // the key least recently read or written. It returns true once the map holds more than
            // the queue size, e.g. on the 31st entry with the default of 30.
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
                if (size() > sysConfiguration.getQueue_cache_size()) {
                    // 释放资源
                    String key = eldest.getKey();
                    SoftReference<Bitmap> softRef = eldest.getValue();
                    Bitmap bitmap = softRef.get();
                    // A cleared soft reference leaves nothing to free, so only the count is
                    // forgotten.
                    if (bitmap == null) {
                        count.remove(key);
                        return true;
                    }
                    if (!count.containsKey(key)) {
                        bitmap.recycle();
                        return true;
                    }
                    // 引用计数为0时回收图片
                    if (count.get(key) == 0) {
                        bitmap.recycle();
                    }
                    count.remove(key);
                    return true;
                }
                return false;
            }
        };
        // 使用由 maxSize 给定的指定 cache 大小初始化一个新的 LruCache
        sHardBitmapCache = new LruCache<String, Bitmap>(sysConfiguration.getMemory_size()) {

            // Charges each entry its approximate pixel-buffer bytes, so the limit from
            // getMemory_size acts as a byte budget rather than an entry count.
            public int sizeOf(String key, Bitmap value) {
                return BitMapLru.size(value);
            }

            // Soft-wraps each bitmap the hard cache reports as removed, so getBitmap can still
            // find it until the garbage collector clears it or the soft map evicts it.
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // 当硬缓存中数据移除时候添加到软缓存中
                sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
            }
        };
    }

    /**
     * 存入图片
     */
    public synchronized boolean putBitmap(String name, Bitmap mBitmap) {
        // A null name or bitmap is refused with false; otherwise the bitmap replaces any earlier
        // entry for that name and the count is left untouched.
        if (name != null && mBitmap != null) {
            // 添加进入内存硬缓存
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(name, mBitmap);
                return true;
            }

        }
        return false;
    }

    /**
     * 取出图片
     */
    public synchronized Bitmap getBitmap(String name) {
        Bitmap mBitmap = null;
        /**
         * 先找硬缓存，缓存中找到直接返回，找不到，找软缓存
         */
        synchronized (sHardBitmapCache) {
            // A hard-tier hit starts the count at 0 if absent and adds one, so two calls for the
            // same name leave it at 2.
            mBitmap = sHardBitmapCache.get(name);
            if (mBitmap != null) {
                // 当前引用关系没有，初始化后++
                if (!count.containsKey(name)) {
                    count.put(name, 0);
                }
                count.put(name, count.get(name) + 1);
                return mBitmap;
            }
        }

        /**
         * 在软缓存中获取图片
         */
        synchronized (sSoftBitmapCache) {
            // 从软引用缓存中获取图片
            SoftReference<Bitmap> softBitmapReference = sSoftBitmapCache.get(name);
            if (softBitmapReference != null) {
                mBitmap = softBitmapReference.get();
                // A recycled or collected bitmap counts as a miss, and its stale entry is dropped.
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    // 当前引用关系没有，初始化后++
                    if (!count.containsKey(name)) {
                        count.put(name, 0);
                    }
                    count.put(name, count.get(name) + 1);
                    return mBitmap;
                } else {
                    sSoftBitmapCache.remove(name);
                }
            }
        }
        // On a miss the count is discarded, so a later recycle for this name does nothing.
        count.remove(name);
        return null;
    }

    /**
     * 计算图片大小
     */
    private static int size(Bitmap mBitmap) {
        // 图片得到位数
        int mSize;
        // Bytes per pixel by config, with unknown configs counted as one byte; a 100 by 50
        // ARGB_8888 bitmap gives 4 * 100 * 50 = 20000.
        switch (mBitmap.getConfig()) {
        case ALPHA_8:
            mSize = 1;
            break;
        case RGB_565:
            mSize = 2;
            break;
        case ARGB_4444:
            mSize = 2;
            break;
        case ARGB_8888:
            mSize = 4;
            break;
        default:
            mSize = 1;
            break;
        }
        return mSize * mBitmap.getWidth() * mBitmap.getHeight();
    }

    /**
     * 处理回收
     */
    public synchronized void recycle(String name) {
        // Names with no count are ignored. With a count of 2, the first call leaves 1 and keeps
        // the bitmap; the second reaches 0, recycles the bitmap from both tiers and forgets the
        // name.
        if (count.containsKey(name)) {
            count.put(name, count.get(name) - 1);
            // 当引用为0的时候， 回收
            if (count.get(name) == 0) {
                // ---释放硬引用
                Bitmap mBitmap = sHardBitmapCache.remove(name);
                if (mBitmap != null) {
                    System.out.println("硬存中 销毁了");
                    mBitmap.recycle();
                }
                mBitmap = sSoftBitmapCache.get(name).get();
                if (mBitmap != null) {
                    System.out.println("软存中 销毁了");
                    mBitmap.recycle();
                }
                count.remove(name);
            }

        }
    }
}
