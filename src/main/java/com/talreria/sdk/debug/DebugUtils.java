/*
 * Provides the two parts of debug mode: a broadcast receiver and a persistent notification.
 * registerCoreDebugReceiver builds a filter whose action is the app's own package name and hands a
 * new DebugReceiver to ReceiverRegistry. showDebugNotification creates a silent channel on Android
 * O and later, then posts an ongoing notification that opens APCoreDebugActivity when tapped.
 */
package com.talreria.sdk.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AppPackageUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.receiver.ReceiverRegistry;
import com.talreria.sdk.debug.activity.APCoreDebugActivity;
import com.talreria.sdk.debug.receiver.DebugReceiver;

public class DebugUtils {

    private static final String NOTIFICATION_CHANNEL_ID = StringFog.a(new byte[]{}, new byte[]{});
    private static final String NOTIFICATION_CHANNEL_NAME = StringFog.a(new byte[]{}, new byte[]{});
    private static final int DEBUG_NOTIFICATION_ID = 72938;

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    public static void registerCoreDebugReceiver() {
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
        IntentFilter f = new IntentFilter();
        f.addAction(APCore.getContext().getPackageName());

        // Once schemes are added, a matching intent must carry data with one of these three
        // schemes; an intent that has the right action but no data does not match.
        f.addDataScheme(StringFog.a(new byte[]{}, new byte[]{}));
        f.addDataScheme(StringFog.a(new byte[]{}, new byte[]{}));
        f.addDataScheme(StringFog.a(new byte[]{}, new byte[]{}));

        // Each call creates and registers another DebugReceiver instance.
        ReceiverRegistry.registerReceiver(
                APCore.getContext(),
                new DebugReceiver(),
                f
        );
    }

    public static void showDebugNotification() {
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));

        NotificationManager notificationManager = (NotificationManager) APCore.getContext()
                .getSystemService(StringFog.a(new byte[]{}, new byte[]{}));

        // Notification channels exist only from API 26; on older versions the builder below is
        // created without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id doubles as the channel name
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // Null sound and a null vibration pattern keep notifications on this channel silent.
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(APCore.getContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(APCore.getContext());
        }

        builder.setContentTitle(StringFog.a(new byte[]{}, new byte[]{}))
                .setContentText(StringFog.a(new byte[]{}, new byte[]{}) + AppPackageUtils.getAppLabel(APCore.getContext(), APCore.getContext().getPackageName()))
                .setSmallIcon(android.R.drawable.ic_menu_info_details);

        // Ongoing stops the user from swiping the notification away, and turning off auto-cancel
        // keeps it in place after a tap.
        builder.setOngoing(true);
        builder.setAutoCancel(false);

        Intent debuIntent = new Intent(APCore.getContext(), APCoreDebugActivity.class);
        // Needed because the activity is started from an application context, outside any existing
        // task.
        debuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The notification id doubles as the request code. FLAG_IMMUTABLE is required when
        // targeting API 31 and later.
        builder.setContentIntent(PendingIntent.getActivity(APCore.getContext(), DEBUG_NOTIFICATION_ID, debuIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Reusing the fixed id replaces an earlier debug notification instead of adding a second
        // one.
        notificationManager.notify(DEBUG_NOTIFICATION_ID, builder.build());
    }
}
