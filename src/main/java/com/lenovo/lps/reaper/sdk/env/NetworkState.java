/*
 * Adds nothing to NetworkStatus and reaches the same static network checks.
 */
package com.lenovo.lps.reaper.sdk.env;

import com.lenovo.lps.reaper.sdk.net.NetworkStatus;

public final class NetworkState extends NetworkStatus {
}
