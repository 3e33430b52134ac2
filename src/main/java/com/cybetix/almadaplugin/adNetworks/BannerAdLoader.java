/*
 * Banner loader that takes one waterfall entry by index from the network data's response and
 * passes it to the owning network's LoadBannerAd. Showing needs no step here because the network
 * attaches each banner itself once it has loaded.
 */
package com.cybetix.almadaplugin.adNetworks;

import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;

public class BannerAdLoader extends AdLoaderBase {

    // Fields
    protected IAlmadaBannerAdCallbacks m_bannerAdCallbacks;

    // Constructor
    public BannerAdLoader(BaseAdNetwork baseAdNetwork)
    {
        super(baseAdNetwork);
    }

    @Override
    public void LoadAd(AdNetworkData adNetworkData, int adIndex) {
        AdResponseData.Waterfall waterfallInfo = adNetworkData.responseData.waterfall.get(adIndex);
        m_baseAdNetwork.LoadBannerAd(waterfallInfo);
    }

    @Override
    public void ShowAd(String placement)
    {
        // Nothing to do here for banners
    }
}
