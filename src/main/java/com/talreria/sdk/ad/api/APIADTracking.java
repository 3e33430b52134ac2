/*
 * Holds, for each tracking event, the report URLs read from an ad's JSON, and passes a copy of the
 * matching list to ReportSender when that event happens. The constructor fills the map once and
 * send only reads it, so an event with no URLs is skipped.
 */
package com.talreria.sdk.ad.api;

import com.talreria.sdk.ad.ReportSender;
import com.talreria.sdk.core.utils.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 自有广告的监测链接：每个事件一组链接，发生时由 ReportSender 依次发送
 */
public class APIADTracking {

    public enum API_TRACK_EVENT {
        LOAD_SUCCESS, LOAD_FAIL, IMPRESSION, CLICK, CLOSE, SKIP, INSTALL,
        VIDEO_START, VIDEO_PAUSE, VIDEO_RESUME, VIDEO_COMPLETE
    }

    /**
     * Only events with a non-empty URL list get an entry, so a missing key means there is nothing
     * to report.
     */
    final Map<API_TRACK_EVENT, List<String>> urls = new EnumMap<>(API_TRACK_EVENT.class);
    private final String requestId;

    /** events: 以事件名（小写）为键的链接数组 */
    public APIADTracking(JSONObject events, String requestId) {
        this.requestId = requestId;
        if (events != null) {
            for (API_TRACK_EVENT event : API_TRACK_EVENT.values()) {
                List<String> list = JSONUtils.getStringList(events, event.name().toLowerCase());
                if (list != null && !list.isEmpty()) {
                    this.urls.put(event, list);
                }
            }
        }
    }

    public void send(API_TRACK_EVENT event, ReportSender.TrackingParams params) {
        List<String> list = this.urls.get(event);
        if (list != null) {
            // ReportSender 发送时逐条移除，传副本
            ReportSender.sendReports(new ArrayList<>(list), params, this.requestId);
        }
    }
}
