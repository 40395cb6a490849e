/*
 * Plain holder pairing an entity type, "PU" by default, with a conversation.
 */
package com.taobao.message.official;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class AccountProps {
    public String entityType = "PU";
    public Conversation conversation;
}
