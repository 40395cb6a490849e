/*
 * Exposes the conversation facade's callback-based list queries as Observables. Each query wraps
 * the facade call in PureObservable.create and gives the facade a fresh DataEmitterV2 around that
 * call's emitter, so the facade's onData, onComplete and onError reach subscribers as onNext,
 * completion and errors. getIdentifier and getType forward to the facade and return null when it
 * is null.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class RxConversationServiceImpl implements RxConversationService {
    private IConversationServiceFacade mService;
    public RxConversationServiceImpl(IConversationServiceFacade service){
        mService = service;
    }
    @Override
    public String getIdentifier() {
        if(mService != null) {
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null) {
            return mService.getType();
        }
        return null;
    }

    @Override
    public Observable<List<Conversation>> listAllConversation(Map<String, Object> params) {
        // params is passed as given; each onData call emits a whole List, so a facade that calls
        // onData three times yields three lists on the stream.
        return PureObservable.create(emitter -> {
            mService.listAllConversation(params, new DataEmitterV2<>(emitter));
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByCCodes(List<String> cCodes, Map<String, Object> params) {
        return PureObservable.create(emitter -> {
            mService.listConversationByCCodes(cCodes, params, new DataEmitterV2<>(emitter));
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> params) {
        return PureObservable.create(emitter -> {
            mService.listConversationByIdentifiers(identifiers, params, new DataEmitterV2<>(emitter));
        });
    }
}
