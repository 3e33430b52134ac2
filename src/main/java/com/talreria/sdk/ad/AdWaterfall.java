/*
 * Builds an ad waterfall from a configuration map. The constructor reads a settings sub-map into a
 * WaterfallConfig and turns each entry of an item list into an APADIntegrationHandler, sorted by
 * the priority of its waterfall item. Callers then ask the handler list for readiness, take a
 * ready handler, recreate handlers when a new key arrives, and destroy the ad instances at the
 * end. The methods that change the list lock on it. The shown handler and the session id are plain
 * fields set by the caller, and WaterfallConfig turns -1 values read from its maps into defaults.
 */
package com.talreria.sdk.ad;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AdWaterfall {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    public static final String PLACEHOLDER = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Sorts ascending by the waterfall item's int priority, so lower numbers come first:
     * priorities 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so equal priorities keep
     * their config order.
     */
    private static final Comparator<APADIntegrationHandler> PRIORITY_COMPARATOR =
            (o1, o2) -> {
                APWaterfallItem o1ads = o1.waterfallItem;
                APWaterfallItem o2ads = o2.waterfallItem;
                return o1ads.priority - o2ads.priority;
            };
    /**
     * Kept in ascending priority order, because every method that fills or edits the list finishes
     * with sortByPriority.
     */
    public List<APADIntegrationHandler> handlers;
    public WaterfallConfig settings;
    public Map<String, Object> configMap;
    /**
     * Set once, by the constructor, to the same object as settings; updateConfig changes settings
     * but leaves this field pointing at the older object.
     */
    public WaterfallConfig placementConfig;
    /**
     * A random UUID is made on each config load, and beginSession or onHandlerShown can overwrite
     * it; buildHandlers passes the value current at build time into each handler.
     */
    private String sessionId;
    /**
     * Only the caller sets this field, and isLoaded and isReady report on this handler alone, not
     * on the list.
     */
    private APADIntegrationHandler current;

    public AdWaterfall(Map<String, Object> config) {
        // The list is created before the null check, so a null config still yields an empty,
        // lockable list, with settings and placementConfig left null.
        this.handlers = Collections.synchronizedList(new ArrayList<>());
        if (config != null) {
            this.configMap = config;
            this.sessionId = UUID.randomUUID().toString();
            Map<String, Object> settings = (Map<String, Object>) this.configMap.get(
                    StringFog.a(new byte[]{}, new byte[]{}));
            if (!CoreUtils.isEmpty(settings)) {
                this.settings = WaterfallConfig.fromMap(settings);
            }
            buildHandlers();
        }
        // Runs even when config is null, and then copies a null settings.
        this.placementConfig = this.settings;
    }

    /**
     * Returns null when findEntry gives null, because fromMap passes that through.
     */
    public static AdWaterfall fromJsonString(String name) {
        LogUtils.d(TAG,
                StringFog.a(new byte[]{}, new byte[]{}) + name);
        AdConfig2.loadConfig();
        return fromMap(AdConfig2.findEntry(name));
    }

    public static AdWaterfall fromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        return new AdWaterfall(map);
    }

    private static final void sortByPriority(List<APADIntegrationHandler> eprItems) {
        if (eprItems != null) {
            Collections.sort(eprItems, PRIORITY_COMPARATOR);
        }
    }

    /**
     * Repeats the constructor's load steps on an existing instance: a new session id, optionally
     * new settings, and a rebuilt handler list.
     */
    private void updateConfig(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        this.configMap = config;
        this.sessionId = UUID.randomUUID().toString();
        Map<String, Object> settings = (Map<String, Object>) this.configMap.get(
                StringFog.a(new byte[]{}, new byte[]{}));
        // An empty or missing settings map keeps the previous settings instead of clearing them.
        if (!CoreUtils.isEmpty(settings)) {
            this.settings = WaterfallConfig.fromMap(settings);
        }
        buildHandlers();
    }

    private void initSettings() {
        // Needs configMap to be non-null. Unlike the constructor, it does not start a new session
        // or rebuild handlers.
        Map<String, Object> settings = (Map<String, Object>) this.configMap.get(
                StringFog.a(new byte[]{}, new byte[]{}));
        if (CoreUtils.isEmpty(settings)) {
            return;
        }
        this.settings = WaterfallConfig.fromMap(settings);
    }

    /**
     * The new list is built locally and only then assigned. If the item list is missing or has the
     * wrong type, the exception is logged and the previous handlers stay in place.
     */
    private void buildHandlers() {
        try {
            List<APADIntegrationHandler> handlers = new ArrayList<>();
            ArrayList<HashMap<String, Object>> items = (ArrayList<HashMap<String, Object>>) this.configMap.get(
                    StringFog.a(new byte[]{}, new byte[]{}));
            for (HashMap<String, Object> item : items) {
                // The id and url come from the waterfall map, not from the item, so every handler
                // built here shares them.
                String id = (String) this.configMap.get(StringFog.a(new byte[]{}, new byte[]{}));
                // items carrying the placeholder value take the waterfall's own value instead
                if (PLACEHOLDER.equals(item.get(StringFog.a(new byte[]{}, new byte[]{})))) {
                    item.put(StringFog.a(new byte[]{}, new byte[]{}), id);
                }
                String url = (String) this.configMap.get(StringFog.a(new byte[]{}, new byte[]{}));
                // Each handler gets the shared settings object and the session id current at build
                // time.
                APADIntegrationHandler handler = new APADIntegrationHandler(this.sessionId, id, url,
                        item, this.settings);
                handlers.add(handler);
            }
            sortByPriority(handlers);
            this.handlers = handlers;
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    public final boolean isSuccess() {
        try {
            // Returns true only when the value is the Integer 1. A missing value fails on unboxing
            // null, and another type fails the cast; both are caught and give false.
            if (((Integer) configMap.get(StringFog.a(new byte[]{}, new byte[]{}))).intValue() == 1) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public final String getMessage() {
        try {
            // A missing key returns null, because casting null succeeds; the empty string comes
            // back only when the value is not a String.
            return (String) configMap.get(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return "";
        }
    }

    // true once any handler is ready or every handler ended in a final state
    public final boolean isAllReady() {
        // Scans in priority order and stops at the first handler that settles the answer. For
        // example, [FAILED, ready] gives true, while a handler that is neither ready nor in
        // TIMEOUT, SKIPPED or FAILED gives false, even if a later one is ready. An empty list
        // gives true.
        for (APADIntegrationHandler handler : handlers) {
            if (handler.adInstance == null) {
                return false;
            }
            if (handler.isReady()) {
                return true;
            }
            if (handler.loadState != APADIntegrationHandler.APIntegrationLoadState.TIMEOUT &&
                    handler.loadState != APADIntegrationHandler.APIntegrationLoadState.SKIPPED &&
                    handler.loadState != APADIntegrationHandler.APIntegrationLoadState.FAILED) {
                return false;
            }
        }
        return true;
    }

    public final int getTimeout() {
        if (configMap != null) {
            try {
                // A missing key makes unboxing throw, and a non-Integer fails the cast; both fall
                // back to 3000, as does a null configMap.
                return (Integer) configMap.get(StringFog.a(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
                return 3000;
            }
        }
        return 3000;
    }

    public final APADIntegrationHandler getReadyHandler() {
        // Returns the first ready handler in sorted order, so the one with the lowest priority
        // number wins.
        for (APADIntegrationHandler h : handlers) {
            if (h.adInstance != null && h.isReady()) {
                return h;
            }
        }
        return null;
    }

    public final void replaceHandler(APADIntegrationHandler oldHandler, String roibKey) {
        // Removes the old handler, adds its recreated copy, and re-sorts, so the copy takes the
        // same place in the priority order.
        synchronized (handlers) {
            if (handlers != null && oldHandler != null) {
                handlers.remove(oldHandler);
                APADIntegrationHandler newHandler = oldHandler.recreate(roibKey);
                handlers.add(newHandler);
                sortByPriority(handlers);
            }
        }
    }

    /**
     * Each handler whose state is not SKIPPED is swapped for a copy recreated with the new key,
     * while SKIPPED handlers stay as they are. Changes are collected in sets and applied after the
     * loop, because changing the list while iterating it would throw
     * ConcurrentModificationException.
     */
    public final void updateAllHandlers(String roibKey) {
        Set<APADIntegrationHandler> testedHandlers = new HashSet<>();
        Set<APADIntegrationHandler> addHandlers = new HashSet<>();
        synchronized (handlers) {
            if (handlers != null) {
                for (APADIntegrationHandler h : handlers) {
                    if (h.loadState != APADIntegrationHandler.APIntegrationLoadState.SKIPPED) {
                        testedHandlers.add(h);
                        APADIntegrationHandler handler = h.recreate(roibKey);
                        addHandlers.add(handler);
                    }
                }
            }
            handlers.removeAll(testedHandlers);
            handlers.addAll(addHandlers);
            sortByPriority(handlers);
        }
    }

    private List<APADIntegrationHandler> getLoadedHandlers() {
        // Collects handlers that have an ad instance and are in the LOADED state, in priority
        // order.
        List<APADIntegrationHandler> loadedHandlers = new ArrayList<>();
        for (APADIntegrationHandler handler : handlers) {
            if (handler.adInstance == null) {
                continue;
            }
            boolean isLoaded = handler.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADED;
            if (isLoaded) {
                loadedHandlers.add(handler);
            }
        }
        return loadedHandlers;
    }

    private WaterfallConfig getSettings() {
        return this.settings;
    }

    public final void destroyAll() {
        // A failing destroy is logged and swallowed so the rest are still destroyed; the handlers
        // themselves stay in the list.
        synchronized (handlers) {
            if (handlers != null && handlers.size() > 0) {
                for (APADIntegrationHandler handler : handlers) {
                    if (handler == null) {
                        continue;
                    }
                    if (handler.adInstance != null) {
                        try {
                            handler.adInstance.destroy();
                        } catch (Throwable throwable) {
                            LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
                        }
                    }
                }
            }
        }
    }

    public final void beginSession(String sessionId) {
        this.sessionId = sessionId;
    }

    // true once a handler of this waterfall has been loaded in the current session
    public final boolean needsReset() {
        // A null state counts as untouched. Any other state except SKIPPED, including FAILED or
        // DISCARDED, gives true.
        for (APADIntegrationHandler handler : handlers) {
            if (handler.loadState != null && handler.loadState != APADIntegrationHandler.APIntegrationLoadState.SKIPPED) {
                return true;
            }
        }
        return false;
    }

    // takes the ready handler; it is not loaded again in this session
    public final APADIntegrationHandler pollReadyHandler() {
        APADIntegrationHandler handler = getReadyHandler();
        if (handler != null) {
            // Once marked DISCARDED, the handler also makes needsReset report true, because that
            // state is not SKIPPED.
            handler.loadState = APADIntegrationHandler.APIntegrationLoadState.DISCARDED;
        }
        return handler;
    }

    public final void onHandlerShown(APADIntegrationHandler handler, String sessionId) {
        // Updates the shown handler and the session id together, so a later buildHandlers uses the
        // session id given here.
        this.current = handler;
        this.sessionId = sessionId;
    }

    public final void setCurrentHandler(APADIntegrationHandler handler) {
        this.current = handler;
    }

    /**
     * getCurrentHandler, getActiveHandler and getHandler all return the same field.
     */
    public final APADIntegrationHandler getCurrentHandler() {
        return current;
    }

    public final APADIntegrationHandler getActiveHandler() {
        return current;
    }

    public final APADIntegrationHandler getHandler() {
        return current;
    }

    public final boolean isLoaded() {
        return current != null && current.loadState == APADIntegrationHandler.APIntegrationLoadState.LOADED;
    }

    public final boolean isReady() {
        return current != null && current.isReady();
    }

    /**
     * Wraps one waterfall's settings. Getters turn a stored -1 into a default, 0 for most and 1
     * for priority.
     */
    public static class WaterfallConfig {
        int index;
        int weight;
        int timeout;
        int limit;
        Map<String, Object> pricing;
        Map<String, Object> placement;
        int priority;
        Map<String, Object> rawMap;
        public Map<String, Object> options;
        public Map<String, Object> extras;

        /**
         * If params is null or empty, the constructor returns early, leaving placement and pricing
         * null and priority 0; the other fields are set first either way.
         */
        public WaterfallConfig(int index, Map<String, Object> params, Map<String, Object> extras,
                               int timeout, int limit, Map<String, Object> options, int weight) {
            this.index = index;
            this.weight = weight;
            this.rawMap = params;
            this.extras = extras;
            this.timeout = timeout;
            this.limit = limit;
            this.options = options;

            if (!CoreUtils.isNotEmpty(params)) {
                return;
            }
            this.placement = (Map<String, Object>) params.get(
                    StringFog.a(new byte[]{}, new byte[]{}));
            this.priority = MapUtils.getInt(params, StringFog.a(new byte[]{}, new byte[]{}));
            this.pricing = (Map<String, Object>) params.get(
                    StringFog.a(new byte[]{}, new byte[]{}));
        }

        /**
         * Reads each value from the settings map; the integration map becomes params and the
         * availability map becomes extras in the constructor.
         */
        public static WaterfallConfig fromMap(Map<String, Object> waterfallMap) {
            int index = MapUtils.getInt(waterfallMap,
                    StringFog.a(new byte[]{}, new byte[]{}));
            int weight = MapUtils.getInt(waterfallMap,
                    StringFog.a(new byte[]{}, new byte[]{}));
            Map<String, Object> integration = (Map<String, Object>) MapUtils.getObject(
                    waterfallMap, StringFog.a(new byte[]{}, new byte[]{}));
            Map<String, Object> availability = (Map<String, Object>) MapUtils.getObject(waterfallMap,
                    StringFog.a(new byte[]{}, new byte[]{}));
            int timeout = MapUtils.getInt(waterfallMap,
                    StringFog.a(new byte[]{}, new byte[]{}));
            int limit = MapUtils.getInt(waterfallMap,
                    StringFog.a(new byte[]{}, new byte[]{}));
            Map<String, Object> options = (Map<String, Object>) MapUtils.getObject(
                    waterfallMap, StringFog.a(new byte[]{}, new byte[]{}));
            return new WaterfallConfig(index, integration, availability, timeout, limit, options,
                    weight);
        }

        private int getExtraPriority() {
            return MapUtils.getInt(this.extras, StringFog.a(new byte[]{}, new byte[]{}));
        }

        private int getExtraLimit() {
            int limit = MapUtils.getInt(this.extras,
                    StringFog.a(new byte[]{}, new byte[]{}));
            // A stored -1 is reported as 0, the same rule getIndex, getWeight, getTimeoutOrZero
            // and getLimit apply.
            return limit == -1 ? 0 : limit;
        }

        public final int getIndex() {
            return this.index == -1 ? 0 : this.index;
        }

        public final int getWeight() {
            return this.weight == -1 ? 0 : this.weight;
        }

        private int getTimeoutOrZero() {
            return this.timeout == -1 ? 0 : this.timeout;
        }

        public final int getLimit() {
            return this.limit == -1 ? 0 : this.limit;
        }

        public final String getPlacementName() {
            return MapUtils.getString(this.placement,
                    StringFog.a(new byte[]{}, new byte[]{}));
        }

        public final int getPlacementId() {
            return MapUtils.getInt(this.placement, StringFog.a(new byte[]{}, new byte[]{}));
        }

        public final int getPlacementMinInterval() {
            // Sets a floor of 100: a stored 40 gives 100, and 250 stays 250.
            return Math.max(
                    MapUtils.getInt(this.placement, StringFog.a(new byte[]{}, new byte[]{})),
                    100);
        }

        public final int getPricingType() {
            try {
                // A null pricing map, a missing value or a non-Integer all throw and fall back to
                // 1.
                return (Integer) this.pricing.get(StringFog.a(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
                return 1;
            }
        }

        public final double getPricingValue() {
            try {
                // An Integer is widened, so 5 becomes 5.0. In any failure case the fallback
                // depends on the pricing type: 8.0 when it is 2, otherwise 1.5.
                Object value = pricing.get(StringFog.a(new byte[]{}, new byte[]{}));
                if (value instanceof Integer) {
                    return ((Integer) value).doubleValue();
                }
                return (Double) value;
            } catch (Exception e) {
                if (getPricingType() == 2) {
                    return 8.0D;
                }
                return 1.5D;
            }
        }

        public final int getPricingLevel() {
            try {
                return (Integer) pricing.get(StringFog.a(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
                return 1;
            }
        }

        public final boolean isPricingBidding() {
            // True for any type other than 1; when pricing is absent, the type defaults to 1, so
            // this gives false.
            return getPricingType() != 1;
        }

        public final int getPriorityOrDefault() {
            // Turns a stored -1 into 1. A config built from empty params keeps 0.
            return this.priority == -1 ? 1 : this.priority;
        }

        public final boolean isWeighted() {
            // A stored -1 weight is reported as 0, so it counts as not weighted.
            return getWeight() > 0;
        }

        private boolean hasIndex() {
            return getIndex() > 0;
        }

        private Map<String, Object> getOptions() {
            return options;
        }
    }
}
