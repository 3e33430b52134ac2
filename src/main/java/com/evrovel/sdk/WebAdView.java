/*
 * Hosts a WebView that renders an ad slot's creative inside an MRAID environment. The constructor
 * configures the WebView and builds a script that defines window.MRAID_ENV from the slot's frame,
 * scaled size, type and orientation. It hands that script, with the publisher's MRAID script, to
 * MraidWebViewClient, exposes JsBridge as "jsb", attaches itself through the publisher and then
 * loads a URL or HTML markup. onLayout centres the fixed-size WebView and fires pendingCallback
 * once the view is placed.
 */
package com.evrovel.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class WebAdView extends ViewGroup {
    public WebView webView;
    public Publisher2 publisher;
    public AdSlot slot;

    public final void setPaused(boolean pause) {
        if(pause) {
            webView.onPause();
            if(webView.getVisibility() == View.VISIBLE) {
                // pauseTimers acts on every WebView in the process, so it is called only while
                // this one is visible; resuming always restarts the timers.
                webView.pauseTimers();
            }
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    public final void triggerMraidEvent() {
        // The typeof guard keeps pages that lack the mraid object from throwing.
        webView.evaluateJavascript("if(typeof mraid!=='undefined')mraid._ex(100)", null);
    }

    public WebAdView(AdSlot slot) {
        super(slot.placement._publisher.context);

        this.slot = slot;
        this.publisher = slot.placement._publisher;
        this.webView = new WebView(EvrovelPlugin._context);
        this.webView.setFocusable(true);
        this.webView.setFocusableInTouchMode(true);
        this.webView.setScrollContainer(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setOverScrollMode(OVER_SCROLL_NEVER);

        float scale = this.publisher.config.scale;
        // Slot orientations 1 and 3 map to landscape and all others to portrait; the same string
        // fills both orientation and forceOrientation.
        String orientation = (slot.orientation == 1 || slot.orientation == 3) ? "landscape" : "portrait";

        // Width and height are divided by the publisher scale and truncated, so a 600-pixel slot
        // at scale 2.0 reports 300. Banner placements report "inline" and every other type
        // "interstitial". Page errors are posted as JSON through jsb.
        String env = "window.MRAID_ENV={version:\"3.0\",sdk:\"Nefta\",sdkVersion:\"" + "3.5.0" + "\",appId:\"" + this.publisher.config.appId + "\",ifa:\"" + "" + "\",limitAdTracking:" + true + ",coppa:" + false + ",\"_p\":{\"x\":" + slot.frame.left + ",\"y\":" + slot.frame.top + ",\"width\":" + (int) (slot.width / scale) + ",\"height\":" + (int) (slot.height / scale) + "}," + "\"_t\":\"" + (slot.placement._type == Placement.Types.Banner ? "inline" : "interstitial") + "\"," + "\"_o\":{\"locked\":true,\"orientation\":\"" + orientation + "\",\"forceOrientation\":\"" + orientation + "\"},\"sx\":" + this.publisher.config.screenX + ",\"sy\":" + this.publisher.config.screenY + ",\"_ox\":" + slot.frame.left + ",\"_oy\":" + slot.frame.top + "};window.onerror = (m, u, l, c, e) => { jsb.postMessage(JSON.stringify(e))};";

        this.webView.setWebViewClient(new MraidWebViewClient(slot, this.publisher.mraidScript, env));
        this.webView.resumeTimers();

        WebSettings s = webView.getSettings();
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setLoadWithOverviewMode(false);
        s.setUseWideViewPort(false);
        s.setLoadsImagesAutomatically(true);

        s.setJavaScriptEnabled(true);
        s.setGeolocationEnabled(true);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setMediaPlaybackRequiresUserGesture(true);

        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        // Registered as "jsb", the name that the onerror handler in env posts to.
        this.webView.addJavascriptInterface(new JsBridge(this), "jsb");

        setBackgroundColor(Color.TRANSPARENT);

        width = slot.width;
        height = slot.height;
        // layoutParams is kept so that onLayout can read its leftMargin; the WebView gets its own
        // params of the same size.
        layoutParams = new FrameLayout.LayoutParams(width, height);
        addView(this.webView, new FrameLayout.LayoutParams(width, height));
        this.publisher.attachView(this, layoutParams);

        this.webView.setInitialScale(slot.initialScale);
        // A non-empty clickUrl selects ClickTouchListener; otherwise ClickPositionListener handles
        // touches.
        if(slot.clickUrl != null && slot.clickUrl.length() > 0) {
            this.webView.setOnTouchListener(new ClickTouchListener(this, slot));
        } else {
            this.webView.setOnTouchListener(new ClickPositionListener(this, slot));
        }

        if(slot.isUrl) {
            this.webView.loadUrl(slot.content);
        } else {
            String markup = slot.content != null ? slot.content : "";
            // Markup that lacks the exact, case-sensitive "<html>" substring is wrapped in a
            // minimal document with a zero body margin; null content becomes an empty page.
            if(!markup.contains("<html>")) {
                markup = "<html><head></head><body style=\"margin:0\">" + markup + "</body></html>";
            }

            this.webView.loadDataWithBaseURL("file:///android_asset/", markup, "text/html", "UTF-8", null);
        }
    }

    public final int width;
    public final int height;
    public final FrameLayout.LayoutParams layoutParams;

    /**
     * Set by callers and run once, the first time onLayout sees the view placed.
     */
    public LayoutCallback pendingCallback;

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // a leftMargin of -9000 means the view has not been placed yet
        boolean measuredLayoutParams = layoutParams.leftMargin != -9000;
        if(changed) {
            // Centres the WebView and rounds half up. For example, a 1081-pixel-wide view with
            // width 1000 gives w = 81, a margin of 40.5 and a left of 41, so the WebView spans 41
            // to 1041.
            int w = (right - left) - width;
            float widthMargin = w * 0.5f;
            int h = (bottom - top) - height;
            float heightMargin = h * 0.5f;
            int webViewLeft = (int)(widthMargin + 0.5f);
            int webViewTop = (int)(heightMargin + 0.5f);
            this.webView.layout(webViewLeft, webViewTop, webViewLeft + width, webViewTop + height);
        }

        // This check runs on every layout, whether or not the bounds changed; the callback is then
        // cleared so it fires only once.
        if(measuredLayoutParams) {
            if(pendingCallback != null) {
                pendingCallback.onLayoutReady();
                pendingCallback = null;
            }
        }
    }
}
