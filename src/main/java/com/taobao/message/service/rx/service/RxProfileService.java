/*
 * Declares profile lookups as RxJava observables that emit profiles for a list of ProfileParam
 * targets under a fetch strategy, plus adding and removing ProfileService event listeners. A
 * second listProfile overload takes an extra kit Scheduler; the first takes none.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;

import java.util.List;

/** The profile service of one account and channel, as observables (RxService.get hands it out). */
public interface RxProfileService {
    Observable<List<Profile>> listProfile(List<ProfileParam> targets, FetchStrategy fetchStrategy);

    Observable<List<Profile>> listProfile(List<ProfileParam> targets, FetchStrategy fetchStrategy, Scheduler scheduler);

    void addEventListener(ProfileService.EventListener eventListener);

    void removeEventListener(ProfileService.EventListener eventListener);
}
