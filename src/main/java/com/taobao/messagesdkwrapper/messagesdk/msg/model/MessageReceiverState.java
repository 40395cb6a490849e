package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * How the receivers of a message stand with it (read or not), as the message SDK reports it.
 */
@Keep
public class MessageReceiverState implements Serializable {
}
