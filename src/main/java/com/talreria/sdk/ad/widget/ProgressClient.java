/*
 * Forwards WebView load progress to the dialog's progress bar by posting each value to the main
 * thread through ProgressRunnable with a 100 ms delay. Nothing is posted while the bar is null.
 */
package com.talreria.sdk.ad.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.talreria.sdk.core.utils.callback.HandlerUtils;

final class ProgressClient extends WebChromeClient {
    final AdDialog2 dialog;
    ProgressClient(AdDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    final public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        ProgressBar progressBar = dialog.progressBar;
        if (progressBar != null) {
            HandlerUtils.postToMainDelayed(new ProgressRunnable(this, i), 100L);
        }
    }
}
