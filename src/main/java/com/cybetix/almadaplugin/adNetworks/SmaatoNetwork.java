/*
 * Adapts the Smaato SDK to the plugin's ad-network interface. It initialises the SDK, then loads
 * and shows interstitial, rewarded and banner ads, each either from a plain waterfall entry or
 * from a saved in-app bid. Every format keeps two slots, one for a bidding ad and one for a
 * waterfall ad, and this class is the listener for all three SDK event interfaces. Interstitial
 * and rewarded events are routed to the inherited loaders' callbacks by comparing the ad space id
 * with the bidding placement. Banner events are routed by comparing the reporting view with the
 * stored banner instances.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.Config;
import com.smaato.sdk.core.SmaatoSdk;
import com.smaato.sdk.core.ad.AdRequestParams;
import com.smaato.sdk.core.log.LogLevel;
import com.smaato.sdk.iahb.InAppBid;
import com.smaato.sdk.iahb.InAppBiddingException;
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;
import com.smaato.sdk.rewarded.RewardedError;
import com.smaato.sdk.rewarded.RewardedInterstitial;
import com.smaato.sdk.rewarded.RewardedInterstitialAd;
import com.smaato.sdk.rewarded.RewardedRequestError;

/**
 * A single instance handles events for all formats. The overloaded callbacks such as onAdLoaded
 * and onAdClicked are told apart only by their parameter type: InterstitialAd,
 * RewardedInterstitialAd or BannerView.
 */
public class SmaatoNetwork extends BaseAdNetwork implements EventListener, com.smaato.sdk.rewarded.EventListener,BannerView.EventListener
{
    /**
     * The ad slots are filled by the event handlers below, not by the load methods, except for
     * banners. Every interstitial or rewarded event overwrites the matching slot with the ad
     * object the SDK passed in.
     */
    private InterstitialAd m_interstitialAdWaterfall;
    private InterstitialAd m_interstitialAdBidding;
    private RewardedInterstitialAd m_rewardedAdWaterfall;
    private RewardedInterstitialAd m_rewardedAdBidding;
    private BannerView m_bannerAdWaterfall;
    private BannerView m_bannerAdBidding;
    /**
     * This flag is reset to false on every banner load and set to true on a banner click. While it
     * is true, onAdImpression returns early, so impressions reported after a click are not
     * forwarded until the next load.
     */
    private boolean m_bannerAdClicked;

    /**
     * The base Init runs first. The SDK init below then reads the inherited m_unityActivity to get
     * the Application.
     */
    public void Init(Activity activity, String appId, String appKey)
    {
        super.Init(activity, appId, appKey);
        AlmadaLogger.GetInstance().Log("[SMAATO] init smaato: appId: " + appId+ " appKey:"+ appKey);

        // Initialisation is asynchronous, and the outcome arrives on the listener. On success it
        // calls OnAdNetworkInitialised, and on failure it calls OnAdNetworkFailedToInitialise with
        // the SDK's message.
        SmaatoSdk.init(
                m_unityActivity.getApplication(),
                Config.builder()
                        .setHttpsOnly(false)
                        .enableLogging(true)
                        .setLogLevel(LogLevel.DEBUG)
                        .build(),
                 appKey, new SmaatoSdk.SmaatoSdkInitialisationListener() {
                    @Override
                    public void onInitialisationSuccess() {
                        // GPS is enabled only after initialisation succeeds. The failure path
                        // never turns it on.
                        SmaatoSdk.setGPSEnabled(true);
                        AlmadaLogger.GetInstance().Log("[SMAATO] Init Success");
                        OnAdNetworkInitialised();
                    }

                    @Override
                    public void onInitialisationFailure(String s) {
                        AlmadaLogger.GetInstance().Log("[SMAATO] Init Failed: " + s);
                        OnAdNetworkFailedToInitialise(s);
                    }
                });
    }

