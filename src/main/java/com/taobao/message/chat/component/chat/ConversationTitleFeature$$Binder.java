/*
 * Fills ConversationTitleFeature's profile service for a given identifier, using the same im_cc
 * data source named on that field's annotation; the data-source overload does no injection and
 * just emits one empty InjectResult.
 */
package com.taobao.message.chat.component.chat;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxProfileService;

import io.reactivex.Observable;

public class ConversationTitleFeature$$Binder implements TargetBinder <ConversationTitleFeature>{

    @Override
    public void bind(ConversationTitleFeature target, String identifier) {
        target.mProfileService = RxService.get(RxProfileService.class, identifier, "im_cc");
    }

    @Override
    public Observable<InjectResult> bind(ConversationTitleFeature target, Object dataSource) {
        return Observable.just(new InjectResult());
    }
}
