/*
 * Shows top-chat notices one at a time in a two-view ViewSwitcher. Once the view is created, the
 * frame takes MSG_TYPE_TOP_CHAT messages from the video engine and feeds them to a
 * PriorityQueueTask with default durations filled in. Each popped LiveNotifyMessage is swapped in
 * and cleared after its maxTime. Depending on its fields it is also posted as a float-window
 * event, copied into the comment stream, or sent to the audio item list.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewSwitcher;

import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.message.IPriorityQueueMsg;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.GardeLixPushAdapters;
import com.taobao.pelrerix_opensdk.R;

import java.util.HashMap;

public class TopChatMessageFrameAnchor extends AnchorBaseFrame implements MessageCenter.MessageListener, PriorityQueueTask.PriorityQueueTaskListener {

    private PriorityQueueTask mQueueTask;

    private ViewSwitcher mViewSwitcher;

    /**
     * Read by the view factory; ViewSwitcher.setFactory builds both child views immediately, so
     * this must be set before onCreateView to take effect.
     */
    private boolean mAssistantAlone;

    /**
     * 进入房间消息
     */
    public static final String MSG_TYPE_ENTER = "201";

    /**
     * 商品介绍消息
     */
    public static final String MSG_TYPE_GOODLIST = "202";

    /**
     * 解说消息
     */
    public static final String MSG_TYPE_EXPLAIN = "203";


    public TopChatMessageFrameAnchor(Context context) {
        super(context);
    }

    public void setAssistantAlone(boolean alone) {
        mAssistantAlone = alone;
    }

    @Override
    public void onCreateView(ViewStub root) {
        if (root != null) {
            root.setLayoutResource(R.layout.kb_top_chat_msg_frame);
            mContainer = root.inflate();
            mViewSwitcher = (ViewSwitcher) mContainer;
            mViewSwitcher.setInAnimation(mContext, R.anim.message_right_in);
            mViewSwitcher.setOutAnimation(mContext, R.anim.message_fade_out);
            mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new TopChatMessageView(mContext, mAssistantAlone);
                }
            });
            // reset() hides both children, so nothing shows until the first message pops.
            mViewSwitcher.reset();
            // The queue is created before the listener is registered, so mQueueTask is already set
            // by the time messages can arrive.
            mQueueTask = new PriorityQueueTask(this);
            PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == TBAnchorMessageProvider.MSG_TYPE_TOP_CHAT;
                }
            });
        }
    }

    public void destory() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onMessageReceived(int msgType, Object msg) {
       // The type is checked again besides the registration filter, and any payload that is not an
       // IPriorityQueueMsg is dropped.
       if (msgType == TBAnchorMessageProvider.MSG_TYPE_TOP_CHAT && msg instanceof IPriorityQueueMsg) {
            IPriorityQueueMsg message = (IPriorityQueueMsg)msg;
            mQueueTask.onMessageReceived(message, true);
        }
    }

    @Override
    public void onPopFromQueue(IPriorityQueueMsg msg) {
        // Popped messages of other types show nothing, yet they still hold the queue for their
        // minTime.
        if (msg instanceof LiveNotifyMessage) {
            // getNextView returns the hidden child, which is filled before showNext animates it
            // in.
            TopChatMessageView incomingView = (TopChatMessageView) mViewSwitcher.getNextView();
            LiveNotifyMessage message = (LiveNotifyMessage) msg;
            incomingView.setMessage(message);
            if (!message.insertToComments){ //过滤掉消息通知在公屏
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_float_window_new_user_message",message);
            }
            mViewSwitcher.showNext();
            // Cancelling the pending reset gives each new message its full display time. With the
            // defaults, a message shown at t=0 is cleared at 10000 ms, unless another pops 3000 ms
            // or more later and restarts the timer.
            mViewSwitcher.removeCallbacks(mRunnable);
            mViewSwitcher.postDelayed(mRunnable, message.maxTime);
            // Messages marked insertToComments skip the float-window event above. Instead they are
            // added to the comment stream as an assistant-rendered ChatMessage keyed by the
            // current time.
            if (message.insertToComments) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.mUserNick = message.title;
                chatMessage.mOriginalUserNick = message.title;
                chatMessage.mContent = message.content;
                chatMessage.renders = new HashMap<>();
                chatMessage.renders.put("enhancedType", "assistant");
                PelreRixVideoEngine.getInstance().putDIYMessage(System.currentTimeMillis(), chatMessage);
            }
            // Enter messages (type "201") also build a ChatTopMessage whose content is the
            // shortened nick followed by " 来了". It goes to the audio items only when mEnableBobao
            // is true and sInteractiveAudio exists.
            if (MSG_TYPE_ENTER.equals(message.type)) {
                ChatTopMessage bobaoMessage = new ChatTopMessage();
                // 消息类型
                bobaoMessage.mProvType = 1040;
                // 用户昵称
                bobaoMessage.mUserNick = message.title;
                bobaoMessage.mContent = StringUtil.getShortNick(message.title) + " 来了";
                // 渲染字段
                bobaoMessage.renders = new HashMap<>();
                bobaoMessage.renders.put("enhancedType", "assistant");

                if (GardeLixPushAdapters.sInteractiveAudio != null &&  mEnableBobao){
                    GardeLixPushAdapters.sInteractiveAudio.insertItems(bobaoMessage);
                }
            }
        }
    }

    /**
     * Defaults to false, so the audio insertion stays off until setEnableBobao(true).
     */
    boolean mEnableBobao;
    public void setEnableBobao(boolean enableBobao) {
        mEnableBobao = enableBobao;
    }

    /**
     * Hides the shown message once its maxTime has elapsed.
     */
    private Runnable mRunnable= new Runnable() {
        @Override
        public void run() {
            if (mViewSwitcher != null) {
                mViewSwitcher.reset();
            }
        }
    };
}
