package com.taobao.message.chat.interactive;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * Asynchronous like and comment operations; results arrive through DataCallback.
 */
public interface InteractiveProvider {
    /**
     * @param extra  extraInfo
     * @param ccode  code
     * @param userId userId
     * @param msgId  msgId
     * @param type   type
     */
    void like(MsgCode msgId, String userId, String ccode, String extra, String type, String uniqueCode, DataCallback callback);

    /**
     * @param uniqueCode uniqueCode
     * @param ccode      conversation ccode
     * @param userId     my userId
     */
    void clearConversationLikeMessage(String uniqueCode, String ccode, String userId, Map<String, Object> mergeExtension,
                                      DataCallback<Boolean> callback);

    /**
     * The callback map is keyed twice over; the meaning of each key is defined by the
     * implementation.
     */
    void pullRemoteLikesAndComms(Map<String, Object> extension, ConversationIdentifier conversationIdentifier,
                                 List<Message> list, DataCallback<Map<String, Map<String, String>>> callback);

    void list(List<MsgCode> msgIdList, String userId, Map<String, Object> extension, DataCallback<List<Message>> callback);
}
