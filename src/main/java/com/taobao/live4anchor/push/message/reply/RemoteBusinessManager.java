/*
 * Wraps mtop requests in RemoteBusiness objects, gives each an increasing integer id, and keeps
 * them in a map until a result arrives. The id and the caller's callback travel with the request
 * in a ReplyParams context; notifyListener uses that context to find and remove the entry and call
 * the callback once.
 */
package com.taobao.live4anchor.push.message.reply;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.push.message.reply.request.ReplyRequestCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

//负责管理mtop请求
public class RemoteBusinessManager {
    private HashMap<Integer, RemoteBusiness> businessMap = new HashMap<Integer, RemoteBusiness>();
    private AtomicInteger requestIdCounter = new AtomicInteger();


    /**
     * 获取请求id
     */
    public int getRequestId(RemoteBusiness business) {
        // Returns the id stored in the request context, or -1 when the business is null or has no
        // ReplyParams context.
        if (business != null && business.requestContext instanceof ReplyParams) {
            return ((ReplyParams) business.requestContext).position;
        }
        return -1;
    }

    /**
     * 根据MtopRequest创建请求
     *
     * @param request  : 请求
     * @param callback : 监听器
     * @param headers  : 传入的header
     * @return RemoteBusiness
     */
    public RemoteBusiness createRemoteBusiness(MtopRequest request, ReplyRequestCallback<?> callback, HashMap<String, String> headers) {
        if (request == null) {
            return null;
        }

        ReplyParams params = new ReplyParams();
        params.setHeaders(headers);
        // Ids start at 0 and rise by one per created request, so each pending request has its own
        // map key.
        params.position = requestIdCounter.getAndIncrement();
        params.request = callback;

        //将数据参数序列化成字符串
        String dataString = JSONObject.toJSONString(request.dataParams);
        // The parameter map becomes the JSON request body, e.g. {"targetId":"123"}, and the map
        // reference is then set to null.
        request.setData(dataString);
        request.dataParams = null;

        RemoteBusiness business = RemoteBusiness.build(request);
        business.reqMethod(MethodEnum.POST);
        business.retryTime(1);
        business.requestContext = params;

        businessMap.put(params.position, business);
        return business;
    }

    public <T> void notifyListener(Object ctx, boolean isSuccess, MtopResponse response, T data, String code, String info) {
        if (!(ctx instanceof ReplyParams)) {
            return;
        }
        final ReplyParams listener = (ReplyParams) ctx;
        // Removing the entry first means a second notification for the same id finds nothing and
        // is ignored, so each callback fires at most once.
        if (businessMap.remove(listener.position) == null) {
            return;
        }

        if (listener != null && listener.request != null) {
            if (isSuccess) {
                listener.request.onSuccess(response, data);
            } else {
                listener.request.onFailure(response, code, info);
            }
        }
    }

}
