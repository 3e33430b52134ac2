/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 */
package com.amazon.device.ads;

public class AdError {
    private final DTBAdLoader m_adLoader;
    private final String m_message;

    public AdError(DTBAdLoader adLoader, String message) {
        m_adLoader = adLoader;
        m_message = message;
    }

    public DTBAdLoader getAdLoader() {
        return m_adLoader;
    }

    public String getMessage() {
        return m_message;
    }
}
