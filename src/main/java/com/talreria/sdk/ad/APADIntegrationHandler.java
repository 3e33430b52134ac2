/*
 * Represents one platform entry of an ad waterfall. The constructor reads the entry's map into
 * IntegrationInfo, PlacementInfo and SlotConfig objects, and several public fields alias each of
 * these, so code using different names reads and writes the same object. Loading code sets
 * loadState, the wrapper and the timestamps, and isReady checks them. The track methods merge
 * caller values with the session, slot, platform and placement, send the result to EventManager as
 * JSON, and keep the last event's text in detail.
 */
package com.talreria.sdk.ad;

import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventManager;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.utils.JsonUtils2;
import com.talreria.sdk.core.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 瀑布流中的一个广告平台条目：平台信息、加载状态、包装对象与事件上报
 */
public class APADIntegrationHandler {
    public static final String TAG = "APADIntegrationHandler";

    /**
     * In APBaseAD, SKIPPED marks an entry with no wrapper, LOAD_FAILED and CONSTRUCT_FAILED are
     * rewritten to FAILED while polling, and entries still REQUESTING become TIMEOUT when the load
     * ends.
     */
    public enum APIntegrationLoadState {
        TIMEOUT, SKIPPED, FAILED, LOADED, DISCARDED, CONSTRUCT_FAILED, REQUESTING, FILLED, LOAD_FAILED
    }

    /** 平台信息 **/
    public static class IntegrationInfo {
        public boolean enabled;
        public String platform;
        public String platformName;
        public String slotId;
        public String placementId;
        public String type;

        public String getName() {
            return platformName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String describe() {
            // For example, platform "p", slot "s" and placement "x" give "p/s/x"; a null field
            // prints as "null".
            return platformName + "/" + slotId + "/" + placementId;
        }

        @Override
        public String toString() {
            return describe();
        }
    }

    /** 平台应用与广告位 **/
    public static class PlacementInfo {
        public String appId;
        public String appKey;
        public String placementId;
        public String unitId;
    }

    /** 广告位配置 **/
    public static class SlotConfig {
        public int width;
        public int height;
        public String placementId;
        public boolean frequencyLimited;
        public Map<String, Object> params;
        /** 平台 SDK 初始化配置在 AdConfig2 中的条目 id（各平台适配器所用的名字） **/
        public String configId;
        public String appId;
        public String appKey;
        public String plcRuleConf;
        public String initParams;
        public String platformId;
        public String entryId;
        public String sdkConfig;
        /** 广告位 id 与平台广告单元 id **/
        public String positionId;
        public String adSlotId;
        public String adUnitId;
    }

    private final String sessionId;
    private final String id;
    private final String url;
    private final HashMap<String, Object> item;
    private final AdWaterfall.WaterfallConfig settings;

    /**
     * Built from the same map, so the priority and price it reads come from this entry alone.
     */
    public final APWaterfallItem waterfallItem;
    public final IntegrationInfo integration = new IntegrationInfo();
    /**
     * platform, slot, adSlot and adInfo are the same object as integration, so a write through any
     * of them shows through all.
     */
    public final IntegrationInfo platform = integration;
    public final IntegrationInfo slot = integration;
    public final IntegrationInfo adSlot = integration;
    public final IntegrationInfo adInfo = integration;
    public final PlacementInfo placement = new PlacementInfo();
    public final SlotConfig config = new SlotConfig();
    /**
     * Each of these names refers to the one config object.
     */
    public final SlotConfig integrationConfig = config;
    public final SlotConfig platformConfig = config;
    public final SlotConfig platformInfo = config;
    public final SlotConfig sdkInfo = config;
    public final SlotConfig adEntry = config;
    public final String slotId;
    public final String placementId;

    /**
     * Volatile, so a state written on one thread is seen by another that reads it, as isReady
     * does.
     */
    public volatile APIntegrationLoadState loadState;
    public WrapADBase adInstance;
    public WrapADBase adWrapper;
    public WrapADBase wrapAd;
    public WrapADBase actualAdWrapBase;
    public String detail;
    public boolean isLoadDuplicate;

    public long clickTime;
    public long downloadStartTime;
    public long exposureTime;
    public long loadedTime;
    public long requestStartTime;
    public long stepTime;

