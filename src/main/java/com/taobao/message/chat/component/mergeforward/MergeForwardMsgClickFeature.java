/*
 * Opens the merge-forward message list page when a merge-forward card in the chat flow is clicked,
 * and leaves every other event unhandled.
 */
package com.taobao.message.chat.component.mergeforward;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.page.foward.MergeForwardMsgListActivity;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportExtension
public class MergeForwardMsgClickFeature extends ChatBizFeature {

    /**
     * Returned by getName as this extension's identifier.
     */
    public static final String NAME = "extension.message.chat.mergeForwardMsgClick";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    /**
     * Consumes only the card-click event whose object is a MessageVO carrying MergeForward
     * content, starting the list activity with the card title, this feature's parameters and the
     * original message; returning false for anything else lets other handlers see the event.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(TextUtils.equals(event.name, "event.message.msgflow.cardClick")){
            if(event.object instanceof MessageVO){
                MessageVO messageVO = (MessageVO) event.object;
                if(messageVO.content instanceof MergeForward){
                    MergeForwardMsgListActivity.start(mContext, ((MergeForward)messageVO.content).title, mParam, (Message) messageVO.originMessage);
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
