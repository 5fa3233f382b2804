/*
 * Static helpers that test whether the code runs inside the account app's package, test strings
 * for blankness, fetch an image over HTTP and store it as a PNG in the app's files directory, and
 * check whether the account app's activities can be resolved. Both package checks use the same
 * fixed package name.
 */
package com.lenovo.lsf.lenovoid.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.lsf.lenovoid.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class NetworkUtil {

    /** True when this code runs inside the account app itself. */
    public static boolean isSystemAccountMode(Context context) {
        // An exact match on the package name; any other host app gives false.
        return "com.lenovo.lsf".equals(context.getPackageName());
    }

    public static boolean isBlank(String s) {
        // null and "  " both count as blank; " a" does not.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Any failure while connecting or reading gives null; BitmapFactory also returns null when the
     * data can't be decoded.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The finally block closes the stream and disconnects even when decoding throws.
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveBitmap(Bitmap bitmap, String account, Context context) {
        if (bitmap == null) {
            return;
        }
        // If the directory can't be made, the FileOutputStream below throws and the error is only
        // logged.
        File dir = new File(context.getApplicationContext().getFilesDir(), ".lenovo");
        dir.mkdirs();
        try {
            // One file per account name, overwritten on each save.
            FileOutputStream out = new FileOutputStream(new File(dir, account + ".png"));
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.error("NetworkUtil", "saveBitmap", e);
        }
    }

    public static boolean canOpenSafemailOrBindPhone(Context context) {
        return canOpen(context, "com.lenovo.lsf.lenovoid.ui.SetSafemailOrBindPhoneNumActivity");
    }

    public static boolean canOpenActivation(Context context) {
        return canOpen(context, "com.lenovo.lsf.lenovoid.ui.ActivationbyMailActivity");
    }

    public static boolean canOpenMyselfInformation(Context context) {
        return canOpen(context, "com.lenovo.lsf.lenovoid.ui.MyselfInformationActivity");
    }

    private static boolean canOpen(Context context, String activity) {
        Intent intent = new Intent().setClassName("com.lenovo.lsf", activity);
        // A null result means the account app isn't installed or has no such activity.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
