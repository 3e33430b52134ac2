/*
 * Sends rewarded-ad load and show requests from the shared loader base to the owning network's
 * rewarded-ad methods.
 */
package com.cybetix.almadaplugin.adNetworks;

import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;

public class RewardedAdLoader extends AdLoaderBase
{
	public RewardedAdLoader( BaseAdNetwork baseAdNetwork )
	{
		super(baseAdNetwork);
	}

	/**
	 * Read by the network's listeners, which check it for null before each call.
	 */
	protected IAlmadaRewardedAdCallbacks m_rewardedAdCallbacks;

	@Override
	public void LoadAd( AdNetworkData adNetworkData, int waterfallIndex )
	{
		// The index must be within the waterfall list, or get throws IndexOutOfBoundsException.
		AdResponseData.Waterfall waterfall = adNetworkData.responseData.waterfall.get(waterfallIndex);
		m_baseAdNetwork.LoadRewardedAd(waterfall);
	}

	@Override
	public void ShowAd( String adIDs )
	{
		m_baseAdNetwork.ShowRewardedAd( adIDs);
	}
}
