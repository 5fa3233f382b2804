/*
 * Hosts the pay controller in a plain activity and gives the pay tests shared static helpers. The
 * activity passes key presses and activity results straight to its PayController. signIn runs the
 * account library's quick login end to end against a local sign-in server. That server is kept in
 * a static field across calls until stopSignIn clears it. bind retries server start-up while its
 * port is taken, resetPay and setStatic clear static state by reflection between tests, and
 * waitFor pumps the main looper so answers posted from background threads get delivered.
 */
package com.lenovo.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;
import com.lenovo.pay.cashier.PayController;

import com.lenovo.pay.service.model.account.OnlineAccountManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lenovoidstub.SignInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A caller's activity hosting the cashier, as the pay part expects of its host. */
public class PayHostActivity extends Activity {
    /**
     * Created by the first signIn and reused by later calls; stopSignIn sets it back to null so
     * the next signIn starts a fresh server.
     */
    private static SignInServer signInServer;
    public final PayController controller = new PayController();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller's return value is passed on, so it alone decides whether the key is
        // consumed.
        return controller.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started from the cashier come back to the host and are passed on
        // unchanged.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs the device in through the account part: starts its sign-in stand-in if needed,
     * registers the account, runs the quick login and plays its page as the page's script does.
     * Returns the user's id.
     */
    public static String signIn(String account, String password) throws Exception {
        // Base address from a system property, with a trailing slash so paths such as
        // webauth/login can be appended directly.
        String base = System.getProperty("lenovoid.url.uss") + "/";
        if (signInServer == null) {
            signInServer = bind(() -> new SignInServer(base));
        }
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID before any account call runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        LenovoIdServerApi.registerAccount(app, account, password, "t", "c", null);
        // Capacity one: the login callback adds its success flag once, and poll below waits for
        // it.
        BlockingQueue<Boolean> login = new ArrayBlockingQueue<Boolean>(1);
        // The callback records only the success flag; the second callback value is ignored.
        LenovoIDApi.getStDataByQuickLogin(app, "realm.payments.example", (ok, st) -> login.add(ok), true, null);
        // The activity the quick login started is taken from the application's started-activity
        // queue and set up through resume, so its WebView and script bridge exist.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        HttpURLConnection post = (HttpURLConnection) new URL(base + "webauth/login").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        // Looks up the Java object the page registered under the script name LenovoID.
        Object bridge = shadowOf((WebView) page.findViewById(com.syteza.uhealth.R.id.webview))
                .getJavascriptInterface("LenovoID");
        Method authorize = bridge.getClass().getMethod("getUSTbyUserAuthorize", String.class, String.class);
        // Lets invoke succeed even when the bridge's class is not public.
        authorize.setAccessible(true);
        authorize.invoke(bridge, "1", new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // poll gives null after ten seconds with no answer and false for a failed login, and both
        // fail the sign-in.
        if (!Boolean.TRUE.equals(login.poll(10, TimeUnit.SECONDS))) {
            throw new AssertionError("sign-in failed");
        }
        // The id is read back from the account library's stored state once the login has reported
        // success.
        return UserAuthManager.getUserAccountId(app);
    }

    public static void stopSignIn() {
        if (signInServer != null) {
            signInServer.stop();
            signInServer = null;
        }
    }

    /** Starts a stand-in server, waiting while another run on this machine holds its port. */
    public static <T> T bind(Callable<T> start) throws Exception {
        // Up to 601 attempts 200 ms apart, about two minutes, before the last BindException is
        // rethrown; any other exception from start escapes at once.
        for (int i = 0; ; i++) {
            try {
                return start.call();
            } catch (BindException busy) {
                if (i == 600) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Clears the part's process state: caches, account state, click time, open dialogs. */
    public static void resetPay() throws Exception {
        // Each entry holds a class path below com.lenovo.pay, a static field name and the value to
        // put back.
        Object[][] statics = {{"core.OrderLoader", "orderInfo", null}, {"service.RetryPayHelper", "orderInfo", null},
                {"cashier.CashierView", "lastClickTime", 0L}, {"core.dialog.ProgressDialog", "dialog", null},
                {"internal.dialog.DownloadDialog", "dialog", null}, {"update.ApkInstallChecker", "instance", null}};
        for (Object[] s : statics) {
            setStatic((String) s[0], (String) s[1], s[2]);
        }
        OnlineAccountManager account = OnlineAccountManager.getInstance();
        // The singleton outlives each test in the same process, so its session fields are cleared
        // by hand.
        account.st = account.userId = account.accountName = null;
        account.balance = 0;
    }

    /** Sets a static field of a class of com.lenovo.pay, e.g. ("cashier.CashierView", "lastClickTime", 0L). */
    public static void setStatic(String type, String name, Object value) throws Exception {
        // type is a path below com.lenovo.pay; getDeclaredField finds only fields declared on that
        // class itself, not inherited ones.
        Field field = Class.forName("com.lenovo.pay." + type).getDeclaredField(name);
        field.setAccessible(true);
        // The target is null, so this works only for static fields.
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (background HTTP answers post to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of a 10 ms sleep plus a looper idle, about 15 seconds, stopping once
        // the condition holds.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the last round, so a condition met by the final idle still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
