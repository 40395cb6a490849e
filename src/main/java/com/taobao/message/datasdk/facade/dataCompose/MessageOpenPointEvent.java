/*
 * Passes message events to open-point extensions registered for this instance's identifier and
 * channel type. Arriving messages go to each IMsgArriveOpenPoint found through
 * DataOpenPointManager, and send progress goes to SendMessageOpenPointHelper. Every other message
 * callback is left empty, so this listener ignores those events.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.openpoint.old.impl.SendMessageOpenPointHelper;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.List;

/**
 * 发消息开放点的SDK事件类
 */
public class MessageOpenPointEvent implements MessageService.EventListener {

    private static final String TAG = "MessageOpenPointEvent";

    private String mIdentifier;
    private String channelType;

    public MessageOpenPointEvent(String identifier, String channelType) {
        this.mIdentifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public void onMessageArrive(List<Message> list) {
        MessageLog.e(TAG, "onMessageArrive");

        // Looked up on every arrival, so points registered later take effect on the next message.
        List<IBaseSdkPoint> pointList = DataOpenPointManager.getInstance().getOpenPointInstance
                (mIdentifier, channelType, IMsgArriveOpenPoint.class);
        // A null list means no points are found, and the event is dropped.
        if(pointList == null) {
            return;
        }

        for (IBaseSdkPoint baseSdkPoint : pointList) {
            // The cast sits inside the try, so a point of the wrong type is caught like any other
            // exception. In release builds the loop then moves on to the remaining points. In
            // debug builds the rethrow stops the loop, and later points miss the event.
            try {
                IMsgArriveOpenPoint point = (IMsgArriveOpenPoint) baseSdkPoint;
                point.onMessageArrive(list);
            } catch (Exception e) {
                e.printStackTrace();
                if (Env.isDebug()) {
                    throw new RuntimeException(e);
                }
            }
        }
    }


    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {
        MessageLog.e(TAG, "onMessageSend");
        // All post-send handling for this identifier and channel type is done by the helper.
        SendMessageOpenPointHelper.dealSendMessageAfterAction(mIdentifier, channelType, list);
    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {
    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {
    }
}
