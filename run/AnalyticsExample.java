import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.task.TaskExecutor;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reaperstub.CollectorServer;

/**
 * Example for the analytics part: starts the collector stand-in, initialises the tracker, tracks a
 * few events as a caller would, lets them send and prints what the collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {

    @Test
    public void run() throws Exception {
        CollectorServer collector = new CollectorServer();
        collector.addItem("EventPriority", "0\u0001scale\u0001reading");
        try {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.init(RuntimeEnvironment.getApplication(), "example-key");
            waitFor(1, 2, 1, 2);
            ParamMap params = new ParamMap();
            params.putExtra("weight", "70.5");
            tracker.trackEvent("page", "open", "history", 0, null);
            tracker.trackEvent("page", "open", "settings", 0, null);
            // served as priority 0: saved at once, with the pending events, and sent in time
            tracker.trackEvent("scale", "reading", "user1", 70.5, params);
            waitFor(1, 2);
            // the level-1 events wait in the store for their send; send them now
            TaskExecutor.getInstance().execute(2, tracker.getTaskFactory().createLevelEventTask(PriorityLevel.LV1, false));
            waitFor(2);
            for (int i = 0; i < collector.requestSizes.size(); i++) {
                System.out.println("request " + (i + 1) + ": " + collector.requestSizes.get(i) + " event(s)"
                        + (collector.requestGzipped.get(i) ? ", gzipped" : ""));
            }
            for (Map<String, String> record : collector.records) {
                System.out.println(record);
            }
        } finally {
            collector.stop();
        }
    }

    private static void waitFor(int... queues) throws InterruptedException {
        for (int queue : queues) {
            final CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(queue, new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await(30, TimeUnit.SECONDS);
        }
    }
}
