/*
 * Creates the worker threads for APThreadPool's fixed pool. Every thread joins the thread group of
 * whichever thread constructed the factory.
 */
package com.talreria.sdk.core.utils.pool;

import com.talreria.sdk.StringFog;

import java.util.concurrent.ThreadFactory;

public class APThreadFactory implements ThreadFactory {

    public static final String THREAD_NAME_TIMER = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * Captured once at construction, not taken from the thread that later asks for a new thread.
     */
    private final ThreadGroup group = Thread.currentThread().getThreadGroup();
    private final String namePrefix = StringFog.a(new byte[]{}, new byte[]{});

    @Override
    public Thread newThread(Runnable r) {
        // Every thread of the pool gets the same name
        Thread thread = new Thread(group, r, namePrefix);
        return thread;
    }
}
