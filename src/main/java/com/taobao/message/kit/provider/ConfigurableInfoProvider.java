/*
 * Reads typed config values by group and key with a default that the caller supplies. It also
 * registers per-group listeners, which are notified with a map of keys.
 */
package com.taobao.message.kit.provider;

import java.util.Map;

public interface ConfigurableInfoProvider {
    interface  ConfigurableInfoUpdateListener{
        public void onConfigUpdate(String group,Map<String,String> aviliableKeys);
    }

    public void registerConfigUpdateListener(String group,ConfigurableInfoUpdateListener configurableInfoUpdateListener);
    public <T> T getConfig(String group,String key,T defaultValue);
}
