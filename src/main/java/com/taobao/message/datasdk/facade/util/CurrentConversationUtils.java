/*
 * Tracks which conversations are currently entered, in a process-wide concurrent map keyed by
 * conversation code, so other code can ask whether a given code is open.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : CurrentConversationUtils
 */
public class CurrentConversationUtils {
    private static Map<String, Conversation> currentConversationMap = new ConcurrentHashMap<>();

    /**
     * Ignores a null conversation or one with an empty code. Entering the same code again replaces
     * the stored conversation.
     */
    public static void enterConversation(Conversation conversation) {
        if (conversation != null && !TextUtils.isEmpty(conversation.getConversationCode())) {
            currentConversationMap.put(conversation.getConversationCode(), conversation);
        }
    }

    public static void leaveConversation(Conversation conversation) {
        if (conversation != null && !TextUtils.isEmpty(conversation.getConversationCode())) {
            currentConversationMap.remove(conversation.getConversationCode());
        }
    }

    public static boolean containsConversation(String conversationCode) {
        return currentConversationMap.containsKey(conversationCode);
    }
}
