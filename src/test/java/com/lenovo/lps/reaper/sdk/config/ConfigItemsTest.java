package com.lenovo.lps.reaper.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lenovo.lps.reaper.sdk.util.Priority;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each server item's parsing and default, through the registry; the network is mobile 2G unless set. */
@RunWith(RobolectricTestRunner.class)
public class ConfigItemsTest {
    private final Config config = Config.getInstance();

    @Before
    public void setUp() {
        config.init(RuntimeEnvironment.getApplication(), "key");
        config.reset();
    }

    private void setNetwork(int type, int subtype, boolean roaming) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
        info.setRoaming(roaming);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void sdkSwitchSendTypeAndTimeout() {
        assertFalse(config.isEngineDisabled());
        assertEquals(-1, config.getSendType());
        assertEquals(300000, config.getHttpTimeout());
        config.update("SDKEnable", "false");
        config.update("SendType", "3");
        config.update("HttpTimeout", "5");
        assertTrue(config.isEngineDisabled());
        assertEquals(3, config.getSendType());
        assertEquals(5000, config.getHttpTimeout());
        config.update("SendType", "two");
        config.update("HttpTimeout", "");
        assertEquals(3, config.getSendType());
        assertEquals(5000, config.getHttpTimeout());
        config.update("SDKEnable", "TRUE");
        assertFalse(config.isEngineDisabled());
        config.update("SDKEnable", "false");
        config.reset();
        assertFalse(config.isEngineDisabled());
        assertEquals(-1, config.getSendType());
        assertEquals(300000, config.getHttpTimeout());
    }

    @Test
    public void eventPriorityByActionOrWholeCategory() {
        assertEquals(Priority.LV1, config.getEventPriority("pay", "done"));
        config.update("EventPriority", "0\u0001pay\u0001done");
        config.update("EventPriority", "0\u0001ad\u0001#Ignore#");
        config.update("EventPriority", "zero\u0001page\u0001view");
        config.update("EventPriority", "0\u0001page");
        assertEquals(Priority.LV0, config.getEventPriority("pay", "done"));
        assertEquals(Priority.LV1, config.getEventPriority("pay", "cancel"));
        assertEquals(Priority.LV0, config.getEventPriority("ad", "anything"));
        assertEquals(Priority.LV1, config.getEventPriority("page", "view"));
        config.reset();
        assertEquals(Priority.LV1, config.getEventPriority("ad", "anything"));
    }

    @Test
    public void notSendFiltersMatchActionAndValue() {
        assertTrue(config.isReportable("ad", "show", 0));
        config.update("EventNotSend", "ad\u0001show\u0001#Ignore#");
        config.update("EventNotSend", "page\u0001view\u00012.0");
        config.update("EventNotSend", "log\u0001#Ignore#\u0001#Ignore#");
        config.update("EventNotSend", "broken");
        // false means a filter matched: the event is not sent
        assertFalse(config.isReportable("ad", "show", 7));
        assertTrue(config.isReportable("ad", "click", 7));
        assertFalse(config.isReportable("page", "view", 2));
        assertTrue(config.isReportable("page", "view", 3));
        assertFalse(config.isReportable("log", "any", 1));
        config.reset();
        assertTrue(config.isReportable("ad", "show", 7));
    }

