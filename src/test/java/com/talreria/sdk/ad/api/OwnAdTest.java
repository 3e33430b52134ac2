/*
 * Checks the own-ad path (API, DSP and ADX) from parts: the answer callback of APIADLoader, the
 * video download callback and the click handling of a bound view. A single proxy listener logs
 * every AdEventListener call by name and keeps the last ad passed as its only argument in loaded.
 * Server answers are built as maps with a code and an optional ad, and APIAD.fromJson turns a 200
 * answer into an ad carrying that listener.
 */
package com.talreria.sdk.ad.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.os.Looper;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.activity.APADViewActivity;
import com.talreria.sdk.ad.nativ.adapter.APINativeCommon;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.core.APCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Own-ad (API/DSP/ADX) rules: the server answer, video caching and the click path. */
@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
    private Application app;
    private final List<String> calls = new ArrayList<>();
    /**
     * A one-element array, so the proxy lambda can store the ad it gets while the field itself
     * stays final.
     */
    private final APIBaseAD[] loaded = new APIBaseAD[1];
    private AdEventListener listener;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        APCore.setContext(app);
        listener = (AdEventListener) Proxy.newProxyInstance(AdEventListener.class.getClassLoader(),
                new Class<?>[]{AdEventListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Only calls with exactly one argument of APIBaseAD type update loaded; calls
                    // with other arguments are logged and nothing more.
                    if (args != null && args.length == 1 && args[0] instanceof APIBaseAD) {
                        loaded[0] = (APIBaseAD) args[0];
                    }
                    return null;
                });
    }

    /**
     * The ad key is left out when ad is null, which is the answer shape the failure test needs.
     */
    private static Map<String, Object> answer(int code, Map<String, Object> ad) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        if (ad != null) {
            answer.put("ad", ad);
        }
        return answer;
    }

    /**
     * Makes an APIAD with the given id, a title and a video URL under the test host, from a 200
     * answer, and attaches the recording listener.
     */
    private APIAD ad(String id) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("id", id);
        ad.put("title", "Title");
        ad.put("video", "https://cdn.test/" + id + ".mp4");
        APIAD apiAd = APIAD.fromJson("placement", org.json.JSONObject.wrap(answer(200, ad)).toString());
        apiAd.listener = listener;
        return apiAd;
    }

    static final class OwnNative extends APINativeCommon {
        OwnNative(APNativeFitListener listener) {
            // NATIVE type with "media", "wrapper" and "slot" as the remaining constructor
            // arguments, plus the fit listener that records calls.
            super(APAdType.NATIVE, "media", "wrapper", "slot", listener);
        }

        @Override
        protected APIADLoader.APIType getApiType() {
            return APIADLoader.APIType.DSP;
        }

        /**
         * Makes the protected loadAd callable from the test.
         */
        void load() {
            loadAd();
        }
    }

    @Test
    public void ownAdRequestWithoutServerSettingsEndsInLoadFailure() throws Exception {
        // APSDK.init sets the app id; the own-ad request needs it
        Method setAppId = APCore.class.getDeclaredMethod("setAppID", String.class);
        setAppId.setAccessible(true);
        setAppId.invoke(null, "app-1");
        APNativeFitListener fit = (APNativeFitListener) Proxy.newProxyInstance(APNativeFitListener.class.getClassLoader(),
                new Class<?>[]{APNativeFitListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        OwnNative nativeAd = new OwnNative(fit);
        // The handler's slot config is set by hand, so the request has a placement id without any
        // server config.
        nativeAd.integrationConfig = new APADIntegrationHandler.SlotConfig();
        nativeAd.integrationConfig.placementId = "placement";

        nativeAd.load();
        shadowOf(Looper.getMainLooper()).idle();

        // Resets the app id so later tests do not inherit it; the cast to Object passes one null
        // argument instead of a null varargs array.
        setAppId.invoke(null, (Object) null);
        assertEquals(List.of("onAdFailed"), calls);
    }

    @Test
    public void answerWithoutSuccessCodeOrAdFailsTheLoad() {
        APIADLoader loader = new APIADLoader(app, "slot", "wrapper", APIADLoader.APIType.DSP);
        APIADLoader.ResponseCallback callback = new APIADLoader.ResponseCallback(loader, listener);
        Map<String, Object> ad = new HashMap<>();
        ad.put("title", "Title");

        // A 500 code with an ad, and then a 200 code with no ad, each end in one onAdReward call,
        // as the list below shows.
        callback.success(answer(500, ad));
        callback.success(answer(200, null));

        assertEquals(List.of("onAdReward", "onAdReward"), calls);
    }

    @Test
    public void successfulAnswerHandsTheParsedAdToTheListener() {
        // An EXTENDED loader with a placement id, so the test can check that the id is carried
        // onto the parsed ad.
        APIADLoader loader = new APIADLoader(app, "slot", "wrapper", APIADLoader.APIType.EXTENDED);
        loader.placementId = "placement";
        Map<String, Object> ad = new HashMap<>();
        ad.put("title", "Title");
        ad.put("video", "https://cdn.test/v.mp4");

        new APIADLoader.ResponseCallback(loader, listener).success(answer(200, ad));

        assertEquals(List.of("onAdLoad"), calls);
        assertEquals("Title", loaded[0].getTitle());
        assertEquals("placement", loaded[0].placementId);
        // The video URL in the answer counts as a creative.
        assertTrue(loaded[0].hasCreatives());
        assertSame(listener, loaded[0].listener);
    }

    @Test
    public void downloadedVideoIsCachedThenReportedReady() throws Exception {
        APIAD ad = ad("v1");
        byte[] video = {1, 2, 3};

        // Success writes the bytes where getVideoPath points and reports onAdDismissReady; the
        // failure callback after it reports onAdPause.
        new APIBaseAD.VideoBytesCallback(ad, app).success(video);
        new APIBaseAD.VideoBytesCallback(ad, app).fail(404, "gone");

        assertArrayEquals(video, Files.readAllBytes(new File(ad.getVideoPath()).toPath()));
        assertEquals(List.of("onAdDismissReady", "onAdPause"), calls);
    }

    /**
     * A down at (5,5) and an up at (6,6) 50 ms later: a short, almost still touch, which the view
     * takes as a tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 6, 6, 0));
    }

    @Test
    public void tapOnBoundViewOpensTheLandingPageAndRemembersTheAd() {
        APIAD ad = ad("a1");
        ad.getMediaInfo().clickUrl = "https://landing.test/";
        View view = new View(app);
        // The same view is passed as both arguments.
        ad.bindClickView(view, view);

        tap(view);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(APADViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(calls.contains("onAdClick"));
        // After the click, findAd looks the ad up by its id "a1".
        assertSame(ad, APIBaseAD.findAd("a1"));
    }

    @Test
    public void deeplinkThatAnAppHandlesWinsOverTheLandingPage() {
        APIAD ad = ad("a2");
        ad.getMediaInfo().clickUrl = "https://landing.test/";
        ad.getMediaInfo().deeplinkUrl = "shop://item/7";
        // This filter and the activity added below let the package manager resolve the "shop"
        // scheme, so the deeplink has a target.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("shop");
        ComponentName shop = new ComponentName("com.shop", "com.shop.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shop, filter);

        // handleClick returns true once the deeplink has opened.
        assertTrue(ad.handleClick(new ClickInfo(), false));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("shop://item/7", started.getDataString());
        // Only the deeplink activity started; the landing page was not opened as well.
        assertFalse(shadowOf(app).getNextStartedActivity() != null);
    }
}
