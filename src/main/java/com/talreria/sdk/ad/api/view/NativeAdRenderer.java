/*
 * Builds the view tree for one native ad from an APIBaseAD: it inflates a layout resource looked
 * up by name, keeps its child containers in public fields and then fills them. inflateRootView
 * inflates once and calls renderAd. renderAd reads the ad bitmap, scales it to the screen width
 * and picks a layout from the orientation and from how the scaled height compares with the space
 * left below it. layoutWithTopBanner or layoutWithBottomView then adds the image, the info panel,
 * the ad mark and the disclosure to those containers. Every render step assumes the container
 * fields were already resolved.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.disclosure.DisclosureRenderer;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.nativ.NativeAdWrapper;
import com.talreria.sdk.ad.nativeview.NativeAdBasicViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdRatedViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdStarViewHolder;
import com.talreria.sdk.ad.nativeview.NativeAdViewHolder;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    private APIBaseAD apiAd;
    /**
     * Screen sizes are read once in the constructor and not refreshed here, so a later rotation or
     * resize does not change the layout math.
     */
    private int screenWidth;
    private int screenHeight;

    public Context context;
    public AdClickHandler clickHandler;

    /**
     * These fields stay null until inflateRootView or createRootView runs, and renderAd writes
     * into them directly.
     */
    public ViewGroup mediaContainer;
    public ViewGroup contentContainer;
    public ViewGroup mainContainer;
    public ViewGroup closeContainer;
    public ViewGroup adContainer;
    public ImageView backgroundImage;
    public View rootView;

    public NativeAdRenderer(Context context, APIBaseAD apiAd, AdClickHandler clickHandler) {
        this.apiAd = apiAd;
        this.context = context;
        this.clickHandler = clickHandler;
        this.screenHeight= CoreUtils.getAppScreenHeight(context);
        this.screenWidth = CoreUtils.getScreenWidth(context);
    }

    /**
     * Returns the cached root when there is one; otherwise it inflates with attachToRoot false, so
     * parent only supplies layout params. It then resolves each container by resource name and
     * renders, so repeated calls neither inflate nor render again.
     */
    private View inflateRootView(ViewGroup parent) {
        if (rootView == null) {
            int layoutId = IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}));
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(layoutId, parent, false);

            mediaContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            backgroundImage = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            backgroundImage.setImageBitmap(APAdUIHelper.getAdBitmap3());
            // Taps on the background image go to the AdClickHandler's listener.
            clickHandler.setupClickListener(backgroundImage);
            contentContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            mainContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            adContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            closeContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
            rootView = root;
            // Must come after every container lookup above, because renderAd adds children to
            // those fields.
            this.renderAd();
        }
        return this.rootView;
    }

    public final void renderAd() {
        try {
            // A null bitmap makes getWidth throw below, and that ends rendering through the catch
            // block.
            Bitmap adImage = apiAd.imageBitmap;
            List<ViewGroup> clickViewGroups = new ArrayList<>();
            clickViewGroups.add(contentContainer);
            clickViewGroups.add(mainContainer);

            NativeAdData adData = new NativeAdData(apiAd.getTitle(), apiAd.getDescription(), apiAd.getIconUrl(), apiAd.getImageUrl(), apiAd.icon, apiAd.imageBitmap,
                    apiAd.getCallToAction(), apiAd.getRating(),apiAd.getAdId(),apiAd.getClickUrl());
            adData.mediaInfo = this.apiAd.getMediaInfo();
            adData.duration = this.apiAd.ratingCount;
            NativeAdWrapper adWrapper = new NativeAdWrapper(adData);

            backgroundImage.setVisibility(View.VISIBLE);
            // Scales the image to the full screen width, e.g. a 720x480 bitmap on a 1080-wide
            // screen gives scaleFactor 1.5 and scaledHeight 720.
            float scaleFactor = (float) screenWidth / adImage.getWidth();
            int scaledHeight = Math.round(adImage.getHeight() * scaleFactor);
            if (adWrapper.isValid()) {
                ImageView scaledAdImageView = new ImageView(context);
                scaledAdImageView.setImageBitmap(adImage);
                ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        screenWidth, scaledHeight);
                scaledAdImageView.setLayoutParams(imageParams);

                // The remaining height can be zero or negative when the scaled image is as tall as
                // the screen or taller. A zero gives an infinite ratio and a negative value gives
                // a negative ratio, and both fall through to the final else branch. Example:
                // screenHeight 1920 and scaledHeight 720 leave 1200, so the ratio is 0.6.
                float screenHeightRemaining = screenHeight - scaledHeight;
                float heightRatio = (float) ((scaledHeight * 1.0) / screenHeightRemaining);
                // The layout is chosen by how the scaled image height compares to the space left below it.
                if (CoreUtils.isActivityPortrait(context)) {
                    // Ratio bands are [0, 0.8) for NativeAdViewHolder, [0.8, 1.5) for the rated
                    // holder and [1.5, 2.6) for the star holder; anything else uses the basic
                    // holder. With the 0.6 example this branch is taken.
                    if (heightRatio >= 0 && heightRatio < 0.8) {

                        NativeAdViewHolder wrapper = new NativeAdViewHolder(context, adData);
                        View presetView = wrapper.getView(mainContainer);
                        // The cast truncates the remaining height, which becomes the panel height
                        // in mainContainer.
                        layoutWithTopBanner(presetView, (int) screenHeightRemaining, scaledAdImageView, scaledHeight, adData);

                    } else if (heightRatio >= 0.8 && heightRatio < 1.5) {

                        NativeAdRatedViewHolder wrapper = new NativeAdRatedViewHolder(context, adData);
                        View presetView = wrapper.getView(mainContainer);
                        layoutWithTopBanner(presetView, (int) screenHeightRemaining, scaledAdImageView, scaledHeight, adData);

                    } else if (heightRatio >= 1.5 && heightRatio < 2.6) {

                        NativeAdStarViewHolder wrapper = new NativeAdStarViewHolder(context, adData);
                        View presetView = wrapper.getView(mainContainer);
                        layoutWithTopBanner(presetView, (int) screenHeightRemaining, scaledAdImageView, scaledHeight, adData);
                    } else {

                        // Used when the image leaves too little room, or none, for a panel below
                        // it. The panel goes into adContainer and the image view is drawn at full
                        // screen size.
                        NativeAdBasicViewHolder wrapper = new NativeAdBasicViewHolder(context, adData);
                        View presetView = wrapper.getView(adContainer);
                        View imageView = CoreUtils.heavyDrawViewByAspectRation(adImage, screenWidth, screenHeight);
                        layoutWithBottomView(imageView, presetView, adData);
                    }
                } else {

                    // Landscape always uses the basic full-image layout, whatever the ratio.
                    NativeAdBasicViewHolder wrapper = new NativeAdBasicViewHolder(context, adData);
                    View presetView = wrapper.getView(adContainer);
                    View imageView = CoreUtils.heavyDrawViewByAspectRation(adImage, screenWidth, screenHeight);
                    layoutWithBottomView(imageView, presetView, adData);

                }

            } else {
                // Image-only path: an image narrower in aspect than the screen fills the full
                // screen height, otherwise it keeps its scaled height. Example: on a 1080x1920
                // screen (0.5625), a 500x1000 image (0.5) gets 1920, and a 720x480 image (1.5)
                // gets 720.
                float screenAspectRatio = (float) screenWidth / screenHeight;
                float imageAspectRatio = (float) adImage.getWidth() / adImage.getHeight();

                int topViewHeight = (imageAspectRatio < screenAspectRatio) ? screenHeight : scaledHeight;
                contentContainer.addView(createImageLayout(adImage, topViewHeight));
                contentContainer.addView(APAdUIHelper.createDefaultAdMarkView(false), APAdUIHelper.getDefaultAdMarkLayoutParams());
                DisclosureRenderer.render(context, contentContainer, false, 0, adData);
            }
            // Runs after every branch, so contentContainer and mainContainer are always registered
            // as click views against mediaContainer.
            for (View view : clickViewGroups) {
                this.apiAd.registerClickView(mediaContainer, view);
            }
        } catch (Throwable e) {
            LogUtils.w(TAG, "", e);
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Wraps an ImageView of screenWidth by height in a centered FrameLayout that matches the
     * parent width.
     */
    private View createImageLayout(Bitmap adImage, int height) {

        FrameLayout topLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        topLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);

        ViewGroup.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                screenWidth, height);
        imageView.setLayoutParams(imageParams);
        imageView.setImageBitmap(adImage);
        topLayout.addView(imageView);
        return topLayout;
    }

    /**
     * The white panel in mainContainer takes presetViewHeight and contentContainer takes the image
     * height, so together they split the screen height. The ad mark and disclosure are drawn over
     * the image in contentContainer with zero offset.
     */
    private void layoutWithTopBanner(View presetView, int presetViewHeight, ImageView scaledAdImageView, int imageViewHeight, NativeAdData adData) {
        this.mainContainer.setBackgroundColor(Color.WHITE);
        mainContainer.addView(presetView);
        mainContainer.setVisibility(View.VISIBLE);

        this.mainContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, presetViewHeight));
        this.contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight));
        this.contentContainer.addView(scaledAdImageView);
        this.contentContainer.addView(APAdUIHelper.createDefaultAdMarkView(false), APAdUIHelper.getDefaultAdMarkLayoutParams());
        DisclosureRenderer.render(context, contentContainer, false, 0, adData);
    }

    /**
     * Unlike the top-banner layout, the ad mark goes into closeContainer. The disclosure is offset
     * by the measured panel height so it sits above the panel.
     */
    private void layoutWithBottomView(View imageView, View presetView, NativeAdData adData) {
        this.closeContainer.setVisibility(View.VISIBLE);
        this.adContainer.setVisibility(View.VISIBLE);

        contentContainer.addView(imageView);
        adContainer.addView(presetView);
        closeContainer.addView(APAdUIHelper.createDefaultAdMarkView(false));
        DisclosureRenderer.render(context, contentContainer, false, ViewUtils.measureHeight(presetView), adData);
    }

    /**
     * Does the same lookups as inflateRootView but inflates a new root on every call, never stores
     * it in rootView and does not render; it overwrites the container fields each time.
     */
    private View createRootView(ViewGroup parent) {

        int layoutId = IdentifierGetter.getLayoutIdentifier(context, StringFog.a(new byte[]{}, new byte[]{}));
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(layoutId, parent, false);

        mediaContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        backgroundImage = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        backgroundImage.setImageBitmap(APAdUIHelper.getAdBitmap3());
        clickHandler.setupClickListener(backgroundImage);
        contentContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        mainContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        adContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        closeContainer = root.findViewById(IdentifierGetter.getIDIdentifier(context, StringFog.a(new byte[]{}, new byte[]{})));
        return root;
    }

}
