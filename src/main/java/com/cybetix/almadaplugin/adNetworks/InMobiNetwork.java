/*
 * Connects the InMobi SDK to the plugin's base ad network class, covering SDK start-up, GDPR
 * consent, bidder tokens, and loading and showing interstitial, rewarded and banner ads. Each ad
 * format has two slots: a bidding slot loaded from bid markup, and a waterfall slot loaded by
 * placement id alone. Each Load method builds one SDK listener shared by both slots. That listener
 * finds which slot an event belongs to by comparing the SDK object with the stored fields, then
 * reports to the loader callbacks with that slot's ad info. Slots are filled on load and cleared
 * on load failure, dismissal or banner destruction, so the show and banner methods check them for
 * null first.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one consent object and six SDK ad objects, which the listeners and show methods read and
 * clear as ads move from loaded to shown to closed.
 */
public class InMobiNetwork extends BaseAdNetwork
{
    /**
     * Stays null until SetUserConsent runs, and is passed to InMobiSdk.init exactly as it is at
     * that moment. If consent is set only after Init, it reaches the SDK through updateGDPRConsent
     * instead.
     */
    private JSONObject m_consentObject = null;

    /**
     * Both interstitial slots can be live at once. A listener event matches at most one of them,
     * because the bidding field is compared first and the waterfall field only if that comparison
     * fails.
     */
    private InMobiInterstitial m_interstitialAdBidding = null;
    private InMobiInterstitial m_interstitialAdWaterfall = null;
    /**
     * Rewarded ads also use the InMobiInterstitial type; only the listener and callbacks they
     * report to differ from the interstitial slots.
     */
    private InMobiInterstitial m_rewardedAdBidding = null;
    private InMobiInterstitial m_rewardedAdWaterfall = null;
    /**
     * Banner slots are views; AddBannerToView attaches one of them to the activity, and
     * DestroyBanner releases both.
     */
    private InMobiBanner m_bannerAdBidding = null;
    private InMobiBanner m_bannerAdWaterfall = null;

