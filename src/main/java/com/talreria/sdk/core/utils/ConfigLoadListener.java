package com.talreria.sdk.core.utils;

public interface ConfigLoadListener {
    /**
     * callback when load config file success
     *
     * @param content config file content
     */
    void loadConfigSuccess(String content);

    /**
     * callback when load config file fail
     */
    void loadConfigFail(String errMessage);

    /**
     * callback when local config file is up to date，no need update
     */
    void localConfigUpToDate();
}
