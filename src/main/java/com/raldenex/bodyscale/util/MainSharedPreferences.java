/*
 * Static getters and setters over one private preferences file. Each setter commits synchronously.
 */
package com.raldenex.bodyscale.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's values in the preferences file "main_init_value".
 */
public class MainSharedPreferences {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("main_init_value", Context.MODE_PRIVATE);
	}

	/**
	 * commit writes to disk on the calling thread before returning, so a call from the UI thread
	 * blocks until the write finishes.
	 */
	public static void addString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String def) {
		return get(context).getString(key, def);
	}

	public static void addInteger(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static int getInteger(Context context, String key, int def) {
		// getInt throws ClassCastException if the key was stored as another type.
		return get(context).getInt(key, def);
	}
}
