/*
 * Holds one interstitial slot: it picks a waterfall entry by position from a network's response
 * data, and passes both loading and showing to the ad network it was built with.
 */
package com.cybetix.almadaplugin.adNetworks;

import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;

public class InterstitialAdLoader extends AdLoaderBase
{
    protected IAlmadaInterstitialAdCallbacks m_interstitialAdCallbacks;

    public InterstitialAdLoader(BaseAdNetwork p_baseAdNetwork) { super(p_baseAdNetwork); }

    @Override
    public void LoadAd(AdNetworkData adNetworkData, int p_waterfallNumber)
    {
        // p_waterfallNumber is a position in the response's waterfall, so 0 loads the first
        // configured slot.
        AdResponseData.Waterfall waterfall = adNetworkData.responseData.waterfall.get(p_waterfallNumber);
        m_baseAdNetwork.LoadInterstitialAd(waterfall);
    }

    @Override
    public void ShowAd(String p_placement) { m_baseAdNetwork.ShowInterstitialAd(p_placement); }
}
