package com.taobao.pelrerix_opensdk.widget.chat;

import com.valtebex.taolive.sdk.model.message.ChatMessage;

/**
 * A chat message pinned above the chat list (an enter notice or a broadcast line), handed to the
 * interactive audio's insertItems.
 */
public class ChatTopMessage extends ChatMessage {
}
