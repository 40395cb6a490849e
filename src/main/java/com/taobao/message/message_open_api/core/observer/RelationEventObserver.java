/*
 * Exposes relation-service notifications as a SubscribeEvent stream for the single event type
 * fixed at construction. subscribe stores a facade and adds this listener to it; unsubscribe
 * removes the listener and completes the observer. Add, delete and update each forward their list
 * only when eventType equals their type string. Deletions carry RelationParam records, and updates
 * carry NtfRelationUpdateData.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;

public class RelationEventObserver<R> implements RelationService.EventListener {

    /**
     * Picks the one callback that emits, e.g. "event.data.relation.delete" forwards only
     * onRelationDel.
     */
    private String eventType;

    private IObserver<SubscribeEvent<R>> mObserver;

    /**
     * Null until subscribe; unsubscribe needs it to detach this listener.
     */
    private IRelationServiceFacade serviceFacade;

    public RelationEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    /**
     * With a null facade nothing is registered and any earlier facade is forgotten.
     */
    public void subscribe(IRelationServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The observer completes even if nothing was registered, and again on each call.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }

    @Override
    public void onRelationAdd(List<Relation> list) {
        if (mObserver != null) {
            if  ("event.data.relation.arrive".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.relation.arrive", list));
            }
        }
    }

    @Override
    public void onRelationDel(List<RelationParam> list) {
        // Deleted relations arrive as RelationParam values, not Relation objects, so subscribers
        // get a different element type than on add.
        if (mObserver != null) {
            if  ("event.data.relation.delete".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.relation.delete", list));
            }
        }
    }

    @Override
    public void onRelationUpdate(List<NtfRelationUpdateData> list) {
        if (mObserver != null) {
            if  ("event.data.relation.update".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.relation.update", list));
            }
        }
    }


}
