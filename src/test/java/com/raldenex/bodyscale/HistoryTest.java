/*
 * Tests the history screen: opening it from the first main-screen row, its twelve-item list, which
 * item is marked selected, and view reuse while scrolling. Each test starts MainActivity through
 * AppRun to store a profile and a reading. It then builds HistoryDataActivity, either from the
 * captured intent or directly. assertItem checks an item by its blue-line view's visibility and by
 * comparing its image colour with a skin picture on disk. The selected pack's picture is used for
 * the selected item and the list pack's picture for the others.
 */
package com.raldenex.bodyscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldenex.bodyscale.adapter.HistoryDataAdapter;
import com.raldenex.bodyscale.util.skin.Constant;
import com.syteza.uhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** History: the right arrow opens the strip when a user id is stored; a tap selects an item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	@Test
	public void historyOpensWithItsFirstItemSelectedAndATapSelectsAnother() {
		MainActivity act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		// With user id 5 stored, tapping row 0's right arrow starts the history activity.
		AppRun.row(AppRun.list(act), 0).findViewById(R.id.ib_right).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(HistoryDataActivity.class.getName(), next.getComponent().getClassName());
		ListView lv = AppRun.list(Robolectric.buildActivity(HistoryDataActivity.class, next).setup().get());
		assertEquals(12, lv.getCount());
		assertItem(lv, 0, true, "weight");
		assertItem(lv, 2, false, "fat");
		// pictures are scaled to a fifth of the 360 px width
		assertEquals(72, ((ImageView) lv.getChildAt(0).findViewById(R.id.list_img)).getDrawable().getIntrinsicWidth());

		// Clicking position 2 moves the selection mark from item 0 to item 2.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertItem(lv, 0, false, "weight");
		assertItem(lv, 2, true, "fat");
	}

	@Test
	public void scrollingKeepsOneViewPerItem() throws Exception {
		AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		ListView lv = AppRun.list(Robolectric.buildActivity(HistoryDataActivity.class).setup().get());
		// Scrolling to the last item and back three times makes rows be recycled and bound again.
		for (int i = 0; i < 3; i++) {
			AppRun.row(lv, 11);
			AppRun.row(lv, 0);
		}
		// dragList is read by reflection; it must still hold exactly twelve entries, one per item,
		// after all the rebinding.
		Field views = HistoryDataAdapter.class.getDeclaredField("dragList");
		views.setAccessible(true);
		assertEquals(12, ((List<?>) views.get(lv.getAdapter())).size());
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertItem(lv, 0, false, "weight");
		assertItem(lv, 2, true, "fat");
	}

	@Test
	public void aMissingPictureLeavesTheOtherItems() {
		AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		// A picture of the list pack is moved aside and put back in finally, so later tests find
		// the skin complete.
		File picture = new File(Constant.SKIN_DIR, "skin_history_listview_EN.zip/bmi_EN.png");
		File moved = new File(picture.getPath() + ".moved");
		picture.renameTo(moved);
		try {
			ListView lv = AppRun.list(Robolectric.buildActivity(HistoryDataActivity.class).setup().get());
			assertItem(lv, 0, true, "weight");
			assertItem(lv, 2, false, "fat");
		} finally {
			moved.renameTo(picture);
		}
	}

	private static void assertItem(ListView lv, int pos, boolean selected, String name) {
		View item = lv.getChildAt(pos);
		// Selected items show the blue-line view; the others keep it INVISIBLE, not GONE.
		assertEquals(selected ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.adapterblueline).getVisibility());
		String file = selected ? "skin_history_blue_EN.zip/" + name + "_selected_EN.png"
				: "skin_history_listview_EN.zip/" + name + "_EN.png";
		// Pixel (0,0) of the expected skin file is compared with the colour AppRun.color reads
		// from the shown drawable.
		assertEquals(BitmapFactory.decodeFile(Constant.SKIN_DIR + "/" + file).getPixel(0, 0),
				AppRun.color(((ImageView) item.findViewById(R.id.list_img)).getDrawable()));
	}

	@Test
	public void noHistoryWithoutAUserId() {
		// With user id -1 stored, the arrow starts no activity.
		MainActivity act = AppRun.start(28, 175, 1, -1, AppRun.NUMBER, AppRun.NUMBER1);
		AppRun.row(AppRun.list(act), 0).findViewById(R.id.ib_right).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
