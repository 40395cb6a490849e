/*
 * Supplies string heartbeat parameters, and is handed to ITLiveMsgService.setLiveMessageConfig.
 */
package com.taobao.taolive.sdk.adapter.message;

import java.util.Map;

public interface IHeartParamsListener {
    /**
     * 获取心跳参数
     */
    public Map<String, String> getHeartParams();
}
