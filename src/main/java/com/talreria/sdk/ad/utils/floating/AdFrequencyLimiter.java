/*
 * Decides whether an ad may be shown by combining an in-memory record of ad ids per placement with
 * a time-based cooldown stored in encrypted preferences. Ids enter the records as not yet shown
 * through addRecord or through a server check in fetchDisplayRecords. markShown flips an existing
 * entry to shown, and canShow then passes only entries that are marked shown and outside the
 * cooldown. isAllowed separately checks that an integration handler is enabled, fully identified
 * and from a source listed for the ad type, again outside the cooldown. saveLastShowTime starts
 * the window that isInCooldown measures, and records are cleared when the app is killed or, per
 * placement, by removeRecord.
 */
package com.talreria.sdk.ad.utils.floating;

import android.text.TextUtils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.AppLifecycleTracker;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.EncryptedPrefs;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.download.MapHttpCallback;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdFrequencyLimiter {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Source lists per ad type are matched against the integration's name. In isAllowed, a
     * TypeSpecific list replaces the Allowed list only when the integration's type equals one
     * fixed value.
     */
    private static final List<String> interstitialAllowedSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.PRIMARY_NETWORK, com.talreria.sdk.ad.constants.Constants.FALLBACK_NETWORK);
    private static final List<String> interstitialTypeSpecificSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.SECONDARY_NETWORK, com.talreria.sdk.ad.constants.Constants.EXCLUSIVE_NETWORK, com.talreria.sdk.ad.constants.Constants.FALLBACK_NETWORK);
    private static final List<String> splashAllowedSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.PRIMARY_NETWORK);
    private static final List<String> splashTypeSpecificSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.PRIMARY_NETWORK);
    private static final List<String> bannerAllowedSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.PRIMARY_NETWORK);
    private static final List<String> bannerTypeSpecificSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.SECONDARY_NETWORK);
    /**
     * Native ads have only a default list, so the type-specific rule never applies to them.
     */
    private static final List<String> nativeAllowedSources = Arrays.asList(com.talreria.sdk.ad.constants.Constants.PRIMARY_NETWORK, com.talreria.sdk.ad.constants.Constants.SECONDARY_NETWORK, com.talreria.sdk.ad.constants.Constants.EXTRA_NETWORK);
    /**
     * Maps each placement id to the ad ids recorded for it, each flagged true once marked shown.
     * It is static and held only in memory, so every caller shares it and it is lost with the
     * process.
     */
    private static final Map<String, Map<String, Boolean>> displayRecords = new HashMap<>();

    /**
     * Call this to have all records dropped when the lifecycle tracker reports that the app was
     * killed.
     */
    public static void registerKillListener() {
        AppLifecycleTracker.registerAppKillMonitor(new AppLifecycleTracker.AppKillListener() {
            @Override
            public void onAppKilled() {
                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                AdFrequencyLimiter.displayRecords.clear();
            }
        });
    }

    /**
     * Returns true only when both ids are non-empty and the placement already has an entry for
     * adId, whatever its shown flag. A placement with no map makes get return null, and the
     * resulting exception is caught and reported as false.
     */
    public static boolean isRecorded(String placement, String adId) {
        if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placement)) {
            try {
                return displayRecords.get(placement).containsKey(adId);
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Passes only ads whose flag markShown has set to true, so an id that was merely added, or
     * never added, returns false. For a marked id, the answer is the inverse of isInCooldown.
     */
    public static boolean canShow(String placement, String adId) {
        try {
            Map<String, Boolean> records = displayRecords.get(placement);
            if (records != null) {
                LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + Boolean.TRUE.equals(records.get(adId)) + StringFog.decrypt(new byte[]{}, new byte[]{}) + isInCooldown());
                if (Boolean.TRUE.equals(records.get(adId))) {
                    return !isInCooldown();
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Rejects a null handler, a missing or disabled integration, or any empty platform, slot or
     * placement id, and then picks the source lists for adType. Types outside the four cases leave
     * allowedSources null and return false.
     */
    public static boolean isAllowed(APADIntegrationHandler handler, APAdType adType) {
        if (handler == null) {
            return false;
        } else {
            APADIntegrationHandler.IntegrationInfo info = handler.integration;
            if (info != null && info.enabled) {
                String platform = info.platform;
                String slotId = info.slotId;
                String placement = handler.placementId;
                if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(placement)) {
                    List<String> allowedSources = null;
                    List<String> typeSpecificSources = null;
                    boolean isInList = true;
                    switch (adType) {
                        case BANNER:
                            allowedSources = bannerAllowedSources;
                            typeSpecificSources = bannerTypeSpecificSources;
                            break;
                        case INTERSTITIAL:
                            allowedSources = interstitialAllowedSources;
                            typeSpecificSources = interstitialTypeSpecificSources;
                            break;
                        case NATIVE:
                            allowedSources = nativeAllowedSources;
                            break;
                        case SPLASH:
                            allowedSources = splashAllowedSources;
                            typeSpecificSources = splashTypeSpecificSources;
                            break;
                    }

                    if (allowedSources != null && allowedSources.size() != 0) {
                        String integrationName = info.getName();
                        String type = info.type;
                        // For the matching integration type the type-specific list replaces the default one
                        if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(type) && typeSpecificSources != null) {
                            isInList = typeSpecificSources.contains(integrationName);
                        } else {
                            isInList = allowedSources.contains(integrationName);
                        }

                        // Even a listed source is refused while the cooldown runs, for example 5
                        // hours after saveLastShowTime with the default 24-hour window.
                        return !isInCooldown() && isInList;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Stamps the current wall-clock time under a fixed preference key. isInCooldown reads the same
     * key, so each call starts a new cooldown window.
     */
    public static void saveLastShowTime() {
        EncryptedPrefs.getInstance(APCore.getContext()).putLong(StringFog.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    /**
     * Reads the window length in hours from a nested config object, keeping 24 if any step of that
     * lookup throws.
     */
    public static boolean isInCooldown() {
        int hours = 24;

        try {
            hours = APConfigManager.getInstance().getConfig().getJsonObject().getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{})).getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
        }

        // A configured 0 turns the cooldown off entirely.
        if (hours == 0) {
            return false;
        } else {
            long lastTime = EncryptedPrefs.getInstance(APCore.getContext()).getLong(StringFog.decrypt(new byte[]{}, new byte[]{}), 0L);
            // 0 is the default when nothing was saved, so there is no cooldown before the first
            // saveLastShowTime.
            if (lastTime == 0L) {
                return false;
            } else {
                LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + hours + StringFog.decrypt(new byte[]{}, new byte[]{}) + lastTime + StringFog.decrypt(new byte[]{}, new byte[]{}) + System.currentTimeMillis() + StringFog.decrypt(new byte[]{}, new byte[]{}) + (60L * (long)hours * 60L * 1000L - (System.currentTimeMillis() - lastTime)) + StringFog.decrypt(new byte[]{}, new byte[]{}));
                // With 24 hours the window is 86,400,000 ms, so a save 10 hours (36,000,000 ms)
                // ago leaves 50,400,000 ms and returns true. A negative hour value gives a
                // negative window, so the check is false for any non-negative elapsed time.
                return System.currentTimeMillis() - lastTime < 60L * (long)hours * 60L * 1000L;
            }
        }
    }

    /**
     * Drops every id recorded for the placement at once, shown or not. An unknown placement only
     * logs false.
     */
    public static void removeRecord(String placement) {
        try {
            Map<String, Map<String, Boolean>> maps = displayRecords;
            boolean result = maps.containsKey(placement);
            LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + placement + StringFog.decrypt(new byte[]{}, new byte[]{}) + result);
            if (result) {
                maps.remove(placement);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Only flips an id already recorded for the placement, so it cannot create records. An unknown
     * placement or id is ignored.
     */
    public static void markShown(String placement, String adId) {
        try {
            Map<String, Boolean> records = displayRecords.get(placement);
            if (records != null && records.containsKey(adId)) {
                records.put(adId, true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Creates the placement map on first use and stores adId as not shown. Re-adding an id that
     * was marked shown resets it to false, so canShow refuses it until markShown runs again.
     */
    public static void addRecord(String placement, String adId) {
        try {
            Map<String, Map<String, Boolean>> maps = displayRecords;
            Map<String, Boolean> records = maps.get(placement);
            if (records == null) {
                records = new HashMap<>();
            }

            records.put(adId, false);
            maps.put(placement, records);
        } catch (Exception e) {
        }

    }

    /**
     * Sends the three ids and an empty JSON object through CoreUtils.sendRequest. On a matching
     * response it records transactionId, not creativeId, under placement as not shown. Nothing is
     * recorded on failure or on a non-matching response.
     */
    public static void fetchDisplayRecords(String creativeId, String clickId, String transactionId, String placement) {
        CoreUtils.sendRequest(StringFog.decrypt(new byte[]{}, new byte[]{}), CoreUtils.buildMap(new String[]{}, new Object[]{creativeId, clickId, transactionId, new JSONObject()}), new MapHttpCallback() {
            @Override
            public void success(Map<String, Object> resultMap) {
                try {
                    Map<String, Object> data = (Map<String, Object>) resultMap.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    String code = (String) data.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    // Any response code other than the expected one ends processing without
                    // recording.
                    if (!code.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                        return;
                    }

                    Iterator iterator = ((List<Map<String, Object>>) data.get(StringFog.decrypt(new byte[]{}, new byte[]{}))).iterator();

                    while(true) {
                        Map item;
                        // The inner loop skips items that lack a flag field or whose flag is not
                        // 1. If the list runs out, the method returns without recording.
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            item = (Map) iterator.next();
                        } while(!item.containsKey(StringFog.decrypt(new byte[]{}, new byte[]{})) || (Integer) item.get(StringFog.decrypt(new byte[]{}, new byte[]{})) != 1);

                        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + transactionId);
                        Map<String, Boolean> map = AdFrequencyLimiter.displayRecords.get(placement);
                        if (map == null) {
                            map = new HashMap<>();
                        }

                        // Only the first matching item counts: transactionId is stored once and
                        // the method returns, so later items are never examined.
                        map.put(transactionId, false);
                        AdFrequencyLimiter.displayRecords.put(placement, map);
                        return;
                    }
                } catch (Exception e) {
                    // A missing field or a value of an unexpected type throws a cast or null
                    // exception, which ends up logged here.
                    LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), e);
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void before() {
            }

            @Override
            public void after() {
            }

            @Override
            public void fail(int code, String desc) {
                // Failures are only logged with their code and description, and the records stay
                // unchanged.
                LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}), String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), code, desc));
            }
        });
    }
}
