package com.lenovo.lsf.lenovoid;

/**
 * Two login states, ONLINE and OFFLINE, as returned by getStatus.
 */
public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
