/*
 * Runs ImageDownloader against an AdServer that serves a temporary folder, and follows each load
 * by polling the ImageView's drawable. It covers five cases in order: a first download, a
 * memory-cache hit, a failed download, a file already in the file cache, and a load deferred while
 * a ListView flings. All five share the SysConfiguration singleton's default and failed drawables,
 * its file cache and its deferred list data. The server's request log is checked to prove which
 * loads never reached the network.
 */
package com.torsavio.internet.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torsavio.internet.imageload.config.Configuration;
import com.torsavio.internet.imageload.config.SysConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.AdServer;

/** A picture served on 127.0.0.1 goes into the view, through the memory and file caches. */
@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
    /**
     * This one value is both the address the AdServer starts on and the prefix of every URL, so
     * the build must set the property.
     */
    static final String HOST = System.getProperty("advertising.host");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AdServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The downloader is given only a Configuration, so the test reads the drawables, file cache
     * and deferred list data it checks from this shared instance.
     */
    SysConfiguration sys = SysConfiguration.getInstance();
    /**
     * The checks use assertSame, so these exact objects, not equal copies, must reach the views.
     */
    ColorDrawable def = new ColorDrawable(0xff00ff00), failed = new ColorDrawable(0xffff0000);

    @Before
    public void start() throws Exception {
        // The picture is written before the server starts serving the folder; its 40 by 30 size is
        // what the checks below compare.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("pic.png"));
        server = new AdServer(HOST, tmp.getRoot());
        sys.setDef_drawable(def).init(app);
        sys.setFailed_drawable(failed);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, and stops as soon as the view shows
     * anything other than notThis. It does not fail on timeout, so the assertions that follow
     * report a load that never arrived.
     */
    static void waitFor(ImageView view, Object notThis) throws InterruptedException {
        for (int i = 0; i < 250 && view.getDrawable() == notThis; i++) {
            Thread.sleep(20);
            // Results are posted to the main looper, so without idling it each pass the view would
            // never change.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void loadsCachesFailsAndDefersInAList() throws Exception {
        String url = HOST + "/pic.png";
        ImageView first = new ImageView(app);
        new ImageDownloader().download(url, first, new Configuration());
        // The default drawable is already set when download returns, before the looper has run.
        assertSame(def, first.getDrawable());
        waitFor(first, def);
        Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(Arrays.asList(40, 30), Arrays.asList(bitmap.getWidth(), bitmap.getHeight()));
        assertTrue(sys.getFileCache().getFile(url).isFile());

        ImageView second = new ImageView(app);
        new ImageDownloader().download(url, second, new Configuration());
        // No waiting here: a memory-cache hit puts the very same bitmap in the second view during
        // the call.
        assertSame(bitmap, ((BitmapDrawable) second.getDrawable()).getBitmap());
        // Only one request for pic.png, so the second view was served without the network.
        assertEquals(Arrays.asList("/pic.png"), server.requests);

        ImageView missing = new ImageView(app);
        new ImageDownloader().download(HOST + "/missing.png", missing, new Configuration());
        waitFor(missing, def);
        assertSame(failed, missing.getDrawable());
        // A failed load leaves no file behind in the file cache for its URL.
        assertFalse(sys.getFileCache().getFile(HOST + "/missing.png").exists());

        // a file already in the file cache is used without asking the server
        String cached = HOST + "/cached.png";
        // The 20-pixel width tells this picture apart from the served 40-pixel one.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", sys.getFileCache().getFile(cached));
        ImageView fromFile = new ImageView(app);
        new ImageDownloader().download(cached, fromFile, new Configuration());
        waitFor(fromFile, def);
        assertEquals(20, ((BitmapDrawable) fromFile.getDrawable()).getBitmap().getWidth());
        assertFalse(server.requests.contains("/cached.png"));

        // a list that flings defers the load at its position and replays it when it stops
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1,
                new String[] {"0", "1", "2", "3", "4"}));
        activity.setContentView(list);
        // Lays the rows out before the listener is set and the fling starts.
        ShadowLooper.idleMainLooper();
        list.setOnScrollListener(sys.getOnScrollLoaderListener());
        list.fling(3000);
        Configuration configuration = new Configuration();
        configuration.setListView(true);
        configuration.setPostion(3);
        ImageView row = new ImageView(app);
        // The query makes a new URL, so both caches miss and the load must take the deferred path.
        String rowUrl = HOST + "/pic.png?row=3";
        new ImageDownloader().download(rowUrl, row, configuration);
        // While the list is flinging, the load is parked under its position instead of starting.
        assertTrue(sys.getList_data().containsKey(3));
        // Advancing the main looper two seconds lets the fling's posted frames run out, so the
        // scroll listener sees the list stop and replays the parked load.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        waitFor(row, def);
        assertFalse(sys.getList_data().containsKey(3));
        // Height 30 is the served picture's, and the key was removed above, so the replayed load
        // reached the row.
        assertEquals(30, ((BitmapDrawable) row.getDrawable()).getBitmap().getHeight());
    }
}
