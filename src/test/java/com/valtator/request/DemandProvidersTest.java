/*
 * Checks that each demand provider writes its partner data into a request sent through
 * NimbusAdManager.makeRequest, and which network the response names. setUp initializes Nimbus and
 * empties the static RequestManager.interceptors, so only providers set up in the current test act
 * on its request. send polls the main looper until a response arrives and turns any error into an
 * AssertionError. The asserts read the request object after send, because providers change that
 * same object.
 */
package com.valtator.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.unity3d.ads.UnityAds;
import com.valtator.Nimbus;
import com.valtator.NimbusAdManager;
import com.valtator.NimbusError;
import com.valtator.openrtb.request.Source;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Each demand provider adds its partner's data to a request made through the ad manager. */
@RunWith(RobolectricTestRunner.class)
public class DemandProvidersTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        Nimbus.initialize(activity, "publisher", "api-key");
        RequestManager.interceptors.clear();
    }

    /**
     * Package-private. It polls until the condition holds, idling the main looper on each pass,
     * and fails with "timed out" after five seconds of wall-clock time.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private NimbusResponse send(NimbusRequest request) throws InterruptedException {
        // The AtomicReference carries the response out of the callback, and its non-null value is
        // what runUntil waits for, so a null response would show up as a timeout.
        AtomicReference<NimbusResponse> response = new AtomicReference<>();
        new NimbusAdManager().makeRequest(activity, request, new RequestManager.Listener() {
            @Override
            public void onAdResponse(NimbusResponse nimbusResponse) {
                response.set(nimbusResponse);
            }

            @Override
            public void onError(NimbusError error) {
                // An error becomes an AssertionError, so a failed request can never be taken for a
                // response.
                throw new AssertionError(error);
            }
        });
        runUntil(() -> response.get() != null);
        return response.get();
    }

    @Test
    public void facebookAddsBidderTokenAndAppId() throws InterruptedException {
        FANDemandProvider.initialize(activity, "fan-app");
        // The token appears only after initialize returns, so the test waits for it before
        // building the request.
        runUntil(() -> FANDemandProvider.bidderToken != null);
        NimbusRequest request = NimbusRequest.forInterstitialAd("level_end");

        assertEquals("facebook", send(request).network());
        // The provider copies that same token into user.ext.facebook_buyeruid and puts the app id
        // into the first impression's ext.
        assertEquals(FANDemandProvider.bidderToken, request.request.user.ext.facebook_buyeruid);
        assertEquals("fan-app", request.request.imp[0].ext.facebook_app_id);
    }

    @Test
    public void mintegralAddsBuyerUidAndGivesItsResponseThePlacement() throws InterruptedException {
        MintegralDemandProvider.initialize("mtg-app", "mtg-key");
        // withMintegral ties "mtg-unit" to the request, and the response later exposes it as
        // adUnitId in renderInfo.
        NimbusRequest request = NimbusRequestMintegral.withMintegral(NimbusRequest.forRewardedVideo("reward"), "mtg-unit");
        NimbusResponse response = send(request);

        // mintegral_sdk is a map that holds the SDK version string under "sdkv" and a buyer uid
        // under "buyeruid".
        assertEquals("MAL_16.9.71", request.request.user.ext.mintegral_sdk.get("sdkv"));
        assertNotNull(request.request.user.ext.mintegral_sdk.get("buyeruid"));
        assertEquals("mintegral", response.network());
        assertEquals("mtg-unit", response.renderInfo().get("adUnitId"));
    }

    @Test
    public void mobileFuseAddsTokenUnlessTheOmPartnerIsGoogle() throws InterruptedException {
        // After install, the provider acts on both requests sent later in this test.
        new MobileFuseDemandProvider.Factory().install();
        NimbusRequest request = NimbusRequest.forInterstitialAd("level_end");
        send(request);
        assertNotNull(request.request.user.ext.mfx_buyerdata.get("token"));

        NimbusRequest google = NimbusRequest.forInterstitialAd("level_end");
        // With the Open Measurement partner name "Google" in source, the provider leaves
        // mfx_buyerdata unset.
        google.request.source = new Source(Collections.singletonMap("omidpn", "Google"));
        send(google);
        assertNull(google.request.user.ext.mfx_buyerdata);
    }

    @Test
    public void unityAddsTokenToRewardedVideoOnly() throws InterruptedException {
        UnityDemandProvider.initialize(activity, "unity-game");
        // The token is read only after UnityAds reports that it is initialized.
        runUntil(UnityAds::isInitialized);
        NimbusRequest rewarded = NimbusRequest.forRewardedVideo("reward");
        send(rewarded);
        assertEquals(UnityAds.getToken(), rewarded.request.user.ext.unity_buyeruid);
        // A rewarded request also gets a device hwv value.
        assertNotNull(rewarded.request.device.hwv);

        NimbusRequest interstitial = NimbusRequest.forInterstitialAd("level_end");
        send(interstitial);
        // The interstitial is sent after the same initialization but gets no unity token, so the
        // provider acts by ad type.
        assertNull(interstitial.request.user.ext.unity_buyeruid);
    }

    @Test
    public void vungleAddsBiddingToken() throws InterruptedException {
        VungleDemandProvider.initialize("vungle-app");
        NimbusRequest request = NimbusRequest.forBannerAd("home", com.valtator.openrtb.request.Format.BANNER_320_50, (byte) 5);

        // Once the "vungle" provider is initialized, the banner's response names that network and
        // the request carries a buyer uid.
        assertEquals("vungle", send(request).network());
        assertNotNull(request.request.user.ext.vungle_buyeruid);
    }

    @Test
    public void apsBidGoesOutOnceThenIsCleared() throws InterruptedException {
        NimbusRequest request = NimbusRequest.forBannerAd("home", com.valtator.openrtb.request.Format.BANNER_320_50, (byte) 5);
        // loadAd posts to the main looper and succeeds only when every size has a non-empty slot
        // UUID, so "aps-slot" is what leads to onSuccess.
        DTBAdRequest loader = new DTBAdRequest(new DTBAdNetworkInfo(DTBAdNetwork.NIMBUS));
        loader.setSizes(new DTBAdSize(320, 50, "aps-slot"));
        AtomicReference<DTBAdResponse> bid = new AtomicReference<>();
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                throw new AssertionError(adError.getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                // The bid is attached to the request when it arrives on the main looper, before
                // send is called.
                ApsExtension.addApsResponse(request, response);
                bid.set(response);
            }
        });
        runUntil(() -> bid.get() != null);
        assertTrue(request.request.imp[0].ext.aps.size() > 0);

        assertEquals("aps", send(request).network());
        // After one send the first impression's aps list is empty again, so the same bid does not
        // go out with a later request.
        assertTrue(request.request.imp[0].ext.aps.isEmpty());
    }
}
