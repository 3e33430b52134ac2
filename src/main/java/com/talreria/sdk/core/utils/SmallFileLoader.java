/*
 * Fetches a URL through HttpRequester, writes the bytes to the cache folder, and reports the
 * outcome through SmallFileLoadListener; the request's lifecycle hooks stay empty.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.download.HttpCallback;
import com.talreria.sdk.core.utils.download.HttpRequester;

import java.io.File;

/** Downloads a small file into the cache folder, named by its tag. */
public class SmallFileLoader {

    public static void downloadToFile(final String tag, String url, final SmallFileLoadListener listener) {
        HttpRequester.get(url, new HttpCallback() {
            @Override
            public void success(byte[] data) {
                // Because the file name is the tag, a later download with the same tag targets the
                // same file.
                File file = new File(APCore.getContext().getCacheDir(), tag);
                if (AssetCopier.saveBytes(file.getAbsolutePath(), data)) {
                    listener.success(file);
                } else {
                    listener.failed("file not saved: " + file);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                // Code and message are joined with a space, so code 404 with message "x" gives
                // "404 x".
                listener.failed(errorCode + " " + errorMsg);
            }

            @Override
            public void before() {
            }

            @Override
            public void after() {
            }

            @Override
            public void cancel() {
            }
        });
    }
}
