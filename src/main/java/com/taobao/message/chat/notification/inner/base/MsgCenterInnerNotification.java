/*
 * Base class for in-app banner notifications. performNotify runs a fixed sequence: trace the
 * message, pass the performNotifyBefore gate, check the user's banner switch and isRemind, check
 * the message-center condition, vibrate and ring, then post the banner to the UI thread.
 * Subclasses supply the banner view through assembleContentView, decide isRemind, and handle
 * clicks and tracking through performClick and performUT. performNotifyBefore, performNotifyAfter,
 * performDismiss and enableFullLink are optional hooks. The click and dismiss listeners built in
 * performNotify call back into these hooks and share mParam and mTraceId with the show step.
 */
package com.taobao.message.chat.notification.inner.base;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.InnerPushFullLink;
import com.taobao.message.chat.notification.VibratorAndMediaManager;
import com.taobao.message.chat.notification.inner.MsgInnerNotifyManager;
import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.taobao.message.push.PushUtility;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.Map;

public abstract class MsgCenterInnerNotification implements INotification {
    private static final String TAG = "MsgCenterInnerNotification";

    /**
     * Lifecycle states passed to performUT. performNotify reports SHOW, CLICK and DISMISS itself,
     * while SEND is left for subclasses to report.
     */
    public static final int STATE_SEND = 1;

    public static final int STATE_SHOW = 2;

    public static final int STATE_CLICK = 3;

    public static final int STATE_DISMISS = 4;

    /**
     * Only stored and returned through setDelayTime and getDelayTime; performNotify does not read
     * it.
     */
    private long mDelayTime;

    protected String mIconUrl;

    protected String mMsgId;

    protected String mContent;

    protected String mTitle;

    /**
     * Starts as an empty Bundle, and the constructor replaces it only with a non-null param.
     * performNotify reads remindType and PushTraceId from it.
     */
    protected Bundle mParam = new Bundle();

    /**
     * Created on the first full-link show and then reused by the click listener, so the show and
     * click steps carry the same id.
     */
    private String mTraceId;

    public MsgCenterInnerNotification(String iconUrl, String title, String msgContent, Bundle param, String msgId) {
        mTitle = title;
        mIconUrl = iconUrl;
        mContent = msgContent;
        mMsgId = msgId;
        if (param != null) {
            mParam = param;
        }
    }

    public Bundle getParam() {
        return mParam;
    }

    /**
     *
     * @return IF TRUE, FOLLOW STEPS WILL BE EXECUTED; IF FALSE, ABORT FOLLOW STEPS IMMEDIATELY.
     */
    public boolean performNotifyBefore() {
        MessageLog.d(TAG, "performNotifyBefore");
        return true;
    }

    public boolean performNotifyAfter() {
        MessageLog.d(TAG,"performNotifyAfter");
        return true;
    }

    @Override
    public int performNotify() {
        // Runs before any gate, so even notifications that are later aborted or filtered are
        // recorded with the bundle's entries plus the push type, message id and content.
        SpanTracer.onComplete(MDCUtil.bundle2Map(mParam), new String[]{"pushType", "inner", "messageId", mMsgId, "content", mContent});
        if (!performNotifyBefore()) {
            MessageLog.e(TAG, "performNotifyBefore return false, abort follow steps!");
            return 0;
        }
        // The user's banner switch in default shared preferences; a missing key counts as enabled.
        boolean settingTrigger = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getBoolean("settingAppBanner", true);
        if (settingTrigger && isRemind()) {

            if (mParam != null) {
                PushUtility.commitTrace(mParam.getString("PushTraceId"), "CheckSwitch", null, null);
            }

            // Inside the message center the banner is dropped unless remindType is 2; a missing
            // remindType reads as -1, so it is dropped too.
            if (MsgInnerNotifyManager.isInMsgCenterCondition()) {
                if (2 != mParam.getInt("remindType", -1)) {
                    MessageLog.e(TAG,"isInMsgCenterCondition is return ");
                    return 0;
                }
            }

            vibrateAndRing();

            // View creation and showing are posted through UIHandler, so the show tracking below
            // does not depend on whether showNotification succeeds.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The click listener runs performClick before performUT(STATE_CLICK), and the
                    // dismiss listener runs performDismiss before performUT(STATE_DISMISS).
                    if (NotificationBannerHelper.instance().showNotification(assembleContentView(), mParam, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performClick();
                            performUT(STATE_CLICK);
                            if (enableFullLink()) {
                                InnerPushFullLink.notificationClickStep(mMsgId, mTraceId, mParam);
                            }

                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            performDismiss();
                            performUT(STATE_DISMISS);
                        }
                    })) {
                        // The trace is closed at ShowView only when showNotification reports the
                        // banner as shown.
                        if (mParam != null) {
                            PushUtility.endTrace(mParam.getString("PushTraceId"), "ShowView",null, null, true);
                        }
                    }
                }
            });

            // SHOW is reported only while the app is in the foreground.
            if (!Env.isAppBackground()) {
                performUT(STATE_SHOW);
                if (enableFullLink()) {
                    if (mTraceId == null) {
                        mTraceId = InnerPushFullLink.buildTraceId();
                    }
                    InnerPushFullLink.notificationShowStep(mMsgId, mTraceId, mParam);
                }
            }

            performNotifyAfter();
        } else {
            // Reached when the banner switch is off or isRemind returned false; the trace is ended
            // as filtered with reason ConvRemindOff.
            Map<String, String> tag = PushUtility.singleArgMap("filter", "convRemindOff");
            tag.put("hitFilter", "1");
            if (mParam != null) {
                PushUtility.endTrace(mParam.getString("PushTraceId"), "CheckSwitch", "ConvRemindOff", tag, false);
            }
            MessageLog.e(TAG, "settingTrigger is return ");
            return 0;
        }

        return 0;
    }

    public void vibrateAndRing() {
        VibratorAndMediaManager.getInstance().vibrateAndRing();
    }

    /**
     * The full-link show and click steps stay off unless a subclass overrides this to return true.
     */
    protected boolean enableFullLink() {
        return false;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public void setDelayTime(long delayTime) {
        mDelayTime = delayTime;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * get content view for notification
     */
    protected abstract View assembleContentView();

    /**
     * Returning false takes performNotify to the filtered branch, just as a disabled banner switch
     * does.
     */
    protected abstract boolean isRemind();

    public abstract String performClick();

    /**
     * Default dismiss hook does nothing and returns null.
     */
    public String performDismiss() {
        return null;
    }

    public abstract void performUT(int state);

}
