/*
 * Declares group lookups as an RxJava observable that emits the groups for a list of targets under
 * a fetch strategy. It also lets callers add and remove GroupService event listeners, registered
 * and dropped by the same instance.
 */
package com.taobao.message.service.rx.service;

import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

/** The group service of one account and channel, as observables (RxService.get hands it out). */
public interface RxGroupService {
    void addEventListener(GroupService.EventListener listener);

    void removeEventListener(GroupService.EventListener listener);

    String getIdentifier();

    String getType();

    Observable<List<Group>> listGroupWithTargets(List<Target> targets, FetchStrategy strategy);
}
