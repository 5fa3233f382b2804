/*
 * Loads pictures through ImageDownloader into views of a real Activity and reports what each view
 * ends up showing. It compares the view's drawable by identity against two marker drawables to
 * tell the placeholder, the failure drawable and a loaded bitmap apart. load attaches a fresh
 * view, starts the download and polls until the placeholder is replaced. describe and print format
 * the outcome together with the server's request count, so repeated loads show whether a cache
 * answered. The server is stopped before the calendar cells are drawn, since those need only the
 * activity.
 */
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.timessquare.CircleText;
import com.squareup.timessquare.CircleTextTest;
import com.torsavio.internet.imageload.ImageDownloader;
import com.torsavio.internet.imageload.config.Configuration;
import com.torsavio.internet.imageload.config.SysConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.AdServer;

/**
 * The caller's part for the image loader and the calendar day cell: loads a picture that the stand-in
 * stubs/standin/AdServer.java serves on 127.0.0.1, again from the cache, a missing one, and one deferred while a list
 * flings; then draws a CircleText as today, selected, and today with library 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderExample {
    /**
     * The same value is both the URL prefix for every load and the host the AdServer is started
     * on.
     */
    static final String HOST = System.getProperty("advertising.host");
    /**
     * Two distinct ColorDrawable instances, opaque green and opaque red, set as the default and
     * failed drawables so that describe and waitFor can compare by reference.
     */
    final ColorDrawable def = new ColorDrawable(0xff00ff00), failed = new ColorDrawable(0xffff0000);
    Activity activity;

    @Test
    public void run() throws Exception {
        File folder = Files.createTempDirectory("images").toFile();
        // One blank 240x160 image is written under two names, so both the plain load and the list
        // row have a file to serve; missing.png has no file in the folder.
        BufferedImage picture = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", new File(folder, "photo.png"));
        ImageIO.write(picture, "png", new File(folder, "row3.png"));
        AdServer server = new AdServer(HOST, folder);
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            SysConfiguration sys = SysConfiguration.getInstance().setDef_drawable(def);
            sys.setFailed_drawable(failed);
            sys.init(activity);

            String url = HOST + "/photo.png";
            print("first load", load(url, new Configuration()), server);
            // Repeats the same URL; comparing this printed request count with the first one's
            // shows whether the picture came from the cache.
            print("second load", load(url, new Configuration()), server);
            System.out.println("  file cache: " + sys.getFileCache().getFile(url) + " exists "
                    + sys.getFileCache().getFile(url).isFile());
            print("missing", load(HOST + "/missing.png", new Configuration()), server);

            ListView list = new ListView(activity);
            list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                    new String[] {"0", "1", "2", "3", "4"}));
            activity.setContentView(list);
            // Runs the pending layout so the list has rows before the scroll listener is attached
            // and the fling starts.
            ShadowLooper.idleMainLooper();
            list.setOnScrollListener(sys.getOnScrollLoaderListener());
            // Starts a fling, so the scroll listener sees a moving list when the row download
            // below begins.
            list.fling(3000);
            // Tags the request as list position 3; while the list flings, the held positions show
            // up as the keys of sys.getList_data().
            Configuration row = new Configuration();
            row.setListView(true);
            row.setPostion(3);
            ImageView rowView = new ImageView(activity);
            new ImageDownloader().download(HOST + "/row3.png", rowView, row);
            System.out.println("list flinging: deferred positions " + sys.getList_data().keySet()
                    + ", view shows " + describe(rowView) + ", requests " + server.requests);
            // Advances the main looper clock by two seconds so the fling can settle before the row
            // view is polled.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
            waitFor(rowView);
            System.out.println("list idle: deferred positions " + sys.getList_data().keySet()
                    + ", view shows " + describe(rowView) + ", requests " + server.requests);
        } finally {
            server.stop();
        }

        // today is drawn again after the library preference changes, so the same view reports both
        // text colours.
        CircleText today = new CircleText(activity);
        today.setText("13");
        today.setIsToday(true);
        CircleTextTest.draw(today);
        System.out.printf("cell today: bold %s, text %08x%n", today.getPaint().isFakeBoldText(),
                today.getCurrentTextColor());
        CircleText selected = new CircleText(activity);
        selected.setText("14");
        selected.isSelectItem(true);
        // Reads the pixel at (65, 20) of the drawn bitmap to report the colour of the selection
        // circle.
        int circle = CircleTextTest.draw(selected).getPixel(65, 20);
        System.out.printf("cell selected: text %08x, circle %08x%n", selected.getCurrentTextColor(), circle);
        // commit writes synchronously, so the new library value is stored before the cell is
        // redrawn.
        activity.getSharedPreferences("main_init_value", Context.MODE_PRIVATE).edit().putInt("library", 1).commit();
        CircleTextTest.draw(today);
        System.out.printf("cell today, library 1: text %08x%n", today.getCurrentTextColor());
    }

    /**
     * Each call replaces the activity's content with a new FrameLayout holding the view, so the
     * view is attached and laid out and print can report its size.
     */
    ImageView load(String url, Configuration configuration) throws InterruptedException {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        new ImageDownloader().download(url, view, configuration);
        waitFor(view);
        return view;
    }

    void waitFor(ImageView view) throws InterruptedException {
        // Polls every 20 ms for at most 250 rounds, about five seconds, while the view still shows
        // the default drawable, idling the main looper each round so posted results are applied.
        for (int i = 0; i < 250 && view.getDrawable() == def; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One final idle applies any work posted after the drawable changed or after the wait ran
        // out.
        ShadowLooper.idleMainLooper();
    }

    void print(String what, ImageView view, AdServer server) {
        System.out.println(what + ": view " + view.getWidth() + "x" + view.getHeight() + " shows " + describe(view)
                + ", server requests " + server.requests);
    }

    String describe(ImageView view) {
        // Compares by reference, so only the exact instances set on the configuration match.
        if (view.getDrawable() == def) return "the default drawable";
        if (view.getDrawable() == failed) return "the failed drawable";
        return "a bitmap " + view.getDrawable().getIntrinsicWidth() + "x" + view.getDrawable().getIntrinsicHeight();
    }
}
