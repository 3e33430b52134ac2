/*
 * Declares a single hook that turns a URL string into a processed URL string.
 */
package com.talreria.sdk.tick.bridge.noidentical;

public interface BridgeAPIUrlProcessor {
    String processUrl(String url);
}
