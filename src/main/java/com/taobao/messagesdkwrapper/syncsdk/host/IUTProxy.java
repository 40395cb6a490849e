package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

@Keep
/**
 * 内部 MessageSDK 会使用，业务不要直接使用。
 * UT上报工具
 */
public interface IUTProxy {
    /**
     * 提交成功日志
     * @param page
     * @param eventId
     */
    void commitSuccess(String page, String eventId);
    /**
     * 提交失败日志
     * @param page
     * @param eventId
     * @param errCode
     * @param errMsg
     */
    void commitFail(String page, String eventId, int errCode, String errMsg);
    /**
     * 提交个数日志
     * @param page
     * @param eventId
     * @param count
     * @param arg
     */
    void commitCount(String page, String eventId, int count, String arg);
}
