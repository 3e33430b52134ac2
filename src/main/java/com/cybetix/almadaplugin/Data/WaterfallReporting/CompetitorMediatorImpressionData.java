/*
 * Public-field record of one impression from a competing mediator: ad unit, networks, CPM,
 * waterfall hash, ad type and bid outcome.
 */
package com.cybetix.almadaplugin.Data.WaterfallReporting;

public class CompetitorMediatorImpressionData {
    public String almadaAdUnitId;
    public String mediatorName;
    public String adNetworkName;
    public double impressionCPM;
    public String almadaWaterfallHash;
    public String adtype;
    public boolean competitorHasWonBid;
}
