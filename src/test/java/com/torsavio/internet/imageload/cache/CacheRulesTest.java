/*
 * Builds each BitMapLru from its own SysConfiguration rather than the singleton, so budgets are
 * set per test. Every test bitmap is 10 by 10 ARGB_8888, so a byte budget counts whole bitmaps.
 * The tests check, in turn, hard-cache eviction into a bounded soft cache, recycling by reference
 * count, a get racing the last recycle, and how FileCache names files.
 */
package com.torsavio.internet.imageload.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.torsavio.internet.imageload.config.SysConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** The rules the loader rests on: BitMapLru's byte budget, soft cache and reference counts; FileCache's names. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Bitmap bitmap() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888); // 400 bytes
    }

    /**
     * memory is the hard cache's byte budget, and queue is how many evicted entries the soft cache
     * keeps.
     */
    static BitMapLru lru(int memory, int queue) {
        SysConfiguration conf = new SysConfiguration().setMemory_size(memory);
        conf.setQueue_cache_size(queue);
        return new BitMapLru(conf);
    }

    @Test
    public void hardCacheHoldsItsBytesAndEvictsIntoTheSoftCache() {
        // 800 bytes holds two bitmaps, and the soft cache keeps one.
        BitMapLru lru = lru(800, 1);
        Bitmap a = bitmap(), b = bitmap(), c = bitmap();
        lru.putBitmap("a", a);
        lru.putBitmap("b", b);
        lru.putBitmap("c", c); // 1200 bytes: a moves to the soft cache
        // a is found in the soft cache, and this get counts as handing it out.
        assertSame(a, lru.getBitmap("a"));
        lru.putBitmap("d", bitmap()); // b joins the soft cache, which keeps one: a, handed out, leaves unrecycled
        assertNull(lru.getBitmap("a"));
        assertFalse(a.isRecycled());
        lru.putBitmap("e", bitmap()); // c joins it and pushes out b, never handed out: recycled
        assertTrue(b.isRecycled());
        // c is still reachable through the soft cache after b was pushed out of it.
        assertSame(c, lru.getBitmap("c"));
    }

    @Test
    public void aBitmapIsRecycledWhenItsLastUserLetsGo() {
        // 10000 bytes fits 25 bitmaps, so nothing is evicted and only the reference counts decide.
        BitMapLru lru = lru(10000, 30);
        Bitmap a = bitmap(), b = bitmap();
        lru.putBitmap("a", a);
        lru.putBitmap("b", b);
        lru.getBitmap("a");
        lru.getBitmap("a");
        // Two gets gave a a count of two; this recycle drops it to one, so a is kept.
        lru.recycle("a");
        assertFalse(a.isRecycled());
        lru.recycle("a");
        assertTrue(a.isRecycled());
        // Once recycled, a is removed, so a later get gives null rather than a recycled bitmap.
        assertNull(lru.getBitmap("a"));
        lru.recycle("b"); // never handed out: kept
        assertSame(b, lru.getBitmap("b"));
    }

    @Test
    public void aGetWhileTheLastUserLetsGoGetsNoRecycledBitmap() throws Exception {
        final CountDownLatch letting = new CountDownLatch(1), resume = new CountDownLatch(1);
        // An array, so the anonymous classes can read the thread that is assigned after they are
        // made.
        final Thread[] recycler = new Thread[1];
        SysConfiguration conf = new SysConfiguration() {
            @Override
            public int getQueue_cache_size() { // the recycler pauses where the soft cache takes the bitmap
                if (Thread.currentThread() == recycler[0]) {
                    letting.countDown();
                    try {
                        resume.await();
                    } catch (InterruptedException e) {
                    }
                }
                return 30;
            }
        }.setMemory_size(10000);
        final BitMapLru lru = new BitMapLru(conf);
        lru.putBitmap("a", bitmap());
        lru.getBitmap("a");
        recycler[0] = new Thread() {
            public void run() {
                lru.recycle("a");
            }
        };
        recycler[0].start();
        // Returns once the recycler is paused at the point where the soft cache takes the bitmap.
        letting.await();
        final Bitmap[] got = new Bitmap[1];
        Thread user = new Thread() {
            public void run() {
                got[0] = lru.getBitmap("a");
            }
        };
        user.start();
        // Gives the user thread half a second to get while the recycler is paused; whether it
        // returns or blocks, the check below holds.
        user.join(500);
        resume.countDown();
        recycler[0].join();
        user.join();
        // A null or a live bitmap both pass; only a bitmap recycled after being handed out fails.
        assertTrue(got[0] == null || !got[0].isRecycled());
    }

    @Test
    public void fileCacheNamesOneFileInItsFolderPerUrl() throws Exception {
        String path = new File(tmp.getRoot(), "images/cache").getPath();
        String url = "http://127.0.0.1:18086/a/b.png?size=2";
        File file = new FileCache(path).getFile(url);
        // The nested folder did not exist before; it exists once getFile has returned.
        assertTrue(new File(path).isDirectory());
        assertEquals(new File(path), file.getParentFile());
        // createNewFile returning true shows the file was not there already.
        assertTrue(file.createNewFile());
        // A second FileCache gives the same file, so the name depends only on the URL and the
        // folder.
        assertEquals(file, new FileCache(path).getFile(url));
        assertFalse(file.equals(new FileCache(path).getFile(url + "3")));
    }
}
