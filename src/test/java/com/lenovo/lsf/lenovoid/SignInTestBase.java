/*
 * Base class for Robolectric sign-in tests. Before the class it binds a SignInServer at BASE,
 * retrying while the port is busy, and before each test it fixes the device's Android id. signIn
 * starts a quick login through LenovoIDApi with a Result listener, then playPage drives the
 * WebViewActivity that login started: it fetches the page, posts the login form to the server, and
 * passes the reply to the page's LenovoID JavaScript bridge, which completes the listener. The
 * server is static state shared by every test of a subclass, so stopServer has to run after the
 * last of them.
 */
package com.lenovo.lsf.lenovoid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.util.ResourceUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lenovoidstub.SignInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the sign-in stand-in for the class, gives the device an id, and plays the sign-in page. */
public abstract class SignInTestBase {

    /**
     * Comes from the lenovoid.url.uss system property, so the test run must set it; string
     * concatenation would otherwise give "null/".
     */
    static final String BASE = System.getProperty("lenovoid.url.uss") + "/";

    /**
     * Null until startServer binds and again after stopServer, which is the condition the retry
     * loop checks.
     */
    static SignInServer server;

    Application ctx;

    /** Records one OnAuthenListener result. */
    static final class Result implements OnAuthenListener {
        /**
         * Counted down once by onFinished, so await returns as soon as the first result arrives.
         */
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        String data;

        public void onFinished(boolean success, String data) {
            this.success = success;
            this.data = data;
            done.countDown();
        }

        /**
         * Waits at most 10 seconds and returns this even on timeout, leaving success false and
         * data null, so a listener that never fires shows up as a failed assertion rather than a
         * hang.
         */
        Result await() throws InterruptedException {
            done.await(10, TimeUnit.SECONDS);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries until the constructor succeeds: after 600 sleeps of 200 ms, about two minutes,
        // the next BindException is rethrown.
        for (int i = 0; server == null; i++) {
            try {
                server = new SignInServer(BASE);
            } catch (java.net.BindException busy) {
                if (i == 600) {
                    throw busy;
                }
                Thread.sleep(200); // another run on this machine holds the port
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void deviceId() {
        ctx = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID means code that reads the device id sees the same value in every
        // test.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    /** Opens the page the quick login started, posts its form as the page's script does, and hands the reply to the bridge. */
    WebViewActivity playPage(String account, String password) throws Exception {
        // Takes the next started activity, so this must run right after the quick login call,
        // before anything else starts an activity.
        Intent page = shadowOf(ctx).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = activity.findViewById(com.syteza.uhealth.R.id.webview);
        // Fetches the loaded URL directly, since Robolectric's WebView does not load pages; the
        // page must contain the bridge call, or the test fails and shows the HTML.
        String html = new String(open(shadowOf(webView).getLastLoadedUrl(), null).getInputStream().readAllBytes(),
                StandardCharsets.UTF_8);
        if (!html.contains("LenovoID.getUSTbyUserAuthorize")) {
            throw new AssertionError(html);
        }
        // Builds the form without URL encoding, so account and password must not contain & or =.
        HttpURLConnection post = open(BASE + "webauth/login", "account=" + account + "&password=" + password);
        int status = post.getResponseCode();
        // A non-200 reply is read from the error stream, because getInputStream throws for error
        // statuses.
        InputStream in = status == 200 ? post.getInputStream() : post.getErrorStream();
        Object bridge = shadowOf(webView).getJavascriptInterface("LenovoID");
        Method method = bridge.getClass().getMethod("getUSTbyUserAuthorize", String.class, String.class);
        // A page can only call methods annotated with JavascriptInterface, so the test fails
        // rather than invoke a method a real page could not reach.
        if (!method.isAnnotationPresent(JavascriptInterface.class)) {
            throw new AssertionError("a page cannot call " + method);
        }
        method.setAccessible(true);
        // Passes "1" with the body for a 200 reply and "0" otherwise, as the page's script would.
        method.invoke(bridge, status == 200 ? "1" : "0", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        return activity;
    }

    /** Signs in through the quick login and its page, as the pay part does. */
    Result signIn(String account, String password) throws Exception {
        Result result = new Result();
        // The listener is completed only after playPage hands the server's reply to the bridge, so
        // await comes last.
        LenovoIDApi.getStDataByQuickLogin(ctx, "realm.a", result, true, null);
        playPage(account, password);
        return result.await();
    }

    /**
     * A non-null form is written as the request body, which turns the request into a POST; with
     * null it stays a GET.
     */
    static HttpURLConnection open(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getIdentifier(activity, "id", id));
    }

    /** Clicks a screen's button and waits for its call's result in result_text. */
    static String click(Activity activity, String button) throws InterruptedException {
        TextView result = (TextView) view(activity, "result_text");
        // Cleared first so an earlier result is not taken for this click's.
        result.setText("");
        view(activity, button).performClick();
        // Polls up to 500 times, 10 ms apart, running the main looper each time so posted results
        // reach the view; after about 5 seconds it returns whatever text is there, possibly empty.
        for (int i = 0; i < 500 && result.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result.getText().toString();
    }

    static <T> T started(Context from, Class<T> type) {
        // Builds type with the next intent the application started, so that intent's extras reach
        // the new activity; the intent's own component is not checked against type.
        Intent intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
        return type.cast(Robolectric.buildActivity((Class) type, intent).setup().get());
    }
}
