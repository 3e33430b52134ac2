/*
 * Adapts a third-party ad network SDK to a common ad controller: it drives construction, loading
 * and showing, forwards the network's events to a typed listener, and records tracking events with
 * durations on an integration handler. Construction runs constructObject, then an optional class
 * check with callback registration, then doInitStuff, the subclass initSdk and createNetworkAd;
 * loadAd and showAd return early until init has succeeded without a construct failure. The report
 * methods share timestamps on the handler (requestStartTime, stepTime, loadedTime, exposureTime,
 * clickTime, downloadStartTime), so each event's duration depends on which earlier step last set
 * its base time. Exposure registers an app foreground/background monitor under
 * appRunningStateMonitorKey, which close, destroy or view detach remove.
 */
package com.talreria.sdk.ad.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.model.Record;
import com.talreria.sdk.core.utils.AppLifecycleTracker;
import com.talreria.sdk.core.utils.CallbackRegistrar;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceInfo;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;
import com.talreria.sdk.core.utils.StackTraceUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Brief 三方广告平台包装基类
 */
public abstract class WrapADBase<T extends AdEventListener> implements AdController2<T> {
    /**
     * Set by constructObject; every callback checks it for null, so events arriving before
     * construction are only reported, not forwarded.
     */
    private T listener;
    /**
     * Holds the placement data, load state and the shared timestamps; every report method does
     * nothing while it is null.
     */
    private APADIntegrationHandler integrationHandler;
    /**广告平台名*/
    private String platformName;
    /** 注册该监听器的 Activity 对应的 WeakReference **/
    private WeakReference<Activity> activityRef;
    private final boolean isClicked = false;
    /**
     * Read by constructObject for the SDK class name, so setDynamicConfig must come first; a null
     * config throws inside constructObject's try and ends as a construct failure.
     */
    private Record mDynamicConfig;
    public int[] videoPlayProgressReportPoints = new int[] {25, 50, 75, 100};
    public String deepLinkTips;
    /**
     * Captured once from APCore when the wrapper is created, not per call.
     */
    private final Context context = APCore.getContext();
    /**
     * Guards callbackAdExposure so listener, report and monitor registration happen once, even if
     * the network reports exposure twice or from two threads.
     */
    private final AtomicBoolean exposureCalled = new AtomicBoolean(false);
    /**
     * Same one-shot guard for callbackAdLoadSuccess; a second success only logs.
     */
    private final AtomicBoolean successCalled = new AtomicBoolean(false);
    /**
     * Starts as a random UUID so an unregister before any exposure targets a key with no monitor;
     * callbackAdExposure replaces it before registering.
     */
    protected String appRunningStateMonitorKey = UUID.randomUUID().toString();
    public String TAG = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * When non-empty it takes precedence over the handler's placement id in getPlacementId.
     */
    private String placementId;
    /**是否已初始化完成*/
    private boolean isInitSuccess = false;
    /**广告对象构造失败标记*/
    private boolean isConstructFailure;
    /**loadAd 失败标志位*/
    private boolean isLoadFiled = false;
    /**是否已调用destroy方法销毁广告对象*/
    private boolean isDestroyed = false;

    // -------------- 外部可配置回调接口 ---------------------
    public void setDynamicConfig(Record dynamicConfig) {
        this.mDynamicConfig = dynamicConfig;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
        // Appends to TAG rather than replacing it, so calling setPlatformName twice adds the name
        // twice.
        TAG += StringFog.a(new byte[]{}, new byte[]{}) + this.platformName;
    }

    public T getListener() {
        return listener;
    }

