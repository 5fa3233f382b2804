package com.raldenex.bodyscale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldenex.bodyscale.util.MainSharedPreferences;
import com.syteza.uhealth.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the README's start does, and reads rows off the screen. */
class AppRun {
	/**
	 * Eleven values, one per main-screen row. number is the current reading and number1 the one
	 * before. For example, row 0's change is 71.0 − 70.5 = 0.5, and row 3's is Even since both are
	 * 55.0.
	 */
	static final String[] NUMBER = { "70.5", "23.0", "18.0", "55.0", "50.0", "3.0", "1600", "1700", "12.0", "8", "26" };
	static final String[] NUMBER1 = { "71.0", "23.2", "18.5", "55.0", "49.0", "3.1", "1590", "1690", "12.5", "9", "27" };

	/** Stores the profile as the profile part does, then launches with the reading as extras. */
	static MainActivity start(int age, int height, int sex, int userId, String[] number, String[] number1) {
		// Stored before launch, so the activity reads this profile when it is created.
		MainSharedPreferences.addInteger(RuntimeEnvironment.getApplication(), "age", age);
		MainSharedPreferences.addInteger(RuntimeEnvironment.getApplication(), "height", height);
		MainSharedPreferences.addInteger(RuntimeEnvironment.getApplication(), "sex", sex);
		MainSharedPreferences.addInteger(RuntimeEnvironment.getApplication(), "userId", userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("number", number).putExtra("number1", number1);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static ListView list(android.app.Activity act) {
		// Assumes the list is the first child of the content view.
		return (ListView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Scrolls the list in small steps, as a finger does, until row pos shows, and returns its view. */
	static View row(ListView lv, int pos) {
		// 20 px steps, at most 200 each way. If pos never comes into view, getChildAt gets an
		// index out of range and returns null.
		for (int i = 0; i < 200 && pos > lv.getLastVisiblePosition(); i++) {
			lv.scrollListBy(20);
		}
		for (int i = 0; i < 200 && pos < lv.getFirstVisiblePosition(); i++) {
			lv.scrollListBy(-20);
		}
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** "labels | bounds | change", the labels left out when the layout has none. */
	static String texts(View v) {
		// join skips ids the layout lacks, so rows without labels give only "bounds | change".
		String labels = join(v, R.id.tv_norm1, R.id.tv_norm2, R.id.tv_norm3, R.id.tv_norm4);
		return (labels.isEmpty() ? "" : labels + " | ") + join(v, R.id.tv_number1, R.id.tv_number2, R.id.tv_number3)
				+ " | " + ((TextView) v.findViewById(R.id.tv_poor)).getText();
	}

	private static String join(View v, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			TextView t = (TextView) v.findViewById(id);
			if (t != null) {
				b.append(b.length() > 0 ? " " : "").append(t.getText());
			}
		}
		return b.toString();
	}

	/** The colour of a solid drawable: a ColorDrawable's, or a bitmap's first pixel. */
	static int color(Drawable d) {
		if (d instanceof ColorDrawable) {
			return ((ColorDrawable) d).getColor();
		}
		// Any drawable that is not a ColorDrawable must be a BitmapDrawable, or this cast throws.
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}
}
