/*
 * Bridges a creative's web view to its slot: it runs the MRAID setup at each page start, reports
 * the first finished page as loaded or a main-frame error as failed, and hands navigations to the
 * publisher's open handler.
 */
package com.evrovel.sdk;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts the MRAID environment and script into each page, ends the creative's loading when the page
 * is done, and opens the links the creative navigates to.
 */
public final class MraidWebViewClient extends WebViewClient {
    public final AdSlot slot;
    public final String mraidScript;
    public final String env;

    public MraidWebViewClient(AdSlot slot, String mraidScript, String env) {
        this.slot = slot;
        this.mraidScript = mraidScript;
        this.env = env;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        view.evaluateJavascript(env + mraidScript, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Reports at most once per slot, and not after release has cleared the placement.
        if (slot.placement != null && slot.loadedData == null) {
            slot.onLoaded(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource failures are ignored; only the page itself failing ends the load.
        if (request.isForMainFrame() && slot.placement != null) {
            slot.placement.OnCreativeLoadingEnd(slot, String.valueOf(error.getDescription()));
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        slot.placement._publisher.handleOpen(slot.placement, request.getUrl().toString());
        // Returning true keeps the web view from navigating away from the creative.
        return true;
    }
}
