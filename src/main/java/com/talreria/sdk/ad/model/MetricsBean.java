/*
 * Mutable holder for a click count, a ratio and a retry count. The public fields start at zero,
 * and the accessors add no checks or range limits.
 */
package com.talreria.sdk.ad.model;

public class MetricsBean {

    public int clickCount;
    public double ratio;
    public int retryCount;

    private int getClickCount() {
        return clickCount;
    }

    private void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    private double getRatio() {
        return ratio;
    }

    private void setRatio(double ratio) {
        this.ratio = ratio;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
