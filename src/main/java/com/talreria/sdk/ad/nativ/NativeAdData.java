/*
 * Holds the content of one native ad: text fields, icon and cover bitmaps, rating, duration, an
 * autoplay flag and a video URL. Four constructors fill different subsets of the fields, and the
 * last two delegate to the first with fixed defaults. No constructor sets the tracking config, the
 * ad mark text or the token.
 */
package com.talreria.sdk.ad.nativ;

import android.graphics.Bitmap;

import com.talreria.sdk.ad.api.model.TrackingConfig;

public class NativeAdData {
    public String title;
    public String description;
    public String subtitle;
    public Bitmap icon;
    public Bitmap cover;
    public float rating;
    public long duration;
    public boolean autoPlay;
    public String videoUrl;
    /**
     * Package-private, so NativeAdWrapper in the same package reads it directly.
     */
    String advertiser;
    public TrackingConfig mediaInfo;
    public String adMarkText;
    /**
     * The token is reachable only through private accessors.
     */
    private String token;

    public NativeAdData(String title, String description, String subtitle, String advertiser, Bitmap icon, Bitmap cover, float rating, long duration, boolean autoPlay, String videoUrl) {
        this.title = title;
        this.description = description;
        this.subtitle = subtitle;
        this.advertiser = advertiser;
        this.icon = icon;
        this.cover = cover;
        this.rating = rating;
        this.duration = duration;
        this.autoPlay = autoPlay;
        this.videoUrl = videoUrl;
    }

    /**
     * Leaves subtitle and advertiser null, so NativeAdWrapper.isValid returns false for data built
     * this way.
     */
    public NativeAdData(String title, String description, Bitmap icon, Bitmap cover, float rating, long duration, boolean autoPlay, String videoUrl) {
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.cover = cover;
        this.rating = rating;
        this.duration = duration;
        this.autoPlay = autoPlay;
        this.videoUrl = videoUrl;
    }

    /** 应用信息之外的字段按同样的位置对应：图标地址、图片地址、评分、评分数、按钮文案 **/
    public NativeAdData(String title, String description, String subtitle, String advertiser, float rating, long duration, String videoUrl, String appName, String appPackage, String adSourceName) {
        // appName, appPackage and adSourceName are not stored; icon and cover are null and
        // autoPlay is false.
        this(title, description, subtitle, advertiser, null, null, rating, duration, false, videoUrl);
    }

    /**
     * Takes videoUrl before rating, unlike the first constructor.
     */
    public NativeAdData(String title, String description, String subtitle, String advertiser, Bitmap icon, Bitmap cover, String videoUrl, float rating, String adId, String clickUrl) {
        // adId and clickUrl are not stored; duration is fixed at 0, which makes
        // NativeAdWrapper.isValid return false.
        this(title, description, subtitle, advertiser, icon, cover, rating, 0, false, videoUrl);
    }

    private TrackingConfig getMediaInfo() {
        return mediaInfo;
    }

    private void setMediaInfo(TrackingConfig mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getVideoUrl() {
        return videoUrl;
    }

    private String getTitle() {
        return title;
    }

    private String getDescription() {
        return description;
    }

    private String getSubtitle() {
        return subtitle;
    }

    private String getAdvertiser() {
        return advertiser;
    }

    private Bitmap getIcon() {
        return icon;
    }

    private Bitmap getCover() {
        return cover;
    }

    private float getRating() {
        return rating;
    }

    private long getDuration() {
        return duration;
    }

    private boolean isAutoPlay() {
        return autoPlay;
    }
}
