/*
 * Sends BaseUploadRequest objects as mtop POST calls and reports the results to an UploadCallback.
 * upload builds the request from the API name, the fixed version 1.0 and the JSON body, then
 * registers a MtopResponseListener. That listener routes every outcome back through
 * forwardResponse to dispatchResponse. dispatchResponse turns a missing response, an API failure
 * or a parse error into onFail, and otherwise hands the parsed data to onSuccess.
 */
package com.alibaba.security.lrc.service.build;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.lrc.manager.http.model.MTopParseResponse;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * http请求客户端基于mtop实现
 */
public class MtopHttpClient {

    public static final String TAG = "MTopHttpManager";
    public final Mtop mtop;
    public static final String API_VERSION = "1.0";

    public MtopHttpClient(Context context) {
        // The Mtop instance is obtained with the application context, not the caller's context.
        mtop = Mtop.instance(null, context.getApplicationContext());
    }

    private Object parseResponse(String dataJsonObject, Class<?> cls) throws Exception {
        // The response's data field is re-serialized and parsed into the request's target class;
        // with String.class the data ends up as a string.
        MTopParseResponse response = JsonUtils.parseObject(dataJsonObject, MTopParseResponse.class);
        if (response == null) {
            // A null parse result throws; dispatchResponse catches this and reports onFail with
            // the ret code.
            throw new Exception("数据为空");
        } else {
            String strData = JsonUtils.toJSONString(response.data);
            return JsonUtils.parseObject(strData, cls);
        }
    }

    /**
     * A static entry point, so the listener can reach the private dispatch method.
     */
    public static void forwardResponse(MtopHttpClient client, BaseUploadRequest request, MtopResponse mtopResponse, UploadCallback callback) {
        client.dispatchResponse(request, mtopResponse, callback);
    }

    private void dispatchResponse(BaseUploadRequest request, MtopResponse mtopResponse, UploadCallback callback) {
        // With no callback, the response is dropped without being logged.
        if (callback == null) {
            return;
        }
        if (mtopResponse == null) {
            // A null response gets the fixed error code DATA_ERROR.
            callback.onFail(request, "DATA_ERROR", "response is null");
            return;
        }
        Logging.d(TAG, String.format("request %s", request.getRequestBody()));
        Logging.d(TAG, String.format("response  %s", mtopResponse.toString()));
        if (!mtopResponse.isApiSuccess()) {
            // An API-level failure passes the response's ret code and full text to onFail.
            callback.onFail(request, mtopResponse.getRetCode(), "MTopResponse错误码： " + mtopResponse.toString());
            return;
        }
        try {
            callback.onSuccess(request, parseResponse(mtopResponse.getDataJsonObject().toString(), request.getResponseType()));
        } catch (Throwable e) {
            // Any Throwable while reading or parsing the data, including from the callback's own
            // onSuccess, becomes onFail with the stack trace.
            callback.onFail(request, mtopResponse.getRetCode(), "MTop error:" + Log.getStackTraceString(e));
        }
    }

    private void sendRequest(BaseUploadRequest request, UploadCallback callback) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.getApiName());
        mtopRequest.setVersion(API_VERSION);
        mtopRequest.setData(request.getRequestBody());
        MtopBusiness business = MtopBusiness.build(mtop, mtopRequest);
        business.useWua();
        business.registerListener(new MtopResponseListener(this, request, callback));
        // Sent as POST; the outcome arrives later through the registered listener, not as a return
        // value.
        business.reqMethod(MethodEnum.POST).startRequest();
    }

    public void upload(BaseUploadRequest request, UploadCallback callback) {
        sendRequest(request, callback);
    }
}
