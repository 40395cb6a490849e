/*
 * Connects BcMessageReadHelper to the chat page. On mount it waits for the component with id
 * "DefaultChatComponent", takes its message flow and creates a helper bound to this identity and
 * data source. Each list-scroll-idle event then runs a read-status check. All events, except
 * scroll-idle before the flow is known, are passed on to super.handleEvent.
 */
package com.taobao.message.uibiz.chat.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;

import io.reactivex.functions.Consumer;

@ExportExtension
public class MsgReadFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.msgRead";
    private MessageFlowContract.IMessageFlow msgFlowComponent;

    private BcMessageReadHelper msgReadHelper;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Storing the subscription in mDisposables ties its lifetime to this feature's
        // disposables.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ChatContract.IChat iChat = (ChatContract.IChat) o;
                        MsgReadFeature.this.msgFlowComponent = iChat.getMessageFlowInterface();
                        // Each emission builds a new helper, which registers its own list callback
                        // on that flow.
                        msgReadHelper = new BcMessageReadHelper(MsgReadFeature.this.msgFlowComponent, mIdentity, mDataSource);
                    }
                }));
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent(event, "event.message.msgflow.listScrollIdle")) {
            // Before the chat component emits, scroll-idle returns false without reaching
            // super.handleEvent.
            if (msgFlowComponent == null) {
                return false;
            }
            // Fallback creation in case the flow was set but no helper exists yet.
            if (msgReadHelper == null) {
                msgReadHelper = new BcMessageReadHelper(msgFlowComponent, mIdentity, mDataSource);
            }
            msgReadHelper.checkMessageReadStatus();
        }
        return super.handleEvent(event);
    }

}
