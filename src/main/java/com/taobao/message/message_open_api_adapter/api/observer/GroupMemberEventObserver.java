/*
 * Forwards group member add, update and delete events from a group member service to an IObserver,
 * for one event name fixed when the instance is built. subscribe stores the service and registers
 * this instance. Each callback sends its list as a SubscribeEvent only when the stored name equals
 * that callback's event name. unsubscribe removes the listener from the stored service and then
 * completes the observer, even when subscribe was never called.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.List;

public class GroupMemberEventObserver<R> implements GroupMemberService.EventListener {

    /**
     * Null disables all forwarding and the completion in unsubscribe.
     */
    private IObserver<SubscribeEvent<R>> mObserver;
    private String eventType;
    /**
     * Null until subscribe; it is the only service that unsubscribe detaches from.
     */
    private IGroupMemberService serviceFacade;

    public GroupMemberEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    /**
     * A null service is stored but not registered, so no member events reach this instance.
     */
    public void subscribe(IGroupMemberService serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The stored service is kept after removal, so a repeated call completes the observer again.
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
    public void onGroupMemberUpdate(List<GroupMember> groupMembers) {
        if (mObserver != null && "event.data.groupmember.update".equals(eventType)) {
            // Unchecked cast; R must be a list of GroupMember or consumers fail when they read it.
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.update", (R) groupMembers));
        }
    }

    @Override
    public void onGroupMemberAdd(List<GroupMember> groupMembers) {
        // Added members are reported under the arrive name, not an add name.
        if (mObserver !=null && "event.data.groupmember.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.arrive", (R) groupMembers));
        }
    }

    @Override
    public void onGroupMemberDelete(List<GroupMember> groupMembers) {
        // Only an instance built for the delete name forwards removals; all others drop them.
        if (mObserver !=null && "event.data.groupmember.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.delete", (R) groupMembers));
        }
    }
}
