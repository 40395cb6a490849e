/*
 * Wraps a callback-style profile facade as RxJava Observables and passes listener registration
 * straight through to it. Each listProfile variant puts the facade call inside the subscribe
 * callback and hands the facade a DataEmitterV2 around the emitter, so the fetched profiles reach
 * the subscriber through that emitter. The facade, set once in the constructor, is the only shared
 * state.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RxProfileServiceImpl implements RxProfileService {

    private IProfileServiceFacade mService;

    public RxProfileServiceImpl(IProfileServiceFacade service){
        mService = service;
    }

    @Override
    public Observable<List<Profile>> listProfile(final List<ProfileParam> targets, final FetchStrategy fetchStrategy) {
        return PureObservable.create(new ObservableOnSubscribe<List<Profile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Profile>> emitter) throws Exception {
                mService.listProfile(targets,fetchStrategy,new DataEmitterV2<List<Profile>>(emitter));
            }
        });
    }

    @Override
    public Observable<List<Profile>> listProfile(final List<ProfileParam> targets, final FetchStrategy fetchStrategy,final Scheduler scheduler) {
        return PureObservable.create(new ObservableOnSubscribe<List<Profile>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Profile>> emitter) throws Exception {
                mService.listProfile(targets,fetchStrategy,new DataEmitterV2<List<Profile>>(emitter),scheduler);
            }
        });
    }

    @Override
    public void addEventListener(ProfileService.EventListener eventListener) {
        // Does nothing when the constructor was given no facade, so a listener added then is never
        // registered, and removing it later is also a no-op.
        if(mService != null){
            mService.addEventListener(eventListener);
        }
    }

    @Override
    public void removeEventListener(ProfileService.EventListener eventListener) {
        if(mService != null){
            mService.removeEventListener(eventListener);
        }
    }

}
