/*
 * A singleton that holds the current APConfig and SdkConfig as volatile fields, replaced together
 * by apply. The first loadConfig applies the saved text, or the default when nothing is saved;
 * with refresh it also requests the config API, applies and saves the answer, and reports events.
 * Listeners are told on the main thread from a snapshot of the list.
 */
package com.talreria.sdk.core.utils.config;

import android.content.Context;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.config.Config;
import com.talreria.sdk.core.utils.APConfig;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.SdkConfig;
import com.talreria.sdk.core.utils.callback.HandlerUtils;
import com.talreria.sdk.core.utils.download.MapHttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Holds the SDK config: the copy saved by the last successful refresh (else {@link Config#DEFAULT_CONFIG})
 * is loaded first, then a refresh asks the server (API key {@link #CONFIG_API_KEY}) and saves its answer.
 */
public class APConfigManager {

    private static final String TAG = "APConfigManager";
    public static final String CONFIG_API_KEY = "config";
    static final String CONFIG_FILE_NAME = "ap_config.json";

    private static APConfigManager instance;

    /**
     * Here only apply sets this, and only to true, after a non-empty config is accepted.
     */
    public volatile boolean configReady = false;
    /**
     * Until the first accepted config, these are empty placeholders; they are replaced whole, so
     * readers see either the old or the new object.
     */
    private volatile APConfig config = new APConfig(new JSONObject());
    private volatile SdkConfig sdkConfig = new SdkConfig(new JSONObject());
    /**
     * A copy-on-write list lets listeners be added while a snapshot is taken for a notification.
     */
    private final List<ConfigChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized APConfigManager getInstance() {
        if (instance == null) {
            instance = new APConfigManager();
        }
        return instance;
    }

    public APConfig getConfig() {
        return config;
    }

    public APConfig getCurrentConfig() {
        return config;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public SdkConfig getDownloadConfig() {
        return sdkConfig.getSection(SdkConfig.DOWNLOAD_SECTION);
    }

    /** Adds a listener; one added after the config is ready hears onConfigLoaded at once. */
    public void addListener(final ConfigChangeListener listener) {
        listeners.add(listener);
        // A listener added before the config is ready is not called now; it hears LOADED later. A
        // late listener gets only onConfigLoaded, not onConfigUpdated.
        if (configReady) {
            HandlerUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onConfigLoaded();
                }
            });
        }
    }

    public void addConfigChangeListener(ConfigChangeListener listener) {
        addListener(listener);
    }

    /**
     * If saved text exists but is unreadable or empty, apply rejects it and the default is not
     * tried, so the config stays not ready. Each call with refresh starts another request.
     */
    public synchronized void loadConfig(boolean refresh) {
        if (!configReady) {
            String text = readSavedConfig();
            apply(CoreUtils.isEmpty(text) ? Config.DEFAULT_CONFIG : text);
            if (configReady) {
                notifyListeners(Event.LOADED);
            }
        }
        if (refresh) {
            refresh();
        }
    }

    private void refresh() {
        notifyListeners(Event.REFRESH_STARTED);
        CoreUtils.sendRequest(CONFIG_API_KEY, null, new MapHttpCallback() {
            @Override
            public void success(Map<String, Object> info) {
                // The answer map is turned back into JSON text, which is both applied and saved.
                String text = new JSONObject(info).toString();
                boolean wasReady = configReady;
                APConfig previous = config;
                apply(text);
                // apply assigns a new object only on an accepted answer, so an unchanged reference
                // means rejection; for example, a server answer of {} keeps the old config, saves
                // nothing and reports REFRESH_FAILED.
                if (config != previous) {
                    saveConfig(text);
                    // When the first usable config comes from the server, listeners hear LOADED
                    // rather than REFRESHED.
                    notifyListeners(wasReady ? Event.REFRESHED : Event.LOADED);
                } else {
                    notifyListeners(Event.REFRESH_FAILED);
                }
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                LogUtils.w(TAG, "config refresh failed: " + errorCode + " " + errorMsg);
                notifyListeners(Event.REFRESH_FAILED);
            }

            @Override
            public void before() {
            }

            @Override
            public void after() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void apply(String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            LogUtils.w(TAG, "config unreadable", e);
            return;
        }
        APConfig newConfig = new APConfig(json);
        newConfig.parse();
        // An empty config is rejected, so a bad answer cannot wipe a working one; both objects
        // come from the same JSON and stay in step.
        if (newConfig.isNotEmpty()) {
            config = newConfig;
            sdkConfig = new SdkConfig(json);
            configReady = true;
        }
    }

    private static File configFile() {
        Context context = APCore.getContext();
        // Before APCore has a context this is null, and reading and saving are skipped.
        return context == null ? null : new File(context.getFilesDir(), CONFIG_FILE_NAME);
    }

    private static String readSavedConfig() {
        File file = configFile();
        try {
            if (file != null && file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "saved config unreadable", e);
        }
        return null;
    }

    private static void saveConfig(String text) {
        File file = configFile();
        if (file == null) {
            return;
        }
        // The file is overwritten, and a write error is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.w(TAG, "config not saved", e);
        }
    }

    private enum Event {LOADED, REFRESH_STARTED, REFRESHED, REFRESH_FAILED}

    private void notifyListeners(final Event event) {
        // The snapshot is taken on the calling thread, so a listener added after this point misses
        // this event.
        final List<ConfigChangeListener> current = new ArrayList<>(listeners);
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                for (ConfigChangeListener l : current) {
                    // Each event calls one method from each listener shape, so either shape hears
                    // it; LOADED, for example, triggers onConfigLoaded and onConfigUpdated.
                    switch (event) {
                        case LOADED:
                            l.onConfigLoaded();
                            l.onConfigUpdated();
                            break;
                        case REFRESH_STARTED:
                            l.onConfigLoading();
                            l.onConfigRefreshStarted();
                            break;
                        case REFRESHED:
                            l.onConfigRefreshed();
                            l.onConfigUpdated();
                            break;
                        // REFRESH_FAILED is the only constant left for this branch.
                        default:
                            l.onConfigRefreshFailed();
                    }
                }
            }
        });
    }

    /**
     * Config events. Listeners take one of two shapes: loading / loaded / refreshed, or
     * refresh started / updated (the first load too) / refresh failed; each overrides the ones it needs.
     */
    public interface ConfigChangeListener {
        /**
         * All methods are empty defaults, so a listener overrides only what it needs.
         */
        default void onConfigLoading() {
        }

        default void onConfigLoaded() {
        }

        default void onConfigRefreshed() {
        }

        default void onConfigRefreshStarted() {
        }

        default void onConfigUpdated() {
        }

        default void onConfigRefreshFailed() {
        }
    }
}
