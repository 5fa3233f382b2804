/*
 * Static helpers that read the device and its network: connectivity, the manifest's channel,
 * identifiers, the first usable IPv4 address and the manufacturer. They also check whether the
 * account app and its charge screen are installed. Two helpers start an install through
 * ApkDownloader and differ only in the number they pass. Identifier lookups that need a telephony
 * permission return an empty string instead of throwing when it is denied.
 */
package com.lenovo.pay.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lenovo.pay.update.ApkDownloader;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The device, its network and the account app (package com.lenovo.lsf). */
public final class DeviceInfo {
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when there is no active network. isConnected is true only
        // when the network can carry data now, not while it is still connecting.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's meta-data "channel", or null. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. getString also
            // gives null when the key is absent or its value is not a string.
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as a missing channel.
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei(Context context) {
        try {
            // getDeviceId throws SecurityException without the phone-state permission. A null it
            // returns is passed through unchanged.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getSimSerial(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The first IPv4 address that is not loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are visited in the order the platform lists them, so
            // "first" depends on that order. IPv6 and loopback addresses are skipped.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("no ip address: " + e);
        }
        return "";
    }

    public static boolean isAccountSdkInstalled(Context context) {
        try {
            // Flags 0 asks for no extra package detail. Only the presence of the package matters:
            // an absent package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo("com.lenovo.lsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLenovoPhone(Context context) {
        // Compares Build.MANUFACTURER ignoring case. The context argument is not used.
        return "lenovo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isZukPhone(Context context) {
        return "zuk".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the account app's charge screen is there. */
    public static boolean hasLenovoAccountApp(Context context) {
        // The intent is pinned to the account package, so only that app's activity can match.
        // resolveActivity returns null when nothing handles the action.
        Intent intent = new Intent("com.lenovo.lsf.account.VB_TYPE_CHOOSE").setPackage("com.lenovo.lsf");
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Both brands use the same account app. */
    public static boolean hasZukAccountApp(Context context) {
        return hasLenovoAccountApp(context);
    }

    public static void startPrimaryIdAppInstall(Context context) {
        // Differs from the secondary helper only in the number given to ApkDownloader. start is
        // called with null.
        new ApkDownloader(context, 0).start(null);
    }

    public static void startSecondaryIdAppInstall(Context context) {
        new ApkDownloader(context, 1).start(null);
    }
}
