/*
 * Turns a local push for a conversation code into a system notification and records full-link
 * trace stages along the way. sendNotify starts a trace and stores its id in the caller's Bundle.
 * It then loads the conversation on a background thread through the data service for the given
 * type. If loading completes with a usable first result and the push switch allows it,
 * showNotification has NotificationFactory build the matching notification and calls
 * performNotify. The singleton also lazily holds the system NotificationManager used by
 * cancelNotify, and keeps a static flag for whether the message center list screen is showing.
 */
package com.taobao.message.chat.notification.system;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.chat.notification.inner.PushSwitch;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.push.PushUtility;
import com.taobao.taobao.message.track.SpanTracer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息提醒管理类
 * 此管理类主要处理两个东西，一个是消息转换、展示，另外一个是全链路生成
 */
public class MsgNotifyManager {
    private static final String TAG = "MsgNotify";
    public static final String PARAM_KEY_MSG_TYPE = "msg_type";
    public static final int NOTIFY_ATMYSELF_REMIND = 1;//提醒类型为@我
    public static final int NOTIFY_IGNORE_ACTIVITY = 2;
    public static final int NOTIFY_ROBOT_REMIND = 3;//提醒类型:@robot
    public static final String KEY_REMIND_TYPE = "remindType";//在参数中增加remindType标识，用以明显区分是否@我消息
    public static final String KEY_VIEW_MAP = "viewMap";//参数中携带的viewMap
    public static final String KEY_FULL_CONTEXT = "full_context";//全链路追踪跟随的context

    private static MsgNotifyManager instance;

    private NotificationManager mNotifyManager;

    private MsgNotifyManager() {
    }

    /**
     * 得到系统的notification 管理器
     */
    public NotificationManager getNotifyManager() {
        // Resolved on first use and cached for later calls, including cancelNotify.
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) Env
                    .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    static final AtomicInteger mRequestCode = new AtomicInteger();

    /**
     * A plain static flag set by callers through setInMsgCenterListActivity; nothing shown here
     * reads it except the getter.
     */
    private static boolean isInMsgCenterListActivity = false;

    public static boolean isInMsgCenterListActivity() {
        return isInMsgCenterListActivity;
    }

    public static void setInMsgCenterListActivity(boolean value) {
        isInMsgCenterListActivity = value;
    }

    /**
     * The holder class defers creating the manager until getInstance first touches it, and relies
     * on class initialisation to yield a single instance.
     */
    private static class SingletonHolder {
        private static MsgNotifyManager instance = new MsgNotifyManager();
    }

    public static synchronized MsgNotifyManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns at once; the conversation lookup and any notification happen later on a background
     * thread. A null param skips all trace bookkeeping but still shows the notification.
     */
    public void sendNotify(final PushSwitch pushSwitch, final String convCode, final String type, final String title, final String content, final Bundle param, final FullLinkPushContext context) {
        MessageLog.d(TAG, "send Notify,convCode=", convCode, ",title=", title, ",content=", content,",type=",type);

        SpanTracer.onStageIndex(MDCUtil.bundle2Map(param),1,new String[]{"pushType","local","content",content});

        if(null != param){
            // The trace id is written into param before any stage is committed. Every later stage,
            // including those in the callback and in NotificationFactory, reads it back under the
            // key PushTraceId.
            param.putString("PushTraceId",PushUtility.startTrace(PushUtility.singleArgMap("source","sync")));
        }

        if(null != param){
            PushUtility.commitTrace(param.getString("PushTraceId"),"AppPushCenter",null,null);
            PushUtility.appendTrace(param.getString("PushTraceId"),PushUtility.singleArgMap("style","localPush"));
        }

        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The data service is chosen by the app identifier plus the caller's type. If
                // there is no conversation service, nothing is shown and no error is traced.
                IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(),type).getConversationService();
                if (conversationService != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Asks for the composed view data, because the notifications take their title
                    // from the conversation's view map.
                    map.put("needComposeData", true);
                    conversationService.listConversationByCCodes(Collections.singletonList(convCode), map, new DataCallback<List<Conversation>>() {
                        // onData may run before onComplete; only the last delivered list is kept
                        // and acted on at completion.
                        private List<Conversation> mData = null;
                        @Override
                        public void onData(List<Conversation> data) {
                            mData = data;
                        }

                        @Override
                        public void onComplete() {
                            // Only the first conversation is used, and only when its view map is
                            // present and non-empty. An empty result ends silently, with the
                            // FetchConv stage never committed.
                            if (null != mData && mData.size() > 0 && mData.get(0).getViewMap() != null && !mData.get(0).getViewMap().isEmpty()) {

                                if (null != param) {
                                    PushUtility.commitTrace(param.getString("PushTraceId"), "FetchConv", null, null);
                                }
                                // A closed push switch for this conversation drops the
                                // notification after FetchConv has already been committed.
                                if (!PushSwitch.getSwitch(pushSwitch, mData.get(0))) {
                                    MessageLog.e("BaseRunnable", " PushSwitch close " + mData.get(0).getChannelType() + " " + mData.get(0).getConversationCode());
                                    return;
                                }

                                SpanTracer.onStageIndex(MDCUtil.bundle2Map(param),2,new String[]{"cid",mData.get(0).getConversationCode()});
                                showNotification(mData.get(0), title, content, param ,context);

                            }
                        }

                        @Override
                        public void onError(String errorCode, String msg, Object obj) {

                            // A failed lookup ends the trace at FetchConv with a FetchConvError
                            // result instead of building a notification.
                            if(null!=param) {
                                PushUtility.endTrace(param.getString("PushTraceId"),"FetchConv","FetchConvError",PushUtility.singleArgMap("hitFilter","0"),true);
                            }

                            if (Env.isDebug()) {
                                MessageLog.e("MPMSGS.", "MsgNotification"," Notification Conversation Null");
                            }
                        }
                    });
                }
            }
        });

    }

    // 前后台判断由各通知的performNotify处理
    private void showNotification(Conversation conversation, String title, String content, Bundle param ,FullLinkPushContext fullLinkPushContext) {
        // A null result means the conversation's entity type has no notification class, so nothing
        // is shown.
        INotification notification = NotificationFactory.createNotification(conversation, title, content, param, fullLinkPushContext);
        if (null != notification) {
            notification.performNotify();
        }
    }

    /**
     * An id of 0 cancels every notification from this app; any other id cancels just that one.
     */
    public void cancelNotify(int mNotifyId) {
        if (Env.isDebug()) {
            MessageLog.d(TAG, "cancelNotify NotifyId=" + mNotifyId + ", mNotifyManager=" + mNotifyManager);
        }
        // The manager is also fetched here, for the case where no notification has been shown
        // since the process started.
        if (mNotifyManager == null && Env.getApplication() != null) {
            mNotifyManager = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Any exception from the cancel call is caught and logged, so callers never see it.
        try {
            if (mNotifyId != 0)
                mNotifyManager.cancel(mNotifyId);
            else {
                mNotifyManager.cancelAll();
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "cacelNotify;" + e.getMessage());
        }
    }
}
