/*
 * Reads facts about installed packages through PackageManager (icon, label, version name and code,
 * requested permissions, first-install and last-update times) and turns lookup failures into a
 * null, -1 or 0L result after a warning log. The own-app icon path converts the icon Drawable into
 * a Bitmap, drawing adaptive icons onto a new canvas. Every method is static, shares only the log
 * tag and makes its own PackageManager query; hasPackage builds on getVersionName and treats a
 * non-null version name as installed.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.talreria.sdk.StringFog;

public class AppPackageUtils {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * Returns the named package's icon drawable, or null when the package is not installed; only
     * NameNotFoundException is caught, so a null context still throws NullPointerException.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Drawable appIcon = applicationInfo.loadIcon(packageManager);
            return appIcon;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(TAG, e.toString());
        }

        return null;
    }

    /**
     * 获取自身应用的icon
     *
     * @param context 上下文
     * @return 应用图标，无法获取时为null
     */
    public static Bitmap getAppIconBitmap(Context context) {
        Bitmap bitmap = null;
        if (context == null) {
            return bitmap;
        }
        try {
            // Both the manager and the package name come from the application context, so the
            // result is always this app's own icon whatever context is passed.
            Drawable mAppIconDrawable = context.getApplicationContext().getPackageManager().getApplicationIcon(context.getApplicationContext().getPackageName());

            // Below API 26 the icon is cast straight to BitmapDrawable; any other drawable type
            // throws ClassCastException, which the catch below turns into a null result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mAppIconDrawable;
                bitmap = bitmapDrawable.getBitmap();
                return bitmap;
            }

            // From API 26 on only these two drawable types are handled; any other type falls
            // through both branches and reaches the final return null.
            if (mAppIconDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) mAppIconDrawable).getBitmap();
                //是bitmap就直接获取
                return bitmap;
            } else if (mAppIconDrawable instanceof AdaptiveIconDrawable) {
                //大于o的系统强转有问题
                AdaptiveIconDrawable adaptiveDrawable = (AdaptiveIconDrawable) mAppIconDrawable;
                //绘制到新建的bitmap上
                bitmap = Bitmap.createBitmap(
                        adaptiveDrawable.getIntrinsicWidth(), adaptiveDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                // The bitmap takes the drawable's intrinsic width and height, and the bounds are
                // set to the canvas size so the icon fills the whole bitmap.
                Canvas canvas = new Canvas(bitmap);
                adaptiveDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                adaptiveDrawable.draw(canvas);
                return bitmap;
            }

        } catch (Exception e) {
            // The failure is logged and also passed to CoreUtils.handleExceptions before null is
            // returned.
            LogUtils.e(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    /**
     * Any Exception, including an uninstalled package, gives null, and hasPackage relies on that
     * null.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;

        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return null;
    }

    /**
     * Same lookup as getVersionName, but the caller supplies the PackageManager directly.
     */
    private static String getVersionNameByManager(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionName;

        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return null;
    }

    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // loadLabel returns a CharSequence; if it is not a String, the cast throws
            // ClassCastException, which is caught, and null is returned.
            return (String) packageInfo.applicationInfo.loadLabel(pm);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return null;
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // -1 signals that the lookup failed.
        return -1;
    }

    private static String[] getRequestedPermissions(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_PERMISSIONS is needed to fill requestedPermissions; without the flag that field
            // stays null.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.requestedPermissions;
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return null;
    }

    private static long getFirstInstallTime(Context context, String packageName) {
        // Below SDK 9, or when the package is not found, the result is 0L; only
        // NameNotFoundException is caught here.
        if (DeviceInfo.getSdkInt() >= 9) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                return packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        return 0L;
    }

    private static long getLastUpdateTime(Context context, String packageName) {
        // Follows the same SDK gate and 0L fallback as getFirstInstallTime, but reads
        // lastUpdateTime.
        if (DeviceInfo.getSdkInt() >= 9) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                return packageInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        return 0L;
    }

    private static boolean hasPackage(Context context, String packageName) {
        boolean hasPackage = false;
        // The result is true only when a version name comes back, so a package whose versionName
        // is null is reported as absent.
        String installedVersionName = AppPackageUtils.getVersionName(context, packageName);
        if (installedVersionName != null) {
            hasPackage = true;
        }
        return hasPackage;
    }
}
