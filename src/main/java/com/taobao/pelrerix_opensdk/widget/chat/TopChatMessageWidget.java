/*
 * Shows incoming top-chat notifications one at a time in a two-view switcher and copies some of
 * them into the chat stream. The video engine delivers messages through the listener registered in
 * onCreateView. onMessageReceived hands them to a NotifyQueue, which calls back onNotify. onNotify
 * fills the hidden view, flips to it, and schedules resetTask to clear the switcher after the
 * message's maxTime. setCompact must run before onCreateView, and unregisterMessageListener is the
 * way to detach from the engine.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewSwitcher;

import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.common.event.center.EventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter.MessageListener;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.message.NotifyMessage;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.ChatViewRegistry;
import com.taobao.pelrerix_opensdk.R;

import java.util.HashMap;

/**
 * 顶部消息
 */
public class TopChatMessageWidget extends BaseComponent2 implements MessageListener, NotifyQueue.Listener {

    public static final String MSG_TYPE_ENTER = "201";
    public static final String MSG_TYPE_GOODLIST = "202";
    public static final String MSG_TYPE_EXPLAIN = "203";
    private NotifyQueue messageHandler;

    private ViewSwitcher messageSwitcher;
    /**
     * Read by the factory when the switcher builds its two child views. setFactory does that at
     * once, so later changes do not affect the existing views.
     */
    private boolean compact;
    /**
     * Package-visible flag that gates the mini top-message insertion for enter notifications. It
     * is false by default, so nothing is inserted until setInsertTopMessage(true) is called.
     */
    boolean insertTopMessage;

    public TopChatMessageWidget(Context context) {
        super(context);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With no stub, nothing is inflated, no queue is created and no listener is registered.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_top_chat_msg_frame);
            mContainer = viewStub.inflate();
            messageSwitcher = (ViewSwitcher) mContainer;
            messageSwitcher.setInAnimation(mContext, R.anim.message_right_in);
            messageSwitcher.setOutAnimation(mContext, R.anim.message_fade_out);
            messageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    return new TopChatMessageView(mContext, compact);
                }
            });
            // Hides both new views so the first message animates in from an empty frame.
            messageSwitcher.reset();

            messageHandler = new NotifyQueue(this);

            // The filter limits engine callbacks to the top-chat type. onMessageReceived checks
            // the type again, together with the object's class.
            PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
                @Override
                public boolean accept(int type) {
                    return type == TBAnchorMessageProvider.MSG_TYPE_TOP_CHAT;
                }
            });
        }
    }

    public void unregisterMessageListener() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    @Override
    public void onMessageReceived(int msgTye, Object msgObj) {
        // Messages of any other class are dropped silently.
        if (msgTye == TBAnchorMessageProvider.MSG_TYPE_TOP_CHAT && msgObj instanceof NotifyMessage) {
            messageHandler.enqueue((NotifyMessage) msgObj, true);
        }
    }

    @Override
    public void onNotify(NotifyMessage baseMessage) {
        if (baseMessage instanceof LiveNotifyMessage) {
            // getNextView returns the currently hidden child, so its content is replaced before
            // showNext animates it in while the visible one fades out.
            TopChatMessageView messageView = (TopChatMessageView) messageSwitcher.getNextView();
            LiveNotifyMessage notifyMessage = (LiveNotifyMessage) baseMessage;
            messageView.setMessage(notifyMessage);
            // The float-window event is posted only for messages that are not copied into the
            // comment list.
            if (!notifyMessage.insertToComments) {
                EventCenter.getInstance().post("gardelix_anchor_float_window_new_user_message", notifyMessage);
            }
            messageSwitcher.showNext();
            // Removing the pending reset first means only the latest message's timer counts. A
            // message at 0 ms with maxTime 3000, followed by one at 1000 ms with maxTime 3000,
            // clears the switcher at 4000 ms, not 3000.
            messageSwitcher.removeCallbacks(resetTask);
            messageSwitcher.postDelayed(resetTask, notifyMessage.maxTime);

            if (notifyMessage.insertToComments) {
                //插入聊天
                ChatMessage messages = new ChatMessage();
                // Builds an assistant-style chat entry whose nick is the notification title and
                // whose text is its content, stamped with the current time.
                messages.mUserNick = notifyMessage.title;
                messages.mOriginalUserNick = notifyMessage.title;
                messages.mContent = notifyMessage.content;
                messages.renders = new HashMap<String, String>();
                messages.renders.put("enhancedType", "assistant");
                PelreRixVideoEngine.getInstance().putDIYMessage(System.currentTimeMillis(), messages);
            }

            if (MSG_TYPE_ENTER.equals(notifyMessage.type)) {
                //插入到置顶迷你消息
                ChatTopMessage topMessage = new ChatTopMessage();
                // The top message is built for every enter notification but inserted only when a
                // chat view is registered and insertTopMessage is set.
                topMessage.mProvType = 1040;
                topMessage.mUserNick = notifyMessage.title;
                // The content is the shortened title followed by a fixed suffix.
                topMessage.mContent = ConfigValueParser.ellipsize(notifyMessage.title) + " 来了";
                topMessage.renders = new HashMap<>();
                topMessage.renders.put("enhancedType", "assistant");
                if (ChatViewRegistry.chatView != null && insertTopMessage) {
                    ChatViewRegistry.chatView.insertItems(topMessage);
                }
            }
        }
    }

    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            // The null check covers a reset firing when the switcher was never created.
            if (messageSwitcher != null) {
                messageSwitcher.reset();
            }
        }
    };


    public void setInsertTopMessage(boolean insertTopMessage) {
        this.insertTopMessage = insertTopMessage;
    }

}
