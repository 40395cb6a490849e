/*
 * Ties a BcChatEventListener to the lifetime of a chat component. On mount it builds a listener
 * from the inherited chat state (account, context, params, target, identity, data source, nick and
 * conversation) and registers it with the global BcEventService. On unmount it removes that same
 * instance. If the service is not registered, both steps do nothing.
 */
package com.taobao.message.uibiz.chat.pass;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.kit.core.GlobalContainer;

@ExportExtension
public final class BCEventFeature extends ChatBizFeature {
    private static final String TAG = "BCEventFeature";

    public static final String NAME = "extension.message.chat.bcEvent";

    private MessageFlowContract.IMessageFlow mMessageFlow;

    private BcChatEventListener chatEventListener;


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        addChatEventListener();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        removeChatEventListener();
    }

    /**
     * The listener keeps the references these inherited fields hold at mount time, so if a field
     * is later pointed at a new object, the listener does not see it.
     */
    private void addChatEventListener() {
        BcEventService service = GlobalContainer.getInstance().get(BcEventService.class);
        if (service != null) {
            chatEventListener = new BcChatEventListener(mIAccount, mContext, mParam,mTarget, mIdentity, mDataSource,mTargetNick,mConversation);
            service.addEventListener(chatEventListener);
        }
    }

    private void removeChatEventListener(){
        BcEventService service = GlobalContainer.getInstance().get(BcEventService.class);
        // chatEventListener is null when the service was missing at mount, and this guard skips
        // removal in that case.
        if(service != null && chatEventListener != null){
            service.removeEventListener(chatEventListener);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
