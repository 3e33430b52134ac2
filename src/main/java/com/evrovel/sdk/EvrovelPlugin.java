package com.evrovel.sdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's public side. Init makes the plugin for an app; EnableAds asks the server for the app's
 * placements (OnReady); a bid response loads a placement (OnBid, OnLoadStart, OnLoad or OnLoadFail),
 * Show shows it (OnShow, OnClick, OnReward, OnClose). Calls may come from any thread; the work and
 * the callbacks run on the main thread.
 */
public final class EvrovelPlugin {
    public static final String VERSION = "3.5.0";

    public interface ReadyCallback { void Invoke(HashMap<String, Placement> placements); }

    public interface BidCallback { void Invoke(Placement placement, BidResponse bid); }

    public interface PlacementEvent { void Invoke(Placement placement); }

    public interface LoadFailCallback { void Invoke(Placement placement, String error); }

    public interface LoadCallback { void Invoke(Placement placement, int width, int height); }

    public static Context _context;
    public static EvrovelPlugin _instance;

    public final Publisher2 _publisher;
    public CallbackInterface _callbackInterface;
    public ReadyCallback OnReady;
    public BidCallback OnBid;
    public PlacementEvent OnLoadStart;
    public LoadFailCallback OnLoadFail;
    public LoadCallback OnLoad;
    public PlacementEvent OnShow;
    public PlacementEvent OnClick;
    public PlacementEvent OnReward;
    public PlacementEvent OnClose;

    private EvrovelPlugin(Context context, String appId) {
        _publisher = new Publisher2(this, context, appId);
    }

    public static EvrovelPlugin Init(Context context, String appId) {
        _context = context;
        _instance = new EvrovelPlugin(context, appId);
        _instance._publisher.events.StartSession(appId);
        return _instance;
    }

    public void EnableAds(boolean enable) {
        _publisher.handler.post(() -> {
            _publisher.adsEnabled = enable;
            if (enable) {
                _publisher.requestConfig();
            }
        });
    }

    /** Banners go on this activity's window. */
    public void PrepareRenderer(Activity activity) {
        _publisher.handler.post(new AttachRootViewRunnable(_publisher, activity));
    }

    /** position: 0 at the top, 1 at the bottom. */
    public void SetPlacementPosition(String id, int position) {
        _publisher.handler.post(() -> {
            Placement placement = _publisher.placements.get(id);
            if (placement == null) {
                return;
            }
            placement._position = position;
            if (placement._view != null) {
                _publisher.attachView(placement, placement._slot, placement._view,
                        (android.widget.FrameLayout.LayoutParams) placement._view.getLayoutParams());
            }
        });
    }

    public void Show(String id) {
        _publisher.handler.post(() -> {
            Placement placement = _publisher.placements.get(id);
            if (placement != null) {
                placement.Show();
            }
        });
    }

    /** The part of a bid request that the SDK fills for a placement; its "ext.evrovel" is the bidder token. */
    public JSONObject GetPartialBidRequest(String id) {
        Publisher2.Config config = _publisher.config;
        Placement placement = _publisher.placements.get(id);
        try {
            JSONObject token = new JSONObject()
                    .put("app_id", config.appId)
                    .put("placement_id", id)
                    .put("type", placement == null ? JSONObject.NULL : placement._type.name())
                    .put("session_id", _publisher.events.sessionId)
                    .put("sdk_version", VERSION)
                    .put("screen", new JSONObject().put("w", config.screenX).put("h", config.screenY))
                    .put("muted", _publisher.muted);
            return new JSONObject()
                    .put("imp", new JSONArray().put(new JSONObject().put("id", id).put("tagid", id)))
                    .put("app", new JSONObject().put("id", config.appId).put("bundle", _context.getPackageName()))
                    .put("ext", new JSONObject().put("evrovel", token));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Loads the placement with the bid that the server answered (JSON, see BidResponse). */
    public void LoadWithBidResponse(String id, String bidResponse) {
        Placement placement = _publisher.placements.get(id);
        if (placement != null) {
            _publisher.handler.post(new PlacementCallbackRunnable(_publisher, id));
            _publisher.handler.post(new BidRunnable(_publisher, BidResponse.Parse(bidResponse), placement));
        }
    }

    public void EnableBanner(String id, boolean enable) {
        Placement placement = _publisher.placements.get(id);
        if (placement != null) {
            _publisher.handler.post(new VisibilityRunnable(_publisher, id, enable, placement));
        }
    }

    public void Close(String id) {
        _publisher.handler.post(() -> {
            Placement placement = _publisher.placements.get(id);
            if (placement != null) {
                placement.Close();
            }
        });
    }
}
