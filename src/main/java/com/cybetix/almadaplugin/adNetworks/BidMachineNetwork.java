/*
 * Adapts the BidMachine SDK to the plugin's ad-network base class, so that it can load, show and
 * report banner, interstitial and rewarded ads. Each format keeps two SDK objects. One is loaded
 * from a server-side bid payload and one is loaded from the waterfall with a price floor, and each
 * Load method picks the source from the waterfall entry it receives. The listeners built by the
 * Get...Listener helpers tell the two apart by comparing the SDK object they receive with the
 * stored fields. They then forward the event, with the matching ad info from the shared loader, to
 * that loader's callbacks or to m_adNetworkCallbacks. The base class learns of SDK readiness only
 * through the initialization callback in Init, and every load builds its SDK objects from
 * m_unityActivity's application context.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cybetix.almadaplugin.AlmadaMediator;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import io.bidmachine.AdsFormat;
import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;
import io.bidmachine.PriceFloorParams;
import io.bidmachine.Publisher;
import io.bidmachine.banner.BannerListener;
import io.bidmachine.banner.BannerRequest;
import io.bidmachine.banner.BannerSize;
import io.bidmachine.banner.BannerView;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.rewarded.RewardedAd;
import io.bidmachine.rewarded.RewardedListener;
import io.bidmachine.rewarded.RewardedRequest;
import io.bidmachine.utils.BMError;

import java.util.Objects;

public class BidMachineNetwork extends BaseAdNetwork
{
    /**
     * Banner views for the two load sources: either, both or neither may be non-null, so the
     * visibility, destroy and add paths test for null before touching them. Listener callbacks
     * compare against these references, so replacing a view before its callbacks arrive changes
     * how those callbacks are attributed.
     */
    private BannerView m_bannerAdWaterfall;
    private BannerView m_bannerAdBidding;
    /**
     * Interstitial ads per source. ShowInterstitialAd tries the waterfall one first, and listener
     * events from any instance that is not the waterfall one are reported with the bidding ad
     * info.
     */
    private InterstitialAd m_interstitialAdWaterfall;
    private InterstitialAd m_interstitialAdBidding;
    /**
     * Rewarded ads per source. ShowRewardedAd tries the bidding one first, and listener events
     * from any instance that is not the waterfall one are reported with the bidding ad info.
     */
    private RewardedAd m_rewardedAdWaterfall;
    private RewardedAd m_rewardedAdBidding;

    @Override
    public void Init(Activity unityActivity, String appID, String appKey)
    {
        // Runs before any SDK setup; the code below then reads m_unityActivity for the application
        // context that is passed to the SDK.
        super.Init(unityActivity, appID, appKey);
        // Test mode is read from the manager's flag only here, at init time, so changing the flag
        // afterwards has no effect on the SDK logging or test settings set by this class.
        if (AdNetworksManager.GetInstance().IsTestMode)
        {
            BidMachine.setLoggingEnabled(true);
            BidMachine.setTestMode(true);
        }
        // The publisher name is a fixed literal and is not derived from appID or appKey.
        Publisher publisher = new Publisher.Builder()
                .setName("Sample Publisher")
                .build();
        BidMachine.setPublisher(publisher);
        // Only appKey is passed to the SDK; appID goes only to the base class. Readiness is
        // signalled through the callback below, not by this call returning.
        BidMachine.initialize(
                m_unityActivity.getApplicationContext(),
                appKey,
                new InitializationCallback() {
                    @Override
                    public void onInitialized() {
                        // The base class is told that this network is initialised only from this
                        // SDK callback.
                        OnAdNetworkInitialised();
                        AlmadaLogger.GetInstance().Log("[BIDMACHINE] Initialised SDK");
                    }
                }
        );
    }

    /**
     * Whether GDPR applies is inferred from the consent string alone. A non-null, non-empty string
     * marks the user as subject and passes both the flag and the string to the SDK. A null or
     * empty string clears GDPR applicability, and the userConsent flag then reaches only the base
     * class.
     */
    @Override
    public void SetUserConsent(boolean userConsent, String consentString)
    {
        super.SetUserConsent(userConsent, consentString);
        if(consentString != null && !consentString.isEmpty())
        {
            BidMachine.setSubjectToGDPR(true);
            BidMachine.setConsentConfig(userConsent, consentString);
        }
        else
        {
            BidMachine.setSubjectToGDPR(false);
        }
    }

    /**
     * Returns the SDK bid token for the format mapped from the placement. It returns null when the
     * placement has no banner, interstitial or rewarded type for this network.
     */
    @Override
    public String GetBidderToken(String placement)
    {
        // GetAdsFormat runs again for the token request and again for the log line, so every call
        // here repeats the mediator lookup up to three times.
        if(GetAdsFormat(placement) != null)
        {
            String bidToken = BidMachine.getBidToken(m_unityActivity.getApplicationContext(), GetAdsFormat(placement));
            AlmadaLogger.GetInstance().Log("[BIDMACHINE] bid Token: " + bidToken + " placement: " + placement + " GetAdsFormat: " + GetAdsFormat(placement));
            return bidToken;
        }
        AlmadaLogger.GetInstance().Log("[BIDMACHINE] bid Token is NULL!! "+ placement);
        return null;
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the banner keeps its layout space while hidden.
     * Both source views are toggled, not only the one currently attached.
     */
    @Override
    public void SetBannersVisible(boolean visible)
    {
        //Ensure we have actually loaded banner
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null)
            return;
        if(m_bannerAdBidding != null)
        {
            m_bannerAdBidding.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if(m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Destroys whichever source views exist and clears their fields. Later visibility or add calls
     * then return early until a new banner is loaded.
     */
    @Override
    public void DestroyBanner()
    {
        //Ensure we have actually loaded banner
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null)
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
     * Maps the mediator's ad unit type for this placement and network to a BidMachine format.
     * Matching is exact and case-sensitive: "banner" gives the 320x50 banner format, and
     * "interstitial" and "rewarded" give their own formats. Anything else, null included, gives
     * null, which GetBidderToken treats as having no token.
     */
    private AdsFormat GetAdsFormat(String placement)
    {
        String adUnitType = AlmadaMediator.GetInstance().GetAdUnitTypeBasedOnPlacement(placement, m_adNetworkName);
        if(adUnitType == null)
            return null;
        if(adUnitType.equals("banner"))
            return AdsFormat.Banner_320x50;
        else if(adUnitType.equals("interstitial"))
            return AdsFormat.Interstitial;
        else if(adUnitType.equals("rewarded"))
            return AdsFormat.Rewarded;
        else return null;
    }

    /**
     * Attaches the loaded banner at the bottom centre of the activity content and reports it as
     * shown to the network callbacks, using the loader's ad unit ID. The banner listener calls
     * this after each successful load.
     */
    @Override
    protected void AddBannerToView()
    {
        //Ensure we have actually loaded banner
        if (m_bannerAdWaterfall == null && m_bannerAdBidding == null)
            return;
        //Detach the banner from any previous parent before adding it to the activity
        View bannerAd;
        // The loader's m_currentAdIsBidding flag decides which view is attached, not which field
        // happens to be non-null.
        if(m_bannerAdLoader.m_currentAdIsBidding)
        {
            bannerAd = m_bannerAdBidding;
        }
        else
        {
            bannerAd = m_bannerAdWaterfall;
        }
        // Android throws if a view that already has a parent is added again, so the banner is
        // first removed from any earlier container.
        if (bannerAd.getParent() != null && bannerAd.getParent() instanceof ViewGroup)
            ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);

        final int width = 320;
        final int height = 50;
        final int orientation = 81; //BOTTOM | CENTER_HORIZONTAL
        // The 320 by 50 size is converted to device pixels for this activity, matching the
        // Size_320x50 banner requested in LoadBannerAd.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels(m_unityActivity, width),
                UtilityClass.SizeToDevicePixels(m_unityActivity, height), orientation);

        m_unityActivity.addContentView(bannerAd, lp);
        // AdShown fires as soon as the view is attached, independently of the SDK's own impression
        // event.
        if (m_adNetworkCallbacks != null)
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
    }

    /**
     * Chooses the source from waterfallInfo.bid. With a bid object the ad loads from its adm
     * payload; otherwise it loads by placement, with waterfallInfo.price as the only price floor.
     * Each call replaces the stored field with a fresh InterstitialAd that has its own listener.
     */
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfallInfo)
    {
        if(waterfallInfo.bid != null)
        {
            m_interstitialAdBidding = new InterstitialAd(m_unityActivity.getApplicationContext());
            m_interstitialAdBidding.setListener(GetInterstitialListener());
            InterstitialRequest interstitialRequest = new InterstitialRequest.Builder()
                    .setBidPayload(waterfallInfo.bid.adm)
                    .setPlacementId(waterfallInfo.config.GetId())
                    .build();
            m_interstitialAdBidding.load(interstitialRequest);
        }
        else
        {
            m_interstitialAdWaterfall = new InterstitialAd(m_unityActivity.getApplicationContext());
            m_interstitialAdWaterfall.setListener(GetInterstitialListener());
            // The waterfall entry's price becomes the single floor for this request.
            PriceFloorParams priceFloorParams = new PriceFloorParams()
                    .addPriceFloor(waterfallInfo.price);
            InterstitialRequest interstitialRequest = new InterstitialRequest.Builder()
                    .setPriceFloorParams(priceFloorParams)
                    .setPlacementId(waterfallInfo.config.GetId())
                    .build();
            m_interstitialAdWaterfall.load(interstitialRequest);
        }
    }

    /**
     * Mirrors LoadInterstitialAd for rewarded ads. A non-null bid selects the payload request and
     * the bidding field; otherwise a price-floor request fills the waterfall field.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfallInfo)
    {
        if(waterfallInfo.bid != null)
        {
            m_rewardedAdBidding = new RewardedAd(m_unityActivity.getApplicationContext());
            m_rewardedAdBidding.setListener(GetRewardListener());
            RewardedRequest rewardedRequest = new RewardedRequest.Builder()
                    .setBidPayload(waterfallInfo.bid.adm)
                    .setPlacementId(waterfallInfo.config.GetId())
                    .build();
            m_rewardedAdBidding.load(rewardedRequest);
        }
        else
        {
            m_rewardedAdWaterfall = new RewardedAd(m_unityActivity.getApplicationContext());
            m_rewardedAdWaterfall.setListener(GetRewardListener());
            PriceFloorParams priceFloorParams = new PriceFloorParams()
                    .addPriceFloor(waterfallInfo.price);
            RewardedRequest rewardedRequest = new RewardedRequest.Builder()
                    .setPriceFloorParams(priceFloorParams)
                    .setPlacementId(waterfallInfo.config.GetId())
                    .build();
            m_rewardedAdWaterfall.load(rewardedRequest);
        }
    }

    /**
     * Builds a new listener for each BannerView. All listeners read the current fields, so
     * attribution depends on which views the fields hold when an event arrives.
     */
    private BannerListener GetBannerListener()
    {
        return new BannerListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView)
            {
                // Only a waterfall load records the auction price here; a bidding load keeps
                // whatever the bidding ad info already held. For a price of 2.5, ecpm becomes
                // "2.5" and revenue becomes "0.0025", because revenue is the price divided by
                // 1000.
                if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(bannerView))
                {
                    // Objects.requireNonNull throws a NullPointerException when the SDK gives no
                    // auction result, which aborts the rest of this handler.
                    m_bannerAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(Objects.requireNonNull(bannerView.getAuctionResult()).getPrice());
                    m_bannerAdLoader.m_adInfoWaterfall.revenue = String.valueOf(bannerView.getAuctionResult().getPrice()/1000.0);
                }
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Banner ad loaded successfully, Price: " + String.valueOf(Objects.requireNonNull(bannerView.getAuctionResult()).getPrice()));
                // Load results go to the banner loader's callbacks. A view that matches neither
                // field is logged but not reported, yet it still reaches AddBannerToView below.
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if(m_bannerAdBidding!=null && m_bannerAdBidding.equals(bannerView))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(bannerView))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
                // The banner is attached on every load, even when the loader's callbacks are null.
                AddBannerToView();
            }

            // Load failures go to m_adNetworkCallbacks rather than to the banner loader's
            // callbacks. Each carries false as the second argument, plus the ad info that matches
            // the failed view.
            @Override
            public void onAdLoadFailed(@NonNull BannerView bannerView, @NonNull BMError bmError)
            {

                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Failed to load banner ad: " + bmError.getMessage());
                if (m_adNetworkCallbacks != null)
                {
                    if(m_bannerAdBidding!=null && m_bannerAdBidding.equals(bannerView))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, bmError.getMessage());
                    }
                    else if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(bannerView))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, bmError.getMessage());
                    }
                }
            }

            // Impression, show-failure and click events each forward the matching ad info to the
            // banner loader's callbacks. Events from a view held by neither field are only logged.
            @Override
            public void onAdImpression(@NonNull BannerView view) {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Banner ad impression shown");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if(m_bannerAdBidding!=null && m_bannerAdBidding.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            @Override
            public void onAdShowFailed(@NonNull BannerView view, @NonNull BMError bmError) {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Banner ad failed to Show");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if(m_bannerAdBidding!=null && m_bannerAdBidding.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdFailedToShow(m_bannerAdLoader.m_adInfoBidding, bmError.getMessage());
                    }
                    else if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdFailedToShow(m_bannerAdLoader.m_adInfoWaterfall, bmError.getMessage());
                    }
                }
            }

            @Override
            public void onAdClicked(@NonNull BannerView view) {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Banner ad clicked");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if(m_bannerAdBidding!=null && m_bannerAdBidding.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                    }
                    else if(m_bannerAdWaterfall!=null && m_bannerAdWaterfall.equals(view))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
            }

            // Expiry is only logged; the field keeps the expired view, and no callback is told.
            @Override
            public void onAdExpired(@NonNull BannerView view) {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Banner ad Expired!!");
            }
        };
    }

    /**
     * Here the source is chosen by waterfall.type being exactly "bid", not by a non-null bid as in
     * the interstitial and rewarded loaders. The bid branch reads waterfall.bid.adm, so a "bid"
     * type requires the bid object to be present.
     */
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        if(waterfall.type.equals("bid"))
        {
            m_bannerAdBidding = new BannerView(m_unityActivity.getApplicationContext());
            m_bannerAdBidding.setListener(GetBannerListener());
            BannerRequest bannerRequest = new BannerRequest.Builder()
                    .setSize(BannerSize.Size_320x50)
                    .setBidPayload(waterfall.bid.adm)
                    .setPlacementId(waterfall.config.GetId())
                    .build();
            m_bannerAdBidding.load(bannerRequest);
        }
        else
        {
            m_bannerAdWaterfall = new BannerView(m_unityActivity.getApplicationContext());
            m_bannerAdWaterfall.setListener(GetBannerListener());
            // Any type other than "bid" takes this path, with waterfall.price as the single floor.
            PriceFloorParams priceFloorParams = new PriceFloorParams()
                    .addPriceFloor(waterfall.price);
            BannerRequest bannerRequest = new BannerRequest.Builder()
                    .setSize(BannerSize.Size_320x50)
                    .setPriceFloorParams(priceFloorParams)
                    .setPlacementId(waterfall.config.GetId())
                    .build();
            m_bannerAdWaterfall.load(bannerRequest);
        }
    }

    /**
     * Shows only an ad whose loader info carries the same placement string. The waterfall ad is
     * tried first, so when both sources hold an ad for the placement, the waterfall one is shown.
     * With no match nothing happens and no callback fires.
     */
    @Override
    protected void ShowInterstitialAd(String placement)
    {
        if (m_interstitialAdWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placement.equals(placement))
        {
            m_interstitialAdWaterfall.show();
        }
        else if(m_interstitialAdBidding != null && m_interstitialAdLoader.m_adInfoBidding.placement.equals(placement))
        {
            m_interstitialAdBidding.show();
        }
    }

    /**
     * Tries the bidding ad first, the reverse of ShowInterstitialAd, so a bidding rewarded ad wins
     * when both sources match the placement.
     */
    @Override
    protected void ShowRewardedAd(String placement)
    {
        if(m_rewardedAdBidding != null && m_rewardedAdLoader.m_adInfoBidding.placement.equals(placement))
        {
            m_rewardedAdBidding.show();
        }
        else if (m_rewardedAdWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placement.equals(placement))
        {
            m_rewardedAdWaterfall.show();
        }
    }

    /**
     * Events are attributed by comparing the received ad only with m_interstitialAdWaterfall.
     * Every other instance, including an earlier one replaced by a later load, is reported with
     * the bidding ad info.
     */
    private InterstitialListener GetInterstitialListener()
    {
        return new InterstitialListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Interstitial loaded successfully, Price: " +interstitialAd.getAuctionResult().getPrice());
                // Only waterfall loads store ecpm and revenue on the loader info. A price of 4.0
                // gives ecpm "4.0" and revenue "0.004".
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    m_interstitialAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(Objects.requireNonNull(interstitialAd.getAuctionResult()).getPrice());
                    m_interstitialAdLoader.m_adInfoWaterfall.revenue = String.valueOf(interstitialAd.getAuctionResult().getPrice()/1000.0);
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Failed to load Interstitial with error: " + bmError.getMessage());
                // Load failures check both fields explicitly, unlike the other events here, so an
                // instance that matches neither is logged but not reported to
                // m_adNetworkCallbacks.
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, bmError.getMessage());
                    }
                }
                else if (interstitialAd.equals(m_interstitialAdBidding))
                {
                    if (m_adNetworkCallbacks != null)
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, bmError.getMessage());
                    }
                }

            }

            // Impression, show-failure and click events share the same rule: waterfall info for
            // the waterfall instance, bidding info for any other.
            @Override
            public void onAdImpression(@NonNull InterstitialAd interstitialAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Interstitial ad impression data loaded");
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onAdShowFailed(@NonNull InterstitialAd interstitialAd, @NonNull BMError bmError)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Failed to show Interstitial ad");
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, bmError.getMessage());
                    }
                }
                else
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoBidding, bmError.getMessage());
                    }
                }
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd interstitialAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Clicked Interstitial ad");
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                    }
                }
            }

            // Expiry is only logged; the expired ad stays in its field, and a later show for its
            // placement still calls show on it.
            @Override
            public void onAdExpired(@NonNull InterstitialAd interstitialAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Interstitial ad Expired!!");
            }

            // On close the loader's callbacks are told first, then the network callbacks record
            // the ad as shown with the info's adUnit. This AdShown report comes only from close,
            // and only when the interstitial callbacks are set.
            @Override
            public void onAdClosed(@NonNull InterstitialAd interstitialAd, boolean b)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Interstitial ad closed");
                if(interstitialAd.equals(m_interstitialAdWaterfall))
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                        if (m_adNetworkCallbacks != null)
                            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.m_adInfoWaterfall.adUnit);
                    }
                }
                else
                {
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                        if (m_adNetworkCallbacks != null)
                            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.m_adInfoBidding.adUnit);
                    }
                }
            }
        };
    }

    /**
     * Uses the same attribution rule as the interstitial listener: only the waterfall instance is
     * matched directly, and any other instance reports with the bidding ad info.
     */
    private RewardedListener GetRewardListener() {
        return new RewardedListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad loaded successfully, Price: " +rewardedAd.getAuctionResult().getPrice());
                // As for interstitials, ecpm and revenue are derived from the auction price only
                // for waterfall loads; bidding loads leave them untouched.
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    m_rewardedAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(Objects.requireNonNull(rewardedAd.getAuctionResult()).getPrice());
                    m_rewardedAdLoader.m_adInfoWaterfall.revenue = String.valueOf(rewardedAd.getAuctionResult().getPrice()/1000.0);
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull RewardedAd rewardedAd, @NonNull BMError bmError)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad failed to load with error: " + bmError.getMessage());
                // A failed instance that matches neither field is logged without any callback.
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_adNetworkCallbacks != null)
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, bmError.getMessage());
                    }
                }
                else if (rewardedAd.equals(m_rewardedAdBidding))
                {
                    if (m_adNetworkCallbacks != null)
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, bmError.getMessage());
                    }
                }
            }

            // Impression, show-failure and click events forward the matching info to the rewarded
            // loader's callbacks: waterfall info for the waterfall instance, bidding info
            // otherwise.
            @Override
            public void onAdImpression(@NonNull RewardedAd rewardedAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad impression loaded");

                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onAdShowFailed(@NonNull RewardedAd rewardedAd, @NonNull BMError bmError)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad failed to show");
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, bmError.getMessage());
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoBidding, bmError.getMessage());
                    }
                }
            }

            @Override
            public void onAdClicked(@NonNull RewardedAd rewardedAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Clicked rewarded ad");
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onAdExpired(@NonNull RewardedAd rewardedAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] RewardedAd ad Expired!!");
            }

            // The reward is a separate SDK event from close. It is forwarded to OnRewardUser with
            // the same waterfall-or-bidding attribution.
            @Override
            public void onAdRewarded(@NonNull RewardedAd rewardedAd)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad reward user");
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
                    }
                }
            }

            // On close, OnRewardedAdDidClose is reported first and then AdShown with the info's
            // adUnit. Both happen only when the rewarded loader's callbacks are set.
            @Override
            public void onAdClosed(@NonNull RewardedAd rewardedAd, boolean b)
            {
                AlmadaLogger.GetInstance().Log("[BIDMACHINE] Rewarded ad closed");
                if(rewardedAd.equals(m_rewardedAdWaterfall))
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                        m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.m_adInfoWaterfall.adUnit);
                    }
                }
                else
                {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                        m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.m_adInfoBidding.adUnit);
                    }
                }
            }
        };
    }

    /**
     * Returns a fixed string, not a value queried from the SDK at runtime.
     */
    @Override
    public String GetSDKVersion() {
        return "3.1.1";
    }
}
