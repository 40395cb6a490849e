package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ExportExtension
public class WxActionSpanClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.WxActionSpanClickFeature";

    private PageHandler pageHandler;
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if (bubbleEvent == null || TextUtils.isEmpty(bubbleEvent.name)) {
            return false;
        }
        
        // Only text type 4 is handled, with the VO and ActivePart read from the same data map;
        // other names and types fall straight through to the superclass.
        if ("MPMMIEventBubbleSpanClicked".equals(bubbleEvent.name)) {
            int type = (int)bubbleEvent.data.get("MPMMLTextType");
            if (type == 4) {
                onClickSpanFromActive((MessageVO)bubbleEvent.data.get("MPMMLMessageVO"), (ActivePart)bubbleEvent.data.get("MPMMLText"));
            }
        }
        // Returns the superclass result even after handling a span, so handling the click here
        // does not consume the event.
        return super.handleEvent(bubbleEvent);
    }

    private boolean isWangXAction(String text) {
        return !TextUtils.isEmpty(text) && (text.startsWith("wangwang://") || text.startsWith("wangx://"));
    }

    private void onClickSpanFromActive(MessageVO messageVO, ActivePart item) {
        if (item == null) {
            return;
        }
        if (messageVO == null) {
            return;
        }
        if (!isWangXAction(item.url)) {
            return;
        }
        // The service is resolved on each click by identity and data source; if none is registered
        // the click does nothing.
        IWXActionService wxActionService = DelayInitContainer.getInstance().get(IWXActionService.class, mIdentity, mDataSource);
        if (wxActionService != null) {
            JSONObject ext = new JSONObject();
            ext.put("bizType", mBizType);
            if (messageVO != null) {
                // oriMsgType comes from the underlying Message, msgType from the VO's own field.
                ext.put("oriMsgType", ((Message) messageVO.originMessage).getMsgType());
                ext.put("msgType", messageVO.msgType);
            }
            Map option = new HashMap();
            option.put("identifier", mRuntimeContext.getIdentifier());
            // bizType falls back to -1 when the page param is absent and is sent as a string.
            option.put("bizType", "" + mRuntimeContext.getParam().getInt("bizType", -1));
            option.put("targetId", mRuntimeContext.getParam().getString("targetId"));
            option.put("targetType", mRuntimeContext.getParam().getString("targetType"));
            // No view is passed, so an implementation such as WXActionService takes its branch
            // without result-payload handling.
            wxActionService.callActions(mContext, Arrays.asList(item.url), option, null, ext, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map data) {
                    if (needShowToast(item.url)) {
                        showSuccessToast(item.url);
                    }
                    sendWxActionEvent(true, messageVO);
                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent resultIntent) {

                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    if (needShowToast(item.url)) {
                        showErrorToast(item.url, errorCode, errorInfo);
                    }
                    sendWxActionEvent(false, messageVO);
                }
            });
        }
    }

    /**
     * Only urls containing the friend-request api name get toasts; every other wangx action
     * completes without one.
     */
    private boolean needShowToast(String url) {
        if (url.contains("mtop.com.taobao.relation.friendrequest")) {
            return true;
        }
        return false;
    }

    private void showErrorToast(String url, int errorCode, final String errorInfo) {
        if (url.contains("mtop.com.taobao.relation.friendrequest")) {
            // The toast is posted to the UI handler so it shows on the UI thread whichever thread
            // delivers the callback; an empty errorInfo shows a fixed fallback text instead.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(errorInfo)) {
                        Toast.makeText(Env.getApplication(), "再试一下哦", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Env.getApplication(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    private void showSuccessToast(String url) {
        if (url.contains("mtop.com.taobao.relation.friendrequest")) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Env.getApplication(), "好友请求已发送", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The follow-up event goes out only when the message's local ext holds a
     * MPMMIEventBubbleSpanWxActionKey value; that value rides along as event.object, with the
     * success flag and the VO in its data.
     */
    private void sendWxActionEvent(boolean result, MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        Object object = message.getLocalExt().get("MPMMIEventBubbleSpanWxActionKey");
        if (object != null) {
            BubbleEvent event = new BubbleEvent<>("MPMMIEventBubbleSpanWxAction");
            event.object = object;
            Map data = new HashMap();
            data.put("success", result);
            data.put("message", messageVO);
            event.data = data;
            mComponent.dispatch(event);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
