/*
 * Groups what is known about one ad placement: its materials, link templates, tracking settings
 * and tracker, all held in public fields. Nothing here parses JSON, so callers assign the fields
 * directly; the private getters and setters cannot be reached from outside the class.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.ad.api.APIADTracking;

/**
 * 广告信息
 */
public class AdInfo {
    public String placementId;
    private String placementId() {
        return placementId;
    }
    private void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public AdMaterials materials;
    private AdMaterials materials() {
        return materials;
    }
    private void setMaterials(AdMaterials materials) {
        this.materials = materials;
    }

    /**
     * The AdUrlTemplate whose resolve methods fill macros into the link, title and description
     * each time they are called.
     */
    public AdUrlTemplate urlTemplate;
    private AdUrlTemplate urlTemplate() {
        return urlTemplate;
    }
    private void setUrlTemplate(AdUrlTemplate urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    public TrackingConfig trackingConfig;
    private TrackingConfig trackingConfig() {
        return trackingConfig;
    }
    private void setTrackingConfig(TrackingConfig value) {
        this.trackingConfig = value;
    }

    public APIADTracking tracker;
    private APIADTracking tracker() {
        return tracker;
    }
    private void setTracker(APIADTracking tracker) {
        this.tracker = tracker;
    }
}
