/*
 * Fills CardLikeFeature's two service fields from the global container, keyed by the caller's
 * identity and the im_cc data source. The reactive bind emits only an empty InjectResult.
 */
package com.taobao.message.groupchat.interactive;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

import io.reactivex.Observable;

public class CardLikeFeature$$Binder implements TargetBinder<CardLikeFeature> {
    @Override
    public Observable<InjectResult> bind(CardLikeFeature target, Object object) {
        return Observable.just(new InjectResult());
    }

    @Override
    public void bind(CardLikeFeature target, String identify) {
        // If no data SDK facade is registered, the message service stays null. Otherwise the
        // facade is looked up a second time to read its message service.
        target.mMessageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identify, "im_cc") == null ? null : GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identify, "im_cc").getMessageService();

        target.dynamicCardService = GlobalContainer.getInstance().get(IWXActionService.class, identify, "im_cc");
    }
}
