/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
