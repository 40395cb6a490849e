/*
 * Bridge to the live stream: sends SEI content for a task and returns live-detail and account info
 * as string maps.
 */
package com.taobao.mira.core.adapter.livekit;

import java.util.Map;

public interface LiveKitBridge {
    /**
     * 发送sei内容
     */
    boolean sendSEI(String taskId, String content);

    Map<String, String> getLiveDetailInfo();

    Map<String, String> getAccountInfo();
}
