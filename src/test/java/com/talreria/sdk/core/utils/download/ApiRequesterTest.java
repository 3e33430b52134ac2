/*
 * Sends a request through CoreUtils.sendRequest with a callback that records each call it
 * receives, then checks the exact sequence of those calls.
 */
package com.talreria.sdk.core.utils.download;

import static org.junit.Assert.assertEquals;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

    /** The API URL pattern is a hidden string, so a request never goes out: it fails as an invalid path. */
    @Test
    public void requestWithoutAValidApiUrlFailsAsInvalidPath() {
        // The application context is set on APCore first, as the other core tests here do before
        // running core code.
        APCore.setContext(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        CoreUtils.sendRequest("config", Map.of("k", "v"), new MapHttpCallback() {
            @Override
            public void before() {
                calls.add("before");
            }

            @Override
            public void after() {
                calls.add("after");
            }

            @Override
            public void success(Map<String, Object> info) {
                calls.add("success");
            }

            @Override
            public void fail(int errorCode, String errorMsg) {
                calls.add("fail " + errorCode);
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        // The list is checked right after the call without idling any looper, so fail and after
        // must both run synchronously, with fail first; before, success and cancel never appear.
        assertEquals(List.of("fail " + ErrorCodes.APSDK_STATUS_CODE_INVALID_REQUEST_PATH, "after"), calls);
    }
}
