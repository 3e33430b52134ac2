/*
 * Tracks one placement through bid, load, show and close on the main thread. OnBid stores a
 * pending bid; Load moves it to _renderedBid and builds a video, image or HTML slot by the bid's
 * format, and that slot makes itself _slot. The slot reports back through OnCreativeLoadingEnd,
 * which sets _isLoaded or releases the slot and fails the load. Show uses up the loaded state, and
 * Close and Release clear the slot so that later reports from it are dropped.
 */
package com.evrovel.sdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad placement of the app: it takes a bid, loads the bid's creative into a slot, shows it
 * (fullscreen in RendererActivity, or as a banner view) and closes it.
 */
public final class Placement {
    public enum Types { Interstitial, RewardedVideo, Banner }

    public enum Modes { ScheduledLoad, Continuous }

    public final String _id;
    public final Types _type;
    public final Publisher2 _publisher;
    public Modes _mode;
    /**
     * _bid is the pending bid for the next Load; _renderedBid is the one whose creative is loaded
     * or shown.
     */
    public BidResponse _bid;
    public BidResponse _renderedBid;
    public AdSlot _slot;
    public boolean _isLoaded;
    public boolean _isShowing;
    public boolean _isHidden;
    /** Banner position: 0 at the top, 1 at the bottom. */
    public int _position;
    public View _view;
    public RendererActivity _rendererActivity;

    public Placement(Publisher2 publisher, String id, Types type) {
        _publisher = publisher;
        _id = id;
        _type = type;
    }

    public void OnBid(BidResponse bid) {
        _bid = bid;
    }

    public void Load() {
        if (_bid == null || !_publisher.adsEnabled) {
            _publisher.handler.post(new LoadFailRunnable(_publisher, this, _bid == null ? "No bid" : "Ads disabled"));
            return;
        }
        if (_isShowing) {
            // A new banner takes the place of the shown one; a shown fullscreen ad is not cut short.
            if (_type != Types.Banner) {
                _publisher.handler.post(new LoadFailRunnable(_publisher, this, "Placement is showing"));
                return;
            }
            Close();
        }
        _renderedBid = _bid;
        // The bid is used once: a second Load without a new OnBid fails with "No bid".
        _bid = null;
        _isLoaded = false;
        _publisher.handler.post(new LoadStartRunnable(_publisher, this));

        AdSlot slot;
        if ("video".equals(_renderedBid._format)) {
            VideoRenderer video = new VideoRenderer(this, _renderedBid);
            video.completeUrls = _renderedBid._completeUrls;
            video.rewardPending = _type == Types.RewardedVideo;
            slot = video;
        } else if ("image".equals(_renderedBid._format)) {
            slot = new ImageRenderer(this, _renderedBid);
        } else {
            slot = new AdPresenter(this, _renderedBid);
        }
        // load makes this slot _slot and releases any earlier one, so reports from that earlier
        // slot are dropped.
        slot.load();
        if (slot instanceof VideoRenderer) {
            ((VideoRenderer) slot).downloadFuture = _publisher.executor.submit(
                    new VideoDownloadTask((VideoRenderer) slot, _publisher.context, this));
        }
    }

    /** Called from any thread once the slot's creative is loaded, or failed with error. */
    public void OnCreativeLoadingEnd(AdSlot slot, String error) {
        _publisher.handler.post(() -> {
            // A report from a slot that is no longer current, after a newer Load or a Close, is
            // dropped.
            if (slot != _slot) {
                return;
            }
            if (error != null) {
                Release();
                new LoadFailRunnable(_publisher, this, error).run();
            } else {
                _isLoaded = true;
                new LoadCallbackRunnable(_publisher, this, slot.width, slot.height).run();
            }
        });
    }

    public void Show() {
        if (!_isLoaded) {
            return;
        }
        // Clearing _isLoaded lets a loaded creative be shown once; a second Show does nothing
        // until another load completes.
        _isLoaded = false;
        _isShowing = true;
        _slot.show();
        _publisher.events.AddEvent("show", _id);
        if (_publisher.plugin.OnShow != null) {
            _publisher.plugin.OnShow.Invoke(this);
        }
    }

    public void ShowFullscreen(AdSlot slot) {
        // NEW_TASK lets the activity start from the publisher's context, which need not be an
        // activity; the id lets it find this placement.
        Intent intent = new Intent(_publisher.context, RendererActivity.class)
                .putExtra(RendererActivity.PLACEMENT_ID, _id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _publisher.context.startActivity(intent);
    }

    /** With one creative a bid, a failed creative ends the ad and a finished one stays shown. */
    public void NextCreative(boolean failed) {
        if (failed) {
            Close();
        }
    }

    public boolean IsShowing() {
        return _isShowing && !_isHidden;
    }

    public void Hide(boolean hide) {
        _isHidden = hide;
        if (_slot != null && _isShowing) {
            _slot.setHidden(hide);
        }
    }

    public void Close() {
        if (_slot == null) {
            return;
        }
        // Read before Release resets _isShowing, so OnClose fires only for an ad that was shown.
        boolean wasShowing = _isShowing;
        if (_view != null && _view.getParent() != null) {
            ((ViewGroup) _view.getParent()).removeView(_view);
        }
        _view = null;
        Release();
        if (_rendererActivity != null) {
            // The field is cleared before finish, and a repeated Close returns at once because
            // _slot is already null.
            RendererActivity activity = _rendererActivity;
            _rendererActivity = null;
            activity.finish();
        }
        if (wasShowing) {
            _publisher.events.AddEvent("close", _id);
            if (_publisher.plugin.OnClose != null) {
                _publisher.plugin.OnClose.Invoke(this);
            }
        }
    }

    /**
     * Expects _slot to be set. _slot is cleared before the slot is released, so any report the
     * slot makes during or after its release finds it no longer current.
     */
    private void Release() {
        AdSlot slot = _slot;
        _slot = null;
        _renderedBid = null;
        _isLoaded = false;
        _isShowing = false;
        slot.release();
    }
}
