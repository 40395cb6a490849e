/*
 * Handles the cancel-like click on a chat bubble. When the cancel event arrives, it takes the
 * message view object from the event and asks the shared interactive service to unlike the
 * underlying message by its code. Any other event falls through to the parent feature.
 */
package com.taobao.message.groupchat.interactive;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 取消点赞
 */
@ExportExtension
public class CancelLikeClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.CancelLikeClickFeature";
    private static final String TAG = ">>>>LikeClickFeature";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returning true marks the event as consumed, so the parent feature never sees it.
        if (CommonBizFeature.equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL")){
            MessageLog.d(TAG,">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK_CANCEL");
            // The event payload must be a MessageVO; any other type throws ClassCastException
            // here.
            MessageVO messageVO = (MessageVO) event.object;
            handleClick(messageVO);
            return true;
        }
        return super.handleEvent(event);
    }
    private void handleClick(final MessageVO msgVO){
        // A null view object is skipped. originMessage is cast to Message, so it must hold one.
        if (msgVO != null){
            // All three callbacks do nothing, so neither success nor failure of the unlike request
            // changes anything here.
            InteractiveService.getInstance().unlike(((Message) msgVO.originMessage).getCode(), new DataCallback() {
                @Override
                public void onData(Object data) {
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }
}
