// Stand-in for the mini program kernel's config service (com.alibaba.ariver.kernel.common.service.RVConfigService).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

public interface RVConfigService extends Proxiable {
    String getConfig(String key, String defValue);

    String getConfig(String key, String defValue, OnConfigChangeListener listener);

    interface OnConfigChangeListener {
        void onChange(String config);
    }
}
