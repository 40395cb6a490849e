/*
 * Shows one chat, gift or new-user notice at a time as a small tip that hides itself 2000 ms later
 * or when the close view is tapped. active() sets isActive and registers with EventCenter, after
 * which onEvent routes the three event names from observeEvents to handlers that return early
 * unless isActive is set. The gift and new-user handlers first wrap their payload in a
 * ChatMessage. All paths end in showChatMessage, which drops the message while isShowing is set,
 * otherwise fills mContentView by message type and posts MSG_CLOSE_TIP on mCloseHandler;
 * handleMessage, the close tap and deActive clear isShowing again.
 */
package com.taobao.pelrerix_opensdk.widget.game.chat;

import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valtebex.live.event.bus.EventObserver;
import com.valtebex.live.event.bus.EventCenter;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏直播悬浮窗中的评论提示，每次展示一条消息，2秒后自动关闭。
 */
public class GameFloatMessageTipView extends FrameLayout implements EventObserver, MessageSubscriber {
    /**
     * What code for the delayed auto-close that showChatMessage posts and handleMessage matches;
     * the close tap and deActive remove pending messages by this same code.
     */
    private static final int MSG_CLOSE_TIP = 88;

    private TextView mContentView;
    private View mCloseView;

    /**
     * Checked by each of the three message handlers; false until active() is called, so nothing is
     * displayed before that, and deActive() sets it back to false.
     */
    private boolean isActive = false;

    public GameFloatMessageTipView(Context context) {
        super(context);
        initView(context);
    }

