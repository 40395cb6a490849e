/*
 * Banner notification with an action button, which opens mTargetUrl when clicked. Building an
 * instance reads a time window and a maximum show count from the config center and then reports
 * the SEND event. Before the banner shows, performNotifyBefore rejects expired notifications and
 * lets positive-priority ones through. All others pass a fatigue limit whose window start and show
 * count are kept in shared preferences, so that limit is shared across instances. After the banner
 * is posted, performNotifyAfter holds the calling thread for the banner's display duration.
 */
package com.taobao.message.chat.notification.inner.notify;

import android.os.Bundle;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.notification.inner.ActionBannerView;
import com.taobao.message.chat.notification.inner.NotificationBannerHelper;
import com.taobao.message.chat.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.statistic.TBS;

public class ActionNotification extends MsgCenterInnerNotification {
    private static final String TAG = "ActionNotification";

    protected String mButtonText;
    protected String mTargetUrl;
    protected String mBizSubType;
    /**
     * Expiry time compared with TimeStamp.getCurrentTimeStamp(); zero or a negative value turns
     * the expiry check off.
     */
    protected long mExpTime;
    /**
     * A positive value skips the fatigue limit entirely.
     */
    protected int mPriority;

    /**
     * Shared-preference keys holding the fatigue window's show count and start time.
     */
    private static final String NOTIFY_RANGE_SHOW_COUNT_KEY = "notifyRangeShowCount";
    private static final String NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY = "notifyRangeStartTimeInMillis";

    /**
     * The default allows one show per 60,000 ms window; initNotifyRangeInfo can replace both
     * values.
     */
    private static final long NOTIFY_RANGE_TIME_DEFAULT = 1000 * 60;
    private long mNotifyRangeTime = NOTIFY_RANGE_TIME_DEFAULT;

    private static final int NOTIFY_RANGE_SHOW_COUNT_DEFAULT = 1;
    private int mNotifyRangeShowCount = NOTIFY_RANGE_SHOW_COUNT_DEFAULT;


    public ActionNotification(String iconUrl, String title, String msgContent, Bundle param, String buttonText,
                              String targetUrl, final String msgId, final String bizSubType, long expTime, int priority) {
        super(iconUrl, title, msgContent, param, msgId);
        mButtonText = buttonText;
        mTargetUrl = targetUrl;
        mBizSubType = bizSubType;
        mExpTime = expTime;
        mPriority = priority;

        // Runs before performNotify can be called, so the fatigue check sees the configured
        // limits. SEND is reported as soon as the object exists.
        initNotifyRangeInfo();

        performUT(STATE_SEND);
    }

    @Override
    protected View assembleContentView() {
        ActionBannerView actionBannerView = ActionBannerView.build(Env.getApplication(),
                mIconUrl, mTitle, mContent, 0, mButtonText);
        return actionBannerView.getView();
    }

    @Override
    public boolean performNotifyBefore() {
        //valid time guard
        if (mExpTime > 0 && TimeStamp.getCurrentTimeStamp() > mExpTime) {
            MessageLog.d(TAG, "performNotifyBefore, out of valid time");
            return false;
        }

        MessageLog.d(TAG, "performNotifyBefore, in valid time, priority=", mPriority);
        //If priority > 0, start notify unconditionally.
        if (mPriority > 0) {
            return true;
        }

        //If current perform a notify frequently, block it, wait for next chance.
        return !isFatigueBlock();
    }

    @Override
    public boolean performNotifyAfter() {
        // Waits on this object's monitor for the banner duration, blocking the thread that called
        // performNotify. An interrupt only prints the stack trace, and performNotify does not use
        // the false return.
        synchronized (this) {
            try {
                wait(NotificationBannerHelper.instance().getDuration());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String performClick() {
        Nav.a(Env.getApplication()).b(mTargetUrl);
        // The target URL is returned as the click result.
        return mTargetUrl;
    }

    @Override
    protected boolean isRemind() {
        // Always true, so before the message-center check only the user's banner switch can filter
        // this type.
        return true;
    }

    @Override
    public void performUT(int state) {
        // Only SEND, SHOW and CLICK produce events, each tagged with bizSubType, the message id
        // and the background flag; DISMISS produces none.
        if (state == STATE_SEND) {
            TBS.Ext.commitEvent("Page_Extend", 2201,
                    "SendTaoMessage", "Type="+getType(), "msgid="+mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        } else  if (state == STATE_SHOW) {
            TBS.Ext.commitEvent("Page_Extend", 2001,
                    "ShowTaoMessage", "Type="+getType(), "msgid="+mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        } else if (state == STATE_CLICK) {
            TBS.Ext.commitEvent("Page_Extend", 2101,
                    "ClickTaoMessage", "Type="+getType(), "msgid="+mMsgId, new String[]{"isBackground="+Env.isAppBackground()});
        }
    }

    private String getType() {
        return mBizSubType;
    }

    private boolean isFatigueBlock() {

        long lastNotifyStartTime = SharedPreferencesUtil.getLongSharedPreference(NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY);

        int alreadyNotifyShowCount = SharedPreferencesUtil.getIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY,0);

        // Window time comes from AmpTimeStampManager, not the TimeStamp clock used for expiry.
        // Once more than mNotifyRangeTime ms have passed since the stored start, a new window
        // opens at now with count 1, which counts this show. Example with the defaults (60,000 ms,
        // max 1): a show at T sets count 1; one at T+30,000 finds count 1, not below 1, and is
        // blocked; one at T+70,000 opens a new window.
        if (AmpTimeStampManager.instance().getCurrentTimeStamp() - lastNotifyStartTime > mNotifyRangeTime) {
            SharedPreferencesUtil.addLongSharedPreference(NOTIFY_RANGE_START_TIME_IN_MILLIS_KEY, AmpTimeStampManager.instance().getCurrentTimeStamp());
            SharedPreferencesUtil.addIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY, 1);
            MessageLog.d(TAG, "isFatigueBlock, exceed time range, passed");
            return false;
        } else {
            // Inside the window, shows are allowed while the stored count is below
            // mNotifyRangeShowCount, and each allowed show increments the stored count.
            if (alreadyNotifyShowCount < mNotifyRangeShowCount) {
                ++alreadyNotifyShowCount;
                SharedPreferencesUtil.addIntSharedPreference(NOTIFY_RANGE_SHOW_COUNT_KEY, alreadyNotifyShowCount);
                MessageLog.d(TAG, "isFatigueBlock, not reach max count, passed, notifyRangeShowCount=", alreadyNotifyShowCount);
                return false;
            }
            MessageLog.d(TAG, "isFatigueBlock, exceed max count, blocked");
            return true;
        }
    }

    /**
     * 读取配置中心内容
     */
    private void initNotifyRangeInfo() {
        String dinamicTimeRange = ConfigCenterManager.getConfig("message_box_switch",
                "innerPushRangeTime", String.valueOf(NOTIFY_RANGE_TIME_DEFAULT));

        String dinamicShowCount = ConfigCenterManager.getConfig("message_box_switch",
                "innerPushRangeShowCount", String.valueOf(NOTIFY_RANGE_SHOW_COUNT_DEFAULT));

        MessageLog.d(TAG, "initNotifyRangeInfo, notifyRangeTime=", dinamicTimeRange, " | notifyRangeShowCount=", dinamicShowCount);

        // Each value is parsed separately, so a config value that fails to parse keeps the default
        // for that field without affecting the other one.
        try {
            mNotifyRangeTime = Long.valueOf(dinamicTimeRange);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mNotifyRangeShowCount = Integer.valueOf(dinamicShowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
