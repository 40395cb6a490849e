package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * The container's remote config, read from the app's config SDK (OrangeConfig) group by group.
 */
public class ConfigProxy implements IConfigProxy {

    @Override
    public Map<String, String> getConfigsByGroup(String group) {
        return OrangeConfig.getInstance().getConfigs(group);
    }

    @Override
    public String getConfigsByGroupAndName(String group, String name, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, name, defaultValue);
    }

    @Override
    public String getCustomConfigsByGroup(String group) {
        return OrangeConfig.getInstance().getCustomConfig(group, null);
    }

    /** On each update of the group the listener gets the group's configs as they now stand. */
    @Override
    public void registerListener(String group, final ConfigListener listener) {
        OrangeConfig.getInstance().registerListener(new String[]{group}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> changes) {
                listener.onConfigUpdate(OrangeConfig.getInstance().getConfigs(namespace));
            }
        }, false);
    }
}
