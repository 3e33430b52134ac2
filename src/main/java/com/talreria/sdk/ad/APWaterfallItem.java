/*
 * Wraps one entry's config map in a WaterfallConfig, passing zero or null for every other
 * constructor argument.
 */
package com.talreria.sdk.ad;

import java.util.Map;

/**
 * 瀑布流条目的配置（优先级、价格、广告位），按条目自身的配置读取
 */
public class APWaterfallItem extends AdWaterfall.WaterfallConfig {

    public APWaterfallItem(Map<String, Object> item) {
        super(0, item, null, 0, 0, null, 0);
    }
}
