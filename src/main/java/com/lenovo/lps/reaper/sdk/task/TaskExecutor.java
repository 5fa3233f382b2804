/*
 * Runs tasks on numbered single-thread queues, each created on first use and kept for later calls.
 */
package com.lenovo.lps.reaper.sdk.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Numbered task queues, each run in order by its own worker: 1 saving, 2 sending and sync,
 * 3 hand-over to the reporting service.
 */
public final class TaskExecutor {
    private static TaskExecutor instance = new TaskExecutor();
    /**
     * Keyed by queue number and guarded by the lock on execute.
     */
    private final Map<Integer, ExecutorService> queues = new HashMap<Integer, ExecutorService>();

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * Synchronized so two callers with the same new number cannot create two executors; tasks on
     * one queue run one at a time in submission order.
     */
    public synchronized void execute(final int queue, Runnable task) {
        ExecutorService executor = queues.get(queue);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "reaper-queue-" + queue);
                    // Daemon threads do not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            queues.put(queue, executor);
        }
        executor.execute(task);
    }
}
