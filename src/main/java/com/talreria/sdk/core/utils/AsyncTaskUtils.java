package com.talreria.sdk.core.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    /** Runs the task on the shared pool, so that tasks don't wait for each other. */
    @SafeVarargs
    public static <P> void executeInBackground(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
