/*
 * Serves as the base for ad objects keyed by a slot id. startLoad reuses a ready waterfall when
 * caching allows; otherwise requestAd looks up the slot's waterfall, rejects duplicate or
 * frequency-capped requests, and load builds each platform's wrapper through the hooks
 * constructAd, bindIntegration, setupWrapAd and bindAd. A main-thread Handler then polls every 100
 * ms until a handler is ready, the waterfall reports all done, or the timeout passes. Success
 * calls onLoadSuccess, onAdShown, onHandlerReady and onAdReady in that order, and failure calls
 * onLoadFailed and then onIdle. The flags destroyed, loading, shown and presenting gate reloads
 * and presentation.
 */
package com.talreria.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talreria.sdk.ad.base.AdManager;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告对象基类：按广告位的瀑布流加载各平台包装对象，等待第一个就绪的平台，并把结果交给子类
 */
public abstract class APBaseAD {
    /**
     * The poll period; with a 3000 ms timeout this gives about 30 checks.
     */
    private static final long CHECK_INTERVAL_MS = 100;

    protected final String tag;
    protected final String logTag;
    protected final String slotId;
    protected final String adUnitId;
    /** 加载等待上限，0 时取瀑布流配置的超时 **/
    protected long loadTimeoutMillis;

    /** 同一个瀑布流，子类各用其名 **/
    protected AdWaterfall adLoader;
    protected AdWaterfall integrationManager;
    protected AdWaterfall adController;
    protected AdWaterfall adHandler;

    private final APAdType adType;
    /**
     * Bound to the main looper, so checkLoadState and every hook it calls run on the main thread.
     */
    private final Handler checkHandler = new Handler(Looper.getMainLooper());
    /**
     * compareAndSet makes exactly one caller see the first binding, even across threads.
     */
    private final AtomicBoolean lifecycleBound = new AtomicBoolean(false);
    private boolean destroyed;
    private boolean loading;
    private boolean shown;
    private boolean presenting;
    private long loadStartTime;

    private final Runnable checkLoad = new Runnable() {
        @Override
        public void run() {
            checkLoadState();
        }
    };

    public APBaseAD(String adId, APAdType adType) {
        this.slotId = adId;
        this.adUnitId = adId;
        this.adType = adType;
        // For example, a subclass named X built with id 42 gets the tag X_42.
        this.tag = getClass().getSimpleName() + "_" + adId;
        this.logTag = tag;
    }

    public abstract APAdType getAdType();

    // ------------------------------ 加载 ------------------------------

    protected void startLoad() {
        if (destroyed) {
            return;
        }
        prepare();
        // The cache path skips any request and hands over the waterfall's current handler;
        // isAdAvailable has already checked that adLoader exists.
        if (isCacheEnabled() && isAdAvailable()) {
            dispatchReady(adLoader.getCurrentHandler());
            return;
        }
        requestAd();
    }

