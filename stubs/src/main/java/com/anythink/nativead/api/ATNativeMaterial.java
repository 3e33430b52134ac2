/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.nativead.api;

public class ATNativeMaterial {
    private final String placementId;

    ATNativeMaterial(String placementId) {
        this.placementId = placementId;
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getDescriptionText() {
        return placementId;
    }

    public String getTitle() {
        return placementId;
    }

    public String getCallToActionText() {
        return "";
    }

    public String getAdType() {
        return "";
    }
}
