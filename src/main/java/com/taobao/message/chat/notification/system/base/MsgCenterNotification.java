/*
 * Builds and posts a system notification for an incoming chat message, with subclasses supplying
 * isRemind and the intent extras through putIntentSendParam. performNotify is the entry point. It
 * records a trace span, then checks a preference switch, isRemind, the current screen, the system
 * notification setting and the Do Not Disturb state. It then runs the assemble steps in a fixed
 * order on the shared mBuilder and posts through doNotification. The constructor registers the
 * notification channel on Android O and above and binds the builder to it, and push trace stages
 * are committed from the PushTraceId in mParam.
 */
package com.taobao.message.chat.notification.system.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.NotificationConstant;
import com.taobao.message.chat.notification.NotificationProviderManager;
import com.taobao.message.chat.notification.VibratorAndMediaManager;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.statistic.TBS;
import com.taobao.taobao.message.push.PushUtility;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.Map;
import java.util.Random;

public abstract class MsgCenterNotification implements INotification {
    public static final String NOTIFICATION_CHANNEL_ID = "taobao_agoo_channel_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "消息";
    public static final String NOTIFICATION_CHANNEL_DESC = "消息默认通知";
    public static final String ACTION_EXTRA_JUMP_CONVERSATION = NotificationConstant.ACTION_EXTRA_JUMP_CONVERSATION;
    protected static final int RANDOM_MAX = 1000000;
    protected static final String TAG = "MsgCenterNotification";
    /**
     * Android vibration pattern for the channel: no delay, then 140 ms on, 80 ms off and 140 ms
     * on.
     */
    protected static long[] VIBRATE = {0, 140, 80, 140};
    protected static Random notificationRandom = new Random();

    protected NotificationCompat.Builder mBuilder = null;
    protected String mTitle;
    protected String mContent;
    protected Conversation conversation;
    /**
     * Starts as an empty Bundle, and the constructors and setPara only replace it with a non-null
     * one.
     */
    protected Bundle mParam = new Bundle();
    /**
     * Serialized into the content intent and read by getMessageId.
     */
    protected FullLinkPushContext mFullContext;

    public MsgCenterNotification(String title, String content) {
        mTitle = title;
        mContent = content;

        // Channels exist only from Android O, so older versions build without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            mChannel.setVibrationPattern(VIBRATE);
            // Bypassing Do Not Disturb on the channel is what the priority-mode check in
            // performNotify relies on.
            mChannel.setBypassDnd(true);
            MsgNotifyManager.getInstance().getNotifyManager().createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(Env.getApplication(), NOTIFICATION_CHANNEL_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(Env.getApplication());
        }
    }

    public MsgCenterNotification(String title, String content, Conversation conversation, Bundle param) {
        this(title, content);
        this.conversation = conversation;
        if (param != null) {
            mParam = param;
        }
    }

    public MsgCenterNotification(String title, String content, Conversation conversation, Bundle param, FullLinkPushContext ctx) {
        this(title, content, conversation, param);
        this.mFullContext = ctx;
    }

    public void setPara(Bundle param) {
        if (param != null) {
            mParam = param;
        }
    }

    protected abstract boolean isRemind();