    protected void requestAd() {
        if (destroyed) {
            return;
        }
        // loading is true from onLoadDispatched until polling ends, so a second request in that
        // window fails with the duplicate code and leaves the first load running.
        if (loading) {
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_DUPLICATE_REQUEST);
            return;
        }
        onBeforeLoad();
        AdWaterfall waterfall = AdWaterfall.fromJsonString(slotId);
        if (waterfall == null || waterfall.handlers.isEmpty()) {
            LogUtils.w(tag, "no waterfall for " + slotId);
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG);
            return;
        }
        // Capping is checked before any handler starts, so a capped slot never reaches the
        // platforms.
        if (FrequencyCapper.isCapped(slotId, waterfall.settings)) {
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_TOO_FREQUENT);
            return;
        }
        load(waterfall);
    }

    void load(AdWaterfall waterfall) {
        adLoader = integrationManager = adController = adHandler = waterfall;
        // Each load gets a fresh random session id.
        waterfall.beginSession(UUID.randomUUID().toString());
        for (APADIntegrationHandler handler : waterfall.handlers) {
            // A handler that throws keeps whatever state it had, and the remaining handlers still
            // load.
            try {
                loadHandler(handler);
            } catch (Throwable e) {
                LogUtils.w(tag, "load handler failed", e);
            }
        }
        onLoadDispatched();
    }

    protected void resetLoad() {
        // Only valid after load has set adLoader.
        adLoader.updateAllHandlers(UUID.randomUUID().toString());
    }

    /** 创建平台包装对象并交给子类构建 **/
    protected void loadHandler(APADIntegrationHandler handler) {
        // Rewarded video asks the platforms for plain video wrappers.
        APAdType type = adType == APAdType.REWARD_VIDEO ? APAdType.VIDEO : adType;
        WrapADBase wrap = AdManager.getInstance().getWrappedAD(handler.platform.getName(), handler.placementId, type);
        if (wrap == null) {
            // Without a wrapper the entry is SKIPPED and none of the hooks run for it.
            handler.loadState = APADIntegrationHandler.APIntegrationLoadState.SKIPPED;
            return;
        }
        handler.adInstance = wrap;
        // The four hooks run in this fixed order; a subclass overrides the one that matches its
        // naming.
        constructAd(handler, wrap);
        bindIntegration(handler, wrap);
        setupWrapAd(handler, wrap);
        bindAd(handler, wrap);
    }

    protected void onLoadDispatched() {
        loading = true;
        loadStartTime = SystemClock.uptimeMillis();
        // Removing first keeps a single poll chain when loads are dispatched again.
        checkHandler.removeCallbacks(checkLoad);
        checkHandler.post(checkLoad);
    }

    private void checkLoadState() {
        if (destroyed || !loading) {
            return;
        }
        APADIntegrationHandler ready = adLoader.getReadyHandler();
        if (ready != null) {
            loading = false;
            // A new load clears shown and presenting, so the fresh ad can be presented again.
            shown = false;
            presenting = false;
            adLoader.setCurrentHandler(ready);
            dispatchReady(ready);
            return;
        }
        // a platform that failed to build or load has ended: the waterfall counts it as FAILED
        for (APADIntegrationHandler handler : adLoader.handlers) {
            if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOAD_FAILED
                    || handler.loadState == APADIntegrationHandler.APIntegrationLoadState.CONSTRUCT_FAILED) {
                handler.loadState = APADIntegrationHandler.APIntegrationLoadState.FAILED;
            }
        }
        // For example, loadTimeoutMillis 0 with a waterfall timeout of 5000 stops after about 5000
        // ms of uptime.
        long timeout = loadTimeoutMillis > 0 ? loadTimeoutMillis : adLoader.getTimeout();
        // Either condition ends the load with no fill, and handlers still REQUESTING are marked
        // TIMEOUT.
        if (adLoader.isAllReady() || SystemClock.uptimeMillis() - loadStartTime >= timeout) {
            loading = false;
            for (APADIntegrationHandler handler : adLoader.handlers) {
                if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.REQUESTING) {
                    handler.loadState = APADIntegrationHandler.APIntegrationLoadState.TIMEOUT;
                }
            }
            onLoadFailed(ErrorCodes.AP_AD_STATUS_CODE_NO_FILL);
            onIdle();
            return;
        }
        // Otherwise the check runs again one period later.
        checkHandler.postDelayed(checkLoad, CHECK_INTERVAL_MS);
    }

    private void dispatchReady(APADIntegrationHandler ready) {
        onLoadSuccess();
        onAdShown();
        onHandlerReady(ready);
        onAdReady(ready);
    }

    // ------------------------------ 状态 ------------------------------

    public boolean isDestroyed() {
        return destroyed;
    }

    /** 已展示过的广告不能再次展示 **/
    public boolean isExpired() {
        return shown;
    }

    public boolean isAdAvailable() {
        // True only for a loaded waterfall that is ready, not yet shown and not destroyed.
        return !destroyed && !isExpired() && adLoader != null && adLoader.isReady();
    }

    public boolean hasReadyAd() {
        return isAdAvailable();
    }

    public void markShown() {
        shown = true;
    }

    public void markPresented() {
        markShown();
    }

    public void onAdPresented() {
        markShown();
    }

    public void handleClose() {
        markShown();
    }

    public void markPresenting() {
        presenting = true;
    }

    public boolean isPresentBlocked() {
        // Blocked once destroyed, once a show has started, or once shown; only a new successful
        // load resets the last two.
        return destroyed || presenting || shown;
    }

    /** 首次调用时绑定并返回 false，之后返回 true **/
    public boolean isLifecycleBound() {
        return !lifecycleBound.compareAndSet(false, true);
    }

    public int getECPM() {
        if (adLoader != null && adLoader.getCurrentHandler() != null) {
            // The current handler's pricing value is cast to int, dropping any fraction; without a
            // current handler the result is 0.
            return (int) adLoader.getCurrentHandler().waterfallItem.getPricingValue();
        }
        return 0;
    }

    public void destroy() {
        destroyed = true;
        loading = false;
        // Drops any pending poll; the destroyed flag then stops startLoad, requestAd and
        // checkLoadState.
        checkHandler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.destroyAll();
        }
    }

    // ------------------------------ 子类回调 ------------------------------

    public void prepare() {}

    /**
     * Returning false makes startLoad always go to the network.
     */
    public boolean isCacheEnabled() {
        return true;
    }

    public void onBeforeLoad() {}

    public void onIdle() {}

    public void onLoadSuccess() {}

    public void onLoadFailed(int errorCode) {
        // Forwards to onLoadFail, which only logs, so a subclass may override either.
        onLoadFail(errorCode);
    }

    public void onLoadFail(int errorCode) {
        LogUtils.w(tag, "load failed: " + errorCode);
    }

    public void onAdShown() {}

    public void onHandlerReady(APADIntegrationHandler handler) {}

    public void onAdReady(APADIntegrationHandler handler) {}

    public void showAd() {}

    /** 平台包装对象的构建，子类按各自的名字覆写其一 **/
    public void constructAd(APADIntegrationHandler handler, WrapADBase wrapADBase) {}

    public void bindIntegration(APADIntegrationHandler handler, WrapADBase wrapADBase) {}

    public void setupWrapAd(APADIntegrationHandler handler, WrapADBase wrapADBase) {}

    public void bindAd(APADIntegrationHandler handler, WrapADBase wrapADBase) {}
}
