/*
 * Sends POST requests through the Mtop SDK and turns each response into the model type the request
 * names. doPostRequest chooses the asynchronous or synchronous path from request.isAsync(). Both
 * paths end in callback, which checks the response in a fixed order and either reports a negative
 * error code or parses the payload. Every request carries the same API version and ttid and, since
 * IS_NEED_WUA is true, has Wua enabled. GET and download are left empty, so requests of those
 * kinds never reach their callbacks.
 */
package com.alibaba.security.common.http;

import android.content.Context;

import com.alibaba.security.common.http.interfaces.OnDownloadCallBack;
import com.alibaba.security.common.http.interfaces.OnHttpCallBack;
import com.alibaba.security.common.http.model.BaseHttpRequest;
import com.alibaba.security.lrc.manager.http.model.MTopParseResponse;
import com.alibaba.security.common.util.JsonUtils;

import java.util.Map;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

public class MTopHttpManager extends BaseHttpManager {

    //是否需要wua鉴权
    public static final boolean IS_NEED_WUA = true;
    /**
     * The ttid is passed to every MtopBuilder that this class creates.
     */
    public final String ttid = "lrcsdk_android";
    //header里面携带的版本号
    public static final String VERSION = "1.0";
    public static final String TAG = "MTopHttpManager";
    /**
     * Built once in the constructor and shared by every request this manager sends.
     */
    public Mtop mMtopInstant;

    public MTopHttpManager(Context context) {
        super(context);
        mMtopInstant = Mtop.instance(mContext.getApplicationContext());
    }

    /**
     * Left empty: the download callback is never invoked.
     */
    @Override
    public void doDownload(String url, String fileDirName, OnDownloadCallBack callBack) {
       //NO NEED
    }

    /**
     * Left empty: GET requests routed here never call back.
     */
    @Override
    public void doGetRequest(BaseHttpRequest httpRequest, OnHttpCallBack onHttpCallBack) {
        //NO NEED
    }

