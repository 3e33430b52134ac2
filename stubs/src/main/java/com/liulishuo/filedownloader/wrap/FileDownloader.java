/*
 * Stand-in for FileDownloader (com.liulishuo.filedownloader, an AAR that Maven can't put on the class path),
 * as the talreria SDK imports it repackaged under ".wrap": only the members the SDK calls. Downloads for
 * real over HttpURLConnection on a background thread; listener calls arrive on the main looper.
 */
package com.liulishuo.filedownloader.wrap;

import android.content.Context;

public class FileDownloader {

    private static final FileDownloader IMPL = new FileDownloader();

    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
