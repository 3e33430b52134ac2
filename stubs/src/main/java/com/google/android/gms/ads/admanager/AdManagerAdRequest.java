/*
 * Stand-in for Google Ad Manager (com.google.android.gms.ads.admanager): an ad request with no extras.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

import java.util.HashMap;

public class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest() {
        super(new HashMap<>(), null);
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
