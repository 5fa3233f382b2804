/*
 * Reads and writes strings in one private SharedPreferences file, "lenovoid_pref", so every
 * instance shares the same data.
 */
package com.lenovo.lsf.lenovoid.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // The application context keeps this object from holding an activity.
        prefs = context.getApplicationContext().getSharedPreferences("lenovoid_pref", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk synchronously and blocks the caller.
        prefs.edit().putString(key, value).commit();
    }
}
