/*
 * Another enum with the same two levels, LV0 and LV1.
 */
package com.lenovo.lps.reaper.sdk.util;

public enum PriorityLevel {
    LV0, LV1
}
