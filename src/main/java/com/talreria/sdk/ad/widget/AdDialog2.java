/*
 * Shows an ad record in a full-screen dialog with two states: a home view of text and collapsible
 * panels, and an embedded web page. The static show builds the dialog. onCreate inflates the
 * layout, binds the views, fills text templates from the record, attaches the click listeners in
 * this package and then opens the section picked by mode. Loading a URL sets loaded and swaps home
 * for the web container. Back, or the back button listener, swaps it back and blanks the page.
 * Close, the dismiss area and back from the home view all end in dismissWithResult, which tears
 * down the WebView and reports a button code to the caller's listener.
 */
package com.talreria.sdk.ad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.model.AdRecord;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.WebViewUtils;

import java.util.Locale;

/**
 * Views are package-visible fields so that the listener and client classes beside this one can
 * change their visibility and text directly. They stay null until onCreate runs.
 */
public final class AdDialog2 extends AlertDialog {

    private static final String tag = StringFog.a(new byte[]{}, new byte[]{});
    View homeView;
    View closeButton;
    private AdRecord adData;
    /**
     * Header text loaded from string resources, with one text for the home view and another for
     * the web state.
     */
    TextView statusText;
    TextView errorView;
    ImageView primaryIcon;
    ImageView secondaryIcon;
    View webContainer;
    /**
     * Set by PageClient when a load reports an error and cleared when the next page starts;
     * onPageFinished reads it to choose between the page and the error view.
     */
    boolean hasError = false;
    /**
     * True while the web container is shown instead of the home view; onBackPressed reads it to
     * decide between returning home and closing the dialog.
     */
    boolean loaded = false;
    View backButton;
    WebView webView;
    ProgressBar progressBar;
    private DialogInterface.OnClickListener clickListener;
    private View contentView;
    View primaryPanel;
    View secondaryPanel;
    private View primaryAction;
    private View secondaryAction;
    private View tertiaryAction;
    private View dismissArea;
    /**
     * Decides whether the dismiss area is shown; when false it is set to GONE, so it takes no
     * layout space.
     */
    private boolean visible = true;
    /**
     * Section opened at creation: 0 loads the image URL, 1 routes the click URL, 2 routes the sign
     * value. Any other value, such as the default -1, stays on the home view.
     */
    private int mode = -1;

    private TextView titleText;
    private TextView sizeText;
    private TextView descriptionText;
    private TextView footerText;
    private TextView secondaryText;
    private TextView primaryText;

    /**
     * Private, so instances come only from show, which also adds the window flag and stores the
     * result listener before display.
     */
    private AdDialog2(Activity activity, AdRecord adRecord, int mode, boolean visible) {
        super(activity);
        setOwnerActivity(activity);
        adData = adRecord;
        this.mode = mode;
        this.visible = visible;
    }

    /**
     * Uses mode -1 with the dismiss area shown, so the dialog opens on the home view.
     */
    public static boolean show(Activity activity, AdRecord adRecord, DialogInterface.OnClickListener onClickListener) {
        return show(activity, adRecord, -1, true, onClickListener);
    }

