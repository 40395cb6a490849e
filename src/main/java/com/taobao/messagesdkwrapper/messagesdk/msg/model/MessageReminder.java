package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Whom a message reminds (at), as the message SDK reports it.
 */
@Keep
public class MessageReminder implements Serializable {
}
