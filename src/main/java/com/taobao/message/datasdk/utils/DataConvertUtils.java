/*
 * Holds two helpers. The first copies a map into a HashMap and passes null through. The second
 * groups messages by conversation asynchronously: it first buckets messages by conversation code
 * locally, then asks the conversation service for those codes. Once that call completes, it hands
 * the caller a map from each returned Conversation to its messages.
 */
package com.taobao.message.datasdk.utils;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataConvertUtils {
    public static HashMap<String,Object> convertFromMap(Map<String,Object> map){
        if (map==null){
            return null;
        }else {
            // Shallow copy: keys and values are shared with the input, and only the map itself is
            // new.
            return new HashMap<>(map);
        }
    }

    public static void mapMessageListByConversation(IConversationService conversationService,List<Message> messages, final Map<String, Object> ext, final DataCallback<Map<Conversation,List<Message>>> callback){
        final Map<String , List<Message>> conversationCodeMessageMap = new HashMap<>();
        // Messages with equal conversation codes share one list, in input order.
        for (Message message : messages) {
            List<Message> messageList = conversationCodeMessageMap.get(message.getConversationCode());
            if (messageList==null){
                messageList = new ArrayList<>();
                conversationCodeMessageMap.put(message.getConversationCode(),messageList);
            }
            messageList.add(message);
        }
        List<String> conversationCodeList = new ArrayList<>(conversationCodeMessageMap.keySet());
        // Each distinct code is requested once, because the list is built from the map's key set.
        conversationService.listConversationByCCodes(conversationCodeList,ext,new DataCallback<List<Conversation>>() {
            // Collects data across calls, since onData may deliver several batches before
            // onComplete.
            List<Conversation> mConversationList = new ArrayList<>();
            @Override
            public void onData(List<Conversation> data) {
                if (data.size()>0){
                    mConversationList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                Map<Conversation,List<Message>> conversationListMap = new HashMap<>();
                for (Conversation conversation : mConversationList) {
                    // Conversations whose code was not requested are skipped, and messages whose
                    // conversation was not returned are left out of the result.
                    if (conversationCodeMessageMap.containsKey(conversation.getConversationCode())){
                        conversationListMap.put(conversation,conversationCodeMessageMap.get(conversation.getConversationCode()));
                    }
                }
                // On success the caller gets exactly one onData followed by onComplete, even when
                // the map is empty.
                callback.onData(conversationListMap);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // On error the caller gets only onError from this callback, and no partial map is
                // delivered.
                callback.onError(errorCode,errorMsg,postData);
            }
        });
    }
}