    @Override
    public void doPostRequest(final BaseHttpRequest request, final OnHttpCallBack back) {
        // On the asynchronous path, callback runs from the listener once Mtop finishes;
        // doPostRequest itself returns right away.
        if (request.isAsync()) {
            callMtopPostASync(request.apiName(), request.body(), new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object object) {
                    MtopResponse mtopResponse = event.mtopResponse;
                    callback(request, mtopResponse, back);
                }
            });
        } else {
            // On the synchronous path, the calling thread blocks until syncRequest returns, and
            // the callback runs on that thread before doPostRequest returns.
            MtopResponse mtopResponse = callMtopPostSync(request.apiName(), request.body());
            callback(request, mtopResponse, back);
        }

    }


    /**
     * 异步请求
     **/
    private void callMtopPostASync(final BaseHttpRequest request, final OnHttpCallBack back) {
        // Does the same work as the asynchronous branch of doPostRequest, delegating to the
        // String-body overload.
        callMtopPostASync(request.apiName(), request.body(), new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object object) {
                MtopResponse mtopResponse = event.mtopResponse;
                callback(request, mtopResponse, back);
            }
        });
    }


    /**
     * 异步请求(String)
     *
     * @param requestName
     * @param postData
     * @param listener
     */
    private void callMtopPostASync(String requestName, String postData, MtopCallback.MtopFinishListener listener) {
        //1. 创建mtopRequest，设置api，version，数据
        MtopRequest mtopRequest = new MtopRequest();
        // The body string is sent unchanged as the request data, under the shared API version.
        mtopRequest.setApiName(requestName);
        mtopRequest.setVersion(VERSION);
        mtopRequest.setData(postData);
        //2. 构建一个MtopBuilder， 传入的对象为mtopRequest和ttid
        MtopBuilder mtopBuilder = mMtopInstant.build(mtopRequest, ttid);
        // Wua is enabled before the listener is added; the Map overload does the reverse. Both
        // finish configuring before asyncRequest is called.
        if (IS_NEED_WUA)
            mtopBuilder.useWua();  //wua鉴权
        //3. 注册回调接口MtopListener，
        // MtopCallback.MtopFinishListener
        // 可监听接口调用结构
        // MtopCallback.MtopHeaderListener
        // 可监听返回的协议头信息
        // MtopCallback.MtopStatisticsListener
        // 可监听本次接口调用的统计结果
        mtopBuilder.addListener(listener);
        // asyncRequest does not wait; the result arrives only through the registered listener.
        mtopBuilder.reqMethod(MethodEnum.POST);
        //4. 发起异步调用
        mtopBuilder.asyncRequest();
    }

    /**
     * 异步请求(Map)
     *
     * @param requestName
     * @param params
     * @param listener
     */
    private void callMtopPostASync(String requestName, Map<String, String> params, MtopListener listener) {
        //1. 创建mtopRequest，设置api，version，数据
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(requestName);
        mtopRequest.setVersion(VERSION);
        // The map is turned into the request's data string by the Mtop SDK's ReflectUtil, instead
        // of being sent as a ready-made string.
        mtopRequest.setData(ReflectUtil.converMapToDataStr(params));
        //2. 构建一个MtopBuilder， 传入的对象为mtopRequest和ttid
        MtopBuilder mtopBuilder = mMtopInstant.build(mtopRequest, ttid);
        //3. 注册回调接口MtopListener，
        // MtopCallback.MtopFinishListener
        // 可监听接口调用结构
        // MtopCallback.MtopHeaderListener
        // 可监听返回的协议头信息
        // MtopCallback.MtopStatisticsListener
        // 可监听本次接口调用的统计结果
        mtopBuilder.addListener(listener);
        if (IS_NEED_WUA)
            mtopBuilder.useWua();  //wua鉴权
        mtopBuilder.reqMethod(MethodEnum.POST);
        //4. 发起异步调用
        mtopBuilder.asyncRequest();
    }


    /**
     * 同步请求(String)
     *
     * @param requestName
     * @param postData
     * @return
     */
    private MtopResponse callMtopPostSync(String requestName, String postData) {
        //1. 创建mtopRequest，设置api，version，数据
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(requestName);
        mtopRequest.setVersion(VERSION);
        // Set up like the asynchronous String overload, but no listener is registered, because the
        // response is returned directly.
        mtopRequest.setData(postData);
        //2. 构建一个MtopBuilder， 传入的对象为mtopRequest和ttid
        MtopBuilder mtopBuilder = mMtopInstant.build(mtopRequest, ttid);
        if (IS_NEED_WUA)
            mtopBuilder.useWua();  //wua鉴权
        //3. 发起同步请求
        return mtopBuilder.reqMethod(MethodEnum.POST).syncRequest();
    }

    /**
     * 同步请求(Map)
     *
     * @param requestName
     * @param params
     * @return
     */
    private MtopResponse callMtopPostSync(String requestName, Map<String, String> params) {
        //1. 创建mtopRequest，设置api，version，数据
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(requestName);
        mtopRequest.setVersion(VERSION);
        // Set up like the synchronous String overload, except that the data comes from converting
        // the map.
        mtopRequest.setData(ReflectUtil.converMapToDataStr(params));
        //2. 构建一个MtopBuilder， 传入的对象为mtopRequest和ttid
        MtopBuilder mtopBuilder = mMtopInstant.build(mtopRequest, ttid);
        if (IS_NEED_WUA)
            mtopBuilder.useWua();  //wua鉴权
        //3. 发起同步请求
        return mtopBuilder.reqMethod(MethodEnum.POST).syncRequest();
    }


    /**
     * mtop请求结果分析
     *
     * @param mtopResponse
     * @param back
     */
    final void callback(BaseHttpRequest request, MtopResponse mtopResponse, OnHttpCallBack back) {

        // Checks run in this order: null response, missing data JSON, no network, then API
        // failure. Each reports once through onFail and returns. Only the no-network case uses -3,
        // so a no-network response whose data JSON is null is reported as -2.
        if (mtopResponse == null) {
            back.onFail(-2, "MtopResponse对象返回为空");
            return;
        }
        if (mtopResponse.getDataJsonObject() == null) {
            back.onFail(-2, "MtopResponse返回为空: " + JsonUtils.toJSONString(mtopResponse));
            return;
        }
        if (mtopResponse.isNoNetwork()) {
            back.onFail(-3, "MtopResponse无网络: " + JsonUtils.toJSONString(mtopResponse));
            return;
        }
        if (!mtopResponse.isApiSuccess()) {
            back.onFail(-2, "MtopResponse错误码： " + JsonUtils.toJSONString(mtopResponse));
            return;
        }

        try {
            // onSuccess is called inside the try block, so an exception thrown by the caller's
            // onSuccess is also reported through onFail with -2.
            Object o = parseResponse(mtopResponse.getDataJsonObject().toString(), request.classType());
            back.onSuccess(o);
        } catch (Exception e) {
            back.onFail(-2, "MtopResponse数据解析错误：" + e.getMessage());
        }

    }

    private Object parseResponse(String response, Class classType) throws Exception {
        // Parsing has two stages. The whole data JSON is first read as an MTopParseResponse, then
        // its data field is serialized back to JSON and parsed into the type the request asks for.
        MTopParseResponse notepadResponseModel = JsonUtils.parseObject(response, MTopParseResponse.class);
        // A null wrapper becomes an exception here, which callback reports as a -2 parse error.
        if (notepadResponseModel == null) throw new Exception("数据为空");
        return JsonUtils.parseObject(JsonUtils.toJSONString(notepadResponseModel.data), classType);
    }
}
