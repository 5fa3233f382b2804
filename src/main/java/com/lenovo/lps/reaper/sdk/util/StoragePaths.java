/*
 * Builds the device id file path on external storage.
 */
package com.lenovo.lps.reaper.sdk.util;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    public static String getDeviceIdFile() {
        return new File(Environment.getExternalStorageDirectory(), "ReaperAssignedDeviceId").getPath();
    }
}
