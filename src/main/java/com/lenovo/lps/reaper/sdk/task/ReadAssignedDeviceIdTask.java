/*
 * Reads a pre-assigned device id from a system settings key and from a file on external storage,
 * hands both to Config, then marks the read as done. The run only does this work while Config
 * reports that a read is needed.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.provider.Settings;

import com.lenovo.lps.reaper.sdk.config.Config;
import com.lenovo.lps.reaper.sdk.util.CommonUtil;
import com.lenovo.lps.reaper.sdk.util.StoragePaths;
import com.lenovo.lps.reaper.sdk.util.TaggedLog;

import java.io.UnsupportedEncodingException;

/**
 * Task for reading assigned device id from system settings and sd card.
 * 
 */
public final class ReadAssignedDeviceIdTask implements Runnable {

    @Override
    public void run() {
        if(Config.getInstance().needReadAssignedDeviceId()) {
            readAndStoreDeviceId();
        }
    }

    private boolean readAndStoreDeviceId() {
        boolean isFromSrc;
        String systemDeviceId = readSystemDeviceId();
        String sdcardDeviceId = readSdCardDeviceId();
        // The read is marked done even when both sources are empty, so the lookup is not repeated.
        // Ids are stored only if at least one was found, and either argument may be null. run
        // ignores the returned flag.
        if (systemDeviceId == null && sdcardDeviceId == null) {
            isFromSrc = false;
            Config.getInstance().markAssignedDeviceIdRead();
        } else {
            isFromSrc = true;
            Config.getInstance().setAssignedDeviceIds(systemDeviceId, sdcardDeviceId);
            Config.getInstance().markAssignedDeviceIdRead();
        }
        return isFromSrc;
    }

    private String readSystemDeviceId() {
        String id = null;
        id = Settings.System.getString(Config.getInstance().getContext()
                .getContentResolver(), "ReaperAssignedDeviceId");
        TaggedLog.debug("ReadAssignedDeviceIdTask",
                "read device id from system settings: " + id);
        return id;
    }

    private String readSdCardDeviceId() {
        String id = null;
        // Without the external storage permission, this returns null without touching the file.
        if (Config.getInstance().hasExternalStoragePermission() == false) {
            TaggedLog.debug("ReadAssignedDeviceIdTask",
                    "have no external storage permission.");
            return id;
        }

        byte[] idBuf = CommonUtil.readFile(StoragePaths
                .getDeviceIdFile());

        if(idBuf != null) {
            try {
                // The bytes are decoded as UTF-8 exactly as stored, with no trimming, so any
                // trailing whitespace in the file becomes part of the id.
                id = new String(idBuf, "UTF-8");
                TaggedLog.debug("ReadAssignedDeviceIdTask",
                        "read device id from sd card: " + id);
            } catch (UnsupportedEncodingException e) {
                //do nothing
            }
        }

        return id;
    }

}
