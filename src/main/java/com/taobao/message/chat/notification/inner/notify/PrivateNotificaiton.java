/*
 * Builds the in-app banner for a one-to-one chat conversation and opens that chat when it is
 * tapped. The constructor fills the time, title, icon and, if empty, the content from the
 * conversation's last message and view map, then logs a send event. performClick gets its URL from
 * the overridable assembleTargetUrl, which also fills a fresh extras bundle, so a subclass changes
 * the jump target by overriding that one method. isRemind combines a stored preference, a config
 * switch and the conversation's remind bits. performUT reports send, show and click events keyed
 * by the numeric biz type.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.NotificationProviderManager;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

public class PrivateNotificaiton extends MsgCenterInnerNotification {

    protected Conversation mConversation;

    /**
     * Time shown on the banner: the last message's send time, else the current timestamp from
     * AmpTimeStampManager.
     */
    protected long mTime;

    public PrivateNotificaiton(String title, String content, Conversation conversation, Bundle param, String msgId) {
        super(null, title, content, param, msgId);
        mConversation = conversation;
        if (mConversation != null && mConversation.getConversationContent() != null && mConversation.getConversationContent().getLastMessageSummary() != null) {
            mTime = mConversation.getConversationContent().getLastMessageSummary().getSendTime();
        } else {
            mTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
        }
        // Unlike the content, the title and icon are always replaced from the view map when one
        // exists, even if that leaves them null.
        if (mConversation != null && mConversation.getViewMap() != null) {
            mTitle = (String) mConversation.getViewMap().get("displayName");
            mIconUrl = (String) mConversation.getViewMap().get("avatarURL");
        }

        // The caller's content wins; the last message summary fills it only when it is null or
        // empty.
        if(TextUtils.isEmpty(mContent)){
            if(mConversation != null && mConversation.getConversationContent() != null && mConversation.getConversationContent().getLastMessageSummary() != null){
                mContent = mConversation.getConversationContent().getLastMessageSummary().getContent();
            }
        }

        // This calls the performUT of the runtime class, so a subclass's override logs the send
        // event during construction.
        performUT(1);

    }

    /**
     * A non-empty URL from the registered notify provider wins over the fixed chat URL; subclasses
     * inherit this choice.
     */
    protected String getNavUrl() {
        if(NotificationProviderManager.getInstance().getNotifyProvider() !=null){
            String customNavUrl = NotificationProviderManager.getInstance().getNotifyProvider().customNavUrl();
            if(!TextUtils.isEmpty(customNavUrl)){
                return customNavUrl;
            }
        }
        return "http://tb.cn/n/im/dynamic/chat.html";
    }

    /**
     * Writes the chat's routing fields into the caller's bundle and returns the chat URL. With no
     * conversation the bundle stays empty and the category URL is returned. A conversation must
     * carry an identifier and target here, or a NullPointerException is thrown.
     */
    protected String assembleTargetUrl(Bundle param) {

        String url = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
        if (mConversation != null) {
            param.putString("targetId", mConversation.getConversationIdentifier().getTarget().getTargetId());
            param.putString("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType());
            param.putString("datasourceType", "im_cc");
            param.putString("entityType", mConversation.getConversationIdentifier().getEntityType());
            param.putString("bizType", mConversation.getConversationIdentifier().getBizType());
            url = getNavUrl();
        }
        return url;
    }

    /**
     * Parses the biz type for analytics. For example, "10002" gives 10002, while non-numeric text,
     * a null conversation or a null identifier gives -1.
     */
    private int getType() {
        int bizType = -1;
        try{
            if(mConversation != null && mConversation.getConversationIdentifier() != null){
                bizType = Integer.parseInt(mConversation.getConversationIdentifier().getBizType());
            }
        }catch(Exception ex){

        }
        return bizType;
    }


    @Override
    public String performClick() {
        // The bundle starts empty and is filled only inside assembleTargetUrl, so that call must
        // run before navigating.
        Bundle param = new Bundle();

        String url = assembleTargetUrl(param);
        Activity activity = null;
        if (Env.getCurrentActivity() != null) {
            activity = Env.getCurrentActivity();
        }
        // A finishing activity gets no navigation, yet the URL is still returned. Without any
        // activity, the application context is used.
        if(activity != null){
            if(activity.isFinishing()){
                return url;
            }
            Nav.a(activity)
                    .b(param)
                    .a(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .c().b(url);
        }else{
            Nav.a(Env.getApplication()).b(param).c().a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b(url);
        }
        return url;
    }

    @Override
    protected View assembleContentView() {

        DefaultBannerView bannerView = DefaultBannerView.build(Env.getApplication(), mIconUrl,
                mTitle, mContent, mTime);
        return bannerView.getView();
    }

    /**
     * The "is_im_notification" preference counts as enabled only when it holds 1, which is also
     * the default. It can suppress the banner only while the config check for
     * "mpm_business_switch" passes. Otherwise the remind bits decide: remindType 2 gives 2 & 1 =
     * 0, so true, while 3 gives false.
     */
    @Override
    protected boolean isRemind() {

        boolean enable = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getInt("is_im_notification", 1) == 1;
        if (ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "is_im_notification", 10000L) && !enable) {
            return false;
        }
        if (mConversation != null) {
            return (mConversation.getRemindType() & 1) == 0;
        }
        return true;
    }

    /**
     * Type 1 is sent from the constructor, 2 logs show events and 3 logs click events, with push
     * ids prefixed "sync^cc^". Any other value logs nothing.
     */
    @Override
    public void performUT(int type) {

        if (type == 1) {
            TBS.Ext.commitEvent("Page_Extend",
                    2201,
                    "SendTaoMessage",
                    "Type=" + getType(),
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (type == 2) {
            TBS.Ext.commitEvent(
                    "Page_Push",
                    2201,
                    "Page_Push_TBMSGPush_Show",
                    1,
                    null
                    , "showTime=" + System.currentTimeMillis()
                    , "pushId=sync^cc^" + mMsgId
                    , "messageId=" + mMsgId
                    , "bizType=" + (mConversation != null?mConversation.getConversationIdentifier().getBizType():null)
                    , "innerPush=1"
                    , "source=" + ( mParam != null ? mParam.get("source") : null)
                    , "messageType=" + (mParam != null ? mParam.get("msg_type") : null));
            TBS.Ext.commitEvent("Page_Extend",
                    2001,
                    "ShowTaoMessage",
                    "Type=" + getType(),
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        } else if (type == 3) {
            TBS.Ext.commitEvent(
                    "Page_Push",
                    2101,
                    "Page_Push_TBMSGPush_Click",
                    1,
                    null
                    , "clickTime=" + System.currentTimeMillis()
                    , "pushId=sync^cc^" + mMsgId
                    , "messageId=" + mMsgId
                    , "bizType=" + (mConversation != null?mConversation.getConversationIdentifier().getBizType():null)
                    , "innerPush=1"
                    , "source=" + ( mParam != null ? mParam.get("source") : null)
                    , "messageType=" + (mParam != null ? mParam.get("msg_type") : null));
            // Before the click event is committed, these fields go to the default tracker as the
            // next page's UT params.
            JSONObject pushureParams = new JSONObject();
            pushureParams.put("clickTime", String.valueOf(System.currentTimeMillis()));
            pushureParams.put("pushId", "agoo^0^" + mMsgId);
            pushureParams.put("messageId", mMsgId);
            pushureParams.put("bizType", mConversation != null?mConversation.getConversationIdentifier().getBizType():null);
            pushureParams.put("messageType", mParam != null ? mParam.get("msg_type") : null);
            pushureParams.put("innerPush", "1");
            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(pushureParams.toJSONString());
            TBS.Ext.commitEvent("Page_Extend",
                    2101,
                    "ClickTaoMessage",
                    "Type=" + getType(),
                    "msgid=" + mMsgId,
                    "isBackground=" + Env.isAppBackground());
        }

    }

    public Conversation getConversaton() {
        return mConversation;
    }
}
