/*
 * Adapts the AppLovin SDK to the plugin's ad-network base class. It loads interstitial, rewarded
 * and banner ads by the zone id in each waterfall's config, shows them, and passes SDK listener
 * events on to the matching loader's callbacks and to the network-wide callbacks. Received
 * interstitial and rewarded ads wait in fields until a show call renders them. The banner view is
 * built on each load, attached to the activity at the bottom when it arrives, and torn down on
 * failure or destroy. Init must run first, because every load goes through m_sdk.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.impl.adview.AppLovinRewardedInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.Map;

public class AppLovinNetwork extends BaseAdNetwork
{
    /**
     * Created once in Init and shared by every load and show call; it stays null until Init runs.
     */
    private AppLovinSdk m_sdk;
    /**
     * Last interstitial received by LoadInterstitialAd; ShowInterstitialAd returns early while it
     * is null.
     */
    private AppLovinAd m_interstitialAd;
    /**
     * Last rewarded ad received by LoadRewardedAd; ShowRewardedAd returns early while it is null.
     */
    private AppLovinAd m_rewardedAd;
    /**
     * Banner view from the latest LoadBannerAd, or null after DestroyBanner or a failed load; each
     * banner method checks it first.
     */
    private AppLovinAdView m_bannerAd;

    /**
     * Calls super.Init first because the lines below read m_unityActivity, which the base call
     * sets up.
     */
    @Override
    public void Init(Activity unityActivity, String appID, String appKey)
    {
        super.Init(unityActivity, appID, appKey);

        // The SDK instance is built only on the first call, but initializeSdk runs on every call
        // and reuses the existing instance.
        if(m_sdk == null)
        {
            AppLovinSdkSettings alSdkSettings = new AppLovinSdkSettings(m_unityActivity.getApplicationContext());
            // SDK verbose logging is on only while the manager is in test mode.
            alSdkSettings.setVerboseLogging(AdNetworksManager.GetInstance().IsTestMode);

            m_sdk = AppLovinSdk.getInstance(appKey, alSdkSettings, m_unityActivity.getApplicationContext());
            m_sdk.setMediationProvider("max");
        }

        m_sdk.initializeSdk(new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // The network counts as initialised only when this SDK callback fires, not when
                // Init returns.
                OnAdNetworkInitialised();
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Initialised SDK: " + configuration.getCountryCode());
            }
        });
    }

    @Override
    protected void AddBannerToView()
    {
        // Does nothing when no banner view exists, for example after DestroyBanner.
        if(m_bannerAd == null)
            return;

        // Uses a fixed 320 by 50 size, converted to device pixels and pinned to the bottom centre
        // of the screen.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                Gravity.BOTTOM | Gravity.CENTER);

        // A view can have only one parent, so it is detached from any earlier container before
        // addContentView attaches it again.
        if(m_bannerAd.getParent() != null && m_bannerAd.getParent() instanceof ViewGroup)
            ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);

        m_unityActivity.addContentView(m_bannerAd, layoutParams);
        // For banners, AdShown is reported when the view is attached, and the banner loader's ad
        // unit is used.
        if(m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.m_adInfoWaterfall.adUnit);
    }

    @Override
    protected void LoadInterstitialAd(final AdResponseData.Waterfall waterfall)
    {
        // The zone id is taken from the waterfall config; the result arrives later in one of the
        // two listener methods.
        m_sdk.getAdService().loadNextAdForZoneId(waterfall.config.GetId(), new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Interstitial ad loaded");

                // Replaces any interstitial already held, so only the most recent load can be
                // shown.
                m_interstitialAd = appLovinAd;
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
            }

            @Override
            public void failedToReceiveAd(int i)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Interstitial ad failed to load " + i);
                // Load failures go to the network-wide callbacks, not the interstitial callbacks,
                // with the SDK's int code turned into text such as "Error Code : 3" for code 3.
                if (m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, "Error Code : " + String.valueOf(i));
            }
        });
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        // Same flow as the interstitial load, except the result lands in m_rewardedAd and the
        // rewarded callbacks.
        m_sdk.getAdService().loadNextAdForZoneId(waterfall.config.GetId(), new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
                m_rewardedAd = appLovinAd;
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Rewarded ad loaded");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
            }

            @Override
            public void failedToReceiveAd(int i)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Rewarded ad failed to load");
                // The failure path reports the error code to the network callbacks, although the
                // log line above leaves it out.
                if (m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, "Error Code : " + String.valueOf(i));
            }
        });
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        // A new view is built on every call and assigned to m_bannerAd, so the other banner
        // methods act only on the latest one.
        m_bannerAd = new AppLovinAdView(m_sdk, AppLovinAdSize.BANNER, waterfall.config.GetId(), m_unityActivity.getApplicationContext());

        // All three listeners are attached before loadNextAd, so no event is missed.
        m_bannerAd.setAdClickListener(new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Banner ad clicked");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
            }
        });

        m_bannerAd.setAdDisplayListener(new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Banner ad shown");

                // Display reports the show and the impression-data events together, in that order.
                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd)
            {

            }
        });

        m_bannerAd.setAdLoadListener(new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Banner ad loaded");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                // Attaching happens only after the loaded callback, so the banner joins the layout
                // only once an ad is received.
                AddBannerToView();
            }

            @Override
            public void failedToReceiveAd(int i)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Banner ad failed to load");
                if(m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, "Error Code : " + String.valueOf(i));
                // A failed load destroys the view and clears m_bannerAd, which makes later
                // visibility and attach calls no-ops.
                DestroyBanner();
            }
        });

        // Starts the load; the load listener above then either attaches the view or destroys it.
        m_bannerAd.loadNextAd();
    }

    @Override
    protected void ShowInterstitialAd(String adUnit)
    {
        if (m_interstitialAd == null)
            return;

        // A new dialog is created for every show, so its listeners only affect this display.
        AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(m_sdk, m_unityActivity.getApplicationContext());

        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Interstitial ad Shown");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Interstitial ad closed");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);

                // For interstitials, AdShown goes to the network callbacks when the ad closes,
                // unlike banners, which report it when attached.
                if(m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.m_adInfoWaterfall.adUnit);
            }
        });

        adDialog.setAdClickListener(new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] clicked interstitial ad");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        });

        // Renders the stored ad, which stays in m_interstitialAd after this call.
        adDialog.showAndRender(m_interstitialAd);
    }

    @Override
    protected void ShowRewardedAd(String adUnit)
    {
        if (m_rewardedAd == null)
            return;

        // A new rewarded wrapper is made for each show and given the shared SDK instance.
        AppLovinRewardedInterstitialAd rewardedAd = new AppLovinRewardedInterstitialAd(m_sdk);

        rewardedAd.setAdClickListener(new AppLovinAdClickListener()
        {
            @Override
            public void adClicked(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Rv ad clicked");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        });

        rewardedAd.setAdDisplayListener(new AppLovinAdDisplayListener()
        {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Rv ad shown");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] Rv ad closed");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);

                // As with interstitials, AdShown is reported when the ad is hidden, after the
                // rewarded close callback.
                if(m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.m_adInfoWaterfall.adUnit);
            }
        });

        // Only a verified reward reaches OnRewardUser; the close and reward paths are separate, so
        // a user can close the ad without a reward callback.
        rewardedAd.show(m_rewardedAd, m_unityActivity.getApplicationContext(), new AppLovinAdRewardListener()
        {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map)
            {
                AlmadaLogger.GetInstance().Log("[APPLOVIN] RewardUser");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
            }

            // Over-quota, rejected and failed-validation outcomes have empty handlers, so the
            // plugin gets no notice of them.
            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map)
            {

            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map)
            {

            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i)
            {

            }
        });

    }

    @Override
    public void SetBannersVisible(boolean isVisible)
    {
        if(m_bannerAd == null)
            return;

        // INVISIBLE hides the banner but keeps its layout slot, so showing it again needs no
        // re-attach.
        int visibilityState = isVisible ? View.VISIBLE : View.INVISIBLE;
        m_bannerAd.setVisibility(visibilityState);
    }

    @Override
    public void DestroyBanner()
    {
        if(m_bannerAd == null)
            return;

        // The load listener is removed before destroy so no late callback can try to attach or
        // destroy this view again.
        m_bannerAd.setAdLoadListener(null);
        m_bannerAd.destroy();
        // Clearing the field makes SetBannersVisible and AddBannerToView return early until the
        // next LoadBannerAd.
        m_bannerAd = null;
    }

    @Override
    public String GetSDKVersion()
    {
        // Returns the version constant from the AppLovin SDK library linked into the build.
        return AppLovinSdk.VERSION;
    }
}
