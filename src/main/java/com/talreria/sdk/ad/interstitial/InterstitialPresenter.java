/*
 * Builds and launches a full-screen interstitial for one NativeAdData. show() wraps the ad content
 * in a FrameLayout with an ExposureView on top, inflates and fills the renderer's views, binds a
 * click handler to the icon, and then launches APInterstitialActivity under a random uuid. A click
 * reports onAdReady and closes that same activity by uuid. The exposed flag belongs to the
 * presenter, so exposure is reported at most once per presenter instance. Failures, including a
 * dead Activity, go to callback.onError.
 */
package com.talreria.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.activity.APInterstitialActivity;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.interstitial.render.InterstitialRenderer;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.utils.ActivityUtils;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.ExposureView;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.UUID;

/**
 * 插屏展现控制
 */
public class InterstitialPresenter {

    private static final String TAG = "";

    private final Activity activity;
    private final String adUnitId;
    private final String scene;

    /**
     * Never reset in show, so a second show on the same presenter reports no exposure.
     */
    private boolean exposed;

    public InterstitialPresenter(Activity activity, String adUnitId, String scene) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.scene = scene;
    }

    public final void show(NativeAdData nativeAd, InterstitialCallback2 callback) {
        try {
            // The same uuid is used to launch the activity and, on click, to close it.
            final String uuid = UUID.randomUUID().toString();

            final FrameLayout adViewContainer = new FrameLayout(activity);

            //可见回调
            ExposureView exposureView = new ExposureView(activity, adViewContainer, StringFog.decode(new byte[]{}, new byte[]{}));
            // Exposure tracking is enabled here, so this view's listener receives the exposure
            // callback.
            exposureView.setShouldCheckExposureState(true);
            exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
                @Override
                public void onViewHidden() {}
                @Override
                public void onViewShown() {}
                @Override
                public void onFocusChanged(boolean hasFocus) {}

                @Override
                public void onViewExposed(View view) {
                    // Guards against repeated exposure callbacks; only the first reaches the
                    // callback.
                    if (!exposed) {
                        exposed = true;

                        callback.onViewExposed(view);
                    }
                }
            });

            // The renderer gets the same callback, so it can report to the caller as well.
            InterstitialRenderer adRenderer = new InterstitialRenderer(activity, nativeAd, scene, callback);
            if (CoreUtils.isEmpty(adRenderer)) {
                return;
            }

            // 创建点击处理器
            AdClickHandler clickHandler = new AdClickHandler(scene, adUnitId, new AdClickHandler.ClickCallback() {
                @Override
                public void onClick(ClickInfo clickInfo) {
                    callback.onAdReady(clickInfo);

                    // 关闭广告
                    APInterstitialActivity.close(uuid);
                }
            });

            // 首次展示时创建并绑定内容视图
            if (adRenderer.contentView == null) {
                // This branch fills a renderer that has no content view yet; inflating with
                // attachToRoot false leaves the view unattached, and it is added to the container
                // below.
                adRenderer.closeView = APAdUIHelper.createDefaultAdMarkView(false);
                View view = LayoutInflater.from(adRenderer.context)
                        .inflate(IdentifierGetter.getLayoutIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})), adViewContainer, false);
                adRenderer.container = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.iconView = (ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.iconView.setImageBitmap(APAdUIHelper.getAdBitmap3());
                adRenderer.hidePlaceholder();
                adRenderer.countdownText = (TextView) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.topContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.contentContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.footerContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.detailContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                adRenderer.extraContainer = (ViewGroup) view.findViewById(IdentifierGetter.getIDIdentifier(adRenderer.context,
                        StringFog.decode(new byte[]{}, new byte[]{})));
                // contentView is set only after every sub-view has been found, so a failed lookup
                // throws into the catch and leaves it null.
                adRenderer.contentView = view;
                Bitmap imageBitmap = adRenderer.nativeAd.cover;
                if (imageBitmap != null) {
                    // Without a cover bitmap nothing is rendered here, but the countdown and click
                    // binding still happen.
                    adRenderer.renderBitmap(imageBitmap);
                }
                adRenderer.startCountdown();
                // Only the icon view is bound as clickable.
                clickHandler.bindClickView(adRenderer.iconView);
            }

            // 将渲染好的内容视图添加到容器中
            View contentView = adRenderer.contentView;
            // Android rejects adding a view that already has a parent, so any earlier parent is
            // detached first.
            CoreUtils.removeSelfFromParent(contentView);
            adViewContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 添加曝光检测视图
            adViewContainer.addView(exposureView);

            // The layout is built before this check; if the Activity is gone, only onError is
            // called and nothing is launched.
            if (!ActivityUtils.isActivityAlive(activity)) {
                callback.onError(StringFog.decode(new byte[]{}, new byte[]{}));
                return;
            }

            // 启动 Activity 显示内容
            APInterstitialActivity.launch(activity, uuid, adViewContainer);

        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
            // Only this path checks callback for null; the exception text is appended to the error
            // message.
            if (callback != null) {
                callback.onError(StringFog.decode(new byte[]{}, new byte[]{}) + e);
            }
        }
    }
}
