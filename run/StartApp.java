/*
 * Seeds the profile into shared preferences, writes an advert picture for the ad server, and
 * starts MainActivity with the two reading arrays as extras. It waits for the advert dialog's
 * image, screenshots the main screen, and walks every list row, scrolling rows into view as
 * needed, printing each through row. If the advert dialog is showing, it is described,
 * screenshotted and closed. The stored advertising version is printed at the end. The profile and
 * reading values come from system properties with built-in defaults.
 */
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldenex.bodyscale.MainActivity;
import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.view.AdvertisingDialog;
import com.syteza.uhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.AdServer;

/**
 * Starts the app: runs MainActivity under Robolectric with the ad stand-in on advertising.host,
 * for the profile -Dprofile=age,height,sex,userId and the reading -Dnumber / -Dnumber1 (11 values
 * each). Prints each row's texts, the advert, and saves screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Each profile value is trimmed and parsed as an int, so a non-integer throws
        // NumberFormatException and fewer than four values throw ArrayIndexOutOfBoundsException.
        String[] profile = System.getProperty("profile", "28,175,1,5").split(",");
        String[] number = System.getProperty("number", "70.5,23.0,18.0,55.0,50.0,3.0,1600,1700,12.0,8,26").split(",");
        String[] number1 = System.getProperty("number1", "71.0,23.2,18.5,55.0,49.0,3.1,1590,1690,12.5,9,27").split(",");
        // Keys follow the order of the profile property: the default 28,175,1,5 stores age 28,
        // height 175, sex 1 and userId 5.
        String[] keys = {"age", "height", "sex", "userId"};
        for (int i = 0; i < keys.length; i++) {
            MainSharedPreferences.addInteger(RuntimeEnvironment.getApplication(), keys[i], Integer.parseInt(profile[i].trim()));
        }
        File folder = new File("target/advert");
        folder.mkdirs();
        // Creates a solid 320x160 picture and saves it as advert.png in target/advert, the folder
        // the AdServer is given.
        Bitmap advert = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        advert.eraseColor(Color.rgb(255, 200, 40));
        try (FileOutputStream out = new FileOutputStream(new File(folder, "advert.png"))) {
            advert.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdServer server = new AdServer(AdvertisingDialog.HOST, folder);
        server.setAdvert("1", "/advert.png", "http://127.0.0.1/advert");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("number", number).putExtra("number1", number1);
            MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            ImageView picture = null;
            // Polls up to 200 times every 50 ms, about ten seconds, idling the main looper each
            // time, until the latest dialog has an iv_image with a drawable; picture stays null if
            // no dialog appears.
            for (int i = 0; i < 200 && (picture == null || picture.getDrawable() == null); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                Dialog d = ShadowDialog.getLatestDialog();
                picture = d == null ? null : (ImageView) d.findViewById(R.id.iv_image);
            }
            // Takes the first child of the content frame as the list; the cast throws if that
            // child is another type of view.
            ListView lv = (ListView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
            save(act.getWindow().getDecorView(), "target/main-screen.png");
            for (int pos = 0; pos < lv.getCount(); pos++) {
                // A row past the last visible one has no child view yet, so the list selects that
                // position and is measured and laid out again at its current size to create it.
                if (pos > lv.getLastVisiblePosition()) {
                    lv.setSelection(pos);
                    lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
                    lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
                }
                // A ListView holds child views only for the visible rows, so the child index is
                // the position minus the first visible position.
                System.out.println("row " + pos + ": " + row(lv.getChildAt(pos - lv.getFirstVisiblePosition())));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AdvertisingDialog && dialog.isShowing()) {
                // Reports whether the image loaded and whether the link row is visible, then
                // closes the dialog through its cancel view.
                System.out.println("advert: picture " + (picture.getDrawable() != null ? "shown" : "missing")
                        + ", link row " + (dialog.findViewById(R.id.ll_link).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
                save(dialog.getWindow().getDecorView(), "target/advert-dialog.png");
                dialog.findViewById(R.id.iv_cancel).performClick();
            } else {
                System.out.println("advert: none shown");
            }
            // Prints "-1" when no version has been stored.
            System.out.println("advertising_version = " + MainSharedPreferences.getString(act, AdvertisingDialog.ADVERTISING_VERSION, "-1"));
            System.out.println("screenshots: target/main-screen.png, target/advert-dialog.png");
        } finally {
            server.stop();
        }
    }

    /** The row's texts: band labels | band bounds | change, then the bubble's place and colour. */
    private static String row(View v) {
        // Texts are joined with single spaces and ids absent from the row are skipped, so rows
        // with fewer bands print fewer values; a row with no labels drops the leading part.
        StringBuilder labels = new StringBuilder(), bounds = new StringBuilder();
        int[] norms = {R.id.tv_norm1, R.id.tv_norm2, R.id.tv_norm3, R.id.tv_norm4};
        int[] numbers = {R.id.tv_number1, R.id.tv_number2, R.id.tv_number3};
        for (int id : norms) {
            TextView t = (TextView) v.findViewById(id);
            if (t != null) labels.append(labels.length() > 0 ? " " : "").append(t.getText());
        }
        for (int id : numbers) {
            TextView t = (TextView) v.findViewById(id);
            if (t != null) bounds.append(bounds.length() > 0 ? " " : "").append(t.getText());
        }
        LinearLayout pao = (LinearLayout) v.findViewById(R.id.ll_paopao);
        // The cast requires a ColorDrawable background; toHexString drops leading zeros, so opaque
        // green prints as ff00ff00 but fully transparent green as ff00.
        int color = ((ColorDrawable) v.findViewById(R.id.iv_poor).getBackground()).getColor();
        return (labels.length() > 0 ? labels + " | " : "") + bounds + " | "
                + ((TextView) v.findViewById(R.id.tv_poor)).getText()
                + "   (bubble at " + ((LinearLayout.LayoutParams) pao.getLayoutParams()).leftMargin
                + " px, colour #" + Integer.toHexString(color) + ")";
    }

    /**
     * Draws the view into an ARGB bitmap of its current size and writes it as PNG; a zero width or
     * height makes createBitmap throw.
     */
    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
