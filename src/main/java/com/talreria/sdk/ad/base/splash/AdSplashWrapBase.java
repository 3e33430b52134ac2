/*
 * Splash ad wrapper base that holds a SplashAdView and drives its CountTimer. Start, pause, resume
 * and stop are each guarded by a CoreUtils.isNotEmpty check on the view.
 * registerSplashTickListener forwards each tick to the SplashAdListener and turns the timer's
 * finish or skip into skip reports, with finish also leading to a close. showNetworkAd and
 * getSplashView both make the view visible, show its bottom view and fire onShow. The exposure
 * overload can also add a skip-view click monitor that stops the timer.
 */
package com.talreria.sdk.ad.base.splash;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.splash.SplashAdView;
import com.talreria.sdk.ad.splash.SplashPreDrawListener;
import com.talreria.sdk.ad.utils.AdClickHandler;
import com.talreria.sdk.ad.utils.CountTimer;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.StringUtils;

public abstract class AdSplashWrapBase extends WrapADBase<SplashAdListener> {

    protected boolean allowClose = true;
    protected boolean isAdVisible = true; // 控制用户是否可见，默认是显示
    protected boolean isClicked; //判断用户是否点击广告
    /**
     * Seconds left as last reported by the countdown; set to 0 on finish or skip.
     */
    protected int remainingTime = 0;

    private SplashAdView splashRootView;

    public SplashAdView getSplashRootView() {
        return splashRootView;
    }

    public void setSplashRootView(SplashAdView splashRootView) {
        this.splashRootView = splashRootView;
    }

    protected abstract View getAdView() throws Exception;

    /**
     * Unlike getAdContainerView, this has no null check, so a view must be set first.
     */
    protected View getSkipView() {
        return splashRootView.getSkipView();
    }

    protected ViewGroup getAdContainerView() {
        if (splashRootView != null) {
            return splashRootView.getSplashContainer();
        }
        return null;
    }

    public void startTimer() {
        if (CoreUtils.isNotEmpty(splashRootView)) {
            splashRootView.getCountdown().start();
        }
    }

    protected void stopTimer() {
        if (CoreUtils.isNotEmpty(splashRootView)) {
            CountTimer countTimer = splashRootView.getCountdown();
            // A finished timer is left alone. A paused one is started before stop(), so stop()
            // always runs on a started timer.
            if (countTimer.state != CountTimer.TimerState.FINISHED) {
                if (countTimer.isPaused()) {
                    countTimer.start();
                }
                countTimer.stop();
            }
        }
    }

    public void pauseTimer() {
        if (CoreUtils.isNotEmpty(splashRootView)) {
            CountTimer countTimer = splashRootView.getCountdown();
            // Pausing cancels the underlying timer and sets the state by hand. Only a RUNNING
            // timer with a timer object is paused, so a second call does nothing.
            if (countTimer.timer != null && countTimer.state == CountTimer.TimerState.RUNNING) {
                countTimer.cancel();
                countTimer.state = CountTimer.TimerState.PAUSED;
            }
        }
    }

    public void resumeTimer() {
        if (CoreUtils.isNotEmpty(splashRootView)) {
            CountTimer countTimer = splashRootView.getCountdown();
            // Only a PAUSED state resumes, so a timer that never started or has finished is not
            // started here.
            if (countTimer.state == CountTimer.TimerState.PAUSED) {
                countTimer.start();
            }
        }
    }

    public boolean isPause() {
        if (CoreUtils.isNotEmpty(splashRootView)) {
            return splashRootView.getCountdown().isPaused();
        }
        return false;
    }

