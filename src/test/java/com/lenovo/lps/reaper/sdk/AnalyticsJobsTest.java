package com.lenovo.lps.reaper.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.task.TaskFactory;
import com.lenovo.lps.reaper.sdk.util.CommonUtil;
import com.lenovo.lps.reaper.sdk.util.DetectType;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;
import com.lenovo.lps.reaper.sdk.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reaperstub.CollectorServer;
import reaperstub.ReportingService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private CollectorServer collector;
    private final AnalyticsTracker tracker() {
        return AnalyticsTracker.getInstance();
    }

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

    @Test
    public void trackedEventsAreStoredByTheFlushRules() {
        Fixture.collectorDown();
        Fixture.init();
        Config.getInstance().update("EventPriority", "0\u0001pay\u0001done");
        EventStore store = Fixture.store();
        for (int i = 0; i < 3; i++) {
            tracker().trackEvent("page", "view" + i, "home", i, null);
        }
        Fixture.settle();
        assertEquals(0, store.countByPriority(Priority.LV1));
        ParamMap params = new ParamMap();
        params.putExtra("order", "A 1");
        tracker().trackEvent("pay", "done", "order", 9.5, params);
        Fixture.settle();
        // the LV0 event flushes the pending LV1 ones with it; the collector is down, so all stay stored
        assertEquals(3, store.countByPriority(Priority.LV1));
        assertEquals(2, store.countByPriority(Priority.LV0));
        Map<String, String> paid = Fixture.stored(store.getEventsByPriority(Priority.LV0)).get(1);
        assertEquals("done", paid.get("a"));
        assertEquals("9.5", paid.get("v"));
        assertEquals("A 1", paid.get("order"));
        assertEquals("key1", paid.get("ak"));
        tracker().trackEvent("page", "view3", "home", 3, null);
        Fixture.flush();
        assertEquals(4, store.countByPriority(Priority.LV1));
    }

    @Test
    public void diagnosticEventsCarryTheCommandsOutput() throws Exception {
        collector = new CollectorServer();
        Fixture.init();
        TaskFactory factory = tracker().getTaskFactory();
        Fixture.run(1, factory.createDetectTask("127.0.0.1", DetectType.Domain));
        Fixture.run(1, factory.createDetectTask("127.0.0.1:18088", DetectType.Http));
        Fixture.flush();
        List<Map<String, String>> events = Fixture.stored(Fixture.store().getEventsByPriority(Priority.LV1));
        assertEquals(Arrays.asList("Domain", "Http"), Fixture.actions(events));
        Map<String, String> domain = events.get(0);
        assertEquals("__DETECT__", domain.get("c"));
        assertEquals(CommonUtil.execAndGrep("getprop", "dns"), domain.get("l"));
        String ping = domain.get("1:127.0.0.1");
        assertTrue(ping, ping.contains("3 packets transmitted"));
        assertEquals("127.0.0.1", domain.get("3:127.0.0.1"));
        assertEquals("127.0.0.1", domain.get("4:127.0.0.1"));
        Map<String, String> http = events.get(1);
        assertEquals("404", http.get("1:127.0.0.1:18088"));
        assertEquals(String.valueOf(CommonUtil.checkHttp("127.0.0.1")), http.get("2:127.0.0.1"));
    }

    @Test
    public void initialEventCarriesDeviceProfileAndSessionIds() throws Exception {
        collector = new CollectorServer();
        Fixture.init();
        long firstSession = Config.getInstance().getSessionId();
        Map<String, String> first = collector.records.get(0);
        assertEquals("__INITIAL__", first.get("c"));
        assertEquals("0", first.get("l"));
        assertEquals("0.0", first.get("v"));
        assertEquals("0", first.get("p"));
        for (String key : new String[] { "cm", "cc", "maf", "mif", "tm", "rt", "ss", "sss" }) {
            assertTrue(key, first.containsKey(key));
        }
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), first.get("cc"));
        Thread.sleep(5);
        Fixture.newProcess();
        Fixture.init();
        Map<String, String> second = collector.records.get(1);
        assertEquals(String.valueOf(firstSession), second.get("l"));
        assertEquals(String.valueOf((double) firstSession), second.get("v"));
        assertEquals(String.valueOf(Config.getInstance().getSessionId()), second.get("s"));
    }

    @Test
    public void storedEventsReachTheCollectorByLevel() throws Exception {
        collector = new CollectorServer();
        collector.addItem("Dispatch2G", "1\u00013");
        collector.addItem("Compress2G", "3");
        Fixture.init();
        collector.records.clear();
        collector.requestSizes.clear();
        collector.requestGzipped.clear();
        for (int i = 0; i < 7; i++) {
            tracker().trackEvent("page", "view" + i, "", i, null);
        }
        Fixture.flush();
        EventStore store = Fixture.store();
        assertEquals(7, store.countByPriority(Priority.LV1));
        Fixture.run(2, tracker().getTaskFactory().createLevelEventTask(PriorityLevel.LV1, false));
        assertEquals(Arrays.asList(3, 3, 1), collector.requestSizes);
        assertEquals(Arrays.asList(true, true, false), collector.requestGzipped);
        assertEquals("view6", collector.records.get(6).get("a"));
        assertEquals(0, store.countAll());

        Fixture.collectorDown();
        tracker().trackEvent("page", "offline", "", 0, null);
        Fixture.flush();
        Fixture.run(2, tracker().getTaskFactory().createLevelEventTask(PriorityLevel.LV1, false));
        assertEquals(1, store.countByPriority(Priority.LV1));
    }

    @Test
    public void sendMode3HandsEventsToTheReportingService() {
        ReportingService service = new ReportingService(2);
        service.register(RuntimeEnvironment.getApplication());
        Fixture.collectorDown();
        Fixture.init();
        assertEquals(0, Config.getInstance().getServiceExistState());
        Config.getInstance().update("SendType", "3");
        for (int i = 0; i < 3; i++) {
            tracker().trackEvent("page", "view" + i, "", i, null);
        }
        Fixture.flush();
        // the initial event and the first tracked one are accepted, the rest stay stored
        assertEquals(2, service.reports.size());
        assertTrue(service.reports.get(0).contains("c=__INITIAL__"));
        assertTrue(service.reports.get(1).contains("a=view0"));
        assertEquals(2, Fixture.store().countAll());
    }

    @Test
    public void assignedDeviceIdIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "ReaperAssignedDeviceId", "dev-7");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(StoragePaths.getDeviceIdFile());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "dev-file".getBytes("UTF-8"));
        Fixture.collectorDown();
        Fixture.init();
        assertEquals("dev-7", Config.getInstance().getUserId());
        tracker().trackEvent("page", "view", "", 0, null);
        Fixture.flush();
        assertEquals("dev-7", Fixture.stored(Fixture.store().getEvents()).get(1).get("u"));

        Settings.System.putString(app.getContentResolver(), "ReaperAssignedDeviceId", null);
        Fixture.newProcess();
        Fixture.init();
        assertEquals("dev-file", Config.getInstance().getUserId());
    }

    @Test
    public void servedItemsChangeWhatIsStoredAndSent() throws Exception {
        collector = new CollectorServer();
        collector.addItem("EventPriority", "0\u0001pay\u0001done");
        collector.addItem("EventNotSend", "ad\u0001show\u0001#Ignore#");
        collector.addItem("HttpTimeout", "soon");
        Fixture.init();
        assertEquals(300000, Config.getInstance().getHttpTimeout());
        collector.records.clear();
        tracker().trackEvent("ad", "show", "", 0, null);
        tracker().trackEvent("page", "view", "", 0, null);
        tracker().trackEvent("page", "view", "", 1, null);
        tracker().trackEvent("page", "view", "", 2, null);
        tracker().trackEvent("pay", "done", "", 0, null);
        Fixture.settle();
        // pay/done is LV0: it flushes the cache and is sent; ad/show is dropped, the views wait in the store
        assertEquals(Arrays.asList("done"), Fixture.actions(collector.records));
        assertEquals(3, Fixture.store().countByPriority(Priority.LV1));
    }
}
