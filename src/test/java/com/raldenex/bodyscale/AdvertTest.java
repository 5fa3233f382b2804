/*
 * Checks that the advert dialog appears for a version not yet stored, and that closing it or
 * following its link saves that version. Before each test a PNG is written to a folder and an ad
 * server is started on the dialog's host to serve it. The test then starts the main activity
 * several times, changing the served advert between starts, and reads the saved version from the
 * app's preferences. awaitAdvert pumps the main looper until a new advert with its picture loaded
 * is showing.
 */
package com.raldenex.bodyscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.view.AdvertisingDialog;
import com.syteza.uhealth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import standin.AdServer;

/** The advert: a version not yet stored shows the dialog; closing it or following the link stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertTest {
	private AdServer server;

	@Before
	public void startServer() throws Exception {
		// A relative folder under the working directory; mkdirs leaves it as is when it already
		// exists.
		File folder = new File("target/advert-test");
		folder.mkdirs();
		// A 64 by 32 picture filled with one colour, enough for the dialog's image view to get a
		// drawable.
		Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFFFFC828);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "advert.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server = new AdServer(AdvertisingDialog.HOST, folder);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aNewVersionShowsOnceAndClosingOrFollowingItStoresIt() throws Exception {
		// Version 1 with an empty link, so the link row stays GONE.
		server.setAdvert("1", "/advert.png", "");
		MainActivity act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		Dialog d = awaitAdvert(null);
		assertEquals(View.GONE, d.findViewById(R.id.ll_link).getVisibility());
		d.findViewById(R.id.iv_cancel).performClick();
		assertFalse(d.isShowing());
		assertEquals("1", MainSharedPreferences.getString(act, AdvertisingDialog.ADVERTISING_VERSION, "-1"));

		// the same version again: nothing is shown
		AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		// Waits up to about four seconds (200 rounds of 20 ms) for the second start's advert query
		// to reach the server.
		for (int i = 0; i < 200 && Collections.frequency(server.requests, "/queryAppAdvertising") < 2; i++) {
			Thread.sleep(20);
		}
		// Ten more rounds of 50 ms give the server's answer time to reach the main looper before
		// the check below.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The latest dialog is still the first one, so the stored version 1 kept the advert from
		// showing again.
		assertSame(d, ShadowDialog.getLatestDialog());

		server.setAdvert("2", "/advert.png", "http://127.0.0.1:18086/more");
		act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		// Passing the previous dialog makes the wait skip it and return only the new advert.
		d = awaitAdvert(d);
		d.findViewById(R.id.ll_link).performClick();
		// Tapping the link row starts a view intent for the served URL, and the version is also
		// stored.
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18086/more", view.getDataString());
		assertEquals("2", MainSharedPreferences.getString(act, AdvertisingDialog.ADVERTISING_VERSION, "-1"));
	}

	/** Waits for a showing advert, newer than old, with its picture loaded. */
	private static Dialog awaitAdvert(Dialog old) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			Dialog d = ShadowDialog.getLatestDialog();
			// Requiring a drawable in the image view also waits for the picture to load.
			if (d instanceof AdvertisingDialog && d != old && d.isShowing()
					&& ((ImageView) d.findViewById(R.id.iv_image)).getDrawable() != null) {
				return d;
			}
		}
		throw new AssertionError("no advert shown");
	}
}
