/*
 * Loads a 320x50 banner into a container through the test platform and checks which
 * BannerCallback2 methods the banner wrapper's callbacks reach, in what order.
 */
package com.talreria.sdk.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.talreria.sdk.ad.TestPlatform;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.core.APCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The banner from its load to the callback that APAdBannerView hands to its listener. */
@RunWith(RobolectricTestRunner.class)
public class APAdBannerTest {

    @Test
    public void bannerShowsInItsContainerAndReportsPresentAndClick() throws Exception {
        APCore.setContext(RuntimeEnvironment.getApplication());
        TestPlatform.register();
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> calls = new ArrayList<>();
        // The recorder logs BannerCallback2 method names, which differ from the events they carry,
        // as the mapping comment below sets out.
        APAdBanner banner = new APAdBanner("slot", APAdBannerSize.APAdBannerSize320x50, container,
                TestPlatform.recorder(APAdBanner.BannerCallback2.class, calls));

        TestPlatform.load(banner, TestPlatform.waterfall(TestPlatform.NAME));
        shadowOf(Looper.getMainLooper()).idle();
        // Loading alone puts the banner's view into the container, with no separate present call.
        assertEquals(1, container.getChildCount());

        // The banner's handler keeps its wrapper in adWrapper, where the other formats use wrapAd.
        WrapADBase wrap = TestPlatform.current(banner).adWrapper;
        wrap.callbackAdExposure(null);
        wrap.callbackAdClicked(null);
        // onAdShow -> load success, onAdReady -> present success, onAdClose -> click (APAdBannerView)
        assertEquals(Arrays.asList("onAdShow", "onAdReady", "onAdClose"), calls);
        // Destroy ends the banner at the end of the test.
        banner.destroy();
    }
}
