package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/**
 * Remote config of the mini program container, read by group (and by name within a group); the
 * host sets the implementation through RVProxy.
 */
public interface IConfigProxy extends Proxiable {

    /** All configs of the group, or null when the group is unknown. */
    Map<String, String> getConfigsByGroup(String group);

    /** One config of the group, defaultValue when it is not set. */
    String getConfigsByGroupAndName(String group, String name, String defaultValue);

    /** The whole custom content of the group as one string. */
    String getCustomConfigsByGroup(String group);

    /** The listener hears each update of the group. */
    void registerListener(String group, ConfigListener listener);

    interface ConfigListener {
        void onConfigUpdate(Map<String, String> changeConfig);
    }
}
