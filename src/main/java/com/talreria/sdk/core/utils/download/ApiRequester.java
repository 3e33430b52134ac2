/*
 * Builds a request URL from a configuration key and posts device information plus caller
 * parameters to it, reporting the outcome through a MapHttpCallback. request, requestWithFlag and
 * send all end in sendWithOption, which turns any Throwable from sendInternal into failure code
 * 59997. sendInternal reads the SdkConfig entry for the key, merges device details with the
 * parameters, and applies any UrlTransformer registered for that key in the shared static map. It
 * then checks the URL against urlPattern and, when the app code is not -999, rewrites part of it.
 * post serialises the map to JSON, encrypts it, sends it, and decodes the encrypted, gzipped JSON
 * reply into a map.
 */
package com.talreria.sdk.core.utils.download;

import android.text.TextUtils;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.ByteUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.CryptoUtils;
import com.talreria.sdk.core.utils.DeviceInfoCollector;
import com.talreria.sdk.core.utils.GzipUtils;
import com.talreria.sdk.core.utils.JSONUtils;
import com.talreria.sdk.core.utils.JsonUtils2;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.NetworkTypeUtils;
import com.talreria.sdk.core.utils.SdkConfig;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ApiRequester {

    /**
     * The reply's code field must equal this value before post hands the decoded map to success.
     * Any other code becomes failure 59997.
     */
    private final static int successCode = 200;
    private static final String  encryptKey=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
    private static final String encryptIv=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
    private static final String  logTag=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
    private static final Pattern urlPattern=Pattern.compile(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
    /**
     * One UrlTransformer per config key, shared by all requests. registerTransformer fills it and
     * sendInternal reads it just before the URL check. A later registration for the same key
     * replaces the earlier one.
     */
    private static final Map<String, UrlTransformer> transformers=new HashMap();

    public ApiRequester() {
    }

    /**
     * Null or empty keys are only logged, never stored. A null transformer is stored, but
     * sendInternal then skips it exactly as if nothing were registered.
     */
    public static void registerTransformer(String key, UrlTransformer transformer) {
        if (TextUtils.isEmpty(key)) {
            LogUtils.i(logTag, com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
        } else {
            transformers.put(key, transformer);
        }

    }

    /**
     * The URL is a random pick from the entry text, or "" when that text is empty, followed by the
     * entry value. With randomText "" and entryValue "x" the result is "x". Returns null when no
     * SdkConfig is loaded. It calls pickRandomValue on the entry text, whereas sendInternal calls
     * pickRandomForKey on the key.
     */
    public static String buildUrl(String key) {
        String url=null;
        SdkConfig config = APConfigManager.getInstance().getSdkConfig();
        if (config == null) {
            return null;
        } else {
            String entryText = config.getEntryText(key);
            String randomText = CoreUtils.isNotEmpty(entryText) ? config.pickRandomValue(entryText) : "";
            String entryValue = config.getEntryValue(key);
            url= randomText+entryValue;
            return url;
        }
    }

    public static void request(String key, Map<String, Object> params, MapHttpCallback callback) {
        send(key, params, callback);
    }

    /**
     * With cached true, sendInternal takes the device fields from getDeviceInfoMap; with false,
     * from getDetailedInfoMap.
     */
    public static void requestWithFlag(String key, Map<String, Object> params, boolean cached, MapHttpCallback callback) {
        sendWithOption(key, params, cached, callback);
    }

    public static void send(String key, Map<String, Object> params, MapHttpCallback callback) {
        sendWithOption(key, params, false, callback);
    }

    /**
     * Only exceptions thrown synchronously inside sendInternal land here, errors included. The
     * callback then gets 59997 with the throwable's text appended, and callback.after is not
     * called on this path.
     */
    public static void sendWithOption(String key, Map<String, Object> params, boolean cached, MapHttpCallback callback) {
        try {
            sendInternal(key, params, cached, callback);
        } catch (Throwable t) {
            String message = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
            LogUtils.e(logTag, message, t);
            if (callback != null) {

                String format = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
                callback.fail(59997, format + t);
            }
        }

    }

    /**
     * The callback is dereferenced directly on several paths, so it must be non-null. The key must
     * be non-null whenever params is non-null, because key.equals is called on it.
     */
    private static final void sendInternal(final String key, Map<String, Object> params, boolean cached, final MapHttpCallback callback) {

        SdkConfig config = APConfigManager.getInstance().getSdkConfig();
        if (config == null) {
            // When no config is loaded, nothing is sent and after is not called, unlike the
            // URL-check failure further down.
            callback.fail(59997, ErrorCodes.getErrorMsg(59997));
            SDKEventReporter.reportInternalErrorEvent("", com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }

        String pickRandomForKey = config.pickRandomForKey(key);
        String entryValue = config.getEntryValue(key);
        int entryTimeout=config.getEntryTimeout(key);
        boolean entryEnabled=config.isEntryEnabled(key);
        // The URL is the per-key random prefix followed by the entry value. The timeout and
        // enabled flag pass unchanged through post to HttpRequester.request.
        String apiUrl=pickRandomForKey+entryValue;
        LogUtils.d(logTag,com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})+key+com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})+pickRandomForKey+com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})
                +entryValue+com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})+entryTimeout+com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})+entryEnabled+com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})+
                params);

        Map<String, Object> param=new HashMap();
        DeviceInfoCollector deviceInfo = DeviceInfoCollector.getInstance();


        // Device fields are copied in first, so in the general branch a caller parameter with the
        // same name overwrites them.
        Map<String, Object> deviceInfo2Map = cached ? deviceInfo.getDeviceInfoMap() : deviceInfo.getDetailedInfoMap();

        param.putAll(deviceInfo2Map);
        if (params != null) {
            if (key.equals(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}))) {
                // For this key only two values are copied into nested objects of the device info
                try {
                    // Each section is written only if it is present. Any exception, such as a
                    // ClassCastException when the entry is not a JSONObject, is swallowed so the
                    // request still goes out.
                    JSONObject firstSection = (JSONObject) param.get(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                    if (null != firstSection) {
                        firstSection.put(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), params.get(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})));
                    }
                    JSONObject secondSection = (JSONObject) param.get(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                    if (null != secondSection) {
                        secondSection.put(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), params.get(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})));
                    }

                } catch (Exception e) {
                }
            }else{
                param.putAll(params);
            }
        }

        // The transformer runs before validation, so its output must still match urlPattern or the
        // request fails with 59994.
        UrlTransformer transformer = ApiRequester.transformers.get(key);
        if(transformer!=null){
            apiUrl=transformer.transform(apiUrl);
        }

        if (!CoreUtils.isEmpty(apiUrl) && urlPattern.matcher(apiUrl).matches()) {
            // With app code -999 the URL is left as is. Code 1 selects one replacement and every
            // other code selects another. In both cases String.replace swaps every occurrence of
            // the fixed substring.
            if(config.getAppCode()!=-999){
                String transUrl=null;
                int appCode=config.getAppCode();
                if(appCode==1){
                    transUrl=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
                    apiUrl=apiUrl.replace(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}),transUrl);
                }else{
                    transUrl=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
                    apiUrl=apiUrl.replace(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}),transUrl);
                }
            }
            post(apiUrl, entryEnabled, entryTimeout,param,callback);
        } else {
            // An empty URL or a pattern mismatch fails with 59994 and then calls after, with no
            // network call.
            callback.fail(59994, ErrorCodes.getErrorMsg(59994));
            callback.after();
        }

    }

    private static void post(final String url, boolean enable, int timeOut, final Map<String, Object> params, final MapHttpCallback callback) {

        // The id is derived from the URL and tags every log line of this request, so its send,
        // success and failure logs can be matched.
        final int requestId = HttpRequester.generateRequestId(url);
        int networkType = NetworkTypeUtils.getNetworkType(APCore.getContext());
        // For network type 3 the request is refused with 59995 followed by after, and nothing is
        // sent.
        if (networkType == 3) {
            LogUtils.v(logTag, String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId));
            callback.fail(59995, ErrorCodes.getErrorMsg(59995));
            callback.after();
        } else {
            byte[] bytes = null;

            String paramString="";
            // The body is the map as JSON text, encoded with a named charset and encrypted with
            // the class key and IV. Any failure here reports 59997, sends an internal-error event,
            // calls after, and returns without sending.
            try {
                JSONObject json = JsonUtils2.mapToJson(params);
                paramString=json.toString();
                bytes =paramString.getBytes(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                bytes = CryptoUtils.encrypt(bytes, encryptKey, encryptIv);
            } catch (Exception e) {
                callback.fail(59997, ErrorCodes.getErrorMsg(59997));
                SDKEventReporter.reportInternalErrorEvent(e.getMessage(), com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                callback.after();
                return;
            }

            Map<String, String> headers = new HashMap();
            headers.put(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
            headers.put(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
            String format = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
            Object[] formatArgs = new Object[]{requestId, bytes == null ? com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}) : com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})};
            LogUtils.d(ApiRequester.logTag, String.format(format, formatArgs) + url + com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}) + headers + com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}) + (paramString == null ? params : paramString));
            // This adapter forwards before, cancel, after and fail to the caller's callback when
            // it is non-null. On success it undoes the request encoding in reverse order: decrypt,
            // gunzip, bytes to text, parse JSON.
            HttpCallback httpCallback = new HttpCallback() {
                public final void success(byte[] bytes) {
                    try {
                        // The reply is decrypted with its own key and IV strings, not with
                        // encryptKey and encryptIv.
                        bytes = CryptoUtils.decrypt(bytes, com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                        bytes = GzipUtils.gzipDecompress(bytes);
                        String resultJson = ByteUtils.bytesToText(bytes);
                        // An empty decoded body fails with 59997 and reports an internal-error
                        // event that carries the URL.
                        if (CoreUtils.isEmpty(resultJson)) {
                            LogUtils.e(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId));
                            if (callback != null) {
                                callback.fail(59997, ErrorCodes.getErrorMsg(59997));
                                SDKEventReporter.reportInternalErrorEvent(url, com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                            }

                        } else {
                            JSONObject resultObj = JsonUtils2.parseJson(resultJson);
                            int code = resultObj.getInt(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}));
                            // A reply with code 500, for example, is logged with its message field
                            // and full JSON and then fails with 59997. Only code 200 reaches
                            // success, with the reply converted to a map.
                            if (code != successCode) {
                                LogUtils.e(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId, code, resultObj.optString(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{})), resultObj.toString()));
                                if (callback != null) {
                                    callback.fail(59997, ErrorCodes.getErrorMsg(59997));
                                }

                            } else {
                                String message = String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId);
                                LogUtils.d(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), message + resultObj.toString());
                                Map<String, Object> map = JSONUtils.toMap(resultObj);
                                callback.success(map);
                            }
                        }
                    } catch (Exception e) {
                        // Failures in decrypt, decompress or parse land here, as does a missing or
                        // non-integer code field from getInt, and all of them become 59999.
                        LogUtils.e(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId), e);
                        callback.fail(59999, ErrorCodes.getErrorMsg(59999));
                    }

                }

                // Transport failures keep their own code and message instead of being mapped to a
                // 599xx code.
                public final void fail(int code, String msg) {
                    LogUtils.e(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), String.format(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), requestId, code, msg));
                    if (callback != null) {
                        callback.fail(code, msg);
                    }

                }

                public final void before() {
                    if (callback != null) {
                        callback.before();
                    }

                }

                public final void cancel() {
                    if (callback != null) {
                        callback.cancel();
                    }

                }

                public final void after() {
                    if (callback != null) {
                        callback.after();
                    }

                }
            };
            // Hands over the URL, encrypted body, headers, timeout and enabled flag. Results come
            // back through httpCallback above.
            HttpRequester.request(url, bytes, headers, timeOut, enable, httpCallback);
        }
    }

    /**
     * Rewrites the built URL for one key. It is applied once per request, before the URL is
     * checked against urlPattern.
     */
    public interface UrlTransformer {
        String transform(String url);
    }
}
