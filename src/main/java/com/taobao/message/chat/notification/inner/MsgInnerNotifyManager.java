package com.taobao.message.chat.notification.inner;

import android.os.Bundle;

import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 应用内通知管理类: the in-app side of {@link MsgNotifyManager}. The in-app banner itself
 * (InnerNotificaitonFactory's notifications over NotificationBannerHelper and its banner views) is
 * out of the build, so an in-app notice is only logged; the system notification goes on as before.
 */
public class MsgInnerNotifyManager {
    private static final String TAG = "MsgInnerNotify";

    /** When the notify listener of the current login started (NotifyEventListener's init). */
    private static long sStartTime;

    private MsgInnerNotifyManager() {
    }

    private static class SingletonHolder {
        private static MsgInnerNotifyManager instance = new MsgInnerNotifyManager();
    }

    public static MsgInnerNotifyManager getInstance() {
        return SingletonHolder.instance;
    }

    public static void startTime() {
        sStartTime = System.currentTimeMillis();
    }

    /** In-app notices are held back while the message centre's list is on screen. */
    public static boolean isInMsgCenterCondition() {
        return MsgNotifyManager.isInMsgCenterListActivity();
    }

    public void sendInnerNotify(PushSwitch pushSwitch, Message message, String type, String title, String content, String msgId, Bundle param) {
        MessageLog.d(TAG, "send inner notify,convCode=", message.getConversationCode(), ",content=", content, ",type=", type,
                ",msgId=", msgId, ",since=", sStartTime);
    }
}
