package com.taobao.message.kit.constant;

/**
 * Constants of conversations in the message SDK.
 */
public class ConversationConstant {

    /** Types of the conversation events posted on event channels. */
    public interface Event {
        String CONVERSATION_ARRIVE_EVENT_TYPE = "conversationArrive";
        String CONVERSATION_UPDATE_EVENT_TYPE = "conversationUpdate";
        String CONVERSATION_DELETE_EVENT_TYPE = "conversationDelete";
        String CONVERSATION_INPUT_STATUS_EVENT_TYPE = "conversationInputStatus";
    }
}
