/*
 * Creates mtop requests and routes their results back to listeners. createRemoteBusiness wraps a
 * request as a POST RemoteBusiness, gives it a BusinessContext with a fresh id, and records it in
 * a pending map. notifyListener is called from the network callback with that context. It removes
 * the pending entry and then calls the listener's onSuccess or onError.
 */
package com.taobao.live4anchor.push.message.reply;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.push.message.reply.request.IBusinessListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mtop请求服务类，提供添加mtop请求以及处理mtop返回后的回调统一接口
 */
public class SocialService {

    //保存着即将发起的请求对象
    private HashMap<Integer, RemoteBusiness> mBusinessMap;

    //请求Id生成器
    private AtomicInteger mServiceId;

    public SocialService(){
        mBusinessMap = new HashMap<>();
        mServiceId = new AtomicInteger();
    }

    /**
     * Returns -1 for a null business or one whose context was not created by createRemoteBusiness.
     */
    public int getBusinessId(RemoteBusiness business){
        if(business == null || !(business.requestContext instanceof BusinessContext)){
            return -1;
        }

        return ((BusinessContext)business.requestContext).businessId;
    }

    /**
     * 创建一个远程请求对象，目前mtop请求都是POST请求
     * @param request 封装的请求对象
     * @param listener 请求回调
     * @param map 业务因素导致额外的几个参数
     */
    public RemoteBusiness createRemoteBusiness(MtopRequest request, IBusinessListener<?> listener, HashMap<String, String> map){
        if(request == null){
            return null;
        }

        BusinessContext context = new BusinessContext();
        context.setRequestParams(map);
        // Ids start at 0 and grow by one per request within this service instance. They serve as
        // keys into mBusinessMap.
        context.businessId = mServiceId.getAndIncrement();
        context.listener = listener;
        // The data params are serialized into the request's JSON data and then cleared, so
        // dataParams must be filled before this call.
        request.setData(JSONObject.toJSONString(request.dataParams));
        request.dataParams = null;
        RemoteBusiness business = RemoteBusiness.build(request);
        business.reqMethod(MethodEnum.POST);
        business.retryTime(1);
        business.requestContext = context;
        // Registration is required, because notifyListener ignores any context whose id is not in
        // the map.
        mBusinessMap.put(context.businessId, business);

        return business;
    }

    /**
     * 通知监听，在网络回调里触发
     * @param requestContext 请求对象，该对象需要与发送请求的对象为同一个
     * @param isSuccess 是否请求成功
     * @param responseBean 返回的response对象
     * @param castResultBean 返回的对象类，特指业务方自定义了dtos里面的对象
     * @param retCode 错误码
     * @param retMsg 错误信息
     */
    public <T> void notifyListener(Object requestContext, boolean isSuccess, MtopResponse responseBean, T castResultBean, String retCode, String retMsg){
        if(!(requestContext instanceof BusinessContext)){
            return;
        }

        BusinessContext context = (BusinessContext) requestContext;
        // Removing the entry before calling back means each request notifies its listener at most
        // once; a repeated or unknown context is dropped.
        if(mBusinessMap.remove(context.businessId) == null){
            return;
        }

        IBusinessListener listener = context.listener;
        if(listener != null){
            if(isSuccess){
                listener.onSuccess(responseBean,castResultBean);
            } else {
                listener.onError(responseBean,retCode,retMsg);
            }
        }
    }
}
