/*
 * Handles a broadcast by taking the scheme-specific part of the intent's data URI as a name,
 * dropping a repeat of the same name within two seconds, and passing the name to DownloadService
 * or to a background task. The task finds the stored AdRecord for that name, tells the matching
 * APIBaseAD about the install, deletes the file named in the record, removes the record and
 * cancels a notification. The dedup state is static and shared by all receiver instances, while
 * the task reads notificationManager, which onReceive sets before starting the task.
 */
package com.talreria.sdk.ad.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.service.DownloadService;
import com.talreria.sdk.ad.storage.AdDatabaseHelper;
import com.talreria.sdk.ad.storage.AdRecord;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AsyncTaskUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.io.File;
import java.util.List;

public class APKInstallReceiver extends BroadcastReceiver {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    private static String lastPackageName;
    /**
     * Starts at zero with no name, so the first broadcast is never dropped.
     */
    private static long lastInstallTime = 0;
    private static final int DEDUP_WINDOW_MILLIS = 2000;

    /**
     * Set in each onReceive call and read later by the inner task.
     */
    private NotificationManager notificationManager;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Throws NullPointerException if the intent has no data URI.
        String adId = intent.getData().getSchemeSpecificPart();
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + adId);
        this.context = context;
        APCore.setContext(context);
        notificationManager = (NotificationManager) context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
        // The strict lastInstallTime < now check means a repeat with an equal or earlier timestamp
        // is not dropped. For example, with last = 1000 and now = 2900 the gap is 1900, which is
        // within 2000, so the broadcast is dropped, while now = 3100 is handled.
        long now = System.currentTimeMillis();
        // ignore a repeated broadcast for the same package within the dedup window
        if (lastPackageName != null && lastPackageName.equals(adId)
                && lastInstallTime < now && (now - lastInstallTime) <= DEDUP_WINDOW_MILLIS) {
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        // Updated only for broadcasts that pass the check, so the window is measured from the last
        // handled broadcast.
        lastInstallTime = now;
        lastPackageName = adId;
        // on API 26+ the install is handled in the background task instead of the service
        if (Build.VERSION.SDK_INT >= 26) {
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            AsyncTaskUtils.executeInBackground(new HandleApkInstalledTask(), new String[]{adId});
        } else {
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            try {
                // Any exception from the service path falls back to the same background task used
                // on API 26 and above.
                DownloadService.sendInstallCheck(context, adId);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                AsyncTaskUtils.executeInBackground(new HandleApkInstalledTask(), new String[]{adId});
            }
        }
    }

    /**
     * Non-static so that it can reach the receiver's notificationManager.
     */
    class HandleApkInstalledTask extends AsyncTask<String,Void,Void>{
        private HandleApkInstalledTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // Does nothing while the database helper has no instance.
            if(AdDatabaseHelper.getInstance() == null)
                return null;
            List<AdRecord> list= AdDatabaseHelper.getInstance().queryByAdId(params[0]);
            if(list.size() == 0){
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}));
            }else {
                // Only the first matching record is acted on.
                AdRecord adRecord = list.get(0);
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + adRecord);
                // The ad is looked up by the record's title and notified only if it is found, but
                // the cleanup below runs either way.
                APIBaseAD adObj = APIBaseAD.findAd(adRecord.title);
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + adObj + StringFog.a(new byte[]{}, new byte[]{}) + adRecord.title);
                if(adObj != null) {
                    adObj.onAppInstalled(adRecord.deeplink, adRecord.title, adRecord.appKey,adRecord.imageUrl);
                }
                File file = new File(adRecord.adUnitId);
                // file.delete() is called while the log message is built, so removing this log
                // line would also stop the deletion.
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + file.getAbsolutePath() + StringFog.a(new byte[]{}, new byte[]{}) + file.delete());
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}));
                // After this, a later broadcast for the same name finds no record and only logs.
                AdDatabaseHelper.getInstance().delete(adRecord);
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + AdDatabaseHelper.getInstance().queryAll());

                // The record's packageName is parsed as the notification id, and a non-numeric
                // value throws NumberFormatException after the record is already deleted.
                notificationManager.cancel(Integer.parseInt(adRecord.packageName));
            }
            return null;
        }
    }
}
