/*
 * Process-wide settings singleton. init stores the context and app key and starts a session id;
 * NetworkStatus and hasExternalStoragePermission read the context, so init must run first. Server
 * configuration arrives through update, which offers each name and value to every item in the
 * fixed items array, while the typed getters read from the same item objects. Device ids, the read
 * flag, update and reset share the instance lock; the service state relies on volatile instead.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lenovo.lps.reaper.sdk.util.Priority;

/**
 * The tracker's settings, and the registry that hands each server configuration item to the
 * items that accept its name.
 */
public final class Config {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static Config instance = new Config();

    private Context context;
    private String appKey;
    private long sessionId;
    /**
     * Volatile so a state written by one thread is seen by readers without taking the lock.
     */
    private volatile int serviceExistState = -1;
    private boolean assignedDeviceIdRead = false;
    private String systemDeviceId;
    private String fileDeviceId;

    private final SdkEnableConfig sdkEnableConfig = new SdkEnableConfig();
    private final SendTypeConfig sendTypeConfig = new SendTypeConfig();
    private final EventPriorityConfig eventPriorityConfig = new EventPriorityConfig();
    private final EventNotSendConfig eventNotSendConfig = new EventNotSendConfig();
    private final DispatchConfig dispatchConfig = new DispatchConfig();
    private final CompressConfig compressConfig = new CompressConfig();
    private final HttpTimeoutConfig httpTimeoutConfig = new HttpTimeoutConfig();
    /**
     * The seven items held in fields are the same objects listed here, so values set through
     * update reach the typed getters. Items are visited in this order. An item missing from this
     * array never receives updates or resets.
     */
    private final ConfigItem[] items = { sdkEnableConfig, sendTypeConfig, eventPriorityConfig,
            eventNotSendConfig, dispatchConfig, compressConfig, httpTimeoutConfig, new MsgConfig(),
            new OtherAppInfoConfig(), new AppUpdateIntervalConfig(), new SessionIntervalConfig(),
            new AdditionLogItemConfig() };

    public static Config getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        // The session id is the init time in milliseconds, so calling init again starts a new
        // session.
        this.sessionId = System.currentTimeMillis();
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public synchronized String getUserId() {
        // The system id wins over the file id; the result is null when neither has been set.
        return systemDeviceId != null ? systemDeviceId : fileDeviceId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** -1 not checked yet, 0 the reporting service is present, 1 it is absent. */
    public int getServiceExistState() {
        return serviceExistState;
    }

    public void setServiceExistState(int serviceExistState) {
        this.serviceExistState = serviceExistState;
    }

    public boolean isEngineDisabled() {
        return !sdkEnableConfig.isSdkEnabled();
    }

    public boolean isSendOnWifiOnly() {
        return false;
    }

    public int getMaxSendCount() {
        return 10;
    }

    public boolean isSaveWhenDisabled() {
        return false;
    }

    public int getDefaultSendMode() {
        return 0;
    }

    public synchronized boolean needReadAssignedDeviceId() {
        return !assignedDeviceIdRead;
    }

    public synchronized void markAssignedDeviceIdRead() {
        // Once set, the flag is never cleared in this class, so needReadAssignedDeviceId stays
        // false afterwards.
        assignedDeviceIdRead = true;
    }

    public synchronized void setAssignedDeviceIds(String systemDeviceId, String fileDeviceId) {
        this.systemDeviceId = systemDeviceId;
        this.fileDeviceId = fileDeviceId;
    }

    public boolean hasExternalStoragePermission() {
        // Uses the context from init, so it cannot be called before init.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public String getCollectorUrl() {
        // The system property overrides the collector address; without it, a fixed local address
        // is used.
        return System.getProperty("reaper.collector.url", "http://127.0.0.1:8090");
    }

    public synchronized void update(String name, String value) {
        // A name can be accepted by several items, and each of them gets it; a name no item
        // accepts is dropped without notice.
        for (ConfigItem item : items) {
            if (item.accepts(name)) {
                item.update(name, value);
            }
        }
    }

    /**
     * Shares the lock with update, so a reset never interleaves with an update.
     */
    public synchronized void reset() {
        for (ConfigItem item : items) {
            item.reset();
        }
    }

    public CompressConfig getCompressConfig() {
        return compressConfig;
    }

    public DispatchConfig getDispatchConfig() {
        return dispatchConfig;
    }

    public int getHttpTimeout() {
        return httpTimeoutConfig.getHttpTimeout();
    }

    public boolean isReportable(String category, String action, double value) {
        return eventNotSendConfig.isReportable(category, action, value);
    }

    public Priority getEventPriority(String category, String action) {
        return eventPriorityConfig.getEventPriority(category, action);
    }

    public int getSendType() {
        return sendTypeConfig.getSendType();
    }
}
