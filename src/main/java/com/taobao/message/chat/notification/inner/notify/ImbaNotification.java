/*
 * Builds an in-app banner for a conversation and decides where a tap on it navigates. The
 * constructor takes the icon, a fallback title and an override action URL from the conversation's
 * view map and the param bundle, then logs a send event. assembleContentView renders those fields
 * without a reply control. performClick picks the target from the conversation's profile
 * extension, the param override or a message-center default, then navigates with an extras bundle.
 * performUT maps event types 1, 2 and 3 to send, show and click analytics, and isRemind decides
 * display from the conversation's remind bits.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.inner.DefaultBannerView;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.Map;

public class ImbaNotification extends MsgCenterInnerNotification {

  private static final String TAG = "ImbaNotification";
  public static final String KEY_MSGTYPEID = "msgTypeId";
  public static final String KEY_MSGTITLE = "msgTitle";

  /**
   * Creation time of this notification, taken once in the constructor and shown on the banner.
   */
  protected long mTime;
  /**
   * Source conversation; it may be null, and each use in this class checks for that before reading
   * it.
   */
  protected Conversation mConversation;

  protected String msgTypeId;

  /**
   * 构造通知条
   * @param content 通知条内容
   * @param msgId 消息id
   * @param conversation category对应的conversation
   */
  public ImbaNotification(String title, String content, Conversation conversation, Bundle param, String msgId) {
    // The icon starts as null and is filled from the conversation's "avatarURL" below.
    super(null, title, content, param, msgId);
    mConversation = conversation;
    mTime = TimeStamp.getCurrentTimeStamp();
    if (mConversation != null && mConversation.getViewMap() != null) {
      mIconUrl = (String) mConversation.getViewMap().get("avatarURL");
      // The caller's title wins; the conversation's display name is used only when that title is
      // null or empty.
      if(TextUtils.isEmpty(mTitle)){
        mTitle = (String) mConversation.getViewMap().get("displayName");
      }
    }
    // An "inAppPushActionUrl" entry in the bundle becomes mActionUrl, which performClick lets
    // override every other target.
    if (param != null && param.containsKey("inAppPushActionUrl")) {
      mActionUrl = param.getString("inAppPushActionUrl");
    }
    // Building the notification logs the type 1 send event at once.
    performUT(1);
  }

  @Override
  protected View assembleContentView() {
    DefaultBannerView bannerView = DefaultBannerView.build(Env.getApplication(), mIconUrl,
      mTitle, mContent, mTime);
    // Unlike the PrivateNotificaiton banner, this one hides the reply control.
    bannerView.hideReplyView();
    return bannerView.getView();
  }

  private String mActionUrl;

  /**
   * Precedence runs from a non-empty mActionUrl, to profileExt's actionUrl, to the official
   * message-center URL, to the category URL. The official URL applies only when the conversation
   * has an identifier. For example, with no profileExt, target id "42" and no override, the bundle
   * gets msgTypeId 42 plus msgTitle and the official URL is chosen. Bundle extras stay in place
   * even when mActionUrl replaces the URL.
   */
  @Override
  public String performClick() {
    String actionUrl = null;
    Bundle bundle = new Bundle();
    if (null != mConversation) {
      if (mConversation.getViewMap() != null && mConversation.getViewMap().containsKey("profileExt")) {
        // profileExt is read as a Map; its "actionUrl" entry, when present, is the direct jump
        // target.
        actionUrl = (String) ((Map) mConversation.getViewMap().get("profileExt")).get("actionUrl");
      }
          /*
           * 如果有actionUrl，直接跳转
           * 如果没有actionUrl，跳转会话列表 带参数
           * 如果没有actionUrl也没就参数 跳到通知中心列表
           */
      if (TextUtils.isEmpty(actionUrl) || TextUtils.equals("null", actionUrl)) {
        // An empty actionUrl or the literal text "null" both count as missing and lead to this
        // fallback.
        if (null != mConversation.getConversationIdentifier()) {
          if (!TextUtils.isEmpty(mConversation.getConversationIdentifier().getTarget().getTargetId())) {
            // The target id must be numeric text here, since Long.parseLong throws
            // NumberFormatException otherwise.
            bundle.putLong(KEY_MSGTYPEID,
              Long.parseLong(mConversation.getConversationIdentifier().getTarget().getTargetId()));
          }
          if (mConversation.getViewMap() != null
            && !TextUtils.isEmpty(String.valueOf(mConversation.getViewMap().get("displayName")))) {
            bundle.putString(KEY_MSGTITLE, String.valueOf(mConversation.getViewMap().get("displayName")));
          }
          actionUrl = NotificationConstant.NAV_URL_MSG_CENTER_OFFICAL;
        }
      }
    }
    // The bundle's inAppPushActionUrl beats anything chosen from the conversation.
    if (!TextUtils.isEmpty(mActionUrl)) {
      actionUrl = mActionUrl;
    }

    // Last resort when there is no conversation, or nothing above produced a URL.
    if (TextUtils.isEmpty(actionUrl)) {
      actionUrl = NotificationConstant.NAV_URL_MSG_CENTER_CATEGORY;
    }
    //跳转
    Activity activity = null;
    if (Env.getCurrentActivity() != null) {
      activity = Env.getCurrentActivity();
    }
    // When the current activity is finishing, nothing is opened but the chosen URL is still
    // returned. With no current activity, navigation starts from the application instead.
    if (activity != null){
      if(activity.isFinishing()){
        return actionUrl;
      }
      Nav.a(activity)
        .b(bundle)
        .a(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        .c().b(actionUrl);
    }else{
      Nav.a(Env.getApplication()).b(bundle).c().a(Intent.FLAG_ACTIVITY_NO_ANIMATION).b(actionUrl);
    }
    return actionUrl;
  }

  @Override
  public boolean performNotifyAfter() {
    return super.performNotifyAfter();
  }

  /**
   * Shows the banner only when the lowest remind bit is clear. For example, remindType 2 gives 2 &
   * 1 = 0, so true, while 3 gives false. A null conversation always reminds.
   */
  @Override
  protected boolean isRemind() {
    if (mConversation != null) {
      return (mConversation.getRemindType() & 1) == 0;
    }
    return true;
  }

  /**
   * Type 1 is logged from the constructor; 2 logs show events, 3 logs click events, and any other
   * value logs nothing.
   */
  @Override
  public void performUT(int type) {
    if (type == 1) {
      TBS.Ext.commitEvent("Page_Extend",
        2201,
        "SendTaoMessage",
        "Type=" + getUTType(),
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
        , "pushId=sync^imba^" + mMsgId
        , "messageId=" + mMsgId
        , "bizType=" + (mConversation != null && mConversation.getConversationIdentifier() != null?mConversation.getConversationIdentifier().getBizType():null)
        , "innerPush=1"
        , "messageType=" + (mParam != null ? mParam.getString("type") : null));
      TBS.Ext.commitEvent("Page_Extend",
        2001,
        "ShowTaoMessage",
        "Type=" + getUTType(),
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
        , "pushId=sync^imba^" + mMsgId
        , "messageId=" + mMsgId
        , "bizType=" + (mConversation != null && mConversation.getConversationIdentifier() != null?mConversation.getConversationIdentifier().getBizType():null)
        , "innerPush=1", "messageType=" + (mParam != null ? mParam.getString("type") : null));
      // Before the click event is committed, these fields go to the default tracker as the next
      // page's UT params, under an "agoo^0^" push id.
      JSONObject pushureParams = new JSONObject();
      pushureParams.put("clickTime", String.valueOf(System.currentTimeMillis()));
      pushureParams.put("pushId", "agoo^0^" + mMsgId);
      pushureParams.put("messageId", mMsgId);
      pushureParams.put("bizType", mConversation != null && mConversation.getConversationIdentifier() != null?mConversation.getConversationIdentifier().getBizType():null);
      pushureParams.put("messageType", mParam != null ? mParam.getString("type") : null);
      pushureParams.put("innerPush", "1");
      UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(pushureParams.toJSONString());
      TBS.Ext.commitEvent("Page_Extend",
        2101,
        "ClickTaoMessage",
        "Type=" + getUTType(),
        "msgid=" + mMsgId,
        "isBackground=" + Env.isAppBackground());
    }

  }

  /**
   * Fixed Type label sent with every Page_Extend event of this class.
   */
  private String getUTType() {
    return "pingtai";
  }

  @Override
  protected boolean enableFullLink() {
    return true;
  }
}
