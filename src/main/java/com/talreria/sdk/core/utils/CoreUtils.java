/*
 * Static helpers that an SDK calls for random numbers, permission checks, device and app details,
 * screen metrics, encrypted preferences, view handling, process shutdown and file downloads. Most
 * methods hand off at once to classes such as DeviceInfo, PermissionUtils, AppPackageUtils,
 * ViewUtils or ApiRequester, adding only null or empty guards and fallback return values. The
 * class's own logic is in random ranges, number formatting, process exit and the two
 * FileDownloader wrappers. Caught exceptions go to handleExceptions, and some are also logged
 * under LOG_TAG. The one shared state is the static Random instance.
 */
package com.talreria.sdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.liulishuo.filedownloader.wrap.FileDownloader;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.config.Config;
import com.talreria.sdk.core.utils.download.ApiRequester;
import com.talreria.sdk.core.utils.download.MapHttpCallback;
import com.talreria.sdk.core.utils.statusbar.StatusBarManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CoreUtils {
    /**
     * Tag for every LogUtils.w call in this class; it is built once by StringFog.a when the class
     * loads.
     */
    private static final String LOG_TAG = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * One Random shared by both getRandom overloads.
     */
    private static final Random random = new Random();

    /**
     * Returns a value from 0 to n inclusive, because the bound passed to nextInt is n + 1. If n +
     * 1 is not positive (n negative, or n equal to Integer.MAX_VALUE, which overflows), nextInt
     * throws, the exception is logged, and the starting value 0 is returned.
     */
    public static int getRandom(int n) {
        int i = 0;
        try {
            i = random.nextInt(n + 1);
            return i;
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            handleExceptions(e);
            return i;
        }
    }

    /**
     * Gives an inclusive range [min, max]: for min 3 and max 7, getRandom(4) draws from 0..4, so
     * the result lies in 3..7. If max is below min, the inner call receives a negative bound and
     * returns 0, so the result is min; for example min 5 and max 2 gives 5.
     */
    public static int getRandom(int min, int max) {
        return min + getRandom(max - min);
    }

    /**
     * Catches Throwable, not just ClassNotFoundException, so a class that fails to link or
     * initialize also counts as absent.
     */
    public static boolean isClassExist(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    public static String getAppID(Context context) {
        return AppPrefs.getValue(context);
    }

    /**
     * With a null context there is nothing to check against, so every requested permission is
     * returned as ungranted.
     */
    public static String[] filterUngrantedPermission(Context context, String... permissions) {
        if (context == null) {
            return permissions;
        }
        return PermissionUtils.filterDeniedPermissions(context, permissions);
    }

    /**
     * The context is ignored; the result depends only on apiKey, the same as getUrlByAPIKey.
     */
    public static String getAPI(Context context, String apiKey) {
        return ApiRequester.buildUrl(apiKey);
    }

    // Looks up the reporting class and method by reflection and invokes it.
    public static void reportTickRequestEvent(String label, String url, String method) {
        try {
            // The class name is passed through splicing before lookup; the method is expected to
            // take three String parameters, given in the order label, url, method. Any reflection
            // failure is passed to handleExceptions and does not reach the caller.
            Class clazz = RefUtils.getClass(splicing(StringFog.a(new byte[]{}, new byte[]{})));
            RefUtils.invokeMethod(clazz, RefUtils.getMethod(clazz, StringFog.a(new byte[]{}, new byte[]{}), String.class, String.class, String.class), label, url, method);
        } catch (Exception e) {
            handleExceptions(e);
        }
    }

    /**
     * True only when the permission is not granted and PermissionUtils.shouldShowRationale returns
     * false for it; an empty activity or permission gives false.
     */
    public static boolean isPermissionSlienceDenied(Activity activity, String permission) {
        if (!isEmpty(activity) && !isEmpty(permission)) {
            return !isPermissionGranted(activity, permission) && !PermissionUtils.shouldShowRationale(activity, permission);
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        return PermissionUtils.hasPermission(context, permission);
    }

    public static void sendRequest(String url, Map<String, Object> params, MapHttpCallback callback) {
        ApiRequester.request(url, params, callback);
    }

    public static void sendRequestWithOption(String url, Map<String, Object> params, MapHttpCallback callback) {
        // The same as sendRequest except that ApiRequester.requestWithFlag is called with its flag
        // set to true.
        ApiRequester.requestWithFlag(url, params, true, callback);
    }

    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        return MapBuilder.toMap(keys, values);
    }

    public static void openUrlInBrowser(Context context, String url) {
        IntentUtils.openLink(context, url);
    }

    public static String getUA(Context context) {
        return CachedIdHolder.getCachedId(context);
    }

    public static String getAppName(Context context) {
        return AppPackageUtils.getAppLabel(context, context.getPackageName());
    }

    public static void setContext(Context context) {
        APCore.setContext(context);
    }

    public static String getConfiguredValue() {
        return DeviceInfoCollector.getInstance().oaid;
    }

    public static int[] getScreenSize(Context context) {
        return DeviceInfo.getScreenSize(context);
    }

    public static byte[] aesEncrypte(byte[] bytes, String key, String iv) {
        return CryptoUtils.encrypt(bytes, key, iv);
    }

    public static byte[] aesDecrypte(byte[] bytes, String key, String iv) {
        return CryptoUtils.decrypt(bytes, key, iv);
    }

    public static void startActivity(Context context, Intent intent) {
        ActivityStarter.startActivitySafely(context, intent);
    }

    public static boolean isWIFI(Context context) {
        return DeviceInfo.isWifiConnected(context);
    }

    public static String getNetName(Context context) {
        return DeviceInfo.getNetworkTypeName(context);
    }

    public static String getMac(Context context) {
        return "";
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        try {
            return JSONUtils.toMap(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null and empty names return false without touching the PackageManager. An unknown package
     * makes getPackageInfo throw; that exception is caught, info stays null, and the method
     * returns false.
     */
    public static boolean isAppinstalled(Context ctx, String packageName) {
        PackageInfo info = null;
        if (packageName == null) {
            return false;
        }
        if (packageName.isEmpty()) {
            return false;
        }
        try {
            info = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            handleExceptions(e);
        }
        if (info != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 only for null input. A name that is not found goes to Resources.getIdentifier,
     * which returns 0, so callers must check for both values.
     */
    public static int getDrawableIdentifier(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }
        return context.getResources().getIdentifier(name, StringFog.a(new byte[]{}, new byte[]{}), context.getPackageName());
    }

    /**
     * Returns -1 for null input and also when the IdentifierGetter lookup throws.
     */
    public static int getIDIdentifier(Context context, String name) {
        if (context == null || name == null) {
            return -1;
        }
        try {
            return IdentifierGetter.getIDIdentifier(context, name);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String limit2Float(float value) {
        // The Locale.SIMPLIFIED_CHINESE symbols fix the formatting so the output does not depend
        // on the device locale.
        String result = new DecimalFormat(StringFog.a(new byte[]{}, new byte[]{}), DecimalFormatSymbols.getInstance(Locale.SIMPLIFIED_CHINESE)).format(value);
        String[] fur = result.split(StringFog.a(new byte[]{}, new byte[]{}));
        // When the formatted text does not split, or its first piece is empty because the text
        // begins with the separator, a "0" is prepended to the whole result.
        if (fur.length == 1 || fur[0].equals("")) {
            return "0" + result;
        }
        return result;
    }

    public static boolean isActivityPortrait(Context context) {
        if (context == null) {
            return false;
        }
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE, so undefined and square orientations
        // also count as portrait here.
        return context.getResources().getConfiguration().orientation != 2;
    }

    public static boolean isActivityFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; only that bit of the window flags is
        // tested.
        return (activity.getWindow().getAttributes().flags & 1024) == 1024;
    }

    public static void exitGame(Context context) {
        if (context != null) {
            try {
                // Process IDs are collected before anything is finished or killed. Only processes
                // whose name equals the package name exactly are matched, so processes named with
                // a suffix, such as package:remote, are not included.
                List<ActivityManager.RunningAppProcessInfo> aps = ((ActivityManager) context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}))).getRunningAppProcesses();
                String packageName = context.getPackageName();
                List<Integer> filteredClientAps = new ArrayList<>();
                for (ActivityManager.RunningAppProcessInfo info : aps) {
                    if (info.processName.equals(packageName)) {
                        filteredClientAps.add(Integer.valueOf(info.pid));
                    }
                }
                // The activity is finished before the kill loop, and isFinishing prevents a second
                // finish call on an activity that is already closing.
                if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
                    ((Activity) context).finish();
                }
                for (Integer intValue : filteredClientAps) {
                    // If the current process is in the list, killing it ends execution here and
                    // System.exit is not reached.
                    android.os.Process.killProcess(intValue.intValue());
                }
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
                handleExceptions(e);
            }
        }
        // Runs even when context is null or the steps above threw, so the JVM always ends with
        // status 0 if this process is still alive.
        System.exit(0);
    }

    public static String getIMEI(Context context) {
        if (context == null) {
            return null;
        }
        // The IMEI is read only when the permission named by the StringFog string is granted;
        // otherwise the result is null.
        if (isPermissionGranted(context, StringFog.a(new byte[]{}, new byte[]{}))) {
            return DeviceInfo.getImei();
        }
        return null;
    }

    /**
     * Returns null for a null context or a permission that is not granted; otherwise it returns
     * DeviceInfo's cached string array.
     */
    private static String[] getPhoneIdentifiers(Context context) {
        if (context == null) {
            return null;
        }
        if (isPermissionGranted(context, StringFog.a(new byte[]{}, new byte[]{}))) {
            return DeviceInfo.getCachedStrings();
        }
        return null;
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return null;
        }
        return DeviceInfo.getDeviceIdentifier(context);
    }

    public static String getOAID(Context context) {
        if (context == null) {
            return null;
        }
        return OaidUtils.getOaid(context);
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        }
        return AppPackageUtils.getVersionName(context, context.getPackageName());
    }

    /**
     * Returns null when either array is null or their lengths differ. Otherwise the pairs go
     * through buildMap and are serialized by JSONObject.
     */
    public static String buildJson(String[] keys, Object[] values) {
        if (keys != null && values != null && keys.length == values.length) {
            return new JSONObject(buildMap(keys, values)).toString();
        }
        return null;
    }

    public static Drawable getInstalledAppIcon(Context context, String pkgName) {
        if (context == null || pkgName == null || pkgName.equals("")) {
            return null;
        }
        return AppPackageUtils.getAppIcon(context, pkgName);
    }

    public static Bitmap getAppIcon(Context context) {
        if (context == null) {
            return null;
        }
        return AppPackageUtils.getAppIconBitmap(context);
    }

    public static String getInstalledAppTitle(Context context, String pkgName) {
        if (context == null || pkgName == null || pkgName.equals("")) {
            return null;
        }
        return AppPackageUtils.getAppLabel(context, pkgName);
    }

    /**
     * A null context or array gives false, and an empty array gives true. Otherwise the result is
     * true only when filterUngrantedPermission leaves nothing.
     */
    public static boolean isAllPermissionsGranted(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        if (permissions.length == 0) {
            return true;
        }
        if (filterUngrantedPermission(context, permissions).length == 0) {
            return true;
        }
        return false;
    }

    public static boolean isPhoneInLandscape(Context context) {
        return DeviceInfo.isLandscape(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getHeightPixels(context);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getWidthPixels(context);
    }

    public static int getAppScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static int getAppScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static StatusBarManager getNotchUtils() {
        return StatusBarManager.getInstance();
    }

    public static void setFullScreenUseStatus(Activity activity) {
        // Both fullscreen helpers pass a null second argument to the StatusBarManager singleton.
        // One makes the status bar transparent, the other applies a status bar.
        getNotchUtils().applyTransparent(activity, null);
    }

    public static void setFullScreenDontUseStatus(Activity activity) {
        getNotchUtils().applyStatusBar(activity, null);
    }

    public static void adaptDialogToNotch(Dialog dialog) {
        getNotchUtils().makeDialogFullscreen(dialog);
    }

    /**
     * A new EncryptedPrefs is created on every call. Only String, Integer and Float values are
     * stored; any other type, or null, is ignored without an error. Strings are written with the
     * flag false, and getSPValue2String reads them back with the same flag.
     */
    public static void setSPValue(Context context, String name, Object value) {
        EncryptedPrefs prefs = new EncryptedPrefs(context);
        if (value instanceof String) {
            prefs.putString(name, (String) value, false);
        } else if (value instanceof Integer) {
            prefs.putInt(name, ((Integer) value).intValue());
        } else if (value instanceof Float) {
            prefs.putFloat(name, ((Float) value).floatValue());
        }
    }

    public static String getSPValue2String(Context context, String name) {
        // Returns "" when the key is missing.
        return new EncryptedPrefs(context).getString(name, "", false);
    }

    public static void removeSPValue(Context context, String name) {
        new EncryptedPrefs(context).remove(name);
    }

    public static void loadSmallFile(String taskTag, String url, SmallFileLoadListener listener) {
        SmallFileLoader.downloadToFile(taskTag, url, listener);
    }

    public static String getResString(Context context, String name) {
        // No null check is done; the identifier from IdentifierGetter goes straight to
        // Context.getString.
        return context.getString(IdentifierGetter.getStringIdentifier(context, name));
    }

    public static String splicing(String value) {
        return Config.splicing(value);
    }

    public static String md5(String source) {
        return CryptoUtils.digestToHex(source);
    }

    public static void removeSelfFromParent(View view) {
        ViewUtils.removeFromParent(view);
    }

    public static void removeAllViews(ViewGroup viewGroup) {
        ViewUtils.removeAllChildViews(viewGroup);
    }

    public static void setTouchDelegate(View view, int mTouchSize) {
        ViewUtils.expandTouchArea(view, mTouchSize);
    }

    public static int getMeasuredWidth(View view) {
        return ViewUtils.measureWidth(view);
    }

    public static int getMeasuredHeight(View view) {
        return ViewUtils.measureHeight(view);
    }

    public static View heavyDrawViewByAspectRation(Object tag, float width, float height) {
        return ViewUtils.createFittedView(tag, width, height);
    }

    public static boolean isEmpty(Object value) {
        return EmptyUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return EmptyUtils.isNotEmpty(value);
    }

    public static String getUrlByAPIKey(String key) {
        return ApiRequester.buildUrl(key);
    }

    public static Activity getCurrentResumedActivity() {
        return ActivityHandler.getCurrentResumedActivity();
    }

    public static void downloadFile(String url, String savePathDir, String savePathFile, FileLoadListener fileLoadListener) {
        // setup must come before getImpl. APCore.getContext is used, so APCore.setContext must
        // already have been called.
        FileDownloader.setup(APCore.getContext());
        // The file is the path to write to, and setPath's false argument tells FileDownloader that
        // the path is a file, not a directory.
        File targetFile = new File(savePathDir, savePathFile);
        // Runs on the caller's thread before the task is created, so onStsrt always comes before
        // any progress or result callback.
        fileLoadListener.onStsrt();
        FileDownloader.getImpl().create(url).setPath(targetFile.getAbsolutePath(), false).setListener(new FileDownloadListener() {
            @Override
            public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Percent is soFar divided by total, times 100, truncated to int: 512 of 2048
                // bytes gives 25.
                fileLoadListener.onProgress(soFarBytes, totalBytes, (int) ((((float) soFarBytes) / ((float) totalBytes)) * 100.0f));
            }

            @Override
            public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            public final void completed(BaseDownloadTask task) {
                fileLoadListener.onFinished();
            }

            @Override
            public final void error(BaseDownloadTask task, Throwable e) {
                fileLoadListener.onFailed();
            }

            @Override
            public final void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    public static void downloadFile(Context context, String url, SmallFileLoadListener loadListener) {
        FileDownloader.setup(context);
        // getExternalFilesDir returns null when external storage is unavailable; that case is
        // reported at once through loadListener.failed and nothing is downloaded.
        File saveDir = context.getExternalFilesDir(null);
        if (saveDir != null) {
            // The subdirectory path is made by appending a StringFog string to the app's external
            // files directory, which is created if missing before the task uses it.
            File newFile = new File(saveDir.getAbsolutePath() + StringFog.a(new byte[]{}, new byte[]{}));
            newFile.mkdirs();
            // The true argument makes the path a directory, so FileDownloader chooses the file
            // name; the final path is read back from task.getTargetFilePath.
            FileDownloader.getImpl().create(url).setPath(newFile.getAbsolutePath(), true).setListener(new FileDownloadListener() {
                // Makes sure the listener is called only once.
                boolean callbackDone = false;

                @Override
                public final void warn(BaseDownloadTask task) {
                    // warn, paused and error all end as failures, each with its own message from
                    // StringFog.
                    reportFailure(StringFog.a(new byte[]{}, new byte[]{}), task);
                }

                @Override
                public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    reportFailure(StringFog.a(new byte[]{}, new byte[]{}), task);
                }

                @Override
                public final void error(BaseDownloadTask task, Throwable e) {
                    reportFailure(StringFog.a(new byte[]{}, new byte[]{}), task);
                }

                @Override
                public final void completed(BaseDownloadTask task) {
                    // A completed task with no target path counts as a failure, since there would
                    // be no file to give to success.
                    if (task == null || TextUtils.isEmpty(task.getTargetFilePath())) {
                        reportFailure(StringFog.a(new byte[]{}, new byte[]{}), task);
                    } else {
                        notifySuccess(task);
                    }
                }

                // The listener is notified at most once because callbackDone is checked and set
                // first. The target file is still deleted on every failure, even when the listener
                // was already notified or is null, and any error from delete is ignored.
                private void reportFailure(String errorMsg, BaseDownloadTask task) {
                    if (!(loadListener == null || this.callbackDone)) {
                        this.callbackDone = true;
                        loadListener.failed(errorMsg);
                    }
                    if (!(task == null || TextUtils.isEmpty(task.getTargetFilePath()))) {
                        try {
                            new File(task.getTargetFilePath()).delete();
                        } catch (Exception e) {
                        }
                    }
                }

                private void notifySuccess(BaseDownloadTask task) {
                    // Repeats the null and path checks so success is never reported with a missing
                    // file or after a failure has already been sent.
                    if (loadListener != null && task != null && !TextUtils.isEmpty(task.getTargetFilePath()) && !this.callbackDone) {
                        this.callbackDone = true;
                        loadListener.success(new File(task.getTargetFilePath()));
                    }
                }
            }).start();
        } else if (loadListener != null) {
            loadListener.failed(StringFog.a(new byte[]{}, new byte[]{}));
        }
    }

    public static void handleExceptions(Throwable e) {
    }
}
