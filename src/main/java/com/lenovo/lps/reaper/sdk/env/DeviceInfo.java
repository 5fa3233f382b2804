/*
 * Reads a device profile: text from /proc and /sys files via CommonUtil.readFile, the CPU count
 * from the runtime, and screen data from the system display metrics. When readFile gives null, the
 * text values become empty strings instead of failing.
 */
package com.lenovo.lps.reaper.sdk.env;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.lenovo.lps.reaper.sdk.util.CommonUtil;

/** The device profile of the initial event, read from /proc, /sys and the display metrics. */
public final class DeviceInfo {

    private static String read(String path) {
        byte[] data = CommonUtil.readFile(path);
        // Uses the platform default charset. trim removes the trailing newline that these files
        // end with.
        return data == null ? "" : new String(data).trim();
    }

    /**
     * Returns the text after the first colon on the first line whose trimmed label equals name.
     * "MemTotal:   3891234 kB" gives "3891234 kB". colon > 0 skips lines that start with a colon.
     */
    private static String field(String path, String name) {
        for (String line : read(path).split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    public String getCpuModel() {
        return field("/proc/cpuinfo", "Hardware");
    }

    public int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public String getMaxCpuFrequency() {
        // Returns the file's raw text, with no unit conversion.
        return read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public String getMinCpuFrequency() {
        return read("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public String getTotalMemory() {
        return field("/proc/meminfo", "MemTotal");
    }

    public String getResolutionType() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public double getScreenSize() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Inches per axis are pixels divided by dots per inch. 1080 px at 400 dpi and 1920 px at
        // 400 dpi give 2.7 and 4.8, so the diagonal is sqrt(7.29 + 23.04), about 5.51.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public int getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
