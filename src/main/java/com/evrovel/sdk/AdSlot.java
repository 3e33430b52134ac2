/*
 * Holds the pixel size, source and tracking URLs of one creative, taken from a bid and the
 * publisher's screen config, for subclasses to render. load makes the slot its placement's current
 * one, onLoaded records what loaded, and release detaches it from the placement.
 */
package com.evrovel.sdk;

import android.content.res.Configuration;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One creative of a placement: its size in pixels, where it comes from and how it is shown.
 */
public abstract class AdSlot {
    public Placement placement;
    public int width;
    public int height;
    public String url;
    public String content;
    public boolean isUrl;
    public String clickUrl;
    public ArrayList showUrls;
    public String loadedData;
    public int orientation;
    public final Rect frame = new Rect();
    public int initialScale;

    public AdSlot(Placement p) {
        placement = p;
        Publisher2.Config config = p._publisher.config;
        // Scale as a whole percent: a density of 2.625 gives 263.
        initialScale = Math.round(config.scale * 100);
        // 1 (as a display rotation of 90 degrees) marks landscape.
        orientation = p._publisher.context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public AdSlot(Placement p, BidResponse bid) {
        this(p);
        Publisher2.Config config = p._publisher.config;
        if (p._type == Placement.Types.Banner) {
            // Banners take the bid's size and other types the whole screen, both scaled to pixels:
            // a 320x50 bid at scale 2 gives 640x100, and a 360 dp wide screen at scale 2 gives 720
            // wide.
            width = Math.round(bid._width * config.scale);
            height = Math.round(bid._height * config.scale);
        } else {
            width = Math.round(config.screenX * config.scale);
            height = Math.round(config.screenY * config.scale);
        }
        url = bid._url;
        // Without ad markup the creative is fetched from its URL, so content holds the URL;
        // otherwise content holds the markup.
        isUrl = bid._adMarkup == null;
        content = isUrl ? bid._url : bid._adMarkup;
        clickUrl = bid._clickUrl;
        showUrls = bid._showUrls;
    }

    public void load() {
        placement._publisher.registerSlot(this);
    }

    public void onLoaded(String data) {
        loadedData = data;
    }

    public abstract void show();

    public void release() {
        // A null placement marks the slot as released, and the web client checks for it before
        // reporting.
        placement = null;
    }

    public void setHidden(boolean isHidden) {
    }

    public void setPaused(boolean paused) {
    }
}
