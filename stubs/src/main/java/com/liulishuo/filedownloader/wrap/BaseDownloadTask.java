/* Stand-in for FileDownloader's download task (see FileDownloader.java). */
package com.liulishuo.filedownloader.wrap;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private boolean pathAsDirectory;
    private FileDownloadListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** The file to write, or (pathAsDirectory) the folder to write the URL's file name into. */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getTargetFilePath() {
        if (path == null || !pathAsDirectory) {
            return path;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return new File(path, name == null || name.isEmpty() ? Integer.toHexString(url.hashCode()) : name).getAbsolutePath();
    }

    /**
     * Each call starts a new thread, even when the same URL is already downloading; the real
     * library reports that case through warn, which this stub never calls.
     */
    public int start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "FileDownloader");
        thread.start();
        return url.hashCode();
    }

    /**
     * Always writes from byte zero and never calls paused, whereas the real library can pause and
     * resume a partial download.
     */
    private void download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
            final int total = connection.getContentLength();
            notify(0, 0, total);
            File target = new File(getTargetFilePath());
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            int soFar = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    notify(1, soFar, total);
                }
            }
            notify(2, soFar, total);
        } catch (final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.error(BaseDownloadTask.this, e);
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** what: 0 pending, 1 progress, 2 completed. */
    private void notify(final int what, final int soFar, final int total) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (what == 0) {
                    listener.pending(BaseDownloadTask.this, soFar, total);
                } else if (what == 1) {
                    listener.progress(BaseDownloadTask.this, soFar, total);
                } else {
                    listener.completed(BaseDownloadTask.this);
                }
            }
        });
    }
}
