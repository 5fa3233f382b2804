/*
 * Supplies the fixed file name of the events database.
 */
package com.lenovo.lps.reaper.sdk.util;

public final class DbConstants {
    public static String getDatabaseName() {
        return "reaper_events.db";
    }
}
