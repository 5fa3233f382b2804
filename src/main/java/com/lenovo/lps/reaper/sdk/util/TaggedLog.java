/*
 * Adds nothing to Logger; it only exposes Logger's static methods.
 */
package com.lenovo.lps.reaper.sdk.util;

public final class TaggedLog extends Logger {
}
