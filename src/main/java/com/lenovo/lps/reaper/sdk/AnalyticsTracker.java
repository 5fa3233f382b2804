/*
 * Keeps one shared tracker, whose task factory, built by init, both marks it as initialised and
 * serves every tracked event. init wires the configuration, the event store and the report manager
 * into the factory, then queues the start-up tasks on executor queues 1 and 2. The factory is
 * assigned last, so trackEvent can see it only after those tasks are queued. An event passes the
 * configuration's reportable check, is built with the package name, app key, user, session and
 * strategy priority, and is queued on queue 1 for saving.
 */
package com.lenovo.lps.reaper.sdk;

import android.content.Context;
import android.content.Intent;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.cache.EventStore;
import com.lenovo.lps.reaper.sdk.report.EventSender;
import com.lenovo.lps.reaper.sdk.report.ReportManager;
import com.lenovo.lps.reaper.sdk.strategy.StrategyManager;
import com.lenovo.lps.reaper.sdk.task.ReadAssignedDeviceIdTask;
import com.lenovo.lps.reaper.sdk.task.TaskExecutor;
import com.lenovo.lps.reaper.sdk.task.TaskFactory;
import com.lenovo.lps.reaper.sdk.util.PriorityLevel;
import com.lenovo.lps.remote.service.RemoteReporter;

/** The analytics entry: init once, then track events. */
public class AnalyticsTracker {
    private static AnalyticsTracker instance = new AnalyticsTracker();
    /**
     * Declared volatile because trackEvent reads it without locking and must see the factory
     * assigned at the end of init.
     */
    private volatile TaskFactory taskFactory;

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * Sets up the configuration, the store and the senders, then queues the device-id read, the
     * initial event, the configuration sync and the app-start sends. Later calls do nothing.
     */
    public synchronized void init(Context ctx, String appKey) {
        // Because init is synchronized, two concurrent first calls cannot both build a factory.
        if (taskFactory != null) {
            return;
        }
        Context context = ctx.getApplicationContext();
        Config config = Config.getInstance();
        config.init(context, appKey);
        boolean serviceExists = context.getPackageManager()
                .resolveService(new Intent(RemoteReporter.class.getName()), 0) != null;
        // The state is 0 when the service intent resolves and 1 otherwise.
        config.setServiceExistState(serviceExists ? 0 : 1);
        EventStore store = new EventStore(context);
        store.open();
        ReportManager reportManager = new ReportManager();
        reportManager.setEventSender(new EventSender());
        TaskFactory factory = new TaskFactory();
        factory.setStorage(store);
        factory.setDataSender(reportManager);
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.execute(1, new ReadAssignedDeviceIdTask());
        executor.execute(1, factory.createInitialEventTask(context));
        executor.execute(2, factory.createSyncTask());
        executor.execute(2, factory.createLevelEventTask(PriorityLevel.LV0, true));
        executor.execute(2, factory.createLevelEventTask(PriorityLevel.LV1, true));
        taskFactory = factory;
    }

    public TaskFactory getTaskFactory() {
        return taskFactory;
    }

    /** Reporting is permitted while the server's SDK switch is on. */
    public boolean isPermitReportData() {
        return !Config.getInstance().isEngineDisabled();
    }

    /** Queues the event for saving, unless a not-send filter matches it. Does nothing before init. */
    public void trackEvent(String category, String action, String label, double value, ParamMap params) {
        // Read once into a local, so the null check and the later use see the same volatile value.
        TaskFactory factory = taskFactory;
        if (factory == null) {
            return;
        }
        Config config = Config.getInstance();
        if (!config.isReportable(category, action, value)) {
            return;
        }
        Event event = new Event(config.getContext().getPackageName(), config.getAppKey(), category,
                action, label, value, config.getUserId(), config.getSessionId(),
                StrategyManager.getInstance().getPriority(category, action), params);
        TaskExecutor.getInstance().execute(1, factory.createEventSaveTask(event, false));
    }
}