    /**
     * Without a provider the bundled default icons are used, otherwise the provider's icon
     * resources. The cast to BitmapDrawable can throw for other drawable types; the exception is
     * caught and the builder is then left without a large icon.
     */
    protected void assembleSmallAndLargeIcon() {
        if (NotificationProviderManager.getInstance().getNotifyProvider() == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setSmallIcon(R.drawable.default_icon);
            } else {
                mBuilder.setSmallIcon(R.drawable.default_mag_icon_white);
            }
            try {
                Bitmap appBmp = ((BitmapDrawable) Env.getApplication().getResources().getDrawable(R.drawable.default_icon))
                        .getBitmap();
                mBuilder.setLargeIcon(appBmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mBuilder.setSmallIcon(NotificationProviderManager.getInstance().getNotifyProvider().getSmallIconRes());
            try {
                Bitmap appBmp = ((BitmapDrawable) Env.getApplication().getResources().getDrawable(NotificationProviderManager.getInstance().getNotifyProvider().getLargeIconRes()))
                        .getBitmap();
                mBuilder.setLargeIcon(appBmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void assembleAutoCancel() {
        mBuilder.setAutoCancel(true);
    }

    protected void assembleVibrate() {
        // Vibrates only when vibration is allowed and the app is in the background; otherwise the
        // silent pattern is set.
        if (VibratorAndMediaManager.canVibrate() && Env.isAppBackground()) {
            mBuilder.setVibrate(VibratorAndMediaManager.CURRENT_MSG_VIBRATE_TIME);
        } else {
            mBuilder.setVibrate(VibratorAndMediaManager.SILENT_MSG_VIBRATE_TIME);
        }
    }

    protected void assembleSound() {
        // The custom push sound is set only in the background, so in the foreground the builder
        // keeps its default.
        if (Env.isAppBackground()) {
            mBuilder.setSound(Uri.parse("android.resource://" + Env.getApplication().getPackageName() + "/"
                    + R.raw.sound_push));
        }
    }

    /**
     * Uses fixed generic text instead of mTitle and mContent.
     */
    protected void assembleTickerAndContent() {
        mBuilder.setTicker("您有新消息");
        mBuilder.setContentText("您有新消息");
        mBuilder.setContentTitle("消息");
    }

    protected void assembleContentIntent() {
        String exTaoMessage = null;
        if (mFullContext != null) {
            // Adds the jump url to the context's extInfo before serializing it. With no context,
            // the "context" extra is null.
            mFullContext.extInfo.put("url", NotificationConstant.URL_NOTIFY_JUMP);
            exTaoMessage = JSONObject.toJSONString(mFullContext);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Limits the intent to activities of this application's package.
        intent.setPackage(Env.getApplication().getApplicationInfo().packageName);

        intent.putExtra("pushSource", "systemAppPush");
        intent.setData(Uri.parse(NotificationConstant.URL_NOTIFY_JUMP));
        intent.putExtra("context", exTaoMessage);
        intent.putExtra("AliAgooMsgID", mParam.getString("messageId"));
        // Subclasses add their extras here, before the flags are set.
        putIntentSendParam(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // This id only goes to the debug log. With no conversation it is random and need not match
        // the id doNotification posts.
        int notifyId = generateNotifyId();
        // Gives a request code between 999900 and 1999899. Distinct request codes keep pending
        // intents of different notifications from sharing extras under FLAG_UPDATE_CURRENT.
        int requestCode = notificationRandom.nextInt(RANDOM_MAX) + 999900;
        MessageLog.d(TAG, "SendMsgTHread  notifyId=", Integer.valueOf(notifyId),
                "; requestCode=", Integer.valueOf(requestCode));

        PendingIntent pendingIntent = PendingIntent.getActivity(Env.getApplication(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // In the foreground the notification gets the lowest priority
        if (!Env.isAppBackground()) {
            mBuilder.setPriority(Notification.PRIORITY_MIN);
        }
    }

    protected abstract void putIntentSendParam(Intent intent);

    /**
     * Empty hook, run as the last assemble step.
     */
    protected void assembleExtsJson() {
    }

    /**
     * A conversation's notifications share one id, so a new message replaces the earlier
     * notification of that conversation. Without a conversation the id is random in 0 to 999999.
     */
    protected int generateNotifyId() {
        if (conversation == null) {
            return notificationRandom.nextInt(1000000);
        }
        return conversation.getConversationIdentifier().hashCode();
    }

    /**
     * Posts the built notification under generateNotifyId and returns that id, even when posting
     * throws, since the exception is only logged. From Android M, an active notification with the
     * same id counts as a fold event before it is replaced.
     */
    protected int doNotification() {

        int notifyId = generateNotifyId();
        try {
            NotificationManager manager = MsgNotifyManager.getInstance().getNotifyManager();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                StatusBarNotification[] actives = manager.getActiveNotifications();
                for (StatusBarNotification notification : actives) {
                    if (notification.getId() == notifyId) {
                        TBS.Ext.commitEvent("Page_Push", 19999, "msg_flod");
                        break;
                    }
                }
            }
            if (mParam != null) {
                String pushtraceid = mParam.getString("PushTraceId");
                // Ends the push trace at the ShowView stage just before posting.
                PushUtility.endTrace(pushtraceid, "ShowView", null, null, true);
            }


            manager.notify(notifyId, mBuilder.build());
            // Commits the show event. For a channel type "im_x" and message id "m1" the pushId is
            // "sync^x^m1".
            TBS.Ext.commitEvent("Page_Push", 2201, "Page_Push_TBMSGPush_Show", 0, null, new String[]{
                    "showTime=" + System.currentTimeMillis(),
                    "pushId=sync^" + conversation.getChannelType().replace("im_", "")+ "^" + getMessageId(),
                    "messageId=" + getMessageId(),
                    "bizType=" + (conversation != null ? conversation.getConversationIdentifier().getBizType() : null),
                    "innerPush=" + 0,
                    "messageType=" + (mParam != null ? mParam.get("msg_type"): null)
            });
        } catch (Exception e) {
            String s = "msgNotifyError:" + Log.getStackTraceString(e);
            MessageLog.e(TAG, e, s);
        }
        return notifyId;
    }

    /**
     * Returns an empty string when there is no context or no messages, otherwise the id of the
     * first message.
     */
    protected String getMessageId() {
        if (mFullContext == null || mFullContext.messages == null || mFullContext.messages.size() == 0) {
            return "";
        }
        return mFullContext.messages.get(0).getCode().getMessageId();
    }

    /**
     * Returns the posted notification id, or -1 whenever nothing is posted. This covers the
     * service switch or isRemind being off, the message center list screen, disabled notifications
     * and a blocking Do Not Disturb mode.
     */
    @Override
    public int performNotify() {
        {
            // Closes the local push span with the conversation code, empty when there is no
            // conversation, and the content.
            Map<String, Object> map = MDCUtil.bundle2Map(mParam);
            SpanTracer.onComplete(map, "pushType","local","ccode",conversation == null ? "" : conversation.getConversationCode(),"content",mContent);
        }
        String _toggleName = "convRemindOff";
        Context context = Env.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The "is_OpenService" preference counts as on when it has never been set.
        boolean bServiceOpen = preferences.getBoolean("is_OpenService", true);
        if (bServiceOpen && this.isRemind()) {
            // On the message center list screen only vibration and ring are played, unless
            // remindType is 2, which still posts a notification.
            if ((MsgNotifyManager.isInMsgCenterListActivity()) && (2 != mParam.getInt("remindType",-1))) {
                VibratorAndMediaManager.getInstance().vibrateAndRing();
                return -1;
            } else {
                // 系统通知开关 打开状态
                boolean isNotificationEnabled  = NotificationManagerCompat.from(Env.getApplication()).areNotificationsEnabled();
                // With system notifications turned off for the app, nothing is built.
                if (!isNotificationEnabled) {
                    return -1;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NotificationManager manager = MsgNotifyManager.getInstance().getNotifyManager();

                    // Modes "none" and "alarms only" block the message entirely.
                    final int currentInterruptionFilter = manager.getCurrentInterruptionFilter();
                    if((NotificationManager.INTERRUPTION_FILTER_NONE == currentInterruptionFilter
                            || NotificationManager.INTERRUPTION_FILTER_ALARMS == currentInterruptionFilter)) {
                        return -1;
                    }else if(NotificationManager.INTERRUPTION_FILTER_PRIORITY == currentInterruptionFilter ) {
                        final NotificationManager.Policy notificationPolicy = manager.getNotificationPolicy();
                        // In priority mode the message is dropped when the policy's string form
                        // reports that no channel bypasses Do Not Disturb.
                        if(null != notificationPolicy && notificationPolicy.toString().contains("areChannelsBypassingDnd=false")) {
                            return -1;
                        }
                    }

                }

                // 一系列check....
                if (mParam != null) {
                    String pushtraceid = mParam.getString("PushTraceId");
                    PushUtility.commitTrace(pushtraceid, "CheckSwitch", null, null);
                }

                // doNotification builds from mBuilder, so every assemble step must run before it.
                assembleSmallAndLargeIcon();
                assembleAutoCancel();
                assembleVibrate();
                assembleSound();
                assembleTickerAndContent();
                assembleContentIntent();
                assembleExtsJson();
                if (mParam != null) {
                    String pushtraceid = mParam.getString("PushTraceId");
                    PushUtility.commitTrace(pushtraceid, "CreateView", null, null);
                }
                return doNotification();
            }
        }
        // Reached when the service switch or isRemind is off; ends the trace at CheckSwitch with
        // the convRemindOff filter marked as hit.
        Map<String, String> details = PushUtility.singleArgMap("filter", _toggleName);
        details.put("hitFilter", "1");
        if (mParam != null) {
            String pushtraceid = mParam.getString("PushTraceId");
            PushUtility.endTrace(pushtraceid, "CheckSwitch", "ConvRemindOff", details, false);
        }
        return -1;

    }


}
