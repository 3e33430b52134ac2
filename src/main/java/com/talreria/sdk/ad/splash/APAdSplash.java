/*
 * Loads and shows a splash ad built on APBaseAD, reporting each outcome to the caller's
 * APAdSplashListener. Before presenting, the caller can set a close-button view and its position,
 * a bottom layout view (capped at a quarter of the screen height), a show interval and a load
 * timeout. There are three ways to use a loaded ad, and the presentPending, presentRequested and
 * viewFetched flags let only one of them run. loadAndPresentWithViewContainer presents as soon as
 * onAdReady fires, presentWithViewContainer presents an ad that is already ready, and the
 * deprecated getSplashView returns the network's view as is. Presenting posts work to the
 * container: it clears the container, checks its visibility and height, builds a SplashAdView,
 * applies the settings and calls the wrapper's showAd. After a present succeeds, an
 * activity-destroyed callback and a view-detached listener both call destroy.
 */
package com.talreria.sdk.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.base.splash.SplashAdListener;
import com.talreria.sdk.ad.listener.APAdSplashListener;
import com.talreria.sdk.ad.utils.ViewVisibilityUtils;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventManager;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.ActivityHandler;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceBlockChecker;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;
import com.talreria.sdk.core.utils.ViewUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The screen orientation seen at construction must still hold when the ad is presented, or
 * presenting fails with the orientation-changed event.
 */
public class APAdSplash extends APBaseAD {
    /**
     * Inclusive bounds for setSplashShowInterval: 3, 4 and 5 are stored, while 2 or 6 are logged
     * and rejected with false.
     */
    private static final int MIN_SHOW_INTERVAL = 3;
    private static final int MAX_SHOW_INTERVAL = 5;
    private final double maxLoadInterval = 3000;
    private final boolean supportsLandscape = false;
    /**
     * Stays -1 until resolveActivity finds an activity. The lifecycle callback compares it with
     * the hashCode of each destroyed activity.
     */
    private int activityHash = -1;
    private SplashAdView splashView;
    private final APAdSplashListener listener;
    private String deeplinkTitle;
    private View closeButtonView;
    private FrameLayout.LayoutParams closeButtonLayoutParams;
    private View bottomLayoutView;
    private int bottomLayoutHeight = 0;
    /**
     * Set by loadAndPresentWithViewContainer and cleared in onAdReady once presentAd has run.
     * While set, presentWithViewContainer and getSplashView both refuse to run.
     */
    private boolean presentPending = false;
    /**
     * Set by presentWithViewContainer before its orientation check, so a present that then fails
     * on orientation still makes getSplashView refuse.
     */
    private boolean presentRequested = false;
    /**
     * Set by getSplashView as soon as its checks pass, even if assembling then fails, so
     * presentWithViewContainer refuses afterwards.
     */
    private boolean viewFetched = false;
    private Bitmap backgroundBitmap;
    /**
     * -1 means no color to apply, and applyViewConfiguration skips the call in that case.
     */
    private int backgroundColor = -1;
    private ViewGroup container;
    /**
     * Captured at the end of the constructor. It keeps its false default when the constructor
     * returns early on a blocked device or a missing app ID.
     */
    private boolean landscapeAtLoad = false;
    /**
     * Set only by onAssembleFail. Once true, the close-button and bottom-layout setters return
     * without storing anything.
     */
    private boolean assembleFailed = false;

