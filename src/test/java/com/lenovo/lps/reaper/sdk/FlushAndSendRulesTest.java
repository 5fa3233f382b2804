package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.core.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reaperstub.CollectorServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The flush rules of the save task, the level sends, and the send modes. */
@RunWith(RobolectricTestRunner.class)
public class FlushAndSendRulesTest {
    private CollectorServer collector;

    @Before
    public void newProcess() throws Exception {
        Fixture.newProcess();
    }

    @After
    public void stop() {
        Fixture.settle();
        Fixture.collectorUp();
        if (collector != null) {
            collector.stop();
        }
    }

    private static void track(String category, String action, int times) {
        for (int i = 0; i < times; i++) {
            AnalyticsTracker.getInstance().trackEvent(category, action, "", i, null);
        }
        Fixture.settle();
    }

    private static Event[] events(PriorityLevel level, int count) {
        Event[] events = new Event[count];
        for (int i = 0; i < count; i++) {
            events[i] = new Event("pkg", "key1", "bulk", "e" + i, "", i, null, 1, level, null);
        }
        return events;
    }

    @Test
    public void flushAtBatchSizeAfterIntervalAndDropWhenFull() throws Exception {
        Fixture.collectorDown();
        Fixture.init();
        EventStore store = Fixture.store();
        track("page", "view", 49);
        assertEquals(1, store.countAll());
        track("page", "view", 1);
        assertEquals(51, store.countAll());
        // a minute after the last flush the next event flushes
        Field last = SdkConfig.class.getDeclaredField("lastFlushTime");
        last.setAccessible(true);
        last.setLong(SdkConfig.getInstance(), System.currentTimeMillis() - 60000);
        track("page", "late", 1);
        assertEquals(52, store.countAll());
        // an event without an action is never stored, even by a forced flush
        track("page", "", 1);
        Fixture.flush();
        assertEquals(52, store.countAll());
        store.getEventDao().insertInTx(events(PriorityLevel.LV1, 10000 - 52));
        Config.getInstance().update("EventPriority", "0\u0001pay\u0001done");
        track("page", "view", 2);
        track("pay", "done", 1);
        assertEquals(10000, store.countAll());
        Config.getInstance().update("SDKEnable", "false");
        store.getEventDao().deleteAll();
        track("pay", "done", 1);
        Fixture.flush();
        assertEquals(0, store.countAll());
    }

    @Test
    public void levelSendsFollowDispatchAndDrainAtAppStart() throws Exception {
        Fixture.collectorDown();
        Fixture.init();
        EventStore store = Fixture.store();
        store.getEventDao().insertInTx(events(PriorityLevel.LV1, 310));
        Fixture.collectorUp();
        collector = new CollectorServer();
        Config.getInstance().update("Dispatch2G", "1\u00010");
        Fixture.run(2, AnalyticsTracker.getInstance().getTaskFactory().createLevelEventTask(PriorityLevel.LV1, true));
        assertEquals(0, collector.records.size());
        Config.getInstance().reset();
        Config.getInstance().update("Dispatch2G", "1\u000150");
        Fixture.run(2, AnalyticsTracker.getInstance().getTaskFactory().createLevelEventTask(PriorityLevel.LV1, false));
        assertEquals(300, collector.records.size());
        assertEquals(10, store.countByPriority(Priority.LV1));
        store.getEventDao().insertInTx(events(PriorityLevel.LV1, 300));
        Fixture.run(2, AnalyticsTracker.getInstance().getTaskFactory().createLevelEventTask(PriorityLevel.LV1, true));
        assertEquals(610, collector.records.size());
        assertEquals(1, store.countAll());
    }

    @Test
    public void sendModes() throws Exception {
        collector = new CollectorServer();
        Fixture.init();
        assertEquals(1, collector.records.size());
        Config config = Config.getInstance();
        config.update("EventPriority", "0\u0001pay\u0001#Ignore#");
        // 1: only at app start
        config.update("SendType", "1");
        track("pay", "one", 1);
        assertEquals(1, collector.records.size());
        Fixture.newProcess();
        Fixture.init();
        List<String> sent = Fixture.actions(collector.records);
        Collections.sort(sent);
        assertEquals(Arrays.asList("initial", "initial", "one"), sent);
        // 2: by interval, both levels
        Config.getInstance().update("EventPriority", "0\u0001pay\u0001#Ignore#");
        Config.getInstance().update("SendType", "2");
        track("page", "view", 1);
        track("pay", "two", 1);
        assertEquals(Arrays.asList("two", "view"), Fixture.actions(collector.records).subList(3, 5));
        track("pay", "three", 1);
        assertEquals(5, collector.records.size());
        // 3 without the reporting service: in time, the level's stored events with it
        Config.getInstance().update("SendType", "3");
        assertEquals(1, Config.getInstance().getServiceExistState());
        track("pay", "four", 1);
        assertEquals(Arrays.asList("three", "four"), Fixture.actions(collector.records).subList(5, 7));
    }
}
