/*
 * Exposes relation lookups from a callback-style facade as an RxJava Observable, and reports the
 * identifier and channel type it was built with.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RxRelationServiceImpl implements RxRelationService {

    private IRelationServiceFacade mService;
    /**
     * Identifier and channel type come from the constructor, not from the facade, so getIdentifier
     * and getType return these stored values without consulting the facade.
     */
    private String identifier;
    private String channelType;

    public RxRelationServiceImpl(IRelationServiceFacade service,String identifier,String channelType){
        mService = service;
        this.identifier = identifier;
        this.channelType = channelType;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return channelType;
    }

    @Override
    public Observable<List<Relation>> listRelationsByRelationParams(final List<RelationParam> relationParamList, final FetchStrategy fetchStrategy) {
        return PureObservable.create(new ObservableOnSubscribe<List<Relation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Relation>> emitter) throws Exception {
                // Runs only when the subscribe callback is invoked. The relations reach the
                // subscriber through the DataEmitterV2 wrapping the emitter, and the fetch
                // strategy is passed through unchanged.
                mService.listRelationsByRelationParams(relationParamList,fetchStrategy,new DataEmitterV2<List<Relation>>(emitter));
            }
        });
    }
}
