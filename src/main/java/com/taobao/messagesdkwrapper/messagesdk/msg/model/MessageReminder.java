/*
 * Holds a remind time and an int remind type. remindTime can be set only by the two-argument
 * constructor, while remindType also has a getter and setter. With the no-argument constructor
 * both stay 0.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * How a message reminds its receivers (remind type).
 */
@Keep
public class MessageReminder implements Serializable {
    private long remindTime;
    private int remindType;

    public MessageReminder() {
    }

    public MessageReminder(long remindTime, int remindType) {
        this.remindTime = remindTime;
        this.remindType = remindType;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }
}
