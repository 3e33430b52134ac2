package com.talreria.sdk.core.utils;

/**
 * 行为回调接口
 *
 */

public interface ActionCallback {
    /**
     * 行为回调
     */
    void execute();
}
