/*
 * Runs the account flow as one Robolectric test in which each step prints its result. Later steps
 * depend on state that earlier ones leave in the application: the registered account, the
 * signed-in session and the service ticket. Two blocking queues of capacity one turn the
 * asynchronous callbacks into values the test can wait for, each with a ten-second timeout. The
 * server is stopped in the finally block, so a failing step does not leave it running.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.UkiInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.ui.WebViewActivity;
import com.lenovo.lsf.lenovoid.userauth.UserAuthManager;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import lenovoidstub.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example for the account part: starts the sign-in stand-in, registers an account, signs in through
 * the quick login and its sign-in page (playing the page's script, as Robolectric's WebView runs
 * none), gets a service ticket and fetches the profile, printing what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

    @Test
    public void run() throws Exception {
        // The trailing slash lets paths such as webauth/login be appended directly; if the
        // lenovoid.url.uss property is unset, the concatenation yields the text "null/".
        String base = System.getProperty("lenovoid.url.uss") + "/";
        SignInServer server = new SignInServer(base);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Seeds a fixed ANDROID_ID in the shadowed secure settings before any account call
            // runs.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
            System.out.println("register a@b.c: " + LenovoIdServerApi.registerAccount(app, "a@b.c", "secret", "t", "c", null));
            System.out.println("status: " + LenovoIDApi.getStatus(app));

            BlockingQueue<String> login = new ArrayBlockingQueue<String>(1);
            // The callback adds "ok data" to the queue; add throws IllegalStateException if a
            // second callback arrives while the first is still unread.
            LenovoIDApi.getStDataByQuickLogin(app, "realm.example", (ok, data) -> login.add(ok + " " + data), true, null);
            // Robolectric records the started intent instead of launching it, so the test takes it
            // here and builds the sign-in activity itself from that intent.
            Intent page = shadowOf(app).getNextStartedActivity();
            System.out.println("sign-in page: " + page.getStringExtra("url"));
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            // Posts the credentials straight to the login endpoint to get the ticket text that is
            // later handed to the page's JavaScript interface.
            HttpURLConnection post = (HttpURLConnection) new URL(base + "webauth/login").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write("account=a@b.c&password=secret".getBytes(StandardCharsets.UTF_8));
            String tickets = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Fetches, through the WebView's shadow, the JavaScript interface that the activity
            // registered under that name.
            Object bridge = shadowOf((WebView) activity.findViewById(com.syteza.uhealth.R.id.webview))
                    .getJavascriptInterface("LenovoID");
            // The lookup uses reflection because bridge is typed Object; setAccessible permits the
            // call even if the declaring class is not public.
            Method authorize = bridge.getClass().getMethod("getUSTbyUserAuthorize", String.class, String.class);
            authorize.setAccessible(true);
            authorize.invoke(bridge, "1", tickets);
            // poll returns null after ten seconds without a callback, which prints as "null".
            System.out.println("quick login: " + login.poll(10, TimeUnit.SECONDS));
            System.out.println("status: " + LenovoIDApi.getStatus(app) + ", user " + LenovoIDApi.getUserName(app)
                    + ", id " + UserAuthManager.getUserAccountId(app));
            System.out.println("service ticket: " + LenovoIDApi.getStData(app, "realm.example", true));

            BlockingQueue<UkiInfo> profile = new ArrayBlockingQueue<UkiInfo>(1);
            // profile::add stores the callback's UkiInfo; if nothing arrives in time, info is null
            // and the next line throws NullPointerException.
            UserAuthManager.getInstance().fetchUkiInfo(app, profile::add, "realm.example");
            UkiInfo info = profile.poll(10, TimeUnit.SECONDS);
            System.out.println("profile: alias " + info.getAlias() + ", gender " + info.getGender() + ", avatar "
                    + info.getAvatar().getWidth() + "x" + info.getAvatar().getHeight());
        } finally {
            server.stop();
        }
    }
}
