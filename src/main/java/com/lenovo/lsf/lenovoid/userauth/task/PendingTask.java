/*
 * A handle through which work that is still running can be stopped.
 */
package com.lenovo.lsf.lenovoid.userauth.task;

public interface PendingTask {
    void cancel();
}
