/*
 * Runs each renderer against a hand-built NimbusResponse and checks the exact ordered list of
 * events or errors it reports. Full-screen ads go through Renderer.loadBlockingAd and are started
 * once their first event arrives. Banners go through NimbusAdManager.showAd into a FrameLayout.
 * Every listener appends to the shared events list, which runUntil polls while idling the main
 * looper, so callbacks queued there get to run.
 */
package com.valtator.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valtator.Nimbus;
import com.valtator.NimbusAdManager;
import com.valtator.NimbusError;
import com.valtator.openrtb.request.Format;
import com.valtator.openrtb.response.BidResponse;
import com.valtator.request.FANDemandProvider;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusResponse;
import com.valtator.request.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Each renderer turns a response into an ad and reports its events. */
@RunWith(RobolectricTestRunner.class)
public class RenderersTest {
    private Activity activity;
    /**
     * Full-screen errors add only their errorType, while banner errors add the whole NimbusError,
     * so the expected lists hold different types for errors.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        Nimbus.initialize(activity, "publisher", "api-key");
        // interceptors is static, so clearing it stops anything a previous test added from acting
        // on this test's requests.
        RequestManager.interceptors.clear();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The five-second budget is measured on the wall clock. Each pass idles the main looper to
        // run posted callbacks, then sleeps 5 ms so work on other threads can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * rewarded switches the first argument between "video" and "static" and is also passed through
     * as the flag. The network, the placement and a string built from the network plus ":bid" vary
     * per test; the other values are fixed.
     */
    private static NimbusResponse response(String network, String placement, boolean rewarded) {
        return new NimbusResponse(new BidResponse(rewarded ? "video" : "static", "auction-1", 1.5f, network, placement,
                network + ":bid", 320, 480, rewarded, Collections.emptyMap()));
    }

    /** Loads a full-screen ad as the plug-in does, starts it once loaded, and returns its events. */
    private List<Object> show(NimbusResponse response) throws InterruptedException {
        // The listener is attached right after this call and before the looper is idled, so it
        // still sees the first event.
        AdController controller = Renderer.loadBlockingAd(activity, response);
        controller.listeners.add(new AdController.Listener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                events.add(adEvent);
            }

            @Override
            public void onError(NimbusError error) {
                events.add(error.errorType);
            }
        });
        // The first entry is either LOADED or, in the failing case, the error. start is called in
        // both cases, and the failing case expects only DESTROYED afterwards.
        runUntil(() -> !events.isEmpty());
        controller.start();
        // DESTROYED ends every expected list in this class, so waiting for it collects the whole
        // run.
        runUntil(() -> events.contains(AdEvent.DESTROYED));
        return events;
    }

    @Test
    public void adMobRewardedShowsRewardsAndCloses() throws InterruptedException {
        // A rewarded run adds COMPLETED between IMPRESSION and DESTROYED; the non-rewarded
        // "facebook" case has no COMPLETED.
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.IMPRESSION, AdEvent.COMPLETED, AdEvent.DESTROYED),
                show(response("admob", "admob-unit", true)));
    }

    @Test
    public void adMobWithoutAdUnitFailsAndIsDestroyed() throws InterruptedException {
        // An empty placement makes the "admob" run report CONTROLLER_ERROR and then DESTROYED,
        // with no LOADED.
        assertEquals(Arrays.asList(NimbusError.ErrorType.CONTROLLER_ERROR, AdEvent.DESTROYED),
                show(response("admob", "", false)));
    }

    @Test
    public void facebookInterstitialShowsAndCloses() throws InterruptedException {
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.IMPRESSION, AdEvent.DESTROYED),
                show(response("facebook", "fan-placement", false)));
    }

    @Test
    public void mintegralRewardedShowsRewardsAndCloses() throws InterruptedException {
        NimbusResponse response = response("mintegral", "reward", true);
        // The "mintegral" response also gets placement and adUnitId entries in renderInfoOverride,
        // beyond the placement "reward" passed to the BidResponse.
        response.renderInfoOverride.put("placement", "mtg-placement");
        response.renderInfoOverride.put("adUnitId", "mtg-unit");
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.IMPRESSION, AdEvent.COMPLETED, AdEvent.DESTROYED),
                show(response));
    }

    @Test
    public void mobileFuseRewardedShowsRewardsAndCloses() throws InterruptedException {
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.IMPRESSION, AdEvent.COMPLETED, AdEvent.DESTROYED),
                show(response("mobilefusesdk", "mfx-placement", true)));
    }

    /** Requests and renders a banner into the frame as the plug-in does. */
    private void showBanner(FrameLayout frame) throws InterruptedException {
        // The "home" position is what the own static banner test later finds inside the loaded
        // markup.
        NimbusRequest request = NimbusRequest.forBannerAd("home", Format.BANNER_320_50, (byte) 5);
        AdController.Listener recorder = new AdController.Listener() {
            @Override
            public void onAdEvent(AdEvent adEvent) {
                events.add(adEvent);
            }

            @Override
            public void onError(NimbusError error) {
                events.add(error);
            }
        };
        // onAdResponse is left empty; the recorder is attached only once a controller exists, and
        // errors reported before that are passed to the same recorder.
        new NimbusAdManager().showAd(request, frame, new NimbusAdManager.Listener() {
            @Override
            public void onAdResponse(NimbusResponse nimbusResponse) {
            }

            @Override
            public void onAdRendered(AdController controller) {
                controller.listeners.add(recorder);
            }

            @Override
            public void onError(NimbusError error) {
                recorder.onError(error);
            }
        });
        runUntil(() -> events.contains(AdEvent.IMPRESSION));
        // Within this wait a banner reports exactly LOADED then IMPRESSION.
        assertEquals(Arrays.asList(AdEvent.LOADED, AdEvent.IMPRESSION), events);
    }

    @Test
    public void facebookBannerRendersInline() throws InterruptedException {
        FANDemandProvider.initialize(activity, "fan-app");
        // The bidder token arrives after initialize returns, so the test waits for it before
        // requesting the banner.
        runUntil(() -> FANDemandProvider.bidderToken != null);
        FrameLayout frame = new FrameLayout(activity);
        showBanner(frame);
        // With the "facebook" provider ready, the banner placed in the frame is that SDK's AdView.
        assertTrue(frame.getChildAt(0) instanceof com.facebook.ads.AdView);
    }

    @Test
    public void ownStaticBannerShowsMarkupWithOmScriptInline() throws InterruptedException {
        FrameLayout frame = new FrameLayout(activity);
        showBanner(frame);
        // Here the banner is a WebView, and the data from its last loadDataWithBaseURL call is the
        // markup checked below.
        String markup = shadowOf((WebView) frame.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(markup.startsWith("<html><script type=\"text/javascript\">"));
        assertTrue(markup.contains("home"));
    }
}