    public APADIntegrationHandler(String sessionId, String id, String url, HashMap<String, Object> item,
                                  AdWaterfall.WaterfallConfig settings) {
        this.sessionId = sessionId;
        this.id = id;
        this.url = url;
        // A null item becomes an empty map, so the lookups below and recreate always have a map to
        // work on.
        this.item = item != null ? item : new HashMap<>();
        this.settings = settings;
        this.waterfallItem = new APWaterfallItem(this.item);
        integration.platformName = MapUtils.getString(this.item, "platform");
        integration.platform = integration.platformName;
        integration.slotId = id;
        integration.placementId = MapUtils.getString(this.item, "placement_id");
        integration.type = MapUtils.getString(this.item, "type");
        // Enabled only when the value is exactly 1; 0 or 2 both give false.
        integration.enabled = MapUtils.getInt(this.item, "enabled") == 1;
        placement.appId = MapUtils.getString(this.item, "app_id");
        placement.appKey = MapUtils.getString(this.item, "app_key");
        placement.placementId = integration.placementId;
        placement.unitId = MapUtils.getString(this.item, "unit_id");
        config.placementId = integration.placementId;
        config.width = MapUtils.getInt(this.item, "width");
        config.height = MapUtils.getInt(this.item, "height");
        config.frequencyLimited = MapUtils.getInt(this.item, "frequency_limited") == 1;
        config.params = this.item;
        config.configId = MapUtils.getString(this.item, "config_id");
        // All of these SlotConfig ids take config_id, while positionId and adSlotId take the
        // handler id and adUnitId the placement id.
        config.appId = config.appKey = config.plcRuleConf = config.configId;
        config.initParams = config.platformId = config.entryId = config.sdkConfig = config.configId;
        config.positionId = config.adSlotId = id;
        config.adUnitId = integration.placementId;
        this.slotId = id;
        this.placementId = integration.placementId;
    }

    /** 新一轮请求：同一条目，新的会话 **/
    public APADIntegrationHandler recreate(String sessionId) {
        // The new handler shares id, url, item and settings but starts with fresh state: no load
        // state, no wrapper, zero timestamps and new info objects.
        return new APADIntegrationHandler(sessionId, id, url, item, settings);
    }

    public boolean isReady() {
        // LOADED alone is not enough: the wrapper must also exist and not be destroyed.
        return loadState == APIntegrationLoadState.LOADED && adInstance != null && !adInstance.isDestroyed();
    }

    public static long elapsedMillis(long since) {
        // An unset timestamp (0 or less) gives 0; a since value 1000 ms before now gives 1000.
        return since > 0 ? System.currentTimeMillis() - since : 0;
    }

    public void track(EventType type, Map<String, Object> values) {
        Map<String, Object> event = new HashMap<>();
        if (values != null) {
            event.putAll(values);
        }
        // The fixed keys are put after putAll, so they replace any keys of the same name in
        // values.
        event.put("session", sessionId);
        event.put("slot", slotId);
        event.put("platform", integration.platformName);
        event.put("placement", placementId);
        // detail keeps the last event as the type followed by the map text.
        detail = type + " " + event;
        // The event is filed under APCore's session id; this handler's own sessionId travels only
        // inside the payload.
        EventManager.getInstance().onEvent(APCore.getSessionId(), type.at, JsonUtils2.mapToJson(event).toString(),
                System.currentTimeMillis(), false);
    }

    public void track(ClickInfo clickInfo, long elapsed, EventType type) {
        Map<String, Object> values = new HashMap<>();
        // elapsed is always sent, while the click fields are added only when clickInfo is given.
        values.put("elapsed", elapsed);
        if (clickInfo != null) {
            values.put("width", clickInfo.width);
            values.put("height", clickInfo.height);
            values.put("x", clickInfo.duration);
            values.put("y", clickInfo.delay);
        }
        track(type, values);
    }

    public void track(APIBaseAD ad, long elapsed, EventType type) {
        Map<String, Object> values = new HashMap<>();
        values.put("elapsed", elapsed);
        if (ad != null) {
            // The ad id is added only when an ad is given.
            values.put("ad", ad.getAdId());
        }
        track(type, values);
    }
}
