/*
 * Forwards relation add, delete and update events from a relation service to an IObserver, for one
 * event name fixed at construction. subscribe stores the service and registers this instance as
 * its listener. onRelationAdd, onRelationDel and onRelationUpdate each wrap their list in a
 * SubscribeEvent, and only when the stored name equals the name they handle. Each of the three
 * carries a different element type, so R has to match the one event the instance was built for.
 * Verification and blacklist callbacks have empty bodies, so those changes are never forwarded.
 * unsubscribe detaches from the stored service and then completes the observer.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 关系事件监听observer
 */
public class RelationEventObserver<R> implements RelationBizEvent {

    /**
     * Null makes every callback and unsubscribe skip the observer.
     */
    private IObserver<SubscribeEvent<R>> mObserver;
    /**
     * Compared with each forwarding callback's fixed name; an instance forwards at most one of
     * arrive, delete or update.
     */
    private String eventType;
    /**
     * Null until subscribe; unsubscribe detaches only from this service.
     */
    private IRelationService serviceFacade;

    public RelationEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    /**
     * A null service is stored but never registered, so no relation events arrive.
     */
    public void subscribe(IRelationService serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The service reference is not cleared, so a second call removes the listener again and
     * completes the observer a second time.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }

    /**
     * Updates to relation verifications are dropped for every event type.
     */
    @Override
    public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> arrayList) {

    }

    @Override
    public void onRelationAdd(ArrayList<Relation> arrayList) {
        if (mObserver !=null && "event.data.relation.arrive".equals(eventType)) {
            // Unchecked cast of the ArrayList; R must be a list of Relation for consumers of the
            // arrive event.
            mObserver.onNext(SubscribeEvent.obtain("event.data.relation.arrive", (R) arrayList));
        }
    }

    /**
     * New verification requests are not forwarded; only relation add, delete and update reach the
     * observer.
     */
    @Override
    public void onRelationVerifyAdd(ArrayList<RelationVerify> arrayList) {

    }

    /**
     * Blacklist updates, additions and removals all have empty handlers, so no event name delivers
     * them.
     */
    @Override
    public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> arrayList) {

    }

    @Override
    public void onRelationDel(ArrayList<RelationParam> arrayList) {
        if (mObserver !=null && "event.data.relation.delete".equals(eventType)) {
            // Delete delivers RelationParam elements, not Relation, so subscribers to this event
            // need R as a list of RelationParam.
            mObserver.onNext(SubscribeEvent.obtain("event.data.relation.delete", (R) arrayList));
        }
    }

    @Override
    public void onRelationVerifyDel(ArrayList<RelationVerifyParam> arrayList) {

    }

    @Override
    public void onBlacklistDel(ArrayList<BlackParam> arrayList) {

    }

    @Override
    public void onBlacklistAdd(ArrayList<BlackMember> arrayList) {

    }

    @Override
    public void onRelationUpdate(ArrayList<NtyRelationJVData> arrayList) {
        if (mObserver !=null && "event.data.relation.update".equals(eventType)) {
            // Update delivers NtyRelationJVData elements; the cast is unchecked, so a mismatched R
            // fails only when the data is read.
            mObserver.onNext(SubscribeEvent.obtain("event.data.relation.update", (R) arrayList));
        }
    }
}
