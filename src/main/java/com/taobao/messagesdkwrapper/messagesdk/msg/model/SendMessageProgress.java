package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Progress of a message being sent: the message, its send status and the upload progress in
 * percent; newMessageCreate tells that the send created the message.
 */
@Keep
public class SendMessageProgress implements Serializable {

    private Message message;
    private int sendStatus;
    private int progress;
    private boolean newMessageCreate;

    public SendMessageProgress() {
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isNewMessageCreate() {
        return newMessageCreate;
    }

    public void setNewMessageCreate(boolean newMessageCreate) {
        this.newMessageCreate = newMessageCreate;
    }

}
