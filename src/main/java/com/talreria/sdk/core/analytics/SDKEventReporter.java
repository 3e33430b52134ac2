/*
 * Turns SDK error details into a JSON string and hands it to the EventManager singleton with the
 * current session id and a millisecond timestamp. reportSdkErrEvent takes the event code from the
 * given EventType, while reportInternalErrorEvent always uses the code of EventType.al and sends
 * nothing when its built map is empty.
 */
package com.talreria.sdk.core.analytics;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.JsonUtils2;
import com.talreria.sdk.core.utils.MapBuilder;

import java.util.Map;

public class SDKEventReporter {

    public static void reportSdkErrEvent(EventType type, Map<String, Object> event) {
        long now = System.currentTimeMillis();
        reportSdkErrEvent(type, event, now);
    }

    private static void reportSdkErrEvent(EventType type, Map<String, Object> event, long now) {
        // A map that CoreUtils reports as empty still gets reported, with a null payload.
        String eventStr = CoreUtils.isNotEmpty(event) ? JsonUtils2.mapToJson(event).toString() : null;
        EventManager.getInstance().onErrorEvent(APCore.getSessionId(), type.at, eventStr, now);
    }

    public static void reportInternalErrorEvent(String category, String message) {
        Map<String, Object> event = MapBuilder.toMap(new String[]{},
                new Object[]{"", category, message});
        if (CoreUtils.isNotEmpty(event)) {
            EventManager.getInstance().onErrorEvent(APCore.getSessionId(), EventType.al.at,
                    JsonUtils2.mapToJson(event).toString(), System.currentTimeMillis());
        }
    }
}
