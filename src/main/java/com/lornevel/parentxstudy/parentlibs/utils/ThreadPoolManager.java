/*
 * Runs submitted tasks on one process-wide ThreadPoolExecutor held in a static field and reached
 * through a lazily created singleton.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors the core size is 9 and the maximum 17. Because the queue is unbounded, the
     * executor never grows past the core size, and extra tasks wait in the queue.
     */
    private static final int CORE_POOL_SIZE = cpuCount + 1;
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"ThreadPool#" + mCount.getAndIncrement());
        }
    };
    // 线程池
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            maxPoolSize,
            10L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            threadFactory
    );

    // 将ThreadPoolManager设计为单例
    public static ThreadPoolManager getInstance(){
        // The check is unsynchronized, so concurrent first calls may create two instances, but
        // both share the static executor.
        if(instance == null){
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable){
        Log.e("ThreadPool", "CPU_COUNT:" + cpuCount);
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

}
