/*
 * Public-field record of one waterfall ad request: ids, network, result or no-fill reason, price
 * as text, type, duration and waterfall id.
 */
package com.cybetix.almadaplugin.Data.WaterfallReporting;

public class WaterfallReportRequestData {
    public String adRequestId;
    public String managed_ad_network_id;
    public String adNetworkId;
    public String result;
    public String originalAdRequestId;
    public String noFillReason;
    public String price;
    public String type;
    public int duration;
    public String waterfallId;
}
