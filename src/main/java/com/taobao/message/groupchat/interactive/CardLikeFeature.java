/*
 * Handles clicks on a dynamic card bubble button. The clicked action URL has its session and
 * message placeholders filled in and is run through the card action service. When that call
 * returns, either way, the message's stored original data is rewritten so its button reads as
 * already liked with no action, then saved through the message service. Services are injected when
 * the component mounts, so clicks must come after mounting. Only action URLs naming the
 * message-action request are rewritten or trigger the update.
 */
package com.taobao.message.groupchat.interactive;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.Service;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态卡片点赞
 */
@ExportExtension
public class CardLikeFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.cardLike";
    private static final String TAG = "CardLikeFeature";
    /**
     * Filled by the binder during componentWillMount. handleEvent calls it with no null check.
     */
    @Service(dataSource = "im_cc")
    public IWXActionService dynamicCardService;
    @Service(dataSource = "im_cc")
    public IMessageServiceFacade mMessageService;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Looks up the annotated services for this identity; until this runs, both fields are
        // null.
        InjectHelper.injectService(this, mIdentity);
    }

    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if (CommonBizFeature.equalsEvent(event, "EVENT_BUBBLE_C1_CLICK")) {
            // With no message on the event, it is not consumed and the parent feature is not
            // consulted.
            if (null == event.object) {
                return false;
            }
            // strArg0 carries the raw action URL, which must be non-null because specialLogical
            // calls contains on it.
            final String actionUrl = specialLogical((Message) event.object, event.strArg0);
            List<String> actionUrlList = new ArrayList<String>();
            actionUrlList.add(actionUrl);
            dynamicCardService.callActions(mContext, actionUrlList, mIdentity, null, null, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> reuslt) {
                    // Success and error both rewrite the button, so even a failed request marks
                    // the card liked and blocks repeat clicks.
                    likeSpecialLogic((Message) event.object, actionUrl);
                }

                @Override
                public void onSuccessResultIntent(int activityResultCode, Intent data) {

                }

                @Override
                public void onError(int code, String info) {
                    likeSpecialLogic((Message) event.object, actionUrl);
                }
            });
            return true;
        }
        return super.handleEvent(event);
    }

    /**
     * 特殊处理逻辑：替换动作链接中的会话和消息占位符
     */
    private String specialLogical(Message messageDO, String action) {
        // Only the first occurrence of each placeholder is replaced. For example,
        // sid=$sessionViewId&mid=$msgCode becomes sid=<conversation code>&mid=<message id>.
        if (null != messageDO && null != messageDO.getCode() && !TextUtils.isEmpty(messageDO.getCode().getMessageId())
            && action.contains("mtop.taobao.amp2.im.msgAction")) {
            // Without a conversation, the URL is returned unchanged, placeholders included.
            if (null != mConversation) {
                action = action.replaceFirst("\\$sessionViewId", "" + mConversation.getConversationCode());
                action = action.replaceFirst("\\$msgCode", messageDO.getCode().getMessageId());
            }
        }
        return action;
    }

    //点赞请求返回后，更新消息按钮状态，防止消息重复点击。
    private void likeSpecialLogic(Message messageDO, String action) {
        if (null == messageDO) {
            return;
        }
        if (!action.contains("mtop.taobao.amp2.im.msgAction")) {
            return;
        }
        //修改说明：取出原始数据进行修改。
        String originalData = new JSONObject(messageDO.getOriginalData()).toString();
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(originalData);
            jsonObject.put("btn", "已喜欢");
            jsonObject.put("btnAction", "");
            originalData = jsonObject.toString();
        } catch (Throwable t) {
            return;
        }
        if (TextUtils.isEmpty(originalData)) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        // The update replaces only the originalData entry of the message body with the edited
        // object.
        body.put("originalData", JSON.parseObject(originalData));
        MessageUpdateData messageUpdateData = new MessageUpdateData();
        messageUpdateData.setCode(messageDO.getCode());
        messageUpdateData.setUpdate(body);
        // If no message service was injected, no update is sent.
        if (null != mMessageService) {
            mMessageService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {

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
