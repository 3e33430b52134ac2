/*
 * Handles messages posted by the ad's JavaScript: "unload" marks the placement unloaded, and a
 * message starting with "open" sends the rest of the string to handleOpen.
 */
package com.evrovel.sdk;

import android.os.Looper;
import android.webkit.JavascriptInterface;

public final class JsBridge
{
    public final WebAdView renderer;

    public JsBridge(WebAdView renderer)
    {
        this.renderer = renderer;
    }

    @JavascriptInterface
    public void postMessage(String message)
    {
        if ("unload".equals(message))
        {
            String id = renderer.slot.placement._id;

            // JavaScript interface calls run on a WebView background thread, so unloading is
            // posted to the publisher's handler unless the call is already on its looper.
            if (Looper.myLooper() == renderer.publisher.handler.getLooper())
            {
                renderer.publisher.setPlacementUnloaded(id, true);
            }
            else
            {
                renderer.publisher.handler.post(new CloseRunnable(renderer.publisher, id));
            }
        }
        else if (message != null && message.startsWith("open"))
        {
            renderer.publisher.handleOpen(renderer.slot.placement, message.substring(4));
        }
    }
}
