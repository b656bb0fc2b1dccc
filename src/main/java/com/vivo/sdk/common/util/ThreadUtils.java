package com.vivo.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pools for the channel SDK's background work.
 */
public class ThreadUtils {

    /**
     * A pool of the given number of threads; the tasks beyond them wait in an unbounded queue.
     */
    public static ExecutorService getFixedPool(int size) {
        // Core and max are equal and the queue is unbounded, so no more than size threads are ever
        // made and tasks queue instead of being rejected. size must be at least 1, or
        // ThreadPoolExecutor throws IllegalArgumentException.
        return new ThreadPoolExecutor4Util(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static class ThreadPoolExecutor4Util extends ThreadPoolExecutor {

        ThreadPoolExecutor4Util(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                LinkedBlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }
    }
}
