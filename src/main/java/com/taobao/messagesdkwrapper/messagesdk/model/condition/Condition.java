package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A condition that a query of the message SDK passes to its native store; the condition items
 * (conversation, group member, relation columns) extend it.
 */
@Keep
public class Condition implements Serializable {
}
