package com.lenovo.lps.reaper.sdk.task;

/** A shared task that does nothing. */
public final class IdleTask implements Runnable {

    @Override
    public void run() {
    }
}
