/*
 * Shows a scrolling chat list in the game floating window, built on MessageListAdapter, whose
 * height is capped at 146 dp. initView wires the RecyclerView and registers with EventCenter and
 * with the video engine's message listener. Depending on the live-data flag fetchCommentsUseMtop,
 * it may also ask the engine to pull chat messages. Engine callbacks feed the list three ways:
 * system broadcasts become convention messages, pulled messages of one type are converted and kept
 * only if their id is above mStartMessageId, and new system messages are added as they are.
 * EventCenter events for chats, gifts and new users are added too, onDestroy undoes both
 * registrations, and height changes go to an optional HeightChangedListener.
 */
package com.taobao.pelrerix_opensdk.widget.game.chat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.valtebex.live.event.bus.EventObserver;
import com.valtebex.live.event.bus.EventCenter;
import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFloatMessageView extends FrameLayout implements EventObserver {
    private static final int DEFAULT_GET_CHAT_MESSAGES_COUNT = 2;

    /**
     * Receives the new height in pixels from onSizeChanged whenever it differs from the previous
     * height.
     */
    public interface HeightChangedListener {
        void onHeightChanged(int height);
    }

    private RecyclerView mMsgRecyclerView;
    private MessageListAdapter mAdapter;
    /**
     * Kept current by the scroll listener; onGetMessages auto-scrolls to the newest row only while
     * this is SCROLL_STATE_IDLE, so a user who is dragging the list is not pulled to the bottom.
     */
    private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    private HeightChangedListener onHeightChangedListener;

    public GameFloatMessageView(Context context) {
        super(context);
        initView(context);
    }

    public GameFloatMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameFloatMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnHeightChangedListener(HeightChangedListener listener) {
        this.onHeightChangedListener = listener;
    }

    /**
     * Defaults to true and stays true when live data is missing or lacks the flag; only an
     * explicit false makes initView call pullChatMessage.
     */
    private boolean isNewApi = true;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.taolive_game_float_message, this);
        mMsgRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // mMaxHeight's field initializer to 0 runs before this constructor-time call, so this
        // value is the one onMeasure reads.
        mMaxHeight = DensityUtils.dip2px(context, 146);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short list pinned to the bottom of the view, where new
        // rows arrive.
        layoutManager.setStackFromEnd(true);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mMsgRecyclerView.setLayoutManager(layoutManager);
        mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mRecyclerViewState = newState;
            }
        });

        mAdapter = new MessageListAdapter(context);
        mMsgRecyclerView.setAdapter(mAdapter);
        // Set only after the adapter exists, so addItem cannot reach a null mAdapter.
        mIsAttatched = true;

        //注册监听消息
        EventCenter.getInstance().register(this);

        if (LiveDataManager.getInstance().getLiveData() != null) {
            Boolean useMtop = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
            isNewApi = useMtop != null ? useMtop.booleanValue() : true;
        }
        if (!isNewApi) {
            // Pulling is requested only when isNewApi is false; the filter below still accepts
            // pulled-message pids either way.
            PelreRixVideoEngine.getInstance().pullChatMessage();
        }

        //监听评论
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int pid) {
                if (pid == MessageCenter.MSG_TYPE_TRADE_SHOW
                        || pid == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST//系统消息
                        || pid == MessageCenter.MSG_TYPE_PULL_MESSAGE//评论
                        || pid == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER
                        || pid == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE//评论
                ) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is replaced, so the view wraps its content up to
        // mMaxHeight; a list that needs more space is held at mMaxHeight and scrolls inside it.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout oldh is 0, so the first non-zero height is reported if a listener is
        // set.
        if (h != oldh) {
            if (onHeightChangedListener != null) {
                onHeightChangedListener.onHeightChanged(h);
            }
        }
    }

    private boolean mIsAttatched = false;
    /**
     * Highest pulled-message id accepted so far; the listener drops any id not greater than it,
     * starting from 0.
     */
    private Long mStartMessageId = 0L;
    private int mMaxHeight = 0;

    /**
     * 弹幕
     */
    public void addItem(ChatMessage msg) {
        // Messages are dropped until initView has created the adapter; the adapter then filters
        // them by type and may merge ENTER rows.
        if (!mIsAttatched) {
            return;
        }
        mAdapter.addMessage(msg);

    }

    private ArrayList<ChatMessage> getMessages(long messageId) {
        ArrayList<ChatMessage> messages = PelreRixVideoEngine.getInstance().getMessagesFromPool(
                messageId, DEFAULT_GET_CHAT_MESSAGES_COUNT);
        if (messages != null && messages.size() > 0) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                ChatMessage message = messages.get(i);
                if (!TextUtils.isEmpty(message.mContent)
                        && message.mContent.startsWith("\u2042\u2230\u23c7")) {
                    message.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    message.mType = ChatMessage.MessageType.TXT;
                }
            }
            //从缓存中的最后一条消息开始
            mStartMessageId = messages.get(messages.size() - 1).mMessageId;
        }
        return messages;
    }

    private void onGetMessages(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> messagesTmp = new ArrayList<>();
        // FOLLOW messages, which the listener marks by their content's leading marker prefix, are
        // removed here and never reach this list; the adapter still filters the rest by type.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                messagesTmp.add(messages.get(i));
            }
        }

        if (messagesTmp.size() > 0 && mAdapter != null) {
            mAdapter.addMessages(messagesTmp);
            if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mMsgRecyclerView.getLayoutManager();
                // Example: once 12 items are stored, this scrolls to position 11 with zero offset,
                // bringing the newest row into view.
                layoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
            }

        }
    }

    private void doBroadCast(Map<String, String> notifyContent) {
        if (notifyContent != null && notifyContent.size() > 0) {
            // Only the first key in the map's iteration order is used, as key and value of one
            // convention message in taolive_anchor_chat_color2; a null or empty map adds nothing.
            String key = notifyContent.keySet().iterator().next();
            String value = notifyContent.get(key);
            ChatMessage message = ChatMessage.createConventionMessage(key, value, R.color.taolive_anchor_chat_color2);
            addItem(message);
        }
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int pid, Object object) {
            if (pid == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST) {
                LiveSystemMessage systemMessage = (LiveSystemMessage) object;
                if (systemMessage != null) {
                    // Types "1" and "2" take the same path; any other type, or a null message, is
                    // ignored.
                    if ("1".equals(systemMessage.type)) {     // 系统播报消息
                        doBroadCast(systemMessage.contentMap);
                    } else if ("2".equals(systemMessage.type)) {
                        doBroadCast(systemMessage.contentMap);
                    }
                }

            } else if (pid == MessageCenter.MSG_TYPE_PULL_MESSAGE) {
                // Converted 10105 messages are collected in tmp and advance mStartMessageId, then
                // tmp is passed on to onGetMessages.
                List ft = (List) object;
                if (ft == null || ft.size() <= 0) {
                    return;
                }
                ArrayList<ChatMessage> tmp = new ArrayList<>();
                for (TLiveMsg msg : (List<TLiveMsg>) ft) {
                    // Only items with this type code are converted; other items in the batch are
                    // skipped.
                    if (msg.type == 10105) {
                        ChatMessage tmpMsg = ChatMessageConverter.convert(msg);
                        // Because mStartMessageId advances with each kept item, only ascending ids
                        // get through: with a mark of 100 and ids 99, 103, 101, only 103 is kept
                        // and the mark ends at 103.
                        if (tmpMsg != null && tmpMsg.mMessageId > mStartMessageId) {
                            if (!TextUtils.isEmpty(tmpMsg.mContent)
                                    && tmpMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
                                tmpMsg.mType = ChatMessage.MessageType.FOLLOW;
                            } else {
                                tmpMsg.mType = ChatMessage.MessageType.TXT;
                            }
                            tmp.add(tmpMsg);
                            mStartMessageId = tmpMsg.mMessageId;
                        }
                    }
                }
                // tmp can be empty here, in which case onGetMessages adds nothing.
                onGetMessages(tmp);

            } else if (pid == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE) {
                if (object == null) {
                    return;
                }
                // Cast without a type check; a null object has already returned above.
                ChatMessage msg = (ChatMessage) object;
                addItem(msg);
            }
        }
    };

    /**
     * Needed to stop both the EventCenter and the engine callbacks, because initView registered
     * with both.
     */
    public void onDestroy() {
        //注销事件监听
        EventCenter.getInstance().unregister(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    public void onEvent(String event, Object object) {
        if ("gardelix_anchor_float_window_message".equals(event)) {
            if (object instanceof ArrayList) {//NOSONAR
                // The element type cannot be checked at runtime, so the cast relies on the sender
                // putting ChatMessage items in the list.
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

    /**
     * Unlike onGetMessages, these scroll to the last row whatever the scroll state and skip the
     * mIsAttatched check; addMessage keeps the message only if its mType is one of the adapter's
     * displayable types.
     */
    private void onNewUserMessage(LiveNotifyMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mUserNick = message.title;
        chatMessage.mContent = message.content;
        chatMessage.renders = new HashMap<>();
        mAdapter.addMessage(chatMessage);
        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void onGiftMessage(TBLiveGiftEntity entity) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.mUserNick = entity.mSenderNick;
        // Same text format as the tip view: gift name and count joined by "x" after the fixed
        // prefix.
        chatMessage.mContent = "送出 " + entity.mGiftName + "x" + entity.mGiftCount;
        chatMessage.renders = new HashMap<>();
        mAdapter.addMessage(chatMessage);
        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_float_window_message",
                "gardelix_anchor_float_window_gift_message",
                "gardelix_anchor_float_window_new_user_message"
        };
    }
}
