/*
 * Plain message record stored in the message database, with public fields for ids, timestamp,
 * content, type, status data and send state. String constants name the allowed values for
 * messageState and messageType, and the mark methods set messageState to one of the state
 * constants.
 */
package com.taobao.live4anchor.aiAgent.db.message;

import android.support.annotation.NonNull;

public class Message2 {

    /**
     * Values for messageState. The mark methods below use three of them, and setMessageState
     * accepts any string.
     */
    public static String stateIdle = "state_idle";
    public static String stateUploading = "state_uploading";
    public static String stateSending = "state_sending";
    public static String stateSuccess = "state_success";
    public static String stateFailed = "state_failed";

    /**
     * Values for messageType.
     */
    public static String typeDx = "type_dx";
    public static String typeText = "type_text";
    public static String typeLoading = "type_loading";

    @NonNull
    public String messageId;

    public String senderId;

    public String receiverId;

    public String conversationId;

    public long timestamp;
    public String content;

    public String messageType;

    public String statusData;

    public String messageState; // 消息发送状态(上传中/发送中/发送成功）

    public void markSending() {
        messageState = Message2.stateSending;
    }

    public void markSuccess() {
        messageState = Message2.stateSuccess;
    }

    public void markFailed() {
        messageState = Message2.stateFailed;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }

    public String getMessageState() {
        return messageState;
    }
}
