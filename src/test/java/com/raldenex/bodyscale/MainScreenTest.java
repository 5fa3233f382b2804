/*
 * Checks the main screen's eleven rows against the stored profile and two readings. It covers band
 * bounds and labels, the change value and its colour, the bubble's place on the bar, and the guide
 * dialogs that tapping a row opens. Each case starts MainActivity through AppRun with a chosen
 * age, height, sex and pair of readings. Rows are fetched with AppRun.row, which scrolls them into
 * view, and read with AppRun.texts, which joins labels, bounds and change. Colours are compared as
 * ARGB ints, taken from drawables by AppRun.color.
 */
package com.raldenex.bodyscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldenex.bodyscale.view.BubblesView;
import com.syteza.uhealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The main screen and the guide dialogs, with the band, bubble and change rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * Band colours expected on change icons and labels.
	 */
	private static final int BLUE = 0xFF1E78E6, GREEN = 0xFF28B446, ORANGE = 0xFFF0A01E;

	@Test
	public void mainScreenShowsEveryRowInItsOwnLayout() {
		ListView lv = AppRun.list(AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1));
		// One expected text per row in AppRun.texts form; a row without label views lacks the
		// leading part.
		String[] expected = { "Slim Standard Overweight Obese | 56.7 73.5 85.8 | 0.5",
				"Slim Standard Overweight Obese | 18.5 24.0 28.0 | 0.2",
				"Slim Standard Extra pounds Obese | 13.0 21.0 25.0 | 0.5", "Low Standard High | 53.6 57.0 | Even",
				"Low Standard High | 49.4 59.4 | 1", "Low Standard High | 4.4 4.7 | 0.1",
				"Not attained Attained | 1510 | 10", "Not attained Attained | 1757 | 10",
				"Low Standard High | 8.6 16.7 | 0.5", "Low Standard High | 9.0 15.0 | 1", "实际年龄 28 | 1" };
		// down to the end and back, so rows are also bound into recycled views
		for (int i = 0; i < 22; i++) {
			// i from 0 to 21 visits positions 0 to 10 going down and then 10 back to 0; for
			// example, i = 11 gives 10 and i = 21 gives 0.
			int pos = i < 11 ? i : 21 - i;
			assertEquals("row " + pos, expected[pos], AppRun.texts(AppRun.row(lv, pos)));
		}
		// 70.5 kg is in the second (Standard) band: its colour goes to the change icon and the label
		View row0 = AppRun.row(lv, 0);
		// Row 0 holds exactly one bubble.
		assertEquals(1, ((LinearLayout) row0.findViewById(R.id.ll_paopao)).getChildCount());
		assertEquals(GREEN, AppRun.color(row0.findViewById(R.id.iv_poor).getBackground()));
		assertEquals(GREEN, ((TextView) row0.findViewById(R.id.tv_norm2)).getCurrentTextColor());
	}

	@Test
	public void tappingARowShowsItsGuide() {
		MainActivity act = AppRun.start(28, 175, 1, 5, AppRun.NUMBER, AppRun.NUMBER1);
		ListView lv = AppRun.list(act);
		AppRun.row(lv, 0).findViewById(R.id.ib_title).performClick();
		// Row 0's title button opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		// The row's content area also opens the guide; the reading 1600 against the 1510 standard
		// shows Attained.
		AppRun.row(lv, 6).findViewById(R.id.ll_content).performClick();
		assertStandard("1510 kcal standard", "Attained", 0xFF2E9646);
		// row 7's standard comes from row 0's weight: (int) (15.3 * 70.5 + 679)
		AppRun.row(lv, 7).findViewById(R.id.ib_title).performClick();
		// 15.3 * 70.5 + 679 = 1757.65, cut to 1757; the reading 1700 is below it, so it shows Not
		// attained.
		assertStandard("1757 kcal standard", "Not attained", 0xFFFF8A00);
		AppRun.row(lv, 2).findViewById(R.id.ib_title).performClick();
		// The fat guide is a picture dialog; its first image is compared by colour with the
		// prompt_fat2 drawable.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		android.widget.ImageView picture = (android.widget.ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(AppRun.color(act.getDrawable(R.drawable.prompt_fat2)), AppRun.color(picture.getDrawable()));
	}

	private static void assertStandard(String standard, String compliance, int color) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView is = (TextView) d.findViewById(R.id.tv_is_compliance);
		assertEquals(standard, ((TextView) d.findViewById(R.id.tv_standard)).getText().toString());
		assertEquals(compliance, is.getText().toString());
		assertEquals(color, is.getCurrentTextColor());
	}

	@Test
	public void bandsFollowSexAgeAndHeight() {
		// rows 0, 2, 3, 4, 5, 6, 7 and 8
		assertBands(35, 165, 1, "Slim Standard Overweight Obese | 50.4 65.3 76.2", "16.0 24.0 25.0", "53.3 55.6",
				"44.0 52.4", "4.4 4.7", "1530", "1696", "8.6 16.7");
		// Sex 0 switches the first row's labels from Slim Standard Overweight Obese to Skinny
		// Slender Rounded Plump.
		assertBands(25, 145, 0, "Skinny Slender Rounded Plump | 38.9 50.5 58.9", "16.0 25.0 30.0", "49.5 52.9",
				"29.1 34.7", "3.4 3.7", "1120", "1532", "18.5 26.7");
		// Only age and height differ from the call above; every checked row's bounds change except
		// rows 5 and 8, which stay 3.4 3.7 and 18.5 26.7.
		assertBands(40, 155, 0, "Skinny Slender Rounded Plump | 44.4 57.7 67.3", "19.0 28.0 30.0", "48.1 51.5",
				"32.9 37.5", "3.4 3.7", "1150", "1433", "18.5 26.7");
	}

	private static void assertBands(int age, int height, int sex, String... expected) {
		// Stores user id -1, and checks only the rows listed in positions.
		ListView lv = AppRun.list(AppRun.start(age, height, sex, -1, AppRun.NUMBER, AppRun.NUMBER1));
		int[] positions = { 0, 2, 3, 4, 5, 6, 7, 8 };
		for (int i = 0; i < positions.length; i++) {
			String texts = AppRun.texts(AppRun.row(lv, positions[i]));
			// Row 0 keeps its labels; for the others only the text between the first and last " |
			// " is kept, so "Low Standard High | 53.6 57.0 | Even" gives "53.6 57.0".
			String shown = texts.substring(i == 0 ? 0 : texts.indexOf(" | ") + 3, texts.lastIndexOf(" | "));
			assertEquals("row " + positions[i], expected[i], shown);
		}
	}

	@Test
	@Config(qualifiers = "w320dp-h640dp")
	public void bubbleIsCentredOnTheValueAndKeptOnTheBar() {
		// 145 of every 360 of the 320 pixels go to the other views: the bar spans 320 - 128 = 192 px, 48 per BMI band
		BubblesView bv = bubble("24.0");
		// 24.0 ends the second band, 2 * 48 = 96 px in, and the expected left margin is 96 minus
		// the bubble's length.
		assertEquals(96 - bv.getLength(), left(bv));
		assertEquals(ORANGE, AppRun.color(((View) bv.getParent().getParent().getParent()).findViewById(R.id.iv_poor).getBackground()));
		bv = bubble("15.0"); // the first band is scaled from 0: 15 * 48 / 18.5
		// 15 * 48 / 18.5 is about 38.9 px; the length is subtracted before rounding.
		assertEquals(Math.round(15 * 48 / 18.5 - bv.getLength()), left(bv));
		assertEquals(BLUE, AppRun.color(((View) bv.getParent().getParent().getParent()).findViewById(R.id.iv_poor).getBackground()));
		bv = bubble("40.0");
		// Beyond the last band the margin is held at 192 minus twice the length and 10 px, keeping
		// the bubble on the bar.
		assertEquals(192 - (2 * bv.getLength() + 10), left(bv));
		// A small value gives a margin of 0, the bar's start.
		assertEquals(0, left(bubble("5.0")));
	}

	private static BubblesView bubble(String bmi) {
		// Cloned so the shared NUMBER array keeps its values; index 1 is the value shown in row 1.
		String[] number = AppRun.NUMBER.clone();
		number[1] = bmi;
		View row = AppRun.row(AppRun.list(AppRun.start(28, 175, 1, -1, number, AppRun.NUMBER1)), 1);
		return (BubblesView) ((LinearLayout) row.findViewById(R.id.ll_paopao)).getChildAt(0);
	}

	private static int left(BubblesView bv) {
		// The margin sits on the bubble's parent, not on the bubble itself.
		return ((LinearLayout.LayoutParams) ((View) bv.getParent()).getLayoutParams()).leftMargin;
	}

	@Test
	public void changeShowsUpDownOrEven() {
		String[] before = AppRun.NUMBER1.clone();
		// Row 1 goes from 22.5 to 23.0, a rise of 0.5.
		before[1] = "22.5";
		ListView lv = AppRun.list(AppRun.start(28, 175, 1, -1, AppRun.NUMBER, before));
		// Row 1 rose by 0.5 while row 0 fell by 0.5 (71.0 to 70.5), and the two directions give
		// different icon colours.
		assertChange(AppRun.row(lv, 1), "0.5", 0xFFDC2828);
		assertChange(AppRun.row(lv, 0), "0.5", 0xFF28B446);
		// Row 3 reads 55.0 in both readings, so it shows Even.
		assertChange(AppRun.row(lv, 3), "Even", 0xFF969696);
		// no previous weight: every row is even
		before[0] = "0";
		lv = AppRun.list(AppRun.start(28, 175, 1, -1, AppRun.NUMBER, before));
		assertChange(AppRun.row(lv, 1), "Even", 0xFF969696);
	}

	private static void assertChange(View row, String text, int icon) {
		assertEquals(text, ((TextView) row.findViewById(R.id.tv_poor)).getText().toString());
		// Here the icon's colour comes from its image drawable, while the band checks read its
		// background.
		assertEquals(icon, AppRun.color(((android.widget.ImageView) row.findViewById(R.id.iv_poor)).getDrawable()));
	}
}
