/*
 * Represents one self-served ad: text fields come from the content JSON, tracking and landing URLs
 * from adData, plus preloaded bitmaps and a cached video file. Lifecycle calls (onImpression,
 * handleClick, the video events, notifySkipped, onAppInstalled) send the matching tracking event
 * through adData.tracker, and some of them also notify listener. Two static pieces are shared by
 * all ads: clickedAds maps an ad id to the clicked ad so an install can find it again, and
 * currentAd holds the ad last impressed or whose video started, so notifyClosed can close it.
 * Video downloads report back through VideoDownloadListener or VideoBytesCallback.
 */
package com.talreria.sdk.ad.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.liulishuo.filedownloader.wrap.BaseDownloadTask;
import com.liulishuo.filedownloader.wrap.FileDownloadListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.ReportSender;
import com.talreria.sdk.ad.activity.APADViewActivity;
import com.talreria.sdk.ad.api.model.AdInfo;
import com.talreria.sdk.ad.api.model.TrackingConfig;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AssetCopier;
import com.talreria.sdk.core.utils.BitmapLoader;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.download.HttpCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 自有广告（API / DSP / ADX）的一条广告：素材、图片与视频的预加载、点击与落地页、视频事件
 */
public class APIBaseAD {
    public static final String TAG = "APIBaseAD";
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_ICON = "icon";
    static final String KEY_IMAGE = "image";
    static final String KEY_VIDEO = "video";
    static final String KEY_ACTION = "action";
    static final String KEY_APP_NAME = "app_name";
    static final String KEY_APP_PACKAGE = "app_package";
    static final String KEY_SOURCE = "source";
    static final String KEY_AD_MARK = "ad_mark";
    static final String KEY_RATING = "rating";
    static final String KEY_RATING_COUNT = "rating_count";

    /**
     * Guarded by synchronizing on the map itself. An entry is added on each click and removed on
     * install, and a later click by an ad with the same id replaces it.
     */
    private static final Map<String, APIBaseAD> clickedAds = new HashMap<>();
    /**
     * Not synchronized; set by onImpression and onVideoStart, and cleared by notifyClosed.
     */
    private static APIBaseAD currentAd;

    public enum InteractiveType {
        SHAKE, TWIST
    }

    public final String placementId;
    public AdInfo adData;
    public JSONObject content = new JSONObject();
    public AdEventListener listener;
    public AdEventListener callback;
    public String sourceUrl;
    public float rating;
    public long ratingCount;
    public Bitmap icon;
    public Bitmap iconBitmap;
    public Bitmap imageBitmap;
    public Bitmap backgroundImage;
    public InteractiveType interactiveType;
    boolean impressed;
    /**
     * Latches the VIDEO_COMPLETE report so progress updates send it at most once.
     */
    boolean videoCompleted;
    /** 下载器自己命名的视频文件 */
    String videoPath;

    public APIBaseAD(String placementId) {
        this.placementId = placementId;
    }

