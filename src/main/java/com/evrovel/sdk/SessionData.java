/*
 * Holds the app id and start time of one app session and writes them, together with a session id
 * passed on each call, into a JSON object under app_id, session_id and start_time.
 */
package com.evrovel.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is reported for one session of the app.
 */
public final class SessionData {
    public final String appId;
    public final long startTime;

    public SessionData(String appId, long startTime) {
        this.appId = appId;
        this.startTime = startTime;
    }

    public JSONObject toJson(int sessionId) throws JSONException {
        return new JSONObject().put("app_id", appId).put("session_id", sessionId).put("start_time", startTime);
    }
}
