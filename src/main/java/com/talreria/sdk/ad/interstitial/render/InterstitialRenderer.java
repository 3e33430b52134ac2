/*
 * Renders a native ad as a full-screen interstitial: the layout is inflated once, its containers
 * are cached in public fields, and the ad's cover image is scaled to the screen width.
 * renderBitmap chooses a footer view holder in portrait by comparing the scaled image height with
 * the screen height left below it. It uses a detail layout in landscape or for very tall images,
 * and falls back to a padded plain image when the ad wrapper is not valid, then reports the
 * clickable views. startCountdown reads a weighted waterfall setting and drives a one-second
 * countdown on the main thread through countdownHandler, showing the placeholder icon when the
 * count ends or no weight applies. The containers must be looked up before renderBitmap or the
 * handler runs, because both use those fields directly.
 */
package com.talreria.sdk.ad.interstitial.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.AdWaterfall;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.disclosure.DisclosureRenderer;
import com.talreria.sdk.ad.interstitial.InterstitialCallback2;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.nativ.NativeAdWrapper;
import com.talreria.sdk.ad.nativeview.NativeAdBasicViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdRatedViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdStarViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdViewHolder;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterstitialRenderer {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    public final Context context;
    public final com.talreria.sdk.ad.nativ.NativeAdData nativeAd;
    private final InterstitialCallback2 callback;
    /**
     * Screen size in pixels, read once at construction; renderBitmap scales images to screenWidth
     * and gives the footer whatever height is left.
     */
    private final int screenHeight;
    private final int screenWidth;

    /**
     * Key used to find this ad's entry in AdConfig2 when the countdown starts.
     */
    private String adParams;

    /**
     * Message 1 carries the seconds left as an Integer. While that value is positive, the handler
     * hides the placeholder, shows the number and reposts itself one second later with the value
     * minus one; at zero or below it hides the text and shows the placeholder. Example: a weight
     * of 3 shows 3, 2 and 1 a second apart, then the placeholder about three seconds after the
     * start.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int remainingTime = (Integer) msg.obj;
                if (remainingTime > 0) {
                    hidePlaceholder();
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(String.valueOf(remainingTime));
                    remainingTime--;
                    countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1, remainingTime), 1000L);
                } else {
                    countdownText.setVisibility(View.GONE);
                    showPlaceholder();
                }
            }
        }
    };

    public ViewGroup detailContainer;
    public ViewGroup contentContainer;
    public ViewGroup footerContainer;
    public ViewGroup topContainer;

    public View contentView;

    public ViewGroup container;
    public ImageView iconView;
    public TextView countdownText;

    public ViewGroup extraContainer;
    public View closeView;

    public InterstitialRenderer(Context context, NativeAdData nativeAd, String adParams, InterstitialCallback2 callback) {
        this.nativeAd = nativeAd;
        this.context = context;
        this.adParams = adParams;
        this.screenHeight = CoreUtils.getAppScreenHeight(context);
        this.screenWidth = CoreUtils.getAppScreenWidth(context);
        this.callback = callback;
    }

    private View inflateContent(ViewGroup parent, AdClickHandler clickHandler) {
        // Inflation and wiring run only on the first call; later calls return the cached
        // contentView, so the countdown and click listener are each set up once.
        if (contentView == null) {
            // The mark view is created here and later placed by whichever layout renderBitmap
            // chooses.
            closeView = APAdUIHelper.createDefaultAdMarkView(false);

            View rootView = LayoutInflater.from(context).inflate(
                    IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})),
                    parent,
                    false
            );

            container = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            iconView = (ImageView) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );
            iconView.setImageBitmap(APAdUIHelper.getAdBitmap3());
            // The placeholder stays hidden until the countdown finishes or cannot start.
            hidePlaceholder();

            countdownText = (TextView) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            topContainer = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            contentContainer = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            footerContainer = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            detailContainer = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );
            extraContainer = (ViewGroup) rootView.findViewById(
                    IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
            );

            // All containers are cached before the cover is rendered, since renderBitmap adds
            // views to them directly.
            contentView = rootView;

            Bitmap coverBitmap = nativeAd.cover;
            if (coverBitmap != null) {
                renderBitmap(coverBitmap);
            }

            // Started only after countdownText is found, because the handler writes to it without
            // a null check.
            startCountdown();
            clickHandler.setupClickListener(iconView);
        }
        return contentView;
    }

    public final void startCountdown() {
        try {
            // Any failure while loading the config or building the waterfall falls to the catch
            // below, which shows the placeholder at once instead of after a countdown.
            AdConfig2.loadConfig();
            HashMap<String, Object> config = AdConfig2.findEntry(adParams);
            AdWaterfall adWaterfall = new AdWaterfall(config);
            AdWaterfall.WaterfallConfig waterfallConfig = adWaterfall.settings;

            // Only a weighted setting starts a countdown, using its weight as the number of
            // seconds; the first message is sent with no delay, so the first number appears
            // immediately.
            if (waterfallConfig != null && waterfallConfig.isWeighted()) {
                int weight = waterfallConfig.getWeight();
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + weight);
                if (countdownHandler != null) {
                    countdownHandler.sendMessage(countdownHandler.obtainMessage(1, weight));
                }
            } else {
                showPlaceholder();
            }
        } catch (Exception e) {
            showPlaceholder();
        }
    }

    private void showPlaceholder() {
        // Both placeholder helpers do nothing while iconView has not been found yet.
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public final void hidePlaceholder() {
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
    }

    private void renderCachedBitmap() {
        Bitmap coverBitmap = nativeAd.cover;
        if (coverBitmap != null) {
            renderBitmap(coverBitmap);
        }
    }

    public final void renderBitmap(Bitmap bitmap) {
        List<View> clickViews = new ArrayList<>();
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        // The bitmap is scaled to full screen width with its aspect ratio kept. Example: a
        // 1080x1920 screen and a 540x300 bitmap give scale 2.0, scaledHeight 600, footerHeight
        // 1320 and an imageRatio of about 0.45.
        float scale = ((float) screenWidth) / bitmap.getWidth();
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, scaledHeight));
        int footerHeight = screenHeight - scaledHeight;
        // The ratio turns negative when the image is taller than the screen, and becomes infinite
        // or NaN when footerHeight is zero; none of these fall in the portrait ranges below, so
        // they reach the detail branch.
        float imageRatio = (float) (scaledHeight * 1.0 / footerHeight);
        // The top container is pinned to the top by editing its existing params in place; the cast
        // requires its parent to be a FrameLayout.
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
        topParams.gravity = Gravity.TOP;
        // Only the content and footer containers are reported as click targets, whichever layout
        // is used below.
        clickViews.add(contentContainer);
        clickViews.add(footerContainer);

        NativeAdWrapper nativeAdWrapper = new NativeAdWrapper(nativeAd);
        try {
            if (nativeAdWrapper.isValid()) {
                iconView.setVisibility(View.VISIBLE);
                // The footer layout is picked by how the image height compares to the space left below it
                if (CoreUtils.isActivityPortrait(context)) {
                    // The 0.45 example above lands here and uses the plain holder. A 540x600
                    // bitmap gives 1200 over 720, about 1.67, and uses the star holder.
                    if (imageRatio >= 0.0f && imageRatio < 0.8) {
                        NativeAdViewHolder holder = new NativeAdViewHolder(context, nativeAd);
                        View footerView = holder.getView(footerContainer);
                        layoutPortraitAd(footerView, footerHeight, imageView, scaledHeight);
                    } else if (imageRatio >= 0.8 && imageRatio < 1.5) {
                        NativeAdRatedViewHolder holder = new NativeAdRatedViewHolder(context, nativeAd);
                        View footerView = holder.getView(footerContainer);
                        layoutPortraitAd(footerView, footerHeight, imageView, scaledHeight);
                    } else if (imageRatio >= 1.5 && imageRatio < 2.6) {
                        NativeAdStarViewHolder holder = new NativeAdStarViewHolder(context, nativeAd);
                        View footerView = holder.getView(footerContainer);
                        layoutPortraitAd(footerView, footerHeight, imageView, scaledHeight);
                    } else {
                        // Ratios of 2.6 or more, negative ratios and NaN skip the footer and use
                        // the detail layout, with the image redrawn by CoreUtils for the screen
                        // size.
                        NativeAdBasicViewHolder holder = new NativeAdBasicViewHolder(context, nativeAd);
                        View detailView = holder.getView(detailContainer);
                        View heavyView = CoreUtils.heavyDrawViewByAspectRation(bitmap, screenWidth, screenHeight);
                        showDetailAd(heavyView, detailView);
                    }
                } else {
                    // In landscape the ratio is ignored and the detail layout is always used.
                    NativeAdBasicViewHolder holder = new NativeAdBasicViewHolder(context, nativeAd);
                    View detailView = holder.getView(detailContainer);
                    View heavyView = CoreUtils.heavyDrawViewByAspectRation(bitmap, screenWidth, screenHeight);
                    showDetailAd(heavyView, detailView);
                }
            } else {
                // Without a valid wrapper no holder is built; the bitmap is shown padded and
                // centred, with the icon, countdown and mark moved onto it.
                View bitmapView = buildBitmapLayout(bitmap);
                contentContainer.addView(bitmapView);
                DisclosureRenderer.render(context, contentContainer, false, 0, nativeAd);
            }

            // Reached only when no step above threw; on an exception the click views are never
            // reported, and the error is logged and passed to CoreUtils.
            callback.onClickViewsReady(container, clickViews);
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    private View buildBitmapLayout(Bitmap bitmap) {
        // Removed from their inflated parent first, since a view can have only one parent and both
        // are re-added to the new frame below.
        container.removeView(iconView);
        container.removeView(countdownText);

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(params);

        // Uses 20dp of padding on every side, and the image width is the screen width minus both
        // side paddings. Example: 1080 px wide at density 3 gives a padding of 60 and an image
        // width of 960.
        int padding = MediaUtils.dpToPx(context, 20.0f);
        frameLayout.setPadding(padding, padding, padding, padding);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);

        float scale = ((float) (screenWidth - (padding * 2))) / bitmap.getWidth();
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(screenWidth - (padding * 2), scaledHeight);
        imageView.setLayoutParams(imageParams);

        frameLayout.addView(imageView);
        // Added after the image, so the icon, countdown and mark are drawn above it.
        frameLayout.addView(iconView);
        frameLayout.addView(countdownText);

        ViewGroup.LayoutParams markParams = APAdUIHelper.getDefaultAdMarkLayoutParams();
        frameLayout.addView(closeView, markParams);

        return frameLayout;
    }

    private void layoutPortraitAd(View child, int footerHeight, ImageView imageView, int scaledHeight) {
        footerContainer.setBackgroundColor(Color.WHITE);
        footerContainer.addView(child);
        footerContainer.setVisibility(View.VISIBLE);

        // The footer takes exactly the height left under the image and the content takes the
        // scaled image height; stacked in their LinearLayout parent, the two fill the screen
        // height.
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        footerContainer.setLayoutParams(footerParams);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaledHeight);
        contentContainer.setLayoutParams(contentParams);
        contentContainer.addView(imageView);

        ViewGroup.LayoutParams markParams = APAdUIHelper.getDefaultAdMarkLayoutParams();
        // The mark and disclosure sit over the image inside the content container; the disclosure
        // gets an offset of 0 here.
        contentContainer.addView(closeView, markParams);
        DisclosureRenderer.render(context, contentContainer, false, 0, nativeAd);
    }

    private void showDetailAd(View adView, View detailView) {
        detailContainer.setVisibility(View.VISIBLE);
        extraContainer.setVisibility(View.VISIBLE);

        contentContainer.addView(adView);
        detailContainer.addView(detailView);
        extraContainer.addView(closeView);

        // The disclosure is offset by the measured height of the detail view, unlike the other two
        // layouts, which pass 0.
        DisclosureRenderer.render(context, contentContainer, false, ViewUtils.measureHeight(detailView), nativeAd);
    }

    /**
     * Repeats the inflation and field lookups of inflateContent without its contentView guard,
     * cover rendering, countdown or click listener, and returns the new root without caching it.
     */
    private View inflateView(ViewGroup parent) {
        closeView = APAdUIHelper.createDefaultAdMarkView(false);

        View rootView = LayoutInflater.from(context).inflate(
                IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})),
                parent,
                false
        );

        container = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        iconView = (ImageView) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );
        iconView.setImageBitmap(APAdUIHelper.getAdBitmap3());
        hidePlaceholder();

        countdownText = (TextView) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        topContainer = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        contentContainer = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        footerContainer = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        detailContainer = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );
        extraContainer = (ViewGroup) rootView.findViewById(
                IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}))
        );

        return rootView;
    }
}
