/*
 * Adapts the Chartboost SDK to the plugin's BaseAdNetwork contract for interstitial, rewarded and
 * banner ads. For each format it keeps up to two SDK ad objects, one built from a bid response and
 * one from a plain waterfall entry. The Load methods create and cache these objects, and the SDK
 * reports back through this same object's callback methods. Each callback picks the format from
 * the ad's class name, tells the two stored instances apart with equals, and forwards the event
 * with the matching ad info held by that format's loader. Consent recorded before Init is applied
 * by Init itself; after initialisation SetUserConsent forwards changes directly.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

/**
 * <p>Defines a Chartboost as an Ad Network</p>
 */
public class ChartBoostNetwork extends BaseAdNetwork implements InterstitialCallback, RewardedCallback, BannerCallback
{
    /**
     * Interstitial created from a non-bid waterfall entry. Events are matched to it with equals,
     * so once LoadInterstitialAd replaces it, events from the previous instance reach no callback.
     */
    private Interstitial m_interstitialAdWaterfall;
    /**
     * Interstitial created from a bid response and cached with the bid's ad markup; its events are
     * forwarded with the loader's bidding ad info.
     */
    private Interstitial m_interstitialAdBidding;

    /**
     * Rewarded counterparts of the two interstitial fields, matched the same way in every event
     * handler.
     */
    private Rewarded m_rewardedAdWaterfall;
    private Rewarded m_rewardedAdBidding;

    /**
     * Banner views for the two sources. DestroyBanner detaches and clears both, and
     * AddBannerToView picks one of them using the loader's m_currentAdIsBidding flag.
     */
    private Banner m_bannerAdWaterfall;
    private Banner m_bannerAdBidding;

    /**
     * <p>Initialises the SDK</p>
     * @param activity - Unity activity
     * @param appId - app ID
     * @param appKey - app key
     */
    @Override
    public void Init(Activity activity, String appId, String appKey)
    {
        // Runs before anything below reads the inherited m_unityActivity and m_userConsented
        // fields.
        super.Init(activity, appId, appKey);

        AlmadaLogger.GetInstance().Log("[CB] Start with appId: " + appId);

        // BEHAVIORAL if the user consented, NON_BEHAVIORAL otherwise
        final GDPR gdpr = new GDPR(m_userConsented ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL);

        // add Chartboost applied user consent
        Chartboost.addDataUseConsent(m_unityActivity, gdpr);

        // Enable Chartboost Logging Level
        Chartboost.setLoggingLevel(LoggingLevel.ALL);

        // start
        Chartboost.startWithAppId(m_unityActivity.getApplicationContext(), appId, appKey, new StartCallback() {
            @Override
            public void onStartCompleted(StartError startError) {
                // The SDK reports start completion here; a non-null StartError means failure, and
                // the string form of its code is the reason handed to
                // OnAdNetworkFailedToInitialise.
                if (startError != null) {
                    AlmadaLogger.GetInstance().Log("[CB] Failed to initialise: " + startError.getCode());
                    OnAdNetworkFailedToInitialise(startError.getCode().toString());
                }
                else {
                    AlmadaLogger.GetInstance().Log("[CB] Initialised");
                    OnAdNetworkInitialised();
                }
            }
        });
    }

    /**
     * <p>Gets the ad network bidding token</p>
     * @return - Bidding token
     */
    @Override
    public String GetBidderToken(String version)
    {
        // The version argument is not used. The token comes straight from the SDK, which is
        // queried once for the log line and again for the return value.
        AlmadaLogger.GetInstance().Log("[CB] Bidding token: " + Chartboost.getBidderToken());
        return Chartboost.getBidderToken();
    }

    /**
     * <p>Sends the user Consent to the ad network</p>
     * @param consented - True if user consented, False otherwise
     * @param consentText - Text that was presented to user for consent
     */
    @Override
    public void SetUserConsent(boolean consented, String consentText)
    {
        // The base handling runs in every case. Before initialisation nothing is sent to
        // Chartboost here, and Init later builds its GDPR object from m_userConsented instead.
        super.SetUserConsent(consented, consentText);

        // consent is only passed on once Chartboost is initialised
        if (IsInitialised()) {
            // BEHAVIORAL if the user consented, NON_BEHAVIORAL otherwise
            final GDPR gdpr = new GDPR(consented ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL);

            // add Chartboost applied user consent
            Chartboost.addDataUseConsent(m_unityActivity, gdpr);
        }
    }

