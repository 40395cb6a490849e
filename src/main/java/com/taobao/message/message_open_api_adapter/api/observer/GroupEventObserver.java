/*
 * Forwards group add, update and delete events from a group service to an IObserver, for one event
 * name fixed at construction. subscribe stores the service and registers this instance as its
 * listener. Each callback wraps its list in a SubscribeEvent only when the stored name matches the
 * name of that callback. unsubscribe removes the listener from the stored service and then
 * completes the observer.
 */
package com.taobao.message.message_open_api_adapter.api.observer;

import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

/**
 * 群组监听observer
 */
public class GroupEventObserver<R> implements GroupService.EventListener {

    /**
     * A null observer makes every callback and unsubscribe skip forwarding and completion.
     */
    private IObserver<SubscribeEvent<R>> mObserver;
    private String eventType;
    /**
     * Assigned only by subscribe, and read by unsubscribe to detach this listener.
     */
    private IGroupService groupService;

    public GroupEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onGroupAdd(List<Group> groups) {
        if (mObserver != null && "event.data.group.arrive".equals(eventType)) {
            // Unchecked cast of the group list; R must be a list of Group for consumers to read it.
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.arrive", (R) groups));
        }
    }

    @Override
    public void onGroupUpdate(List<Group> groups) {
        if (mObserver != null && "event.data.group.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.update", (R) groups));
        }
    }

    @Override
    public void onGroupDelete(List<Group> groups) {
        if (mObserver != null && "event.data.group.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.delete", (R) groups));
        }
    }

    /**
     * Disband notifications are dropped for every event type, so no subscriber receives them.
     */
    @Override
    public void onDisbandGroup(Target target) {

    }

    /**
     * A null service is stored without registration; unsubscribe then skips removal but still
     * completes the observer.
     */
    public void subscribe(IGroupService groupService) {
        this.groupService = groupService;
        if (this.groupService != null) {
            this.groupService.addEventListener(this);
        }
    }

    /**
     * Detaching comes first, so the listener is off the service before the observer learns that
     * the stream ended.
     */
    public void unsubscribe() {
        if (groupService != null) {
            groupService.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }
}
