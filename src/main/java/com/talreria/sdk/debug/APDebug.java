/*
 * Module that switches on debug mode when the server configuration asks for it.
 * stuffAfterConfigFetched reads an integer flag from the fetched config. If the flag is 1, it
 * logs, shows a long toast, posts the debug notification and registers the debug receiver.
 */
package com.talreria.sdk.debug;

import android.content.Context;
import android.widget.Toast;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.APFuncModule;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class APDebug extends APFuncModule {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Read once from APCore when the module is constructed.
     */
    private Context context = APCore.getContext();

    public static void init() {
        // The new instance is not stored here, so init has effects only through construction.
        new APDebug();
    }

    @Override
    public void stuffAfterConfigFetched(JSONObject configJSonFromServer) {

        try {
            // A missing or non-integer flag throws into the catch and is only logged, so debug
            // mode stays off.
            int enabled = configJSonFromServer.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            if (enabled == 1) {
                enableDebugMode();
            } else {
                LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    private void enableDebugMode() {
        LogUtils.i(TAG, StringFog.a(new byte[]{}, new byte[]{}));
        Toast.makeText(context, StringFog.a(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        DebugUtils.showDebugNotification();
        DebugUtils.registerCoreDebugReceiver();

    }

    @Override
    public String getModuleConfigKey() {
        return StringFog.a(new byte[]{}, new byte[]{});
    }

    @Override
    public void stuffInConstructor() {

    }
}
