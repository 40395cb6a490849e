/*
 * Marker interface adding no methods to ConversationService.EventListener; only its type sets
 * these listeners apart.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;

import kotlin.Metadata;

@Metadata
public interface ConversationEventListenerWithDataCompose extends ConversationService.EventListener{
}
