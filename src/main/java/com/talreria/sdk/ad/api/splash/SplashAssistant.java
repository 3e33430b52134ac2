/*
 * Builds a white splash creative view of the given width and height from a NativeAdData, using
 * pieces made by SplashViewFactory. A title view is added first in both layouts. When width
 * exceeds height, the title, description, rating stars and a button are stacked at fixed dp
 * offsets. Otherwise a cover card holding the title and description is added, but only when a
 * cover exists, followed by a button. Any exception while building is logged and turns into a null
 * result.
 */
package com.talreria.sdk.ad.api.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.splash.SplashAdView;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.utils.LogUtils;

/**
 * 开屏广告素材视图：按容器宽高用 {@link SplashViewFactory} 的组件拼出标题、大图卡片、文字、评分与按钮。
 * 横屏（宽大于高）时为文字与评分，竖屏时为大图卡片；无底部视图时卡片按全屏比例。
 */
public class SplashAssistant {

    private final Context context;
    private final NativeAdData adData;
    private final SplashAdView splashView;
    private final int width;
    private final int height;

    public SplashAssistant(Context context, NativeAdData adData, SplashAdView splashView, int width, int height) {
        this.context = context;
        this.adData = adData;
        this.splashView = splashView;
        this.width = width;
        this.height = height;
    }

    /** 素材视图，无法生成时返回 null **/
    public View buildView() {
        try {
            FrameLayout root = new FrameLayout(context);
            root.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            root.setBackgroundColor(Color.WHITE);
            // Equal sides count as portrait, so a 1080 by 1080 container takes the card branch.
            boolean isLand = width > height;
            root.addView(SplashViewFactory.createTitleView(context, isLand));
            if (isLand) {
                // Later rows are placed by adding to this 125dp base: the description at 155dp,
                // the stars at 221dp and the button at 251dp.
                int top = MediaUtils.dpToPx(context, 125.0F);
                root.addView(SplashViewFactory.createTextLine(context, adData.title, top, true));
                root.addView(SplashViewFactory.createTextLine(context, adData.description, top + MediaUtils.dpToPx(context, 30.0F), true));
                root.addView(SplashViewFactory.createRatingStars(context, adData.rating, top + MediaUtils.dpToPx(context, 96.0F), true));
                root.addView(SplashViewFactory.createButton(context, top + MediaUtils.dpToPx(context, 126.0F), false, true));
            } else {
                if (adData.cover != null) {
                    // The card gets the inverse of hasBottomView, so a splash view without a
                    // bottom view is passed true here.
                    LinearLayout card = SplashViewFactory.createCardLayout(context, width, adData.cover, !splashView.hasBottomView);
                    card.addView(SplashViewFactory.createTextLine(context, adData.title, 0, false));
                    card.addView(SplashViewFactory.createTextLine(context, adData.description, 0, false));
                    root.addView(card);
                }
                // The button is added even when the cover is null, so a coverless portrait ad
                // still shows the title view and the button.
                root.addView(SplashViewFactory.createButton(context, 0, false, false));
            }
            return root;
        } catch (Exception e) {
            LogUtils.w(SplashAssistant.class.getSimpleName(), e.toString());
            return null;
        }
    }

    /**
     * Each call builds a new view tree; nothing is cached, so two calls yield two independent
     * roots.
     */
    public View createSplashView() {
        return buildView();
    }

    public View createView() {
        return buildView();
    }
}
