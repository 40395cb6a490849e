/*
 * Wraps a DataCallback so that each asynchronous data-SDK call is timed and reported. The
 * constructor records the start time and logs the call. onData forwards to the wrapped callback,
 * then raises a slow-load error if more than 3000 ms have passed since construction. onComplete
 * commits a success point and onError logs, commits a failure point, forwards the error and sends
 * an SLS report. The wrapped callback may be null, and each of the three hooks checks for that
 * before forwarding.
 */
package com.taobao.message.datasdk.service.callback;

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

    /**
     * The API name and channel type joined with "#", e.g. "listAll" and "im" give "listAll#im";
     * this is the key passed to commitSuccess and commitFail.
     */
    private final String monitorAPI;
    private final String monitorPoint;
    protected final DataCallback<T> originalCallback;
    /**
     * Set once at construction and never reset, so a wrapper must be created when its call is
     * issued; reusing it for a later call would report inflated times.
     */
    private long startTime;
    private final String orginalAPIName;

    protected String mChannelType;
    protected Object reqParam;
    /**
     * Filled only by the reqParam constructor in debug builds; otherwise it stays null and onError
     * logs the text "null".
     */
    private String stackTrace;
    protected static String MODULE = "MessagePlatform";

    static String TAG =  "MonitorCallbackV2";
    public MonitorCallback(String channelType,String monitorPoint,String orginalAPIName,  DataCallback callBack) {
        this.monitorPoint=monitorPoint;
        this.monitorAPI = orginalAPIName+"#"+channelType;
        originalCallback = callBack;
        this.mChannelType = channelType;
        this.orginalAPIName = orginalAPIName;
        startTime = System.currentTimeMillis();
        MessageLog.e(TAG," call api "+orginalAPIName+" "+channelType);
    }


    /**
     * subBiz appears only in the log line and is not stored.
     */
    public MonitorCallback(String subBiz,String channelType,String monitorPoint,String orginalAPIName,  DataCallback callBack) {
        this.monitorPoint=monitorPoint;
        this.monitorAPI = orginalAPIName+"#"+channelType;
        originalCallback = callBack;
        this.mChannelType = channelType;
        this.orginalAPIName = orginalAPIName;
        startTime = System.currentTimeMillis();
        MessageLog.e(TAG," call api "+orginalAPIName+" "+subBiz+" "+channelType);
    }

    /**
     * reqParam is kept for subclasses, which inspect it in their own reporting.
     */
    public MonitorCallback(String channelType,String monitorPoint,String orginalAPIName,Object reqParam,  DataCallback callBack) {
        this.monitorPoint=monitorPoint;
        this.monitorAPI = orginalAPIName+"#"+channelType;
        originalCallback = callBack;
        this.reqParam = reqParam;
        if(Env.isDebug()) {
            stackTrace = Arrays.toString(Thread.currentThread().getStackTrace());
        }

        this.mChannelType = channelType;
        this.orginalAPIName = orginalAPIName;
        startTime = System.currentTimeMillis();
        MessageLog.e(TAG," call api "+orginalAPIName);
    }

    @Override
    public void onData(T data) {
        // Captured before forwarding so monitorTimeError can also report how long the wrapped
        // onData itself took.
        long time = System.currentTimeMillis();
        if(originalCallback != null) {
            originalCallback.onData(data);
        }
        monitorTimeError(time);
    }

    @Override
    public void onComplete() {
        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, this.monitorPoint, this.monitorAPI);
        if(originalCallback != null) {
            originalCallback.onComplete();
        }
    }

    @Override
    public void onError(final String errCode, final String errMsg, final Object errObj) {
        MessageLog.e(TAG,this.monitorAPI+" : "+errCode+" "+errMsg+" "+errObj+"; stackTrace = "+stackTrace);
        ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE,this.monitorPoint, this.monitorAPI, errCode, errMsg);
        if (this.originalCallback != null) {
            this.originalCallback.onError(errCode, errMsg, errObj);
        }
        // An empty message makes the SLS report carry errCode instead, so the report falls back to
        // the code when there is no text.
        if(TextUtils.isEmpty(errMsg)){
            MessageSlSReportHelper.messageAPISlsReport(mChannelType,orginalAPIName,errObj,errCode);
        }else {
            MessageSlSReportHelper.messageAPISlsReport(mChannelType,orginalAPIName, errObj, errMsg);
        }
    }

    // reports calls whose data arrives more than 3s after the call was made
    private void monitorTimeError(long callBackStartTime) {
        // Example: a call built at 10000 ms whose data arrives at 13500 ms gives 3500 > 3000 and
        // is reported; if the wrapped onData took 200 ms, callBackTime is 200. Each onData past
        // the threshold reports again.
        long timeDiff = System.currentTimeMillis() - this.startTime;
        if (timeDiff > 3000) {
            MonitorErrorParam monitorErrorParam = new MonitorErrorParam.Builder("loadTime", orginalAPIName+"_"+mChannelType, "-1002", " load time too later ").build();
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("useTime", timeDiff);
            extInfo.put("callBackTime", System.currentTimeMillis() - callBackStartTime);
            monitorErrorParam.extInfo = extInfo;
            MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
            // Unlike onComplete and onError, this path tolerates a missing monitor adapter.
            if (monitorProvider != null) {
                monitorProvider.monitorError(monitorErrorParam);
            }
        }
    }
}