    public static File getVideoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "ad_video");
        // Returns the directory if it already exists or was just created, otherwise null, so
        // callers such as getDownloadPath must handle null.
        return (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    /** 安装完成后按下载时记下的广告 id 找回广告 */
    public static APIBaseAD findAd(String adId) {
        synchronized (clickedAds) {
            // A null id returns null without a lookup.
            return adId == null ? null : clickedAds.get(adId);
        }
    }

    /** 全屏展示中的广告被关闭 */
    public static void notifyClosed() {
        // The shared ad is read and cleared before anyone is notified, so a second close finds
        // null and does nothing. onAdDismiss runs before the CLOSE report.
        APIBaseAD ad = currentAd;
        currentAd = null;
        if (ad != null && ad.listener != null) {
            ad.listener.onAdDismiss();
        }
        if (ad != null) {
            ad.trackEvent(APIADTracking.API_TRACK_EVENT.CLOSE, null);
        }
    }

    /**
     * The ready path shared by both download routes once the video file is in place; it notifies
     * listener through onAdDismissReady.
     */
    static void access$44100(APIBaseAD ad, Context context) {
        LogUtils.i(TAG, "video cached: " + ad.getVideoPath());
        if (ad.listener != null) {
            ad.listener.onAdDismissReady(ad);
        }
    }

    /**
     * The shared failure path for a download error, pause, warning or failed byte save; each of
     * these reaches listener as onAdPause.
     */
    static void access$44900(APIBaseAD ad) {
        if (ad.listener != null) {
            ad.listener.onAdPause();
        }
    }

    final String text(String key) {
        // A missing key returns the fallback instead of throwing.
        return this.content.optString(key, "");
    }

    public String getAdId() {
        return text(KEY_ID);
    }

    public String getTitle() {
        return text(KEY_TITLE);
    }

    public String getDescription() {
        return text(KEY_DESCRIPTION);
    }

    public String getIconUrl() {
        return text(KEY_ICON);
    }

    public String getImageUrl() {
        return text(KEY_IMAGE);
    }

    public String getVideoUrl() {
        return text(KEY_VIDEO);
    }

    public String getActionText() {
        return text(KEY_ACTION);
    }

    public String getCallToAction() {
        return getActionText();
    }

    public String getAppName() {
        return text(KEY_APP_NAME);
    }

    public String getAppPackage() {
        return text(KEY_APP_PACKAGE);
    }

    public String getAdSourceName() {
        return text(KEY_SOURCE);
    }

    public String getAdMarkText() {
        return text(KEY_AD_MARK);
    }

    public float getRating() {
        return this.rating;
    }

    public TrackingConfig getMediaInfo() {
        return this.adData == null ? null : this.adData.trackingConfig;
    }

    public String getLandingUrl() {
        TrackingConfig config = getMediaInfo();
        // Without adData or its tracking config this is empty, and no deeplink exists either, so
        // handleClick returns false after reporting the click.
        return config == null ? "" : config.clickUrl;
    }

    public String getClickUrl() {
        return getLandingUrl();
    }

    public String getCloseUrl() {
        TrackingConfig config = getMediaInfo();
        return config == null ? "" : config.closeUrl;
    }

    public String getDownloadPath(Context context) {
        File dir = getVideoCacheDir(context);
        // The file name is the MD5 of the video URL, so the same URL always maps to the same
        // cached file. Returns null when the cache directory can't be created.
        return dir == null ? null : new File(dir, CoreUtils.md5(getVideoUrl())).getAbsolutePath();
    }

    public String getVideoPath() {
        // Prefers the path the downloader reported on completion; before that, it falls back to
        // the cache path derived from the URL.
        return this.videoPath != null ? this.videoPath : getDownloadPath(APCore.getContext());
    }

    /** 视频文件路径（用于读取视频宽高） */
    public String getVideoSize() {
        return getVideoPath();
    }

    /** 有视频素材 */
    public boolean hasCreatives() {
        return CoreUtils.isNotEmpty(getVideoUrl());
    }

    /** 有下载类素材（无需预加载） */
    public boolean hasItems() {
        return this.adData != null && this.adData.materials != null && !this.adData.materials.overlays.isEmpty();
    }

    /** 预加载大图（true）或图标（false） */
    public void loadImage(final boolean mainImage) {
        // The flag picks both the URL and the outcome. The main image fills imageBitmap and
        // backgroundImage and reports onAdClickReady; the icon fills iconBitmap and icon and
        // reports onAdSkipReady. A failure reports onAdCompleteReady or onAdReset respectively.
        BitmapLoader.loadBitmap(mainImage ? getImageUrl() : getIconUrl(), new BitmapLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap result) {
                if (mainImage) {
                    imageBitmap = result;
                    backgroundImage = result;
                } else {
                    iconBitmap = result;
                    icon = result;
                }
                if (listener != null) {
                    if (mainImage) {
                        listener.onAdClickReady(APIBaseAD.this);
                    } else {
                        listener.onAdSkipReady(APIBaseAD.this);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    if (mainImage) {
                        listener.onAdCompleteReady(APIBaseAD.this);
                    } else {
                        listener.onAdReset();
                    }
                }
            }
        });
    }

    public void registerClickView(View container, View view) {
        if (view != null) {
            // The touch listener measures the click area from container when one is given,
            // otherwise from the touched view itself.
            view.setOnTouchListener(new ClickTouchListener(this, container != null ? container : view));
        }
    }

    public void registerClickViews(View container, View view) {
        registerClickView(container, view);
    }

    public void setInteractiveType(InteractiveType type) {
        this.interactiveType = type;
    }

    public void onClick(ClickInfo clickInfo) {
        handleClick(clickInfo, false);
    }

    /**
     * 处理一次点击：上报点击，先尝试 deeplink，再打开落地页。
     * @param fromAdView 点击来自标记为广告区域的视图
     * @return 是否打开了目标页
     */
    public boolean handleClick(ClickInfo clickInfo, boolean fromAdView) {
        LogUtils.i(TAG, "click, ad view: " + fromAdView + ", interactive: " + this.interactiveType);
        synchronized (clickedAds) {
            // Recorded first so that findAd can return this ad when a later install reports its
            // id, even if no target opens.
            clickedAds.put(getAdId(), this);
        }
        // The click is reported and the listener notified before any navigation, so both happen
        // even when neither target opens.
        trackEvent(APIADTracking.API_TRACK_EVENT.CLICK, null);
        if (this.listener != null) {
            this.listener.onAdClick();
            this.listener.onAdClickUrl(getClickUrl());
        }
        Context context = APCore.getContext();
        TrackingConfig config = getMediaInfo();
        // The deeplink wins, but only if some activity resolves it; otherwise control falls
        // through to the landing page.
        if (config != null && CoreUtils.isNotEmpty(config.deeplinkUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.deeplinkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                CoreUtils.startActivity(context, intent);
                return true;
            }
        }
        String landingUrl = getLandingUrl();
        // Returns false, with the click already reported, when there is no landing URL.
        if (CoreUtils.isEmpty(landingUrl)) {
            return false;
        }
        APADViewActivity.start(context, landingUrl, getTitle(), this.placementId,
                config == null ? "" : config.dialogTitle, this.sourceUrl, this.listener);
        return true;
    }

    /** 曝光：只上报一次 */
    public void onImpression() {
        if (this.impressed) {
            return;
        }
        this.impressed = true;
        currentAd = this;
        trackEvent(APIADTracking.API_TRACK_EVENT.IMPRESSION, null);
        if (this.listener != null) {
            this.listener.onAdShow();
        }
    }

    /** 发送该事件的监测链接 */
    public void trackEvent(APIADTracking.API_TRACK_EVENT event, Object params) {
        if (this.adData != null && this.adData.tracker != null) {
            // Only a ReportSender.TrackingParams is forwarded; any other object, including null,
            // sends the reports with null params. Nothing is sent without adData or its tracker.
            this.adData.tracker.send(event, params instanceof ReportSender.TrackingParams ? (ReportSender.TrackingParams) params : null);
        }
    }

    public void notifySkipped() {
        trackEvent(APIADTracking.API_TRACK_EVENT.SKIP, null);
        if (this.listener != null) {
            this.listener.onAdSkip();
        }
    }

    public void onVideoStart() {
        currentAd = this;
        trackEvent(APIADTracking.API_TRACK_EVENT.VIDEO_START, null);
    }

    public void onVideoPause() {
        trackEvent(APIADTracking.API_TRACK_EVENT.VIDEO_PAUSE, null);
    }

    public void onVideoResume() {
        trackEvent(APIADTracking.API_TRACK_EVENT.VIDEO_RESUME, null);
        if (this.listener != null) {
            this.listener.onAdResume();
        }
    }

    public void updateVideoProgress(int totalSeconds, int leftSeconds) {
        // Fires once when one second or less remains. For example, with a total of 15, a left
        // value of 1 reports and a left value of 2 does not.
        if (leftSeconds <= 1 && !this.videoCompleted) {
            this.videoCompleted = true;
            trackEvent(APIADTracking.API_TRACK_EVENT.VIDEO_COMPLETE, null);
        }
    }

    /** 下载的应用安装完成：有 deeplink 时打开应用 */
    public void onAppInstalled(String deeplink, String adId, String appKey, String imageUrl) {
        synchronized (clickedAds) {
            clickedAds.remove(adId);
        }
        trackEvent(APIADTracking.API_TRACK_EVENT.INSTALL, null);
        // The app is opened only when some activity resolves the deeplink; otherwise the only
        // effect is the INSTALL report.
        if (CoreUtils.isNotEmpty(deeplink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = APCore.getContext();
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                CoreUtils.startActivity(context, intent);
            }
        }
    }

    /**
     * Download-library callbacks for the video. Completion stores the target path and signals
     * ready; error, paused and warn all take the failure path; pending and progress do nothing.
     */
    public static final class VideoDownloadListener extends FileDownloadListener {
        final Context context;
        final APIBaseAD outer;

        public VideoDownloadListener(APIBaseAD outer, Context context) {
            this.outer = outer;
            this.context = context;
        }

        @Override
        public final void completed(BaseDownloadTask task) {
            // This must be set before the ready signal so that listeners calling getVideoPath see
            // the real file.
            this.outer.videoPath = task.getTargetFilePath();
            APIBaseAD.access$44100(this.outer, this.context);
        }

        @Override
        public final void error(BaseDownloadTask task, Throwable e) {
            APIBaseAD.access$44900(this.outer);
        }

        @Override
        public final void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            APIBaseAD.access$44900(this.outer);
        }

        @Override
        public final void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public final void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public final void warn(BaseDownloadTask task) {
            APIBaseAD.access$44900(this.outer);
        }
    }

    /**
     * An HTTP route that returns the video bytes in memory. They are written to getDownloadPath,
     * the same location getVideoPath falls back to.
     */
    public static final class VideoBytesCallback implements HttpCallback {
        final Context context;
        final APIBaseAD outer;

        public VideoBytesCallback(APIBaseAD outer, Context context) {
            this.outer = outer;
            this.context = context;
        }

        @Override
        public final void success(byte[] data) {
            boolean saved;
            try {
                // Any throwable from saving is logged and counted as a failed save, so the failure
                // path runs instead of the exception escaping the callback.
                saved = AssetCopier.saveBytes(this.outer.getDownloadPath(this.context), data);
            } catch (Throwable e) {
                LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
                saved = false;
            }
            if (saved) {
                APIBaseAD.access$44100(this.outer, this.context);
            } else {
                APIBaseAD.access$44900(this.outer);
            }
        }

        @Override
        public final void after() {
        }

        @Override
        public final void before() {
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void fail(int code, String msg) {
            APIBaseAD.access$44900(this.outer);
        }
    }

    /**
     * Turns a press and release on a view into a ClickInfo. The press records position and time;
     * the release adds position, target size and elapsed milliseconds, then hands the click to
     * handleClick. One ClickInfo instance is reused for every gesture on the view.
     */
    static final class ClickTouchListener implements View.OnTouchListener {
        final ClickInfo clickInfo = new ClickInfo();
        final View val$targetView;
        final APIBaseAD outer;
        private long downTime;

        ClickTouchListener(APIBaseAD outer, View view) {
            this.outer = outer;
            this.val$targetView = view;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP; every other action falls
                // through to return true.
                case 0:
                    this.clickInfo.downX = (int) event.getX();
                    this.clickInfo.downY = (int) event.getY();
                    this.downTime = event.getEventTime();
                    break;
                case 1:
                    this.clickInfo.upX = (int) event.getX();
                    this.clickInfo.upY = (int) event.getY();
                    this.clickInfo.height = this.val$targetView.getHeight();
                    this.clickInfo.width = this.val$targetView.getWidth();
                    // Uses event times, so a press at 1000 ms and a release at 1180 ms gives a
                    // duration of 180.
                    this.clickInfo.duration = (int) (event.getEventTime() - this.downTime);
                    String tag = (String) v.getTag();
                    // The result of handleClick is returned as the consumed flag. fromAdView is
                    // true only when the view's tag equals the value of the StringFog.a call.
                    return this.outer.handleClick(this.clickInfo, tag != null && tag.equals(StringFog.a(new byte[]{}, new byte[]{})));
            }
            // Returning true on the press keeps the gesture coming to this listener, so the
            // release arrives.
            return true;
        }
    }
}
