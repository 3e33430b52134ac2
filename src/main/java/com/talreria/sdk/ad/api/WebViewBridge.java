/*
 * Exposes onCallback to JavaScript running in a WebView and hands each message to a JsCallback on
 * the main thread.
 */
package com.talreria.sdk.ad.api;

import android.webkit.JavascriptInterface;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.callback.HandlerUtils;

public class WebViewBridge {

    private JsCallback mListener;
    public interface JsCallback {
        void onMessage(String msg);
    }
    public WebViewBridge(JsCallback listener) {
        this.mListener = listener;
    }

    @JavascriptInterface
    public void onCallback(final String message) {
        // JavascriptInterface methods are called off the main thread, so delivery is posted to
        // main. A null listener drops the message, and listener exceptions are logged rather than
        // propagated.
        HandlerUtils.postToMain(new Runnable() {
            @Override
            public final void run() {

                if (mListener != null) {
                    try {
                        mListener.onMessage(message);
                    } catch (Throwable e) {
                        LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
                    }
                }
            }
        });
    }
}
