package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;

import kotlin.l;

/**
 * Adds no methods; this type only distinguishes listeners registered for data-composed message
 * events.
 */
@l
public interface MessageEventListenerWithDataCompose extends MessageService.EventListener {
}
