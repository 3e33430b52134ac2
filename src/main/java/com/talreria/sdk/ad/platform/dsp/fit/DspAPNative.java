/*
 * DSP native ad type that passes every constructor argument to APINativeCommon unchanged and fixes
 * its API type to DSP.
 */
package com.talreria.sdk.ad.platform.dsp.fit;

import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIADLoader;
import com.talreria.sdk.ad.nativ.adapter.APINativeCommon;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;

public class DspAPNative extends APINativeCommon {
    public DspAPNative(APAdType type, String integrationType, String integrationPlacementId, String integrationAppId, APNativeFitListener listener) {
        super(type, integrationType, integrationPlacementId, integrationAppId, listener);
    }

    @Override
    public final APIADLoader.APIType getApiType() {
        return APIADLoader.APIType.DSP;
    }
}
