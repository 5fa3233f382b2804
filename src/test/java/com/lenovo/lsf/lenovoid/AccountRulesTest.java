/*
 * Checks the rules the account jobs rest on: AccountCache keeps values per account while the
 * account saved last becomes current, status is ONLINE only when that account has a cached TGT,
 * and the status broadcast calls the listeners given to UserAuthManager. Other tests cover sign-in
 * from an authToken in the options bundle, failure codes when the server is unreachable or the
 * device id is missing, and WebViewActivity's progress and error views, URL handling and ticket
 * caching. The last two check that a WAP mobile network with a proxy still opens TLS to an https
 * server and that a SIM operator string with a trailing comma still yields one-key data.
 */
package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The caches, the status broadcast, the token sign-in and the error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends SignInTestBase {

    @Test
    public void cachesArePerAccountAndStatusFollowsTheCurrentOne() {
        // The ttl saved with a realm reads back under the realm name followed by ttl, e.g.
        // realm.attl, for that account only.
        AccountCache.saveAccount(ctx, "a@b.c", "realm.a", "ST-a", "60", "1");
        AccountCache.putValue(ctx, "TgtData", "TGT-a", "a@b.c");
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(ctx));
        assertEquals("ST-a", LenovoIDApi.getStData(ctx, "realm.a", false));
        assertEquals("ST-a", UserAuthManager.getServiceToken(ctx, "a@b.c", "realm.a"));
        // Saving b makes b the current account; b has no TGT, so the status turns OFFLINE, while
        // a's TGT stays stored under a.
        AccountCache.saveAccount(ctx, "b@b.c", "realm.a", "ST-b", "60", "2");
        assertEquals("b@b.c", LenovoIDApi.getUserName(ctx));
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(ctx));
        assertNull(UserAuthManager.getSecureToken(ctx, "b@b.c"));
        assertEquals("TGT-a", UserAuthManager.getSecureToken(ctx, "a@b.c"));
        assertEquals("60", AccountCache.get(ctx, "realm.attl", "a@b.c"));
    }

    @Test
    public void statusBroadcastLogsOutOnlyOnStatusOne() {
        int[] calls = new int[2];
        UserAuthManager manager = UserAuthManager.getInstance();
        manager.setLogoutListener(() -> calls[1]++);
        manager.init(ctx, () -> calls[0]++);
        // init is called twice; of the five broadcasts only the status-1 one with the
        // LENOVOUSER_STATUS action leads to listener calls, ending at 2 for calls[0] and 1 for
        // calls[1].
        manager.init(ctx, () -> calls[0]++);
        for (String status : new String[] {"2", "x", null, "1"}) {
            ctx.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", status));
        }
        ctx.sendBroadcast(new Intent("android.intent.action.OTHER").putExtra("status", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals("2/1", calls[0] + "/" + calls[1]);
        // release unregisters the broadcast handling so it does not carry into the next test.
        manager.release(ctx);
    }

    @Test
    public void authTokenSignsInWithoutThePage() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "r3@b.c", "pw", "t", "c", null);
        String tgt = LenovoIdServerApi.getTgtData(ctx, "r3@b.c", "pw", false).split(":")[0];
        String st = LenovoIdServerApi.getStCredentialByServer(ctx, "realm.a", "r3@b.c", tgt, "p", "s", "a");
        // An authToken the server does not know makes getStData return null and report
        // false/USS-0540 through the listener.
        Bundle bad = new Bundle();
        bad.putString("authToken", "ST-unknown");
        Result refused = new Result();
        assertNull(UserAuthManager.getStData(ctx, "realm.a", false, refused, bad));
        assertEquals("false/USS-0540", refused.await().success + "/" + refused.data);
        // A real service ticket as authToken signs the account in with no page: it becomes the
        // current account and the status turns ONLINE.
        Bundle good = new Bundle();
        good.putString("authToken", st);
        Result accepted = new Result();
        UserAuthManager.getStData(ctx, "realm.a", false, accepted, good);
        assertTrue(accepted.await().success);
        assertEquals("r3@b.c", LenovoIDApi.getUserName(ctx));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(ctx));
    }

    @Test
    public void refusedPageSignInCachesNothing() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "r5@b.c", "pw", "t", "c", null);
        // A refused sign-in on the page reports USS-0101 and caches nothing, so the status stays
        // OFFLINE.
        Result refused = signIn("r5@b.c", "wrong");
        assertEquals("false/USS-0101", refused.success + "/" + refused.data);
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(ctx));
    }

    @Test
    public void noDeviceIdOrNoServerSendsNothing() {
        String url = System.getProperty("lenovoid.url.uss");
        // Port 1 on loopback has no server, so calls return -203 or USS-0x0203; the finally puts
        // the old URL back so later tests reach the server.
        System.setProperty("lenovoid.url.uss", "http://127.0.0.1:1");
        try {
            assertEquals(-203, LenovoIdServerApi.registerAccount(ctx, "r4@b.c", "pw", "t", "c", null));
            assertEquals("USS-0x0203", LenovoIdServerApi.getTgtData(ctx, "r4@b.c", "pw", false));
        } finally {
            System.setProperty("lenovoid.url.uss", url);
        }
        // With ANDROID_ID removed, registration and sign-in return -201 and USS-0x0201, and
        // getStData for an account with no TGT returns USS-0x0202.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(-201, LenovoIdServerApi.registerAccount(ctx, "r4@b.c", "pw", "t", "c", null));
        assertEquals("USS-0x0201", LenovoIdServerApi.getTgtData(ctx, "r4@b.c", "pw", false));
        assertEquals("USS-0x0202", LenovoIdServerApi.getStData(ctx, "realm.a", "r4@b.c"));
    }

    @Test
    public void pageShowsProgressAndHidesTheErrorOnRefresh() {
        // The progress view shows when a page starts and hides when it finishes; an error shows
        // the error view, and after a refresh click the next page start hides it and shows the web
        // view.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("url", BASE + "webauth/login")).setup().get();
        WebView webView = activity.findViewById(com.syteza.uhealth.R.id.webview);
        View progress = activity.findViewById(com.syteza.uhealth.R.id.progressBar_layout);
        View error = activity.findViewById(com.syteza.uhealth.R.id.error_layout);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, BASE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, BASE);
        assertEquals(View.GONE, progress.getVisibility());
        client.onReceivedError(webView, -2, "down", BASE);
        assertEquals(View.VISIBLE, error.getVisibility());
        activity.findViewById(com.syteza.uhealth.R.id.error_refresh).performClick();
        client.onPageStarted(webView, BASE, null);
        assertEquals(View.GONE + "/" + View.VISIBLE, error.getVisibility() + "/" + webView.getVisibility());
    }

    @Test
    public void pageStaysOnTheSignInServer() {
        // A URL off BASE is never loaded, and shouldOverrideUrlLoading lets the WebView load BASE
        // pages (false) while taking over any other host (true).
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("url", "http://127.0.0.1:1/other")).setup().get();
        WebView webView = activity.findViewById(com.syteza.uhealth.R.id.webview);
        assertNull(shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, BASE + "webauth/login?realm=r"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/other"));
    }

    @Test
    public void agreedTicketsAreCachedUnderTheTicketsAccount() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "r6@b.c", "pw", "t", "c", null);
        String tgt = LenovoIdServerApi.getTgtData(ctx, "r6@b.c", "pw", false).split(":")[0];
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(ctx, WebViewActivity.class).putExtra("url", BASE + "webauth/login")).setup().get();
        // in the account app itself the page's tickets go to onAgree, with no current_account extra
        Method onAgree = WebViewActivity.class.getDeclaredMethod("onAgree", String.class);
        onAgree.setAccessible(true);
        onAgree.invoke(page, "ST-6:3600:" + tgt + ":86400");
        assertEquals("r6@b.c", LenovoIDApi.getUserName(ctx));
        assertEquals(tgt, UserAuthManager.getSecureToken(ctx, "r6@b.c"));
    }

    @Test
    public void wapNetworkKeepsHttps() throws Exception {
        // The network is mobile with extra info cmwap and a proxy host is set; the server URL
        // points at a local ServerSocket over https, and the request starts on another thread so
        // accept can read its first byte.
        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wap, "mTypeName", "MOBILE");
        shadowOf(wap).setExtraInfo("cmwap");
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wap);
        String url = System.getProperty("lenovoid.url.uss");
        System.setProperty("http.proxyHost", "10.0.0.172");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The 10 s socket timeout bounds accept so the test cannot hang if no request arrives;
            // the finally restores the URL and clears the proxy.
            server.setSoTimeout(10000);
            System.setProperty("lenovoid.url.uss", "https://127.0.0.1:" + server.getLocalPort());
            new Thread(() -> LenovoIdServerApi.isAccountExist(ctx, "w@b.c")).start();
            try (Socket request = server.accept()) {
                assertEquals(0x16, request.getInputStream().read()); // a TLS handshake, not "POST"
            }
        } finally {
            System.setProperty("lenovoid.url.uss", url);
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void oneKeyRegisterWithOneOperatorBeforeAComma() {
        // An operator string of one code followed by a comma still yields one-key data with a
        // six-digit password.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimOperator("31026,");
        assertTrue(LenovoIdServerApi.getOneKeyRegisterDataNew(ctx).getPassword().matches("\\d{6}"));
    }
}
