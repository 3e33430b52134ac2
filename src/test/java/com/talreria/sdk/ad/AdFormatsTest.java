/*
 * Drives each public ad format through the test platform: a listener proxy records callback names
 * into calls, TestPlatform.load feeds a hand-built waterfall, the main looper is idled so posted
 * work runs, and the test then fires callbacks on the current handler's wrapper to check the order
 * the listener sees. setUp sets the core context, registers the test networks with AdManager and
 * starts an activity before each test. The last tests cover load failure without a slot config,
 * with no fill and with an unserved platform, and how the frequency cap counts loads.
 */
package com.talreria.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.interstitial.APAdInterstitial;
import com.talreria.sdk.ad.listener.APAdInterstitialListener;
import com.talreria.sdk.ad.listener.APAdNativeListener;
import com.talreria.sdk.ad.listener.APAdRewardVideoListener;
import com.talreria.sdk.ad.listener.APAdSplashListener;
import com.talreria.sdk.ad.nativ.APAdNative;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.splash.APAdSplash;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.ad.video.APAdRewardVideo;
import com.talreria.sdk.core.APCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Interstitial and rewarded video from the public class to its listener, and the load rules of the base. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list;
     * entries are listener method names in the order they were called.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The context is set before registering, so the wrappers that TestPlatform registers can
        // build views from it when they run.
        APCore.setContext(RuntimeEnvironment.getApplication());
        TestPlatform.register();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Runs the tasks already posted to the main looper; the tests call it after each load and
     * present so callbacks posted there have reached the listener before they assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsPresentsClicksAndCloses() {
        APAdInterstitial ad = new APAdInterstitial("slot",
                TestPlatform.recorder(APAdInterstitialListener.class, calls));
        TestPlatform.load(ad, TestPlatform.waterfall(TestPlatform.NAME));
        idle();
        // The single testnet entry fills as soon as it loads, so the ad is ready once the looper
        // has run.
        assertEquals(true, ad.isReady());

        ad.presentWithActivity(activity);
        // wrapAd is the wrapper the current handler made from TestPlatform.Interstitial; calling
        // its callbacks here stands in for the network reporting a click and a close.
        WrapADBase wrap = TestPlatform.current(ad).wrapAd;
        wrap.callbackAdClicked(null);
        wrap.callbackAdClose(null);

        assertEquals(Arrays.asList("onApAdInterstitialLoadSuccess", "onApAdInterstitialPresentSuccess",
                "onApAdInterstitialClick", "onAPAdInterstitialDismiss"), calls);
        // a shown interstitial is used up
        ad.presentWithActivity(activity);
        // Index 4 is the first entry after the four asserted above, so the second present adds
        // exactly one failure call.
        assertEquals("onApAdInterstitialPresentFail", calls.get(4));
    }

    @Test
    public void firstClickOnARecordedAndShownSlotIsTakenAsMistaken() {
        APAdInterstitial ad = new APAdInterstitial("slot",
                TestPlatform.recorder(APAdInterstitialListener.class, calls));
        TestPlatform.load(ad, TestPlatform.waterfall(TestPlatform.NAME));
        idle();
        ad.presentWithActivity(activity);
        // The key pair matches the handler's own, since TestPlatform.waterfall gives each entry
        // the placement id "placement-" plus its platform name.
        AdFrequencyLimiter.addRecord("slot", "placement-" + TestPlatform.NAME);
        AdFrequencyLimiter.markShown("slot", "placement-" + TestPlatform.NAME);

        WrapADBase wrap = TestPlatform.current(ad).wrapAd;
        // With a record and a shown mark for this slot and placement, this first click reaches the
        // listener as nothing.
        wrap.callbackAdClicked(null);
        assertEquals(false, calls.contains("onApAdInterstitialClick"));
        // the record is gone, so the next click counts
        wrap.callbackAdClicked(null);
        assertEquals(true, calls.contains("onApAdInterstitialClick"));
    }

    @Test
    public void rewardedVideoRewardsOnPlayComplete() {
        // Rewarded video goes through the platform's videoFallbackClass, which TestPlatform
        // registers as Video.
        APAdRewardVideo ad = new APAdRewardVideo("slot", TestPlatform.recorder(APAdRewardVideoListener.class, calls));
        TestPlatform.load(ad, TestPlatform.waterfall(TestPlatform.NAME));
        idle();

        // Here the container argument is the activity itself.
        ad.presentWithViewContainer(activity);
        // The cast holds because the registered video wrapper class is TestPlatform.Video.
        TestPlatform.Video wrap = (TestPlatform.Video) TestPlatform.current(ad).wrapAd;
        wrap.callbackAdClicked(null);
        // Play-complete is reported before the close, and the listener sees them in that order,
        // ahead of the dismiss.
        wrap.callbackAdVideoComplete(null);
        wrap.callbackAdClose(null);

        assertEquals(Arrays.asList("onAPAdRewardVideoLoadSuccess", "onAPAdRewardVideoPresentSuccess",
                "onAPAdRewardVideoClick", "onAPAdRewardVideoDidPlayComplete", "onAPAdRewardVideoDismiss"), calls);
    }

    @Test
    public void nativeAdBoundToItsContainerPresentsAndClicks() {
        APAdNative ad = new APAdNative("slot", TestPlatform.recorder(APAdNativeListener.class, calls));
        TestPlatform.load(ad, TestPlatform.waterfall(TestPlatform.NAME));
        idle();
        // The title comes from TestPlatform.Native.realGetTitle, so it is readable as soon as the
        // load has filled.
        assertEquals("title", ad.getAPAdTitle());

        APAdNativeAdContainer container = new APAdNativeAdContainer(activity);
        TextView cta = new TextView(activity);
        container.addView(cta);
        activity.setContentView(container);
        ad.bindAdToView(container, Collections.emptyList()); // nothing to bind yet: a later call still binds
        // TestPlatform.Native reports an exposure on each bind it gets; the asserted list holds
        // one present success, so the two binds give the listener a single one.
        ad.bindAdToView(container, Collections.singletonList(cta));
        idle();
        // The native click goes through actualAdWrapBase rather than wrapAd, which the other
        // formats use.
        TestPlatform.current(ad).actualAdWrapBase.callbackAdClicked(null);

        assertEquals(Arrays.asList("onApAdNativeDidLoadSuccess", "onAPAdNativePresentSuccess",
                "onApAdNativeDidClick"), calls);
    }

    @Test
    public void splashPresentsInItsContainerAndDismissesWhenTimeIsUp() throws Exception {
        // setAppID is reached by reflection because it is not public; it is static, so invoke gets
        // a null receiver.
        Method setAppID = APCore.class.getDeclaredMethod("setAppID", String.class);
        setAppID.setAccessible(true);
        setAppID.invoke(null, "app");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        APAdSplash ad = new APAdSplash("slot", TestPlatform.recorder(APAdSplashListener.class, calls));
        TestPlatform.load(ad, TestPlatform.waterfall(TestPlatform.NAME));
        idle();

        ad.presentWithViewContainer(container);
        idle();
        // After present and an idle, the splash has put exactly one view into the container it was
        // given.
        assertEquals(1, container.getChildCount());
        // the countdown ticks on its timer's thread
        for (int i = 0; i < 100 && !calls.contains("onAPAdSplashPresentTimeLeft"); i++) {
            // At most 100 rounds of 10 ms, about one second of waiting for the first countdown
            // tick, after which the test goes on either way.
            Thread.sleep(10);
            idle();
        }
        TestPlatform.Splash wrap = (TestPlatform.Splash) TestPlatform.current(ad).wrapAd;
        wrap.callbackAdClicked(null);
        // Ending the countdown by hand produces the dismiss without waiting for the real timer to
        // run out.
        wrap.onSplashTickComplete();

        // Only the first six calls are checked, because the timer thread may keep adding time-left
        // calls after the dismiss.
        assertEquals(Arrays.asList("onAPAdSplashLoadSuccess", "onAPAdSplashRenderSuccess",
                "onAPAdSplashPresentSuccess", "onAPAdSplashPresentTimeLeft", "onAPAdSplashClick", "onAPAdSplashDismiss"),
                calls.subList(0, 6));
        // Pausing the timer that showNetworkAd started keeps its thread from ticking into later
        // tests.
        wrap.pauseTimer();
        ad.destroy();
    }

    @Test
    public void loadFailsWithoutConfigOrFillAndPresentFailsUnloaded() {
        APAdRewardVideo ad = new APAdRewardVideo("no-such-slot",
                TestPlatform.recorder(APAdRewardVideoListener.class, calls));
        // load() with no waterfall reads the slot's configuration, and "no-such-slot" has none, so
        // the load fails.
        ad.load();
        ad.presentWithViewContainer(activity);
        assertEquals(Arrays.asList("onAPAdRewardVideoLoadFail", "onAPAdRewardVideoPresentFail"), calls);

        // a network without fill ends the waterfall at once
        calls.clear();
        APAdInterstitial empty = new APAdInterstitial("slot",
                TestPlatform.recorder(APAdInterstitialListener.class, calls));
        // emptynet is served by EmptyInterstitial, whose load reports no fill, so one idle is
        // enough to see the failure.
        TestPlatform.load(empty, TestPlatform.waterfall(TestPlatform.EMPTY));
        idle();
        assertEquals(Arrays.asList("onApAdInterstitialLoadFail"), calls);

        // a platform that no SDK serves is skipped; the waterfall gives up at its timeout
        calls.clear();
        APAdInterstitial unserved = new APAdInterstitial("slot",
                TestPlatform.recorder(APAdInterstitialListener.class, calls));
        // "unknown" was never registered with AdManager, so this handler has no wrapper to load.
        TestPlatform.load(unserved, TestPlatform.waterfall("unknown"));
        idle();
        assertEquals(0, calls.size());
        // Advancing the looper 3100 ms brings the waterfall to its timeout; before that no
        // callback had come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(Arrays.asList("onApAdInterstitialLoadFail"), calls);
        // The handler itself is left marked as skipped rather than failed.
        assertEquals(APADIntegrationHandler.APIntegrationLoadState.SKIPPED,
                unserved.integrationManager.handlers.get(0).loadState);
    }

    @Test
    public void frequencyCapBlocksLoadsPastTheLimitWithinTheWindow() {
        // With 60 as the fourth argument and 2 as the fifth, the first two checks for a slot pass
        // and the third is capped.
        AdWaterfall.WaterfallConfig config = new AdWaterfall.WaterfallConfig(0, null, null, 60, 2, null, 0);
        assertEquals(false, FrequencyCapper.isCapped("capped-slot", config));
        assertEquals(false, FrequencyCapper.isCapped("capped-slot", config));
        assertEquals(true, FrequencyCapper.isCapped("capped-slot", config));
        // no window or no limit: never capped
        AdWaterfall.WaterfallConfig open = new AdWaterfall.WaterfallConfig(0, null, null, 0, 2, null, 0);
        // A fourth argument of 0 turns capping off: three checks in a row, one past the limit of
        // 2, all pass.
        for (int i = 0; i < 3; i++) {
            assertEquals(false, FrequencyCapper.isCapped("open-slot", open));
        }
    }
}