    protected void registerSplashTickListener() {
        // The listener is assigned to a field, so a later call (showNetworkAd and getSplashView
        // can both make one) replaces the earlier listener.
        getSplashRootView().listener = new SplashAdView.SplashListener() {
            @Override
            public void onTick(int seconds) {
                // Stored before forwarding, so remainingTime matches the value the app has just
                // received.
                remainingTime = seconds;
                callbackAdTick(seconds);
            }

            @Override
            public void onFinish() {
                remainingTime = 0;
                // The finish outcome depends on the platform name and two fixed strings. If the
                // name contains the first string, or does not equal the second, the passive path
                // onSplashTickComplete runs. Only an exact match on the second reports an active
                // skip and closes directly.
                if (!getPlatformName().contains(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                    if (getPlatformName().equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                        reportAdSkip(getViewInfo());
                        callbackAdClose(getViewInfo());
                    } else {
                        onSplashTickComplete();
                    }
                } else {
                    onSplashTickComplete();
                }
            }

            @Override
            public void onSkip() {
                remainingTime = 0;
                // Unlike finish, a skip reports but calls no close here.
                onSplashTickSkip();
            }
        };
    }

    public void onSplashTickComplete() {
        reportAdSkipPassive(getViewInfo());
        callbackAdClose(getViewInfo());
    }

    protected void onSplashTickSkip() {
        reportAdSkip(getViewInfo());
    }

    /**
     * Describes the whole screen: width and height come from the screen size, and both offset
     * fields are 0.
     */
    public ClickInfo getViewInfo() {
        ClickInfo clickInfo = new ClickInfo();//构造clickinfo
        clickInfo.height = CoreUtils.getScreenHeight(getContext());
        clickInfo.width = CoreUtils.getScreenWidth(getContext());
        clickInfo.duration = 0;
        clickInfo.delay = 0;
        return clickInfo;
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        if (splashRootView != null) {
            // Subclasses can return false from allowSplashTickToAutomaticRegistration to skip
            // registering this default tick listener.
            if (allowSplashTickToAutomaticRegistration()) {
                registerSplashTickListener();//增加时间监听
            }
            splashRootView.setVisibility(View.VISIBLE);
            splashRootView.showBottomView();
            if (null != getListener()) { getListener().onShow(getIntegrationHandler()); }
        }
    }

    public View getSplashView() {
        try {
            // The render start time is stamped before the subclass builds its view, so it precedes
            // the getAdView call.
            mRenderStartTime = System.currentTimeMillis();
            // The view comes from getAdView and is not stored in the splashRootView field. A
            // result that is not a SplashAdView throws ClassCastException, which is caught and
            // yields null.
            SplashAdView splashRootView = (SplashAdView) getAdView();
            if (splashRootView != null) {
                registerSplashTickListener();//增加时间监听
                splashRootView.setVisibility(View.VISIBLE);
                splashRootView.showBottomView();
                if (null != getListener()) { getListener().onShow(getIntegrationHandler()); }
                return splashRootView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getDeepLinkView() {
        return splashRootView.getDeepLinkView();
    }

    public void showDeepLinkTipsView(Context context, boolean isTopTips, int tipsHeight, String base64) {
        SplashAdView splashRootView = this.splashRootView;
        // 未指定高度时默认 100
        int height = tipsHeight <= 0 ? 100 : tipsHeight;
        // Height is in dp: a tipsHeight of 0 or -5 gives 100 dp and 40 gives 40 dp, converted to
        // pixels by MediaUtils.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(context, height));
        params.gravity = isTopTips ? Gravity.TOP : Gravity.BOTTOM;
        // Requires splashRootView to be set. The web view is added to rootLayout on each call.
        splashRootView.rootLayout.addView(splashRootView.deepLinkWebView, params);
        // The base64 argument is decoded before loading; the base URL and history URL are null.
        splashRootView.deepLinkWebView.loadDataWithBaseURL(null, StringUtils.base64Decode(base64),
                StringFog.decrypt(new byte[]{}, new byte[]{}),
                StringFog.decrypt(new byte[]{}, new byte[]{}), null);
    }

    protected boolean allowSplashTickToAutomaticRegistration() {
        return true;
    }

    /**
     * Ticks from registerSplashTickListener pass seconds as an int, widened to long.
     */
    protected void callbackAdTick(long millisUntilFinished) {
        if (null != getListener()) { getListener().onTick(millisUntilFinished); }
    }

    public String getSplashLargeImageUrl() {
        return "";
    }

    /**
     * 曝光回调，可选添加误点击监测，误点击时停止计时
     *
     * @param info              广告底层回调的效果参数
     * @param addMistakeTouchLogic 是否添加误点击的时间停止逻辑
     */
    public void callbackAdExposure(ClickInfo info, boolean addMistakeTouchLogic) {
        // The monitor is set up before the exposure is reported.
        if (addMistakeTouchLogic) {
            addClickByMistakeMonitor();
        }
        callbackAdExposure(info);
    }

    /**
     * 误点击监测
     */
    private void addClickByMistakeMonitor() {
        // Any click this handler sees stops the countdown.
        AdClickHandler adClickHandler = new AdClickHandler(getSlotId(), getPlacementId(), new AdClickHandler.ClickCallback() {
            @Override
            public void onClick(ClickInfo clickInfo) {
                stopTimer();
            }
        });
        SplashAdView splashView = getSplashRootView();
        if (null != splashView.skipView) {
            if (null != splashView.skipViewParams) {
                // The stored params are reapplied, then width and height are forced to
                // WRAP_CONTENT while margins and gravity are kept.
                splashView.skipView.setLayoutParams(splashView.skipViewParams);
                if (splashView.skipView.getLayoutParams() != null) {
                    splashView.skipView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    splashView.skipView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            splashView.rootLayout.addView(splashView.skipView);
            View realSkipView = splashView.skipView;
            adClickHandler.setupClickListener(realSkipView);// 设置点击广告区域监听
            // Only when the limiter has a record for this slot and placement does a pre-draw
            // listener receive the skip view's current margins and gravity.
            if (AdFrequencyLimiter.isRecorded(adClickHandler.slotId, adClickHandler.placementId)) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) splashView.skipView.getLayoutParams();
                int leftMargin = lp.leftMargin;
                int topMargin = lp.topMargin;
                int rightMargin = lp.rightMargin;
                int bottomMargin = lp.bottomMargin;
                int gravity = lp.gravity;
                splashView.skipView.getViewTreeObserver().addOnPreDrawListener(
                        new SplashPreDrawListener(splashView, leftMargin, topMargin, rightMargin, bottomMargin, gravity, null, adClickHandler));
            }
        }
    }

}
