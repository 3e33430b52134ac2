/*
 * Connects the ironSource demand-only SDK to the plugin's ad network base class for interstitial,
 * rewarded and banner ads. Init starts the SDK with those three legacy formats and reports success
 * or failure back to the base. After that, each load passes a waterfall entry's config id to the
 * SDK as the instance id. This object registers itself as the interstitial and rewarded listener
 * just before each load, while each banner gets its own anonymous listener. Every SDK event is
 * logged and forwarded to the matching loader's callbacks with the waterfall entry that loader
 * currently holds; load failures go to the network-level callbacks instead.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.InitRequest;
import com.unity3d.ironsourceads.IronSourceAds;

import java.util.Arrays;
import java.util.List;

/**
 * Because the class implements both demand-only listener interfaces itself, one instance receives
 * the interstitial and rewarded events for every instance id it loads. None of the callbacks below
 * read the id argument.
 */
public class IronSourceNetwork extends BaseAdNetwork implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener
{

    /**
     * Null until LoadBannerAd runs and again after DestroyBanner; the visibility, attach and
     * destroy methods return early while it is null.
     */
    private ISDemandOnlyBannerLayout m_bannerAd;

    @Override
    public void Init(Activity p_activity, final String appId, final String appKey)
    {
        // The base setup runs before the SDK is started, because the code below reads
        // m_unityActivity and the stored consent fields.
        super.Init(p_activity, appId, appKey);
        // The request is built from appKey; in this method appId appears only in the success log.
        final InitRequest initRequest = new InitRequest.Builder(appKey).withLegacyAdFormats(getAdFormatsToInitialize()).build();
        // The outcome arrives through this listener, which tells the base through
        // OnAdNetworkInitialised or OnAdNetworkFailedToInitialise.
        IronSourceAds.init(m_unityActivity.getApplicationContext(), initRequest, new InitListener()
        {
            @Override
            public void onInitSuccess()
            {
                OnAdNetworkInitialised();
                String msg = "[IRONSOURCE] Initialised SDK, appId: " + appKey;
                AlmadaLogger.GetInstance().Log(msg);
                // Consent is sent again once init succeeds, but only when a consent string has
                // been stored; the SDK gets the stored boolean, not the string.
                if(m_consentString != null)
                {
                    IronSource.setConsent(m_userConsented);
                }
            }

            @Override
            public void onInitFailed(IronSourceError e)
            {
                OnAdNetworkFailedToInitialise(e.getErrorMessage());
                String msg = "[IRONSOURCE] Failed to initialise with error: " + e.getErrorMessage();
                AlmadaLogger.GetInstance().Log(msg);
            }
        });
        // Consent is also sent right after the init call, so consent stored before Init reaches
        // the SDK without waiting for the success callback.
        if(m_consentString != null)
        {
            IronSource.setConsent(m_userConsented);
        }
    }

    @Override
    public void SetUserConsent(boolean p_userConsented, final String p_consentString)
    {
        super.SetUserConsent(p_userConsented, p_consentString);
        // Before initialisation the SDK is not called here; Init applies m_userConsented later if
        // m_consentString is non-null.
        if(IsInitialised())
        {
            IronSource.setConsent(p_userConsented);
        }
    }

