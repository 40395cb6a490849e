/*
 * Sends mtop requests asynchronously and reports each outcome to a RequestCallback as a
 * TBResponse. An IMTOPDataObject goes to RemoteBusiness.build directly, while a TBRequest is first
 * turned into an MtopRequest by buildRequest. Both paths then register the same listener, set the
 * JSON type, optionally switch to POST and call startRequest. Results arrive later through the
 * callback, built by buildResponse.
 */
package com.taobao.pelrerix_push.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

public class NetworkRequest implements IMTOPDataObject {

    /**
     * Delegates with isPost false, so the library's default method is used; a null request returns
     * false before any call.
     */
    public boolean sendRequest(RequestCallback listener, IMTOPDataObject request){
        if (request == null) {
            return false;
        }
        return sendRequest(listener, request, false);
    }
    public boolean sendRequest(RequestCallback listener, IMTOPDataObject request, boolean isPost){
        if (request == null) {
            return false;
        }

        // The listener maps the library's three outcomes onto the callback's two. A success with a
        // response goes to onSuccess, while a null success response, onError and onSystemError all
        // go to onError. With a null listener, every outcome is dropped silently.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                if (null == response) {
                    if(listener != null){
                        listener.onError(null);
                    }
                } else {
                    if(listener != null){
                        listener.onSuccess(buildResponse(response));
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                if(listener != null){
                    listener.onError(buildResponse(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                if(listener != null){
                    listener.onError(buildResponse(response));
                }
            }
        });
        // set json type
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (isPost) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        }
        // Everything the request needs is set before this call, which starts sending; true means
        // the request was started, not that it succeeded.
        remoteBusiness.startRequest(0, null);
        return true;
    }

    public boolean sendRequest(RequestCallback listener, TBRequest request){
        return sendRequest(listener, request, false);
    }

    public boolean sendRequest(RequestCallback listener, TBRequest request, boolean isPost){
        if (request == null) {
            return false;
        }

        // Same flow as the IMTOPDataObject overload, except that the request is first built from
        // the TBRequest's fields.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(buildRequest(request)).registeListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                if (null == response) {
                    if(listener != null){
                        listener.onError(null);
                    }
                } else {
                    if(listener != null){
                        listener.onSuccess(buildResponse(response));
                    }
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                if(listener != null){
                    listener.onError(buildResponse(response));
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                if(listener != null){
                    listener.onError(buildResponse(response));
                }
            }
        });
        // set json type
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (isPost) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        }
        remoteBusiness.startRequest(0, null);
        return true;
    }

    /**
     * Returns null for a null response; otherwise the HTTP code, return code and return message
     * are copied even when parsing the body fails.
     */
    private TBResponse buildResponse(MtopResponse response)
    {
        if(null == response){
            return null;
        }

        TBResponse ret = new TBResponse();
        ret.httpCode = response.getResponseCode();
        try {
            if (null != response.getBytedata()) {
                // The body is parsed as a JSON map and only its "data" entry is kept. If that
                // entry is absent, data stays null. A parse error or a non-object entry throws, is
                // swallowed below and also leaves data null.
                HashMap tempMap = JSONObject.parseObject(response.getBytedata(), HashMap.class);
                if(tempMap != null)
                    ret.data = (JSONObject)tempMap.get("data");
            }
        } catch (Exception e) {
            // do nothing
        }

        ret.errorCode = response.getRetCode();
        ret.errorMsg = response.getRetMsg();
        return ret;
    }

    private MtopRequest buildRequest(TBRequest tbRequest)
    {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(tbRequest.apiName);
        mtopRequest.setVersion(tbRequest.apiVersion);
        mtopRequest.setNeedEcode(tbRequest.needLogin); // true:需要，false:不需要
        // paramMap becomes both the data params and, through ReflectUtil.converMapToDataStr, the
        // serialized data string, so later changes to paramMap do not reach that string.
        mtopRequest.dataParams = tbRequest.paramMap;
        mtopRequest.setData(ReflectUtil.converMapToDataStr(mtopRequest.dataParams));
        return mtopRequest;
    }
}
