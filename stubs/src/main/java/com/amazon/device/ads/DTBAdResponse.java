/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * A bid for the first requested size: its id is made fresh, and its price point and key-value pairs are
 * made from the size and the bid id.
 */
package com.amazon.device.ads;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DTBAdResponse {
    public final List<DTBAdSize> DTBAds;
    private final DTBAdLoader m_adLoader;
    private final String m_bidId = UUID.randomUUID().toString();
    private final Map<String, List<String>> kvpDictionary = new HashMap<>();

    public DTBAdResponse(DTBAdLoader adLoader) {
        m_adLoader = adLoader;
        DTBAds = adLoader.getAdSizes();
        kvpDictionary.put("amzn_b", Collections.singletonList(m_bidId));
        kvpDictionary.put("amznslots", Collections.singletonList(getPricePoint()));
    }

    public DTBAdLoader getAdLoader() {
        return m_adLoader;
    }

    public String getBidId() {
        return m_bidId;
    }

    public String getImpressionUrl() {
        return "impression/" + m_bidId;
    }

    String getPricePoint() {
        DTBAdSize size = DTBAds.get(0);
        return size.getWidth() + "x" + size.getHeight();
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return kvpDictionary;
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : kvpDictionary.entrySet()) {
            params.put(entry.getKey(), entry.getValue().get(0));
        }
        return params;
    }
}
