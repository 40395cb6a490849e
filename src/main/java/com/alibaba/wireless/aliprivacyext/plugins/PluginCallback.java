package com.alibaba.wireless.aliprivacyext.plugins;

import java.util.Map;

public interface PluginCallback {
    /**
     * 调用成功
     *
     * @param map 回调参数
     */
    void onSuccess(Map<String, Object> map);

    /**
     * 调用失败
     *
     * @param map 回调参数
     */
    void onError(Map<String, Object> map);
}
