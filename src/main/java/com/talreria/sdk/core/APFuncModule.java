package com.talreria.sdk.core;

import com.talreria.sdk.core.utils.config.APConfigManager;

import org.json.JSONObject;

/**
 * A feature module: once the config is loaded (and each time it is refreshed) it gets its own section,
 * the object under {@link #getModuleConfigKey()}.
 */
public abstract class APFuncModule {

    public APFuncModule() {
        stuffInConstructor();
        APConfigManager.getInstance().addListener(new APConfigManager.ConfigChangeListener() {
            @Override
            public void onConfigLoaded() {
                dispatchConfig();
            }

            @Override
            public void onConfigRefreshed() {
                dispatchConfig();
            }
        });
    }

    private void dispatchConfig() {
        JSONObject section = APConfigManager.getInstance().getConfig().getConfigObject().optJSONObject(getModuleConfigKey());
        if (section != null) {
            stuffAfterConfigFetched(section);
        }
    }

    public abstract void stuffAfterConfigFetched(JSONObject configJSonFromServer);

    public abstract String getModuleConfigKey();

    public abstract void stuffInConstructor();
}
