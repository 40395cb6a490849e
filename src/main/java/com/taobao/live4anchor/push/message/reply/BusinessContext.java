/*
 * Carries per-request data that SocialService attaches to a RemoteBusiness as its requestContext:
 * the id, the completion listener and the request parameters.
 */
package com.taobao.live4anchor.push.message.reply;

import com.taobao.live4anchor.push.message.reply.request.IBusinessListener;

import java.util.Map;

/**
 * RemoteBusiness的请求上下文，保存RemoteBusiness中缺少的信息，比如businessId，请求参数，业务监听等
 */
public class BusinessContext {

    private Map<String,String> requestParams;

    public int businessId;
    public IBusinessListener<?> listener;

    public void setRequestParams(Map<String, String> requestParams){
        this.requestParams = requestParams;
    }
}
