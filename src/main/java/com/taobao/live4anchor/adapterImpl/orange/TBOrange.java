package com.taobao.live4anchor.adapterImpl.orange;

import com.taobao.mira.core.adapter.orange.IMiraConfig;
import com.taobao.orange.OrangeConfig;

/**
 * The mira SDK's config adapter: reads each key from the orange config center under its group,
 * with the caller's default when orange has no value.
 */
public class TBOrange implements IMiraConfig {
    @Override
    public String getString(String group, String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }
}
