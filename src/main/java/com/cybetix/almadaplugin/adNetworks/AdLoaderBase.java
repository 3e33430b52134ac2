/*
 * Holds the per-ad state shared by a network's loader strategies. Subclasses load and show ads,
 * and call SetImpressionData with the waterfall entry being loaded. That call builds impression
 * info, stores it in a bid slot or a waterfall slot according to the entry's type, and passes it
 * to the owning network's OnAdLoadTimeOut. IsPlacementValid later matches a requested placement
 * against whichever slots are filled.
 */
package com.cybetix.almadaplugin.adNetworks;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.Interfaces.IAdLoaderStrategy;

import java.util.Locale;

public abstract class AdLoaderBase implements IAdLoaderStrategy
{
    protected final BaseAdNetwork m_baseAdNetwork;
    protected AlmadaAdInfo m_adInfoBidding;
    protected AlmadaAdInfo m_adInfoWaterfall;
    protected AdNetworkData m_adNetworkData;
    //This is a quick boolean for knowing if the current ad being loaded into a waterfall is a bid or not
    protected boolean m_currentAdIsBidding;
    /**
     * Divisor that turns the entry's price into the per-impression revenue string.
     */
    private final int ECPM_DIVISION = 1000;

    public AdLoaderBase(final BaseAdNetwork baseAdNetwork) { m_baseAdNetwork = baseAdNetwork; }

    public abstract void LoadAd(final AdNetworkData adNetworkData, final int waterfallPlacement);
    public abstract void ShowAd(final String placement);

    public void SetImpressionData(final AdNetworkData adNetworkData, final int waterfallPlacement)
    {
        m_adNetworkData = adNetworkData;
        // waterfallPlacement is an index into the response's waterfall list and must be in range;
        // only the type "bid" selects the bidding slot.
        m_currentAdIsBidding = adNetworkData.responseData.waterfall.get(waterfallPlacement).type.equals("bid");

        final String buildId = adNetworkData.responseData.waterfall.get(waterfallPlacement).config.GetId();
        // Locale.ROOT keeps a dot as the decimal separator. Example: a price of 1.5 gives revenue
        // "0.001500" and price "1.500000".
        AlmadaAdInfo adInfo = UtilityClass.GetInstance().BuildImpressionData(
                String.format(Locale.ROOT, "%f", adNetworkData.responseData.waterfall.get(waterfallPlacement).price / ECPM_DIVISION),
                String.format(Locale.ROOT, "%f", adNetworkData.responseData.waterfall.get(waterfallPlacement).price),
                m_baseAdNetwork.m_adNetworkName,
                buildId,
                adNetworkData,
                waterfallPlacement);

        if(m_currentAdIsBidding)
        {
            m_adInfoBidding = adInfo;
        }
        else
        {
            m_adInfoWaterfall = adInfo;
        }

        m_baseAdNetwork.OnAdLoadTimeOut(adInfo);
    }

    /**
     * Valid only after SetImpressionData has set m_adNetworkData.
     */
    public String GetAdUnitID() { return m_adNetworkData.adUnitId; }

    public boolean IsPlacementValid(final String placement)
    {
        // Each slot matches on either its placement name or its placement ad unit, and the
        // waterfall slot is checked before the bid slot. A slot that is still null never matches,
        // so false comes back until SetImpressionData has filled one.
        if(m_adInfoWaterfall != null && m_adInfoWaterfall.placement.equals(placement))
        {
            return true;
        }
        else if(m_adInfoWaterfall != null && m_adInfoWaterfall.placementAdUnit != null && m_adInfoWaterfall.placementAdUnit.equals(placement))
        {
            return true;
        }
        else if(m_adInfoBidding != null && m_adInfoBidding.placement.equals(placement))
        {
            return true;
        }
        else if(m_adInfoBidding != null && m_adInfoBidding.placementAdUnit != null && m_adInfoBidding.placementAdUnit.equals(placement))
        {
            return true;
        }

        return false;
    }
}
