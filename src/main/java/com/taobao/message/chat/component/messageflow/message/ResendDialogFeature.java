/*
 * Shows a confirm dialog when a message's send status is clicked in the message flow, and resends
 * that message if the user confirms. handleEvent watches for the send-status click event and takes
 * the clicked MessageVO from it. showResendMsgDialog builds the dialog on the component's context.
 * The confirm button hands the original Message to the IMessageService found by the component's
 * identifier and channel type, then dispatches EVENT_RESEND.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.support.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;

import java.util.Arrays;

@ExportExtension
public class ResendDialogFeature extends ComponentExtension<MessageFlowComponent> {
    public static final String NAME = "extension.message.chat.resendDialog";

    public static final String EVENT_RESEND = "event.message.chat.resendMsg";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // For this event name, event.object is cast to MessageVO. An object of any other type
        // would throw ClassCastException here.
        if("event.message.msgflow.sendStatusClick".equals(event.name)){
            MessageVO messageVO = (MessageVO) event.object;
            showResendMsgDialog(messageVO);
        }
        // The super handler's result is returned whether or not a dialog was shown, so the event
        // keeps its normal handling.
        return super.handleEvent(event);
    }

    private void showResendMsgDialog(final MessageVO messageVO) {
        // Before a component is attached there is no context to show a dialog on, so the click is
        // ignored.
        if(mComponent == null){
            return;
        }
        new TBMaterialDialog.Builder(mComponent.getRuntimeContext().getContext())
                .content(R.string.mp_resend_msg_notify)
                .negativeText(R.string.mp_cancel)
                .positiveText(R.string.mp_confirm)
                .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                        // The single original message is wrapped in a one-element list, and both
                        // trailing arguments are null.
                        GlobalContainer.getInstance().get(IMessageService.class,mComponent.getRuntimeContext().getIdentifier(),mComponent.getProps().getChannelType()).reSendMessage(Arrays.asList((Message)messageVO.originMessage),null,null);
                        // No callback is passed, so this is dispatched right after reSendMessage
                        // is called, without waiting for any result.
                        mComponent.dispatch(new BubbleEvent<>(EVENT_RESEND));
                    }
                })
                .cancelable(false)
                .build()
                .show();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        return 300;
    }
}
