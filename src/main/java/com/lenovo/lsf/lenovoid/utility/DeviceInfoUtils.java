/*
 * Each getter reads one device property from Settings, Build, Locale or the context, or returns a
 * fixed string. getDeviceInfo joins nine of these as name-value pairs into one query string
 * through HttpClientUtil; getImsi is not part of it.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.api.HttpClientUtil;

import java.util.Locale;

/**
 * The device fields sent with each request.
 */
public final class DeviceInfoUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceIdType(Context context) {
        return "androidid";
    }

    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        // English in the United States gives "en-US"; a locale with no country gives "en-",
        // because getCountry returns an empty string.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getSource(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceCategory() {
        return "phone";
    }

    public static String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceFamily() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImsi(Context context) {
        // Only SIM slot 0 is read.
        return SimUtil.getImsi(context, 0);
    }

    public static String getDeviceInfo(Context context) {
        // The array alternates name then value, so keep the entries in pairs when adding a field.
        return HttpClientUtil.buildQueryString(new String[] {
            "deviceid", getDeviceId(context),
            "deviceidtype", getDeviceIdType(context),
            "devicecategory", getDeviceCategory(),
            "devicevendor", getDeviceVendor(),
            "devicefamily", getDeviceFamily(),
            "devicemodel", getDeviceModel(),
            "osversion", getOsVersion(),
            "lang", getLanguage(context),
            "source", getSource(context)
        });
    }
}
