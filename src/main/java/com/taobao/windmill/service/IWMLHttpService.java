package com.taobao.windmill.service;

import java.util.Map;

/**
 * Http请求 Service
 */
public interface IWMLHttpService {

    /**
     * Declares no callback methods, so a listener carries no response data back.
     */
    interface OnHttpListener{

    }

    /**
     * 发送http请求
     *
     * @param url         请求地址
     * @param params      请求参数
     * @param listener    http请求回调
     */
    void sendRequest(final String url, final Map<String, String> params, final OnHttpListener listener);
}
