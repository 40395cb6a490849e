/*
 * Shows chat-AI messages from the live video engine one at a time in a single container, and
 * queues messages that arrive while another is on screen. The constructor registers a listener
 * that the filter limits to the chat-AI type, and each message becomes a QueueModel. When a
 * model's display ends, its callback polls the next queued model or hides the container. initView
 * must run before messages can be drawn, and destroy unregisters the listener and empties the
 * queue.
 */
package com.taobao.taolive.room.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.chat.queueview.QueueModel;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class ChatAiController {
    private static final String TAG = "ChatAiController";

    private ViewGroup mRootView;
    private Context mContext;

    /**
     * Holds models waiting for the one on screen to finish; it is polled only from a model's
     * end-of-display callback.
     */
    private LivePriorityQueue mTopMessageQueue = new LivePriorityQueue();//优先队列
    /**
     * The last model shown; its rank decides whether a new message is shown at once or queued.
     */
    private PriorityElem mCurrentModel = null;

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            if (type == MessageCenter.MSG_TYPE_CHAT_AI_MESSAGE) {
                if (data instanceof TLiveMsg) {
                    TLiveMsg msg = (TLiveMsg) data;
                    setupChatAiView(new String(msg.data));
                }
            }
        }
    };

    public ChatAiController(Context context) {
        this.mContext = context;

        // The filter passes only the chat-AI type, so the type check inside the listener is a
        // second guard.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == MessageCenter.MSG_TYPE_CHAT_AI_MESSAGE;
            }
        });
    }

    public View initView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_room_chatai_layout);
            mRootView = (ViewGroup) viewStub.inflate();
            // The container starts hidden; ChatAiView makes it visible when a card is actually
            // drawn.
            mRootView.setVisibility(View.GONE);
        }
        return mRootView;
    }

    public View initView(ViewGroup parent) {
        if (parent != null) {
            // Inflated without attaching, so the caller must add the returned view to a parent.
            mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.taolive_room_chatai_layout, parent, false);
            mRootView.setVisibility(View.GONE);
        }
        return mRootView;
    }


    public void destroy() {
        // Unregistering stops new messages; clearing the queue drops the models still waiting.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mTopMessageQueue != null) {
            mTopMessageQueue.clearTopMessage();
        }
    }

    private void setupChatAiView(String data) {
        QueueModel QueueModel = new QueueModel(mContext, data, new QueueModel.MsgShowStatusLisener() {
            @Override
            public void onViewShowEnd() {
                if (mTopMessageQueue != null) {
                    // An empty queue returns null, which falls to the else branch and hides the
                    // container.
                    PriorityElem msg = mTopMessageQueue.pollMessage();
                    if (msg instanceof QueueModel) {
                        ((QueueModel)msg).showView(mRootView);
                        mCurrentModel = msg;
                    } else {
                        if (mRootView != null) {
                            mRootView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Example: the first message has no current model, so it is shown with rank 0. A second
        // message arriving within 5 s has rank 0 <= 0 and is queued. Once the first model's timer
        // drops its rank to -1, a later message (0 > -1) is shown directly.
        if (mCurrentModel != null && QueueModel.getRank() <= mCurrentModel.getRank()){
            mTopMessageQueue.offerTopQueue(QueueModel, QueueModel.isMerge());
        } else {
            QueueModel.showView(mRootView);
            mCurrentModel = QueueModel;
        }
    }

}
