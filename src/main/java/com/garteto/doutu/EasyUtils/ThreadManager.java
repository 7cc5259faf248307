/*
 * Lazily creates one process-wide pool of three threads and gives every caller that same pool;
 * synchronized makes concurrent first calls share one instance.
 */
package com.garteto.doutu.EasyUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for background work (cache reads, requests).
 */
public class ThreadManager {

    private static ThreadPool mThreadPool;

    public static synchronized ThreadPool getThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = new ThreadPool(3);
        }
        return mThreadPool;
    }

    public static class ThreadPool {
        private final ThreadPoolExecutor executor;

        ThreadPool(int size) {
            // Core size equals max size and the queue is unbounded, so at most size tasks run at
            // once and the rest wait in order. allowCoreThreadTimeOut lets idle threads stop after
            // 60 s.
            executor = new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
