package com.talreria.sdk.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lightweight checker to block SDK initialization on specific devices.
 *
 */
public class DeviceBlockChecker {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * List of device models to block.
     * Add more models as needed.
     */
    private static final Set<String> blockedModels = new HashSet<>();

    private static String deviceModel;

    private static final AtomicBoolean checked = new AtomicBoolean(false);

    private static final AtomicBoolean blocked = new AtomicBoolean(false);

    static {
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
        blockedModels.add(StringFog.a(new byte[]{}, new byte[]{}));
    }

    /**
     * Gets the device model.
     *
     * @return the device model string, or empty string if unavailable
     */
    private static final String getDeviceModel() {
        try {
            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = Build.MODEL;
            }
        } catch (final Throwable ignored) {
            return "";
        }
        return deviceModel == null?"":deviceModel;
    }

    /**
     * Determines whether the specific device blocking is enabled.
     *
     * @return the value of Config.BLOCK_SPECIFIC_DEVICE, or false on failure
     */
    private static final boolean isBlockEnabled() {
        try {
            return com.talreria.sdk.core.config.Config.BLOCK_SPECIFIC_DEVICE;
        } catch (final Throwable ignored) {
            return false;
        }
    }

    /**
     * Determines if this device should be blocked from SDK initialization.
     * Result is cached after first check for performance.
     *
     * @return true if device should be blocked, false otherwise
     */
    public static final boolean isBlocked() {
        try {
            if (!checked.get()) {
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));

                if (!isBlockEnabled()) {
                    LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                    saveResult(false);
                    return blocked.get();
                }

                boolean shouldBlock = matchesBlockedModel();
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + shouldBlock);

                if(!shouldBlock) {
                    LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                    loadBlockedModels();
                    shouldBlock = matchesBlockedModel();
                    LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + shouldBlock);
                }

                saveResult(shouldBlock);
            }
        } catch (final Throwable ignored) {}
        return blocked.get();
    }

    /**
     * Load any additional models listed in config api
     */
    private static final void loadBlockedModels() {
        try{
            APConfigManager.getInstance().loadConfig(false);
            String blockedModelsStr = APConfigManager.getInstance().getConfig().getJson().optString(StringFog.a(new byte[]{}, new byte[]{}));
            if (blockedModelsStr != null) {
                final String[] parts = blockedModelsStr.split(StringFog.a(new byte[]{}, new byte[]{}));
                if (parts != null) {
                    for (final String model : parts) {
                        try {
                            if(!TextUtils.isEmpty(model)) {
                                blockedModels.add(model);
                            }
                        } catch (final Exception ex) {
                            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), ex);
                        }
                    }
                }
            }
        }catch(final Throwable ex){
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), ex);
        }
    }

    /**
     * Checks if the current device model matches any in the block list.
     *
     * @return true if model matches, false otherwise
     */
    private static final boolean matchesBlockedModel() {
        final String model = getDeviceModel();
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + model + StringFog.a(new byte[]{}, new byte[]{}) + blockedModels.size() + StringFog.a(new byte[]{}, new byte[]{}) + blockedModels);

        if (TextUtils.isEmpty(model)) {
            return false;
        }

        for (final String blockedModel : blockedModels) {
            if (model.toLowerCase().contains(blockedModel.toLowerCase())) {
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + blockedModel);
                return true;
            }
        }

        return false;
    }

    private static final void saveResult(final boolean result){
        checked.set(true);
        blocked.set(result);
    }
}
