/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk.internal): receives the bidding token data.
 */
package com.mobilefuse.sdk.internal;

import java.util.Map;

public interface TokenDataListener {
    void onDataGenerated(Map<String, String> data);
    void onDataGenerationFailed(String error);
}
