/*
 * Follows each page load in the dialog's WebView to drive the progress bar and the error view. A
 * start clears hasError, hides the error view and shows the page and the progress bar. An error
 * sets hasError and hides the bar. The finish hides the bar and, if hasError was set since the
 * start, swaps the page for the error view. The flag lives on the dialog, so the error view
 * appears only when onReceivedError fires before onPageFinished for the same load.
 */
package com.talreria.sdk.ad.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talreria.sdk.core.utils.CoreUtils;

final class PageClient extends WebViewClient {
    final AdDialog2 dialog;
    final WebView pageView;

    PageClient(AdDialog2 dialogVar, WebView webViewVar) {
        this.dialog = dialogVar; this.pageView = webViewVar;
    }

    @Override
    final public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon); dialog.hasError = false;
        dialog.errorView.setVisibility(View.GONE); pageView.setVisibility(View.VISIBLE);
        try { dialog.progressBar.setVisibility(View.VISIBLE); } catch (Exception e) { CoreUtils.handleExceptions(e); }
    }

    @Override
    final public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        hideProgress();
        if (dialog.hasError) {
            pageView.setVisibility(View.GONE); dialog.errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This overload fires for failing subresources as well as the main page, so a failed
     * subresource also ends in the error view.
     */
    @Override
    final public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        dialog.hasError = true;
        hideProgress();
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    private void hideProgress() {
        try {
            dialog.progressBar.setVisibility(View.GONE);
        } catch (Exception e) { CoreUtils.handleExceptions(e); }
    }

    private void showProgress() {
        try {
            dialog.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) { CoreUtils.handleExceptions(e); }
    }
}