    @Override
    public void SetBannersVisible(final boolean p_visible)
    {
        if (m_bannerAd == null)
        {
            return;
        }
        // INVISIBLE, unlike GONE, keeps the banner's layout space while it is hidden.
        m_bannerAd.setVisibility(p_visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner()
    {
        if (m_bannerAd == null)
        {
            return;
        }
        // The listener is cleared first so that no later events from the destroyed banner reach
        // the loader callbacks.
        m_bannerAd.setBannerDemandOnlyListener(null);
        // The banner is destroyed by the placement of the banner loader's current waterfall entry,
        // so m_bannerAdLoader must still hold the entry that was loaded.
        IronSource.destroyISDemandOnlyBanner(m_bannerAdLoader.m_adInfoWaterfall.placement);
        // Clearing the field turns visibility, attach and destroy calls into no-ops until the next
        // LoadBannerAd.
        m_bannerAd = null;
    }

    @Override
    protected void AddBannerToView()
    {
        if (m_bannerAd == null)
        {
            return;
        }

        View banner = m_bannerAd.getBannerView();
        // An Android view can have only one parent, so the banner is detached from any earlier
        // parent before it is added; this lets the method run again for the same banner.
        if (banner.getParent() != null && banner.getParent() instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)banner.getParent();
            viewGroup.removeView(banner);
        }

        // The banner is 320 by 50, both passed through UtilityClass.SizeToDevicePixels, and is
        // anchored bottom-centre over the activity content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                Gravity.CENTER_HORIZONTAL |
                        Gravity.BOTTOM);
        m_unityActivity.addContentView(banner, layoutParams);
        // For banners, AdShown is reported when the view is attached; interstitial and rewarded
        // ads report it on close.
        if(m_adNetworkCallbacks != null)
        {
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall p_waterfallInfo)
    {
        // The listener is set on every load, making this instance the SDK-wide interstitial
        // listener before the request starts.
        SetInterstitialListener();
        // The waterfall config id is passed as the instance id; the result arrives in
        // onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadISDemandOnlyInterstitial(m_unityActivity, p_waterfallInfo.config.GetId());
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall p_waterfallInfo)
    {
        SetRewardedListener();
        IronSource.loadISDemandOnlyRewardedVideo(m_unityActivity, p_waterfallInfo.config.GetId());
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall p_waterfallInfo)
    {
        // Each load creates a new standard-size banner layout and stores it in m_bannerAd,
        // replacing the earlier reference.
        m_bannerAd = IronSource.createBannerForDemandOnly(m_unityActivity, ISBannerSize.BANNER);
        m_bannerAd.setBannerDemandOnlyListener(new ISDemandOnlyBannerListener()
        {
            @Override
            public void onBannerAdLoaded(String str)
            {
                String msg = "[IRONSOURCE] Banner ad loaded";
                AlmadaLogger.GetInstance().Log(msg);
                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
                // The banner is attached only after the loaded callback has run; AddBannerToView
                // then reports AdShown.
                AddBannerToView();
            }

            @Override
            public void onBannerAdLoadFailed(String str, IronSourceError ironSourceError)
            {
                String msg = "[IRONSOURCE] Banner ad failed to load " + ironSourceError.getErrorMessage();
                AlmadaLogger.GetInstance().Log(msg);
                if(m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, ironSourceError.getErrorMessage());
                }
                // A failed load destroys and clears the banner, so a retry goes through
                // LoadBannerAd and a new layout.
                DestroyBanner();
            }

            @Override
            public void onBannerAdShown(String str)
            {
                String msg = "[IRONSOURCE] Banner ad shown";
                AlmadaLogger.GetInstance().Log(msg);
                if(m_bannerAdLoader.m_bannerAdCallbacks != null )
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                    // Impression data is reported at the same moment as the show, with the same
                    // waterfall entry.
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onBannerAdLeftApplication(String str)
            {

            }

            @Override
            public void onBannerAdClicked(String str)
            {
                String msg = "[IRONSOURCE] Banner ad clicked";
                AlmadaLogger.GetInstance().Log(msg);
                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        });
        // The request is issued only after the listener is attached, so no load event arrives
        // without a listener; the config id again serves as the instance id.
        IronSource.loadISDemandOnlyBanner(m_unityActivity, m_bannerAd, p_waterfallInfo.config.GetId());
    }

    @Override
    protected void ShowInterstitialAd(String p_placement)
    {
        // p_placement is passed where the SDK expects an instance id; results come back through
        // the interstitial listener methods below.
        IronSource.showISDemandOnlyInterstitial(p_placement);
    }

    @Override
    protected void ShowRewardedAd(String p_placement)
    {
        IronSource.showISDemandOnlyRewardedVideo(p_placement);
    }

    private List<IronSourceAds.AdFormat> getAdFormatsToInitialize()
    {
        // The formats declared at init are exactly the three that this class loads.
        return Arrays.asList(IronSourceAds.AdFormat.INTERSTITIAL, IronSourceAds.AdFormat.REWARDED, IronSourceAds.AdFormat.BANNER);
    }

    private void SetInterstitialListener()
    {
        //Set the Interstitial listener
        IronSource.setISDemandOnlyInterstitialListener(this);
    }

    private void SetRewardedListener()
    {
        //Set the Rewarded Video listener
        IronSource.setISDemandOnlyRewardedVideoListener(this);
    }

    /**************Interstitial Ads**************/

    @Override
    public void onInterstitialAdReady(String s)
    {
        String msg = "[IRONSOURCE] Interstitial ad loaded";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null )
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError)
    {
        // Unlike the other failure logs, this one concatenates the whole error object rather than
        // its message.
        String msg = "[IRONSOURCE] Interstitial ad failed to load " + ironSourceError;
        AlmadaLogger.GetInstance().Log(msg);
        // Load failures go to the network-level callbacks with false as the second argument, not
        // to the interstitial callbacks.
        if(m_adNetworkCallbacks != null)
        {
            m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, ironSourceError.getErrorMessage());
        }

    }

