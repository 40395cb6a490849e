/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MessageReceiverDetail {
}
