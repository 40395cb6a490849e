package com.taobao.windmill.service;

/**
 * 日志Service
 */
public interface IWMLLogService {
    /**
     * 错误日志打印
     *
     * @param tag 日志tag
     * @param msg 日志msg
     */
    void loge(String tag, String msg);

}
