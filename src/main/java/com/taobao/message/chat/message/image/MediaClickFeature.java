/*
 * Chat extension that receives the "EVENT_MESSAGE_STAR_COMM_COMM_CLICK" event dispatched for image
 * clicks and opens the interactive media viewer. It builds the request from the clicked message
 * together with the chat's target, identity and biz type inherited from ChatBizFeature. It fetches
 * the viewer service from DelayInitContainer on each click. Any other event is passed to the
 * superclass handler.
 */
package com.taobao.message.chat.message.image;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 消息点击事件响应入口
 */
@ExportExtension
public class MediaClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.MediaClickFeature";

    private static final String TAG = ">>>>MediaClickFeature";


    /**
     * The request code under which the viewer activity is started, passed to
     * startInteractiveActivity.
     */
    private static final int REQUEST_CODE_FROM_COMM_VIEWER = 4617;


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup abstractComponent) {
        super.componentWillMount(abstractComponent);
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if (equalsEvent(event, "EVENT_MESSAGE_STAR_COMM_COMM_CLICK")) {//处理点击图片、视频事件事件
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_MEDIA_OR_STAR_COMM_COMM_CLICK");
            // event.object is cast without a check, so the dispatcher must put a MessageVO there;
            // the event is reported as handled even when that object is null.
            MessageVO messageVO = (MessageVO) event.object;
            handleClick(messageVO, event);
            return true;
        }else {
            return super.handleEvent(event);
        }
    }

    /**
     * 点击后打开媒体查看页
     *
     * @param messageVO
     * @param event
     */
    private void handleClick(MessageVO messageVO, BubbleEvent event) {
        if(null != messageVO){

            // mTarget, mIdentity, mBizType and mContext are inherited from ChatBizFeature; the
            // type value 3 and the page name are passed through unchanged.
            RequestBuilder builder = new RequestBuilder()
                .setTarget(mTarget)
                .setMessage((Message) messageVO.originMessage)
                .setIdentity(mIdentity)
                .setBizType(mBizType)
                .setType(3)
                .setChooseExpressionMessage(false)
                .setPageName("Page_ChatInteract_Detail");
            DelayInitContainer.getInstance()
                .get(IMediaViewerService.class)
                .startInteractiveActivity(mContext, REQUEST_CODE_FROM_COMM_VIEWER, builder.build());

        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
