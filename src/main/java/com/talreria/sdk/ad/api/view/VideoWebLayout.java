/*
 * Builds a view holding a WebView and a ProgressBar, inflated from a layout resource looked up by
 * name. inflateWebLayout inflates once, caches the root and configures the WebView. Its client
 * hands qualifying URLs to an external activity, and its chrome client drives the progress bar.
 * setupWebView applies the same configuration to whatever webView is set. createWebLayout only
 * inflates and looks up views, so on that path setupWebView has to run afterwards.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIADVideoController;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.WebViewUtils;

public class VideoWebLayout {
    public static final int MSG_PROGRESS_CHANGED = 10001;
    public static final int MSG_LOADING_DONE = 10002;
    /**
     * Assigned when a layout is inflated; updateProgress and hideProgress dereference it.
     */
    ProgressBar progressBar;
    private Context context;
    private APIAD apiAd;
    private APIADVideoController.VideoCallback videoController;
    private int mode;
    private WebView webView;
    private View rootView;

    public VideoWebLayout(Context context, APIAD apiAD, int mode, APIADVideoController.VideoCallback videoController) {
        this.context = context;
        this.apiAd = apiAD;
        this.mode = mode;
        this.videoController = videoController;
    }

    /**
     * Returns the cached root when present; otherwise parent only provides layout params, since
     * the view is not attached to it.
     */
    private View inflateWebLayout(ViewGroup parent) {
        if (rootView == null) {
            int layoutId = IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}));
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(layoutId, parent, false);

            progressBar = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            webView = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));

            rootView = root;
            // Configured only after both child views are found, because the clients set next act
            // on webView and progressBar.
            WebViewUtils.configureWebView(webView);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // A non-empty URL that starts with none of the three prefixes (the third is
                    // compared case-insensitively) is not loaded here. It is put as data into an
                    // Intent with no action, started only when an activity resolves it, and true
                    // is returned either way so the WebView stays on its page. Null, empty and
                    // prefixed URLs get the default handling.
                    if (url != null && !url.equals("") && !url.startsWith(StringFog.a(new byte[]{}, new byte[]{}))
                            && !url.startsWith(StringFog.a(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(StringFog.a(new byte[]{}, new byte[]{}))) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        // Resolves and starts through the app-wide APCore context rather than the
                        // layout's own context.
                        if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                            CoreUtils.startActivity(APCore.getContext(), intent);
                        }
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(webView, url);
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int i) {
                    // Each progress callback shows the bar and sets its value, and reaching 100
                    // hides it. A later navigation that reports progress again makes the bar
                    // visible once more.
                    updateProgress(i);
                    if (i == 100) {
                        hideProgress();
                    }
                    super.onProgressChanged(webView, i);
                }
            });
        }
        return rootView;
    }

    /**
     * Repeats the configuration from inflateWebLayout; it needs webView already set, for example
     * by createWebLayout.
     */
    private void setupWebView() {
        WebViewUtils.configureWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url != null && !url.equals("") && !url.startsWith(StringFog.a(new byte[]{}, new byte[]{}))
                        && !url.startsWith(StringFog.a(new byte[]{}, new byte[]{})) && !url.toLowerCase().startsWith(StringFog.a(new byte[]{}, new byte[]{}))) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(APCore.getContext().getPackageManager()) != null) {
                        CoreUtils.startActivity(APCore.getContext(), intent);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                updateProgress(i);
                if (i == 100) {
                    hideProgress();
                }
                super.onProgressChanged(webView, i);
            }
        });
    }

    /**
     * Inflates a fresh root on each call without caching it, configuring the WebView or attaching
     * it to parent, and overwrites progressBar and webView.
     */
    private View createWebLayout(ViewGroup parent) {
        int layoutId = IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}));
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(layoutId, parent, false);

        progressBar = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        webView = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        return root;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Makes the bar visible on every update, so it reappears after hideProgress whenever new
     * progress arrives.
     */
    private void updateProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }
}
