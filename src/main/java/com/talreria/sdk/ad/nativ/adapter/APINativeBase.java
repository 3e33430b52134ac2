/*
 * Base class for in-house native ads. It holds the loaded ad object and turns lifecycle and
 * tracking events into calls on three listeners. fitListener gets load success, load failure,
 * resume and shown. adListener gets load, material-ready and track events, and reportListener gets
 * error, completion and price reports. Subclasses supply loading, the material getters and view
 * creation. They call onAdReceived when the ad returns and onAdAttached once materials are ready.
 * Every dispatch checks its listener for null, so events sent to an unset listener are dropped.
 */
package com.talreria.sdk.ad.nativ.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.core.APCore;

import java.util.List;

/**
 * 自有广告在原生形态下的基类：保存广告对象，把加载、素材、曝光与上报事件交给各监听
 */
public abstract class APINativeBase {

    /** 素材加载方式：直接回调、先加载图片、图片或图标、先缓存视频 */
    public enum MaterialLoadStyle {
        DIRECT, IMAGE, MIXED, VIDEO
    }

    public final String mediaId;
    public final String adSlotId;
    /**
     * Only fitListener is fixed at construction; the other three listeners are public and may be
     * set or replaced at any time.
     */
    protected final APNativeFitListener fitListener;
    public NativeAdListener2 adListener;
    public NativeReportListener reportListener;
    public NativeVideoListener videoListener;
    /**
     * Stays DIRECT until setMaterialLoadStyle is called; this class only stores the value.
     */
    protected MaterialLoadStyle materialLoadStyle = MaterialLoadStyle.DIRECT;
    public Object videoConfig;
    public Object impressionInfo;
    private Object adObject;

    public APINativeBase(APAdType adType, String mediaId, String adSlotId, APNativeFitListener fitListener) {
        this.mediaId = mediaId;
        this.adSlotId = adSlotId;
        this.fitListener = fitListener;
    }

    public static Context getAppContext() {
        return APCore.getContext();
    }

    public void setMaterialLoadStyle(MaterialLoadStyle style) {
        this.materialLoadStyle = style;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return this.adObject;
    }

    /**
     * Returns the same object as getAdObject.
     */
    public Object getBaseAd() {
        return this.adObject;
    }

    public boolean hasImpressionInfo() {
        return this.impressionInfo != null;
    }

    /**
     * Delegates to hasValidAd, so onAdAttached fires onVideoReady whenever the subclass reports a
     * valid ad.
     */
    public boolean isVideoAd() {
        return hasValidAd();
    }

    public APNativeVideoController getNativeVideoController() {
        return getVideoController();
    }

    /** 广告已返回（素材可能还在加载） */
    public void onAdReceived(Object ad) {
        if (this.adListener != null) {
            this.adListener.onLoadSucceeded();
        }
    }

    /** 素材已就绪，可以展示 */
    public void onAdAttached(Object ad) {
        // The order is material ready, then video ready, then fitListener.onAdLoaded. fitListener
        // is still told when adListener is null.
        if (this.adListener != null) {
            this.adListener.onMaterialReady(this);
            if (isVideoAd()) {
                this.adListener.onVideoReady(this);
            }
        }
        if (this.fitListener != null) {
            this.fitListener.onAdLoaded(this);
        }
    }

    /**
     * Load failures go only to fitListener; onMaterialFailed takes the same path.
     */
    public void onLoadFailed(String msg) {
        if (this.fitListener != null) {
            this.fitListener.onAdFailed(this, msg);
        }
    }

    public void onMaterialFailed(String msg) {
        onLoadFailed(msg);
    }

    public void handleAdResume() {
        if (this.fitListener != null) {
            this.fitListener.onAdEvent(this, "resume");
        }
    }

    /**
     * Goes to reportListener keyed by the slot id, not to fitListener, so it does not count as a
     * load failure.
     */
    public void handleAdFail(String msg) {
        if (this.reportListener != null) {
            this.reportListener.onReportError(this.adSlotId, msg);
        }
    }

    public void handleAdShow() {
        if (this.fitListener != null) {
            this.fitListener.onAdShown(this);
        }
    }

    public void reportTrack(String url, String type) {
        if (this.adListener != null) {
            this.adListener.onEventReceived(url, type);
        }
    }

    public void reportClickTrack(String url, String type) {
        if (this.adListener != null) {
            this.adListener.onSecondaryEvent(url, type);
        }
    }

    /**
     * The arguments are handed on in swapped order, type first. Skip and dismiss share this path,
     * so only the type string tells the three apart.
     */
    public void reportCompleteTrack(String url, String type) {
        if (this.reportListener != null) {
            this.reportListener.onReportEvent(type, url);
        }
    }

    public void reportSkipTrack(String url, String type) {
        reportCompleteTrack(url, type);
    }

    public void reportDismissTrack(String url, String type) {
        reportCompleteTrack(url, type);
    }

    public void reportPrice(String key, String slotId, double price) {
        if (this.reportListener != null) {
            this.reportListener.onReportValue(key, slotId, price);
        }
    }

    /**
     * Click prices go to onReportErrorValue, separate from the onReportValue path used by
     * reportPrice.
     */
    public void reportClickPrice(String key, String slotId, double price) {
        if (this.reportListener != null) {
            this.reportListener.onReportErrorValue(key, slotId, price);
        }
    }

    public void reportUrls(String type, List<String> urls) {
        if (this.adListener != null) {
            this.adListener.onListEventReceived(type, urls);
        }
    }

    public void reportClickUrls(String type, List<String> urls) {
        if (this.adListener != null) {
            this.adListener.onSecondaryListEvent(type, urls);
        }
    }

    /**
     * The image is stretched with FIT_XY to exactly width by height using the application context.
     * If getImageBitmap returns null, the view is returned empty.
     */
    protected View createImageView(ViewGroup container, int width, int height) {
        ImageView imageView = new ImageView(getAppContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Bitmap bitmap = getImageBitmap();
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return imageView;
    }

    protected abstract void loadAd();

    public abstract APNativeVideoController getVideoController();

    protected abstract boolean hasValidAd();

    protected abstract String getTitle();

    protected abstract String getDescription();

    protected abstract String getIconUrl();

    protected abstract String getAdTypeName();

    protected abstract String getLandingUrl();

    protected abstract String getActionText();

    protected abstract Bitmap getIconBitmap();

    protected abstract Bitmap getImageBitmap();

    protected abstract boolean isExposureEnabled();

    protected abstract View createView(ViewGroup container, int width, int height);

    protected abstract void onClicked();

    public abstract boolean isPreloaded();

    public abstract boolean canInteract();

    public abstract boolean canDownload();

    protected abstract void registerViews(ViewGroup container, List<View> clickableViews);
}
