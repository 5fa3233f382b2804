package com.lenovo.lps.reaper.sdk.util;

/**
 * Lists the two detection kinds, Domain and Http.
 */
public enum DetectType {
    Domain, Http
}
