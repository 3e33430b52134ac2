/*
 * Runs work on a lazily created, process-wide pool of four threads built by APThreadFactory.
 * getInstance creates the single instance, and its constructor creates the static executor that
 * every method uses. exec and submit hand runnables straight to that executor. The task/callback
 * form of exec computes a value on a pool thread and then posts the result to the main thread
 * through HandlerUtils.
 */
package com.talreria.sdk.core.utils.pool;

import com.talreria.sdk.core.utils.callback.HandlerUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Class to manage thread pool
 */
public class APThreadPool {

    private static final int DEFAULT_POOL_SIZE = 4;

    private static ExecutorService executorService;

    private static APThreadPool sInstance;

    /**
     * The null check keeps an existing executor from being replaced if another instance is ever
     * constructed.
     */
    private APThreadPool() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE, new APThreadFactory());
        }
    }

    public static APThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (APThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new APThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void exec(Runnable r) {
        if (executorService != null) {
            executorService.execute(r);
        }
    }

    public void submit(Runnable r) {
        if (executorService != null) {
            // The returned Future is dropped, so an exception thrown by the runnable is held
            // inside it and never reaches the thread.
            executorService.submit(r);
        }
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public <T> void exec(final Task<T> task, final Callback<T> callback) {
        if (executorService != null && task != null) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    // If compute throws, result stays null, so the callback still runs and
                    // receives null.
                    T result = null;
                    try {
                        result = task.compute();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // Without a callback the computed result is discarded and nothing is posted to
                    // the main thread.
                    if (callback == null) {
                        return;
                    }
                    final T finalResult = result;
                    HandlerUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResult(finalResult);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });

                }
            });
        }
    }

    public interface Callback<T> {
        void onResult(T result);
    }

    public interface Task<T> {
        T compute();
    }
}
