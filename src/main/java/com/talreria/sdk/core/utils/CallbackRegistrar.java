package com.talreria.sdk.core.utils;

import com.talreria.sdk.core.model.Record;

/**
 * Waits for a platform SDK that is not on the class path yet. This build loads no SDK code at run time,
 * so the answer is at once: complete when the record's class is there, else the reason.
 */
public class CallbackRegistrar {

    public static void registerCallbacks(Record record, ResultCallback callback) {
        if (record != null && CoreUtils.isClassExist(record.getName())) {
            callback.onComplete();
        } else {
            callback.onResult("platform SDK not available: " + (record == null ? null : record.getName()));
        }
    }

    public interface ResultCallback {
        void onComplete();

        void onResult(String errorMsg);
    }
}