    /**
     * -1 means the caller never set a valid interval, so the SplashAdView keeps its own show time.
     */
    private int showInterval = -1;
    /**
     * Only the destroyed event does anything. Callbacks registered on the Application receive
     * every activity, so the handler filters by the recorded hash.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
        }
        @Override
        public void onActivityResumed(Activity activity) {
        }
        @Override
        public void onActivityPaused(Activity activity) {
        }
        @Override
        public void onActivityStopped(Activity activity) {
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
            // A null activity or a different activity's hash is ignored. Only the activity
            // resolved at present time ends this ad.
            if (activity != null && activity.hashCode() == activityHash) {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                destroy();
            }
        }
    };
    /**
     * Refuses null and any view that already has a parent. The accepted view is handed to the
     * SplashAdView later, in applyViewConfiguration, which first clears its click listeners.
     */
    public void setSplashCloseButtonView(View view){
        try {
            if (assembleFailed) return;
            if(view==null) {
                Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            if(view.getParent()!=null){
                Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            // Only stored here, so the view must be set before presenting for it to take effect.
            closeButtonView = view;
        }
        catch (Exception e){
            LogUtils.e(logTag,"",e);
            CoreUtils.handleExceptions(e);
        }
    }
    /**
     * Stored only. applyViewConfiguration passes these params to setSkipViewPosition when the
     * SplashAdView is built.
     */
    public void setSplashCloseButtonPosition(FrameLayout.LayoutParams layoutParams){
        try {
            if (assembleFailed) return;
            if(layoutParams==null) {
                Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            closeButtonLayoutParams = layoutParams;
        }
        catch (Exception e){
            CoreUtils.handleExceptions(e);
        }
    }
    /**
     * A null view is ignored silently. The height comes from getHeight when the view is already
     * laid out, otherwise from CoreUtils.getMeasuredHeight, and is then capped at 25% of the
     * screen height.
     */
    public void setSplashBottomLayoutView(View view, boolean isUniversePresent){
        try {
            if (assembleFailed) return;
            if(view!=null) {
                float screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
                bottomLayoutHeight = view.getHeight();
                if(bottomLayoutHeight<=0) {
                    bottomLayoutHeight = CoreUtils.getMeasuredHeight(view);
                }
                // Worked example: screen 2000 gives a cap of 500, so a view measured at 600 is
                // stored as 500 and one at 300 stays 300.
                int maxBottomHeight = (int) (screenHeight*0.25);
                bottomLayoutHeight = Math.min(bottomLayoutHeight, maxBottomHeight);
                // bottomLayoutHeight also shrinks the size requested in constructAd, so set this
                // before load for the ad to be sized around it.
                bottomLayoutView=view;
            }
        }
        catch (Exception e){
            LogUtils.w(logTag,"",e);
            CoreUtils.handleExceptions(e);
        }
    }
    @Deprecated
    public void setSplashBackgroundColor(Bitmap bitmap){

    }
    @Deprecated
    public void setSplashBackgroundColor(int color){
    }
    /**
     * Returns false on a destroyed ad, an out-of-range value or any exception, and true only after
     * storing the value.
     */
    public boolean setSplashShowInterval(int time) {
        try {
            if(isDestroyed()) return false;
            if (time < MIN_SHOW_INTERVAL) {
                Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return false;
            } else if (time > MAX_SHOW_INTERVAL) {
                Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return false;
            } else {
                this.showInterval = time;
                return true;
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * The argument is in seconds and is stored in the inherited loadTimeoutMillis, so 2.5 becomes
     * 2500. Zero and negative values are rejected with false.
     */
    public boolean setSplashMaxLoadInterval(double maxLoadInterval) {
        try {
            if(isDestroyed()) return false;
            if(maxLoadInterval<=0) {
                LogUtils.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                return false;
            }
            this.loadTimeoutMillis = (long) (maxLoadInterval*1000);
            return true;
        }
        catch (Exception e){
            CoreUtils.handleExceptions(e);
            return false;
        }
    }

    /**
     * Returns an empty string when destroyed, when no handler is ready, or on any exception,
     * including a failed cast of wrapAd to AdSplashWrapBase.
     */
    private String getSplashLargeImageUrl() {
        if(isDestroyed()) return "";
        try {
            return (adHandler!=null && adHandler.isReady() && adHandler.getHandler()!=null)? ((AdSplashWrapBase)adHandler.getHandler().wrapAd).getSplashLargeImageUrl() :"";
        }
        catch (Exception e){
            return "";
        }
    }

    /**
     * The listener is assigned first so that the early onLoadFail calls below can reach it. Both
     * early returns skip recording landscapeAtLoad.
     */
    public APAdSplash(String unitId, APAdSplashListener listener) {
        super(unitId, APAdType.SPLASH);
        this.listener = listener;
        if (DeviceBlockChecker.isBlocked()) {
            onLoadFail(59805);
            return;
        }
        if(CoreUtils.isEmpty(APCore.getAppID())){
            onLoadFail(59992);
            return;
        }

        landscapeAtLoad = CoreUtils.isPhoneInLandscape(APCore.getContext());
    }

    /**
     * Null or empty titles are ignored and any earlier title is kept. The title reaches the
     * wrapper in constructAd and getSplashView, so set it before loading.
     */
    public void setDeeplinkTipWithTitle(String title) {
        if(isDestroyed()) return;
        if(CoreUtils.isNotEmpty(title)){
            deeplinkTitle = title;
        }
    }
    /**
     * Any Throwable from startLoad is swallowed here, so a load problem reaches the caller only
     * through the listener callbacks.
     */
    public void load() {
        try {
            startLoad();
        }
        catch (Throwable ignored) {}
    }
    /**
     * The orientation is checked before anything is stored or loaded. On a mismatch the caller
     * gets a present failure and no load starts.
     */
    public void loadAndPresentWithViewContainer(ViewGroup container) {
        try {
            // check landscape mode consistency
            boolean isLandscape = CoreUtils.isPhoneInLandscape(APCore.getContext());
            if(landscapeAtLoad != isLandscape){
                onPresentFail(51009);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_ORIENTATION_CHANGED,
                        MapBuilder.toMap(new String[]{},
                                new Object[]{adUnitId}));
                return;
            }
            this.container = container;
            // Must be set before startLoad so that onAdReady finds it and presents into the stored
            // container.
            this.presentPending = true;
            startLoad();
        }
        catch (Exception e) {}
    }
    private boolean isAssembleFailed() {
        return assembleFailed;
    }

    /**
     * Checks run in order: the ad must be ready, no other use may have started, then the
     * orientation must be unchanged. Each failure calls onPresentFail and reports its own SDK
     * error event.
     */
    public void presentWithViewContainer(final ViewGroup container) {
        try {
            if (!adHandler.isReady()) {
                onPresentFail(51006);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_NOT_READY,
                        MapBuilder.toMap(new String[]{},
                                new Object[]{adUnitId}));
                return;
            }
            if (presentPending || viewFetched) {
                onPresentFail(51007);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_ALREADY_USED,
                        MapBuilder.toMap(new String[]{},
                                new Object[]{adUnitId}));
                return;
            }
            this.container = container;
            presentRequested = true;

            boolean isLandscape = CoreUtils.isPhoneInLandscape(APCore.getContext());
            if(landscapeAtLoad != isLandscape){
                onPresentFail(51009);
                SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_ORIENTATION_CHANGED,
                        MapBuilder.toMap(new String[]{},
                                new Object[]{adUnitId}));
                return;
            }

            // A null handler after the ready check ends the call quietly, with no listener
            // callback.
            APADIntegrationHandler handler = adHandler.getHandler();
            if (handler != null) {
                presentAd(handler);
            }
        } catch (Exception e) {
            LogUtils.e(logTag,"",e);
        }
    }

    /**
     * Does nothing when the base class's isPresentBlocked returns true. The rest runs inside
     * container.post, so the container's size is read on the UI thread after pending layout, not
     * at call time.
     */
    private void presentAd(APADIntegrationHandler handler) {
        if(isPresentBlocked()) return;

        markPresenting();
        container.post(new Runnable() {
            @Override
            public void run() {
                // remove all views already added to the ad container
                CoreUtils.removeAllViews(container);
                // Visibility is checked after clearing the container. An invisible container fails
                // with the same event as one that is too short.
                if(!ViewVisibilityUtils.isViewVisible(container)) {
                    onPresentFail(51011);
                    SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_CONTAINER_INVALID,
                            MapBuilder.toMap(new String[]{},
                                    new Object[]{adUnitId}));
                    return;
                }
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                //get screen height
                int screenHeight = CoreUtils.getScreenHeight(APCore.getContext());
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{})+screenHeight);
                //get container height
                int adContainerHeight = container.getHeight();
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{})+adContainerHeight);
                // The container must be at least three quarters of the screen height: a 2400
                // screen needs 1800, so a 1700-high container fails.
                int minHeight = (int) (screenHeight * 0.75);
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{})+minHeight);
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{})+"true");

                if (adContainerHeight < minHeight) {
                    LogUtils.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    APAdSplash.this.onPresentFail(51011);
                    SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_CONTAINER_INVALID,
                            MapBuilder.toMap(new String[]{},
                                    new Object[]{adUnitId}));
                    return;
                }
                // Assigned to the field before showAd so that onPresentSuccess can attach its
                // detach listener to this same view.
                splashView = new SplashAdView(APCore.getContext());
                applyViewConfiguration(splashView);
                SplashAdView adView = splashView;
                int width = container.getWidth();
                // This overwrites the height that applyViewConfiguration already reduced, so the
                // bottom view is subtracted only once, here. Example: container 2200 with a 300
                // bottom view leaves 1900 for content.
                adView.contentHeight = container.getHeight();
                adView.contentWidth = width;
                // leave room for the bottom layout view
                if (adView.bottomViewHeight > 0) {
                    adView.contentHeight -= (float) adView.bottomViewHeight;
                }
                adView.contentView.setLayoutParams(new LinearLayout.LayoutParams((int) adView.contentWidth, (int) adView.contentHeight));

                // If wrapAd is not an AdSplashWrapBase, nothing is added to the container and no
                // listener call follows.
                if (handler.wrapAd instanceof AdSplashWrapBase) {
                    AdSplashWrapBase splashAd = (AdSplashWrapBase) handler.wrapAd;
                    // The root view is set again here because constructAd may have run before any
                    // SplashAdView existed and passed null.
                    splashAd.setSplashRootView(splashView);
                    container.addView(splashView);
                    splashAd.showAd();
                }
            }
        });
    }

    /**
     * Copies the caller's stored settings onto a new SplashAdView. Each setting is applied only if
     * it was set.
     */
    private void applyViewConfiguration(SplashAdView splashView) {
        if (backgroundBitmap != null) {
            splashView.setSplashBackgroundColor(backgroundBitmap);
        }
        if (backgroundColor != -1) {
            splashView.setSplashBackgroundColor(backgroundColor);
        }
        if (closeButtonView != null) {
            // Click listeners the caller put on the close-button view are removed before the view
            // is handed over as the skip view.
            ViewUtils.clearClickListeners(closeButtonView);
            splashView.setSkipView(closeButtonView);
        }
        if (closeButtonLayoutParams != null) {
            splashView.setSkipViewPosition(closeButtonLayoutParams);
        }
        if (bottomLayoutView != null) {
            // Android refuses to add a view that still has a parent, so the bottom view is
            // detached from any old parent first.
            CoreUtils.removeSelfFromParent(bottomLayoutView);
            View bottomView = bottomLayoutView;
            int bottomViewHeight = bottomLayoutHeight;
            splashView.bottomViewHeight = bottomViewHeight;
            // The bottom view starts GONE, and its height is set to the capped bottomLayoutHeight
            // rather than its own measured height.
            bottomView.setVisibility(View.GONE);
            splashView.bottomView = bottomView;
            splashView.hasBottomView = true;
            splashView.contentHeight -= (float) bottomViewHeight;
            splashView.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomViewHeight));
        }
        if(showInterval!=-1){
            splashView.setShowTime(showInterval);
        }
    }

    /**
     * Deprecated path that returns the network's own view instead of presenting into a container.
     * Failures return null and go through onAssembleFail, which also makes the close-button and
     * bottom-layout setters ignore later calls.
     */
    @Deprecated
    public View getSplashView() {
        // no ad ready
        if (!adHandler.isReady()) {
            onAssembleFail(51006);
            SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_NOT_READY,
                    MapBuilder.toMap(new String[]{},
                            new Object[]{adUnitId}));
            return null;
        }
        // present operation already initiated
        if (presentRequested || presentPending) {
            onAssembleFail(51007);
            SDKEventReporter.reportSdkErrEvent(EventType.SPLASH_ALREADY_USED,
                    MapBuilder.toMap(new String[]{},
                            new Object[]{adUnitId}));
            return null;
        }
        // Set before the handler lookup, so even a failed assemble below blocks later present
        // calls.
        viewFetched = true;
        APADIntegrationHandler handler = adHandler.getHandler();
        if(handler!=null) {
            // Unlike presentAd, this cast is unchecked. A wrapper of another type throws out of
            // this method instead of reaching onAssembleFail.
            AdSplashWrapBase splashAd = (AdSplashWrapBase) handler.wrapAd;
            splashAd.setDeepLinkTips(deeplinkTitle);
            View splashView = splashAd.getSplashView();
            if (CoreUtils.isNotEmpty(splashView)) {
                return splashView;
            }
        }
        // general assemble error
        onAssembleFail(51002);
        return null;
    }

    private static boolean isSplashDisabled() {
        return false;
    }

    /**
     * Records the failure before notifying, so setters called from inside the listener callback
     * are already ignored.
     */
    private void onAssembleFail(int errCode) {
        assembleFailed = true;
        if (listener != null) {
            listener.onAPAdSplashDidAssembleViewFail(this, new APAdError(errCode, ErrorCodes.getErrorMsg(errCode)));
        }
    }
    /**
     * Reached from the SplashAdListener built in constructAd. It notifies the caller, then binds
     * cleanup so the ad is destroyed when its host activity is destroyed or the splash view leaves
     * the window.
     */
    private void onPresentSuccess() {
        if (listener != null) {
            listener.onAPAdSplashPresentSuccess(this);
        }
        registerLifecycleCallbacks();
        if (splashView != null) {
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    APAdSplash.this.destroy();
                }
            });
        }
    }

    private void attachDetachListener() {
        registerLifecycleCallbacks();
        if (splashView != null) {
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {}
                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    APAdSplash.this.destroy();
                }
            });
        }
    }
    private void attachDetachListenerOnly() {
        if (splashView != null) {
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                    APAdSplash.this.destroy();
                }
            });
        }
    }
    /**
     * Prefers the activity that owns the container and falls back to the currently resumed one. As
     * a side effect it records that activity's hash for the lifecycle callback.
     */
    private Activity resolveActivity() {
        Activity activity = ActivityHandler.getActivityFromView(container);
        if (activity == null) {
            activity = ActivityHandler.getCurrentResumedActivity();
        }
        if (activity != null) {
            activityHash = activity.hashCode();
        }
        return activity;
    }
    /**
     * Registers only when the base class's isLifecycleBound is false and the resolved activity is
     * still alive. Any Throwable is logged, not rethrown.
     */
    private void registerLifecycleCallbacks() {
        try {
            final Activity activity = resolveActivity();
            if (!isLifecycleBound() && activity!=null && !activity.isDestroyed()){
                final Application application = (Application) APCore.getContext()
                        .getApplicationContext();
                application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        } catch (Throwable t) {
            LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), t);
        }
    }

    /**
     * Called from destroy whether or not registration ever happened. Failures are logged and
     * ignored.
     */
    private void unregisterLifecycleCallbacks() {
        if(lifecycleCallbacks!=null) {
            try {
                final Application application = (Application) APCore.getContext()
                        .getApplicationContext();
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Throwable t) {
                LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), t);
            }
        }
    }

    /**
     * These forwarders each do nothing when the constructor was given a null listener.
     */
    private void onPresentFail(int errCode) {
        if (listener != null) {
            listener.onAPAdSplashPresentFail(this, new APAdError(errCode, ErrorCodes.getErrorMsg(errCode)));
        }
    }

    private void onClick() {
        if (listener != null) {
            listener.onAPAdSplashClick(this);
        }
    }

    private void onDidPresentLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidPresentLanding(this);
        }
    }

    private void onDidDismissLanding() {
        if (listener != null) {
            listener.onAPAdSplashDidDismissLanding(this);
        }
    }

    private void onEnterBackground() {
        if (listener != null) {
            listener.onAPAdSplashApplicationWillEnterBackground(this);
        }
    }

    private void onDismiss() {
        if (listener != null) {
            listener.onAPAdSplashDismiss(this);
        }
    }

    /**
     * timeLeft is the value passed to the SplashAdListener onTick callback in constructAd,
     * forwarded unchanged.
     */
    private void onPresentTimeLeft(long timeLeft) {
        if (listener != null) {
            listener.onAPAdSplashPresentTimeLeft(timeLeft);
        }
    }

    private void onRenderSuccess() {
        if (listener != null) {
            listener.onAPAdSplashRenderSuccess(this);
        }
    }

    /**
     * Sends a SPLASH_SKIP event with a fresh random UUID as its id, the source in a JSON body, and
     * the current time. Any exception is dropped.
     */
    private void eventSkipAd(String source) {
        LogUtils.d(logTag, StringFog.a(new byte[]{}, new byte[]{}) + source);
        try {
            JSONObject eventBody = new JSONObject();
            eventBody.put(StringFog.a(new byte[]{}, new byte[]{}), source);
            EventManager.getInstance().onEvent(
                    UUID.randomUUID().toString(),
                    EventType.SPLASH_SKIP.toString(),
                    eventBody.toString(),
                    System.currentTimeMillis(),
                    true
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * The base class is destroyed first, then the Application callbacks are removed, so a destroy
     * triggered by a detach or by the activity callback also stops further activity events.
     */
    @Override
    public void destroy() {
        super.destroy();
        unregisterLifecycleCallbacks();
    }

    /**
     * Requests a full-screen-width ad whose height is the screen height minus the bottom layout
     * height: a 2400 screen with a 400 bottom view asks for 2000. Then it wires the wrapper's
     * callbacks to this class's listener forwarders.
     */
    @Override
    public final void constructAd(APADIntegrationHandler handler, WrapADBase wrapAD) {
        AdSplashWrapBase adObj = (AdSplashWrapBase) wrapAD;
        handler.wrapAd = adObj;
        int height = (bottomLayoutHeight>0)? CoreUtils.getScreenHeight(APCore.getContext())-bottomLayoutHeight: CoreUtils.getScreenHeight(APCore.getContext());
        AdSize2 size = new AdSize2.AdSizeBuilder()
                .setHeight(height)
                .setWidth(CoreUtils.getScreenWidth(APCore.getContext()))
                .size;
        // splashView is still null when this runs during a plain load, and presentAd sets the root
        // view again before showing.
        adObj.setSplashRootView(splashView);
        adObj.setDeepLinkTips(deeplinkTitle);
        adObj.constructObject(handler, size, new SplashAdListener() {
            @Override
            public void onTick(long seconds) {
                onPresentTimeLeft(seconds);
            }

            @Override
            public void onSkip() {

            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onShow(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onRenderSuccess();

            }

            @Override
            public void onAdLoaded(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                // The wrapper is told to load its ad only after it reports onAdLoaded.
                adObj.loadAd();
            }

            @Override
            public void onAdClosed(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
            }

            @Override
            public void onAdLoadFailed(APADIntegrationHandler handler, String error) {
                LogUtils.e(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName(),error));
            }

            @Override
            public void onAdClicked(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
            }

            @Override
            public void onAdRewarded(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onPresentSuccess();
            }

            @Override
            public void onAdShowFailed(APADIntegrationHandler handler, String error) {
                LogUtils.w(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName(),error));
                // A show failure from the network becomes a present failure for the caller.
                onPresentFail(51016);
            }

            @Override
            public void onAdExposed(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onClick();

            }

            @Override
            public void onDismissAd() {
                LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}));
                APAdSplash.this.onDismiss();
            }

            @Override
            public void onAdSkipped(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onDidPresentLanding();
            }

            @Override
            public void onAdCompleted(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onDidDismissLanding();
            }

            @Override
            public void onAdDestroyed(APADIntegrationHandler handler) {
                LogUtils.i(logTag,String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adInfo.getName()));
                onEnterBackground();
            }
        });
    }

    /**
     * The base class handles the failure first, then the caller is notified with the matching
     * error message.
     */
    @Override
    public final void onLoadFail(int errCode) {
        super.onLoadFail(errCode);
        if (listener != null) {
            listener.onAPAdSplashLoadFail(this, new APAdError(errCode, ErrorCodes.getErrorMsg(errCode)));
        }
    }

    @Override
    public final void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onAPAdSplashLoadSuccess(this);
        }
    }

    /**
     * Presents only when loadAndPresentWithViewContainer asked for it. The flag is cleared
     * afterwards so that a later onAdReady does not present a second time.
     */
    @Override
    public final void onAdReady(APADIntegrationHandler handler) {
        super.onAdReady(handler);
        if (presentPending) {
            presentAd(handler);
            presentPending = false;
        }
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.SPLASH;
    }

    /**
     * Intentionally empty: splash ads need no preparation step beyond load.
     */
    @Override
    public final void prepare() {
    }
}