    @Override
    public void onInterstitialAdOpened(String s)
    {
        String msg = "[IRONSOURCE] Interstitial ad Shown";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
            // As with banners, impression data is signalled together with the show event.
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onInterstitialAdClosed(String s)
    {
        String msg = "[IRONSOURCE] Interstitial ad closed";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
        }
        if(m_adNetworkCallbacks != null)
        {
            // AdShown is sent on close, after the interstitial callback, with the network name and
            // the loader's ad unit id.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError)
    {
        String msg = "[IRONSOURCE]  interstitial ad show failed";
        AlmadaLogger.GetInstance().Log(msg);
        // Show failures go only to the interstitial callbacks; the network-level callbacks are not
        // told.
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null )
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, ironSourceError.getErrorMessage());
        }
    }

    @Override
    public void onInterstitialAdClicked(String s)
    {
        String msg = "[IRONSOURCE] clicked interstitial ad";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
        }
    }


    /****************RewardVideo Ads******************/

    @Override
    public void onRewardedVideoAdOpened(String instanceId)
    {
        String msg = "[IRONSOURCE] Rv ad shown";
        AlmadaLogger.GetInstance().Log(msg);
        // Rewarded events mirror the interstitial ones, using the rewarded loader's callbacks and
        // current waterfall entry.
        if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error)
    {
        String msg = "[IRONSOURCE] Rv ad failed to show: " + error.getErrorMessage();
        AlmadaLogger.GetInstance().Log(msg);
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null )
        {
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, error.getErrorMessage());
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId)
    {
        String msg = "[IRONSOURCE] Rv ad clicked";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId)
    {
        String msg = "[IRONSOURCE] RewardUser";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null )
        {
            // The reward reaches the game only through OnRewardUser; reward and close arrive as
            // separate SDK events.
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId)
    {
        String msg = "[IRONSOURCE] Rv ad closed";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
        }
        if(m_adNetworkCallbacks != null)
        {
            // As with interstitials, the network-level AdShown is reported on close, after the
            // rewarded callback.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
        }
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId)
    {
        String msg = "[IRONSOURCE] Rewarded ad loaded";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error)
    {
        // The log line leaves out the error; the message is passed on only to the network-level
        // callbacks.
        String msg = "[IRONSOURCE] Rewarded ad failed to load ";
        AlmadaLogger.GetInstance().Log(msg);
        if(m_adNetworkCallbacks != null)
        {
            m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, error.getErrorMessage());
        }
    }

    @Override
    public String GetSDKVersion()
    {
        // Returns the version reported by the ironSource SDK itself.
        return IronSourceUtils.getSDKVersion();
    }
}
