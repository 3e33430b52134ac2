/*
 * Defines the SDK's integer status codes and maps most of them to message text for callers to show
 * or log. The codes fall into groups: 51002–51016 and 56001–56002 for ad-level outcomes,
 * 59802–59806 for initialization, and 59991–59999 for SDK state, network and server outcomes. A
 * static initializer fills a private HashMap once when the class loads, and getErrorMsg only reads
 * that map, so callers need no call order beyond first use of the class.
 */
package com.talreria.sdk.core.others;

import com.talreria.sdk.StringFog;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodes {

    /**
     * Ad-level codes leave gaps at 51004 and 51010. A new code should take an unused value,
     * because two constants with one value would share one map entry and the later put would
     * replace the earlier message.
     */
    public static final int AP_AD_STATUS_CODE_NO_FILL = 51002;
    public static final int AP_AD_STATUS_CODE_DUPLICATE_REQUEST = 51003;
    public static final int AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG = 51005;
    public static final int AP_AD_STATUS_CODE_AD_NOT_LOADED = 51006;
    public static final int AP_AD_STATUS_CODE_DUPLICATE_PRESENT = 51007;
    public static final int AP_AD_STATUS_CODE_SLOT_NOT_AVAILABLE = 51008;
    public static final int AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE = 51009;
    /**
     * Declared among the 51xxx codes but numbered in the separate 56xxx range, as is 56002 below.
     */
    public static final int AD_ERROR_NATIVE_VIDEO_TYPE_MISMATCH_CODE = 56001;
    public static final int AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL = 51011;
    public static final int AP_AD_STATUS_CODE_MATERIAL_DATA_ERROR = 51012;
    public static final int AP_AD_STATUS_CODE_THREAD_ERROR = 51013;
    public static final int AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM = 56002;
    public static final int AP_AD_STATUS_CODE_ASSEMBLE_VIEW_ERROR = 51014;
    public static final int AP_AD_STATUS_CODE_TOO_FREQUENT = 51015;
    public static final int AP_AD_STATUS_CODE_EXPOSURE_FAILURE = 51016;

    /**
     * SDK-level codes run consecutively from 59991 to 59999.
     */
    public static final int APSDK_STATUS_CODE_SDK_NOT_INITIALIZED = 59991;
    public static final int APSDK_STATUS_CODE_SDK_NOT_SUCCESSFULLY_INIT_YET = 59992;
    public static final int APSDK_STATUS_CODE_CONFIG_UNAVAILABLE = 59993;

    public static final int APSDK_STATUS_CODE_INVALID_REQUEST_PATH = 59994;
    public static final int APSDK_STATUS_CODE_NETWORK_UNAVAILABLE = 59995;
    public static final int APSDK_STATUS_CODE_NETWORK_TIMEOUT = 59996;
    public static final int APSDK_STATUS_CODE_INTERNAL_ERROR = 59997;
    public static final int APSDK_STATUS_CODE_SERVER_ERROR = 59998;
    public static final int APSDK_STATUS_CODE_UNKNOWN = 59999;

    //init param error
    public static final int APSDK_STATUS_CODE_INIT_PARAMS_ERROR = 59804;
    public static final int APSDK_STATUS_CODE_REPEAT_INIT = 59802;
    public static final int APSDK_STATUS_CODE_APP_ID_ERROR = 59803;

    public static final int APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE = 59805;
    /**
     * 59806 gets no put in the static block, so getErrorMsg(59806) returns the empty string.
     */
    public static final int APSDK_STATUS_CODE_SDK_INIT_ON_SEPERATE_PROCESS_NOT_ALLOWED = 59806;

    /**
     * Keys are the code constants and values are the message strings. The map is written only
     * during class initialization, and the JVM makes the finished result visible to every thread,
     * so the unsynchronized reads in getErrorMsg see a fully built map.
     */
    private static final Map<Integer, String> errorMap = new HashMap<>();

    static {
        // Each message comes from a StringFog.decrypt call that runs once, here. If any call
        // throws, class initialization fails with ExceptionInInitializerError and later uses of
        // ErrorCodes throw NoClassDefFoundError.
        errorMap.put(AP_AD_STATUS_CODE_NO_FILL, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_DUPLICATE_REQUEST, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_MISSING_SLOT_CONFIG, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_AD_NOT_LOADED, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_DUPLICATE_PRESENT, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SLOT_NOT_AVAILABLE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SCREEN_ORIENTATION_INCOMPATIBLE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AD_ERROR_NATIVE_VIDEO_TYPE_MISMATCH_CODE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_SPLASH_CONTAINER_ILLEGAL, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_MATERIAL_DATA_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_THREAD_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_NO_AVALIABLE_AD_PLATFORM, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_ASSEMBLE_VIEW_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_NOT_INITIALIZED, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_NOT_SUCCESSFULLY_INIT_YET, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_CONFIG_UNAVAILABLE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INVALID_REQUEST_PATH, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_NETWORK_UNAVAILABLE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_NETWORK_TIMEOUT, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INTERNAL_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SERVER_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_UNKNOWN, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_INIT_PARAMS_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_REPEAT_INIT, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_APP_ID_ERROR, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(APSDK_STATUS_CODE_SDK_BLOCKED_FOR_THIS_DEVICE, StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Lookup is by key, so these two entries behave the same even though they come after the
        // SDK-level ones.
        errorMap.put(AP_AD_STATUS_CODE_TOO_FREQUENT, StringFog.decrypt(new byte[]{}, new byte[]{}));
        errorMap.put(AP_AD_STATUS_CODE_EXPOSURE_FAILURE, StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * Boxes code to an Integer key and never returns null. For example, getErrorMsg(51002) returns
     * the stored text, while an unmapped value such as 12345 falls to the empty-string branch.
     */
    public static String getErrorMsg(int code) {
        String errorMsg = errorMap.get(code);
        if (errorMsg == null) {
            return "";
        } else {
            return errorMsg;
        }
    }
}
