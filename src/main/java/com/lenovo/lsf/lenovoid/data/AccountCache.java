/*
 * Keeps per-account values in the private SharedPreferences file lenovoid_account, writing each
 * change with commit.
 */
package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-account values (tickets and their ttl/time) in SharedPreferences under "account|key",
 * plus the current account.
 */
public final class AccountCache {

    private static SharedPreferences prefs(Context context) {
        // The application context is used so that any caller's context reaches the same file.
        return context.getApplicationContext().getSharedPreferences("lenovoid_account", Context.MODE_PRIVATE);
    }

    public static void saveAccount(Context context, String account, String rid, String st, String ttl, String time) {
        // Also sets the current account; for account u1 and rid r the keys are u1|r, u1|rttl and
        // u1|rtime, with no separator before ttl or time.
        prefs(context).edit().putString("current_account", account).putString(account + "|" + rid, st)
                .putString(account + "|" + rid + "ttl", ttl).putString(account + "|" + rid + "time", time).commit();
    }

    public static void putValue(Context context, String key, String value, String account) {
        // The key gets the account prefix, matching the keys that get reads.
        prefs(context).edit().putString(account + "|" + key, value).commit();
    }

    public static String get(Context context, String key, String account) {
        // Null when nothing is stored under account|key.
        return prefs(context).getString(account + "|" + key, null);
    }

    public static String getAccount(Context context) {
        // Null until saveAccount has stored an account.
        return prefs(context).getString("current_account", null);
    }
}
