/*
 * Loads the SDK's primary config section into a shared instance and answers lookups against the
 * list of entry maps it holds. loadConfig must run first, because every static lookup reads
 * sInstance. Before it is set, most lookups fall into their catch blocks and return null, while
 * parseIdList returns its fallback list. Entries are maps whose key field is compared with the
 * caller's string. Each lookup walks the list in order and returns the first match. When the
 * config is empty or loading throws, a DefaultAdConfig built on an empty JSON object is returned
 * instead.
 */
package com.talreria.sdk.ad.utils;

import android.text.TextUtils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.APConfig;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.SdkConfig;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdConfig2 extends APConfig {

    private static final String logTag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );
    /**
     * Shared parsed config read by all static lookups; only loadConfig assigns it.
     */
    private static AdConfig2 sInstance;

    public AdConfig2(JSONObject json) {
        super(json);
    }

    public static AdConfig2 loadConfig() {
        try {
            SdkConfig config = APConfigManager.getInstance().getSdkConfig();
            if (config.isNotEmpty()) {
                JSONObject json = config.getPrimarySection();

                // sInstance is assigned before parse runs, so if parse throws it keeps this partly
                // built instance, while the caller receives a DefaultAdConfig.
                sInstance = new AdConfig2(json);
                sInstance.parse();
                return sInstance;
            }
        } catch (Throwable e) {
            LogUtils.e(logTag, e.toString());
        }

        return new DefaultAdConfig();
    }

    /**
     * Reads one string field of the entry matched by key; a missing entry makes findEntry return
     * null, and the resulting exception is caught here and turned into null, as is a failed cast.
     */
    private static String findString(String key) {
        try {
            return (String)findEntry(key).get(
                StringFog.decode(new byte[]{}, new byte[]{})
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lookup as findString, but casts the field to a list of maps; null on a missing entry or
     * wrong type.
     */
    private static List<HashMap<String, Object>> findList(String key) {
        try {
            return (ArrayList)findEntry(key).get(
                StringFog.decode(new byte[]{}, new byte[]{})
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the raw value stored under one key of the parsed map as a list; null when no
     * instance is loaded or the cast fails.
     */
    public static List<Map<String, Object>> getEntries() {
        try {
            return  (List)sInstance.getMap().get(
                StringFog.decode(
                    new byte[]{}, new byte[]{}
                )
            );
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Linear scan of the entry list for the first map whose key field equals key; any failure (no
     * instance, missing list, null key) is swallowed and yields null.
     */
    public static HashMap<String, Object> findEntry(String key) {
        try {
            ArrayList<HashMap<String, Object>> aList = (ArrayList)sInstance.getMap().get(
                StringFog.decode(new byte[]{}, new byte[]{}));
            for (HashMap<String, Object> index : aList) {
                String k = (String)index.get(
                    StringFog.decode(new byte[]{}, new byte[]{}));
                if (key.equals(k))
                    return index;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static List<Map<String, Object>> getEntryList() {
        try {
            return (List) sInstance.getMap().get(
                StringFog.decode(
                    new byte[]{}, new byte[]{}
                )
            );
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty id returns null without scanning; ids are compared through toString, so a
     * numeric id stored as 7 matches the string "7".
     */
    public static Map<String, Object> findEntryById(String someId) {
        if (TextUtils.isEmpty(someId)) {
            return null;
        }

        List<Map<String, Object>> entries = getEntryList();
        if (entries != null) {
            for (Map<String, Object> entry : entries) {
                Object id = entry.get(StringFog.decode(new byte[]{}, new byte[]{}));
                if (id != null && id.toString().equals(someId)) {
                    return entry;
                }
            }
        }

        return null;
    }

    /**
     * Entries with a null key field are skipped; the first entry whose key matches supplies a
     * different string field, and any cast or lookup failure yields null.
     */
    public static String lookupValue(String key) {
        try {
            List<Map<String, Object>> list = getEntryList();
            if (list != null && list.size() > 0) {
                for (Map<String, Object> idx : list) {
                    String k = (String) idx.get(StringFog.decode(new byte[]{}, new byte[]{}));
                    if (k != null && k.equals(key))
                        return (String) idx.get(StringFog.decode(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    public static String lookupName(String key) {
        try {
            List<Map<String, Object>> list = getEntryList();
            if (list != null && list.size() > 0) {
                for (Map<String, Object> idx : list) {
                    String k = (String) idx.get(StringFog.decode(new byte[]{}, new byte[]{}));
                    if (k != null && k.equals(key))
                        return (String) idx.get(StringFog.decode(new byte[]{}, new byte[]{}));
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Splits the matched entry's string field on a separator and parses each part as an int, so
     * two parts "2" and "4" give [2, 4]. A missing key, a non-numeric part or an empty string
     * (split yields one empty part, which parseInt rejects) all fall back to the fixed-size list
     * [1, 3, 5], which callers cannot add to.
     */
    public static List parseIdList(String iconPositionKey) {
        List<Integer> resultList = null;
        try {
            ArrayList<HashMap<String, Object>> aList = (ArrayList)sInstance.getMap().get(
                StringFog.decode(new byte[]{}, new byte[]{}));
            for (HashMap<String, Object> index : aList) {
                String k = (String)index.get(StringFog.decode(new byte[]{}, new byte[]{}));
                if (iconPositionKey.equals(k))
                {
                    String idList = (String)index.get(StringFog.decode(new byte[]{}, new byte[]{}));
                    String[] itemList = idList.split(
                        StringFog.decode(new byte[]{}, new byte[]{})
                    );
                    resultList = new ArrayList<>();
                    for(String id : itemList)
                    {
                        resultList.add(Integer.parseInt(id));
                    }
                    return  resultList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Arrays.asList(1,3,5);
    }

    /**
     * Fallback config with no content, returned when loading fails; it is never stored in
     * sInstance.
     */
    static class DefaultAdConfig extends AdConfig2 {
        public DefaultAdConfig() {
            super(new JSONObject());
        }
    }
}
