/*
 * Tests the account-app download and the install wait under Robolectric against a local pay server
 * started once for the class. Before each test a bare activity is started, the reported
 * manufacturer is set and the pay part's statics are cleared. Values from the code under test's
 * callbacks are then collected in results. The download tests check the saved file, the progress
 * dialog and the install intent. The install tests drive ApkInstallChecker through its update
 * dialog, a timed wait on the main looper and a package-added broadcast.
 */
package com.lenovo.pay;

import static com.lenovo.pay.PayHostActivity.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lenovo.pay.update.ApkDownloader;
import com.lenovo.pay.update.ApkInstallChecker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import paystub.AccountApp;
import paystub.PayServer;

/** The account app's download and the wait for its install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private static PayServer server;
    /**
     * Thread-safe list: callbacks add to it while waitFor's conditions read it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<Object>();
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // bind keeps retrying while another run holds the server's port.
        server = PayHostActivity.bind(PayServer::new);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        ShadowBuild.setManufacturer("Lenovo");
        // Clears statics including ApkInstallChecker's instance, so getInstance gives each test a
        // fresh checker.
        PayHostActivity.resetPay();
    }

    @Test
    public void downloadFetchesTheApkShowsProgressAndStartsTheInstall() throws Exception {
        // 200,000 bytes with one non-zero byte, so the byte comparison checks content and not only
        // length.
        byte[] apk = new byte[200000];
        apk[7] = 42;
        server.putApk("1001", apk);
        // The downloader reports an int: 0 here, 1 in the missing-file case below.
        new ApkDownloader(activity, 0).start(results::add);
        waitFor(() -> !results.isEmpty());

        assertEquals(List.of(0), results);
        File file = new File(activity.getExternalFilesDir(null), "idapp.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The progress dialog is still the latest dialog and stands at 100 once the whole file is
        // in.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadOfAMissingApkReportsTheError() throws Exception {
        // With 1 as the second argument the download finds no file, and the callback gets 1.
        new ApkDownloader(activity, 1).start(results::add);
        waitFor(() -> !results.isEmpty());

        assertEquals(List.of(1), results);
        // The expected text is looked up at run time by resource name, as a string of the app's
        // package.
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "com_lenovo_pay_error_zuk_download_idapk_text", "string", activity.getPackageName())),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void installCheckAnswersAtOnceWhenTheAccountAppIsThere() throws Exception {
        AccountApp.install(activity);
        ApkInstallChecker.getInstance(activity).check(results::add);
        // A single idle delivers the answer posted to the main looper: 1, since the account app is
        // installed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), results);
    }

    @Test
    public void installWaitTimesOutThenHearsTheInstallOnlyOnce() throws Exception {
        // The same checker serves both waits below.
        ApkInstallChecker checker = ApkInstallChecker.getInstance(activity);
        checker.check(results::add);
        pressInstall();
        // Advancing the main looper 61 seconds with no install makes the first wait call back with
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of(0), results);

        checker.check(results::add);
        pressInstall();
        // The package-added broadcast for the account package answers the second wait with 1.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lenovo.lsf")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1), results);
        // Running the clock past the time limit again adds nothing, so the second wait does not
        // also call back on timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(List.of(0, 1), results);
    }

    /** Presses Install on the update dialog and lets the download it starts end. */
    private void pressInstall() throws InterruptedException {
        // Taken before the click so the wait below can tell a later dialog apart from it.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Done once the latest dialog is not the update dialog and is not a progress dialog still
        // showing, meaning the download has ended.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != update && !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }
}
