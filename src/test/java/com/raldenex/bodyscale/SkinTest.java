/*
 * Tests skin handling: the first start unpacks the skin packs under Constant.SKIN_DIR, and
 * SkinUtil.setSwitch applies a pack and stores a flag under library. A later start reads that flag
 * back and takes the row icons from the saved pack. The after hook clears the switch so later
 * tests start without a skin.
 */
package com.raldenex.bodyscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.raldenex.bodyscale.util.skin.Constant;
import com.raldenex.bodyscale.util.skin.SkinUtil;
import com.syteza.uhealth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Skins: the first start unpacks the packs; a switched skin is applied and kept across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinTest {

	@After
	public void noSkin() {
		SkinUtil.setSwitch(null);
	}

	/**
	 * Deletes children first, since File.delete removes only empty folders; a plain file has no
	 * children and is deleted at once.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Test
	public void firstStartUnpacksAndASwitchedSkinIsKept() throws Exception {
		// Removing the skin folder makes this start a first start that has to unpack the packs.
		delete(new File("data/data/com.syteza.uhealth/skin"));
		MainActivity act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		assertTrue(new File(Constant.SKIN_DIR, "skin_history_blue_EN.zip/editor_EN.png").isFile());
		assertTrue(new File(Constant.SKIN_DIR, "skin_history_listview.zip/body_age.png").isFile());
		// %s is filled with normal or highlight, the two state pictures of the row icon.
		String icon = Constant.SKIN_DIR + "/Red.zip/listicon/datadetailtbcelllisticon_%s_3@2x.png";
		assertTrue(new File(String.format(icon, "highlight")).isFile());

		SkinUtil.setSwitch("Red.zip", act);
		// Switching to Red.zip stores 1 under library.
		assertEquals(1, MainSharedPreferences.getInteger(act, "library", -1));
		assertEquals(0xFFC8E1FF, AppRun.color(act.getWindow().getDecorView().getBackground()));

		// the next start reads the saved skin, and the row icons come from its pack
		SkinUtil.setSwitch(null);
		act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		Drawable d = AppRun.row(AppRun.list(act), 3).findViewById(R.id.ib_title).getBackground();
		assertTrue(d instanceof StateListDrawable);
		// The state list shows the normal picture by default and the highlight picture when
		// pressed, each compared by its (0,0) pixel.
		assertEquals(BitmapFactory.decodeFile(String.format(icon, "normal")).getPixel(0, 0), AppRun.color(d.getCurrent()));
		d.setState(new int[] { android.R.attr.state_pressed });
		assertEquals(BitmapFactory.decodeFile(String.format(icon, "highlight")).getPixel(0, 0), AppRun.color(d.getCurrent()));

		SkinUtil.setSwitch("Other.zip", act);
		// Any other pack name stores 0 and falls back to the skin_white drawable.
		assertEquals(0, MainSharedPreferences.getInteger(act, "library", -1));
		assertEquals(R.drawable.skin_white, SkinUtil.colorImgId);
	}
}
