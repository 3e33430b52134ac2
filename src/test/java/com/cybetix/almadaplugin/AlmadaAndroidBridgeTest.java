package com.cybetix.almadaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cybetix.almadaserver.AlmadaServer;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One test per job of the plug-in, each through the bridge as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class AlmadaAndroidBridgeTest {
    /**
     * A new host per test resets the plug-in's singletons and statics, so no test sees another's
     * state.
     */
    private AlmadaHost host;

    @Before
    public void setUp() throws Exception {
        host = new AlmadaHost();
    }

    @After
    public void tearDown() {
        // One test swaps the host partway through, so this stops whichever host is current at the
        // end.
        host.Stop();
    }

    @Test
    public void initialiseRequestsAdsForEachUnitAndReportsCompletion() {
        // Waits for the completion message and three ads requests, one for each of app-one's
        // units.
        host.Initialise("app-one", 3);

        // Exactly one init request: a successful init is not sent again.
        assertEquals(1, host.server.GetReceived("ads/config/app/app-one/init").size());
        List<String> units = new ArrayList<>();
        // Only the first imp of each request is read, so each request is expected to carry one ad
        // unit.
        for (AlmadaServer.Received request : host.server.GetReceived("ads/")) {
            JsonObject imp = request.body.getAsJsonArray("imp").get(0).getAsJsonObject();
            units.add(imp.get("tagid").getAsString());
            // Each network configured for the unit reports its SDK version, and no init error.
            for (String network : imp.getAsJsonObject("ext").getAsJsonObject("ad_networks_configs").keySet()) {
                JsonObject config = imp.getAsJsonObject("ext").getAsJsonObject("ad_networks_configs").getAsJsonObject(network);
                // The network name is the failure message, so a failing assertion names the
                // network.
                assertTrue(network, config.has("sdk_ver") && !config.has("error"));
            }
        }
        // containsAll, not equality, so extra or repeated units do not fail the test.
        assertTrue(units.containsAll(List.of("int-1", "rv-1", "banner-1")));
    }

    @Test
    public void initialisationCompletesWhenEveryNetworkFailsToStart() {
        // app-fail has one unit, and Initialise still returns, so the completion message is sent
        // even when every network fails.
        host.Initialise("app-fail", 1);

        // sdk_init_error is matched as text anywhere in the body, not at a fixed field.
        assertTrue(host.server.GetReceived("ads/").get(0).body.toString().contains("sdk_init_error"));
    }

    @Test
    public void unknownAppFailsInitialisation() {
        // Initialise is not used here, because it would wait for a completion message that never
        // comes.
        host.bridge.InitialiseSDK(host.activity, "app-missing");

        host.AwaitMessage("AlmadaEvents SendOnSdkInitialisationFailedEvent");
        // FindMessage does not wait, so this checks only the messages sent up to the failure
        // message.
        assertNull(host.FindMessage("SendOnSdkInitializationCompletedEvent"));
    }

    @Test
    public void twoUnitsOfOneTypeReportMisconfiguration() {
        host.bridge.InitialiseSDK(host.activity, "app-dup");

        // Both fragments must be in the same message. The count of 2 is app-dup's two interstitial
        // units.
        host.AwaitMessage("SendOnMisConfigurationDetectedEvent", "Interstitial adUnits count: 2");
    }

    @Test
    public void settingsReachTheRequests() {
        // Every setting is made before Initialise, so the very first init and ads requests carry
        // them.
        host.bridge.SetCountryCode("GB");
        host.bridge.SetAppVersion("1.2.0");
        host.bridge.SetUserId("player-1");
        host.bridge.SetSessionId("session-1");
        host.bridge.SetAppInstallId("install-1");
        host.bridge.SetConsent(true, "consent-1");
        host.Initialise("app-one", 3);

        JsonObject init = host.server.GetReceived("ads/config/app/app-one/init").get(0).body;
        // The two-letter GB set above arrives in the init request as the three-letter GBR.
        assertEquals("GBR", init.getAsJsonObject("user").get("country").getAsString());
        JsonObject ads = host.server.GetReceived("ads/").get(0).body;
        assertEquals("1.2.0", ads.getAsJsonObject("app").get("ver").getAsString());
        JsonObject user = ads.getAsJsonObject("user");
        assertEquals("player-1", user.get("id").getAsString());
        assertEquals("consent-1", user.get("consent").getAsString());
        // SetConsent(true, ...) appears as gdpr 1, next to the consent string.
        assertEquals(1, user.getAsJsonObject("ext").get("gdpr").getAsInt());
        assertEquals("session-1", user.getAsJsonObject("ext").get("session_id").getAsString());
        assertEquals("install-1", user.getAsJsonObject("ext").get("app_install_id").getAsString());
    }

    @Test
    public void liveEnvironmentSendsNoLogs() {
        host.bridge.SetEnvironmentType("LIVE");
        host.Initialise("app-one", 3);

        // Checked after Initialise's waits, so it covers every message sent during initialisation.
        assertNull(host.FindMessage("SendNativeLogReceivedEvent"));
    }

    @Test
    public void abTestIdsComeFromInitAndReplaceTheAppIdInAdsRequests() {
        host.Initialise("app-one", 3);

        assertEquals("group-b", host.bridge.GetAbTestGroupId());
        assertEquals("ab-7", host.bridge.GetAbTestId());
        // The ads request carries the A/B group id as app.id instead of app-one.
        assertEquals("group-b", host.server.GetReceived("ads/").get(0).body.getAsJsonObject("app").get("id").getAsString());
    }

    @Test
    public void interstitialLoadsShowsAndIsReported() {
        host.Initialise("app-one", 3);

        host.bridge.LoadInterstitial();
        // With the test settings, pangle is the network that fills int-1.
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnInterstitialAdReadyEvent", "\"adNetwork\":\"pangle\"");
        host.bridge.ShowInterstitial();
        // Each wait searches from the start of the message list, so these lines check that every
        // message arrives, not the order in which they arrive.
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnInterstitialAdShowSucceededEvent");
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnInterstitialAdClosedEvent");
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnWaterfallReportSuccessEvent");
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnDeliveryReportSuccessEvent");

        // The body of the first delivery-report request. Its first row is the shown ad.
        JsonObject delivery = host.AwaitRequests("ads/delivery-report/", 1);
        JsonObject row = delivery.getAsJsonArray("report").get(0).getAsJsonObject();
        assertEquals("pangle", row.get("ad_network_id").getAsString());
        assertEquals("delivered", row.get("result").getAsString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() {
        host.Initialise("app-one", 3);

        host.bridge.LoadRewardedVideo();
        host.AwaitMessage("AlmadaRewardedVideoAdEvents SendOnRewardedAdReadyEvent", "\"adNetwork\":\"applovin\"");
        host.bridge.ShowRewardedVideo();
        host.AwaitMessage("AlmadaRewardedVideoAdEvents SendOnRewardedAdRewardedEvent");
        host.AwaitMessage("AlmadaRewardedVideoAdEvents SendOnRewardedAdClosedEvent");
        host.AwaitMessage("AlmadaRewardedVideoAdEvents SendOnDeliveryReportSuccessEvent");
    }

    @Test
    public void bannerIsAddedToTheActivityReportedAndDestroyed() {
        host.Initialise("app-one", 3);
        // The child count before loading is the baseline: the banner adds one view and destroying
        // it removes it again.
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        int views = content.getChildCount();

        host.bridge.LoadBanner();
        host.AwaitMessage("AlmadaBannerAdEvents SendOnBannerAdReadyEvent", "\"adNetwork\":\"chartboost\"");
        host.AwaitMessage("AlmadaBannerAdEvents SendOnWaterfallReportSuccessEvent");
        // No show call comes first: the banner opens on its own once it is ready.
        host.AwaitMessage("AlmadaBannerAdEvents SendOnBannerAdOpenedEvent");
        assertEquals(views + 1, content.getChildCount());
        host.bridge.DestroyBanner();
        // Lets the view's removal run on the main looper before the count is checked.
        host.Run(200);
        assertEquals(views, content.getChildCount());
        host.AwaitMessage("AlmadaBannerAdEvents SendOnDeliveryReportSuccessEvent");
    }

    @Test
    public void everyNetworkServesFromTheSampleWaterfalls() throws Exception {
        // The default host is stopped first, so its server is shut down before the replacement
        // host starts its own.
        host.Stop();
        host = new AlmadaHost("example/settings.json");
        // The evrovel SDK reads this property, so it is pointed at the same server as the plug-in.
        System.setProperty("evrovel.url", host.server.GetUrl());
        host.Initialise("demo-app", 3);

        Set<String> served = new TreeSet<>();
        // The rounds are 7 interstitials, 7 rewarded videos and 5 banners. A round whose load
        // fails adds nothing to served.
        for (int i = 0; i < 7; i++) {
            Serve(served, "AlmadaInterstitialAdEvents SendOnInterstitialAd", host.bridge::LoadInterstitial, host.bridge::ShowInterstitial);
        }
        for (int i = 0; i < 7; i++) {
            Serve(served, "AlmadaRewardedVideoAdEvents SendOnRewardedAd", host.bridge::LoadRewardedVideo, host.bridge::ShowRewardedVideo);
        }
        for (int i = 0; i < 5; i++) {
            // Banners open without a show call, so show does nothing here.
            Serve(served, "AlmadaBannerAdEvents SendOnBannerAd", host.bridge::LoadBanner, () -> { });
            // Destroying the banner clears the slot before the next round's load.
            host.bridge.DestroyBanner();
        }
        // appicad never initialises: the talreria SDK has no config here (README "Start").
        assertEquals(Set.of("vungle", "amazon", "smaato", "mintegral", "google_ad_mob", "yso", "google_ad_manager",
                "chartboost", "applovin", "pangle", "ironsource", "unity_ads", "inmobi", "digital_turbine",
                "facebook", "evrovel", "bidmachine", "nimbus"), served);
    }

    /** Loads and shows one ad of a format, notes the network that served it, and lets the next ads response arrive. */
    private void Serve(Set<String> served, String events, Runnable load, Runnable show) {
        // Only messages sent after this index are searched. For example, with 40 messages already
        // sent, the search starts at the 41st, so earlier rounds' messages cannot match.
        int from = UnityPlayer.sentMessages.size();
        load.run();
        // The prefix matches any event of this format, so the first one returned may be a ready
        // event or a load failure.
        String loaded = host.AwaitMessageAfter(from, events);
        if (loaded.contains("ReadyEvent")) {
            show.run();
            // The first word of events is the listener name, for example AlmadaBannerAdEvents, so
            // this waits for that format's own delivery report.
            host.AwaitMessageAfter(from, events.split(" ")[0] + " SendOnDeliveryReportSuccessEvent");
            // Takes the network name from the ready message. For example,
            // "adNetwork":"google_ad_mob" gives google_ad_mob.
            Matcher network = Pattern.compile("\"adNetwork\":\"([a-z_]+)\"").matcher(loaded);
            assertTrue(network.find());
            served.add(network.group(1));
        }
        host.Run(500);
    }

    @Test
    public void impressionDataListenerGetsJsonForEachImpression() {
        List<String> impressions = new ArrayList<>();
        // Set before Initialise. Each impression's JSON string is appended to the list.
        host.bridge.SetImpressionDataListener(impressions::add);
        host.Initialise("app-one", 3);

        host.bridge.LoadInterstitial();
        host.AwaitMessage("SendOnInterstitialAdReadyEvent");
        host.bridge.ShowInterstitial();
        host.AwaitMessage("SendOnInterstitialAdClosedEvent");
        // Gives the impression callback time to arrive after the close, before the count is
        // checked.
        host.Run(500);

        assertEquals(1, impressions.size());
        assertTrue(impressions.get(0).contains("\"adUnit\":\"int-1\""));
    }

    @Test
    public void biddingTokensAreLoggedToUnity() {
        host.Initialise("app-one", 3);

        host.bridge.LogBiddingTokens();
        host.AwaitMessage("SendNativeLogReceivedEvent", "adNetworkName: chartboost Bidding Token: chartboost");
        // This fragment ends at the label, so any applovin token value, empty or not, matches.
        host.AwaitMessage("SendNativeLogReceivedEvent", "adNetworkName: applovin Bidding Token: ");
    }

    @Test
    public void testHooksMarkRequestsAdjustBidRevenueAndClearTriedItems() {
        // The hooks are set before Initialise, so the first init and ads requests already carry
        // the test headers.
        host.bridge.ActivateUnitTestMode();
        host.bridge.SetAppInitRequestHeader("init-case");
        host.bridge.SetAdRequestHeader("ads-case");
        host.bridge.AdjustBidAdsRevenueForUnitTests(true);
        host.Initialise("app-bid", 1);

        AlmadaServer.Received init = host.server.GetReceived("ads/config/app/app-bid/init").get(0);
        assertEquals("init-case", init.headers.getFirst("x-test-code"));
        assertEquals("true", init.headers.getFirst("x-test-fake"));
        assertEquals("ads-case", host.server.GetReceived("ads/").get(0).headers.getFirst("x-test-code"));
        host.bridge.LoadInterstitial();
        // The bid revenue reaches Unity as a string with six decimals.
        host.AwaitMessage("SendOnInterstitialAdReadyEvent", "\"ecpm\":\"0.010000\"");
        // Clearing the tried items leaves the loaded ad to show.
        host.bridge.ForceClearLoadedAdsInfo();
        host.bridge.ShowInterstitial();
        // chartboost is the network of the loaded interstitial that is still shown.
        host.AwaitMessage("SendOnInterstitialAdShowSucceededEvent", "\"adNetwork\":\"chartboost\"");
    }
}
