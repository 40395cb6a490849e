/*
 * Wraps an IObserver to record each call's outcome. The constructor stores the API, channel, url
 * and request data and starts the clock. Every event goes to the wrapped observer first and is
 * then reported: onComplete commits a success and onError a failure through MsgMonitor under
 * "OpenAPI"/"invokeRate", with elapsed time for non-subscribe APIs. Failures flagged needReportSLS
 * also go to the configured MonitorProvider.
 */
package com.taobao.message.message_open_api.core.observer;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.HashMap;
import java.util.Map;

public class MonitorObserver<T> implements IObserver<T>{

    private static final String TAG = "MonitorObserver";

    private IObserver<T> originObserver;
    private String mAPI;
    private String mChannel;
    private String mUrl;
    private JSONObject mData;
    /**
     * Wall-clock time at construction; the reported time is the span to the terminal event, so
     * building at 1000 and completing at 1250 gives 250.
     */
    private long startTime;



    public MonitorObserver(IObserver<T> observer, String url, String channel, String api, JSONObject data) {
        originObserver = observer;
        mAPI = api;
        mChannel = channel;
        mUrl = url;
        mData = data;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onNext(T t) {
        // With no wrapped observer, nothing is forwarded or reported.
        if (null != originObserver) {
            if (null != t) {
                originObserver.onNext(t);
            } else{
                // A null value is turned into an error, so it counts as a failed call instead of
                // being passed on.
                onError(new CallException(ErrorCodes.ERR_CODE_QUERY_DATA_FAIL,"MonitorObserver null data"));
            }
        }
    }

    @Override
    public void onError(CallException e) {
        if (null != originObserver) {
            // The wrapped observer gets the error before monitoring runs, so it is informed even
            // if reporting later fails.
            originObserver.onError(e);

            JSONObject monitorInfo = new JSONObject();
            monitorInfo.put("api", mAPI);
            monitorInfo.put("url", mUrl);
            monitorInfo.put("channel", mChannel);
            // subscribe calls are long-lived, so their duration is not recorded
            if (!mAPI.contains("subscribe")) {
                monitorInfo.put("time", System.currentTimeMillis() - startTime);
            }

            MsgMonitor.commitFail("OpenAPI", "invokeRate", monitorInfo.toJSONString(), e.errCode, e.errMsg);
            // Errors marked needReportSLS also go to the MonitorProvider, with the url (when
            // present) and the request params attached as extInfo.
            if (e.needReportSLS) {
                try {
                    MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
                    if (null != monitorAdapter){
                        MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder(mChannel,mAPI, e.errCode, e.errMsg).build();
                        Map<String, Object> extInfo = new HashMap<>();
                        if (!TextUtils.isEmpty(mUrl)) {
                            extInfo.put("url", mUrl);
                        }
                        extInfo.put("params",mData);
                        monitorErrorParam.extInfo = extInfo;
                        monitorAdapter.monitorError(monitorErrorParam);
                    }else {
                        if (Env.isDebug()){
                            // This throw is caught by the catch below, so in debug builds too it
                            // ends as a logged stack trace.
                            throw new RuntimeException("messageAPISlsReport MonitorProvider is null");
                        } else {
                            MessageLog.e(TAG, "messageAPISlsReport MonitorProvider is null");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageLog.e(TAG, "messageAPISlsReport error :" + Log.getStackTraceString(ex));
                }
            }
        }
    }
    @Override
    public void onComplete() {
        if (null != originObserver) {
            originObserver.onComplete();

            JSONObject monitorInfo = new JSONObject();
            monitorInfo.put("api", mAPI);
            // Unlike onError, a missing channel or url is left out here, and a missing channel is
            // logged.
            if (!TextUtils.isEmpty(mChannel)) {
                monitorInfo.put("channel", mChannel);
            } else {
                MessageLog.e(TAG, "lack of openapi channel: " + mAPI);
            }
            if (!TextUtils.isEmpty(mUrl)) {
                monitorInfo.put("url", mUrl);
            }
            // subscribe calls are long-lived, so their duration is not recorded
            if (!mAPI.contains("subscribe")) {
                monitorInfo.put("time", System.currentTimeMillis() - startTime);
            }

            MsgMonitor.commitSuccess("OpenAPI", "invokeRate", monitorInfo.toJSONString());
        }
    }
}
