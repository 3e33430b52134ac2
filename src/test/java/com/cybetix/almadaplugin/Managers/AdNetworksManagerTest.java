package com.cybetix.almadaplugin.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybetix.almadaplugin.AlmadaHost;
import com.cybetix.almadaserver.AlmadaServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The waterfall, caching, reporting and retry rules that the ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdNetworksManagerTest {
    private AlmadaHost host;

    @Before
    public void setUp() throws Exception {
        host = new AlmadaHost();
    }

    @After
    public void tearDown() {
        host.Stop();
    }

    /**
     * Gives the result field of one report row. For example, Result(report, 1) gives "selected" in
     * the waterfall test.
     */
    private static String Result(JsonArray report, int item) {
        return report.get(item).getAsJsonObject().get("result").getAsString();
    }

    @Test
    public void waterfallPassesAnUnfilledItemAndReportsEveryItem() {
        host.Initialise("app-one", 3);
        host.bridge.LoadInterstitial();
        // Placement index 1 means the second waterfall item served, after the first was not
        // filled.
        host.AwaitMessage("SendOnInterstitialAdReadyEvent", "\"adNetwork\":\"pangle\"", "\"currentPlacementIndex\":1");

        JsonObject waterfallReport = host.AwaitRequests("ads/waterfall-report/", 1);
        // The first ads request's id, which the waterfall report and its Unity message must both
        // carry.
        String adsRequestId = host.server.GetReceived("ads/").get(0).body.get("id").getAsString();
        assertEquals(adsRequestId, waterfallReport.get("ads_request_id").getAsString());
        JsonArray report = waterfallReport.getAsJsonArray("report");
        // Three rows: the item that was not filled, the selected item, and the item after it,
        // which was never tried.
        assertEquals(3, report.size());
        assertEquals("not_filled", Result(report, 0));
        assertEquals("selected", Result(report, 1));
        assertEquals("not_executed", Result(report, 2));
        host.AwaitMessage("SendOnWaterfallReportSuccessEvent", adsRequestId);
    }

    @Test
    public void cachedAdIsOfferedToTheServerAndServedOnTheNextLoad() {
        host.Initialise("app-one", 3);
        host.bridge.LoadInterstitial();
        host.AwaitMessage("SendOnInterstitialAdReadyEvent", "\"adNetwork\":\"pangle\"");
        host.bridge.ShowInterstitial();
        host.AwaitMessage("SendOnInterstitialAdClosedEvent");

        JsonObject delivery = host.AwaitRequests("ads/delivery-report/", 1);
        // The first delivery report of a session has sequence 0.
        assertEquals(0, delivery.get("sequence_id").getAsInt());
        // Three ads requests come from Initialise, so the fourth is the one sent after the show.
        JsonObject nextAdsRequest = host.AwaitRequests("ads/", 4);
        JsonArray cachedAds = nextAdsRequest.getAsJsonArray("cached_ads");
        assertNotNull(cachedAds);
        assertEquals("applovin", cachedAds.get(0).getAsJsonObject().get("ad_network_id").getAsString());
        host.Run(500);
        host.bridge.LoadInterstitial();
        // The next load serves the cached applovin ad rather than pangle.
        host.AwaitMessage("SendOnInterstitialAdReadyEvent", "\"adNetwork\":\"applovin\"");
    }

    @Test
    public void storedEcpmHistoryIsSentApartFromThisSessionsEcpms() {
        // Stored under the PlayerPrefs key before Initialise. The int-1 history comes back
        // unchanged as historical_ecpms.
        host.activity.getSharedPreferences("PlayerPrefs", 0).edit().putString("historicalECMPs", "{\"int-1\":[\"1.5\"]}").commit();
        host.Initialise("app-one", 3);
        host.bridge.LoadInterstitial();
        host.AwaitMessage("SendOnInterstitialAdReadyEvent");
        host.bridge.ShowInterstitial();
        host.AwaitMessage("SendOnInterstitialAdClosedEvent");

        JsonObject playerEcpm = host.AwaitRequests("ads/", 4).getAsJsonObject("player_ecpm");
        assertEquals("[\"1.5\"]", playerEcpm.get("historical_ecpms").toString());
        // One show in this session gives one current-session eCPM.
        assertEquals(1, playerEcpm.getAsJsonArray("current_session_ecpms").size());
    }

    @Test
    public void loadBeforeAnyAdsResponseFailsAtOnce() {
        host.bridge.InitialiseSDK(host.activity, "app-dup");
        host.AwaitMessage("SendOnSdkInitializationCompletedEvent");

        // app-dup gets no ads response, so the load fails at once instead of waiting.
        host.bridge.LoadInterstitial();
        host.AwaitMessage("AlmadaInterstitialAdEvents SendOnInterstitialAdLoadFailedEvent");
    }

    @Test
    public void adsRequestRefusedByTheServerIsNotRetried() {
        host.bridge.InitialiseSDK(host.activity, "app-dup");
        host.AwaitRequests("ads/", 2);
        host.Run(500);

        // Moves the looper clock forward 130 seconds, so any retry scheduled within that time
        // would have been sent. The count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        host.Run(500);
        assertEquals(2, host.server.GetReceived("ads/").size());
    }

    @Test
    public void staleAbTestGroupIsClearedAndTheInitResent() {
        // The stored group is sent in the first init, then cleared: the second init carries an
        // empty string.
        host.activity.getSharedPreferences("AlmadaPrefs", 0).edit().putString("ab_test_group_app_id", "old-group").commit();
        host.Initialise("app-one", 3);

        List<AlmadaServer.Received> inits = host.server.GetReceived("ads/config/app/app-one/init");
        assertEquals(2, inits.size());
        assertEquals("old-group", inits.get(0).body.getAsJsonObject("user").get("ab_test_group_app_id").getAsString());
        assertEquals("", inits.get(1).body.getAsJsonObject("user").get("ab_test_group_app_id").getAsString());
        assertEquals("group-b", host.bridge.GetAbTestGroupId());
    }

    @Test
    public void initIsRetriedAfterAFailedConnectionThatIsLogged() {
        String url = System.getProperty("almada.server.url");
        // Points the plug-in at a local port that does not serve it, so the first init cannot
        // connect.
        System.setProperty("almada.server.url", "http://127.0.0.1:9/");
        host.bridge.InitialiseSDK(host.activity, "app-one");
        host.AwaitMessage("SendNativeLogReceivedEvent", "Init request failed, retrying in 10 seconds");
        host.AwaitMessage("AlmadaEvents SendOnNativeExceptionLogged", "\"stackTrace\"");

        // The URL is restored before the clock moves, so the retry reaches the server. The 10
        // seconds match the delay in the log message.
        System.setProperty("almada.server.url", url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.AwaitMessage("SendOnSdkInitializationCompletedEvent");
    }
}
