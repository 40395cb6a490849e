/*
 * Turns a MsgRTExceptionInfo into an ErrorReport under module "MSG_ERROR", aggregated by content,
 * and sends it through BizErrorReporter. Null input returns at once. Any exception while building
 * or sending the report is logged and dropped, so nothing is reported in that case.
 */
package com.taobao.message.launcher.provider;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.ErrorReport;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

import java.util.HashMap;
import java.util.Map;

public class MsgRTErrorRepoter {
    private static String TAG = "MsgRTErrorRepoter";

    public static void sendMsgRtError(Context context,MsgRTExceptionInfo msgRTExceptionInfo){
        if (msgRTExceptionInfo == null){
            return;
        }
        try{
            ErrorReport errorReport = new ErrorReport();
            // CONTENT aggregation groups reports by their content rather than their stack, which
            // is set to null below.
            errorReport.aggregationType = AggregationType.CONTENT;

            errorReport.module = "MSG_ERROR";

            // The detail is the trace id with the error code appended and no separator, e.g. "t1"
            // and "E9" give "t1E9". A null trace id makes this constructor throw into the catch
            // below.
            StringBuilder detailBuilder = new StringBuilder(msgRTExceptionInfo.getTraceId());
            MsgErrorCode errorCode = msgRTExceptionInfo.getmErrCode();

            // detail stays unset when there is no error code.
            if (errorCode!=null){
                detailBuilder.append(errorCode.getErrorCode());
                errorReport.detail = detailBuilder.toString();
                errorReport.message = errorCode.toString();
            }

            if (errorCode!=null){
                errorReport.errorCode = errorCode.getErrorCode();
            }

            // The message ends up as the exception text, which may be null, whether or not a code
            // was set above.
            errorReport.message = msgRTExceptionInfo.getmException();
            errorReport.version = "1.0.0.0";

            // Records the caller's thread, which is not necessarily the thread where the error
            // arose.
            errorReport.thread = Thread.currentThread();
            errorReport.stackTrace = null;

            // extra fields
            Map<String,Object> extraMap = new HashMap<>();

            if (errorCode!=null){
               extraMap.put("MsgErrorCode",errorCode.toString());
            }

            String msgException = msgRTExceptionInfo.getmException();
            if (msgException!=null){
                extraMap.put("MsgException",msgException);
            }

            String function = msgRTExceptionInfo.getmFunction();
            if (function!=null){
                extraMap.put("functionPoint",function);
            }

            Map<String,String> extParams = msgRTExceptionInfo.getmExtParams();
            // putAll runs last, so ext params named "MsgErrorCode", "MsgException" or
            // "functionPoint" replace the values put above.
            if (extParams!=null && !extParams.isEmpty()){
                extraMap.putAll(extParams);
            }

            errorReport.extras = extraMap;

            BizErrorReporter.getInstance().report(context, errorReport);
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

}
