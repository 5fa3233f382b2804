/*
 * Lists two priority levels, LV0 and LV1.
 */
package com.lenovo.lps.reaper.sdk.util;

public enum Priority {
    LV0, LV1
}
