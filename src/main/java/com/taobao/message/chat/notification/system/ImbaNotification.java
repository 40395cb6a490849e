/*
 * Builds the system notification for the conversation entity types that NotificationFactory maps
 * to this class, and shows it only while the app is in the background. The base class drives it
 * through the overrides. The title comes from the caller's title, or else from the conversation's
 * display name. The tap intent either opens an action URL carried in the push parameters or
 * carries the conversation as JSON, and the conversation's remind flag decides whether to alert.
 */
package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class ImbaNotification extends MsgCenterNotification {

    protected Conversation mConversation;

    public ImbaNotification(String title, String notifyText, Conversation conversation, Bundle pushParam, FullLinkPushContext fullLinkPushContext) {
        super(title, notifyText, conversation, pushParam, fullLinkPushContext);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        if (mConversation.getViewMap() == null)
            return;
        String title = (String) mConversation.getViewMap().get("displayName");
        // A non-empty caller title overrides the conversation's display name.
        if (!TextUtils.isEmpty(mTitle)) {
            title = mTitle;
        }
        String showNotifyText = "您有新消息";
        String tickerText = showNotifyText;
        if (!TextUtils.isEmpty(mContent)) {
            // With title T and content "hi", the ticker is "T: hi" while the body shows only "hi";
            // no unread count is added here.
            tickerText = title + ": " + mContent;
            showNotifyText = mContent;
        }

        mBuilder.setTicker(tickerText);
        mBuilder.setContentText(showNotifyText);
        mBuilder.setContentTitle(title);

    }

    @Override
    protected void putIntentSendParam(Intent sendIntent) {
        // 如果Param不为空,则代表按照action方式进行跳转
        if (null != mParam && mParam.containsKey("inAppPushActionUrl")) {
            String inAppPushActionUrl = mParam.getString("inAppPushActionUrl");
            if (!TextUtils.isEmpty(inAppPushActionUrl)) {
                Uri uri = null;
                try {
                    uri = Uri.parse(inAppPushActionUrl);
                } catch (Exception e) {
                    MessageLog.e("ImbaNotification","parse|error|"+inAppPushActionUrl);
                }
                // A URL that is empty or fails to parse falls through to the conversation JSON
                // extra below, so the tap still carries a target.
                if(null!=uri) {
                    sendIntent.setData(uri);
                    return;
                }
            }
        }
        String param = mConversation == null ? "" : JSON.toJSONString(mConversation);
        sendIntent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, param);
    }

    @Override
    protected boolean isRemind() {
        if (null != mConversation) {
            // Alerts only when bit 1 of the conversation's remind type is clear; a null
            // conversation alerts.
            return (mConversation.getRemindType() & 1) == 0;
        }
        return true;
    }

    @Override
    public int performNotify() {
        // Returns -1 without showing anything while the app is in the foreground.
        if (!Env.isAppBackground()) {
            return -1;
        }
        return super.performNotify();
    }
}