    public GameFloatMessageTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameFloatMessageTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The close listener uses mCloseHandler and isShowing, which are declared further down; field
     * initializers run before any constructor body, so they already hold their values here.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.taolive_game_float_tip_message, this);
        mContentView = (TextView) findViewById(R.id.taolive_right_tip_chat_item_content);
        mCloseView = findViewById(R.id.taolive_right_tip_close);
        mCloseView.setOnClickListener((View v) -> {
            // The pending auto-close is removed first, so handleMessage does not later send its
            // close trace event for a tip the user already dismissed; clearing isShowing lets the
            // next message show.
            mCloseHandler.removeMessages(MSG_CLOSE_TIP);
            setVisibility(GONE);
            isShowing = false;

        });
    }

    private void onGetMessages(ArrayList<ChatMessage> messages) {
        if (!isActive) {
            //未激活时不接收消息
            return;
        }
        if (messages != null && messages.size() > 0) {
            // Only element 0 of a batch is shown; for example, a list of three chats displays just
            // the first, and the other two are discarded.
            showChatMessage(messages.get(0));
        }
    }

    public void active() {
        isActive = true;
        //注册评论
        EventCenter.getInstance().register(this);

    }

    /**
     * Reverses active(): besides unregistering and clearing isActive, it cancels any pending
     * auto-close and hides the tip with isShowing reset, so the next active() starts with nothing
     * on screen.
     */
    public void deActive() {
        //取消注册评论
        EventCenter.getInstance().unregister(this);

        isActive = false;
        mCloseHandler.removeMessages(MSG_CLOSE_TIP);
        setVisibility(GONE);
        isShowing = false;
    }

    /**
     * Only unregisters from EventCenter; it does not hide the tip or remove a pending
     * MSG_CLOSE_TIP.
     */
    public void onDestroy() {
        //注销事件监听
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_float_window_message".equals(event)) {
            if (object instanceof ArrayList) {//NOSONAR
                // The element type of the list cannot be checked at runtime, so this cast relies
                // on the sender having put ChatMessage items in it.
                onGetMessages((ArrayList<ChatMessage>) object);
            }
        } else if ("gardelix_anchor_float_window_gift_message".equals(event)) {
            if (object instanceof TBLiveGiftEntity) {
                onGiftMessage((TBLiveGiftEntity) object);
            }
        } else if ("gardelix_anchor_float_window_new_user_message".equals(event)) {
            if (object instanceof LiveNotifyMessage) {
                onNewUserMessage((LiveNotifyMessage) object);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_float_window_message",
                "gardelix_anchor_float_window_gift_message",
                "gardelix_anchor_float_window_new_user_message"};
    }

    private void onNewUserMessage(LiveNotifyMessage message) {
        if (!isActive) {
            //未激活时不接收消息
            return;
        }
        // The notice's title becomes the nickname and its content the text; mType is left as
        // ChatMessage's constructor sets it, and that value picks the branch taken in
        // showChatMessage.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mUserNick = message.title;
        chatMessage.mContent = message.content;
        chatMessage.renders = new HashMap<>();
        showChatMessage(chatMessage);
    }

    private void onGiftMessage(TBLiveGiftEntity entity) {
        if (!isActive) {
            //未激活时不接收消息
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mUserNick = entity.mSenderNick;
        // Example: gift name "Rose" with count 3 gives the content "送出 Rosex3".
        chatMessage.mContent = "送出 " + entity.mGiftName + "x" + entity.mGiftCount;
        chatMessage.renders = new HashMap<>();

        showChatMessage(chatMessage);
    }

    /**
     * True from showChatMessage until the tip is hidden; while it is true, every new message is
     * dropped rather than queued.
     */
    private boolean isShowing = false;

    private void showChatMessage(ChatMessage currentMsg) {
        if (isShowing) {
            return;
        }
        //展示埋点
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "game_float_small_comment_show", null, null, null);
        // Clearing any earlier close message ensures the new tip gets its full 2000 ms, with only
        // one close pending.
        mCloseHandler.removeMessages(MSG_CLOSE_TIP);
        isShowing = true;
        switch (currentMsg.mType) {
            case FOLLOW:
                mContentView.setVisibility(View.VISIBLE);
                mContentView.setTextColor(getResources().getColor(R.color.taolive_chat_follow_text));
                mContentView.setText(getResources().getString(R.string.taolive_follow_hint, currentMsg.mUserNick));
                mContentView.setClickable(false);
                break;
            case TRADE:

                mContentView.setVisibility(View.VISIBLE);
                mContentView.setTextColor(getResources().getColor(android.R.color.white));
                mContentView.setText(getResources().getString(R.string.taolive_trade_hint, currentMsg.mUserNick));
                mContentView.setClickable(false);
                break;
            case ENTER:
                mContentView.setVisibility(View.VISIBLE);
                mContentView.setTextColor(getResources().getColor(R.color.taolive_text_color_gray));
                // Shows the last entry of mEnterUsers, so that list must be non-empty for an ENTER
                // message.
                mContentView.setText(currentMsg.mEnterUsers.get(currentMsg.mEnterUsers.size() - 1).name + " 进入直播间");
                mContentView.setClickable(false);
                break;
            case TXT:
                //清除之前的文字
                mContentView.setText(null);
                mContentView.setVisibility(View.VISIBLE);
                mContentView.setTextColor(getResources().getColor(R.color.taolive_chat_follow_text));

                if (!TextUtils.isEmpty(currentMsg.mUserNick)) {

                    // The shortened nickname is written back into currentMsg, so it stays in the
                    // message object; a 25-character nick becomes 20 characters, 18 kept plus the
                    // two-character suffix.
                    if (currentMsg.mUserNick.length() > 18) {
                        //太长的用户名字只保留前面18个
                        currentMsg.mUserNick = currentMsg.mUserNick.substring(0, 18) + "…)";
                    }

                    String str;
                    StringBuilder strBuild = new StringBuilder();
                    strBuild.append(currentMsg.mUserNick).append(" ");
                    str = strBuild.toString() + currentMsg.mContent;
                    SpannableString builder = new SpannableString(str);
                    ForegroundColorSpan span = new ForegroundColorSpan(0xB3FFFFFF);
                    // The span ends at nick length plus one so it also covers the separating
                    // space: nick "Amy" in "Amy hello" colours characters 0 to 3 semi-transparent
                    // white, and the content keeps the colour set above.
                    builder.setSpan(span, 0, currentMsg.mUserNick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // append adds to the existing text, which is why the TXT branch clears the
                    // view before building this line.
                    mContentView.append(builder);

                } else {
                    mContentView.append(currentMsg.mContent);
                }

                break;
        }

        // For an enum value with no case above, the text keeps its previous content, but the tip
        // is still shown and the close is still scheduled.
        setVisibility(View.VISIBLE);
        mCloseHandler.sendEmptyMessageDelayed(MSG_CLOSE_TIP, 2000);
    }

    /**
     * Built with this view as its subscriber; showChatMessage posts MSG_CLOSE_TIP on it and
     * handleMessage receives it.
     */
    private final MessageHandler mCloseHandler = new MessageHandler(this);

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_CLOSE_TIP has an effect: the tip hides, isShowing is cleared so the next
        // message can appear, and the close trace event is sent.
        if (msg.what == MSG_CLOSE_TIP) {
            setVisibility(GONE);
            isShowing = false;

            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",2101,"game_float_small_comment_close",null,null,null);
        }
    }
}
