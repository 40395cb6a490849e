package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.ResultCodeStringCallback;

import java.util.Map;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * mtop 管理接口
 */
public interface IMtopChannel {
    /**
     * 发起异步请求
     * @param api
     * @param payload
     * @param userId
     * @param needSession
     * @param callback
     */
    void startRequest(String api, String payload, Map<String, String> userId, boolean needSession, ResultCodeStringCallback callback);
}
