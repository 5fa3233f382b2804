package com.lenovo.lsf.lenovoid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the system account app (package com.lenovo.lsf) is installed.
 */
public final class SystemAccountUtils {

    /**
     * Created on first use. After release, the next getInstance makes a new one.
     */
    private static SystemAccountUtils instance;

    public static synchronized SystemAccountUtils getInstance() {
        if (instance == null) {
            instance = new SystemAccountUtils();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /** Nothing to keep: availability is looked up on each call. */
    public void init(Context context) {
    }

    public static boolean isSystemAccountAvailable(Context context) {
        try {
            // NameNotFoundException is the only sign of absence. Any other exception goes to the
            // caller.
            context.getPackageManager().getPackageInfo("com.lenovo.lsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
