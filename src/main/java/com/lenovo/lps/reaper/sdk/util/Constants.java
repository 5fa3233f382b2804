/*
 * Holds the default priority value, 1, for shared use.
 */
package com.lenovo.lps.reaper.sdk.util;

public final class Constants {
    public static final int DEFAULT_PRIORITY = 1;
}
