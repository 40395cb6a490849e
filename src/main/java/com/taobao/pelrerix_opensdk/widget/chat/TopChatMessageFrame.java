/*
 * Shows a notification bar at the top of the room. The video engine passes type 70005 messages
 * into a PriorityQueueTask. Each message the queue pops is drawn into a TopChatMessageView inside
 * a ViewSwitcher, which is hidden again after the message's maxTime. onCreateView builds the
 * switcher and the queue and registers the listener, so no messages arrive before it runs; destory
 * unregisters the listener. A popped message can also be copied into the comment list and, for the
 * enter type, handed to the interactive audio manager.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewSwitcher;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.message.IPriorityQueueMsg;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactiveaudio.InteractiveAudioManager;
import com.pelrerix.comments.model.ChatTopMessage;

import java.util.HashMap;

/**
 * 顶部消息条
 */
public class TopChatMessageFrame extends BaseFrame implements MessageCenter.MessageListener, PriorityQueueTask.PriorityQueueTaskListener{

    private ViewSwitcher mViewSwitcher;
    public static final String MSG_TYPE_ENTER = "201";
    public static final String MSG_TYPE_GOODLIST = "202";
    public static final String MSG_TYPE_EXPLAIN = "203";
    private PriorityQueueTask mQueueTask;
    private boolean mAssistantAlone;
    private InteractiveAudioManager mInteractiveAudioManager;


    public TopChatMessageFrame(Context context) {
        super(context);
    }

    /**
     * setFactory builds the switcher's child views inside onCreateView, so this must be called
     * before onCreateView to affect them.
     */
    public void setAssistantAlone(boolean alone){
        mAssistantAlone = alone;
    }

    /**
     * Hides the bar by resetting the switcher, which makes both children gone until the next
     * showNext.
     */
    private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            if(mViewSwitcher != null) {
                mViewSwitcher.reset();
            }
        }
    };

    @Override
    public void onCreateView(ViewStub viewStub) {
        if(viewStub != null){
            viewStub.setLayoutResource(R.layout.kb_top_chat_msg_frame);
            mContainer = viewStub.inflate();
            mViewSwitcher = (ViewSwitcher) mContainer;
            mViewSwitcher.setInAnimation(mContext,R.anim.message_right_in);
            mViewSwitcher.setOutAnimation(mContext,R.anim.message_fade_out);
            mViewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new TopChatMessageView(mContext,mAssistantAlone);
                }
            });
            // Starts the bar hidden until the first message is popped.
            mViewSwitcher.reset();

            mQueueTask = new PriorityQueueTask(this);
            // The filter and the type check in onMessageReceived both pass only type 70005.
            PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == 70005;
                }
            });

        }

    }

    public void destory(){
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    public void setAudioSDK(InteractiveAudioManager audioManager){
        this.mInteractiveAudioManager = audioManager;
    }


    @Override
    public void onMessageReceived(int type, Object msg) {
        if(type == 70005 && msg instanceof IPriorityQueueMsg){
            IPriorityQueueMsg msgQueue = (IPriorityQueueMsg) msg;
            mQueueTask.onMessageReceived(msgQueue,true);
        }
    }

    @Override
    public void onPopFromQueue(IPriorityQueueMsg queueMsg) {
        if(queueMsg instanceof  LiveNotifyMessage){
            // The next view is the hidden child, so it is filled before showNext and the incoming
            // animation shows the new content.
            TopChatMessageView msgView = (TopChatMessageView) mViewSwitcher.getNextView();
            LiveNotifyMessage msg = (LiveNotifyMessage) queueMsg;
            msgView.setMessage(msg);
            mViewSwitcher.showNext();
            // Dropping the pending hide restarts the timer for each message. For example, if A
            // (maxTime 5000) shows at t=0 and B (maxTime 4000) shows at t=3000, the bar hides at
            // t=7000, not 5000.
            mViewSwitcher.removeCallbacks(mRunnable);
            mViewSwitcher.postDelayed(mRunnable,msg.maxTime);

            if(msg.insertToComments){
                ChatMessage cMsg = new ChatMessage();
                // The message title serves as both the displayed and the original nickname.
                cMsg.mOriginalUserNick = cMsg.mUserNick = msg.title;
                cMsg.mContent = msg.content;
                cMsg.renders = new HashMap<>();
                cMsg.renders.put("enhancedType","assistant");
                PelreRixVideoEngine.getInstance().putDIYMessage(System.currentTimeMillis(),cMsg);
            }
            // Only type "201" adds an audio item, with content such as the short nick followed by
            // " 来了". The item is dropped if setAudioSDK was never called.
            if(MSG_TYPE_ENTER.equals(msg.type)){
                ChatTopMessage topMessage = new ChatTopMessage();
                topMessage.mProvType = 1040;

                topMessage.mUserNick = msg.title;
                topMessage.mContent = StringUtil.getShortNick(msg.title) + " 来了";

                topMessage.renders = new HashMap<>();
                topMessage.renders.put("enhancedType","assistant");
                if(mInteractiveAudioManager != null){
                    mInteractiveAudioManager.insertItems(topMessage);
                }

            }

        }
    }
}