    /**
     * Runs the subclass initSdk with the placement's app id and key; success creates the network
     * ad and signals construct complete, while any failure or throw leads to
     * callbackAdConstructObjectFailed.
     */
    private void doInitStuff(final APADIntegrationHandler integrationHandler, final AdSize2 adSize) {
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + (integrationHandler != null ? integrationHandler.placement : null) + StringFog.a(new byte[]{}, new byte[]{}) + adSize);
        try{
            initSdk(integrationHandler.placement.appId, integrationHandler.placement.appKey, new AdCallback() {
                @Override
                public void onComplete() {
                    try {
                        // The flag is raised before createNetworkAd so the subclass sees a
                        // finished init; if creation throws, the catch lowers it and construction
                        // fails.
                        isInitSuccess = true;
                        logD(StringFog.a(new byte[]{}, new byte[]{}));
                        //SDK 类已找到，创建广告获取对象
                        createNetworkAd(adSize);
                        // Signalled only after createNetworkAd returned, so the listener never
                        // hears of construction without a network ad object.
                        callbackAdConstructObjectComplete();
                    } catch (Exception e) {
                        isInitSuccess = false;
                        callbackAdConstructObjectFailed(""+StackTraceUtils.stackTraceToString(e));
                    }
                }

                @Override
                public void onFailed(final String errMsg) {
                    isInitSuccess = false;
                    LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}) + errMsg);
                    callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}) + errMsg);
                }
            });
        } catch (Throwable e) {
            // A throw from initSdk itself, such as a null handler or placement, is handled like an
            // onFailed result.
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
            isInitSuccess = false;
            callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}) + StackTraceUtils.stackTraceToString(e));
        }
    }

    /**
     * Stores listener and handler, then either initialises at once when the SDK class is present
     * or first registers callbacks and retries the class check when registration completes.
     */
    public void constructObject(final APADIntegrationHandler integrationHandler, final AdSize2 adSize, final T listener) {
        try {
            this.listener = listener;
            this.integrationHandler = integrationHandler;
            final String sdkClassName = mDynamicConfig.getName();
            logD(StringFog.a(new byte[]{}, new byte[]{}), getPlatformName(), adSize, sdkClassName);
            //SDK 类是否存在，若不存在，则等待初始化完成后，再进行广告对象的生成
            if (!isSdkAvailable(sdkClassName)) {
                if (APConfigManager.getInstance().getSdkConfig().isDeviceCheckEnabled()) {
                    //检查是否检测到 root 或 adb
                    if (DeviceInfo.isRooted() || DeviceInfo.isAdbEnabledDefault() || DeviceInfo.isAdbEnabled(APCore.getContext())) {
                        LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                        callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}));
                        return;
                    }
                }
                // On completion the class is checked again, since registration finishing does not
                // by itself make the class present; a missing class or an error result both end as
                // construct failure.
                CallbackRegistrar.registerCallbacks(mDynamicConfig, new CallbackRegistrar.ResultCallback() {
                    @Override
                    public void onComplete() {
                        if (isSdkAvailable(sdkClassName)) {
                            doInitStuff(integrationHandler, adSize);
                        } else {
                            LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                            callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}));
                        }
                    }
                    @Override
                    public void onResult(String errorMsg) {
                        LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}) + errorMsg);
                        callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}) + errorMsg);
                    }

                });
            } else {
                doInitStuff(integrationHandler, adSize);
            }
        } catch (Throwable e) {
            isInitSuccess = false;
            printStackTrace(e);
            callbackAdConstructObjectFailed("" + StackTraceUtils.stackTraceToString(e));
        }
    }

    public APADIntegrationHandler getIntegrationHandler() {
        return integrationHandler;
    }

    /**
     * 获取当前广告实例的广告位Id
     * @return 若 APADIntegrationHandler 对象尚未创建则返回空字符串
     */
    public String getSlotId() {
        if (getIntegrationHandler() != null) {
            return getIntegrationHandler().slotId;
        }
        return "";
    }

    /**
     * 获取当前广告实例的广告平台Id
     * @return 若 APADIntegrationHandler 对象尚未创建则返回空字符串
     */
    public String getPlacementId() {
        // A subclass-set id wins: after setPlacementId("abc") this returns "abc" whatever the
        // handler's placement holds; with neither, it returns "".
        if (CoreUtils.isNotEmpty(placementId)) {
            return placementId;
        } else {
            if (getIntegrationHandler() != null) {
                return getIntegrationHandler().placement.placementId;
            }
        }
        return "";
    }

    /** 供子类设置广告平台Id **/
    protected void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void loadAd() {
        try{
            logD(StringFog.a(new byte[]{}, new byte[]{}));
            // Returns silently when not ready; no failure callback reaches the listener in that
            // case.
            if (isConstructFailure || !isInitSuccess) {
                logE(StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            //1、上报广告开始请求上报
            reportAdStartRequest();
            //2、原SDK广告加载逻辑
            loadNetworkAd();
        } catch (Throwable e) {
            // Exceptions from loadNetworkAd take the request-failed path (isCallbackFailed true),
            // so the event carries the duration since request start and the stack trace.
            LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}) + StackTraceUtils.stackTraceToString(e), true);
        }
    }

    /** 通用 SDK 的 AD 展示接口 **/
    @Override
    public void showAd() {
        try {
            logD(StringFog.a(new byte[]{}, new byte[]{}));
            if (isConstructFailure || !isInitSuccess) {
                LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            // Recorded before showNetworkAd so reportAdRender can measure render time from the
            // show call.
            mRenderStartTime = System.currentTimeMillis();
            showNetworkAd();
        } catch (Throwable e) {
            LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
            // An exception while showing reports an exposure failure instead of propagating.
            callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}) + StackTraceUtils.stackTraceToString(e));
        }
    }

    /** 设置不能跳转的 deepLinkTips **/
    @Override
    public void setDeepLinkTips(final String deepLinkTips) {
        // Empty or null tips are ignored, keeping any earlier value.
        if (CoreUtils.isNotEmpty(deepLinkTips)) {
            this.deepLinkTips = deepLinkTips;
        }
    }

    public Context getContext() { return context; }

    public Activity getActivity() {
        // Falls back to the currently resumed activity and caches it; returns null if the
        // reference was cleared and no activity is resumed.
        Activity activity = activityRef != null && activityRef.get() != null ? activityRef.get() : null;
        if (activity == null) {
            activity = AppLifecycleTracker.getCurrentlyResumedActivity();
            setActivity(activity);
        }
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        // Held weakly so this wrapper does not keep the activity from being collected.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void destroy() {
        try {
            // Errors from onDestroy are logged and swallowed; isDestroyed is still set afterwards.
            onDestroy();
        } catch (Throwable e) {
            LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
        isDestroyed = true;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /***
     * Log 打印接口
     */
    public void logI(String format, Object... args) {
        // The log helpers format with String.format, so callers pass a format plus arguments, as
        // constructObject does with three values.
        LogUtils.i(TAG, String.format(format, args));
    }

    public void logD(String format, Object... args) {
        LogUtils.d(TAG, String.format(format, args));
    }

    public void logW(String format, Object... args) {
        LogUtils.w(TAG, String.format(format, args));
    }

    protected void logE(String format, Object... args) {
        LogUtils.e(TAG, String.format(format, args));
    }

    // -------------- 子类可以定义的回调接口 ---------------------

    /** 默认该方法仅仅负责打印异常日志，如果有必要请覆写该方法 **/
    protected void printStackTrace(final Throwable throwable) {
        LogUtils.e(TAG, "", throwable);
    }

    protected void onDestroy() throws Exception {
        // Subclasses overriding onDestroy need to call this to remove the app state monitor, or
        // the monitor stays until the next state change after destroy.
        unregisterAppRunningStateMonitor();
    }

    public boolean isSdkAvailable(final String sdkClassName) {
        // True when a class with the configured name can be found at runtime.
        return CoreUtils.isClassExist(sdkClassName);
    }

    /**
     * @Note some clicking events don't include x,y information and view width and height. You can get this information by this method firstly.
     * @param currentView current view
     * @return size and position of the view, empty if the view is null
     */
    public ClickInfo getViewInfo(final View currentView) {
        ClickInfo clickInfo = new ClickInfo();
        if (currentView == null) {
            return clickInfo;
        }
        // Copies the view's size; its x and y positions are cast to int, dropping fractions, and
        // stored in duration and delay.
        clickInfo.height = currentView.getHeight();
        clickInfo.width = currentView.getWidth();
        clickInfo.duration = (int)currentView.getX();
        clickInfo.delay = (int)currentView.getY();
        return clickInfo;
    }

    protected void callbackAdConstructObjectComplete() {
        if (listener != null) {
            listener.onConstructObjectComplete(getIntegrationHandler());
        }
    }

    /**
     * 广告对象构建失败回调
     * @param reson 失败原因
     */
    protected void callbackAdConstructObjectFailed(final String reson) {
        // Only marks the failure and sets state CONSTRUCT_FAILED on the handler; the listener is
        // not notified here.
        isConstructFailure = true;
        logE(StringFog.a(new byte[]{}, new byte[]{}), reson);
        if (integrationHandler != null) {
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.CONSTRUCT_FAILED;
        }
    }

    public void callbackAdLoadSuccess(final APIBaseAD apiBaseAD) {
        // Only the first success notifies the listener and reports; later calls only log.
        if (successCalled.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onAdLoadSuccess(getIntegrationHandler());
            }
            reportAdLoadSuccess(apiBaseAD);
        } else {
            logI(StringFog.a(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Order matters: fill sets stepTime and state FILLED, serve measures from request start, start
     * load measures from stepTime then resets it. Example: request at 1000 ms, fill at 1300
     * reports 300, start load reports about 0 and resets stepTime, so a success at 1800 reports
     * 500.
     */
    public void callbackThirdAdFillAndStartLoad(final APIBaseAD apiBaseAD) {
        callbackAdFill(apiBaseAD);
        reportAdServe(apiBaseAD);
        reportAdStartLoad(apiBaseAD);
    }

    public void callbackThirdAdFillAndLoadSuccess(final APIBaseAD apiBaseAD) {
        // Used when a network fills and loads in one callback; the load-success part still honours
        // the one-shot guard.
        callbackThirdAdFillAndStartLoad(apiBaseAD);
        callbackAdLoadSuccess(apiBaseAD);
    }

    public void callbackAdFill(final APIBaseAD apiBaseAD) {
        if (listener != null) {
            listener.onAdFill(getIntegrationHandler());
        }
        // Reports FILLED and sets stepTime even when no listener is set.
        reportAdFill(apiBaseAD);
    }

    public void callbackAdRequestOrLoadFailed(final APIBaseAD apiBaseAD, final String errMsg, boolean isCallbackFailed) {
        // Only the first failure is forwarded and reported, whichever of the two paths it takes.
        if (isLoadFiled) return;
        isLoadFiled = true;
        if (listener != null) {
            listener.onAdRequestOrLoadFailed(getIntegrationHandler(), errMsg);
        }
        // True reports a request failure with the message and time since request start; false
        // reports a load failure with the ad object and time since stepTime.
        if (isCallbackFailed) {
            reportAdRequestFailed(errMsg);
        } else {
            reportAdLoadFailed(apiBaseAD);
        }
    }

    public void callbackAdClicked(final ClickInfo clickInfo) {
        callbackAdClickedAndReportClickType(clickInfo, 1);
    }

    /** 上报广告误点，并将该广告位广告频率限制记录移除 **/
    protected void handlerAdClickByMistake(final ClickInfo clickInfo) {
        // Reports the mistaken click, saves the last show time and drops this slot's frequency
        // record, so the next click on the slot is treated as a real click.
        reportAdClickByMistake(clickInfo);
        AdFrequencyLimiter.saveLastShowTime();
        AdFrequencyLimiter.removeRecord(getSlotId());
    }

    /**
     * @Brief 上报广告点击
     * @param clickInfo 点击信息
     * @param clickType 点击类型（点击触发方式），1 为 SDK 回调默认点击
     */
    public void callbackAdClickedAndReportClickType(final ClickInfo clickInfo, int clickType) {
        // 广告点击频率控制，过滤广告误点
        if (AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId())) {
            // With a frequency record for this slot and placement, canShow true treats the click
            // as mistaken, reports it and drops it; canShow false removes the record and lets the
            // click through. Without a record the click passes straight through.
            boolean canShow = AdFrequencyLimiter.canShow(getSlotId(), getPlacementId());
            LogUtils.d(TAG, StringFog.a(new byte[]{}, new byte[]{}) + canShow);
            if (canShow) {
                //上报广告误点，并过滤本次点击事件
                handlerAdClickByMistake(clickInfo);
                return;
            }
            //将该广告位的广告频率限制记录移除
            AdFrequencyLimiter.removeRecord(getSlotId());
        }
        callbackAdClicked(clickInfo, clickType);
    }

    protected void callbackAdClicked(final ClickInfo clickInfo, int clickType) {
        // Forwards to onAdExposed, not a click callback; the inline note refers to AdEventListener
        // for this role.
        if (listener != null) {
            listener.onAdExposed(getIntegrationHandler()); // the click role, see AdEventListener
        }
        if (integrationHandler != null) {
            // clickTime set here is the base for download start, deeplink begin, landing page open
            // and app store open durations.
            integrationHandler.clickTime = System.currentTimeMillis();
            // Values in order: time since exposure, two zeros, view width and height, down and up
            // coordinates, then clickType; a null clickInfo gives zeros except the duration and
            // clickType.
            final Object[] values = clickInfo != null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, clickInfo.width, clickInfo.height, clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY, clickType} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, 0, 0, 0, 0, clickType};
            integrationHandler.track(EventType.AD_CLICK, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /**
     * Builds a key from platform name, unit id, placement id and a fresh UUID; if the handler or
     * placement is missing, the throw falls back to a plain UUID.
     */
    private void generateAppRunningStateMonitorKey() {
        try {
            appRunningStateMonitorKey = getPlatformName() + StringFog.a(new byte[]{}, new byte[]{}) + getIntegrationHandler().placement.unitId + StringFog.a(new byte[]{}, new byte[]{}) + getIntegrationHandler().placement.placementId + StringFog.a(new byte[]{}, new byte[]{}) + UUID.randomUUID().toString();
        } catch (Throwable e) {
            appRunningStateMonitorKey = UUID.randomUUID().toString();
        }
    }

    public void callbackAdExposure(final ClickInfo clickInfo) {
        if (exposureCalled.compareAndSet(false, true)) {
            if (listener != null) {
                listener.onAdExposure(getIntegrationHandler());
            }
            // The key is regenerated before registering, so registration and every later
            // unregister use the same key.
            generateAppRunningStateMonitorKey();
            reportAdExposure(clickInfo);
            registerAppRunningStateMonitor(clickInfo);
        } else {
            logI(StringFog.a(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * @Brief 视图从窗口移除时，取消注册应用运行状态监听
     */
    protected void watchingViewAttachStateToUnregisterAppRunningState(final View view) {
            // Lets a subclass tie monitor removal to the ad view: when the view leaves its window
            // the monitor is removed; a null view adds nothing.
            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}) + view);
            if (view != null) {
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {}

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        unregisterAppRunningStateMonitor();
                    }
                });
            }
    }

    public void callbackAdExposureFailed(final String errMsg) {
        // Not guarded like exposure, so each call notifies and reports again.
        if (listener != null) {
             listener.onAdExposureFailed(getIntegrationHandler(), errMsg);
        }
        reportAdExposureFailed();
    }

    public void callbackAdClose(final ClickInfo clickInfo) {
        if (listener != null) {
            listener.onAdClose();
        }
        // Drops this slot's frequency record, reports the close and removes the app state monitor
        // in one step.
        AdFrequencyLimiter.removeRecord(getSlotId());
        reportAdClose(clickInfo);
        unregisterAppRunningStateMonitor();
    }

    public void callbackAdOpenLandingPage(final String landingPage, final List<String> redirectLinksList) {
        if (listener != null) {
            listener.onAdOpenLandingPage(getIntegrationHandler());
        }
        reportAdLanding(landingPage, redirectLinksList);
    }

    public void callbackAdCloseLandingPage(final String landingPage, final List<String> redirectLinksList) {
        if (listener != null) {
            listener.onAdCloseLandingPage(getIntegrationHandler());
        }
        reportAdLandingClose(landingPage, redirectLinksList);
    }

    public void callbackApplicationWillEnterBackground() {
        if (listener != null) {
            listener.onApplicationWillEnterBackground(getIntegrationHandler());
        }
    }

    // ------------------------------ 默认广告基础事件上报接口 ------------------------------

    /**
     * 广告开始请求上报
     */
    protected void reportAdStartRequest() {
        if (integrationHandler != null) {
            // Only this method sets requestStartTime, so request-relative durations stay
            // zero-based on the last load attempt.
            integrationHandler.requestStartTime = System.currentTimeMillis();
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.REQUESTING;
            integrationHandler.track(EventType.AD_REQUEST_START, null);
        }
    }

    /**
     * 广告填充信息上报
     */
    protected void reportAdFill(final APIBaseAD adBase) {
        if (this.integrationHandler != null) {
            // stepTime set here is where start load measures from.
            integrationHandler.stepTime = System.currentTimeMillis();
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.FILLED;
            integrationHandler.track(adBase, APADIntegrationHandler.elapsedMillis(integrationHandler.requestStartTime), EventType.AD_FILL);
        }
    }

    /** AD request failed event **/
    protected void reportAdRequestFailed(final String errMsg) {
        if (integrationHandler != null) {
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOAD_FAILED;
            // Sets state LOAD_FAILED and reports time since request start with the message.
            integrationHandler.track(EventType.AD_REQUEST_FAILED, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.requestStartTime), errMsg}));
        }
    }

    /** AD serve event, duration since the request start **/
    public void reportAdServe(final APIBaseAD adBase) {
        if (integrationHandler != null) {
            // Does not touch stepTime, so start load after it still measures from the fill.
            integrationHandler.track(adBase, APADIntegrationHandler.elapsedMillis(integrationHandler.requestStartTime), EventType.AD_SERVE);
        }
    }

    /** AD start load event, duration since the previous step **/
    public void reportAdStartLoad(final APIBaseAD adBase) {
        if (this.integrationHandler != null) {
            // Tracks first, then resets stepTime, so load success measures from this start load,
            // not from the fill.
            integrationHandler.track(adBase, APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), EventType.AD_START_LOAD);
            integrationHandler.stepTime = System.currentTimeMillis();
        }
    }

    protected void reportAdServeAndStartLoad(final APIBaseAD adBase) {
        reportAdServe(adBase);
        reportAdStartLoad(adBase);
    }

    /** AD load success event, duration since the start load **/
    protected void reportAdLoadSuccess(final APIBaseAD adBase) {
        if (integrationHandler != null) {
            // A duplicate load flagged on the handler is logged and not reported, leaving
            // loadedTime and state unchanged.
            if (integrationHandler.isLoadDuplicate) {
                LogUtils.w(APADIntegrationHandler.TAG, StringFog.a(new byte[]{}, new byte[]{}));
                return;
            }
            // loadedTime becomes the base for render, exposure, engage, disengage and video
            // complete.
            integrationHandler.loadedTime = System.currentTimeMillis();
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOADED;
            integrationHandler.track(adBase, APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), EventType.AD_LOAD_SUCCESS);
        }
    }

    /** AD load failed event, duration since the start load **/
    protected void reportAdLoadFailed(final APIBaseAD adBase) {
        if (integrationHandler != null) {
            integrationHandler.loadState = APADIntegrationHandler.APIntegrationLoadState.LOAD_FAILED;
            integrationHandler.track(adBase, APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), EventType.AD_LOAD_FAILED);
        }
    }

    /** 展示开始时间，用于计算渲染耗时 **/
    protected long mRenderStartTime;

    /** AD render event, duration since the show start or the load success **/
    public void reportAdRender(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Uses the show start when showAd set one, otherwise the load time. Example: loaded at
            // 2000 ms, showAd at 5000, render at 5400 reports 400; loadedTime is then reset so
            // exposure measures from render.
            integrationHandler.track(clickInfo, APADIntegrationHandler.elapsedMillis(mRenderStartTime > 0 ? mRenderStartTime : integrationHandler.loadedTime), EventType.AD_RENDER);
            integrationHandler.loadedTime = System.currentTimeMillis();
        }
    }

    protected void reportAdExposure(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // exposureTime is the base for click, mistaken click, skip and close; loadedTime is
            // reset so engage and disengage measure from exposure.
            integrationHandler.exposureTime = System.currentTimeMillis();
            integrationHandler.track(clickInfo, APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), EventType.AD_EXPOSURE);
            integrationHandler.loadedTime = System.currentTimeMillis();
        }
    }

    protected void reportAdExposureFailed() {
        if (integrationHandler != null) {
            // Also overwrites exposureTime and loadedTime, so later close or click durations count
            // from this failure.
            integrationHandler.exposureTime = System.currentTimeMillis();
            integrationHandler.track((ClickInfo)null, APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), EventType.AD_EXPOSURE_FAILED);
            integrationHandler.loadedTime = System.currentTimeMillis();
        }
    }

    /** App回到前台 **/
    protected void reportAdEngage(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Engage does not reset loadedTime while disengage does. Example: exposure at 10000
            // ms, background at 25000 reports 15000 and resets; foreground at 40000 reports 15000,
            // the time spent away.
            integrationHandler.track(clickInfo, APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), EventType.AD_ENGAGE);
        }
    }

    /** App进入后台 **/
    protected void reportAdDisengage(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            integrationHandler.track(clickInfo, APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), EventType.AD_DISENGAGE);
            integrationHandler.loadedTime = System.currentTimeMillis();
        }
    }

    /** 上报广告点击误点 */
    protected void reportAdClickByMistake(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Also sets clickTime, so later download or landing durations can count from a
            // mistaken click too.
            integrationHandler.clickTime = System.currentTimeMillis();
            final Object[] values = clickInfo != null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, clickInfo.width, clickInfo.height, clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, 0, 0, 0, 0};
            integrationHandler.track(EventType.AD_CLICK_BY_MISTAKE, MapBuilder.toMap(new String[]{}, values));
        }
    }

    protected void reportAdSkipPassive(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Carries touch points but zeros for size.
            final Object[] values = clickInfo != null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, 0, 0, 0, 0};
            integrationHandler.track(EventType.AD_SKIP_PASSIVE, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /** AD skip event, duration since the exposure **/
    public void reportAdSkip(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Puts clickInfo.delay in both second and third positions, unlike close, which uses
            // duration then delay.
            final Object[] values = clickInfo != null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), clickInfo.delay, clickInfo.delay, clickInfo.width, clickInfo.height, clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, 0, 0, 0, 0};
            integrationHandler.track(EventType.AD_SKIP, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /** 广告关闭上报 */
    public void reportAdClose(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // A null clickInfo sends zeros for all fields after the duration since exposure.
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), 0, 0, 0, 0, 0, 0, 0, 0} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.exposureTime), clickInfo.duration, clickInfo.delay, clickInfo.width, clickInfo.height, clickInfo.downX, clickInfo.downY, clickInfo.upX, clickInfo.upY};
            integrationHandler.track(EventType.AD_CLOSE, MapBuilder.toMap(new String[]{}, values));
        }
    }

    public void reportAdDownloadStart(final String url, final String headers) {
        if (integrationHandler != null) {
            // Both timestamps update even when headers are empty, though only non-empty headers
            // produce an event; pause and install then measure from here.
            integrationHandler.downloadStartTime = System.currentTimeMillis();
            integrationHandler.stepTime = integrationHandler.downloadStartTime;
            if (CoreUtils.isNotEmpty(headers)) {
                integrationHandler.track(EventType.AD_DOWNLOAD_START, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.clickTime), url, headers}));
            }
        }
    }

    public void reportAdDownloadPause(final String url, final String headers, double fileSize) {
        if (integrationHandler != null) {
            // Tracks then resets stepTime, so resume reports the paused span. Example: pause at
            // 3000 ms, resume at 7000 reports 4000.
            integrationHandler.track(EventType.AD_DOWNLOAD_PAUSE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url, headers, fileSize}));
            integrationHandler.stepTime = System.currentTimeMillis();
        }
    }

    public void reportAdDownloadResume(final String url, final String headers, double fileSize) {
        if (integrationHandler != null) {
            // Resets stepTime after tracking, like pause.
            integrationHandler.track(EventType.AD_DOWNLOAD_RESUME, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url, headers, fileSize}));
            integrationHandler.stepTime = System.currentTimeMillis();
        }
    }

    public void reportAdDownloadComplete(final String url, final String headers) {
        if (integrationHandler != null) {
            // stepTime is set before tracking so install start measures from completion, while
            // this event reports the whole download since downloadStartTime.
            integrationHandler.stepTime = System.currentTimeMillis();
            integrationHandler.track(EventType.AD_DOWNLOAD_COMPLETE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.downloadStartTime), url, headers}));
        }
    }

    public void reportAdDownloadFailed(final String url, final String headers) {
        if (integrationHandler != null) {
            // Reports time since download start and leaves stepTime alone.
            integrationHandler.track(EventType.AD_DOWNLOAD_FAILED, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.downloadStartTime), url, headers}));
        }
    }

    public void reportAdInstallStart(final String url, final String headers) { //安装开始上报
        if (integrationHandler != null) {
            // Resets stepTime after tracking, so install complete reports the install's own
            // duration.
            integrationHandler.track(EventType.AD_INSTALL_START, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url, headers}));
            integrationHandler.stepTime = System.currentTimeMillis();
        }
    }

    public void reportAdInstallComplete(final String url, final String headers) {//安装完成上报
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_INSTALL_COMPLETE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url, headers}));
        }
    }

    public void reportAdDeeplinkBegin(final String url) {//deeplink开始上报
        if (integrationHandler != null) {
            // stepTime set here lets unable, success and failed report time since the deeplink
            // attempt, while this event reports time since the click.
            integrationHandler.stepTime = System.currentTimeMillis();
            integrationHandler.track(EventType.AD_DEEPLINK_BEGIN, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.clickTime), url}));
        }
    }

    public void reportAdDeeplinkUnable(final String url) { //deeplink不支持上报
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_DEEPLINK_UNABLE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url}));
        }
    }

    public void reportAdDeeplinkSuccess(final String url) { //deeplink跳转成功上报
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_DEEPLINK_SUCCESS, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url}));
        }
    }

    public void reportAdDeeplinkFailed(final String url) {//deeplink失败上报
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_DEEPLINK_FAILED, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), url}));
        }
    }

    /** AD landing page open event, duration since the click **/
    public void reportAdLanding(final String landingPage, final List<String> redirectLinksList) {
        if (integrationHandler != null) {
            // stepTime set here lets the landing page close report how long the page stayed open.
            integrationHandler.stepTime = System.currentTimeMillis();
            integrationHandler.track(EventType.AD_LANDING_OPEN, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.clickTime), landingPage, redirectLinksList}));
        }
    }

    /** AD landing page close event, duration since the landing page open **/
    protected void reportAdLandingClose(final String landingPage, final List<String> redirectLinksList) {
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_LANDING_CLOSE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), landingPage, redirectLinksList}));
        }
    }

    /** AD open app store event, duration since the click **/
    protected void reportAdOpenAppStore(final String landingPage) {
        if (integrationHandler != null) {
            // stepTime set here lets the app store close report time spent in the store.
            integrationHandler.stepTime = System.currentTimeMillis();
            integrationHandler.track(EventType.AD_APP_STORE_OPEN, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.clickTime), landingPage}));
        }
    }

    /** AD close app store event, duration since the app store open **/
    protected void reportAdCloseAppStore(final String landingPage) {
        if (integrationHandler != null) {
            integrationHandler.track(EventType.AD_APP_STORE_CLOSE, MapBuilder.toMap(new String[]{}, new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), landingPage}));
        }
    }

    /** AD video start event **/
    protected void reportAdVideoStart(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // stepTime is moved to loadedTime, so the start event and later progress report time
            // since the last render, exposure or disengage update.
            integrationHandler.stepTime = integrationHandler.loadedTime;
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), 0, 0, 0, 0} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), clickInfo.width, clickInfo.height, clickInfo.duration, clickInfo.delay};
            integrationHandler.track(EventType.AD_VIDEO_START, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /** AD video progress event **/
    public void reportAdVideoProgress(final ClickInfo clickInfo, double offset) {
        if (integrationHandler != null) {
            // Progress does not reset stepTime, so each progress point reports time since start or
            // the last pause.
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), 0, 0, 0, 0, offset} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), clickInfo.width, clickInfo.height, clickInfo.duration, clickInfo.delay, offset};
            integrationHandler.track(EventType.AD_VIDEO_PROGRESS, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /** AD video pause event **/
    public void reportAdVideoPause(final ClickInfo clickInfo, double offset) {
        if (integrationHandler != null) {
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), 0, 0, 0, 0, offset} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), clickInfo.width, clickInfo.height, clickInfo.duration, clickInfo.delay, offset};
            integrationHandler.track(EventType.AD_VIDEO_PAUSE, MapBuilder.toMap(new String[]{}, values));
            // Reset after tracking, so resume reports the pause length; resume does not reset it,
            // so later progress counts from the pause.
            integrationHandler.stepTime = System.currentTimeMillis();
        }
    }

    /** AD video resume event **/
    public void reportAdVideoResume(final ClickInfo clickInfo, double offset) {
        if (integrationHandler != null) {
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), 0, 0, 0, 0, offset} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.stepTime), clickInfo.width, clickInfo.height, clickInfo.duration, clickInfo.delay, offset};
            integrationHandler.track(EventType.AD_VIDEO_RESUME, MapBuilder.toMap(new String[]{}, values));
        }
    }

    /** AD video complete event **/
    protected void reportAdVideoComplete(final ClickInfo clickInfo) {
        if (integrationHandler != null) {
            // Measured from loadedTime, not stepTime, so pauses do not shorten it.
            final Object[] values = clickInfo == null ?
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), 0, 0, 0, 0} :
                    new Object[]{APADIntegrationHandler.elapsedMillis(integrationHandler.loadedTime), clickInfo.width, clickInfo.height, clickInfo.duration, clickInfo.delay};
            integrationHandler.track(EventType.AD_VIDEO_COMPLETE, MapBuilder.toMap(new String[]{}, values));
        }
    }

    protected void registerAppRunningStateMonitor(final ClickInfo clickInfo) {
        logI(StringFog.a(new byte[]{}, new byte[]{}) + getPlatformName() + StringFog.a(new byte[]{}, new byte[]{}) + appRunningStateMonitorKey);
        //检查当前广告对象是否已经销毁
        if (!isDestroyed) {
            AppLifecycleTracker.registerAppRunningStateMonitor(appRunningStateMonitorKey, new AppLifecycleTracker.AppRunningStateMonitor() {
                @Override
                public void onEnterBackground() {
                    logI(StringFog.a(new byte[]{}, new byte[]{}) + getPlatformName() + StringFog.a(new byte[]{}, new byte[]{}) + appRunningStateMonitorKey);
                    reportAdDisengage(clickInfo);
                    // Reports first, then removes the monitor if the ad was destroyed, covering a
                    // destroy whose onDestroy threw before unregistering.
                    unregisterAppRunningStateMonitorIfAdAlreadyDestroyed();
                }

                @Override
                public void onEnterForeground() {
                    logI(StringFog.a(new byte[]{}, new byte[]{}) + getPlatformName() + StringFog.a(new byte[]{}, new byte[]{}) + appRunningStateMonitorKey);
                    reportAdEngage(clickInfo);
                    unregisterAppRunningStateMonitorIfAdAlreadyDestroyed();
                }
            });
        }
    }

    /** 如果当前广告已经销毁，那么取消注册该广告对应的应用运行监听 **/
    private void unregisterAppRunningStateMonitorIfAdAlreadyDestroyed() {
        if (isDestroyed) {
            unregisterAppRunningStateMonitor();
        }
    }

    protected void unregisterAppRunningStateMonitor() {
        logI(StringFog.a(new byte[]{}, new byte[]{}) + getPlatformName() + StringFog.a(new byte[]{}, new byte[]{}) + appRunningStateMonitorKey);
        // Removes by the current key; after a new exposure key is generated, an older registration
        // under another key stays registered.
        AppLifecycleTracker.unregisterAppRunningStateMonitor(appRunningStateMonitorKey);
    }

    /** 网络组件相关的都均采用子类实现的方式来提供实现（包括网络广告对象生成 以及 广告加载逻辑） **/
    protected abstract void initSdk(final String appId, final String appKey, final AdCallback callback) throws Exception;
    /**
     * Called only after initSdk reports success; a throw here resets init and ends as construct
     * failure.
     */
    protected abstract void createNetworkAd(final AdSize2 adSize) throws Exception;
    /**
     * Called by loadAd after the start request is reported; its exceptions become a request
     * failure.
     */
    protected abstract void loadNetworkAd() throws Exception;
    /**
     * No-op by default; override when the network needs an explicit show call, and exceptions
     * become exposure failures.
     */
    protected void showNetworkAd() throws Exception{}
}
