package com.lenovo.pay.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The cashier's display settings (rate, decimals, unit) in the preferences com_lenovo_pay_config. */
public final class Config {
    private final SharedPreferences preferences;

    public Config(Context context) {
        // This file is separate from the host app's own preferences.
        preferences = context.getSharedPreferences("com_lenovo_pay_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        // This throws ClassCastException if the key holds a value that is not a string.
        return preferences.getString(key, defaultValue);
    }
}
