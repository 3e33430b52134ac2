/*
 * Binds the shared native ad implementation to the ADX API type, passing every constructor
 * argument through unchanged.
 */
package com.talreria.sdk.ad.platform.adx.fit;

import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIADLoader;
import com.talreria.sdk.ad.nativ.adapter.APINativeCommon;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;

public class AdxNative extends APINativeCommon {

    public AdxNative(APAdType apAdType, String adSlotId, String integrationSlotId, String nativeId, APNativeFitListener loadListener) {
        super(apAdType, adSlotId, integrationSlotId, nativeId, loadListener);
    }

    /**
     * Final, so subclasses cannot change the ADX type.
     */
    @Override
    public final APIADLoader.APIType getApiType() {
        return APIADLoader.APIType.ADX;
    }

}
