/*
 * Adapts the group service facade for Rx callers: listener registration and the identity getters
 * forward to the facade and do nothing or return null when it is null, while the group query is
 * exposed as an Observable fed by a DataEmitterV2.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

public class RxGroupServiceImpl implements RxGroupService {

    private IGroupServiceFacade mService;
    public RxGroupServiceImpl(IGroupServiceFacade serviceFacade){
        this.mService = serviceFacade;
    }
    @Override
    public void addEventListener(GroupService.EventListener listener) {
       // With a null facade, registration is a silent no-op.
       if(mService!= null){
           mService.addEventListener(listener);
       }
    }

    @Override
    public void removeEventListener(GroupService.EventListener listener) {
        if(mService!= null){
            mService.removeEventListener(listener);
        }
    }

    @Override
    public String getIdentifier() {
        if(mService!= null){
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService!= null){
            return mService.getType();
        }
        return null;
    }

    @Override
    public Observable<List<Group>> listGroupWithTargets(List<Target> targets, FetchStrategy strategy) {
        return PureObservable.create(emitter -> {
            // The targets and strategy go to the facade's listGroupWithGroupIds; each onData list
            // becomes one onNext, and completion or error ends the stream.
            mService.listGroupWithGroupIds(targets,strategy,new DataEmitterV2<>(emitter));
        });
    }
}
