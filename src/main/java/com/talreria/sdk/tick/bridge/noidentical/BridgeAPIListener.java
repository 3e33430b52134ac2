/*
 * Adapts a map-based HTTP callback to a VolleyListener. A successful map result is serialized to
 * JSON text and forwarded, failures forward only the message, and the before, cancel and after
 * calls pass straight through.
 */
package com.talreria.sdk.tick.bridge.noidentical;

import com.talreria.sdk.core.utils.download.MapHttpCallback;
import com.talreria.sdk.tick.bridge.VolleyListener;

import java.util.Map;

import org.json.JSONObject;

public class BridgeAPIListener implements MapHttpCallback {
    private VolleyListener volleyListener;

    public BridgeAPIListener(VolleyListener volleyListener) {
        this.volleyListener = volleyListener;
    }

    @Override
    public void success(Map<String, Object> map) {
        String response = null;
        // If the JSON conversion throws, the exception is swallowed and success is still called
        // with a null response.
        try {
            response = new JSONObject(map).toString();
        } catch (Exception e) {
        }
        volleyListener.success(response);
    }

    @Override
    public void fail(int code, String error) {
        // The numeric failure code is dropped; only the message reaches the listener.
        volleyListener.error(error);
    }

    @Override
    public void before() {
        volleyListener.before();
    }

    @Override
    public void cancel() {
        volleyListener.cancel();
    }

    @Override
    public void after() {
        volleyListener.after();
    }
}
