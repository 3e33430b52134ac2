/*
 * Limits how often a placement may pass within a time window, keeping one window record per
 * placement id in a static map shared by every caller. isCapped opens a window with count 1 on a
 * placement's first call, adds one on each later call, and reports capped once the count has
 * reached the limit. Once more than timeout seconds have passed since the window opened, it starts
 * a fresh window. With timeout 60 and limit 3, the first three calls return false and a fourth
 * within 60 seconds returns true.
 */
package com.talreria.sdk.ad;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class FrequencyCapper {
    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});
    private static final int DEFAULT_LIMIT = 1;

    private static Map<String, CapRecord> records = new HashMap<>();

    public static boolean isCapped(String placementId, AdWaterfall.WaterfallConfig config) {
        if (config == null) {
            return false;
        }

        int timeout = config.timeout;
        // A timeout of -1 is treated as 0, and a zero timeout or zero limit turns capping off for
        // this config.
        if (timeout == -1) {
            timeout = 0;
        }
        int limit = config.getLimit();

        if (timeout == 0 || limit == 0) {
            return false;
        }

        if (!records.containsKey(placementId)) {
            CapRecord newRecord = new CapRecord(System.currentTimeMillis(), 1);
            records.put(placementId, newRecord);
            LogUtils.d(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + placementId + StringFog.decode(new byte[]{}, new byte[]{}) + 1);
            return false;
        }


        try {
            CapRecord record = records.get(placementId);
            long currentTime = System.currentTimeMillis();

            long lastEventTimeSpan = currentTime - record.timestamp;

            LogUtils.d(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + placementId + StringFog.decode(new byte[]{}, new byte[]{}) + (lastEventTimeSpan > timeout * 1000L));
            // Increments never move the window's start timestamp, so the span is measured from
            // window start. timeout * 1000L is computed as a long, and a span exactly equal to the
            // timeout still counts as inside the window.
            if(lastEventTimeSpan > timeout * 1000L) {
                CapRecord newRecord = new CapRecord(System.currentTimeMillis(), 1);
                records.put(placementId, newRecord);
                LogUtils.d(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + placementId + StringFog.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            LogUtils.d(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + placementId + StringFog.decode(new byte[]{}, new byte[]{}) + (record.count >= limit));
            if(record.count < limit) {
                record.count++;
                // 重新保存记录
                LogUtils.d(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + placementId + StringFog.decode(new byte[]{}, new byte[]{}) + record.count);
                records.put(placementId, record);
                return false;
            }
            return true;
        } catch (Exception ignore) {
            return false;
        }
    }
    
    static class CapRecord {
        long timestamp;
        int count;
        public CapRecord(long timestamp, int count) {
            this.timestamp = timestamp;
            this.count = count;
        }
    }

}
