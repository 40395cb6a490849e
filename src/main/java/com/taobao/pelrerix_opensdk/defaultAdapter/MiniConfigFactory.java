/*
 * Answers ILiveConfig string lookups from the Orange config singleton, passing namespace, key and
 * default straight through.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.sdk.adapter.config.ILiveConfig;

public class MiniConfigFactory implements ILiveConfig {
    @Override
    public String getString(String namespace, String key, String defValue) {
        return OrangeConfig.getInstance().getConfig(namespace, key, defValue);
    }
}
