package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.data.AccountCache;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The caches, the status broadcast, the token sign-in and the error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends SignInTestBase {

    @Test
    public void cachesArePerAccountAndStatusFollowsTheCurrentOne() {
        AccountCache.saveAccount(ctx, "a@b.c", "realm.a", "ST-a", "60", "1");
        AccountCache.putValue(ctx, "TgtData", "TGT-a", "a@b.c");
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(ctx));
        assertEquals("ST-a", LenovoIDApi.getStData(ctx, "realm.a", false));
        assertEquals("ST-a", UserAuthManager.getServiceToken(ctx, "a@b.c", "realm.a"));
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
        manager.init(ctx, () -> calls[0]++);
        for (String status : new String[] {"2", "x", null, "1"}) {
            ctx.sendBroadcast(new Intent("android.intent.action.LENOVOUSER_STATUS").putExtra("status", status));
        }
        ctx.sendBroadcast(new Intent("android.intent.action.OTHER").putExtra("status", "1"));
        ShadowLooper.idleMainLooper();
        assertEquals("2/1", calls[0] + "/" + calls[1]);
        manager.release(ctx);
    }

    @Test
    public void authTokenSignsInWithoutThePage() throws Exception {
        LenovoIdServerApi.registerAccount(ctx, "r3@b.c", "pw", "t", "c", null);
        String tgt = LenovoIdServerApi.getTgtData(ctx, "r3@b.c", "pw", false).split(":")[0];
        String st = LenovoIdServerApi.getStCredentialByServer(ctx, "realm.a", "r3@b.c", tgt, "p", "s", "a");
        Bundle bad = new Bundle();
        bad.putString("authToken", "ST-unknown");
        Result refused = new Result();
        assertNull(UserAuthManager.getStData(ctx, "realm.a", false, refused, bad));
        assertEquals("false/USS-0540", refused.await().success + "/" + refused.data);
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
        Result refused = signIn("r5@b.c", "wrong");
        assertEquals("false/USS-0101", refused.success + "/" + refused.data);
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(ctx));
    }

    @Test
    public void noDeviceIdOrNoServerSendsNothing() {
        String url = System.getProperty("lenovoid.url.uss");
        System.setProperty("lenovoid.url.uss", "http://127.0.0.1:1");
        try {
            assertEquals(-203, LenovoIdServerApi.registerAccount(ctx, "r4@b.c", "pw", "t", "c", null));
            assertEquals("USS-0x0203", LenovoIdServerApi.getTgtData(ctx, "r4@b.c", "pw", false));
        } finally {
            System.setProperty("lenovoid.url.uss", url);
        }
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(-201, LenovoIdServerApi.registerAccount(ctx, "r4@b.c", "pw", "t", "c", null));
        assertEquals("USS-0x0201", LenovoIdServerApi.getTgtData(ctx, "r4@b.c", "pw", false));
        assertEquals("USS-0x0202", LenovoIdServerApi.getStData(ctx, "realm.a", "r4@b.c"));
    }

    @Test
    public void pageShowsProgressAndHidesTheErrorOnRefresh() {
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
}
