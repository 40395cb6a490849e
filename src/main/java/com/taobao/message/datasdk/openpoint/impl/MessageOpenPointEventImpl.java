/*
 * Listens to message-service events for one biz identifier and acts only on message arrival and
 * send progress, leaving the other callbacks empty. Both active handlers group their batch by
 * conversation code, then on the data SDK common executor look up each conversation by code. When
 * a lookup completes with a match, arrivals go to the arrive open points registered for that
 * conversation's channel type, and send progress goes to the send-message helper. A conversation
 * that is not found, or whose lookup errors, is skipped with no further action.
 */
package com.taobao.message.datasdk.openpoint.impl;

import android.util.Log;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.openpoint.SendMessageOpenPointHelper;
import com.taobao.message.datasdk.openpoint.old.IBaseSdkPoint;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.schedule.ScheduleFactory;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageOpenPointEventImpl implements MessageService.EventListener {
    private static final String TAG  ="MessageOpenPointEventImpl";
    /**
     * The biz identifier selects both the conversation service and the registered open points.
     */
    private String mIdentifier;
    public MessageOpenPointEventImpl(String identifier){
        mIdentifier = identifier;
    }
    @Override
    public void onMessageArrive(final List<Message> list) {
        MessageLog.e(TAG,"onMessageArrive ");
        if (list == null || list.size() == 0) {
            return;
        }
        // Grouping happens on the calling thread; the background task only reads the resulting
        // map.
        final Map<String,List<Message>> mapMessageList = mapConvMessage(list);
        ScheduleFactory.getDataSdkCommonExecutor().run(new BaseRunnable() {
            @Override
            public void execute() {
                // One lookup per distinct code: three messages in conversation A and one in B give
                // two lookups, and A's open points receive all three messages in a single call.
                for (String conversationCode :mapMessageList.keySet()){
                    Map<String,Object> map = new HashMap<>();
                    // Tags the lookup request with its origin for the conversation service.
                    map.put("from"," MessageOpenPointEvent");
                    GlobalContainer.getInstance().get(IConversationService.class,mIdentifier).listConversationByCCodes(Arrays.asList(conversationCode), map, new DataCallback<List<Conversation>>() {
                        // Holds the lookup result between onData and onComplete; only the first
                        // element of a non-empty result is kept, and a later non-empty onData
                        // replaces it.
                        private Conversation conversation;
                        @Override
                        public void onData(List<Conversation> conversations) {
                            if (null != conversations && conversations.size() > 0 ){
                                conversation = conversations.get(0);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Without a conversation there is no channel type to select open
                            // points by, so nothing is dispatched.
                            if (conversation == null) {
                                return;
                            }
                            DataOpenPointManager dataOpenPointManager = DataOpenPointManager.getInstance();
                            // Open points are chosen by identifier and channel type, so
                            // conversations on different channels can reach different handlers.
                            List<IBaseSdkPoint> iMsgArriveOpenPointList = dataOpenPointManager.getOpenPointInstance(mIdentifier,conversation.getChannelType(), IMsgArriveOpenPoint.class);
                            if(iMsgArriveOpenPointList == null || iMsgArriveOpenPointList.size() == 0){
                                return;
                            }
                            for(IBaseSdkPoint iMsgArriveOpenPoint:iMsgArriveOpenPointList){
                                // In debug builds a failing open point is rethrown as a
                                // RuntimeException, which stops the remaining ones; otherwise the
                                // stack trace is logged and the loop goes on.
                                try {
                                    ((IMsgArriveOpenPoint)iMsgArriveOpenPoint).onMessageArrive(mapMessageList.get(conversationCode));

                                } catch (Throwable e) {
                                    if (Env.isDebug()) {
                                        throw new RuntimeException(e);
                                    }
                                    MessageLog.e("BaseRunnable",
                                            "error is " + Log.getStackTraceString(e));
                                }
                            }
                        }

                        // A failed lookup is ignored, so that conversation's messages reach no
                        // open point.
                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageSend(final List<SendMessageProgress> list) {
        // A null or empty batch returns before any grouping or background work is scheduled.
        if (list == null || list.size() == 0) {
            return;
        }
        // Grouped by the conversation code of each progress entry's message, done before the
        // background hand-off.
        final Map<String,List<SendMessageProgress>> mapMessageList = mapConvSendMessageProgress(list);
        ScheduleFactory.getDataSdkCommonExecutor().run(new BaseRunnable() {
            @Override
            public void execute() {
                for (String conversationCode :mapMessageList.keySet()){
                    Map<String,Object> map = new HashMap<>();
                    map.put("from"," MessageOpenPointEvent");
                    GlobalContainer.getInstance().get(IConversationService.class,mIdentifier).listConversationByCCodes(Arrays.asList(conversationCode), map, new DataCallback<List<Conversation>>() {
                        private Conversation conversation;
                        @Override
                        public void onData(List<Conversation> conversations) {
                            if (null != conversations && conversations.size() > 0 ){
                                conversation = conversations.get(0);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (conversation == null) {
                                return;
                            }
                            // Hands all progress entries of this conversation to the helper in one
                            // call, along with the resolved conversation.
                            SendMessageOpenPointHelper.dealSendMessageAfterAction(mIdentifier,conversation,mapMessageList.get(conversationCode));
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }


    /**
     * Builds one list per conversation code, keeping arrival order within each list; HashMap gives
     * no set order between conversations, so they are processed in arbitrary order.
     */
    private Map<String,List<Message>> mapConvMessage(List<Message> messageList){
        Map<String,List<Message>> mapMessageList = new HashMap<>();
        List<Message> tmpMessages;
        for(Message message:messageList){
            tmpMessages = mapMessageList.get(message.getConversationCode());
            if (tmpMessages == null){
                tmpMessages = new ArrayList<>();
                mapMessageList.put(message.getConversationCode(),tmpMessages);
            }
            tmpMessages.add(message);
        }
        return mapMessageList;
    }


    /**
     * Same grouping as mapConvMessage, keyed by the wrapped message's code, so each progress entry
     * must carry a message or getMessage fails.
     */
    private Map<String,List<SendMessageProgress>> mapConvSendMessageProgress(List<SendMessageProgress> messageList){
        Map<String,List<SendMessageProgress>> mapMessageList = new HashMap<>();
        List<SendMessageProgress> tmpMessages;
        for(SendMessageProgress messageProgress:messageList){
            tmpMessages = mapMessageList.get(messageProgress.getMessage().getConversationCode());
            if (tmpMessages == null){
                tmpMessages = new ArrayList<>();
                mapMessageList.put(messageProgress.getMessage().getConversationCode(),tmpMessages);
            }
            tmpMessages.add(messageProgress);
        }
        return mapMessageList;
    }
}
