package com.taobao.message.kit.constant;

/**
 * Constants of messages in the message SDK.
 */
public class MessageConstant {

    /** Types of the message events posted on event channels. */
    public interface Event {
        String MESSAGE_ARRIVE_EVENT_TYPE = "messageArrive";
        String MESSAGE_UPDATE_EVENT_TYPE = "messageUpdate";
        String MESSAGE_DELETE_EVENT_TYPE = "messageDelete";
        String MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE = "messageDeleteAllByConversation";
        String MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE = "messageUploadProgress";
    }
}
