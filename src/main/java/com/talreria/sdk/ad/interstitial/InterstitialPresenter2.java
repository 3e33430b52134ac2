/*
 * Builds and launches an interstitial ad page: show wraps an exposure-tracking view and the ad
 * layout in a new FrameLayout, then hands that container to APInterstitialActivity under a random
 * page key. The exposure listener reports only the first exposure, through the viewShown flag kept
 * on the presenter. A click on the ad image reports through onAdReady and then closes the page by
 * the same key. The layout is inflated into the countdown view only while its rootView is still
 * null, and any failure along the way is reported through onError instead of being thrown.
 */
package com.talreria.sdk.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.activity.APInterstitialActivity;
import com.talreria.sdk.ad.api.AdWebViewHelper;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.interstitial.render.InterstitialCountdownView;
import com.talreria.sdk.ad.utils.ActivityUtils;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.ExposureView;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;

import java.util.UUID;

public class InterstitialPresenter2 {
    private final Activity activity;
    private final String slotId;
    private final String unitId;
    /**
     * Set on the first exposure and never reset, so callback.onViewExposed fires at most once for
     * the life of this presenter, even across several show calls.
     */
    private boolean viewShown;

    public InterstitialPresenter2(Activity activity, String slotId, String unitId) {
        this.activity = activity;
        this.slotId = slotId;
        this.unitId = unitId;
    }

    public final void show(String adParams, InterstitialCallback2 callback) {
        try {
            // A random key ties this launch to its activity page, so the click handler closes
            // exactly the page it opened.
            String pageKey = UUID.randomUUID().toString();
            FrameLayout container = new FrameLayout(activity);

            ExposureView exposureView = new ExposureView(activity, container, StringFog.a(new byte[]{}, new byte[]{}));
            // Exposure checking is switched on so that onViewExposed is delivered; of the four
            // listener events, only that one is acted on.
            exposureView.setShouldCheckExposureState(true);
            exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
                @Override
                public final void onViewShown() {
                }

                @Override
                public final void onViewExposed(View view) {
                    if (!viewShown) {
                        viewShown = true;
                        callback.onViewExposed(view);
                    }
                }

                @Override
                public final void onFocusChanged(boolean hasFocus) {
                }

                @Override
                public final void onViewHidden() {
                }
            });

            InterstitialCountdownView countdownView = new InterstitialCountdownView(
                    activity,
                    adParams,
                    slotId,
                    callback
            );
            AdClickHandler clickHandler = new AdClickHandler(
                    slotId,
                    unitId,
                    new AdClickHandler.ClickCallback() {
                        @Override
                        public final void onClick(ClickInfo clickInfo) {
                            // The callback runs before the page is closed, so it still sees the
                            // page open.
                            callback.onAdReady(clickInfo);
                            APInterstitialActivity.close(pageKey);
                        }
                    }
            );

            // Build the ad view on first use
            if (countdownView.rootView == null) {
                // The countdown view's own context is used for inflation and resource lookup. The
                // view is inflated against container only for layout params (attach is false),
                // because it is added explicitly further down.
                Context context = countdownView.context;
                View view = LayoutInflater.from(context).inflate(
                        IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})),
                        container,
                        false
                );
                countdownView.imageView = (ImageView) view.findViewById(
                        IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
                );
                countdownView.imageView.setImageBitmap(APAdUIHelper.getAdBitmap3());
                countdownView.countdownText = (TextView) view.findViewById(
                        IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
                );
                countdownView.webView = (WebView) view.findViewById(
                        IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
                );
                AdWebViewHelper.setupWebView(context, countdownView.webView, countdownView.placementId,
                        new InterstitialCountdownView.WebViewCallback(countdownView));
                // rootView is set only after every field is found and the web view is configured,
                // so a later show call that finds it non-null reuses a fully wired view and skips
                // this block.
                countdownView.rootView = view;
                countdownView.startCountdown();
                clickHandler.setupClickListener(countdownView.imageView);
            }

            View rootView = countdownView.rootView;
            // Detaches the root from any earlier container, since a view that already has a parent
            // cannot be added again; this matters when rootView is reused from a previous show.
            CoreUtils.removeSelfFromParent(rootView);
            // The exposure view is added first, so the ad root is drawn above it; -1 for both
            // sides fills the container.
            container.addView(exposureView);
            container.addView(rootView, -1, -1);

            // Checked after everything is built, so a dead activity gets an error instead of a
            // launch.
            if (!ActivityUtils.isActivityAlive(activity)) {
                callback.onError(StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }

            APInterstitialActivity.launch(activity, pageKey, container);
        } catch (Exception e) {
            // Any exception while building or launching ends here; the error text is the message
            // prefix followed by the exception's toString, and nothing is reported when callback
            // is null.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(StringFog.a(new byte[]{}, new byte[]{}) + e);
            }
        }
    }
}
