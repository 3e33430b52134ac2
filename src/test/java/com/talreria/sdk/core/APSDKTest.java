/*
 * Checks APSDK.init with a config file already in the app's files dir: an empty app id fails with
 * the app-id error, the first valid init succeeds and a second is refused, and the core keeps the
 * app id.
 */
package com.talreria.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.APSDKListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APSDKTest {

    /**
     * Listener results in order: "success", or "fail" followed by the error code.
     */
    private final List<String> heard = new ArrayList<>();

    private final APSDKListener listener = new APSDKListener() {
        @Override
        public void onSDKInitializeSuccess() {
            heard.add("success");
        }

        @Override
        public void onSDKInitializeFail(APAdError error) {
            heard.add("fail " + error.getCode());
        }
    };

    /** Init checks its app id, starts once with the saved config and reports to its listener; a second init is refused. */
    @Test
    public void initReachesItsListenerOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An ap_config.json with an empty entries object is written first, so init has a saved
        // config to start from.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "ap_config.json"))) {
            w.write("{\"entries\":{}}");
        }
        APSDK.init(app, "", listener);
        APSDK.init(app, "app-1", listener);
        APSDK.init(app, "app-1", listener);
        // Runs anything init posted to the main looper before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("fail " + ErrorCodes.APSDK_STATUS_CODE_APP_ID_ERROR, "success", "fail " + ErrorCodes.APSDK_STATUS_CODE_REPEAT_INIT), heard);
        assertTrue(APCore.isSDKInitSuccessCalled().get());
        assertEquals("app-1", APCore.getAppID());
    }
}