    @Test
    public void dispatchCountsClampDisableAndReset() {
        DispatchConfig dispatch = config.getDispatchConfig();
        assertEquals(1, dispatch.getDispatchCount(Priority.LV0));
        assertEquals(10, dispatch.getDispatchCount(Priority.LV1));
        config.update("Dispatch2G", "1\u00015");
        assertEquals(5, dispatch.getDispatchCount(Priority.LV1));
        config.update("Dispatch2G", "1\u0001500");
        config.update("Dispatch2G", "0\u00019");
        assertEquals(50, dispatch.getDispatchCount(Priority.LV1));
        assertEquals(1, dispatch.getDispatchCount(Priority.LV0));
        config.update("Dispatch2G", "2\u00011");
        config.update("Dispatch2G", "x\u00011");
        assertEquals(50, dispatch.getDispatchCount(Priority.LV1));
        config.update("Dispatch2G", "1\u00010");
        assertFalse(dispatch.isDispatchEnabled(Priority.LV1));
        assertTrue(dispatch.isDispatchEnabled(Priority.LV0));
        config.update("Dispatch3G4G", "1\u00017");
        config.update("DispatchWifi", "1\u00018");
        // reset gives the defaults back, also to a new instance
        config.reset();
        assertEquals(10, dispatch.getDispatchCount(Priority.LV1));
        assertTrue(dispatch.isDispatchEnabled(Priority.LV1));
        assertEquals(10, new DispatchConfig().getDispatchCount(Priority.LV1));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(20, dispatch.getDispatchCount(Priority.LV1));
    }

    @Test
    public void dispatchFollowsTheNetwork() {
        config.update("Dispatch3G4G", "1\u00017");
        config.update("DispatchWifi", "1\u00010");
        setNetwork(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, false);
        assertEquals(7, config.getDispatchConfig().getDispatchCount(Priority.LV1));
        assertTrue(config.getDispatchConfig().isDispatchEnabled(Priority.LV1));
        setNetwork(ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true);
        assertFalse(config.getDispatchConfig().isDispatchEnabled(Priority.LV0));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, true);
        assertFalse(config.getDispatchConfig().isDispatchEnabled(Priority.LV1));
        assertTrue(config.getDispatchConfig().isDispatchEnabled(Priority.LV0));
    }

    @Test
    public void compressThresholdPerNetwork() {
        CompressConfig compress = config.getCompressConfig();
        assertFalse(compress.shouldCompress(1));
        assertTrue(compress.shouldCompress(2));
        config.update("Compress2G", "0");
        assertFalse(compress.shouldCompress(100));
        config.update("Compress2G", "many");
        assertFalse(compress.shouldCompress(100));
        setNetwork(ConnectivityManager.TYPE_WIFI, 0, false);
        assertFalse(compress.shouldCompress(2));
        assertTrue(compress.shouldCompress(3));
        config.update("CompressWifi", "5");
        assertFalse(compress.shouldCompress(4));
        setNetwork(ConnectivityManager.TYPE_ETHERNET, 0, false);
        assertFalse(compress.shouldCompress(100));
    }

    @Test
    public void heldItemsParseOrKeepTheirValue() {
        MsgConfig msg = new MsgConfig();
        assertEquals(1200000, msg.getMsgNeedElapsed());
        msg.update("MsgNeedElapsed", "2");
        msg.update("MsgNeedElapsed", "soon");
        msg.update("MsgEnable", "no");
        assertEquals(120000, msg.getMsgNeedElapsed());
        assertFalse(msg.isMsgEnable());
        AppUpdateIntervalConfig update = new AppUpdateIntervalConfig();
        update.update("AppUpdateInterval", "x");
        assertEquals(360, update.getAppUpdateInterval());
        SessionIntervalConfig session = new SessionIntervalConfig();
        session.update("AddSessionInterval", "45");
        assertEquals(45000, session.getSessionInterval());
        AdditionLogItemConfig addition = new AdditionLogItemConfig();
        addition.update("AdditionLogItemConfig", "yes");
        assertFalse(addition.isEnabled());
        OtherAppInfoConfig apps = new OtherAppInfoConfig();
        apps.update("OtherAPPInfo", "t1:com.a:A::9");
        apps.update("OtherAPPInfo", "t2:com.b:B:1");
        apps.update("OtherAPPInfo", ":com.c:C:1:2");
        apps.update("OtherAPPInfo", "t4:com.d:D:1:x");
        assertEquals(1, apps.getOtherAppInfos().size());
        assertTrue(new MsgConfig().accepts("MsgEnable") && apps.accepts("OtherAPPInfo"));
    }
}
