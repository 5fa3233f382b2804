/*
 * Singleton that records session ids in private SharedPreferences. Each call reports the stored
 * first and last ids, and then records the current one.
 */
package com.lenovo.lps.reaper.sdk.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.session.SessionInfo;

public final class SessionManager {
    private static SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /** Gives the first and last stored session ids, then stores the current one as the last. */
    public synchronized SessionInfo getSessionInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("reaper_session", Context.MODE_PRIVATE);
        // 0 means no id has been stored yet.
        long first = prefs.getLong("first", 0);
        long last = prefs.getLong("last", 0);
        long current = Config.getInstance().getSessionId();
        // On a first-ever call with session 500, the result is (0, 0) and both stored ids become
        // 500. On a later launch with session 900, the result is (500, 500) and last becomes 900.
        SharedPreferences.Editor editor = prefs.edit().putLong("last", current);
        if (first == 0) {
            editor.putLong("first", current);
        }
        // commit writes synchronously, so the ids are stored before the result is returned.
        editor.commit();
        return new SessionInfo(first, last);
    }
}
