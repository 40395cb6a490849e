/*
 * Lets a caller decide for each identifier whether a cached conversation may be returned.
 */
package com.taobao.message.datasdk.cache;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

public interface ICheckConversation {
    public boolean useLocalConversation(ConversationIdentifier conversationIdentifier);
}
