/*
 * Wraps the callback of a message send: each data item is passed straight to the wrapped callback.
 * On completion or error, it reports a success or failure to the monitor adapter keyed by message
 * type and channel, and marks the message's trace span before handing off to the inherited
 * handling. Monitoring only happens when the request parameter is a non-empty list whose first
 * element is a SendMessageModel.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool;

import android.util.Log;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.diagnose.ErrorInfo2;

import java.util.List;

public class SendMessageMonitorCallBack<T> extends MonitorCallback<T> {
    private String TAG = "SendMessageMonitorCallBack";

    public SendMessageMonitorCallBack(String module, String type, String code, Object reqParam, DataCallback originalCallback) {
        super(module, type, code, reqParam, originalCallback);
    }

    @Override
    public void onData(T data) {
        // With no wrapped callback, data is dropped; no monitoring happens on this path.
        if (null != originalCallback) {
            originalCallback.onData(data);
        }
    }

    @Override
    public void onComplete() {
        try {
            if (reqParam instanceof List) {
                List reqList = (List) reqParam;
                // The size check keeps get(0) from throwing on an empty list; a batch is reported
                // once, through its first model.
                if (reqList.size() > 0) {
                    if (reqList.get(0) instanceof SendMessageModel) {
                        SendMessageModel sendMessageModel = (SendMessageModel) reqList.get(0);
                        // The monitor key joins message type and the inherited channel type with
                        // "#", so type 101 gives "101#" followed by the channel value.
                        ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE, "messageSendByType", sendMessageModel.getMsgType() + "#" + mChannelType);
                        SpanTracer.addTags(sendMessageModel.getLocalExt(), new String[]{"result", "success"});
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so that a failure in monitoring or tracing cannot stop the
            // superclass call below from running.
            e.printStackTrace();
            MessageLog.e(TAG, "" + Log.getStackTraceString(e));
        }
        // Runs after the monitoring step, whether that step succeeded, was skipped or threw.
        super.onComplete();
    }

    @Override
    public void onError(String code, String msg, Object data) {
        try {
            if (reqParam instanceof List) {
                List reqList = (List) reqParam;
                if (reqList.size() > 0) {
                    if (reqList.get(0) instanceof SendMessageModel) {
                        SendMessageModel sendMessageModel = (SendMessageModel) reqList.get(0);
                        ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE, "messageSendByType", sendMessageModel.getMsgType() + "#" + mChannelType, code, msg);
                        // A ResultCode supplies the error and sub code, and its message joins the
                        // passthrough code and text with ";", so code "E1" and text "busy" give
                        // "E1;busy".
                        if (data instanceof ResultCode) {
                            SpanTracer.recordError(sendMessageModel.getLocalExt(),
                                    new ErrorInfo2.Builder(SpanTracer.getTraceContext(sendMessageModel.getLocalExt()), "cpm")
                                            .setErrorCode(((ResultCode) data).errorCode)
                                            .setSubCode(((ResultCode) data).errSubCode)
                                            .setErrorMessage(((ResultCode) data).passthroughErrorCode + ";" + ((ResultCode) data).passthroughError)
                                            .build());
                        } else {
                            // Any other error data gets the fixed error code 1 and its string form
                            // as the message.
                            SpanTracer.recordError(sendMessageModel.getLocalExt(),
                                    new ErrorInfo2.Builder(SpanTracer.getTraceContext(sendMessageModel.getLocalExt()), "cpm")
                                            .setErrorCode(1)
                                            .setErrorMessage(data.toString())
                                            .build());
                        }
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG, "" + Log.getStackTraceString(e));
        }

        // The original code, message and data are forwarded unchanged, whatever the monitoring
        // did.
        super.onError(code, msg, data);
    }
}
