/*
 * Sends MTOP requests through RemoteBusiness and reports the outcome to a TBResponseListener as
 * TBResponse objects. Callers pass either a ready MTOP data object or a TBRequest, which
 * buildRequest turns into an MtopRequest with its parameter map serialized as the data string.
 * Both paths register the same listener adapter, ask for the original JSON body, switch to POST if
 * asked and start the request. buildResponse then pulls out the HTTP code, return code, message
 * and the "data" object for the listener.
 */
package com.taobao.pelrerix_plugin.request;

import com.taobao.pelrerix_push.request.TBRequest;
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
     * Defaults to a non-POST request, and the three-argument overload repeats the null check.
     */
    public boolean sendRequest(final TBResponseListener listener, final IMTOPDataObject request) {
        if (request == null) {
            return false;
        }
        return sendRequest(listener, request, false);
    }

    /**
     * Returns true once the request has been started, not when it succeeds, and the outcome
     * arrives later through the listener callbacks. A null request returns false and no callback
     * is ever made.
     */
    public boolean sendRequest(final TBResponseListener listener, final IMTOPDataObject request, boolean isPost) {
        if (request == null) {
            return false;
        }
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request)
            .registeListener(new IRemoteBaseListener() {

                @Override
                public void onSuccess(int reqType, MtopResponse mtopResponse, BaseOutDo outDo, Object o) {
                    // A success callback with no response is reported as a failure with a null
                    // TBResponse, so listeners must handle null in onFailure.
                    if (mtopResponse == null){
                        if (listener != null) listener.onFailure(null);
                        return;
                    }
                    if (listener != null) {
                        listener.onSuccess(buildResponse(mtopResponse));
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    // Both error paths forward buildResponse, which returns null when the MTOP
                    // response is null.
                    if (listener != null) {
                        listener.onFailure(buildResponse(mtopResponse));
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (listener != null) {
                        listener.onFailure(buildResponse(mtopResponse));
                    }
                }
            });
        // Asking for the original JSON keeps the raw body, whose bytes buildResponse parses for
        // the "data" field.
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (isPost) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        }
        remoteBusiness.startRequest(0, null);
        return true;
    }

    public boolean sendRequest(final TBResponseListener listener, final TBRequest request) {
        return sendRequest(listener, request, false);
    }

    /**
     * Works the same way as the data-object overload, except that the request is first converted
     * by buildRequest. The listener adapter behaves the same.
     */
    public boolean sendRequest(final TBResponseListener listener, final TBRequest request, boolean isPost) {
        if (request == null) {
            return false;
        }
        RemoteBusiness remoteBusiness = RemoteBusiness.build(buildRequest(request))
            .registeListener(new IRemoteBaseListener() {

                @Override
                public void onSuccess(int reqType, MtopResponse mtopResponse, BaseOutDo outDo, Object o) {
                    if (mtopResponse == null){
                        if (listener != null) listener.onFailure(null);
                        return;
                    }
                    if (listener != null) {
                        listener.onSuccess(buildResponse(mtopResponse));
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    if (listener != null) {
                        listener.onFailure(buildResponse(mtopResponse));
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (listener != null) {
                        listener.onFailure(buildResponse(mtopResponse));
                    }
                }
            });
        remoteBusiness.setJsonType(JsonTypeEnum.ORIGINALJSON);
        if (isPost) {
            remoteBusiness.reqMethod(MethodEnum.POST);
        }
        remoteBusiness.startRequest(0, null);
        return true;
    }

    private TBResponse buildResponse(MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return null;
        }
        TBResponse tbResponse = new TBResponse();
        tbResponse.httpCode = mtopResponse.getResponseCode();
        // Parse errors, and a "data" value that is not a JSON object, are swallowed. In that case
        // data stays null while the code and message fields below are still filled.
        try{
            // For example, a body of {"data":{"k":1}} gives data = {"k":1}, and a body without a
            // "data" key leaves it null.
            if (mtopResponse.getBytedata() != null) {
                HashMap map = JSONObject.parseObject(mtopResponse.getBytedata(), HashMap.class);
                if (map != null) {
                    tbResponse.data = (JSONObject) map.get("data");
                }
            }
        }catch (Exception e){
        }
        tbResponse.errorCode = mtopResponse.getRetCode();
        tbResponse.errorMsg = mtopResponse.getRetMsg();
        return tbResponse;
    }

    private MtopRequest buildRequest(TBRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        // The request's needLogin flag is passed to setNeedEcode.
        mtopRequest.setNeedEcode(request.needLogin);

        mtopRequest.dataParams = request.paramMap;
        // The parameter map is kept as dataParams and is also serialized into the data string sent
        // with the request.
        String dataStr = ReflectUtil.converMapToDataStr(mtopRequest.dataParams);
        mtopRequest.setData(dataStr);
        return mtopRequest;
    }
}
