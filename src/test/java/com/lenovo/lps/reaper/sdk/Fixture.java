/*
 * Gives the analytics tests a fresh process state and a way to wait on the SDK's task queues.
 * newProcess replaces each listed singleton by reflection after settling pending work. run queues
 * a task and then a latch on the same numbered queue and waits for the latch, idling the main
 * looper so that work posted back to the UI thread also runs. settle, init and flush are built on
 * run. store, stored and actions read events back as key maps for assertions.
 */
package com.lenovo.lps.reaper.sdk;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.core.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventCache;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.task.TaskExecutor;
import com.lenovo.lps.reaper.sdk.util.IntervalTimer;
import com.lenovo.lps.reaper.sdk.util.RemoteConnector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import reaperstub.CollectorServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test support: fresh singletons per test (they outlive a Robolectric test), queue waits, store reads. */
final class Fixture {
    /**
     * Read once when the class loads, so collectorUp can put back the real url after
     * collectorDown.
     */
    private static final String COLLECTOR_URL = CollectorServer.url();

    /** Gives the part's singletons new instances, as in a newly started process. */
    static void newProcess() throws Exception {
        // Settling first lets queued tasks finish on the old instances before they are replaced.
        settle();
        for (Class<?> c : new Class<?>[] { SdkConfig.class, Config.class, EventCache.class, IntervalTimer.class,
                RemoteConnector.class, AnalyticsTracker.class }) {
            // Each listed class must have a no-argument constructor and a static field named
            // instance; setting the field on null writes the static.
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, k.newInstance());
        }
    }

    /**
     * Points the collector setting at port 0, where nothing can listen, so every request is refused
     * even while another run holds the collector's port.
     */
    static void collectorDown() {
        System.setProperty("reaper.collector.url", "http://127.0.0.1:0");
    }

    static void collectorUp() {
        System.setProperty("reaper.collector.url", COLLECTOR_URL);
    }

    static void init() {
        // The app key used here is what stored events carry as their ak value.
        AnalyticsTracker.getInstance().init(RuntimeEnvironment.getApplication(), "key1");
        settle();
    }

    /** Waits until queues 1, 2 and 3 and what they hand on are done, idling the main looper meanwhile. */
    static void settle() {
        // Queues 1 and 2 are passed again after 3, so work handed on by later queues is also
        // waited for.
        for (int q : new int[] { 1, 2, 3, 1, 2 }) {
            run(q, new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Relies on the queue running its tasks in submission order, so the latch counts down only
     * after the task has run.
     */
    static void run(int queue, Runnable task) {
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(queue, task);
        TaskExecutor.getInstance().execute(queue, new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            // Polls every 20 ms and idles the main looper between polls, so a queued task that
            // waits on main-thread work can still finish.
            while (!done.await(20, TimeUnit.MILLISECONDS)) {
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            // An interrupt fails the calling test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    static void flush() {
        // The cache flush task runs on queue 1; settling afterwards also waits for the work it
        // hands on.
        run(1, AnalyticsTracker.getInstance().getTaskFactory().createCacheFlushTask());
        settle();
    }

    static EventStore store() {
        // Each call opens its own EventStore on the test application.
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        store.open();
        return store;
    }

    static List<Map<String, String>> stored(Event[] events) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Event e : events) {
            // Each event's toString is parsed with the collector's record parser, so stored and
            // sent events are checked by the same keys.
            list.add(CollectorServer.parse(e.toString()));
        }
        return list;
    }

    static List<String> actions(List<Map<String, String>> records) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> r : records) {
            // The action is stored under key a; a record without it adds null.
            list.add(r.get("a"));
        }
        return list;
    }
}
