/*
 * Tears down a web ad's WebView: hides the renderer, blanks the page, clears its cache, pauses
 * timers, detaches the view from its parent and destroys it.
 */
package com.evrovel.sdk;

import android.view.View;
import android.view.ViewGroup;

public final class WebViewCleanupRunnable implements Runnable
{
    public final WebAdView renderer;

    public WebViewCleanupRunnable(WebAdView renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public void run()
    {
        renderer.setVisibility(View.GONE);
        renderer.webView.loadUrl("about:blank");
        renderer.webView.clearCache(true);
        renderer.webView.freeMemory();
        renderer.webView.pauseTimers();
        // The WebView is detached before destroy is called, since a WebView should not be
        // destroyed while still attached to a view hierarchy.
        if (renderer.webView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) renderer.webView.getParent()).removeView(renderer.webView);
        }
        renderer.webView.destroy();
        renderer.webView = null;
    }
}
