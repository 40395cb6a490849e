/*
 * Asks each registered message-summary open point in turn for a summary of one message and returns
 * the first non-empty result. With no instances it returns an empty string; otherwise it returns
 * whatever the last tried instance left in summary.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import android.util.Log;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageSummaryOpenPoint;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class MessageSummaryOpenPointHelper {

    private static final String TAG = "MessageSummaryOpenPointHelper";

    public static String getMessageSummaryByOpenPoint(final String identifier, final String category, Message msg) {
        String summary = "";
        List<IBaseSdkPoint> instances = DataOpenPointManager.getInstance().getOpenPointInstance(identifier, category, IMessageSummaryOpenPoint.class);
        if(instances == null || instances.size() == 0){
            return summary;
        }
        for(IBaseSdkPoint baseSdkPoint:instances){
            // In debug builds a throwing open point is rethrown wrapped in a RuntimeException, so
            // the fault surfaces at once. In release builds it is only logged, summary keeps its
            // earlier empty value, and the next instance is tried.
            try{
                summary = ((IMessageSummaryOpenPoint)baseSdkPoint).calculateMsgSummary(msg);
            }catch (Throwable t){
                if (Env.isDebug()) {
                    throw new RuntimeException(t);
                } else {
                    MessageLog.e(TAG, Log.getStackTraceString(t));
                }
            }
            if(!TextUtils.isEmpty(summary)){
                return summary;
            }
        }
        return summary;
    }
}
