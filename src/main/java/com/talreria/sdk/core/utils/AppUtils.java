/*
 * Answers package-manager questions about other apps: whether a package is present and enabled,
 * and which non-system packages have an activity that matches a fixed intent. Failures return
 * false or an empty list instead of throwing.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                ApplicationInfo info = context.
                        getPackageManager().getApplicationInfo(packageName, 0);
                // Returns the enabled flag, so an installed but disabled app gives false; a
                // package that is not found throws and ends in the catch.
                return info.enabled;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static List<String> queryAppPackageList(Context context) {
        try {
            List<ResolveInfo> infos = context.getPackageManager().
                    queryIntentActivities(new Intent(StringFog.decode(new byte[]{}, new byte[]{})), 0);

            Set<String> packageSet = new HashSet<>();
            // The set keeps a package with several matching activities to one entry, and the
            // returned list has no defined order.
            for (ResolveInfo info : infos) {
                /**
                 * filter system app
                 */
                if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                packageSet.add(info.activityInfo.packageName);

            }

            return new ArrayList<>(packageSet);

        } catch (Throwable throwable) {
            return new ArrayList<>();
        }
    }
}
