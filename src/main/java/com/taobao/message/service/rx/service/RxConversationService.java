/*
 * Declares the conversation lookups as RxJava observables that each emit a list of conversations:
 * every conversation, those for a list of cCodes, or those for a list of conversation identifiers.
 * Each lookup also takes a free-form params map passed alongside.
 */
package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/** The conversation service of one account and channel, as observables (RxService.get hands it out). */
public interface RxConversationService {
    String getIdentifier();

    String getType();

    Observable<List<Conversation>> listAllConversation(Map<String, Object> params);

    Observable<List<Conversation>> listConversationByCCodes(List<String> cCodes, Map<String, Object> params);

    Observable<List<Conversation>> listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> params);
}
