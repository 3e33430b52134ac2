package com.talreria.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talreria.sdk.StringFog;

public class DisplayUtils {
    private final static String TAG = StringFog.a(new byte[]{}, new byte[]{});

    private static int getRealHeightPixels(Context context){
        return getDisplayMetrics2(context).heightPixels;
    }

    private static int getRealWidthPixels(Context context){
        return getDisplayMetrics2(context).widthPixels;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
        if (wm == null)
            return -1;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.x;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
        if (wm == null)
            return -1;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size.y;
    }

    private static DisplayMetrics getDisplayMetrics2 (Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getDefaultDisplay(context);
        if (display == null)
            return metrics;
        display.getRealMetrics(metrics);
        return metrics;
    }

    private static Display getDefaultDisplay(Context context){
        Display display = null;
        WindowManager wm;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            wm = activity.getWindowManager();
        } else {
            wm = (WindowManager)context.getSystemService(StringFog.a(new byte[]{}, new byte[]{}));
        }
        if (wm != null){
            display = wm.getDefaultDisplay();
        }
        return display;
    }

    private static float getRefreshRate(Context context) {
        Display display = getDefaultDisplay(context);
        if (display != null)
            return display.getRefreshRate();
        return 0;
    }

    public static DisplayMetrics getResourceDisplayMetrics(Context context){
        DisplayMetrics displayMetrics= null;
        try{
            displayMetrics = context.getResources().getDisplayMetrics();
        }catch(final Exception e){
            LogUtils.w(TAG, e.toString(), e);
        }
        return displayMetrics;
    }

    public static int getWidthPixels(Context context){
        return getDisplayMetrics2(context).widthPixels;
    }

    public static int getHeightPixels(Context context){
        return getDisplayMetrics2(context).heightPixels;
    }

}