    @Override
    public void Init(Activity unityActivity, String adNetworkName, String appKey)
    {
        // Runs the base initialisation before the SDK call, since the SDK call reads
        // m_unityActivity from base class state.
        super.Init(unityActivity, adNetworkName, appKey);
        // Uses the application context rather than the activity. The result arrives asynchronously
        // in the listener, so IsInitialised may still be false for a while after this method
        // returns.
        InMobiSdk.init(this.m_unityActivity.getApplicationContext(), appKey, this.m_consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                // A null Error means success; any non-null Error is treated as a failure and its
                // message is forwarded.
                if (error == null) {
                    AlmadaLogger.GetInstance().Log("[INMOBI] Initialised successfully");
                    OnAdNetworkInitialised();
                } else {
                    // The failure is reported to the base class before logging. The log line
                    // includes the app key so a wrong key can be spotted.
                    OnAdNetworkFailedToInitialise(error.getMessage());
                    AlmadaLogger.GetInstance().Log("[INMOBI] Initialisation failed with error: " + error.getMessage() + " key: " + appKey);
                }
            }
        });
    }

    @Override
    public void SetUserConsent(boolean isGdprApplicable, String consentString) {
        super.SetUserConsent(isGdprApplicable, consentString);

        // Builds a fresh object on every call, so earlier consent values never carry over into a
        // later update.
        m_consentObject = new JSONObject();
        try
        {
            // The availability flag depends only on consentString: null or "" gives false, and any
            // non-empty string gives true. The "gdpr" flag follows isGdprApplicable.
            m_consentObject.put("gdpr_consent_available", (consentString != null && !consentString.isEmpty()) ? true : false);
            // Written as the strings "1" and "0", not as a boolean. For example, isGdprApplicable
            // true gives "gdpr":"1".
            m_consentObject.put("gdpr", isGdprApplicable ? "1" : "0");
            // When consentString is null, org.json's put removes the key instead of storing null.
            // The object then has only the availability flag (false) and "gdpr".
            m_consentObject.put("gdpr_consent", consentString);
        }
        catch (JSONException jsonException)
        {
            // If a put fails, the partly filled object is kept and still used below and by a later
            // Init.
            AlmadaLogger.GetInstance().LogException(jsonException.getMessage(), jsonException.getStackTrace());
            jsonException.printStackTrace();
        }

        // Before initialisation the object only waits for Init to pass it in; after initialisation
        // it has to be pushed to the SDK explicitly.
        if (IsInitialised())
        {
            InMobiSdk.updateGDPRConsent(m_consentObject);
        }
    }

    @Override
    public String GetBidderToken(String adNetworkUnitID)
    {
        // The unit id is ignored, so every ad unit gets the same SDK-wide token.
        return InMobiSdk.getToken();
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
    {
        // One listener instance serves whichever slot this call creates. Callbacks for an object
        // that no longer sits in either field, for example one replaced by a later load, match
        // neither branch and are dropped.
        InterstitialAdEventListener interstitialAdListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Interstitial loaded successfully");

                // Load success is reported through the loader's callbacks. Load failure, below,
                // goes through the network-level m_adNetworkCallbacks instead.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Failed to load Interstitial ad: " + inMobiAdRequestStatus.getMessage());

                // The slot is cleared after reporting so ShowInterstitialAd falls through to the
                // other slot or does nothing. The false argument is passed unchanged for every
                // failure in this file.
                if (m_adNetworkCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, inMobiAdRequestStatus.getMessage());
                        m_interstitialAdBidding = null;
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, inMobiAdRequestStatus.getMessage());
                        m_interstitialAdWaterfall = null;
                    }
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Clicked Interstitial ad");

                // Clicks, like the other display events, are forwarded only while the slot still
                // holds the clicked object; once dismissal has cleared it, later events for it are
                // not reported.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Interstitial ad shown");

                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Failed to show Interstitial ad");

                // The SDK gives no reason here, so the fixed reason "sdk_error" is passed for both
                // slots.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoBidding, "sdk_error");
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, "sdk_error");
                    }
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Interstitial ad closed");
                // The close callback fires before the slot is cleared, so its comparison still
                // finds the dismissed object.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                        m_interstitialAdBidding = null;
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                        m_interstitialAdWaterfall = null;
                    }
                }

                // AdShown is reported on dismissal even if the loader callbacks are null or no
                // slot matched. It uses the loader's current ad unit id, not the slot's own.
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                }
            }

            @Override
            public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Interstitial ad impression data loaded");

                // Impression data is reported separately from onAdDisplayed; both look up the slot
                // the same way.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdBidding != null && m_interstitialAdBidding.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                    }
                    else if (m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
            }
        };

        // Only the exact string "bid" selects the bidding slot; any other type, including a
        // different case, goes to the waterfall slot. The config id must be a decimal number that
        // fits in a long, or Long.parseLong throws before any slot is assigned.
        if (waterfall.type.equals("bid"))
        {
            // Assigning a new object replaces the earlier reference without releasing it. The
            // earlier object's events then no longer match this field.
            m_interstitialAdBidding = new InMobiInterstitial(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()), interstitialAdListener);
            // The bid markup is turned into bytes with the platform default charset and loaded
            // directly, so no separate request is made for this slot.
            m_interstitialAdBidding.load(waterfall.bid.adm.getBytes());
        }
        else
        {
            m_interstitialAdWaterfall = new InMobiInterstitial(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()), interstitialAdListener);
            // The waterfall slot loads using only the placement id given to the constructor.
            m_interstitialAdWaterfall.load();
        }
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall) {
        // Follows the same slot routing as LoadInterstitialAd, but reports to the rewarded
        // callbacks and also handles reward unlocking.
        InterstitialAdEventListener rewardedAdListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad loaded successfully");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                    }

                }
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Failed to load rewarded ad: " + inMobiAdRequestStatus.getMessage());

                // As with interstitials, load failures go to the network-level callbacks and clear
                // the failed slot so ShowRewardedAd skips it.
                if (m_adNetworkCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, inMobiAdRequestStatus.getMessage());
                        m_rewardedAdBidding = null;
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, inMobiAdRequestStatus.getMessage());
                        m_rewardedAdWaterfall = null;
                    }
                }
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad shown");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad failed to show");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        // The same fixed "sdk_error" reason is used for rewarded display failures.
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoBidding, "sdk_error");
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, "sdk_error");
                    }
                }
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad closed");

                // The close callback fires before clearing, so a reward reported earlier through
                // onRewardsUnlocked was sent while the slot was still set.
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                        m_rewardedAdBidding = null;
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                        m_rewardedAdWaterfall = null;
                    }
                }

                // As with interstitials, AdShown is reported on close with the rewarded loader's
                // current ad unit id.
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                }
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Clicked rewarded ad");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdImpression(InMobiInterstitial inMobiInterstitial) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad impression loaded");

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            // The reward map from the SDK is not forwarded; OnRewardUser only receives the slot's
            // ad info.
            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Rewarded ad reward user");

                // A reward is reported only while the matching slot is still set. If it arrived
                // after dismissal had cleared the slot, it would match neither branch and be
                // dropped.
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
                    }
                    else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(inMobiInterstitial))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            }
        };

        if (waterfall.type.equals("bid"))
        {
            m_rewardedAdBidding = new InMobiInterstitial(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()), rewardedAdListener);
            m_rewardedAdBidding.load(waterfall.bid.adm.getBytes());
        }
        else
        {
            m_rewardedAdWaterfall = new InMobiInterstitial(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()), rewardedAdListener);
            m_rewardedAdWaterfall.load();
        }
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall) {
        // Routes banner events the same way as the full-screen listeners. A successful load also
        // attaches a banner view.
        BannerAdEventListener bannerAdListener = new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Banner ad loaded successfully");

                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }

                // Called after every successful load, even when no slot matched or the callbacks
                // are null. AddBannerToView then chooses the view from the loader's
                // m_currentAdIsBidding flag, not from the banner that just loaded.
                AddBannerToView();
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Failed to load banner ad: " + inMobiAdRequestStatus.getMessage());

                // The failed slot is cleared before the banner is destroyed, so later visibility
                // and destroy calls skip it.
                if (m_adNetworkCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(inMobiBanner))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, inMobiAdRequestStatus.getMessage());
                        m_bannerAdBidding = null;
                    }
                    else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(inMobiBanner))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, inMobiAdRequestStatus.getMessage());
                        m_bannerAdWaterfall = null;
                    }
                }

                // Destroys only the banner that failed; the other slot is left untouched.
                inMobiBanner.destroy();
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner){
                AlmadaLogger.GetInstance().Log("[INMOBI] Banner ad shown");

                // Display and impression events for banners are forwarded only to the banner
                // loader's callbacks; AdShown for banners is reported from AddBannerToView
                // instead.
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Banner ad clicked");

                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdImpression(InMobiBanner inMobiBanner) {
                AlmadaLogger.GetInstance().Log("[INMOBI] Banner ad impression shown");

                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(inMobiBanner))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
            }
        };

        // Same "bid" rule as the full-screen formats: the exact string selects the bidding slot,
        // and anything else selects the waterfall slot.
        if (waterfall.type.equals("bid"))
        {
            m_bannerAdBidding = new InMobiBanner(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()));
            // The 320x50 size matches the layout AddBannerToView builds, so the view and its frame
            // agree.
            m_bannerAdBidding.setBannerSize(320, 50);
            m_bannerAdBidding.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
            // With auto refresh off, each new creative only comes from another call to this
            // method.
            m_bannerAdBidding.setEnableAutoRefresh(false);
            // The listener is attached before load so load callbacks are not missed. Unlike the
            // full-screen formats, the banner constructor takes no listener.
            m_bannerAdBidding.setListener(bannerAdListener);
            m_bannerAdBidding.load(waterfall.bid.adm.getBytes());
        }
        else
        {
            m_bannerAdWaterfall = new InMobiBanner(m_unityActivity.getApplicationContext(), Long.parseLong(waterfall.config.GetId()));
            m_bannerAdWaterfall.setBannerSize(320, 50);
            m_bannerAdWaterfall.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);
            m_bannerAdWaterfall.setEnableAutoRefresh(false);
            m_bannerAdWaterfall.setListener(bannerAdListener);
            m_bannerAdWaterfall.load();
        }
    }

    @Override
    protected void ShowInterstitialAd(String placementID)
    {
        // The bidding slot is shown only when its ad info exists and its placement equals
        // placementID; otherwise the waterfall slot is shown whatever its placement. For example,
        // with bid placement "A", a call for "B" shows the waterfall ad if one is loaded, and does
        // nothing if that slot is null.
        if (m_interstitialAdBidding != null && m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placement.equals(placementID))
        {
            m_interstitialAdBidding.show();
        }
        else if (m_interstitialAdWaterfall != null)
        {
            // No callback fires here when nothing is shown; results arrive later through the
            // listener's display events.
            m_interstitialAdWaterfall.show();
        }
    }

    @Override
    protected void ShowRewardedAd(String placementID) {
        // Uses the same placement rule as ShowInterstitialAd: the bid slot needs a matching
        // placement, and the waterfall slot is the fallback for any placement.
        if (m_rewardedAdBidding != null && m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placement.equals(placementID))
        {
            m_rewardedAdBidding.show();
        }
        else if (m_rewardedAdWaterfall != null)
        {
            m_rewardedAdWaterfall.show();
        }
    }

    @Override
    protected void AddBannerToView() {
        // Returns when both banner slots are empty, for example after DestroyBanner or after both
        // loads failed.
        if (m_bannerAdBidding == null && m_bannerAdWaterfall == null)
            return;

        // The view comes from the loader's m_currentAdIsBidding flag, so the loader must keep that
        // flag in step with the slot it expects to show.
        View adView = m_bannerAdLoader.m_currentAdIsBidding ? m_bannerAdBidding : m_bannerAdWaterfall;

        // Detach from any previous parent before re-adding
        if (adView.getParent() != null && adView.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        // 320x50 banner anchored at the bottom centre of the screen
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UtilityClass.SizeToDevicePixels(this.m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(this.m_unityActivity, 50),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // addContentView layers the banner over the activity's existing content instead of
        // replacing it.
        this.m_unityActivity.addContentView(adView, layoutParams);

        // AdShown is reported as soon as the view is attached, before the SDK reports any display
        // or impression.
        if (m_adNetworkCallbacks != null)
        {
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }

    @Override
    public void SetBannersVisible(boolean state)
    {
        // Returns when no banner exists, so calling this before any banner has loaded does
        // nothing.
        if (m_bannerAdBidding == null && m_bannerAdWaterfall == null)
            return;

        if (m_bannerAdBidding != null)
        {
            // INVISIBLE hides the banner but keeps its layout space and attachment. Showing it
            // again needs no new call to AddBannerToView.
            m_bannerAdBidding.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        }
        if (m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void DestroyBanner()
    {
        // Returns when both slots are already empty, so repeated calls are harmless.
        if (m_bannerAdBidding == null && m_bannerAdWaterfall == null)
            return;

        if (m_bannerAdBidding != null)
        {
            // Each slot is destroyed and then nulled, so AddBannerToView and SetBannersVisible
            // ignore it afterwards until a new load fills it.
            m_bannerAdBidding.destroy();
            m_bannerAdBidding = null;
        }
        if (m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.destroy();
            m_bannerAdWaterfall = null;
        }
    }

    @Override
    public String GetSDKVersion()
    {
        // Reports the SDK's own version string, independent of initialisation state.
        return InMobiSdk.getVersion();
    }
}
