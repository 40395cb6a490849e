/*
 * Builds the system notification shown for a group conversation, as one of the
 * MsgCenterNotification subclasses that NotificationFactory chooses from. The base class calls
 * back into the three overrides. assembleTickerAndContent fills the builder's ticker, text and
 * title from the conversation and the push parameters. putIntentSendParam attaches the
 * conversation as JSON to the tap intent, and isRemind decides whether the alert goes out at all.
 * mConversation is kept next to the base-class copy so that the overrides can read it.
 */
package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.Map;

public class GroupNotification extends MsgCenterNotification {

    protected Conversation mConversation;

    public GroupNotification(String title, String notifyText, Conversation conversation, Bundle pushParam, FullLinkPushContext fullLinkPushContext) {
        super(title, notifyText, conversation, pushParam, fullLinkPushContext);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        // Without a view map there is no display name for the title, so the builder is left
        // untouched.
        if (mConversation.getViewMap() == null)
            return;
        String title = (String) mConversation.getViewMap().get("displayName");
        String showNotifyText = "您有新消息";
        String tickerText = showNotifyText;
        String remindName = null;
        // The sender's display name comes from the view map in the push parameters, not from the
        // conversation. With content "hi" and sender name A, the ticker is "A:hi"; without a name
        // it is just "hi".
        if (!TextUtils.isEmpty(mContent)) {
            if (mParam.containsKey(MsgNotifyManager.KEY_VIEW_MAP)) {
                Map<String, String> viewMap = (Map<String, String>) mParam.getSerializable(MsgNotifyManager.KEY_VIEW_MAP);
                remindName = viewMap.get("displayName");
            }
            if (TextUtils.isEmpty(remindName)) {
                tickerText = mContent;
            } else {
                tickerText = remindName + ":" + mContent;
            }
            showNotifyText = tickerText;
            if (null != mConversation) {
                // With 3 unread messages the body becomes "[3条]A:hi" while the ticker stays
                // "A:hi"; a single unread message gets no prefix.
                if (mConversation.getConversationContent().getUnReadNumber() > 1) {
                    showNotifyText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + tickerText;
                }
            }
        }
        mBuilder.setTicker(tickerText);
        mBuilder.setContentText(showNotifyText);
        mBuilder.setContentTitle(title);

    }

    @Override
    protected void putIntentSendParam(Intent sendIntent) {
        String param = mConversation == null ? "" : JSON.toJSONString(mConversation);
        sendIntent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, param);
    }

    @Override
    protected boolean isRemind() {

        // A stored value other than 1 means the user turned IM notifications off; a missing key
        // counts as on.
        int isIMNotification = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getInt("is_im_notification", 1);
        boolean isSetting = (1 == isIMNotification);
        // The user setting only suppresses the alert when the config sampling check passes;
        // otherwise it is ignored.
        if (ConfigurableInfoManager.getInstance(). isSamplingRate("mpm_business_switch", "is_im_notification", 10000L)) {
            if (!isSetting) {
                return isSetting;
            }
        }

        // A remind type of NOTIFY_ATMYSELF_REMIND in the parameters always alerts, ahead of the
        // conversation's own remind flags.
        if (1 == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1)) {
            return true;
        }
        // When bit 1 of the conversation's remind type is set, only a NOTIFY_ROBOT_REMIND push on
        // a conversation that also has bit 2 set will alert. When bit 1 is clear, the alert goes
        // through.
        if (null != mConversation && (mConversation.getRemindType() & 1) != 0) {
            return 3 == mParam.getInt(MsgNotifyManager.KEY_REMIND_TYPE, -1) && (mConversation.getRemindType() & 2) == 2;
        }
        return true;
    }
}
