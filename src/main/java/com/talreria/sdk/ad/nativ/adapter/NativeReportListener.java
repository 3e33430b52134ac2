/*
 * Callbacks for reporting that an ad is ready, along with monitor events, price values and errors,
 * each tied to a slot id.
 */
package com.talreria.sdk.ad.nativ.adapter;

public interface NativeReportListener {
    void onAdReady(APINativeBase ad);

    void onReportEvent(String slotId, String monitorUrl);

    void onReportValue(String adData, String slotId, double price);

    void onReportError(String slotId, String reason);

    void onReportErrorValue(String adData, String slotId, double price);
}
