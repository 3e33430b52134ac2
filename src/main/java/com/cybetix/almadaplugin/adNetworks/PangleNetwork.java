/*
 * Bridges the Pangle (PAG) ad SDK to the plugin's base ad-network contract for interstitial,
 * rewarded and 320x50 banner ads. Init starts the SDK with a GDPR flag taken from the stored
 * consent, and reports success or failure back to the base class. Each load method requests an ad
 * by the waterfall entry's id; the SDK answers asynchronously, and the callback stores the ad in a
 * field and tells the matching loader's callbacks, always reporting that loader's current
 * m_adInfoWaterfall. Show methods attach an interaction listener and then show the stored ad,
 * turning SDK events into plugin callbacks, while a banner is attached to the activity as soon as
 * it loads.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

public class PangleNetwork extends BaseAdNetwork
{
	/**
	 * Most recently loaded ads, set only by the SDK load callbacks and read by the show and banner
	 * methods; each stays null until its first successful load, and the show methods do nothing
	 * while it is null.
	 */
	private PAGInterstitialAd m_interstitialAd = null;
    private PAGRewardedAd m_rewardedAd = null;
    private PAGBannerAd m_bannerAd = null;

	@Override
	public void Init(Activity unityActivity, String appID, String appKey)
	{
		super.Init(unityActivity, appID, appKey);
		// Consent comes from m_userConsented, set in the base class, so consent given before Init
		// is already in the config the SDK starts with.
		PAGConfig config = buildNewConfig(unityActivity.getApplicationContext(), appKey, appID, m_userConsented);
 		// The application context is passed rather than the activity, so the SDK does not hold on
 		// to the activity it was started from.
 		PAGSdk.init(unityActivity.getApplicationContext(), config, new PAGSdk.PAGInitCallback()
		{
            @Override
            public void success()
            {
                OnAdNetworkInitialised();
                AlmadaLogger.GetInstance().Log("[PANGLE] Initialised SDK");
            }

            @Override
            public void fail(int code, String msg)
            {
                OnAdNetworkFailedToInitialise(msg);
                AlmadaLogger.GetInstance().Log("[PANGLE] Initialisation failed: " + msg);
            }
        });
	}

	@Override
	public void SetUserConsent(boolean cmpConsent, String cmpData)
	{
		super.SetUserConsent(cmpConsent,cmpData);
		// Also pushes the flag to the running SDK, so consent that changes after Init takes effect
		// without building a new config; true maps to 1 and false to 0.
		PAGConfig.setGDPRConsent(cmpConsent ? 1 : 0);
	}

	static private PAGConfig buildNewConfig(Context context, String appKey, String appID, boolean cmpConsent)
	{
		AlmadaLogger.GetInstance().Log("[PANGLE] appID: "+appID);
		// Debug logging is off, and the GDPR flag uses the same 1/0 mapping as SetUserConsent.
		return new PAGConfig.Builder()
				.appId(appID)
				.debugLog(false)
				.setGDPRConsent( cmpConsent ? 1 : 0 )
				.build();
	}



	@Override
	public void SetBannersVisible( boolean visible )
	{
		if( m_bannerAd == null )
			return;

		// INVISIBLE rather than GONE keeps the banner's layout space, so hiding and showing again
		// does not reflow the other content.
		m_bannerAd.getBannerView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void DestroyBanner()
	{
		if( m_bannerAd == null )
			return;

		// The listener is cleared before destroy so that no late show or click event reaches the
		// callbacks for a banner that is gone; nulling the field makes every later banner call
		// return early.
		m_bannerAd.setAdInteractionListener(null);
		m_bannerAd.destroy();
		m_bannerAd = null;
	}

	@Override
	protected void AddBannerToView()
	{
		if( m_bannerAd == null )
			return;

		View bannerView = m_bannerAd.getBannerView();
		// A view can have only one parent, and adding it again while it is still attached throws,
		// so it is detached first; this lets the same banner be added more than once.
		if( bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup)
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);

		// Sizes 320x50 are given in density-independent units and turned into device pixels, so on
		// a screen with density 2 the frame is 640x100 pixels, pinned to the bottom centre.
		final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels( m_unityActivity,320), UtilityClass.SizeToDevicePixels( m_unityActivity,50), Gravity.BOTTOM | Gravity.CENTER);
		m_unityActivity.addContentView(bannerView, frameLayoutParams);
		// For banners the ad-shown report is sent when the view is attached, not when the SDK
		// reports the impression.
		if( m_adNetworkCallbacks != null )
			m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
	}

	@Override
	protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
	{
      	PAGInterstitialRequest interstitialRequest = new PAGInterstitialRequest();
 		// The waterfall entry's config id is used as the Pangle slot id.
 		PAGInterstitialAd.loadAd(waterfall.config.GetId(), interstitialRequest, new PAGInterstitialAdLoadListener() 
		{
                @Override
                public void onError(int code, String msg) 
				{
					AlmadaLogger.GetInstance().Log("[PANGLE] Interstitial ad failed to load " + msg + " code: " + code);
					if( m_adNetworkCallbacks != null )
						m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, msg);
                }

                @Override
                public void onAdLoaded(PAGInterstitialAd ad) {
                    // A new load replaces the stored ad, so a show always uses the latest one.
                    m_interstitialAd = ad;
                    AlmadaLogger.GetInstance().Log("[PANGLE] Interstitial ad loaded");
					if( m_interstitialAdLoader.m_interstitialAdCallbacks != null )
						m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            });
    }

	@Override
	protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
	{
		PAGRewardedRequest rewardedAdRequest = new PAGRewardedRequest();
		PAGRewardedAd.loadAd(waterfall.config.GetId(), rewardedAdRequest,new PAGRewardedAdLoadListener() 
		{
                @Override
                public void onError(int code, String msg)
				{
					AlmadaLogger.GetInstance().Log("[PANGLE] Rewarded ad failed to load " + msg);
					if( m_adNetworkCallbacks != null )
						m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, msg);
                }

                @Override
                public void onAdLoaded(PAGRewardedAd ad) {
                    AlmadaLogger.GetInstance().Log("[PANGLE] Rewarded ad loaded");
                    m_rewardedAd = ad;

					if( m_rewardedAdLoader.m_rewardedAdCallbacks != null )
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            });
	}

	@Override
	protected void LoadBannerAd( AdResponseData.Waterfall waterfall )
	{
		// The fixed 320x50 size must match the pixel frame built in AddBannerToView.
		PAGBannerSize bannerSize320x50 = PAGBannerSize.BANNER_W_320_H_50;

		PAGBannerRequest bannerRequest = new PAGBannerRequest(bannerSize320x50);
		PAGBannerAd.loadAd(waterfall.config.GetId(), bannerRequest, new PAGBannerAdLoadListener()
		{
            @Override
            public void onError(int code, String msg)
			{
				AlmadaLogger.GetInstance().Log("[PANGLE] Banner ad failed to load " + msg + " code: " + code);
				if( m_adNetworkCallbacks != null )
					m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, msg);
				// After a failed load any banner already held is torn down, so no older banner
				// stays on screen.
				DestroyBanner();
            }

            @Override
            public void onAdLoaded(PAGBannerAd ad)
			{
            	m_bannerAd = ad;

                AlmadaLogger.GetInstance().Log("[PANGLE] Banner ad loaded");

				// The loaded callback runs before the interaction listener is set and before the
				// view is attached.
				if( m_bannerAdLoader.m_bannerAdCallbacks != null )
                	m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);

                m_bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                    @Override
                    public void onAdShowed()
                    {
                        AlmadaLogger.GetInstance().Log("[PANGLE] Banner ad shown");
						if( m_bannerAdLoader.m_bannerAdCallbacks != null )
						{
							m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
							m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
						}
                    }

                    @Override
                    public void onAdClicked() {
                        AlmadaLogger.GetInstance().Log("[PANGLE] Banner ad clicked");

						if( m_bannerAdLoader.m_bannerAdCallbacks != null )
							m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                    }

                    // Dismissal of a banner is ignored; removal happens only through
                    // DestroyBanner.
                    @Override
                    public void onAdDismissed()
					{
                    }
                });
                
                AddBannerToView();
            }
        });	}

	@Override
	protected void ShowInterstitialAd( String adNetworkUnitID )
	{
         // The unit id argument is not read; the stored ad is shown, and when none has loaded
         // nothing happens and no callback fires.
         if (m_interstitialAd != null) 
		{
			// The listener is set before show so that the first onAdShowed event is not missed.
			m_interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener()
			{
                @Override
                public void onAdShowed() 
                {
                    AlmadaLogger.GetInstance().Log("[PANGLE] Interstitial ad Shown");

					if( m_interstitialAdLoader.m_interstitialAdCallbacks != null )
					{
						m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
						m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
					}
                }

                @Override
                public void onAdClicked() 
				{
                    AlmadaLogger.GetInstance().Log("[PANGLE] clicked interstitial ad");

					if( m_interstitialAdLoader.m_interstitialAdCallbacks != null )
						m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }

                @Override
                public void onAdDismissed() {
                    AlmadaLogger.GetInstance().Log("[PANGLE] Interstitial ad closed");
                    
					if( m_interstitialAdLoader.m_interstitialAdCallbacks != null )
						m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);

					// For interstitials the ad-shown report is sent on close, after the closed
					// callback, unlike banners.
					if( m_adNetworkCallbacks != null )
						m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                }
            });
             m_interstitialAd.show(m_unityActivity);
        }

	}

	@Override
	protected void ShowRewardedAd( String adNetworkUnitID )
	{
         // Like the interstitial path, this shows the stored ad whatever id is passed and does
         // nothing when none has loaded.
         if (m_rewardedAd != null)
         {
             m_rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener()
             {
                 @Override
                 public void onAdShowed() 
                 {
                     AlmadaLogger.GetInstance().Log("[PANGLE] Rv ad shown");

					if( m_rewardedAdLoader.m_rewardedAdCallbacks != null )
					{
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
					}
                 }

                 @Override
                 public void onAdClicked() 
                 {
                     AlmadaLogger.GetInstance().Log("[PANGLE] Rv ad clicked");

					if( m_rewardedAdLoader.m_rewardedAdCallbacks != null )
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                 }

                 @Override
                 public void onAdDismissed()
                 {
                     AlmadaLogger.GetInstance().Log("[PANGLE] Rv ad closed");

					if( m_rewardedAdLoader.m_rewardedAdCallbacks != null )
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);

					// The ad-shown report follows the close callback, as for interstitials, and
					// the reward callback is a separate event that may come before close.
					if( m_adNetworkCallbacks != null )
						m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                 }

                 @Override
                 public void onUserEarnedReward(PAGRewardItem pagRewardItem) 
                 {
                     AlmadaLogger.GetInstance().Log("[PANGLE] RewardUser");
					if( m_rewardedAdLoader.m_rewardedAdCallbacks != null )
						m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                 }

                 @Override
                 public void onUserEarnedRewardFail(int code, String msg)
                 {
                     // A failed reward is only logged; no callback tells the game, so it simply
                     // sees no OnRewardUser.
                     AlmadaLogger.GetInstance().Log("[PANGLE] RewardUser Failed");
                 }
             });
             m_rewardedAd.show(m_unityActivity);
        }
	}

	@Override
	public String GetSDKVersion()
	{
		return PAGSdk.getSDKVersion();
	}
}
