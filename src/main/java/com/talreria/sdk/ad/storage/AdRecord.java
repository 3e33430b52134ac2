/*
 * Holds one ad's fields as public strings, plus an image URL and a list of tracking URLs. adId is
 * package-private so that AdDatabaseHelper, in the same package, can fill it from query rows. The
 * getters and setters are private, so code outside this class reads and writes the fields
 * directly.
 */
package com.talreria.sdk.ad.storage;

import com.talreria.sdk.StringFog;

import java.util.List;

public class AdRecord {
    public String adUnitId;
    public String title;
    public String appKey;
    public String packageName;
    public String placement;
    public String deeplink;

    public String imageUrl;
    public List<String> trackingUrls;

    private String getImageUrl() {
        return imageUrl;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private List<String> getTrackingUrls() {
        return trackingUrls;
    }

    private void setTrackingUrls(List<String> trackingUrls) {
        this.trackingUrls = trackingUrls;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    /**
     * Filled by AdDatabaseHelper queries and used by its delete to pick the row; a record built by
     * hand has it null until it is set.
     */
    String adId;

    private String getAdId() {
        return adId;
    }

    private void setAdId(String adId) {
        this.adId = adId;
    }

    private String getAdUnitId() {
        return adUnitId;
    }

    private void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private String getAppKey() {
        return appKey;
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private String getPlacement() {
        return placement;
    }

    private void setPlacement(String placement) {
        this.placement = placement;
    }

    private String getDeeplink() {
        return deeplink;
    }

    private void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * True for any non-null, non-empty string, so a value made only of spaces still counts as a
     * deeplink.
     */
    private boolean hasDeeplink() {
        return this.deeplink != null && !this.deeplink.equals("");
    }

    private String getPackageName() {
        return packageName;
    }

    private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Null fields print as null, and trackingUrls is shown through List.toString without
        // surrounding quotes.
        return StringFog.decode(new byte[]{}, new byte[]{}) + adId + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + adUnitId + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + appKey + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + packageName + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + placement + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + deeplink + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + title + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + imageUrl + '\'' +
                StringFog.decode(new byte[]{}, new byte[]{}) + trackingUrls +
                '}';
    }
}
