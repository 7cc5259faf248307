/*
 * Runs tasks on a shared pool of two threads that is created on first use. Both methods are
 * synchronized on the class, so a shutdown and a new execute cannot interleave.
 */
package com.garteto.doutu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background pool; after shutdown the next execute starts a new one. */
public class ThreadUtils {

    private static ExecutorService executor;

    public static synchronized void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            // At most two tasks run at a time, and further tasks wait in the queue.
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(runnable);
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            // Clearing the field makes the next execute build a new pool; tasks already queued
            // still run.
            executor = null;
        }
    }
}
