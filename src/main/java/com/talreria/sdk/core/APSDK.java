/*
 * Starts the SDK once per process. init checks its arguments and the device, then stores the
 * context and app id in APCore and registers a config listener. It then starts events, lifecycle
 * tracking, the ad and debug modules and a background identity load, and finally asks the config
 * manager to load. The listener turns the first config load into one success callback, and turns a
 * failed refresh into a failure only while no config is ready. Failures are posted to the listener
 * on the main thread through fail.
 */
package com.talreria.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.talreria.sdk.ad.APAD;
import com.talreria.sdk.core.analytics.EventManager;
import com.talreria.sdk.core.config.Config;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.APSDKListener;
import com.talreria.sdk.core.utils.AppLifecycleTracker;
import com.talreria.sdk.core.utils.AppPrefs;
import com.talreria.sdk.core.utils.DeviceBlockChecker;
import com.talreria.sdk.core.utils.DeviceInfoCollector;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.callback.HandlerUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;
import com.talreria.sdk.core.utils.identity.ServiceIdentityLoader;
import com.talreria.sdk.debug.APDebug;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's entry: init starts the core (config, events, lifecycle, identity) and the ad and debug
 * modules, then tells its listener whether a config is ready.
 */
public class APSDK {

    private static final String TAG = "APSDK";
    private static final AtomicBoolean initCalled = new AtomicBoolean(false);
    private static volatile boolean allowPersonalAdvertising = true;

    public static void init(Context context, String appId, final APSDKListener listener) {
        if (context == null) {
            fail(listener, ErrorCodes.APSDK_STATUS_CODE_INIT_PARAMS_ERROR);
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            fail(listener, ErrorCodes.APSDK_STATUS_CODE_APP_ID_ERROR);
            return;
        }
        if (DeviceBlockChecker.isBlocked()) {
            fail(listener, ErrorCodes.APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE);
            return;
        }
        // Only a call that passes the checks above can flip the flag. Calls rejected earlier leave
        // it false, so a later call with valid arguments can still start the SDK, while a second
        // valid call gets REPEAT_INIT.
        if (!initCalled.compareAndSet(false, true)) {
            fail(listener, ErrorCodes.APSDK_STATUS_CODE_REPEAT_INIT);
            return;
        }
        // The context must be stored first, because the next calls and the modules below read it
        // through APCore.getContext().
        APCore.setContext(context);
        APCore.setAppID(appId);
        AppPrefs.saveValue(APCore.getContext(), appId);

        final APConfigManager configManager = APConfigManager.getInstance();
        // Registered before loadConfig is called at the end, so the load event can't fire before
        // the listener exists.
        configManager.addListener(new APConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigLoaded() {
                // The shared flag makes success fire at most once, even if the config is loaded
                // again.
                if (APCore.isSDKInitSuccessCalled().compareAndSet(false, true) && listener != null) {
                    listener.onSDKInitializeSuccess();
                }
            }

            @Override
            public void onConfigRefreshFailed() {
                // A refresh that fails after a config is ready does not report an init failure.
                if (!configManager.configReady) {
                    fail(listener, ErrorCodes.APSDK_STATUS_CODE_CONFIG_UNAVAILABLE);
                }
            }
        });
        EventManager.getInstance().start();
        AppLifecycleTracker.track(APCore.getContext());
        APAD.init();
        APDebug.init();
        loadIdentity();
        configManager.loadConfig(true);
    }

    private static void loadIdentity() {
        // Runs off the calling thread. The result lands in the volatile oaid field, and
        // DeviceInfoCollector rebuilds its cached map once it sees it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceInfoCollector.getInstance().oaid = ServiceIdentityLoader.loadIdentity(APCore.getContext()).advertisingId;
                } catch (Exception e) {
                    LogUtils.w(TAG, "identity not loaded", e);
                }
            }
        }).start();
    }

    private static void fail(final APSDKListener listener, final int code) {
        LogUtils.w(TAG, "init failed: " + code);
        if (listener != null) {
            HandlerUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSDKInitializeFail(new APAdError(code, ErrorCodes.getErrorMsg(code)));
                }
            });
        }
    }

    public static void setAllowPersonalAdvertising(boolean allow) {
        allowPersonalAdvertising = allow;
    }

    public static String getSdkVersion() {
        return Config.SDK_VERSION;
    }
}
