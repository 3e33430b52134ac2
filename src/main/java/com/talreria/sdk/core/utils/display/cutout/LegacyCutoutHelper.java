/*
 * Detects a cutout and its offset by loading a helper class through the window's ClassLoader and
 * calling its methods by reflection, with every class and member name produced at run time by
 * StringFog.a. isStatusBarHidden gates the rest: getStatusBarOffset returns 0 unless it is true,
 * and applyTransparentWithInsets only then calls applyLayoutFlag to pass windowFlag to a reflected
 * wrapper built from the window's layout params. applyFullscreen builds on
 * applyTransparentWithInsets rather than on the base fullscreen step. Reflection failures are
 * caught and turned into false, 0 or a log entry, so none of these methods throws from a missing
 * class or method.
 */
package com.talreria.sdk.core.utils.display.cutout;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.callback.WindowUtils;
import com.talreria.sdk.core.utils.statusbar.base.BaseStatusBarImpl;
import com.talreria.sdk.core.utils.statusbar.base.StatusBarCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Cutout helper backed by classes loaded through reflection
 */
public class LegacyCutoutHelper extends BaseStatusBarImpl {

    /**
     * Name of a Settings.Secure key, read only by isSettingEnabled.
     */
    private final static String settingKey = StringFog.a(
            new byte[]{},
            new byte[]{}
    );

    private final static String emptyString = "";

    /**
     * Flag passed to the reflected method in applyLayoutFlag
     */
    public final static int windowFlag = 0x00010000;

    /**
     * Loads a class by name with Class.forName, builds an instance of it from the window's current
     * LayoutParams, and calls its one-int method with windowFlag. A null window returns at once;
     * each reflection failure is logged with Log.e and swallowed, so the caller carries on as if
     * the flag call had been made.
     */
    private static void applyLayoutFlag(Window window) {
        if (window == null) return;
        // The attributes are wrapped in an Object array because Constructor.newInstance takes its
        // arguments as varargs.
        Object[] argToBreakStrictMode = new Object[]{window.getAttributes()};
        try {
            Class<?> wrapperClass = Class.forName(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
            Object wrapper = wrapperClass.getConstructor(new Class[]{WindowManager.LayoutParams.class}).newInstance(argToBreakStrictMode);
            Method flagMethod = wrapperClass.getMethod(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ), new Class[]{int.class});
            // windowFlag is 0x00010000, so the method receives 65536.
            flagMethod.invoke(wrapper, windowFlag);
        } catch (ClassNotFoundException e) {
            // Each catch logs a tag and message built by StringFog.a and then returns; the caught
            // exception itself is not passed to the log.
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (NoSuchMethodException e2) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (IllegalAccessException e3) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (InstantiationException e4) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (InvocationTargetException e5) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (Exception e6) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * Repeats applyLayoutFlag step for step, with its own StringFog.a calls for the class name,
     * method name and log text.
     */
    private static void applyLayoutFlagFallback(Window window) {
        if (window == null) return;
        Object[] argToBreakStrictMode = new Object[]{window.getAttributes()};
        try {
            Class<?> wrapperClass = Class.forName(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
            Object wrapper = wrapperClass.getConstructor(new Class[]{WindowManager.LayoutParams.class}).newInstance(argToBreakStrictMode);
            Method flagMethod = wrapperClass.getMethod(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ), new Class[]{int.class});
            flagMethod.invoke(wrapper, windowFlag);
        } catch (ClassNotFoundException e) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (NoSuchMethodException e2) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (IllegalAccessException e3) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (InstantiationException e4) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (InvocationTargetException e5) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        } catch (Exception e6) {
            Log.e(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ),
                    StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
        }
    }

    /**
     * True only when the secure setting under settingKey is exactly 1; a missing setting reads as
     * the default 0 and gives false.
     */
    private static boolean isSettingEnabled(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), settingKey, 0) == 1;
    }

    /**
     * Resolve the status bar visibility
     * @param window Window to check
     * @return Hidden status bar
     */
    @Override
    public final boolean isStatusBarHidden(Window window) {
        try {
            try {
                // The class comes from the window's own ClassLoader, so a null window raises a
                // NullPointerException here, which the catches below turn into false.
                Class helperClass = window.getContext().getClassLoader().loadClass(StringFog.a(
                        new byte[]{},
                        new byte[]{}
                ));
                Method queryMethod = helperClass.getMethod(StringFog.a(
                        new byte[]{},
                        new byte[]{}
                ));
                // Passing the Class object as receiver only succeeds for a static method, since
                // Method.invoke ignores the receiver there; otherwise the call fails and the
                // method returns false. A successful result is unboxed to boolean.
                return (boolean) queryMethod.invoke(helperClass);
            } catch (ClassNotFoundException e) {
                StringFog.a(
                        new byte[]{},
                        new byte[]{}
                );
            } catch (NoSuchMethodException e2) {
                StringFog.a(
                        new byte[]{},
                        new byte[]{}
                );
            } catch (Exception e3) {
                StringFog.a(
                        new byte[]{},
                        new byte[]{}
                );
            }
        } catch (Throwable th) {
        }
        // Reached after any failure, including errors that only the outer Throwable catch sees.
        return false;
    }

    /**
     * Resolve the offset
     * @param window Window to check
     * @return Offset of the status bar
     */
    @Override
    public final int getStatusBarOffset(Window window) {
        // Without a reported cutout no further reflection is attempted and the offset is 0.
        if (!isStatusBarHidden(window)) {
            return 0;
        }
        // Starts as {0, 0} so that every failure path below returns 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class helperClass = cl.loadClass(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));
            Method queryMethod = helperClass.getMethod(StringFog.a(
                    new byte[]{},
                    new byte[]{}
            ));

            // The helper returns an int array whose second element is taken as the offset; a
            // result of {0, 80} gives 80.
            ret = (int[]) queryMethod.invoke(helperClass);

        } catch (ClassNotFoundException e) {
            return ret[1];
        } catch (NoSuchMethodException e) {
            return ret[1];
        } catch (Exception e) {
            return ret[1];
        } catch (Throwable e) {
            return ret[1];
        }
        return ret[1];
    }

    /**
     * Apply fullscreen mode
     * @param activity Target
     */
    @Override
    public final void applyFullscreen(Activity activity, StatusBarCallback statusBarCallback) {
        // Fullscreen here is the transparent-with-insets setup plus the layout flag, not the base
        // fullscreen step; isStatusBarHidden then runs its reflection a second time before the
        // status bar view is shown.
        applyTransparentWithInsets(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
            WindowUtils.showStatusBarView(activity.getWindow());
        }
    }

    /**
     * Apply transparent mode with insets
     * @param activity Target
     */
    @Override
    public final void applyTransparentWithInsets(Activity activity, StatusBarCallback statusBarCallback) {
        // The base step runs first, and the layout flag is only added when the helper class
        // reports a cutout.
        super.applyTransparentWithInsets(activity, statusBarCallback);
        if (isStatusBarHidden(activity.getWindow())) {
            applyLayoutFlag(activity.getWindow());
        }
    }

}