    /**
     * <p>Make a visible banner ad, visible or hidden</p>
     * @param visible - True if it should be visible
     */
    @Override
    public void SetBannersVisible(boolean visible)
    {
        // Nothing to change when no banner has been loaded from either source.
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null) {
            return;
        }

        if (m_bannerAdWaterfall != null) {
            // INVISIBLE hides the banner but keeps its space in the layout, unlike GONE. Both
            // sources get the same state, so the toggle works whichever banner is attached.
            m_bannerAdWaterfall.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if (m_bannerAdBidding != null) {
            m_bannerAdBidding.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * <p>Destroys the current active banner</p>
     */
    @Override
    public void DestroyBanner()
    {
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null) {
            return;
        }

        // When both banners exist, one call detaches and clears both the waterfall and the
        // bidding banner.
        if (m_bannerAdWaterfall != null) {
            // The banner is detached before its reference is dropped. Once a field is cleared,
            // later SDK events for that banner match neither field and the handlers ignore them.
            m_bannerAdWaterfall.detach();
            m_bannerAdWaterfall = null;
        }
        if (m_bannerAdBidding != null) {
            m_bannerAdBidding.detach();
            m_bannerAdBidding = null;
        }
    }

    /**
     *
     * @param clickEvent - Event that was raised when an ad was clicked
     * @param clickError - Error that caused an ad click to fail
     */
    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError clickError)
    {
        AlmadaLogger.GetInstance().Log("[CB] " + clickEvent.getAd().getClass().getName() + " ad clicked");

        // Dispatch pattern shared by the event handlers: the class name picks the format, then
        // equals against the stored waterfall and bidding instances decides which loader ad info
        // is passed on.
        if (isInterstitialAd(clickEvent.getAd())) {
            if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                // The waterfall instance is tested first. An event from an ad matching neither
                // stored instance, such as one replaced by a later load, produces no callback.
                if (clickEvent.getAd().equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (clickEvent.getAd().equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isRewardedAd(clickEvent.getAd())) {
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (clickEvent.getAd().equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (clickEvent.getAd().equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isBannerAd(clickEvent.getAd())) {
            if (m_bannerAdLoader != null && m_bannerAdLoader.m_bannerAdCallbacks != null) {
                // Banner branches null-check the field before equals because DestroyBanner can
                // clear these fields at any time.
                if (m_bannerAdWaterfall != null && m_bannerAdLoader.m_adInfoWaterfall != null && clickEvent.getAd().equals(m_bannerAdWaterfall)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
                else if (m_bannerAdBidding != null && m_bannerAdLoader.m_adInfoBidding != null && clickEvent.getAd().equals(m_bannerAdBidding)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                }
            }
        }
    }

    /**
     *
     * @param cacheEvent - Event raised when an ad was loaded
     * @param cacheError - Error raised if an ad failed to load
     */
    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError)
    {
        // The SDK uses this one callback for both outcomes; a non-null CacheError marks a failed
        // load.
        if (cacheError != null) {
            AlmadaLogger.GetInstance().Log("[CB] " + cacheEvent.getAd().getClass().getName() + " ad failed to load with error: " + cacheError.getCode());
            // Failures go to mediation through m_adNetworkCallbacks rather than to the per-format
            // callbacks, and the SDK error code appears only in the log line above.
            HandleAdFailedToLoadCallbacks(cacheEvent.getAd());
        }
        else {
            AlmadaLogger.GetInstance().Log("[CB] ad loaded: "  + cacheEvent.getAd().getClass().getName());
            HandleAdLoadedCallbacks(cacheEvent.getAd());
        }
    }

    /**
     *
     * @param showEvent - Event raised when an ad was asked to show
     */
    @Override
    public void onAdRequestedToShow(ShowEvent showEvent)
    {
        // Only logged; the display itself is reported later through onAdShown.
        AlmadaLogger.GetInstance().Log("[CB] ad requested to show " + showEvent.getAd().getClass().getName());
    }

    /**
     *
     * @param showEvent - Event raised when an ad was successfully shown
     * @param showError - Error raised when an ad failed to be shown
     */
    @Override
    public void onAdShown(ShowEvent showEvent, ShowError showError)
    {
        AlmadaLogger.GetInstance().Log("[CB] " + showEvent.getAd().getClass().getName() + " ad shown");

        // Same dispatch as onAdClicked, firing the DidShow callbacks. For banners this comes in
        // addition to the AdShown already reported by AddBannerToView.
        if (isInterstitialAd(showEvent.getAd())) {
            if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                if (showEvent.getAd().equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (showEvent.getAd().equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isRewardedAd(showEvent.getAd())) {
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (showEvent.getAd().equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (showEvent.getAd().equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isBannerAd(showEvent.getAd())) {
            if (m_bannerAdLoader != null && m_bannerAdLoader.m_bannerAdCallbacks != null) {
                if (m_bannerAdWaterfall != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoWaterfall != null && showEvent.getAd().equals(m_bannerAdWaterfall)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                }
                else if (m_bannerAdBidding != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoBidding != null && showEvent.getAd().equals(m_bannerAdBidding)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                }
            }
        }
    }

    /**
     *
     * @param impressionEvent - Event raised when an ad impression occurred
     */
    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent)
    {
        AlmadaLogger.GetInstance().Log("[CB] " + impressionEvent.getAd().getClass().getName() + " ad Impression recorded");

        // Impressions reach the loaders as ImpressionDataLoaded callbacks for whichever source
        // matches.
        if (isInterstitialAd(impressionEvent.getAd())) {
            if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                if (impressionEvent.getAd().equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (impressionEvent.getAd().equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isRewardedAd(impressionEvent.getAd())) {
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (impressionEvent.getAd().equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (impressionEvent.getAd().equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isBannerAd(impressionEvent.getAd())) {
            if (m_bannerAdLoader != null && m_bannerAdLoader.m_bannerAdCallbacks != null) {
                if (m_bannerAdWaterfall != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoWaterfall != null && impressionEvent.getAd().equals(m_bannerAdWaterfall)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
                else if (m_bannerAdBidding != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoBidding != null && impressionEvent.getAd().equals(m_bannerAdBidding)) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                }
            }
        }
    }

    /**
     *
     * @param dismissEvent - Event raised when an ad was dismissed
     */
    @Override
    public void onAdDismiss(DismissEvent dismissEvent)
    {
        AlmadaLogger.GetInstance().Log("[CB] " + dismissEvent.getAd().getClass().getName() + " ad closed");

        // Interstitial and rewarded ads report AdShown to mediation here, at dismissal, using the
        // loader's ad unit ID. This handler has no banner branch; banners report AdShown when they
        // are attached.
        if (isInterstitialAd(dismissEvent.getAd())) {
            if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                if (dismissEvent.getAd().equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (dismissEvent.getAd().equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            // Let the ad network callbacks know the ad was shown
            if (m_adNetworkCallbacks != null && m_interstitialAdLoader != null) {
                m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
            }
        }
        else if (isRewardedAd(dismissEvent.getAd())) {
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (m_rewardedAdWaterfall != null && m_rewardedAdLoader != null && m_rewardedAdLoader.m_adInfoWaterfall != null && dismissEvent.getAd().equals(m_rewardedAdWaterfall)) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (m_rewardedAdBidding != null && m_rewardedAdLoader != null && m_rewardedAdLoader.m_adInfoBidding != null && dismissEvent.getAd().equals(m_rewardedAdBidding)) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            // Let the ad network callbacks know the ad was shown
            if (m_adNetworkCallbacks != null && m_rewardedAdLoader != null) {
                m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
            }
        }
    }

    /**
     *
     * @param rewardEvent - Event raised when a reward was given
     */
    @Override
    public void onRewardEarned(RewardEvent rewardEvent)
    {
        // Only rewarded ads can grant a reward. Events for any other format are ignored, and no
        // log line is written for them.
        if (isRewardedAd(rewardEvent.getAd())) {
            AlmadaLogger.GetInstance().Log("[CB] " + rewardEvent.getAd().getClass().getName() + " Reward user");
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (rewardEvent.getAd().equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (rewardEvent.getAd().equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
                }
            }
        }
    }

    /**
     * <p>Informs the various ad callbacks that an ad was loaded with the matching ID</p>
     * @param ad - Ad that was loaded
     */
    private void HandleAdLoadedCallbacks(Ad ad)
    {
        // Returns before any class-name check can dereference a missing ad.
        if (ad == null) {
            return;
        }

        if (isInterstitialAd(ad)) {
            if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                if (ad.equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (ad.equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isRewardedAd(ad)){
            if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (ad.equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if (ad.equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            }
        }
        else if (isBannerAd(ad)){
            if (m_bannerAdLoader != null && m_bannerAdLoader.m_bannerAdCallbacks != null) {
                // check if we have a valid banner to show
                if (m_bannerAdWaterfall == null && m_bannerAdBidding == null) {
                    // With neither banner field set, the load is sent down the failure path
                    // instead of being shown.
                    HandleAdFailedToLoadCallbacks(ad);
                    return;
                }

                // A loaded banner is announced, attached to the activity and then shown, in that
                // order.
                if (m_bannerAdWaterfall != null && ad.equals(m_bannerAdWaterfall) && m_bannerAdLoader.m_adInfoWaterfall != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    // AddBannerToView also reports AdShown to mediation, so a banner counts as
                    // shown as soon as it loads.
                    AddBannerToView();
                    m_bannerAdWaterfall.show();
                }
                else if (m_bannerAdBidding != null && ad.equals(m_bannerAdBidding) && m_bannerAdLoader.m_adInfoBidding != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    AddBannerToView();
                    m_bannerAdBidding.show();
                }
            }
        }
    }

    /**
     * <p>Informs mediation that an ad failed to load</p>
     * @param ad - Ad that failed to load
     */
    private void HandleAdFailedToLoadCallbacks(Ad ad)
    {
        // With no mediation callbacks there is nowhere to report a failure, so the method returns
        // early.
        if (ad == null || m_adNetworkCallbacks == null) {
            return;
        }

        if (isInterstitialAd(ad)) {
            if (m_interstitialAdLoader != null) {
                if (ad.equals(m_interstitialAdWaterfall) && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                    // The ad's toString() is passed as the failure text for every format.
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, ad.toString());
                }
                else if (ad.equals(m_interstitialAdBidding) && m_interstitialAdLoader.m_adInfoBidding != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, ad.toString());
                }
            }
        }
        else if (isRewardedAd(ad)) {
            if (m_rewardedAdLoader != null) {
                if (ad.equals(m_rewardedAdWaterfall) && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, ad.toString());
                }
                else if (ad.equals(m_rewardedAdBidding) && m_rewardedAdLoader.m_adInfoBidding != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, ad.toString());
                }
            }
        }
        else {
            // Any ad that is neither interstitial nor rewarded is treated as a banner here, but it
            // is reported only if it equals one of the stored banner instances.
            if (m_bannerAdWaterfall != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoWaterfall != null && ad.equals(m_bannerAdWaterfall)) {
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, ad.toString());
            }
            else if (m_bannerAdBidding != null && m_bannerAdLoader != null && m_bannerAdLoader.m_adInfoBidding != null && ad.equals(m_bannerAdBidding)) {
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, ad.toString());
            }
        }
    }

    /**
     * Attaches the current banner to the activity as an overlay and tells mediation it was shown.
     * Which banner is used depends on the loader's m_currentAdIsBidding flag: true selects the
     * bidding banner and false the waterfall one.
     */
    @Override
    protected void AddBannerToView()
    {
        // WRAP_CONTENT in both directions keeps the banner at its own size, and BOTTOM | CENTER
        // pins it to the bottom edge, centred horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);

        // check if banner is valid
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null) {
            return;
        }

        View view;
        if (m_bannerAdLoader.m_currentAdIsBidding) {
            view = m_bannerAdBidding;
        }
        else {
            view = m_bannerAdWaterfall;
        }

        // An Android View can have only one parent, and adding a view that already has one throws
        // IllegalStateException, so a previously attached banner is removed from its old parent
        // first.
        if (view.getParent() != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }

        // addContentView layers the banner over the activity's existing content instead of
        // replacing it.
        m_unityActivity.addContentView(view, params);

        if (m_adNetworkCallbacks != null) {
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }

    /**
     * <p>Load Interstitial ad</p>
     */
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
    {
        // A waterfall entry whose type is "bid" creates the bidding interstitial and caches it
        // with the bid's ad markup. Any other type value creates the waterfall instance, which is
        // cached without markup.
        if (waterfall.type.equals("bid")) {
            // Each load replaces the previous instance for that source. This object is passed as
            // the callback, so the SDK delivers results to onAdLoaded and the other handlers
            // above.
            m_interstitialAdBidding = new Interstitial(waterfall.config.GetId(), this, null);
            m_interstitialAdBidding.cache(waterfall.bid.adm);
        }
        else {
            m_interstitialAdWaterfall = new Interstitial(waterfall.config.GetId(), this, null);
            m_interstitialAdWaterfall.cache();
        }
    }

    /**
     * <p>Load Rewarded ad</p>
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        // Same bid or waterfall split as LoadInterstitialAd, applied to the rewarded fields.
        if (waterfall.type.equals("bid")) {
            m_rewardedAdBidding = new Rewarded(waterfall.config.GetId(), this, null);
            m_rewardedAdBidding.cache(waterfall.bid.adm);
        }
        else {
            m_rewardedAdWaterfall = new Rewarded(waterfall.config.GetId(), this, null);
            m_rewardedAdWaterfall.cache();
        }
    }

    /**
     * <p>Load Banner ad</p>
     */
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        if (waterfall.type.equals("bid")) {
            // Banners are built on the application context at the standard size. They are not
            // attached to any view until AddBannerToView runs after a successful load.
            m_bannerAdBidding = new Banner(m_unityActivity.getApplicationContext(), waterfall.config.GetId(), Banner.BannerSize.STANDARD, this, null);
            m_bannerAdBidding.cache(waterfall.bid.adm);
        }
        else {
            m_bannerAdWaterfall = new Banner(m_unityActivity.getApplicationContext(), waterfall.config.GetId(), Banner.BannerSize.STANDARD, this, null);
            m_bannerAdWaterfall.cache();
        }
    }

    /**
     * <p>Requests to show an Interstitial ad</p>
     * @param placement - Placement ID to use
     */
    @Override
    protected void ShowInterstitialAd(String placement)
    {
        // The requested placement is compared with the placement stored in each source's ad info,
        // waterfall first. Example: with waterfall info holding "A" and bidding info holding "B",
        // ShowInterstitialAd("B") skips the first branch and shows the bidding ad.
        if (m_interstitialAdWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placement.equals(placement)) {
            m_interstitialAdWaterfall.show();
        }
        else if (m_interstitialAdBidding != null && m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placement.equals(placement)) {
            m_interstitialAdBidding.show();
        }
        else {
            // When neither source matches, nothing is shown and no callback fires; this log line
            // is the only record.
            AlmadaLogger.GetInstance().Log("[CB] Cannot find INT placement " + placement);
        }
    }

    /**
     * <p>Requests to show a Rewarded ad</p>
     * @param placement - Placement ID to use
     */
    @Override
    protected void ShowRewardedAd(String placement)
    {
        // Mirrors ShowInterstitialAd for rewarded ads, with the waterfall instance again taking
        // priority.
        if (m_rewardedAdWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placement.equals(placement)) {
            m_rewardedAdWaterfall.show();
        }
        else if (m_rewardedAdBidding != null && m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placement.equals(placement)) {
            m_rewardedAdBidding.show();
        }
        else {
            AlmadaLogger.GetInstance().Log("[CB] Cannot find RV placement " + placement);
        }
    }

    /**
     * <p>Get current SDK version</p>
     * @return SDK Version
     */
    @Override
    public String GetSDKVersion()
    {
        return Chartboost.getSDKVersion();
    }

    /**
     * Classifies an ad by a substring of its runtime class name, so
     * com.chartboost.sdk.ads.Interstitial matches here.
     */
    private boolean isInterstitialAd(Ad ad)
    {
        if (ad.getClass().getName().contains("Interstitial")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Matches "Reward", so com.chartboost.sdk.ads.Rewarded qualifies. Callers test for
     * interstitial first, so a name containing both words is treated as an interstitial.
     */
    private boolean isRewardedAd(Ad ad)
    {
        if (ad.getClass().getName().contains("Reward")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Matches "Banner". The event handlers and HandleAdLoadedCallbacks call this only after the
     * other two checks fail, while HandleAdFailedToLoadCallbacks treats every remaining ad as a
     * banner without calling it.
     */
    private boolean isBannerAd(Ad ad)
    {
        if (ad.getClass().getName().contains("Banner")) {
            return true;
        }
        else {
            return false;
        }
    }
}
