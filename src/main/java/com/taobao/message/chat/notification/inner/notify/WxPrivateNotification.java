/*
 * Specializes the private chat banner for conversations on the "im_bc" channel. It reuses the
 * parent's constructor, banner view, remind check and click flow, and changes only the routing
 * extras written into the click bundle and the analytics labels. Because the parent constructor
 * calls performUT(1), the send event logged at construction already comes from the override here.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

public class WxPrivateNotification extends PrivateNotificaiton {

    public WxPrivateNotification(String title, String content, Conversation conversation, Bundle param, String msgId) {
        super(title, content, conversation, param, msgId);
    }

    @Override
    protected String assembleTargetUrl(Bundle param) {

        String url = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        if (mConversation != null) {
            param.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            param.putString("ccode", mConversation.getConversationCode());
            param.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            param.putString("datasourceType", "im_bc");
            param.putBoolean("needByPass", false);
            param.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            // bizType is stored as an int, so "10002" becomes 10002; when parseInt throws on
            // non-numeric text, the key is simply left out.
            try {
                param.putInt("bizType", Integer.parseInt(mConversation.getConversationIdentifier().getBizType()));
            } catch (Exception e) {

            }
            param.putString("needByPass", String.valueOf(false));
            // The URL still comes from the inherited getNavUrl, so only the extras differ from a
            // private chat click.
            url = getNavUrl();
        }
        return url;
    }

    @Override
    public String performClick() {
        return super.performClick();
    }

    @Override
    public int performNotify() {
        return super.performNotify();
    }

    @Override
    public void performUT(int type) {

        if (type == 1) {
            TBS.Ext.commitEvent("Page_Extend",
                    2201,
                    "SendTaoMessage",
                    "Type=" + "wangxin",
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (type == 2) {
            TBS.Ext.commitEvent(
                    "Page_Push",
                    2201,
                    "Page_Push_TBMSGPush_Show",
                    1,
                    null,
                    "showTime=" + System.currentTimeMillis(),
                    "pushId=sync^bc^" + mMsgId,
                    "messageId=" + mMsgId,
                    "bizType=" + (mConversation != null?mConversation.getConversationIdentifier().getBizType():null),
                    "innerPush=1",
                    "messageType=" + (mParam != null ? mParam.get("msg_type") : null));
            TBS.Ext.commitEvent("Page_Extend",
                    2101,
                    "ShowTaoMessage",
                    "Type=" + "wangxin",
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (type == 3) {
            TBS.Ext.commitEvent(
                    "Page_Push",
                    2101,
                    "Page_Push_TBMSGPush_Click",
                    1,
                    null,
                    "clickTime=" + System.currentTimeMillis(),
                    "pushId=sync^bc^" + mMsgId,
                    "messageId=" + mMsgId,
                    "bizType=" + (mConversation != null?mConversation.getConversationIdentifier().getBizType():null),
                    "innerPush=1",
                    "messageType=" + (mParam != null ? mParam.get("msg_type") : null));
            // Before the click event is committed, these fields go to the default tracker as the
            // next page's UT params, under an "agoo^0^" push id.
            JSONObject pushureParams = new JSONObject();
            pushureParams.put("clickTime", String.valueOf(System.currentTimeMillis()));
            pushureParams.put("pushId", "agoo^0^" + mMsgId);
            pushureParams.put("messageId", mMsgId);
            pushureParams.put("bizType", mConversation != null?mConversation.getConversationIdentifier().getBizType():null);
            pushureParams.put("messageType", mParam != null ? mParam.get("msg_type") : null);
            pushureParams.put("innerPush", "1");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(pushureParams.toJSONString());
            TBS.Ext.commitEvent("Page_Extend",
                    2001,
                    "ClickTaoMessage",
                    "Type=" + "wangxin",
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        }

    }
}
