/*
 * Bridges group-service events into a SubscribeEvent stream for one event type given at
 * construction. Of add, update and delete, only the callback whose type string equals eventType
 * forwards its group list. Disband notifications are never forwarded. subscribe attaches this
 * listener to a facade and stores it; unsubscribe detaches it from that facade and completes the
 * observer.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

public class GroupEventObserver<R> implements GroupService.EventListener {

    /**
     * Chooses the one callback that emits, e.g. "event.data.group.update" lets only onGroupUpdate
     * reach the observer.
     */
    private String eventType;

    private IObserver<SubscribeEvent<R>> mObserver;

    /**
     * Set by subscribe and read by unsubscribe to remove this same listener.
     */
    private IGroupServiceFacade serviceFacade;

    public GroupEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onDisbandGroup(Target target) {

    }

    @Override
    public void onGroupAdd(List<Group> groupList) {
        if (mObserver != null) {
            if ("event.data.group.arrive".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.group.arrive", groupList));
            }
        }
    }

    @Override
    public void onGroupUpdate(List<Group> groupList) {
        if (mObserver != null) {
            if ("event.data.group.update".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.group.update", groupList));
            }
        }
    }

    @Override
    public void onGroupDelete(List<Group> groupList) {
        if (mObserver != null) {
            if ("event.data.group.delete".equals(eventType)) {
                mObserver.onNext(SubscribeEvent.obtain("event.data.group.delete", groupList));
            }
        }
    }

    /**
     * A null facade leaves nothing registered and clears the stored facade.
     */
    public void subscribe(IGroupServiceFacade serviceFacade) {
        this.serviceFacade = serviceFacade;
        if (this.serviceFacade != null) {
            this.serviceFacade.addEventListener(this);
        }
    }

    /**
     * The observer completes whether or not a facade was ever attached, and on every call.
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
