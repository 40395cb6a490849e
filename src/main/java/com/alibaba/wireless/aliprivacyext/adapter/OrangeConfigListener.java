/*
 * Feeds remote configuration from the aliprivacy_config namespace of OrangeConfig into
 * PrivacyCore. register installs an update listener that, on each change, pulls the namespace's
 * current map and passes it to PrivacyCore.updateConfigs.
 */
package com.alibaba.wireless.aliprivacyext.adapter;

import com.alibaba.wireless.aliprivacy.PrivacyCore;
import com.alibaba.wireless.aliprivacy.adapter.ConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.i;

import java.util.Map;

public class OrangeConfigListener implements ConfigListener {
    public static final String NAME_SPACE = "aliprivacy_config";

    @Override
    public void register() {
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, new i() {
            @Override
            public void onConfigUpdate(String namespace) {
                Map<String, String> configs = OrangeConfig.getInstance().getConfigs(namespace);
                PrivacyCore.updateConfigs(configs);
                if (configs != null) {
                    configs.toString();
                }
            }
        });
        // Reads the namespace once, right after the listener is registered; the returned map is
        // not used here.
        OrangeConfig.getInstance().getConfigs(NAME_SPACE);
    }
}
