/*
 * Adapter for Meta Audience Network. One instance is the SDK listener for initialisation and for
 * interstitial, rewarded and banner ads. Because the SDK's load, error, click and impression
 * callbacks are shared by all formats, each handler finds the format by comparing the ad's
 * placement id with each loader's current m_adInfoBidding placement, in the order interstitial,
 * rewarded, banner, and the first match wins. Loads always pass the bid's adm payload, so every
 * load is bid-based. m_rewardedVideoCompleted carries state from the completion callback to the
 * close callback, and the base class's load timeout is turned off.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNetwork extends BaseAdNetwork implements AudienceNetworkAds.InitListener, InterstitialAdListener, RewardedVideoAdListener
{
    private InterstitialAd m_interstitialAd;
    private RewardedVideoAd m_rewardedAd;
    private AdView m_adView;
    /**
     * Set by onRewardedVideoCompleted and read and cleared by onRewardedVideoClosed, so a reward
     * is granted only for a video that finished.
     */
    private boolean m_rewardedVideoCompleted;

    @Override
    public void Init(Activity activity, String appKey, String appId)
    {
        // The base class ignores repeat calls, but the SDK settings and initialize below still run
        // each time Init is called.
        super.Init(activity, appKey, appId);

        AdSettings.setDataProcessingOptions(new String[]{"LDU"},0,0);

        // In test mode the device's advertising id is registered as a test device, and debug-build
        // mode is turned on.
        if (AdNetworksManager.GetInstance().IsTestMode) {
            AdSettings.setDebugBuild(true);

            List<String> devices = new ArrayList<>();
            String deviceID = DeviceUtils.getDeviceIFA(activity.getApplicationContext());
            devices.add(deviceID);
            AdSettings.addTestDevices(devices);
        }

        // The result comes back through onInitialized on this object.
        AudienceNetworkAds
                .buildInitSettings(activity.getApplicationContext())
                .withInitListener(this)
                .withMediationService("cybetix")
                .initialize();
    }

    @Override
    public String GetBidderToken(String placementId) {
        // Reads the application context of the stored activity, so Init must have run first.
        return BidderTokenProvider.getBidderToken(m_unityActivity.getApplicationContext());
    }

    @Override
    protected void AddBannerToView() {
        // The banner is anchored bottom-centre and wrapped to its own size.
        FrameLayout.LayoutParams parentLayoutPRams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);

        if (m_adView == null)
            return;

        // A view cannot be added while it still has a parent, so it is detached first; this makes
        // the method safe to call again on an attached banner.
        if (m_adView.getParent() != null && m_adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_adView.getParent()).removeView(m_adView);
        }
        m_unityActivity.addContentView(m_adView, parentLayoutPRams);
        // AdShown for banners is reported every time the view is attached.
        if (m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall bid)
    {
        // The previous interstitial is destroyed before it is replaced, so only the latest load
        // can be shown.
        if (m_interstitialAd != null)
            m_interstitialAd.destroy();
        // The application context is used and the placement id comes from the bid's config.
        m_interstitialAd = new InterstitialAd(m_unityActivity.getApplicationContext(), bid.config.GetId());
        m_interstitialAd.loadAd(
                m_interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(this)
                        .withBid(bid.bid.adm)
                        .build());
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall bid)
    {
        if (m_rewardedAd != null)
            m_rewardedAd.destroy();
        // Same replace-and-destroy sequence as the interstitial; the SDK's callbacks go to this
        // object through withAdListener.
        m_rewardedAd = new RewardedVideoAd(m_unityActivity.getApplicationContext(), bid.config.GetId());
        m_rewardedAd.loadAd(m_rewardedAd
                .buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bid.bid.adm)
                .build());
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall bid)
    {
        // A new view with a fixed 50-high banner size replaces the reference on each load.
        m_adView = new AdView(m_unityActivity.getApplicationContext(), bid.config.GetId(), AdSize.BANNER_HEIGHT_50);
        m_adView.loadAd(m_adView
                .buildLoadAdConfig()
                .withAdListener(this)
                .withBid(bid.bid.adm)
                .build());
    }

    @Override
    protected void ShowInterstitialAd(String placementId) {
        // The placementId argument is not used; the most recently loaded interstitial is shown,
        // and nothing happens if none was loaded.
        if (m_interstitialAd != null)
            m_interstitialAd.show();
    }

    @Override
    protected void ShowRewardedAd(String placementId)
    {
        if (m_rewardedAd != null)
            m_rewardedAd.show();
    }

    @Override
    public void SetBannersVisible(boolean showBanner)
    {
        if (m_adView == null)
            return;

        // INVISIBLE hides the banner but keeps its layout space, unlike GONE.
        m_adView.setVisibility(showBanner ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner()
    {
        if (m_adView != null) {
            if (m_adView.getParent() instanceof ViewGroup)
                ((ViewGroup) m_adView.getParent()).removeView(m_adView);
            // The view is detached before it is destroyed, and the reference is cleared so that
            // later visibility or attach calls do nothing.
            m_adView.destroy();
            m_adView = null;
        }
    }


    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult)
    {
        // Success or failure goes through the base class, which updates the initialised flag and
        // notifies the initialisation handler.
        if(initResult.isSuccess())
            OnAdNetworkInitialised();
        else
            OnAdNetworkFailedToInitialise(initResult.getMessage());

        AlmadaLogger.GetInstance().Log("[FACEBOOK] Init Success: " + initResult.getMessage());
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

        AlmadaLogger.GetInstance().Log("[FACEBOOK] Interstitial ad displayed");
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            // For interstitials, the did-show and impression-data callbacks both fire here on
            // display, not from onLoggingImpression.
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        AlmadaLogger.GetInstance().Log("[FACEBOOK] Interstitial ad dismissed.");

        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
        }

        // AdShown for interstitials is reported to the network callbacks on dismissal, not on
        // display.
        if(m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        // Errors are passed on with the timeout flag false, unlike the base timer's true. If two
        // loaders share a placement id, the interstitial branch takes the error.
        if(m_interstitialAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_interstitialAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Int ad failed to load!" + ad.getPlacementId() + " Error: " + adError.getErrorMessage());

            if (m_adNetworkCallbacks != null)
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, adError.getErrorMessage());
        }
        else if (m_rewardedAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_rewardedAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Reward ad failed to load!" + ad.getPlacementId() + " Error: " + adError.getErrorMessage());

            if (m_adNetworkCallbacks != null)
                m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, adError.getErrorMessage());
        }
        else if(m_bannerAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_bannerAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Banner ad failed to load!" + ad.getPlacementId() + " Error: " + adError.getErrorMessage());

            if (m_adNetworkCallbacks != null)
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, adError.getErrorMessage());
        }
        else
            AlmadaLogger.GetInstance().Log("[FACEBOOK] Ad failed to load but no type found!!!!" + ad.getPlacementId());
    }

    @Override
    public void onAdLoaded(Ad ad)
    {
        // For example, if the interstitial loader's placement is "A" and the banner loader's is
        // "B", an ad loaded for "B" skips the first two branches and reaches the banner branch.
        if(m_interstitialAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_interstitialAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Int ad is loaded and ready to be displayed!"+ ad.getPlacementId());
            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
        }
        else if(m_rewardedAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_rewardedAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Reward ad is loaded and ready to be displayed!"+ ad.getPlacementId());
            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
        }
        else if(m_bannerAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_bannerAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Banner ad is loaded and ready to be displayed!"  + ad.getPlacementId());
            if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);

            // Banners are attached to the activity as soon as they load, after the loaded
            // callback; this also reports AdShown.
            AddBannerToView();
        }
        else
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] Ad Loaded but no type found!!!!"+ ad.getPlacementId());
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        if(m_interstitialAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_interstitialAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Int ad is clicked!" + ad.getPlacementId());
            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
        }
        else if(m_rewardedAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_rewardedAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Reward ad is clicked!" + ad.getPlacementId());
            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
        }
        else if(m_bannerAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_bannerAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Banner ad is clicked!" + ad.getPlacementId());

            // A banner click re-attaches the view only if it is detached, which then reports
            // AdShown before the click callback.
            if (m_adView != null && m_adView.getParent() == null)
                AddBannerToView();
            if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
        }
        else
            AlmadaLogger.GetInstance().Log("[FACEBOOK] Ad is Clicked but no type found!!!!"+ ad.getPlacementId());
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        // Interstitials are not checked here, so an interstitial impression is logged as having no
        // type unless its placement also matches the rewarded or banner loader.
        if(m_rewardedAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_rewardedAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Reward ad displayed!" + ad.getPlacementId());
            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null){
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
            }
        }
        else if(m_bannerAdLoader.m_adInfoBidding != null && ad.getPlacementId().equals(m_bannerAdLoader.m_adInfoBidding.placement))
        {
            AlmadaLogger.GetInstance().Log("[FACEBOOK] On Banner ad displayed!" + ad.getPlacementId());

            if(m_bannerAdLoader.m_bannerAdCallbacks != null)
            {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
            }
        }
        else
            AlmadaLogger.GetInstance().Log("[FACEBOOK] Ad onLoggingImpression but no type found!!!!"+ ad.getPlacementId());
    }


    @Override
    public void onRewardedVideoCompleted()
    {
        AlmadaLogger.GetInstance().Log("[FACEBOOK] Rewarded ad Video complete!");
        m_rewardedVideoCompleted = true;
    }

    @Override
    public void onRewardedVideoClosed()
    {
        AlmadaLogger.GetInstance().Log("[FACEBOOK] Rewarded ad closed");
        if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            // The reward is granted on close only if onRewardedVideoCompleted fired, and
            // always before the close callback.
            if (m_rewardedVideoCompleted)
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
            // The close callback is sent even when no reward was earned.
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
        }
        // The flag is cleared even when no rewarded callbacks are set, so the next video always
        // starts unrewarded.
        m_rewardedVideoCompleted = false;

        // As with interstitials, AdShown is reported to the network callbacks only after the
        // rewarded ad closes.
        if (m_adNetworkCallbacks!=null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
    }

    //No load timeout is started for this network
    @Override
    protected void OnAdLoadTimeOut(AlmadaAdInfo adInfo)
    {
        // The empty body replaces the base timer, so an AdFailedToLoad with the timeout flag never
        // comes from this network.
        return;
    }

    @Override
    public String GetSDKVersion()
    {
        // A literal string, not a value read from the SDK at runtime.
        return "6.18.0";
    }
}
