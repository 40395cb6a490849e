/*
 * Decorates a DataCallback with monitoring. Construction records the start time and logs the call.
 * onData forwards the result, then runs a size check and a slow-callback report; onComplete
 * commits a success, and onError logs, commits a failure, forwards and sends an SLS report. The
 * monitored API name joins the API and channel with '#' (api and c give api#c), while SLS and
 * slow-load reports use the bare API name.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import com.taobao.message.datasdk.monitor.MessageSlSReportHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MonitorCallback<T>  implements DataCallback<T> {
    protected static String MODULE = "MessagePlatform";
    static String TAG = "MonitorCallback";
    /**
     * Set in each constructor; slow-callback time is measured from construction of this wrapper.
     */
    private long startTime;
    protected  final DataCallback<T> originalCallback;
    /**
     * Filled only by the constructor that takes reqParam and only in debug builds; otherwise it
     * stays null and onError logs null.
     */
    private String stackTrace;
    private final String orginalAPIName;
    protected String mChannelType;
    private final String monitorPoint;
    private final String monitorAPI;
    protected Object reqParam;
    private CallbackSizeCheckStrategy<T> sizeCheckStrategy = new CallbackSizeCheckStrategy<T>();
    /**
     * Leaves reqParam and stackTrace null, so the size check receives a null request parameter.
     */
    public MonitorCallback(String channelType,String monitorPoint, String monitorAPI, DataCallback<T> originalCallback) {
        this.monitorPoint = monitorPoint;
        this.monitorAPI = monitorAPI + '#'+ channelType;
        this.originalCallback = originalCallback;
        this.mChannelType = channelType;
        this.orginalAPIName=monitorAPI;
        this.startTime=System.currentTimeMillis();
        MessageLog.e(TAG, " call api "+ monitorAPI+" "+channelType );
    }

    public MonitorCallback(String channelType,String monitorPoint, String monitorAPI, Object reqParam,DataCallback<T> originalCallback) {
        this.monitorPoint = monitorPoint;
        this.monitorAPI = monitorAPI + '#'+ channelType;
        this.originalCallback = originalCallback;
        this.reqParam = reqParam;
        if (Env.isDebug()) {
            this.stackTrace = Arrays.toString(Thread.currentThread().getStackTrace());
        }
        this.mChannelType = channelType;
        this.orginalAPIName=monitorAPI;
        this.startTime=System.currentTimeMillis();
        MessageLog.e(TAG, " call api "+ monitorAPI );
    }

    @Override
    public void onData(T data) {

        // Captured before forwarding, so callBackTime excludes the wrapped callback's own run time
        // while useTime in monitorTimeError includes it.
        long callBackTime = System.currentTimeMillis();
        if (originalCallback != null) {
            originalCallback.onData(data);
        }

        // 返回结果 大小检测
        sizeCheckStrategy.check(reqParam, data,monitorAPI,monitorPoint);

        monitorTimeError(callBackTime);
    }

    @Override
    public void onComplete() {
        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, monitorPoint, monitorAPI);
        if (originalCallback != null) {
            originalCallback.onComplete();
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object viewData) {
        MessageLog.e(TAG, monitorAPI + " : "+errorCode + " "+ errorMsg+" "+ viewData+"; stackTrace = "+stackTrace);
        ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, monitorPoint, monitorAPI, errorCode, errorMsg);
        if (originalCallback != null) {
            originalCallback.onError(errorCode, errorMsg, viewData);
        }
        // The SLS report carries errorMsg, falling back to errorCode when the message is empty.
        if(TextUtils.isEmpty(errorMsg)){
            MessageSlSReportHelper.messageAPISlsReport(mChannelType,orginalAPIName,viewData,errorCode);
        }else{
            MessageSlSReportHelper.messageAPISlsReport(mChannelType,orginalAPIName,viewData,errorMsg);
        }
    }

    private void monitorTimeError(long callBackTime) {
        long useTime = System.currentTimeMillis() - startTime;
        // Example: started at 0 ms and checked at 3500 ms gives useTime 3500, above the 3000 ms
        // limit, so a loadTime error with code -1002 is raised; exactly 3000 is not reported. Each
        // onData past the limit raises its own report.
        if (useTime> 3000) {
            MonitorErrorParam errorParam = new MonitorErrorParam.Builder("loadTime",orginalAPIName+"_"+mChannelType,"-1002"," load time too later ").build();
            Map<String,Object> hashMap = new HashMap<>();
            hashMap.put("useTime",useTime);
            hashMap.put("callBackTime",callBackTime-startTime);
            errorParam.extInfo=hashMap;
            MonitorProvider adapter = ConfigManager.getInstance().getMonitorAdapter();
            if(adapter != null) {
                adapter.monitorError(errorParam);
            }
        }
    }
}