    /**
     * Any Throwable from construction, the window flag or show is caught and turned into false.
     * The listener must be non-null, because dismissWithResult calls it without a check.
     */
    public static boolean show(Activity activity, AdRecord adRecord, int mode, boolean visible, DialogInterface.OnClickListener onClickListener) {
        try {
            AdDialog2 dialog = new AdDialog2(activity, adRecord, mode, visible);
            // Added before show, so the window is already full screen at its first layout.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setClickListener(onClickListener);
            dialog.show();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    // Formats a byte count with a 1024-based unit suffix.
    private static String formatSize(long j) {
        // Nine unit suffixes indexed by the power of 1024. A long is below 1024^7, so the index
        // computed below stays within 0 to 6.
        String[] strArr = {StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{})};
        // Zero, one and negative counts skip the logarithm, which is undefined or not positive for
        // them, and print as the number followed by a fixed suffix.
        if (j <= 1) {
            return j + StringFog.a(new byte[]{}, new byte[]{});
        }
        double d = (double) j;
        // The truncated base-1024 logarithm picks the unit: 3,145,728 gives 2, 1,500 gives 1 and
        // 500 gives 0.
        int log = (int) (Math.log(d) / Math.log(1024.0d));
        // Above 1024 the value is divided by 1024^log, so 3,145,728 becomes 3.0 with suffix index
        // 2. At or below 1024 it is divided by 1024 once, so 1024 gives 1.0 with index 1 and 500
        // gives about 0.49 with index 0.
        return String.format(Locale.ENGLISH, StringFog.a(new byte[]{}, new byte[]{}), Double.valueOf(j > 1024 ? d / Math.pow(1024.0d, log) : d / 1024.0d), strArr[log]);
    }

    private void setClickListener(DialogInterface.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    @Override
    final protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated once and kept, so a repeated onCreate reuses the same view tree
        // and its current state.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(IdentifierGetter.getLayoutIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})), null);
        }
        // A touch outside cancels the dialog without going through dismissWithResult, so the
        // listener is not told on that path. Zero decor padding lets the content reach the window
        // edges.
        setContentView(contentView); setCanceledOnTouchOutside(true); getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // A transparent background plus MATCH_PARENT on both axes leaves the inflated layout as
        // the whole visible dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-1, -1);

        View view = contentView;
        statusText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        webView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        webContainer = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        progressBar = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        errorView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        backButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        closeButton = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        homeView = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryPanel = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryAction = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryAction = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        tertiaryAction = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryIcon = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        dismissArea = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        // Applied as soon as the view is found; the click listener for the dismiss area is
        // attached further down.
        dismissArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        sizeText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        descriptionText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        footerText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryText = view.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));

        // Settings come from WebViewUtils, and the software layer type renders the page into a
        // software bitmap rather than a hardware layer.
        WebView webViewPage = webView;
        WebViewUtils.configureWebView(webViewPage);
        webViewPage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // PageClient keeps this same WebView so it can hide it on errors, while ProgressClient
        // drives the progress bar.
        webView.setWebViewClient(new PageClient(this, webViewPage));
        webView.setWebChromeClient(new ProgressClient(this));
        final AdRecord adRecord = adData;
        // Each text view's layout text serves as a format pattern with one argument. An empty or
        // null field becomes an empty string, so the literal text null never appears.
        titleText.setText(String.format(titleText.getText().toString(), TextUtils.isEmpty(adRecord.slotId) ? "" : adRecord.slotId));
        // expireTime is passed through formatSize, so it appears as a 1024-based size string.
        sizeText.setText(String.format(sizeText.getText().toString(), formatSize(adRecord.expireTime)));
        descriptionText.setText(String.format(descriptionText.getText().toString(), TextUtils.isEmpty(adRecord.title) ? "" : adRecord.title));
        footerText.setText(String.format(footerText.getText().toString(), TextUtils.isEmpty(adRecord.iconUrl) ? "" : adRecord.iconUrl));
        // Every listener holds this dialog, and those that need ad data hold this same record, so
        // later clicks act on the record bound here.
        primaryAction.setOnClickListener(new ReloadClickListener(this, adRecord));
        backButton.setOnClickListener(new BackClickListener(this));
        secondaryAction.setOnClickListener(new SecondaryClickListener(this, adRecord));
        secondaryText.setOnClickListener(new SecondaryToggleClickListener(this));
        tertiaryAction.setOnClickListener(new ActionClickListener(this, adRecord));
        primaryText.setOnClickListener(new PrimaryToggleClickListener(this));
        dismissArea.setOnClickListener(new DismissClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Open the section chosen by the initial mode
        if (mode == 0) {
            // Mode 0 goes through loadUrl, which skips the prefix check that modes 1 and 2 apply,
            // so any non-empty value is handed to the WebView.
            loadUrl(adRecord.getImageUrl());
        } else if (mode == 1) {
            // Mode 1 either opens the click URL as a page or opens the secondary panel with it as
            // text.
            showSecondaryMedia(adRecord.getClickUrl());
        } else if (mode == 2) {
            showMedia(adRecord.sign);
        }
    }

    /**
     * Repeats the view lookups and WebView setup from onCreate against a given view tree, without
     * filling text or attaching click listeners.
     */
    private void bindViews(View contentView) {
        statusText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        webView = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        webContainer = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        progressBar = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        errorView = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        backButton = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        closeButton = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        homeView = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryPanel = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryPanel = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryAction = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryAction = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        tertiaryAction = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryIcon = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryIcon = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        dismissArea = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        dismissArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        sizeText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        descriptionText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        footerText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        secondaryText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        primaryText = contentView.findViewById(IdentifierGetter.getIDIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
        WebView webViewPage = webView;
        WebViewUtils.configureWebView(webViewPage);
        webViewPage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new PageClient(this, webViewPage));
        webView.setWebChromeClient(new ProgressClient(this));
    }

    /**
     * Configures the WebView passed in but attaches both clients to the webView field, so the two
     * must be the same instance.
     */
    private void setupWebView(WebView webView) {
        WebViewUtils.configureWebView(webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webView.setWebViewClient(new PageClient(this, webView));
        this.webView.setWebChromeClient(new ProgressClient(this));
    }

    /**
     * Does the same template filling, listener wiring and mode dispatch as the second half of
     * onCreate, for a record passed in. The views must already be bound.
     */
    private void bindAd(AdRecord adRecord) {
        titleText.setText(String.format(titleText.getText().toString(), TextUtils.isEmpty(adRecord.slotId) ? "" : adRecord.slotId));
        sizeText.setText(String.format(sizeText.getText().toString(), formatSize(adRecord.expireTime)));
        descriptionText.setText(String.format(descriptionText.getText().toString(), TextUtils.isEmpty(adRecord.title) ? "" : adRecord.title));
        footerText.setText(String.format(footerText.getText().toString(), TextUtils.isEmpty(adRecord.iconUrl) ? "" : adRecord.iconUrl));
        primaryAction.setOnClickListener(new ReloadClickListener(this, adRecord));
        backButton.setOnClickListener(new BackClickListener(this));
        secondaryAction.setOnClickListener(new SecondaryClickListener(this, adRecord));
        secondaryText.setOnClickListener(new SecondaryToggleClickListener(this));
        tertiaryAction.setOnClickListener(new ActionClickListener(this, adRecord));
        primaryText.setOnClickListener(new PrimaryToggleClickListener(this));
        dismissArea.setOnClickListener(new DismissClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        if (mode == 0) {
            loadUrl(adRecord.getImageUrl());
        } else if (mode == 1) {
            showSecondaryMedia(adRecord.getClickUrl());
        } else if (mode == 2) {
            showMedia(adRecord.sign);
        }
    }

    // Links open in the embedded page; any other text toggles the inline panel.
    void showMedia(String str) {
        // Any exception is swallowed, so a failure part way leaves the views in whatever state
        // they had reached.
        try {
            // Null or empty input does nothing.
            if (TextUtils.isEmpty(str)) {
                return;
            }
            // The two prefixes choose between the web state and the panel; the web branch follows
            // the same steps as loadUrl.
            if (str.startsWith(StringFog.a(new byte[]{}, new byte[]{}))
                    || str.startsWith(StringFog.a(new byte[]{}, new byte[]{}))) {
                webView.loadUrl(str);
                loaded = true;
                homeView.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                statusText.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{}))));
                closeButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                // When the panel is already open, a call closes it and restores the icon, and the
                // new text is ignored.
                if (primaryPanel.getVisibility() == View.VISIBLE) {
                    primaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
                    primaryPanel.setVisibility(View.GONE);
                    return;
                }
                // Opening swaps the icon, shows the panel and puts the input in primaryText, whose
                // own click listener closes it again.
                primaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
                primaryPanel.setVisibility(View.VISIBLE);
                primaryText.setText(str);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Routes the same way as showMedia, but the non-link branch toggles the secondary panel and
     * writes into secondaryText.
     */
    final void showSecondaryMedia(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            if (str.startsWith(StringFog.a(new byte[]{}, new byte[]{}))
                    || str.startsWith(StringFog.a(new byte[]{}, new byte[]{}))) {
                webView.loadUrl(str);
                loaded = true;
                homeView.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
                statusText.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{}))));
                closeButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                if (secondaryPanel.getVisibility() == View.VISIBLE) {
                    secondaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
                    secondaryPanel.setVisibility(View.GONE);
                    return;
                }
                secondaryIcon.setImageResource(IdentifierGetter.getDrawableIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{})));
                secondaryPanel.setVisibility(View.VISIBLE);
                secondaryText.setText(str);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Loads any non-empty string without a prefix check, then switches to the web state: loaded
     * set, home hidden, container shown and close swapped for back.
     */
    final void loadUrl(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            webView.loadUrl(str);
            // Set only after loadUrl returns, so an exception from the WebView leaves the dialog
            // on the home view with loaded still false.
            loaded = true;
            homeView.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
            statusText.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{}))));
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } catch (Exception unused) {
        }
    }

    /**
     * Back first leaves the web state, and it closes the dialog only from the home view.
     */
    @Override
    final public void onBackPressed() {
        if (loaded) {
            loaded = false; homeView.setVisibility(View.VISIBLE); webContainer.setVisibility(View.GONE);
            statusText.setText(getContext().getString(IdentifierGetter.getStringIdentifier(getContext(), StringFog.a(new byte[]{}, new byte[]{}))));
            closeButton.setVisibility(View.VISIBLE); backButton.setVisibility(View.GONE);
            // Loading empty content and clearing the history drops the previous page, so nothing
            // from it is left in the WebView when the container is shown again.
            WebView webViewPage = webView; if (webViewPage != null) {
                webViewPage.loadDataWithBaseURL(null, "", StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), null);
                webViewPage.clearHistory(); return;
            }
        } else {
            // The superclass cancels the dialog, and the listener then gets -2, the value of
            // DialogInterface.BUTTON_NEGATIVE, which is the same code the close button sends.
            super.onBackPressed(); dismissWithResult(-2);
        }
    }

    /**
     * Shared exit for back, close and dismiss-area clicks. It dismisses, tears down the WebView
     * and then reports which to the stored listener. The WebView is destroyed here, so this
     * instance cannot load pages afterwards.
     */
    void dismissWithResult(int which) {
        // Dismissing comes first, so the window is already closing before the WebView teardown
        // starts.
        dismiss();
        WebView webViewPage = webView; if (webViewPage != null) {
            webViewPage.loadDataWithBaseURL(null, "", StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), null);
            webViewPage.clearHistory();
            // Destroy follows the blank load and history clear; no WebView call may be made after
            // it.
            webViewPage.destroy();
        }
        // Called last, so the listener runs only after the dialog is dismissed and its WebView
        // destroyed.
        clickListener.onClick(this, which);
    }

    @Override
    final protected void onStart() {
        super.onStart();
        // Runs on every start, so any title set on the dialog is cleared before it is displayed.
        setTitle(null);
    }

    @Override
    final public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
