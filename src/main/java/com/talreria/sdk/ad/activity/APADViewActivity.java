/*
 * Shows an ad landing page in a full-screen WebView and reports the pages it visited to an ad
 * listener. A caller must go through start(), which stores the listener in a static field, reports
 * the target URL with the shared history list, and passes the URL, title, config key, host and
 * confirmation text as intent extras. onCreate reads those extras, builds the loading-icon
 * animations, and installs a WebViewClient, a download listener and a close handler. The
 * WebViewClient keeps some URLs in the page and hands the rest to other apps, optionally after a
 * confirmation dialog. Closing, or pressing back on the first page, reports the start URL and
 * history; onDestroy tears the WebView down and clears the listener.
 */
package com.talreria.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.AdWaterfall;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.AdEventListener;
import com.talreria.sdk.ad.service.DownloadService;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.ad.utils.ConfirmDialog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.PreloadHelper;
import com.talreria.sdk.core.utils.WebResourceHandler;
import com.talreria.sdk.core.utils.WebViewUtils;
import com.talreria.sdk.core.utils.callback.HandlerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class APADViewActivity extends Activity {
    /**
     * Tag used for this class's log lines; the constants below are the intent extra keys shared by
     * start() and onCreate, decoded once when the class loads.
     */
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String EXTRA_URL = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String EXTRA_TITLE = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String EXTRA_CONFIG = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String EXTRA_HOST = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String EXTRA_DIALOG_TITLE = StringFog.decode(new byte[]{}, new byte[]{});
    private static final String UNUSED_KEY = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * Static, so only one listener exists per process: each start() call replaces it and onDestroy
     * sets it back to null.
     */
    static AdEventListener adListener;
    /**
     * Loading-icon bitmap kept in a static field, so it outlives each activity instance and is
     * shared by later ones.
     */
    private static Bitmap cachedBitmap;
    /**
     * Start URL from the intent. It is reported to the listener and passed to the download
     * service, while the WebView may have moved on to other pages.
     */
    String url;
    private String title;
    private String config;
    private String unusedValue;
    /**
     * Host value handed to WebResourceHandler for every intercepted request.
     */
    String host;
    /**
     * A non-empty value makes openExternal ask the user before another app is launched; null or
     * empty launches at once.
     */
    String dialogTitle = "";
    /**
     * Static list shared by all instances. onPageStarted appends each page URL, repeats included,
     * and nothing in this class clears it, so it keeps growing across ads in the same process.
     */
    static List<String> urlHistory = new ArrayList<String>();
    private WebView webView;
    ImageView closeButton;
    private TextView titleView;
    ImageView loadingIcon;
    private ProgressBar progressBar;
    AnimationSet loadingAnimation;
    /**
     * Set first thing in onDestroy; the dialog code checks it so no dialog is shown on an activity
     * that is being torn down.
     */
    boolean destroyed;
    /**
     * Set when the user accepts a download in the confirmation dialog.
     */
    boolean downloadRequested = false;
    Animation hideAnimation;

    /**
     * The listener must not be null, because it is used right away to report the target URL with
     * the current history, before the intent is built.
     */
    public static void start(Context activityContext, String targetUrl, String pageTitle, String configKey, String dialogTitle, String baseUrl, AdEventListener listener) {
        Intent intent = new Intent(activityContext, APADViewActivity.class);
        adListener = listener;
        // Reports the history as it stands before this page loads, so on a first launch the list
        // is still empty.
        adListener.onAdUrls(targetUrl, urlHistory);
        intent.putExtra(EXTRA_URL, targetUrl);
        intent.putExtra(EXTRA_TITLE, pageTitle);
        intent.putExtra(EXTRA_CONFIG, configKey);
        intent.putExtra(EXTRA_HOST, baseUrl);
        intent.putExtra(EXTRA_DIALOG_TITLE, dialogTitle);
        // Launch goes through CoreUtils, which receives the caller's context as given.
        CoreUtils.startActivity(activityContext, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read extras (url, title, config, etc.)
        Intent startIntent;
        RotateAnimation rot;
        AlphaAnimation fadeIn;
        AlphaAnimation fadeOut;
        // Runs before super.onCreate and setContentView, where window-level settings still take
        // effect.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and every view ID below are looked up by name at runtime through
        // IdentifierGetter rather than through generated R constants.
        int layoutId = IdentifierGetter.getLayoutIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{}));
        setContentView(layoutId);
        startIntent = getIntent();
        url = startIntent.getStringExtra(EXTRA_URL);
        title = startIntent.getStringExtra(EXTRA_TITLE);
        config = startIntent.getStringExtra(EXTRA_CONFIG);
        dialogTitle = startIntent.getStringExtra(EXTRA_DIALOG_TITLE);
        host = startIntent.getStringExtra(EXTRA_HOST);

        // create animations
        rot = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Pivot at 0.5 of the view's own width and height, so the icon spins about its centre;
        // INFINITE with RESTART makes it turn until another animation replaces it.
        rot.setDuration(2500L);
        rot.setFillAfter(true);
        rot.setInterpolator(new AccelerateDecelerateInterpolator());
        rot.setRepeatMode(Animation.RESTART);
        rot.setRepeatCount(Animation.INFINITE);

        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        rot.setDuration(1000L);
        rot.setFillAfter(true);

        // Fade-out over 500 ms; fillAfter keeps the icon fully transparent once it ends, so it
        // stays hidden after a page finishes.
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500L);
        fadeOut.setFillAfter(true);

        // With shareInterpolator set to false, each child animation keeps its own interpolator, so
        // the rotation keeps its accelerate-decelerate curve inside the set.
        this.loadingAnimation = new AnimationSet(false);
        this.loadingAnimation.addAnimation(rot);
        this.loadingAnimation.addAnimation(fadeIn);
        this.hideAnimation = fadeOut;
        // bind views
        titleView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        closeButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        // The close icon comes from an SDK-provided bitmap rather than a drawable resource.
        closeButton.setImageBitmap(APAdUIHelper.getAdBitmap4());
        webView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        progressBar = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        loadingIcon = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        loadingIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        // The first instance in a process fills the static cache; later instances put the cached
        // bitmap on the loading icon in place of the drawable set just above.
        if (cachedBitmap == null) {
            cachedBitmap = APAdUIHelper.getAdBitmap8();
        } else {
            loadingIcon.setImageBitmap(cachedBitmap);
        }

        WebViewUtils.configureWebView(this.webView);
        // 1 is View.LAYER_TYPE_SOFTWARE, so the WebView is drawn without hardware acceleration.
        this.webView.setLayerType(1, null);
        // The one-argument shouldOverrideUrlLoading is deprecated, hence the suppression on the
        // client.
        @SuppressWarnings("deprecation")
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Null, empty, and URLs with one of these three prefixes (the last checked
                // case-insensitively) get the default result, which lets the WebView load them
                // itself. Every other URL ends up with true, so the WebView never navigates to it.
                if (url == null || url.equals("")
                        || url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                        || url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                        || url.toLowerCase().startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                // This blank intent stays in use when parsing fails below, and fallbackUrl stays
                // empty unless an intent-scheme URL carries the extra.
                Intent intent = new Intent();
                String fallbackUrl = "";
                if (url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    try {
                        // Parsed as an intent: URI, restricted to browsable activities, and its
                        // extra under the decoded key is kept as a fallback URL for when no app
                        // can handle it.
                        intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                        fallbackUrl = intent.getStringExtra(StringFog.decode(new byte[]{}, new byte[]{}));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    // Second scheme parsed with the android-app URI form, also restricted to
                    // browsable targets; no fallback is read for it.
                    try {
                        intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other scheme becomes the data URI of an intent, so resolution depends on
                    // which installed apps claim that scheme.
                    intent.setData(Uri.parse(url));
                }

                // Resolution only checks whether some activity matches; the launch itself happens
                // in openExternal, possibly after a dialog.
                PackageManager pm = APADViewActivity.this.getPackageManager();
                if (intent.resolveActivity(pm) != null) {
                    // The finish flag comes from a separate prefix test on the original URL, so
                    // only URLs that pass it close this page after the external launch.
                    openExternal(intent, url.startsWith(StringFog.decode(new byte[]{}, new byte[]{})));
                    return true;
                }

                // Reached only when no activity resolved. An empty fallback leaves nothing to do,
                // and the method still returns true.
                if (!TextUtils.isEmpty(fallbackUrl)) {
                    // Fallbacks with either of these prefixes get the default handling instead of
                    // being parsed as intents.
                    if (fallbackUrl.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                            || fallbackUrl.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        return super.shouldOverrideUrlLoading(webView, fallbackUrl);
                    }
                    try {
                        // Flag 0 parses the fallback as a plain URI. It is restricted to browsable
                        // activities and launched only if something resolves it, always with
                        // finishing enabled.
                        Intent intent2 = restrictToBrowsable(Intent.parseUri(fallbackUrl, 0));
                        if (intent2.resolveActivity(pm) != null) {
                            openExternal(intent2, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            // with a confirmation text set, ask before leaving the page
            private void openExternal(final Intent target, final boolean finish) {
                // Empty confirmation text means no dialog: the target is started at once and any
                // launch failure is logged and passed to CoreUtils.
                if (APADViewActivity.this.dialogTitle == null || APADViewActivity.this.dialogTitle == "" || APADViewActivity.this.dialogTitle.length() <= 0) {
                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                    try {
                        APADViewActivity.this.startActivity(target);
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                    // The delayed finish is scheduled even when startActivity threw.
                    if (finish) {
                        finishDelayed();
                    }
                    return;
                }

                LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}),
                        StringFog.decode(new byte[]{}, new byte[]{}));
                // If the activity is already destroyed, nothing is launched and no dialog appears.
                if (!APADViewActivity.this.destroyed) {
                    try {
                        // The positive button runs the same launch-and-maybe-finish steps as the
                        // no-dialog path. The negative button only logs, leaving the user on the
                        // page.
                        ConfirmDialog.showDialog(APADViewActivity.this, APADViewActivity.this.dialogTitle,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                                        try {
                                            APADViewActivity.this.startActivity(target);
                                        } catch (Exception e) {
                                            LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                                            CoreUtils.handleExceptions(e);
                                        }
                                        if (finish) {
                                            finishDelayed();
                                        }
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                                    }
                                });
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                }
            }

            // Posts finish() to the main thread one second later, so this page stays up briefly
            // after the external activity is started.
            final void finishDelayed() {
                HandlerUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        APADViewActivity.this.finish();
                    }
                }, 1000L);
            }

            // Each page start restarts the spinning fade-in on the loading icon, cancelling
            // whatever animation it had, and appends the URL to the shared history.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.loadingAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.loadingAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
                APADViewActivity.urlHistory.add(url);
            }

            // A finished page fades the loading icon out.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                startHideAnimation();
            }

            // The request-based onReceivedError also fires for failed subresources, so one broken
            // image can fade the icon out while the main page is still loading.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                startHideAnimation();
                super.onReceivedError(view, request, error);
            }

            // Every request is passed to WebResourceHandler with the configured host. It runs on a
            // WebView background thread, and a null result lets the WebView fetch the resource
            // normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebResourceHandler.shouldInterceptRequest(request, APADViewActivity.this.host);
            }

            // Cancels the icon's current animation, if any, so a new one starts from a clean
            // state; errors are passed to CoreUtils instead of being thrown.
            private void cancelLoadingAnimation() {
                try {
                    Animation current = APADViewActivity.this.loadingIcon.getAnimation();
                    if (current != null)
                        current.cancel();
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            // Cancels first, then resets the shared fade-out so it replays from full opacity even
            // when it already ran for an earlier page.
            private void startHideAnimation() {
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.hideAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.hideAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            @SuppressWarnings("unused")
            private void startLoadingAnimation() {
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.loadingAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.loadingAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }
        };
        // The client must be installed before loadUrl at the end of onCreate, or the first
        // navigation would bypass the routing above.
        this.webView.setWebViewClient(webViewClient);

        // Both callbacks only call the default implementation; the title view keeps the title from
        // the intent, and the progress bar is not updated here.
        WebChromeClient wc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        };

        this.webView.setWebChromeClient(wc);

        // Any download the page triggers asks for confirmation first, with the prompt text taken
        // from a string resource through the application context.
        this.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (!APADViewActivity.this.destroyed) {
                    try {
                        // Showing the dialog is wrapped because this callback can arrive while the
                        // activity window is going away; failures are only logged.
                        ConfirmDialog.showDialog(APADViewActivity.this, CoreUtils.getResString(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})),

                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        try {
                                            // The download service receives the activity's start
                                            // URL together with the download URL, not the page the
                                            // user is on now.
                                            APADViewActivity.this.downloadRequested = true;
                                            DownloadService.startSimpleDownload(APCore.getContext(), APADViewActivity.this.url, url);
                                        } catch (Exception e) {
                                            LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                                        }

                                    }
                                }, new View.OnClickListener() {

                                    // Declining a download does nothing and leaves the page as it
                                    // is.
                                    @Override
                                    public void onClick(View arg0) {
                                    }
                                });
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
            }
        });
        // Closing reports the start URL and full history to the listener, if one is still set,
        // before the activity finishes.
        this.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (APADViewActivity.adListener != null) {
                    APADViewActivity.adListener.onAdClickUrls(APADViewActivity.this.url, APADViewActivity.urlHistory);
                }
                APADViewActivity.this.finish();
            }
        });
        // show the close button at once, or after the configured delay
        {
            // The config entry is looked up by the key from the intent. A positive getIndex()
            // value is used as the delay in milliseconds; for example 3000 shows the close button
            // three seconds after onCreate. Zero, a negative value or missing settings show it at
            // once.
            AdConfig2.loadConfig();
            HashMap<String, Object> adEntry = AdConfig2.findEntry(this.config);
            AdWaterfall.WaterfallConfig settings = new AdWaterfall(adEntry).settings;
            if (settings != null && settings.getIndex() > 0) {
                int delayMs = settings.getIndex();
                LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + delayMs);
                // The delayed runnable holds this activity until it runs, even if the user has
                // left the page by then.
                HandlerUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        APADViewActivity.this.closeButton.setVisibility(View.VISIBLE);
                    }
                }, (long) delayMs);
            } else {
                this.closeButton.setVisibility(View.VISIBLE);
            }
        }
        // if there is no url to show in webview
        if (this.url == null || this.url.trim().equals("")) {
            this.finish();
        }
        // Runs just before the first page load.
        PreloadHelper.preload();
        // Loading starts only after all clients and listeners are installed, so the first page
        // already gets the routing, the animations and the history entry.
        this.webView.loadUrl(this.url);
        // The title comes from the intent and is not replaced by the page's own title.
        this.titleView.setText(this.title);
    }

    /**
     * Applies the same close-button rule as the block in onCreate: a positive getIndex() from the
     * entry for this.config delays showing the button by that many milliseconds; anything else
     * shows it at once.
     */
    private void showCloseButtonLater() {
        AdConfig2.loadConfig();
        HashMap<String, Object> adEntry = AdConfig2.findEntry(this.config);
        AdWaterfall.WaterfallConfig settings = new AdWaterfall(adEntry).settings;
        if (settings != null && settings.getIndex() > 0) {
            int delayMs = settings.getIndex();
            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + delayMs);
            HandlerUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    APADViewActivity.this.closeButton.setVisibility(View.VISIBLE);
                }
            }, (long) delayMs);
        } else {
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Treats a null URL, or one that is blank after trimming, as nothing to show and finishes the
     * activity.
     */
    private void finishIfUrlEmpty() {
        if (this.url == null || this.url.trim().equals("")) {
            this.finish();
        }
    }

    /**
     * Adding CATEGORY_BROWSABLE and clearing the component and selector means the parsed intent
     * can only resolve to activities that declare themselves browsable, not to an explicit class
     * named inside the URI. The same intent object is changed and returned.
     */
    private static Intent restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * Reads the five intent extras into the fields, using the same keys start() writes.
     */
    @SuppressWarnings("unused")
    private void readIntentExtras() {
        Intent i = getIntent();
        this.url = i.getStringExtra(EXTRA_URL);
        this.title = i.getStringExtra(EXTRA_TITLE);
        this.config = i.getStringExtra(EXTRA_CONFIG);
        this.dialogTitle = i.getStringExtra(EXTRA_DIALOG_TITLE);
        this.host = i.getStringExtra(EXTRA_HOST);
    }

    /**
     * Builds the same rotation, fade-in and fade-out animations as onCreate and stores the set and
     * the fade-out in the fields used by the page callbacks.
     */
    @SuppressWarnings("unused")
    private void initAnimations() {
        RotateAnimation rot = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rot.setDuration(2500L);
        rot.setFillAfter(true);
        rot.setInterpolator(new AccelerateDecelerateInterpolator());
        rot.setRepeatMode(Animation.RESTART);
        rot.setRepeatCount(Animation.INFINITE);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        rot.setDuration(1000L);
        rot.setFillAfter(true);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500L);
        fadeOut.setFillAfter(true);

        this.loadingAnimation = new AnimationSet(false);
        this.loadingAnimation.addAnimation(rot);
        this.loadingAnimation.addAnimation(fadeIn);
        this.hideAnimation = fadeOut;
    }

    /**
     * Same static-cache rule as in onCreate: fill the cache if empty, otherwise show the cached
     * bitmap on the loading icon.
     */
    @SuppressWarnings("unused")
    private void initLoadingIcon() {
        if (cachedBitmap == null) {
            cachedBitmap = APAdUIHelper.getAdBitmap8();
        } else {
            this.loadingIcon.setImageBitmap(cachedBitmap);
        }
    }

    /**
     * Binds the views and installs a WebViewClient, WebChromeClient and download listener with the
     * same behaviour as those built in onCreate.
     */
    @SuppressWarnings("unused")
    private void bindViews() {
        titleView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        closeButton = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        closeButton.setImageBitmap(APAdUIHelper.getAdBitmap4());
        webView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        progressBar = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        loadingIcon = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        loadingIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(this, StringFog.decode(new byte[]{}, new byte[]{})));
        if (cachedBitmap == null) {
            cachedBitmap = APAdUIHelper.getAdBitmap8();
        } else {
            loadingIcon.setImageBitmap(cachedBitmap);
        }
        WebViewUtils.configureWebView(this.webView);
        this.webView.setLayerType(1, null);

        @SuppressWarnings("deprecation")
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The test is written the other way round but routes the same way: only URLs that
                // are non-empty and match none of the three prefixes go to the external-app path.
                if (url != null && !url.equals("")
                        && !url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                        && !url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                        && !url.toLowerCase().startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {

                    Intent intent = new Intent();
                    String fallbackUrl = "";

                    if (url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        try {
                            intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                            fallbackUrl = intent.getStringExtra(StringFog.decode(new byte[]{}, new byte[]{}));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                        try {
                            intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent.setData(Uri.parse(url));
                    }

                    PackageManager packageManager = APADViewActivity.this.getPackageManager();
                    if (intent.resolveActivity(packageManager) != null) {
                        openExternal(intent, url.startsWith(StringFog.decode(new byte[]{}, new byte[]{})));
                        return true;
                    }

                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        if (fallbackUrl.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))
                                || fallbackUrl.startsWith(StringFog.decode(new byte[]{}, new byte[]{}))) {
                            return super.shouldOverrideUrlLoading(webView, fallbackUrl);
                        }

                        try {
                            Intent intent2 = restrictToBrowsable(Intent.parseUri(fallbackUrl, 0));
                            if (intent2.resolveActivity(packageManager) != null) {
                                openExternal(intent2, true);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return true;
                }

                // Null, empty and prefixed URLs fall through to the default result, so the WebView
                // loads them in place.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            // with a confirmation text set, ask before leaving the page
            private void openExternal(final Intent target, final boolean shouldFinish) {
                // A non-empty confirmation text shows the dialog, as long as the activity is not
                // destroyed; otherwise the target is started at once.
                if (APADViewActivity.this.dialogTitle != null && APADViewActivity.this.dialogTitle != "" && APADViewActivity.this.dialogTitle.length() > 0) {
                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}),
                            StringFog.decode(new byte[]{}, new byte[]{}));
                    if (!APADViewActivity.this.destroyed) {
                        try {
                            ConfirmDialog.showDialog(APADViewActivity.this, APADViewActivity.this.dialogTitle,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}),
                                                    StringFog.decode(new byte[]{}, new byte[]{}));
                                            try {
                                                APADViewActivity.this.startActivity(target);
                                            } catch (Exception e) {
                                                LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                                                CoreUtils.handleExceptions(e);
                                            }
                                            if (shouldFinish) {
                                                finishDelayed();
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}),
                                                    StringFog.decode(new byte[]{}, new byte[]{}));
                                        }
                                    });
                        } catch (Exception e) {
                            LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                            CoreUtils.handleExceptions(e);
                        }
                    }
                } else {
                    LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}),
                            StringFog.decode(new byte[]{}, new byte[]{}));
                    try {
                        APADViewActivity.this.startActivity(target);
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                        CoreUtils.handleExceptions(e);
                    }
                    if (shouldFinish) {
                        finishDelayed();
                    }
                }
            }

            // One-second delayed finish on the main thread, scheduled after an external launch
            // when the caller asked for it.
            final void finishDelayed() {
                HandlerUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        APADViewActivity.this.finish();
                    }
                }, 1000L);
            }

            // Restarts the loading animation and records the URL in the shared history on every
            // page start.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.loadingAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.loadingAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
                APADViewActivity.urlHistory.add(url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                startHideAnimation();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                startHideAnimation();
                super.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebResourceHandler.shouldInterceptRequest(request, APADViewActivity.this.host);
            }

            private void cancelLoadingAnimation() {
                try {
                    Animation current = APADViewActivity.this.loadingIcon.getAnimation();
                    if (current != null)
                        current.cancel();
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            private void startHideAnimation() {
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.hideAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.hideAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }

            @SuppressWarnings("unused")
            private void startLoadingAnimation() {
                cancelLoadingAnimation();
                try {
                    APADViewActivity.this.loadingAnimation.reset();
                    APADViewActivity.this.loadingIcon.startAnimation(APADViewActivity.this.loadingAnimation);
                } catch (Exception e) {
                    CoreUtils.handleExceptions(e);
                }
            }
        };

        this.webView.setWebViewClient(webViewClient);

        WebChromeClient wc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        this.webView.setWebChromeClient(wc);

        // Download requests ask for confirmation first; accepting sets downloadRequested and
        // starts a simple download with the start URL and the download URL.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String contentType, long contentLength) {
                if (!APADViewActivity.this.destroyed) {
                    try {
                        ConfirmDialog.showDialog(APADViewActivity.this, CoreUtils.getResString(APCore.getContext(), StringFog.decode(new byte[]{}, new byte[]{})),

                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        try {
                                            APADViewActivity.this.downloadRequested = true;
                                            DownloadService.startSimpleDownload(APCore.getContext(), APADViewActivity.this.url, url);
                                        } catch (Exception e) {
                                            LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                    }
                                });
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
            }
        });
    }

    /**
     * Installs the close handler: report the start URL and history to the listener if one is set,
     * then finish.
     */
    @SuppressWarnings("unused")
    private void bindCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (APADViewActivity.adListener != null) {
                    APADViewActivity.adListener.onAdClickUrls(APADViewActivity.this.url, APADViewActivity.urlHistory);
                }
                APADViewActivity.this.finish();
            }
        });
    }

    /**
     * Back first walks the WebView's own history. Only on the first page is the listener told,
     * with the same report as the close button, before the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            if (APADViewActivity.adListener != null) {
                APADViewActivity.adListener.onAdClickUrls(APADViewActivity.this.url, APADViewActivity.urlHistory);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so a dialog callback arriving during or after destruction shows
        // nothing.
        this.destroyed = true;
        // The WebView is detached from its parent before it is destroyed; the cast assumes the
        // parent is a ViewGroup.
        ViewParent parent = this.webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this.webView);
        }

        // Turning off JavaScript and clearing history and views first stops page scripts and drops
        // loaded content before destroy() frees the WebView. The WebView must not be used after
        // destroy().
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.clearHistory();
        this.webView.clearView();
        this.webView.removeAllViews();
        this.webView.destroy();

        // Clearing the static listener drops this activity's reference to it; the next start()
        // call sets a new one.
        adListener = null;
        super.onDestroy();
    }
}
