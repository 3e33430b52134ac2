/*
 * Finds the name of the current process and checks whether it is the app's main process. Three
 * sources are tried in order, and each runs only when the one before gave an empty name: a file
 * path built around the current pid, whose first line is taken; ActivityManager's running-process
 * list matched on pid; and reflection into the application's internal objects. Each source catches
 * its own exceptions and falls back to an empty string rather than throwing.
 */
package com.talreria.sdk.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * The main process runs under the package name. If every source fails, the empty or null name
     * never equals it, so the result is false.
     */
    private static boolean isMainProcess(Context context){

        String packageName = context.getPackageName();
        String processName = readProcessNameFromProc();

        if(TextUtils.isEmpty(processName)){
            processName = getProcessNameFromActivityManager(context);
            if(TextUtils.isEmpty(processName)){
                processName = getProcessNameFromApplication(context);
            }
        }

        return packageName.equals(processName);
    }

    /**
     * Returns the first non-empty name. The value from the last source is returned as is, so the
     * result may be empty.
     */
    private static String getProcessName(Context context){
        String processName = readProcessNameFromProc();

        if(!TextUtils.isEmpty(processName)){
            return processName;
        }

        processName = getProcessNameFromActivityManager(context);
        if(!TextUtils.isEmpty(processName)){
            return processName;
        }

        processName = getProcessNameFromApplication(context);

        return processName;
    }

    private static String readProcessNameFromProc(){

        try {

            // The pid is placed inside the path, so each process reads its own entry.
            File cmdlineFile = new File(StringFog.a(new byte[]{}, new byte[]{}) + android.os.Process.myPid() +  StringFog.a(new byte[]{}, new byte[]{}));
            BufferedReader reader = new BufferedReader(new FileReader(cmdlineFile));
            String nameContent = reader.readLine();
            // readLine returns null on an empty file; the NullPointerException from trim is caught
            // below and leads to an empty string.
            String realProcessName = nameContent.trim();
            reader.close();

            return realProcessName;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getProcessNameFromActivityManager(Context context){

        try {

            ActivityManager am = (ActivityManager) context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
            if(am == null){
                return "";
            }

            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            // A null or empty list counts as not found, so the caller moves on to the next source.
            if(processInfos == null || processInfos.size() == 0){
                return "";
            }

            int pid = android.os.Process.myPid();

            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                // Only the entry whose pid matches this process counts; a matching entry with a
                // null name is skipped and the loop keeps going.
                if (process.pid == pid) {
                    if (process.processName != null) {
                        return process.processName;
                    }
                }
            }

        } catch (Exception e) {}

        // Reached when nothing matched or when any exception was swallowed above.
        return "";
    }

    // Reads the process name through reflection on the application's internal objects
    private static String getProcessNameFromApplication(Context context){
        String processName = "";

        try {

            Application app = (Application) context.getApplicationContext();
            // getField finds only public fields, including inherited ones. The later lookups use
            // getDeclaredField and getDeclaredMethod, which search only the exact runtime class.
            Field loadedApkfield = app.getClass().getField(StringFog.a(new byte[]{}, new byte[]{}));
            loadedApkfield.setAccessible(true);
            Object loadedApk = loadedApkfield.get(app);
            Field activityThreadField = loadedApk.getClass().getDeclaredField(StringFog.a(new byte[]{}, new byte[]{}));
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod(StringFog.a(new byte[]{}, new byte[]{}));
            // Any failure along the chain, such as a missing member, a null object or denied
            // access, leaves processName empty.
            processName = (String) getProcessName.invoke(activityThread);

        } catch (Exception e) {}

        return processName;
    }

}
