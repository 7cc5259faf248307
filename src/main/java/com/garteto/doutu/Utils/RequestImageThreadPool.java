/*
 * Runs image-request tasks on one shared ThreadPoolExecutor whose size comes from the CPU count.
 * post and finish are both static synchronized methods, so creating, using and dropping the single
 * instance never interleave across threads.
 */
package com.garteto.doutu.Utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide pool, built on the first post. finish shuts the executor down and drops the
 * instance, so a later post builds a new one.
 */
public class RequestImageThreadPool {
    private static RequestImageThreadPool mInstance;

    private static final int KEEP_ALIVE = 10;

    private static int MAX_POOL_SIZE = 0;

    private ThreadPoolExecutor mThreadPoolExecutor;

    //线程池中的工作队列
    private BlockingQueue<Runnable> blockQueue = new LinkedBlockingQueue<Runnable>();

    private RequestImageThreadPool() {
        int CORE_NUM = Runtime.getRuntime().availableProcessors();
        // On 4 processors this gives 4 core threads and a maximum of 8.
        MAX_POOL_SIZE = CORE_NUM * 2;

        // The LinkedBlockingQueue has no capacity bound, so once CORE_NUM threads are busy, extra
        // tasks wait in the queue instead of starting threads toward MAX_POOL_SIZE.
        mThreadPoolExecutor = new ThreadPoolExecutor(
                CORE_NUM,
                MAX_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                blockQueue
        );
    }

    public synchronized static void post(Runnable runnable) {
        if (mInstance == null) {
            mInstance = new RequestImageThreadPool();
        }
        mInstance.mThreadPoolExecutor.execute(runnable);
    }


    public synchronized static void finish() {
        if (mInstance != null){
            // shutdown rejects new tasks on this executor but still runs tasks already queued, and
            // it does not wait for them to end.
            mInstance.mThreadPoolExecutor.shutdown();
            mInstance = null;
        }

    }

}
