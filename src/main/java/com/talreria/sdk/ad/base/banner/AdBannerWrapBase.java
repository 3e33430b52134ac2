/*
 * Wraps a banner ad's network view in a FrameLayout sized by a BannerLayout and watches that frame
 * for exposure. A subclass supplies the network view through getAdView. getView builds the wrapper
 * once, caches it, and attaches an ExposureView whose show and hide events drive the exposure
 * callback and the close report. setBannerHelper must run before getView, because the container
 * size is read from the helper.
 */
package com.talreria.sdk.ad.base.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.utils.ExposureView;

public abstract class AdBannerWrapBase extends WrapADBase<BannerAd2> {

    private FrameLayout adView;
    private BannerLayout bannerHelper;

    /**
     * Does nothing for banners; the banner view is produced on demand by getView instead.
     */
    @Override
    public void showNetworkAd() throws Exception {}

    /**
     * Returns the cached wrapper after the first successful build. If the size lookup or getAdView
     * throws, the error is printed and null is returned. A missing helper is one such case.
     */
    public View getView() {
        if (adView != null) {
            return adView;
        }

        try {
            mRenderStartTime = System.currentTimeMillis();

            adView = new FrameLayout(getContext());
            View netView = getAdView();

            // The network view gets the helper's container width and height, both float fields
            // truncated to whole pixels.
            adView.addView(
                    netView, getBannerContainerWidth(), getBannerContainerHeight());

            if (adView != null && adView instanceof ViewGroup) {

                ClickInfo clickInfo = getViewInfo(adView);
                monitorViewExposureState(adView, clickInfo);
            }

            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    protected abstract View getAdView() throws Exception;

    public BannerLayout getBannerHelper() {
        return bannerHelper;
    }

    public void setBannerHelper(BannerLayout bannerHelper) {
        this.bannerHelper = bannerHelper;
    }

    public int getBannerContainerWidth() {
        return (int) (bannerHelper.containerWidth);
    }

    public int getBannerContainerHeight() {
        return (int) (bannerHelper.containerHeight);
    }

    /**
     * Adds an ExposureView as a child of the container. Exposure reports the ClickInfo captured
     * when the view was built, while hiding reads a fresh one from the container. Exposure
     * checking is switched on only after the listener is attached.
     */
    private void monitorViewExposureState(
            final ViewGroup container, final ClickInfo clickInfo) {
        ExposureView exposureView = new ExposureView(getContext(), container,
                StringFog.decode(new byte[]{}, new byte[]{}));
        container.addView(exposureView);

        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {

            @Override
            public void onViewExposed(View view) {
                callbackAdExposure(clickInfo);
            }

            @Override
            public void onViewHidden() {
                reportAdClose(getViewInfo(container));
            }

            @Override
            public void onViewShown() {}

            @Override
            public void onFocusChanged(boolean windowChanged) {}
        });

        exposureView.setShouldCheckExposureState(true);
    }
}
