/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int m_width;
    private final int m_height;
    private final String m_slotUUID;
    private final AdType m_adType;

    public DTBAdSize(int width, int height, String slotUUID) {
        this(width, height, slotUUID, AdType.DISPLAY);
    }

    private DTBAdSize(int width, int height, String slotUUID, AdType adType) {
        m_width = width;
        m_height = height;
        m_slotUUID = slotUUID;
        m_adType = adType;
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    public String getSlotUUID() {
        return m_slotUUID;
    }

    public AdType getDtbAdType() {
        return m_adType;
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(320, 480, slotUUID, AdType.INTERSTITIAL);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID, AdType.VIDEO);
        }
    }
}
