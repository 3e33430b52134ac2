package com.talreria.sdk.ad.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.talreria.sdk.core.utils.WebViewUtils;

/**
 * 在 WebView 中展示 html 或链接素材，并把点击（触摸或页面回调）交给 ClickInfoListener
 */
public class AdWebViewHelper {

    public interface ClickInfoListener {
        void onClickInfo(ClickInfo clickInfo);
    }

    @SuppressLint({"ClickableViewAccessibility", "JavascriptInterface", "AddJavascriptInterface"})
    public static void loadAdHtml(Context context, final WebView webView, String content, final ClickInfoListener listener) {
        if (webView == null) {
            return;
        }
        WebViewUtils.configureWebView(webView);
        final ClickInfo clickInfo = new ClickInfo();
        // A one-element array lets the anonymous listener update the press time. Like clickInfo,
        // it is shared by every gesture.
        final long[] downTime = new long[1];
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickInfo.downX = (int) event.getX();
                    clickInfo.downY = (int) event.getY();
                    downTime[0] = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickInfo.upX = (int) event.getX();
                    clickInfo.upY = (int) event.getY();
                    clickInfo.width = v.getWidth();
                    clickInfo.height = v.getHeight();
                    // Measured by wall clock, so a press at 5000 ms and a release at 5250 ms gives
                    // 250.
                    clickInfo.duration = (int) (System.currentTimeMillis() - downTime[0]);
                    if (listener != null) {
                        listener.onClickInfo(clickInfo);
                    }
                }
                // Returning false leaves the touch to the WebView, so scrolling and links in the
                // page keep working.
                return false;
            }
        });
        webView.addJavascriptInterface(new WebViewBridge(new WebViewBridge.JsCallback() {
            @Override
            public void onMessage(String msg) {
                if (listener != null) {
                    // Script messages carry no coordinates: only the WebView's size is filled in,
                    // and the message text is not passed on.
                    ClickInfo info = new ClickInfo();
                    info.width = webView.getWidth();
                    info.height = webView.getHeight();
                    listener.onClickInfo(info);
                }
            }
        }), WebViewBridge.class.getSimpleName());
        // With null content the view keeps its configuration, touch listener and bridge, but
        // nothing is loaded.
        if (content == null) {
            return;
        }
        if (content.startsWith("http://") || content.startsWith("https://")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    public static void setupWebView(Context context, WebView webView, String adParams, ClickInfoListener listener) {
        loadAdHtml(context, webView, adParams, listener);
    }
}
