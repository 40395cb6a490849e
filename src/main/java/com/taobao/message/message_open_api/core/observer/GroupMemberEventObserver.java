/*
 * Forwards group-member notifications as SubscribeEvents for the one event type chosen at
 * construction. Update, add and delete each check eventType and pass their member list on only
 * when it matches. The other two callbacks stay silent. subscribe keeps the facade and registers
 * on it; unsubscribe deregisters from that facade and then completes the observer.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.List;

public class GroupMemberEventObserver<R> implements GroupMemberService.EventListener {

    /**
     * Fixed per instance, e.g. "event.data.groupmember.arrive" makes only onGroupMemberAdd emit.
     */
    private String eventType;

    private IObserver<SubscribeEvent<R>> mObserver;

    /**
     * Null until subscribe; unsubscribe removes this listener from it.
     */
    private IGroupMemberServiceFacade serviceFacade;

    public GroupMemberEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onGroupMemberUpdate(List<GroupMember> list) {
        // The null check lets an instance built without an observer receive callbacks without
        // failing.
        if (mObserver != null) {
            if ("event.data.groupmember.update".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.update", list));
            }
        }
    }

    @Override
    public void onGroupMemberAdd(List<GroupMember> list) {
        if (mObserver != null) {
            if ("event.data.groupmember.arrive".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.arrive", list));
            }
        }
    }


    @Override
    public void onGroupMemberDelete(List<GroupMember> list) {
        if (mObserver != null) {
            if ("event.data.groupmember.delete".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.delete", list));
            }
        }
    }

    /**
     * Passing null skips registration and clears the stored facade.
     */
    public void subscribe(IGroupMemberServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * Completion is sent even without a facade, and again on each repeated call.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }
}
