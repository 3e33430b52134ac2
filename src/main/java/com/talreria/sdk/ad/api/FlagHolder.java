/*
 * Mutable boolean flag that starts false and can be turned off through disable.
 */
package com.talreria.sdk.ad.api;

public class FlagHolder {
    public boolean enabled;

    private void disable() {
        this.enabled = false;
    }
}
