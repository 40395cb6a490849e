/*
 * Builds the system notification for one-to-one conversations, shown only while the app is in the
 * background. The base class calls the overrides. The text is shaped by the conversation's channel
 * type, and the tap intent carries the conversation as JSON plus a needByPass flag of false.
 * Whether to alert depends on the user's IM notification setting and on the conversation's remind
 * flag.
 */
package com.taobao.message.chat.notification.system;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.system.base.MsgCenterNotification;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;

import java.util.Properties;

public class PrivateNotification extends MsgCenterNotification {

    protected Conversation mConversation;

    public PrivateNotification(String title, String notifyText, Conversation conversation, Bundle pushParam, FullLinkPushContext fullLinkPushContext) {
        super(title, notifyText, conversation, pushParam, fullLinkPushContext);
        mConversation = conversation;
    }

    @Override
    protected void assembleTickerAndContent() {
        if (mConversation.getViewMap() == null)
            return;
        String title = (String) mConversation.getViewMap().get("displayName");
        String showNotifyText = "您有新消息";
        String tickerText = showNotifyText;
        // For the im_bc and im_cc channels, display name A with content "hi" and 3 unread messages
        // gives the ticker "A: hi" and the body "[3条]hi". Other channels get no unread prefix.
        if ("im_bc".equals(mConversation.getChannelType())) {
            if (!TextUtils.isEmpty(mContent)) {
                tickerText = title + ": " + mContent;
                showNotifyText = mContent;
                if (null != mConversation) {
                    if (mConversation.getConversationContent().getUnReadNumber() > 1) {
                        showNotifyText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + mContent;
                    }
                }
            }
        } else if ("im_cc".equals(mConversation.getChannelType())) {
            //统计点
            Properties properties = new Properties();
            // The local clock is only a fallback for when the configured time provider throws.
            long timestamp=System.currentTimeMillis();
            try{
                timestamp=ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
            }catch(Exception e){

            }
            properties.put("ArrivedTime", timestamp);
            properties.put("MsgType", "IMPushMsg");
            // A PushArrived event is committed on every text assembly for im_cc, even when the
            // content is empty.
            TBS.Ext.commitEvent("PushArrived", properties);

            if (!TextUtils.isEmpty(mContent)) {
                tickerText = title + ": " + mContent ;
                showNotifyText = mContent;
                if (null != mConversation) {
                    if (mConversation.getConversationContent().getUnReadNumber() > 1) {
                        showNotifyText = "[" + mConversation.getConversationContent().getUnReadNumber() + "条]" + mContent;
                    }
                }


            }
        } else if (!TextUtils.isEmpty(mContent)) {
            tickerText = title + ": " + mContent ;
            showNotifyText = mContent;
        }
        mBuilder.setTicker(tickerText);
        mBuilder.setContentText(showNotifyText);
        mBuilder.setContentTitle(title);

    }


    @Override
    protected void putIntentSendParam(Intent sendIntent) {
        String param = mConversation == null ? "" : JSON.toJSONString(mConversation);
        sendIntent.putExtra(ACTION_EXTRA_JUMP_CONVERSATION, param);
        // Adds needByPass as false, an extra that the group and the other notification kinds do
        // not set.
        sendIntent.putExtra("needByPass", Boolean.FALSE);
    }

    @Override
    protected boolean isRemind() {

        // A stored value other than 1 turns IM notifications off; a missing value counts as on.
        int isIMNotification = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getInt("is_im_notification", 1);
        boolean isSetting = (1 == isIMNotification);
        // The setting only blocks the alert when the config sampling check passes.
        if (ConfigurableInfoManager.getInstance(). isSamplingRate("mpm_business_switch", "is_im_notification", 10000L)) {
            if (!isSetting) {
                return isSetting;
            }
        }

        if (null != mConversation) {
            // Once past the setting gate, alerts only when bit 1 of the conversation's remind type
            // is clear.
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
