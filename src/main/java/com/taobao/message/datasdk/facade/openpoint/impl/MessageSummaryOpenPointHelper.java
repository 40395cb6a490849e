/*
 * Asks each message-summary open point for a user and channel, in registration order, for a
 * summary of a message. It returns the first non-empty answer, or an empty string when no point is
 * registered or none gives one.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import android.util.Log;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMessageSummaryOpenPoint;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

/**
 * MessageSummaryOpenPointHelper
 */
public class MessageSummaryOpenPointHelper {

    private final static String TAG = "MessageSummaryOpenPointHelper";
    public static String getMessageSummaryByOpenPoint(String identifier, String channelType, Message message){

        List<IBaseSdkPoint> list = DataOpenPointManager.getInstance().getOpenPointInstance(identifier,channelType,IMessageSummaryOpenPoint.class);
        if(list == null || list.size() == 0){
            return "";
        }
        String msgSummary = "";
        // A point that throws is rethrown in debug builds. In release builds it is logged and
        // treated like one that returned nothing, because msgSummary still holds the earlier empty
        // value and the loop goes on.
        for(Object object : list){
            IMessageSummaryOpenPoint point = ((IMessageSummaryOpenPoint)object);
            try {
                msgSummary = point.calculateMsgSummary(message);
            }catch (Throwable throwable) {
                if(Env.isDebug()){
                    throw new RuntimeException(throwable);
                }
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
            if(!TextUtils.isEmpty(msgSummary)){
                break;
            }
        }
        return msgSummary;
    }
}
