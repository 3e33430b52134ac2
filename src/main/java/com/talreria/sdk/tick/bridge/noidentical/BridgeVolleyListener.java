/*
 * Adapts a byte-array HTTP callback to a VolleyListener, turning response bytes into a string and
 * forwarding failures and the before, cancel and after calls unchanged.
 */
package com.talreria.sdk.tick.bridge.noidentical;

import com.talreria.sdk.core.utils.download.HttpCallback;
import com.talreria.sdk.tick.bridge.VolleyListener;

public class BridgeVolleyListener implements HttpCallback {
    private VolleyListener bridge;

    public BridgeVolleyListener(VolleyListener bridge) {
        this.bridge = bridge;
    }

    @Override
    public void success(byte[] response) {
        // The bytes are decoded with the platform default charset, since no charset is given.
        bridge.success(new String(response));
    }

    @Override
    public void fail(int code, String error) {
        bridge.error(error);
    }

    @Override
    public void before() {
        bridge.before();
    }

    @Override
    public void cancel() {
        bridge.cancel();
    }

    @Override
    public void after() {
        bridge.after();
    }
}
