/*
 * Plain record of one ad: slot, title, icon and image URLs, click URL, expiry time and a
 * signature. The fields are public, so they can be set directly or through the six-argument
 * constructor.
 */
package com.talreria.sdk.ad.model;

import android.text.TextUtils;

public class AdRecord {
    public String slotId;
    public String title;
    public String iconUrl;
    public String imageUrl;
    public String clickUrl;
    public long expireTime;

    /**
     * Neither constructor sets sign, so it stays null until assigned.
     */
    public String sign;

    public AdRecord(String slotId, String title, String iconUrl, String imageUrl, String clickUrl, long expireTime) {
        this.slotId = slotId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
        this.expireTime = expireTime;
    }

    /**
     * Leaves every String field null and expireTime at 0.
     */
    public AdRecord() {
    }

    /**
     * The String getters turn null or empty into an empty string, so getImageUrl and getClickUrl
     * never return null. getSign has no such guard and can return null.
     */
    private String getSlotId() {
        return TextUtils.isEmpty(slotId) ? "" : slotId;
    }

    private void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    private String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getIconUrl() {
        return TextUtils.isEmpty(iconUrl) ? "" : iconUrl;
    }

    private void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getImageUrl() {
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getClickUrl() {
        return TextUtils.isEmpty(clickUrl) ? "" : clickUrl;
    }

    private void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    private long getExpireTime() {
        return expireTime;
    }

    private void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private String getSign() {
        return sign;
    }

    private void setSign(String sign) {
        this.sign = sign;
    }
}
