package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets each message's read state (selfState) by comparing it with its conversation's read offset,
 * loading conversations that are not cached.
 */
public class ImbaReadStatusMessageViewMapOpenPoint implements IMessageViewMapOpenPoint {
    private String target;
    private String bizType;

    public ImbaReadStatusMessageViewMapOpenPoint(String target, String bizType) {
        this.target = target;
        this.bizType = bizType;
    }

    @Override
    public boolean handle(final List<Message> messages, final Map<String, Object> param, final DataCallback<List<Message>> successFinishCallback) {
        // Returning false on an empty list means nothing is handled and the callback is not
        // called.
        if (CollectionUtil.isEmpty(messages)) {
            return false;
        }

        //服务端回执时的回显，参数中会带会话
        if (ValueUtil.getBoolean(param, "loadMessageReport") && param.get("conversation") != null) {
            Conversation conversation = (Conversation) param.get("conversation");
            if (conversation == null) {
                conversation = ConversationCacheManager.getInstance(target).getConversation(messages.get(0).getConversationCode());
            }
            dealMessageReadStatus(messages, conversation);
            if (successFinishCallback != null) {
                successFinishCallback.onData(messages);
                successFinishCallback.onComplete();
            }
        } else {
            List<String> missedCCodes = new ArrayList<>();
            for (Message message : messages) {
                // A cached conversation is applied to the whole list, not just this message, so
                // the mixed-conversation lists are handled per conversation. Each message with a
                // missing conversation adds its code, so codes can repeat.
                Conversation conversation = ConversationCacheManager.getInstance(target).getConversation(message.getConversationCode());
                if (conversation != null) {
                    dealMessageReadStatus(messages, conversation);
                } else {
                    missedCCodes.add(message.getConversationCode());
                }
            }
            if (missedCCodes.size() == 0) {
                // This path calls successFinishCallback without a null check, unlike the others.
                successFinishCallback.onData(messages);
                successFinishCallback.onComplete();
                return true;
            } else {
                //获取会话里已读未读信息，不需要compose转混淆
                Map<String, Object> objectMap = new HashMap<>();
                // Asks for raw conversations, since only the read offset is needed.
                objectMap.put("needComposeData", false);

                GlobalContainer.getInstance().get(IConversationService.class, target, bizType).listConversationByCCodes(missedCCodes, objectMap, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {

                    @Override
                    public void onData(List<Conversation> data) {
                        if (data != null && !CollectionUtil.isEmpty(data)) {
                            Map<String, Conversation> cCode2Conversation = new HashMap<>();
                            for (Conversation conversation : data) {
                                cCode2Conversation.put(conversation.getConversationCode(), conversation);
                            }
                            for (Message message : messages) {
                                Conversation conversation = cCode2Conversation.get(message.getConversationCode());
                                // A message whose conversation was not returned gets null here,
                                // and setReadStatus leaves it unchanged.
                                setReadStatus(conversation, message);
                            }
                        }
                        if (successFinishCallback != null) {
                            successFinishCallback.onData(messages);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (successFinishCallback != null) {
                            successFinishCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object t) {
                        if (successFinishCallback != null) {
                            // Only debug builds pass the error on; release builds log it and
                            // deliver the messages with their read state as it stands.
                            if (Env.isDebug()){
                                successFinishCallback.onError(errorCode, errorMsg, t);
                            } else {
                                MessageLog.e("ImbaReadStatusViewMap", " " + errorCode + " " + errorMsg + " " + t);
                                successFinishCallback.onData(messages);
                                successFinishCallback.onComplete();
                            }
                        }
                    }
                });
                return true;
            }
        }
        return true;
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * 处理消息已读未读状态
     */
    private void dealMessageReadStatus(final List<Message> messages, final Conversation conversation) {
        if (conversation == null) {
            return;
        }
        for (Message message : messages) {
            if (conversation.getConversationContent() != null) {
                setReadStatus(conversation, message);
            }
        }
    }

    private void setReadStatus(Conversation conversation, Message message) {
        if (conversation != null && conversation.getConversationContent() != null) {
            //如果消息已经处理过了，就不再修改
            if (message.getSelfState() == 1) {
                return;
            }
            // Sent after the read offset means unread (0); equal to or before the offset means
            // read (1).
            if (message.getSendTime() > conversation.getConversationContent().getReadOffsetTime()) {
                message.setSelfState(0);
            } else {
                message.setSelfState(1);
            }
        }
    }
}
