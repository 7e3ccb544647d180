/*
 * Holds one lazily created ThreadUtils and, inside it, one lazily created cached thread pool.
 * unExecutorService shuts the pool down, so queued tasks still run but new ones are rejected. It
 * then clears the field, so the next getExecutorService call builds a fresh pool.
 */
package com.dalberio.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static ThreadUtils instance;

    private ExecutorService executorService;

    /**
     * 单例模式实例化对象
     * @return instance
     */
    public static ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }


    /**
     * 创建缓存线程池
     * @return executorService
     */
    public ExecutorService getExecutorService() {
        if (null == executorService) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * 关闭缓存线程池
     */
    public void unExecutorService() {
        if (null != executorService) {
            executorService.shutdown();
            executorService = null;
        }
    }
}
