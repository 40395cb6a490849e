/*
 * Marker interface adding no methods to MessageService.EventListener; only its type sets these
 * listeners apart.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;

import kotlin.Metadata;

@Metadata
public interface MessageEventListenerWithDataCompose extends MessageService.EventListener {
}