    /**
     * The method applies to both slots at once. INVISIBLE hides a banner but keeps its layout
     * space, unlike GONE, so a hidden banner still occupies its bottom area.
     */
    public void SetBannersVisible(boolean visible)
    {
        if((m_bannerAdWaterfall == null) && (m_bannerAdBidding == null))
            return;

        if(m_bannerAdBidding != null)
            m_bannerAdBidding.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if(m_bannerAdWaterfall != null)
            m_bannerAdWaterfall.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Both views are destroyed and their fields set to null. Banner event handlers and
     * AddBannerToView compare against these fields, so after this no callback is routed for the
     * old views, and AddBannerToView returns early.
     */
    public void DestroyBanner()
    {
        if((m_bannerAdWaterfall == null) && (m_bannerAdBidding == null))
            return;

        if(m_bannerAdBidding != null)
        {
            m_bannerAdBidding.destroy();
            m_bannerAdBidding = null;
        }
        if(m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.destroy();
            m_bannerAdWaterfall = null;
        }
    }

    /**
     * The raw bid response is wrapped in an InAppBid and saved with the SDK. The returned id
     * becomes the UB unique id in the request params. On InAppBiddingException the method logs the
     * error and stack trace and returns null, and the load methods pass that null straight to
     * loadAd.
     */
    private AdRequestParams createBiddingAdRequestParams(String bidResp) {

        String id;
        try {
            id = SmaatoSdkInAppBidding.saveBid(InAppBid.create(bidResp));
        } catch (InAppBiddingException e) {
            AlmadaLogger.GetInstance().Log("Error occurred in saving pre-bid: " + bidResp + " Exception:" + e);
            AlmadaLogger.GetInstance().LogException(e.getMessage(),e.getStackTrace());
            return null;
        }

        return AdRequestParams.builder()
                .setUBUniqueId(id)
                .build();
    }

    /**
     * Routing rule used by most interstitial and rewarded events. The bidding info is used only if
     * it exists and its placement equals the ad's space id; otherwise the waterfall info is used.
     * For example, with bidding placement "A" and an ad from space "B", the ad goes to the
     * waterfall slot. When both share a placement, bidding wins. If the callbacks are null, the ad
     * is not stored either.
     */
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
    {
        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad loaded");
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * A load failure carries no ad object, so attribution uses the loader's m_currentAdIsBidding
     * flag. If the ad info for that branch is null, nothing is reported.
     */
    @Override
    public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialRequestError)
    {
        AlmadaLogger.GetInstance().Log("[SMAATO] failed to load interstitial ad, error: " +interstitialRequestError.getInterstitialError().toString());
        if(m_adNetworkCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_currentAdIsBidding))
            {
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding,false,interstitialRequestError.getInterstitialError().toString());
            }
            else if((m_interstitialAdLoader.m_adInfoWaterfall != null) && (!m_interstitialAdLoader.m_currentAdIsBidding))
            {
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, interstitialRequestError.getInterstitialError().toString());
            }
        }
    }

    /**
     * Ad errors are reported through AdFailedToLoad, the same as load failures. The ad is still
     * stored in its slot. Unlike the other interstitial events, this one is gated on
     * m_adNetworkCallbacks, not on the interstitial callbacks.
     */
    @Override
    public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError)
    {

        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad error");
        if(m_adNetworkCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, interstitialError.toString());
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall,false,interstitialError.toString());
            }
        }
    }

    /**
     * The SDK's opened event is forwarded as OnInterstitialDidShow.
     */
    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {

        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad opened");

        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * After the per-slot close callback, AdShown is sent with the loader's ad unit id whichever
     * slot closed. For interstitials, the shown report is made at close time, not at open time.
     */
    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd)  {
        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad closed");
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        }

        if (m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {

        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad clicked");
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * The SDK impression event is forwarded as OnInterstitialImpressionDataLoaded.
     */
    @Override
    public void onAdImpression(@NonNull InterstitialAd interstitialAd) {

        AlmadaLogger.GetInstance().Log("[SMAATO] Interstitial ad impressed");
        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
        {
            if((m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(interstitialAd.getAdSpaceId())))
            {
                m_interstitialAdBidding = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
            }
            else
            {
                m_interstitialAdWaterfall = interstitialAd;
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * Expiry is only logged. No slot is cleared and no callback fires, so the expired ad stays in
     * its slot.
     */
    @Override
    public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] TTL expired for Interstitial ad");
    }

    /**
     * Uses the same placement-versus-space-id rule as the interstitial handlers, applied to the
     * rewarded loader and slots.
     */
    @Override
    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {

        AlmadaLogger.GetInstance().Log("[SMAATO] Rewarded ad loaded");
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
            }
            else
            {
                m_rewardedAdWaterfall = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull RewardedRequestError rewardedRequestError) {
        // The reported error text is the whole request error's toString, not just its inner error
        // as in the interstitial path.
        AlmadaLogger.GetInstance().Log("[SMAATO] Rvewarded ad failed to load");
        // Attributed by the current load type rather than by ad space id
        if(m_adNetworkCallbacks != null) {
            if (m_rewardedAdLoader.m_currentAdIsBidding) {
                m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, rewardedRequestError.toString());
            } else {
                m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, rewardedRequestError.toString());
            }
        }
    }

    /**
     * This handler logs nothing. It stores the ad and reports AdFailedToLoad with the
     * placement-matched info, gated on m_adNetworkCallbacks.
     */
    @Override
    public void onAdError(@NonNull RewardedInterstitialAd rewardedInterstitialAd, @NonNull RewardedError rewardedError)
    {
        if(m_adNetworkCallbacks != null){
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding,false,rewardedError.toString());
            }
            else
            {
                m_rewardedAdWaterfall =rewardedInterstitialAd;
                m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall,false,rewardedError.toString());
            }
        }
    }

    /**
     * As with interstitials, AdShown is sent at close time with the rewarded loader's ad unit id.
     */
    @Override
    public void onAdClosed(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] Rewarded ad closed");
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
            }
            else
            {
                m_rewardedAdWaterfall = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }

        if (m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
    }

    @Override
    public void onAdClicked(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] Rewarded ad clicked");
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
            }
            else
            {
                m_rewardedAdWaterfall = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * The start event drives both the show callback and the impression callback, show first. No
     * other rewarded handler here forwards an impression.
     */
    @Override
    public void onAdStarted(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] Rewarded adStarted");
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
            }
            else
            {
                m_rewardedAdWaterfall = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * The reward callback is attributed by placement like the others. It fires independently of
     * the close event, so the two may arrive in either order.
     */
    @Override
    public void onAdReward(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] RewardUser");
        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if((m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(rewardedInterstitialAd.getAdSpaceId())))
            {
                m_rewardedAdBidding = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
            }
            else
            {
                m_rewardedAdWaterfall = rewardedInterstitialAd;
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }
    }

    @Override
    public void onAdTTLExpired(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
        AlmadaLogger.GetInstance().Log("[SMAATO] TTL expired for Rewarded ad");
    }

    /**
     * Banners are matched by comparing the reporting view with the stored BannerView fields. A
     * view that matches neither slot, such as one replaced by a newer load, gets no callback.
     * AddBannerToView still runs in every case.
     */
    @Override
    public void onAdLoaded(@NonNull BannerView bannerView) {

        if ((m_bannerAdLoader.m_bannerAdCallbacks != null)) {
            if ((m_bannerAdBidding != null) && m_bannerAdBidding.equals(bannerView))
            {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
            } else if ((m_bannerAdWaterfall != null) && m_bannerAdWaterfall.equals(bannerView))
            {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
            }
        }

        AddBannerToView();
    }
    /**
     * The banner is laid out at 320x50 converted to device pixels and anchored bottom-centre. The
     * view to attach is chosen by m_currentAdIsBidding, not by which view just loaded. AdShown is
     * reported as soon as the view is attached.
     */
    @Override
    protected void AddBannerToView()
    {
        if((m_bannerAdBidding == null) && (m_bannerAdWaterfall == null))
            return;

        FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                UtilityClass.SizeToDevicePixels(m_unityActivity,320),
                UtilityClass.SizeToDevicePixels(m_unityActivity,50),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        View bannerView;
        if(m_bannerAdLoader.m_currentAdIsBidding)
        {
            bannerView = m_bannerAdBidding;
        }
        else
        {
            bannerView = m_bannerAdWaterfall;
        }

        // A view that already has a parent cannot be added again, because Android throws
        // IllegalStateException. The view is therefore detached from any previous parent before
        // addContentView, which keeps repeated loads or re-attachments from crashing.
        if ((bannerView.getParent() != null) && (bannerView.getParent() instanceof ViewGroup))
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);

        m_unityActivity.addContentView(bannerView,adViewParams);

        if (m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
    }

    /**
     * A waterfall entry of type "bid" first saves its bid_response and loads with the resulting
     * params. Any other type loads with just the config id. The result arrives asynchronously
     * through onAdLoaded or onAdFailedToLoad.
     */
    protected void LoadInterstitialAd(AdResponseData.Waterfall _waterfall)
    {
        AdRequestParams adRequestParamsBidding = null;

        // The check on "bid" is case-sensitive. A type of "Bid" or "BID" takes the plain waterfall
        // path.
        if(_waterfall.type.equals("bid"))
        {
            adRequestParamsBidding = createBiddingAdRequestParams(_waterfall.bid_response.toString());
        }

        if(_waterfall.type.equals("bid")) {

            Interstitial.loadAd(_waterfall.config.GetId(), this, adRequestParamsBidding);
        }
        else
            Interstitial.loadAd(_waterfall.config.GetId(),this);
    }

    /**
     * This mirrors LoadInterstitialAd. Bidding loads pass the saved-bid params, possibly null, and
     * other types load by config id alone; results reach the rewarded listener methods.
     */
    protected void LoadRewardedAd(AdResponseData.Waterfall _waterfall)
    {
        AdRequestParams adRequestParamsBidding = null;

        if(_waterfall.type.equals("bid"))
        {
            adRequestParamsBidding = createBiddingAdRequestParams(_waterfall.bid_response.toString());
        }
        if(_waterfall.type.equals("bid"))
        {
            RewardedInterstitial.loadAd(_waterfall.config.GetId(),this,adRequestParamsBidding);
        }
        else
            RewardedInterstitial.loadAd(_waterfall.config.GetId(),this);
    }

    /**
     * Each load creates a new BannerView and replaces only the field for its own kind, so the
     * other slot keeps its previous view. Unlike the other formats, the slot is filled here at
     * load time. This is what lets the banner handlers identify the view by equality.
     */
    protected void LoadBannerAd(AdResponseData.Waterfall _waterfall)
    {
        AdRequestParams adRequestParamsBidding = null;

        if(_waterfall.type.equals("bid"))
        {
            adRequestParamsBidding = createBiddingAdRequestParams(_waterfall.bid_response.toString());
        }

        // Resetting the click flag lets impressions from the new banner be forwarded again.
        m_bannerAdClicked = false;

        if(_waterfall.type.equals("bid")) {
            m_bannerAdBidding = new BannerView(m_unityActivity);
            m_bannerAdBidding.setEventListener(this);
            // The requested 320x50 size matches the 320x50 layout params used in AddBannerToView.
            m_bannerAdBidding.loadAd(_waterfall.config.GetId(), BannerAdSize.XX_LARGE_320x50, adRequestParamsBidding);
        }
        else {
            m_bannerAdWaterfall = new BannerView(m_unityActivity);
            m_bannerAdWaterfall.setEventListener(this);
            m_bannerAdWaterfall.loadAd(_waterfall.config.GetId(), BannerAdSize.XX_LARGE_320x50);
        }

    }

    /**
     * The bidding ad is shown only when it has loaded, bidding info exists and its placement
     * equals the requested one; otherwise the waterfall ad is shown. For example, with bidding
     * placement "A", a request for "B" shows the waterfall ad. The interstitial showAd takes the
     * activity, while the rewarded showAd takes none.
     */
    protected void ShowInterstitialAd(String placement)
    {
        if ((m_interstitialAdBidding != null) && (m_interstitialAdLoader.m_adInfoBidding != null) && (m_interstitialAdLoader.m_adInfoBidding.placement.equals(placement)))
            m_interstitialAdBidding.showAd(m_unityActivity);
        else
            m_interstitialAdWaterfall.showAd(m_unityActivity);
    }

    /**
     * Uses the same selection as ShowInterstitialAd, applied to the rewarded slots and the
     * rewarded loader's bidding info.
     */
    protected void ShowRewardedAd(String placement)
    {
        if ((m_rewardedAdBidding != null) && (m_rewardedAdLoader.m_adInfoBidding != null) && (m_rewardedAdLoader.m_adInfoBidding.placement.equals(placement)))
            m_rewardedAdBidding.showAd();
        else
            m_rewardedAdWaterfall.showAd();
    }

    /**
     * Attribution uses view identity, not the current load-type flag. A failure from a view that
     * no longer matches either field is only logged.
     */
    @Override
    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {

        AlmadaLogger.GetInstance().Log("[SMAATO] banner ad failed to load error: " + bannerError.toString());
        if (m_adNetworkCallbacks != null) {
            if ((m_bannerAdBidding != null) && m_bannerAdBidding.equals(bannerView)) {
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, bannerError.toString());
            } else if ((m_bannerAdWaterfall != null) && m_bannerAdWaterfall.equals(bannerView)) {
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, bannerError.toString());
            }
        }
    }

    /**
     * While the click flag is set, impressions are not logged or forwarded. For example, after a
     * click, a refresh impression on the same view is dropped until LoadBannerAd resets the flag.
     */
    @Override
    public void onAdImpression(@NonNull BannerView bannerView) {

        if (m_bannerAdClicked )
            return;

        AlmadaLogger.GetInstance().Log("[SMAATO] banner ad Impressed");
        if ((m_bannerAdLoader.m_bannerAdCallbacks != null)) {
            if ((m_bannerAdBidding != null) && m_bannerAdBidding.equals(bannerView))
            {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
            }
            else if ((m_bannerAdWaterfall != null) && m_bannerAdWaterfall.equals(bannerView)) {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * The flag is set before forwarding, so the suppression also applies to impressions that
     * arrive while the click callback is running.
     */
    @Override
    public void onAdClicked(@NonNull BannerView bannerView) {

        m_bannerAdClicked = true;
        AlmadaLogger.GetInstance().Log("[SMAATO] banner ad clicked");
        if ((m_bannerAdLoader.m_bannerAdCallbacks != null)) {
            if ((m_bannerAdBidding != null) && m_bannerAdBidding.equals(bannerView))
            {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
            }
            else if (((m_bannerAdWaterfall != null) && m_bannerAdWaterfall.equals(bannerView))) {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
            }
        }
    }

    /**
     * As with the other formats, banner expiry is only logged and the view stays attached.
     */
    @Override
    public void onAdTTLExpired(@NonNull BannerView bannerView) {
        AlmadaLogger.GetInstance().Log("[SMAATO] banner ad TTL expired");
    }

    /**
     * The version string comes directly from the SDK at call time.
     */
    @Override
    public String GetSDKVersion()
    {
        return SmaatoSdk.getVersion();
    }
}
