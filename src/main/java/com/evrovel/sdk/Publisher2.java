package com.evrovel.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's state for one app: its placements from the server's configuration, the views it puts
 * on the host activity, and the threads its work runs on.
 */
public final class Publisher2 implements PlacementCallback {
    public static final class Settings {
        /** Touch movement, in pixels, that a fifth of still counts as a click. */
        public float clickDistance = 10;
    }

    public static final class Config {
        public String appId;
        public float scale = 1;
        /** Screen size in dp. */
        public int screenX;
        public int screenY;
    }

    /** The MRAID calls that creatives use, over the "jsb" bridge. */
    public static final String MRAID_SCRIPT = "window.mraid=window.mraid||{_l:{},getVersion:function(){return '3.0';},"
            + "getState:function(){return 'default';},isViewable:function(){return mraid._v||false;},"
            + "addEventListener:function(e,f){(mraid._l[e]=mraid._l[e]||[]).push(f);},"
            + "removeEventListener:function(e,f){var l=mraid._l[e]||[];if(l.indexOf(f)>=0)l.splice(l.indexOf(f),1);},"
            + "open:function(u){jsb.postMessage('open'+u);},close:function(){jsb.postMessage('unload');},"
            + "_ex:function(p){mraid._v=p>0;(mraid._l['exposureChange']||[]).forEach(function(f){f(p);});"
            + "(mraid._l['viewableChange']||[]).forEach(function(f){f(mraid._v);});}};";

    public final EvrovelPlugin plugin;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final HashMap<String, Placement> placements = new HashMap<>();
    public final HashSet<String> cachedFiles = new HashSet<>();
    public final Settings settings = new Settings();
    public final Config config = new Config();
    public final ConnectionConfig connectionConfig = new ConnectionConfig();
    public final EvrovelEvents events;
    public final SessionDataSender sessionDataSender;
    public String mraidScript = MRAID_SCRIPT;
    public ViewGroup rootView;
    public boolean muted;
    public boolean adsEnabled;
    public boolean configRequested;

    public Publisher2(EvrovelPlugin plugin, Context context, String appId) {
        this.plugin = plugin;
        this.context = context;
        config.appId = appId;
        events = new EvrovelEvents(context, executor, connectionConfig);
        sessionDataSender = new SessionDataSender(events);
        prepare(this);
    }

    /** Reads the screen's size and density into the config. */
    public static void prepare(Publisher2 owner) {
        DisplayMetrics metrics = owner.context.getResources().getDisplayMetrics();
        owner.config.scale = metrics.density;
        owner.config.screenX = Math.round(metrics.widthPixels / metrics.density);
        owner.config.screenY = Math.round(metrics.heightPixels / metrics.density);
    }

    /** Asks the server once for the app's placements; OnReady follows. */
    public void requestConfig() {
        if (configRequested) {
            return;
        }
        configRequested = true;
        try {
            JSONObject request = new JSONObject().put("app_id", config.appId)
                    .put("bundle", context.getPackageName()).put("sdk_version", EvrovelPlugin.VERSION);
            executor.execute(new HttpPostTask(connectionConfig, ConnectionConfig.url("init"), request, this, null));
        } catch (JSONException e) {
            configRequested = false;
        }
    }

    /** The configuration answer: {"placements":[{"id","type"}], "click_distance", "muted"}. */
    @Override
    public void onPlacementEvent(String body, Placement placement, int statusCode, String message) {
        HashMap<String, Placement> received = new HashMap<>();
        try {
            JSONObject response = new JSONObject(body);
            JSONArray list = response.getJSONArray("placements");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                String id = p.getString("id");
                received.put(id, new Placement(this, id, Placement.Types.valueOf(p.getString("type"))));
            }
            settings.clickDistance = (float) response.optDouble("click_distance", settings.clickDistance);
            muted = response.optBoolean("muted", muted);
        } catch (Exception e) {
            // No configuration (message says why): no placement becomes ready, a later EnableAds asks again.
            configRequested = false;
            return;
        }
        handler.post(() -> {
            placements.putAll(received);
            if (plugin.OnReady != null) {
                new ReadyRunnable(this).run();
            }
        });
    }

    public void scheduleLoad(String id) {
        Placement placement = placements.get(id);
        if (placement != null) {
            placement._mode = Placement.Modes.ScheduledLoad;
        }
    }

    public void startPlacement(String id, Placement.Modes mode) {
        Placement placement = placements.get(id);
        if (placement == null) {
            return;
        }
        placement._mode = mode;
        if (placement._bid != null && placement._slot == null) {
            loadPlacement(id);
        }
    }

    public void loadPlacement(String id) {
        placements.get(id).Load();
    }

    /** unloaded: the creative asked to be closed. */
    public void setPlacementUnloaded(String id, boolean unloaded) {
        Placement placement = placements.get(id);
        if (unloaded && placement != null) {
            placement.Close();
        }
    }

    /** Puts a view on the host's window, off screen until it is placed. */
    public void attachView(View view, FrameLayout.LayoutParams params) {
        params.leftMargin = -9000;
        if (rootView != null) {
            rootView.addView(view, params);
        }
    }

    /** Places a banner's view at the placement's position, at the slot's size. */
    public void attachView(Placement placement, AdSlot slot, View view, FrameLayout.LayoutParams params) {
        params.width = slot.width;
        params.height = slot.height;
        params.leftMargin = 0;
        params.gravity = Gravity.CENTER_HORIZONTAL | (placement._position == 1 ? Gravity.BOTTOM : Gravity.TOP);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(placement._isHidden ? View.GONE : View.VISIBLE);
        placement._view = view;
        if (rootView != null) {
            rootView.addView(view, params);
        }
    }

    /** A click: opens url, or the slot's click URL when url is empty. */
    public void handleOpen(Placement placement, String url) {
        if ((url == null || url.isEmpty()) && placement._slot != null) {
            url = placement._slot.clickUrl;
        }
        if (url != null && !url.isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        events.AddEvent("click", placement._id);
        // Clicks from the web view's bridge arrive on its own thread.
        handler.post(() -> {
            if (plugin.OnClick != null) {
                plugin.OnClick.Invoke(placement);
            }
        });
    }

    /** Makes slot its placement's slot, releasing the one it had. */
    public void registerSlot(AdSlot slot) {
        Placement placement = slot.placement;
        if (placement._slot != null && placement._slot != slot) {
            placement._slot.release();
        }
        placement._slot = slot;
    }

    public void setFileCached(String name, boolean cached) {
        synchronized (cachedFiles) {
            if (cached) {
                cachedFiles.add(name);
            } else {
                cachedFiles.remove(name);
            }
        }
    }
}
