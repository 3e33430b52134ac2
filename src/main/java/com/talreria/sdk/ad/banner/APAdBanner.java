/*
 * Shows a banner ad inside a caller-supplied container, loading through the inherited ad loader's
 * integration handlers and rotating the shown ad on a timer. A main-looper Handler drives the
 * cycle with four message kinds: load retries while the container is hidden, 2-second visible-time
 * ticks, display retries and refresh checks. Per-slot records count load failures and skip a slot
 * in constructAd once it reaches a cap within a time window. Showing an ad destroys the previous
 * one, resets visible time and issues a new request id; with refresh on, ticking and the next
 * preload then restart.
 */
package com.talreria.sdk.ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.base.banner.BannerAd2;
import com.talreria.sdk.ad.base.banner.BannerLayout;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.ad.utils.ViewVisibilityUtils;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class APAdBanner extends APBaseAD {
    /**
     * May be null; every use below checks for null before calling it.
     */
    private final BannerCallback2 callback;
    private final ViewGroup container;
    /**
     * Visible time since the current banner was shown, in 2000 ms steps; reset in replaceCurrent
     * and compared against refreshIntervalMs in checkRefresh.
     */
    private final AtomicLong elapsedMillis = new AtomicLong(0);
    /**
     * Keyed by slotId: an entry is created on a load failure while refresh is on, and removed on a
     * successful load or once its window has passed.
     */
    private final Map<String, ImpressionRecord> impressions = new HashMap<>();
    private static final int MSG_START_LOAD = 1;
    private static final int MSG_TICK = 2;
    private static final int MSG_DISPLAY = 3;
    /**
     * Also used as the retry delay while the container is hidden and as the shortest delay
     * checkRefresh will schedule.
     */
    private static final int TICK_INTERVAL_MS = 2000;
    private static final int MSG_REFRESH = 4;
    /**
     * Fallback cap when the placement extras give -1 or the lookup throws.
     */
    private static final int DEFAULT_CAP = 3;
    /**
     * Zero or negative turns refresh off (see isRefreshEnabled); the next preload and failure
     * retries start at half this value.
     */
    long refreshIntervalMs = 30000L;
    /**
     * Passed to beginSession when loading and to onHandlerShown when showing; replaced each time a
     * banner is shown.
     */
    private String requestId = UUID.randomUUID().toString();
    final BannerLayout bannerView;
    String deepLinkTips;
    /**
     * Null until the first banner is shown, which makes checkRefresh show the first ready ad at
     * once.
     */
    private APADIntegrationHandler currentHandler;

    public APAdBanner(String adId, APAdBannerSize size, ViewGroup container, BannerCallback2 callback) {
        super(adId, APAdType.BANNER);
        this.callback = callback;
        this.container = container;
        // Clears the container on construction.
        container.removeAllViews();
        this.bannerView = new BannerLayout(APCore.getContext());
        this.bannerView.buttonWidth = MediaUtils.dpToPx(this.bannerView.context, 68.0F);
        this.bannerView.buttonHeight = MediaUtils.dpToPx(this.bannerView.context, 28.0F);
        this.bannerView.buttonTextSize = 12.0F;
        this.bannerView.buttonLeftMargin = MediaUtils.dpToPx(this.bannerView.context, 15.0F);
        this.bannerView.buttonRightMargin = MediaUtils.dpToPx(this.bannerView.context, 14.0F);
        this.bannerView.textLeftMargin = MediaUtils.dpToPx(this.bannerView.context, 10.0F);
        this.bannerView.titleTextSize = 14;
        this.bannerView.subtitleTextSize = 11;
        this.bannerView.subtitleTopMargin = MediaUtils.dpToPx(this.bannerView.context, 5.0F);
        // Measured text width times five plus the left text margin; for example a 20 px
        // measurement and a 30 px margin give 130 px.
        this.bannerView.textAreaWidth = MediaUtils.measureTextWidth(this.bannerView.context, StringFog.a(new byte[]{}, new byte[]{})) * 5.0F + this.bannerView.textLeftMargin;
        this.bannerView.imageSize = MediaUtils.dpToPx(this.bannerView.context, 40.0F);
        this.bannerView.imageLeftMargin = MediaUtils.dpToPx(this.bannerView.context, 14.0F);
    }

    /**
     * Bound to the main looper so the view work in each case runs on the UI thread; once
     * isDestroyed reports true every message is dropped.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_START_LOAD:
                    tryLoad();
                    break;

                case MSG_TICK:
                    // visible time only counts while the container is on screen
                    if (ViewVisibilityUtils.isViewVisible(container)) {
                        elapsedMillis.set(elapsedMillis.get() + TICK_INTERVAL_MS);
                    }
                    // The tick reposts itself whether or not the container is visible, so a hidden
                    // container pauses counting without ending the loop; it ends only when
                    // checkRefresh removes MSG_TICK or on destroy.
                    messageHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
                    break;

                case MSG_DISPLAY:
                    showBanner();
                    break;

                case MSG_REFRESH:
                    checkRefresh();
                    break;
            }
        }
    };

    /**
     * Per-slot count and time of the latest event; a record starts at a count of 1 at the moment
     * it is created.
     */
    final static class ImpressionRecord {
        private static ImpressionRecord create() {
            return new ImpressionRecord(System.currentTimeMillis());
        }

        int showCount;
        long lastShowTime;

        ImpressionRecord(long time) {
            showCount = 1;
            lastShowTime = time;
        }

        private void recordShow() {
            showCount++;
            lastShowTime = System.currentTimeMillis();
        }

        private int getShowCount() {
            return showCount;
        }

        private long getLastShowTime() {
            return lastShowTime;
        }
    }

    /**
     * Any Exception from the inherited startLoad is caught here so it never reaches the caller.
     */
    public void load() {
        try {
            startLoad();
        } catch (Exception unused) {
        }
    }

    /**
     * Loads only while the container is visible; otherwise it reposts MSG_START_LOAD every 2000 ms
     * until the container becomes visible or the banner is destroyed.
     */
    private void tryLoad() {
        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
        if (ViewVisibilityUtils.isViewVisible(container)) {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            startAds();
        } else {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            messageHandler.sendEmptyMessageDelayed(MSG_START_LOAD, TICK_INTERVAL_MS);
        }
    }

    private void setBannerSize(int width, int height) {
        if (bannerView != null) {
            bannerView.containerWidth = width;
            bannerView.containerHeight = height;
        }
    }

    /**
     * Returns without doing anything if there is no loader or handler list. Otherwise it opens a
     * session under the current requestId, resets if the loader asks, and loads each handler; a
     * Throwable from one handler is logged and the rest still load.
     */
    private void startAds() {
        if (adLoader == null || adLoader.handlers == null) return;

        adLoader.beginSession(requestId);
        if (adLoader.needsReset())
            resetLoad();

        for (APADIntegrationHandler handler : adLoader.handlers) {
            try {
                loadHandler(handler);
            } catch (Throwable e) {
                LogUtils.w(tag, StringFog.a(new byte[]{}, new byte[]{}), e);
            }
        }
        onLoadDispatched();
    }

    private void setRefreshSeconds(int seconds) {
        // Seconds to milliseconds, e.g. 30 gives 30000; passing 0 turns refresh off.
        refreshIntervalMs = seconds * 1000L;
    }

    private void setDeepLinkTips(String tips) {
        deepLinkTips = tips;
    }

    /**
     * The first failure for a slot creates a record with count 1; each later one increments the
     * count and restamps the time.
     */
    private void recordImpression(APADIntegrationHandler handler) {
        String queryTag = handler.platform.slotId;
        if (impressions != null) {
            if (impressions.containsKey(queryTag)) {
                ImpressionRecord record = impressions.get(queryTag);
                record.showCount++;
                record.lastShowTime = System.currentTimeMillis();
            } else {
                impressions.put(queryTag, new ImpressionRecord(System.currentTimeMillis()));
            }
        }

    }

    private int getFrequencyCap() {
        try {
            int cap = MapUtils.getInt(adLoader.placementConfig.extras, StringFog.a(new byte[]{}, new byte[]{}));
            // With a cap of 3, a slot is skipped once its record reaches 3 failures.
            return cap == -1 ? DEFAULT_CAP : cap;
        } catch (Exception e) {
            return DEFAULT_CAP;
        }
    }

    private long getFrequencyWindowMs() {
        try {
            int seconds = MapUtils.getInt(adLoader.placementConfig.extras, StringFog.a(new byte[]{}, new byte[]{}));
            // An unset window becomes 0, which keeps a capped slot blocked; e.g. 45 seconds gives
            // 45000 ms.
            if (seconds == -1) {
                seconds = 0;
            }
            return seconds * 1000L;
        } catch (Exception e) {
            return 0L;
        }
    }

    // A window of 0 keeps a capped slot blocked until its record is cleared.
    private boolean isCapped(String queryTag) {
        boolean isExceeded = false;
        if (impressions.containsKey(queryTag)) {
            int showCount = impressions.get(queryTag).showCount;
            long lastShowTimestamp = impressions.get(queryTag).lastShowTime;

            if (showCount >= getFrequencyCap()) {
                long windowMs = getFrequencyWindowMs();
                if (windowMs == 0L) {
                    isExceeded = true;
                } else {
                    // Example: cap 3, window 60000 ms, last failure 20000 ms ago gives capped; at
                    // 70000 ms the record is removed and the slot counts from scratch.
                    long elapsedTime = System.currentTimeMillis() - lastShowTimestamp;
                    isExceeded = elapsedTime < windowMs;
                    if (!isExceeded) {
                        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + queryTag + StringFog.a(new byte[]{}, new byte[]{}));
                        impressions.remove(queryTag);
                    }
                }
            }
        }
        return isExceeded;
    }

    private void clearImpression(APADIntegrationHandler handler) {
        impressions.remove(handler.platform.slotId);
    }

    @Override
    public final void constructAd(APADIntegrationHandler handler, WrapADBase adBase) {
        boolean skipLoad = false;
        String queryTag = handler.platform.slotId;
        if (handler.loadState == APADIntegrationHandler.APIntegrationLoadState.DISCARDED) {
            LogUtils.w(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), queryTag));
            return;
        }

        // Same cap-and-window test as isCapped, including removing the record once its window has
        // passed.
        if (impressions.containsKey(queryTag)) {
            int showCount = impressions.get(queryTag).showCount;
            long lastShowTimestamp = impressions.get(queryTag).lastShowTime;
            if (showCount >= getFrequencyCap()) {
                long windowMs = getFrequencyWindowMs();
                if (windowMs == 0L) {
                    skipLoad = true;
                } else {
                    long elapsedTime = System.currentTimeMillis() - lastShowTimestamp;
                    skipLoad = elapsedTime < windowMs;
                    if (!skipLoad) {
                        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + queryTag + StringFog.a(new byte[]{}, new byte[]{}));
                        impressions.remove(queryTag);
                    }
                }
            }
        }

        if (skipLoad) {
            LogUtils.w(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), queryTag, getFrequencyWindowMs()));
            return;
        }

        // Assumes the wrapper is a banner wrapper; any other type throws ClassCastException here.
        AdBannerWrapBase adBannerWrapBase = (AdBannerWrapBase) adBase;

        // Stored on the handler so showBanner can fetch its view and destroyHandler can destroy it
        // later.
        handler.adWrapper = adBannerWrapBase;
        adBannerWrapBase.setBannerHelper(bannerView);
        adBannerWrapBase.setDeepLinkTips(deepLinkTips);

        // Uses the dimensions set through setBannerSize, truncated to int.
        AdSize2 adSize = new AdSize2.AdSizeBuilder().setHeight((int) bannerView.containerHeight).setWidth((int) bannerView.containerWidth)
                .size;
        adBannerWrapBase.constructObject(handler, adSize, new BannerAd2() {
            @Override
            public final void onConstructed(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
                // Loading starts only after construction has reported back.
                adBannerWrapBase.loadAd();
            }

            @Override
            public final void onLoadStarted(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
            }

            @Override
            public final void onLoadFailed(APADIntegrationHandler handler, String errorMsg) {
                LogUtils.e(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe(), errorMsg));
                // Failures count toward the cap only while refresh is on; with refresh off a
                // slot's record never grows.
                if (isRefreshEnabled()) {
                    recordImpression(handler);
                }
            }

            @Override
            public final void onInfo(APADIntegrationHandler handler, String errorMsg) {
            }

            @Override
            public final void onLoaded(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
                // A successful load drops the slot's record, so its failure count starts over.
                clearImpression(handler);
            }

            @Override
            public final void onClosed(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform));
                // A close reports through the callback's onAdReady and then runs the inherited
                // handleClose.
                closeAndDestroy();
            }

            @Override
            public final void onDismissed(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
                LogUtils.w(tag, StringFog.a(new byte[]{}, new byte[]{}) + handler.detail);
                // Dismissal is reported as onAdClose.
                notifyDismiss();
            }

            @Override
            public final void onRendered() {
                LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            }

            @Override
            public final void onShown(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
            }

            @Override
            public final void onClicked(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
            }

            @Override
            public final void onCompleted(APADIntegrationHandler handler) {
                LogUtils.i(tag, String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.platform.describe()));
            }
        });
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.BANNER;
    }

    @Override
    public final void onLoadFailed(int errorCode) {
        super.onLoadFailed(errorCode);
        if (callback != null) {
            callback.onError(errorCode, ErrorCodes.getErrorMsg(errorCode));
        }
        if (isRefreshEnabled()) {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + refreshIntervalMs / 2L);
            messageHandler.sendEmptyMessageDelayed(MSG_START_LOAD, refreshIntervalMs / 2);
        }
    }

    @Override
    public final void onHandlerReady(APADIntegrationHandler handler) {
        super.onHandlerReady(handler);
        // Each ready handler triggers a decision to show now or wait.
        checkRefresh();
    }

    /**
     * With no current banner it shows at once. Otherwise, if visible time has reached the interval
     * it stops ticking and shows; if not, it waits for the remaining time, never less than 2000
     * ms. Example with 30000 ms: elapsed 26000 waits 4000 ms, elapsed 29000 waits 2000 ms.
     */
    private void checkRefresh() {
        if (currentHandler != null) {
            boolean timeElapsed = elapsedMillis.get() < refreshIntervalMs;
            // After the negation the flag means elapsed time is at least the interval.
            timeElapsed = !timeElapsed;

            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + timeElapsed + StringFog.a(new byte[]{}, new byte[]{}) + elapsedMillis + StringFog.a(new byte[]{}, new byte[]{}) + refreshIntervalMs);
            if (timeElapsed) {
                messageHandler.removeMessages(MSG_TICK);
                LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
                showBanner();
                return;
            }
            long remainingTime = Math.max(TICK_INTERVAL_MS, refreshIntervalMs - elapsedMillis.get());
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + remainingTime);
            // Drops any earlier MSG_REFRESH so only one check is pending at a time.
            messageHandler.removeMessages(MSG_REFRESH);
            messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, remainingTime);
            return;
        }
        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
        showBanner();
    }

    /**
     * Takes the next ready handler from the loader; without one nothing changes and the current
     * banner stays.
     */
    private void showBanner() {
        APADIntegrationHandler handler = adLoader.pollReadyHandler();
        if (handler == null) {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + handler.platform);

        // A hidden container delays the display by 2000 ms through MSG_DISPLAY instead of swapping
        // views off screen.
        if (!ViewVisibilityUtils.isViewVisible(container)) {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            messageHandler.sendEmptyMessageDelayed(MSG_DISPLAY, TICK_INTERVAL_MS);
            return;
        }
        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
        // The current banner is torn down here only for one platform name; every other platform is
        // destroyed later in replaceCurrent.
        destroyIfNeeded(currentHandler);

        View view = ((AdBannerWrapBase) handler.adWrapper).getView();
        // A wrapper with no view sends control back into a fresh load round under the same
        // requestId.
        if (view == null) {
            LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}));
            startAds();
            return;
        }

        container.removeAllViews();
        if (deepLinkTips != null) {
            deepLinkTips = deepLinkTips;
        }
        container.addView(view);
        // -1 is opaque white as an ARGB color int.
        container.setBackgroundColor(-1);

        LogUtils.i(tag, StringFog.a(new byte[]{}, new byte[]{}) + handler.platform + StringFog.a(new byte[]{}, new byte[]{}) + ViewVisibilityUtils.isViewVisibleArea(view, 20));

        // Posting waits until the view has been laid out, so the logged height and width are the
        // measured ones.
        view.post(new Runnable() {
            @Override
            public final void run() {
                LogUtils.d(tag, StringFog.a(new byte[]{}, new byte[]{}) + view.getHeight() + StringFog.a(new byte[]{}, new byte[]{}) + view.getWidth());
            }
        });

        // Runs after the new view is in the container, so the old wrapper is destroyed only once
        // it is no longer attached.
        replaceCurrent(handler);

        if (isRefreshEnabled()) {
            messageHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
            // Preloading at half the interval lets a ready ad exist when the interval is reached;
            // with 30000 ms the load starts at 15000 ms.
            messageHandler.sendEmptyMessageDelayed(MSG_START_LOAD, refreshIntervalMs / 2);
        }

    }

    /**
     * Null-safe; destroys only when the platform name matches a fixed name, ignoring case, and
     * logs any exception.
     */
    private void destroyIfNeeded(APADIntegrationHandler oldHandlerObject) {
        if (oldHandlerObject == null) return;
        try {
            if (oldHandlerObject.platform.platformName.equalsIgnoreCase(StringFog.a(new byte[]{}, new byte[]{}))) {
                destroyHandler(oldHandlerObject);
            }
        } catch (Exception e) {
            LogUtils.w(tag, "", e);
        }
    }

    /**
     * Order matters: the old handler is destroyed before its reference is overwritten, then
     * visible time and the request id are reset before the loader is told under the new id.
     */
    private void replaceCurrent(APADIntegrationHandler handler) {
        destroyHandler(this.currentHandler);
        this.elapsedMillis.set(0);
        this.requestId = UUID.randomUUID().toString();
        this.currentHandler = handler;
        adLoader.onHandlerShown(this.currentHandler, this.requestId);
    }

    private boolean isRefreshEnabled() {
        return refreshIntervalMs > 0L;
    }

    /**
     * Null-safe; an exception from the wrapper is logged and handed to CoreUtils.handleExceptions.
     */
    private void destroyHandler(APADIntegrationHandler handler) {
        if (handler == null) return;
        try {
            handler.adWrapper.destroy();
        } catch (Exception e) {
            LogUtils.w(tag, StringFog.a(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }
    }

    private void closeAndDestroy() {
        if (callback != null) callback.onAdReady();
        handleClose();
    }

    @Override
    public final void onAdShown() {
        super.onAdShown();
        if (callback != null) {
            callback.onAdShow();
        }
    }

    private void notifyDismiss() {
        if (callback != null) callback.onAdClose();
    }

    @Override
    public void destroy() {
        // Removing all callbacks and messages stops ticks, retries and pending refreshes.
        super.destroy();
        if (currentHandler != null) {
            destroyHandler(currentHandler);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    final public boolean isCacheEnabled() {
        // Banners load fresh each cycle instead of caching.
        return false;
    }

    @Override
    final public void prepare() {
    }

    /**
     * onAdShow follows onAdShown, onError follows a failed load, onAdClose follows dismissal and
     * onAdReady follows a close.
     */
    interface BannerCallback2 {
        void onAdShow();
        void onError(int errorCode, String errorMsg);
        void onAdClose();
        void onAdReady();
    }
}
