/*
 * Runs two kinds of one-shot work as a started service: startSimpleDownload hands a URL to the
 * system DownloadManager, and sendInstallCheck looks up a stored ad record for a package and tells
 * the matching ad that its app was installed. Which path runs depends only on the extras in the
 * start intent, and every path ends with stopSelf for its own start id.
 */
package com.talreria.sdk.ad.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.storage.AdDatabaseHelper;
import com.talreria.sdk.ad.storage.AdRecord;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.List;

/**
 * 下载服务：把落地页中的下载交给系统下载管理器，并在应用安装后通知对应的广告
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String EXTRA_PAGE_URL = "page_url";
    private static final String EXTRA_DOWNLOAD_URL = "download_url";
    private static final String EXTRA_PACKAGE = "package";

    /**
     * pageUrl may be null; it is then left out of the request headers.
     */
    public static void startSimpleDownload(Context context, String pageUrl, String downloadUrl) {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra(EXTRA_PAGE_URL, pageUrl).putExtra(EXTRA_DOWNLOAD_URL, downloadUrl));
    }

    public static void sendInstallCheck(Context context, String packageName) {
        context.startService(new Intent(context, DownloadService.class).putExtra(EXTRA_PACKAGE, packageName));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with a download URL takes this path even if it also carries a package name.
        if (intent != null && intent.hasExtra(EXTRA_DOWNLOAD_URL)) {
            download(intent.getStringExtra(EXTRA_DOWNLOAD_URL), intent.getStringExtra(EXTRA_PAGE_URL));
            // stopSelf with the start id only stops the service if no later start request is
            // pending.
            stopSelf(startId);
        } else if (intent != null && intent.hasExtra(EXTRA_PACKAGE)) {
            final String packageName = intent.getStringExtra(EXTRA_PACKAGE);
            final int id = startId;
            // The database lookup runs off the main thread, and stopSelf is called from the worker
            // once the check ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkInstalled(packageName);
                    stopSelf(id);
                }
            }).start();
        } else {
            stopSelf(startId);
        }
        // The service is not restarted after being killed, so work lost with the process is not
        // retried.
        return START_NOT_STICKY;
    }

    private void download(String url, String pageUrl) {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (pageUrl != null) {
            // Sends the landing page as the referer of the download request.
            request.addRequestHeader("Referer", pageUrl);
        }
        LogUtils.i(TAG, "download " + url + " id " + manager.enqueue(request));
    }

    private void checkInstalled(String packageName) {
        AdDatabaseHelper helper = AdDatabaseHelper.getInstance();
        if (helper == null) {
            return;
        }
        // The package name is used as the ad id for the lookup, and only the first matching record
        // is handled.
        List<AdRecord> records = helper.queryByAdId(packageName);
        if (!records.isEmpty()) {
            AdRecord record = records.get(0);
            APIBaseAD ad = APIBaseAD.findAd(record.title);
            if (ad != null) {
                ad.onAppInstalled(record.deeplink, record.title, record.appKey, record.imageUrl);
            }
            // The record is deleted even when no live ad matched its title, so each stored record
            // triggers at most one install notice.
            helper.delete(record);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
