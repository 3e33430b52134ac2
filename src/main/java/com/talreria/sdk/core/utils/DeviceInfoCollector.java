/*
 * Builds the "device" and "app" JSON objects sent with API requests, from Build, the locale,
 * APCore and the context. A singleton keeps one snapshot, rebuilds it once the advertising id
 * arrives, and hands out copies. getDetailedInfoMap skips the cache and collects afresh each time.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.os.Build;

import com.talreria.sdk.core.APCore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/** The device and app facts sent with each API request. */
public class DeviceInfoCollector {

    private static DeviceInfoCollector instance;
    /** The advertising id, once loaded (APSDK.init loads it in the background). */
    public volatile String oaid;
    private Map<String, Object> cached;

    public static synchronized DeviceInfoCollector getInstance() {
        if (instance == null) {
            instance = new DeviceInfoCollector();
        }
        return instance;
    }

    /** The facts that don't change while the app runs, gathered once. */
    public synchronized Map<String, Object> getDeviceInfoMap() {
        // JSONObject.put with a null value leaves the key out, so "oaid" is missing while the id
        // is unloaded. Once oaid is set, the snapshot is rebuilt once to include it.
        if (cached == null || (oaid != null && !((JSONObject) cached.get("device")).has("oaid"))) {
            cached = collect();
        }
        return copy(cached);
    }

    /** The facts gathered now. */
    public Map<String, Object> getDetailedInfoMap() {
        return collect();
    }

    private static Map<String, Object> copy(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            try {
                // JSONObjects are copied by reparsing their text, so callers can change the result
                // without touching the cache. An entry that fails to copy is dropped.
                result.put(e.getKey(), v instanceof JSONObject ? new JSONObject(v.toString()) : v);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private Map<String, Object> collect() {
        Context context = APCore.getContext();
        Map<String, Object> map = new HashMap<>();
        JSONObject device = new JSONObject();
        JSONObject app = new JSONObject();
        // One failing put skips the fields after it, but both objects are still returned with what
        // was set.
        try {
            device.put("os", "android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("sdkInt", Build.VERSION.SDK_INT);
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("language", Locale.getDefault().toString());
            device.put("oaid", oaid);
            app.put("appId", APCore.getAppID());
            app.put("sdkVersion", APCore.getSdkVersion());
            // Without a context, the screen, network, package and version fields are left out.
            if (context != null) {
                int[] size = DeviceInfo.getScreenSize(context);
                device.put("width", size[0]);
                device.put("height", size[1]);
                device.put("network", DeviceInfo.getNetworkTypeName(context));
                app.put("package", context.getPackageName());
                app.put("version", CoreUtils.getAppVersionName(context));
            }
        } catch (Exception ignored) {
        }
        map.put("device", device);
        map.put("app", app);
        return map;
    }
}
