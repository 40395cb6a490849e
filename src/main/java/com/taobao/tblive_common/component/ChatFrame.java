/*
 * Shows live-room chat: a MessageCenter listener takes pushed system messages, power-message
 * batches and nick strings, and a WeakHandler tick polls the video engine's message pool once a
 * second. Messages whose content starts with a fixed prefix become follow notices sent one by one
 * to the top-message slot; the rest are converted to the comments library's model and passed to
 * MessageManager as a batch. mStartMessageId is advanced by both the push and poll paths and is
 * the start of each poll. onCreateView must run first: it builds the view, installs library
 * factories, marks the frame attached and starts the loop.
 */
package com.taobao.tblive_common.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.tblive_common.R;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.pelrerix.comments.ChatView;
import com.pelrerix.comments.factory.FansLeveIcon;
import com.pelrerix.comments.factory.IconFontTextView;
import com.pelrerix.comments.factory.IconFontTextViewFactory;
import com.pelrerix.comments.factory.OnClickListenerFactory;
import com.pelrerix.comments.factory.OnLongClickListItem;
import com.pelrerix.comments.factory.VipDrawableFactory;
import com.pelrerix.comments.model.ChatTopMessage;
import com.pelrerix.comments.model.MessageManager;
import com.pelrerix.comments.model.UserAvatar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatFrame extends BaseFrame implements IEventObserver, IHandler {

    public static final String CHAT_COMPONENT_NAME = "ChatFrame";
    private static final String TAG = ChatFrame.class.getSimpleName();
    /**
     * Built with this frame as its IHandler; the what-1000 messages it sends are the poll ticks
     * handled in handleMessage.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private ChatView mChatView;
    private Context mContext;
    /**
     * Id of the newest message taken so far; the batch push keeps only ids above it, each poll
     * starts from it, and reset rewinds it to 0.
     */
    private Long mStartMessageId = 0L;
    /**
     * Set only by onCreateView; until then addItem, batch delivery, onPause and onResume do
     * nothing.
     */
    private boolean mIsAttatched = false;
    private boolean mIsAnchor = false;
    private boolean mIsLandscape = false;

    /**
     * -1 means no countdown; any value of 0 or more rises by one per tick in handleMessage until
     * it reaches 8.
     */
    private int topMessageTime = -1;
    private int isChangingTopMessage = 1;
    private int followNumInOneTime = 0;
    private int tradeNumInOneTime = 0;
    private int switchTime = 0;
    private int isEntering = 0;
    /**
     * Overridden in onCreateView from the live data's fetchCommentsUseMtop flag; when true the
     * loop methods also drive the engine's fetching, when false onCreateView asks the engine for
     * one pull instead.
     */
    private boolean isNewApi = true;

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object msg) {
            // System messages are routed by type: "1" is shown to everyone, "2" only when this
            // frame is the anchor's, "3" only when it is not; any other type is dropped.
            if (1015 == msgType) {
                LiveSystemMessage message = (LiveSystemMessage) msg;
                if (message != null) {
                    if ("1".equals(message.type)) {
                        doBroadCast(message.contentMap);
                    } else if ("2".equals(message.type)) {
                        if (mIsAnchor) {
                            doBroadCast(message.contentMap);
                        }
                    } else if ("3".equals(message.type)) {
                        if (!mIsAnchor) {
                            doBroadCast(message.contentMap);
                        }
                    }
                }

            } else if (msgType == 1029) {
                // Only text power messages with ids above mStartMessageId are kept, and the start
                // advances after each one. With the start at 10 and ids 9, 11, 12 in that order,
                // 11 and 12 are kept and the start ends at 12.
                List<PowerMessage> list = (List<PowerMessage>) msg;
                if (list != null && list.size() > 0) {
                    ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                    ChatMessage chatMsg;
                    for (PowerMessage po : list) {
                        if (po instanceof TextPowerMessage) {
                            chatMsg = MsgUtil.PowerMessageToChatMessage((TextPowerMessage) po);
                            if (chatMsg != null && chatMsg.mMessageId > mStartMessageId) {
                                // Content beginning with this fixed three-character prefix marks a
                                // follow notice; getMessages applies the same rule to polled
                                // messages.
                                if (!TextUtils.isEmpty(chatMsg.mContent) && chatMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
                                    chatMsg.mType = ChatMessage.MessageType.FOLLOW;
                                } else {
                                    chatMsg.mType = ChatMessage.MessageType.TXT;
                                }
                                chatMessages.add(chatMsg);
                                mStartMessageId = chatMsg.mMessageId;
                            }
                        }
                    }
                    // Runs even when every entry was filtered out, which, once attached, still
                    // restarts the one-second poll timer.
                    onGetHistoryMessage(chatMessages);
                }
            } else {
                setTopMessage(setupChatTopMessage(msgType, msg));
            }

        }

    };

    /**
     * Builds a top message for two types: 1049 converts a ChatMessage payload, and 1011 treats the
     * payload as a nick string passed through StringUtil.hideNick, giving null when the result is
     * empty. Any other type, or a 1049 payload that is not a ChatMessage, gives null.
     */
    private ChatTopMessage setupChatTopMessage(int msgType, Object msg) {
        ChatTopMessage item = null;
        if (msgType == 1049) {
            if (msg != null) {
                if (msg instanceof ChatMessage) {
                    ChatMessage chatMsg = (ChatMessage) msg;
                    item = convert(chatMsg);
                    item.mProvType = msgType;
                }
            }
        } else if (msgType == 1011) {
            String msgStr = (String) msg;
            msgStr = StringUtil.hideNick(msgStr);
            if (!TextUtils.isEmpty(msgStr)) {
                item = new ChatTopMessage();
                item.mProvType = msgType;
                item.mUserNick = msgStr;
            }
        }
        return item;
    }

    private IOnChatItemClickListener mOnChatItemClickListener;

    /**
     * Reposts itself every 1000 ms and does nothing else.
     */
    private Runnable myRunnable = new Runnable() {
        public void run() {
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Registers the message listener at construction, before any view exists; the filter lets
     * through only types 1015, 1011 and 1029, and onDestroy unregisters it.
     */
    public ChatFrame(Context context, boolean isAnchor, boolean isLandscape) {
        super(context);
        mContext = context;
        mIsAnchor = isAnchor;
        mIsLandscape = isLandscape;
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                if (msgType == 1015 || msgType == 1011
                        || msgType == 1029){
                    return true;
                }
                return false;
            }
        });
    }

    public ChatFrame(Context context, boolean isAnchor) {
        this(context, isAnchor, false);
    }

    public void setOnChatItemClickListener(IOnChatItemClickListener listener) {
        mOnChatItemClickListener = listener;
    }

    /**
     * A null stub leaves the frame unattached, so the poll loop never starts and pause, resume and
     * batch delivery stay inert.
     */
    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }

        viewStub.setLayoutResource(R.layout.taolive_frame_message);
        mContainer = viewStub.inflate();

        mChatView = new ChatView(mContext);
        ((ViewGroup) mContainer).addView(mChatView);

        // Installs the comments library's factories: icon-font text views, fan-level and VIP
        // drawables, and a long-press hook that forwards the pressed message's user id to the
        // click listener when one is set.
        IconFontTextViewFactory.setIconFontTextView(new IconFontTextView() {
            @Override
            public TextView createIconFontTextView(Context context) {
                return new TIconFontTextView(context);
            }
        });

        VipDrawableFactory.setICreateDrawable(new FansLeveIcon() {
            @Override
            public Drawable getFansLeveIconDrawable(String render) {
                Drawable drawable = null;
                // Render "1" and "2" map to their own drawables and any other value gives null;
                // render must not be null, as a switch on a null String throws
                // NullPointerException.
                switch (render){
                    case "1":
                        drawable = mContext.getResources().getDrawable(R.drawable.live_render_1);
                        break;
                    case "2":
                        drawable = mContext.getResources().getDrawable(R.drawable.live_render_2);
                        break;
                    default:
                        break;
                }
                return drawable;
            }

            @Override
            public Drawable onCreateDrawable() {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.vip);
                return drawable;
            }
        });

        OnClickListenerFactory.setOnLongClickListItem(new OnLongClickListItem<com.pelrerix.comments.model.ChatMessage>() {
            @Override
            public void onLongClickListItem(com.pelrerix.comments.model.ChatMessage msg) {
                if (null != mOnChatItemClickListener) {
                    mOnChatItemClickListener.onClick(msg.mUserId);
                }
            }
        });

        // Marked before the loop starts so addItem, batch delivery, onPause and onResume take
        // effect from here on.
        mIsAttatched = true;
        mHandler.post(myRunnable);

        PelreRixEventCenter.getInstance().registerObserver(this);

        // A missing live data object or a null flag keeps isNewApi true.
        if (LiveDataManager.getInstance().getLiveData() != null){
            Boolean api = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
            isNewApi = api == null ? true : api;
        }
        if (!isNewApi){

            // The old path asks the engine for one pull; the local poll loop still starts below.
            PelreRixVideoEngine.getInstance().pullChatMessage();
        }

        startMessageLoop();
    }

    /**
     * Calls the factory teardown, unregisters the event observer, stops the loop and the engine's
     * fetching on the new API path, then detaches the message listener.
     */
    @Override
    public void onDestroy() {
        OnClickListenerFactory.onDestory();
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopMessageLoop();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    /**
     * Rewinds the start id to 0 and fires a tick at once, so the next poll reads the pool from the
     * start.
     */
    public void reset() {
        mStartMessageId = 0L;
        startLooper();
        closeTopMessageAll();
    }

    /**
     * Hiding also pauses the loop and showing resumes it, both only when attached.
     */
    @Override
    public void hide() {
        super.hide();
        onPause();
    }

    @Override
    public void show() {
        super.show();
        onResume();
    }

    /**
     * Drops any pending tick and schedules the next poll one second later; repeated calls keep
     * pushing that poll back to one second after the last call.
     */
    private void addItem(ChatMessage message) {
        if (!mIsAttatched) {
            return;
        }

        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    /**
     * Each message advances the counters before the switch: topMessageTime counts up from 0 and at
     * 8 calls closeTopMessageAll and returns to -1, so a countdown started at 0 ends on the eighth
     * tick; negative switchTime and isChangingTopMessage each rise by one per tick toward 0.
     */
    @Override
    public void handleMessage(Message msg) {

        if (topMessageTime >= 0) {
            topMessageTime++;
        }

        if (topMessageTime >= 8) {
            closeTopMessageAll();
            topMessageTime = -1;
        }

        if (switchTime < 0) {
            switchTime++;
        }

        if (isChangingTopMessage < 0) {
            isChangingTopMessage++;
        }
        switch (msg.what) {
            case 1000:
                // Polls from the start id and always schedules the next tick, so the chain
                // continues each second until stopLooper clears it.
                ArrayList<ChatMessage> messages = getMessages(mStartMessageId);
                if (messages != null && messages.size() > 0) {
                    onGetMessages(messages);
                }
                mHandler.sendEmptyMessageDelayed(1000, 1000);
                break;
            default:
                break;
        }

    }

    private ArrayList<ChatMessage> getMessages(long messageId) {

        // Takes the last returned message's id as the new start, so the pool's ordering decides
        // where the next poll begins.
        ArrayList<ChatMessage> chatMessages = PelreRixVideoEngine.getInstance().getMessagesFromPool(messageId, 2);
        if (chatMessages != null && chatMessages.size() > 0) {
            for (ChatMessage chatMsg : chatMessages) {
                if (!TextUtils.isEmpty(chatMsg.mContent) && chatMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
                    chatMsg.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    chatMsg.mType = ChatMessage.MessageType.TXT;
                }
            }
            mStartMessageId = chatMessages.get(chatMessages.size() - 1).mMessageId;
        }

        return chatMessages;
    }

    /**
     * Follow notices go to the top-message slot one at a time in arrival order; the remaining
     * messages keep their order and go to MessageManager in one call. mChatView must already
     * exist.
     */
    private void onGetMessages(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> NormalMessageList = new ArrayList<>();
        int i;
        for (i = 0; i < messages.size(); i++) {
            if (messages.get(i).mType == ChatMessage.MessageType.FOLLOW) {
                setTopMessage(setupChatTopMessage(1049, messages.get(i)));
            } else {
                NormalMessageList.add(messages.get(i));
            }
        }

        if (NormalMessageList.size() > 0) {
            List<com.pelrerix.comments.model.ChatMessage> msgs = new ArrayList<>();
            for (i = 0; i < NormalMessageList.size(); i++) {
                com.pelrerix.comments.model.ChatMessage chatMessage = convert(NormalMessageList.get(i));
                msgs.add(chatMessage);
            }
            MessageManager.handlerChatMessages(mChatView.getContext(), msgs, mChatView);
        }
    }

    /**
     * After the batch is shown the poll timer restarts, so the next poll comes one second after
     * the batch arrives.
     */
    private void onGetHistoryMessage(ArrayList<ChatMessage> messages) {
        if (!mIsAttatched) {
            return;
        }

        onGetMessages(messages);

        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    // Only the first entry of the content map is shown as a system message
    private void doBroadCast(Map<String, String> contentMap) {
        if (contentMap == null || contentMap.size() == 0) {
            return;
        }

        // For a map without a defined order, the entry shown is whichever the iterator returns
        // first.
        String key = contentMap.keySet().iterator().next();
        addItem(ChatMessage.createConventionMessage(key, contentMap.get(key), R.color.taolive_chat_color2));
    }

    /**
     * Copies the message into a ChatTopMessage, which onGetMessages also uses as a plain
     * comments-library ChatMessage. Enter users are copied into new UserAvatar objects and the
     * type maps by name; any other type leaves mType as the new object had it, and a null type
     * throws NullPointerException in the switch.
     */
    private ChatTopMessage convert(ChatMessage msg) {
        ChatTopMessage chatMessage = new ChatTopMessage();
        chatMessage.mContent = msg.mContent;
        chatMessage.mMessageId = msg.mMessageId;
        chatMessage.mUserId = msg.mUserId;
        chatMessage.mUserNick = msg.mUserNick;
        chatMessage.mTimestamp = msg.mTimestamp;
        chatMessage.mExtraParams = msg.mExtraParams;
        chatMessage.mNickColor = msg.mNickColor;
        chatMessage.renders = msg.renders;
        if (msg.mEnterUsers != null && msg.mEnterUsers.size() > 0) {
            chatMessage.mEnterUsers = new ArrayList<UserAvatar>();
            int i = 0, count = msg.mEnterUsers.size();
            while (i < count) {
                UserAvatar newObj = new UserAvatar();
                newObj.headImg = msg.mEnterUsers.get(i).headImg;
                newObj.id = msg.mEnterUsers.get(i).id;
                newObj.name = msg.mEnterUsers.get(i).name;
                chatMessage.mEnterUsers.add(newObj);
                i++;
            }
        }

        switch (msg.mType) {
            case TXT:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.TXT;
                break;
            case FOLLOW:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.FOLLOW;
                break;
            case ZAN:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.ZAN;
                break;
            case VOTE:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.VOTE;
                break;
            case ENTER:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.ENTER;
                break;
            case TRADE:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.TRADE;
                break;
            case TASKREWARD:
                chatMessage.mType = com.pelrerix.comments.model.ChatMessage.MessageType.TASKREWARD;
                break;
            default:
                break;
        }

        return chatMessage;

    }

    /**
     * Each loop method pairs the engine call, made only on the new API path, with the matching
     * change to the local tick chain.
     */
    private void startMessageLoop() {
        if (isNewApi){
            PelreRixVideoEngine.getInstance().startGetNewMessage();
        }
        startLooper();
    }

    private void pauseMessageLoop() {
        if (isNewApi){
            PelreRixVideoEngine.getInstance().pauseGetNewMessage();
        }
        stopLooper();
    }

    private void resumeMessageLoop() {
        if (isNewApi){
            PelreRixVideoEngine.getInstance().resumeGetNewMessage();
        }

        startLooper();
    }

    private void stopMessageLoop() {
        if (isNewApi){
            PelreRixVideoEngine.getInstance().stopGetNewMessage();
        }

        stopLooper();
    }

    /**
     * Clears every pending message and runnable before sending one tick at once, so repeated
     * starts still leave a single tick chain.
     */
    private void startLooper() {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(1000);
    }


    private void stopLooper() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both lifecycle hooks are ignored until onCreateView has attached the frame.
     */
    @Override
    public void onResume() {
        if (mIsAttatched) {
            resumeMessageLoop();
        }
    }

    @Override
    public void onPause() {
        if (mIsAttatched) {
            pauseMessageLoop();
        }
    }

    private void closeTopMessageAll() {
    }

    /**
     * Ignored until onCreateView has created the view; a null message is not guarded.
     */
    public void setTopMessage(ChatTopMessage msg) {
        if (mChatView == null) {
            return;
        }
        MessageManager.handlerChatTopMessage(mChatView.getContext(), msg, mChatView);
    }

    public interface IOnChatItemClickListener {
        void onClick(long uid);
    }

    /**
     * add_item is accepted only with a ChatMessage payload; other payloads are ignored.
     */
    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.add_item_lists".equals(event)) {
            addItemList(object);
        } else if ("com.taobao.taolive.room.update_chat_frame".equals(event)) {
            updateForReplay(object);
        } else if ("com.taobao.taolive.room.add_item".equals(event)) {
            if (object != null && object instanceof ChatMessage) {
                addItem((ChatMessage) object);
            }
        }
    }

    /**
     * These names must match the ones onEvent checks.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.add_item_lists", "com.taobao.taolive.room.update_chat_frame",
                "com.taobao.taolive.room.add_item"};
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        // Status 5 hides the frame, which also pauses the loop when attached.
        if (status == 5) {
            hide();
        }
    }

    private void addItemList(Object object) {
    }

    /**
     * The payload must be a Boolean: true resets and restarts polling from the start, false hides
     * the frame; null throws NullPointerException on unboxing.
     */
    private void updateForReplay(Object isUseReplayMsg) {
        if ((boolean) isUseReplayMsg) {
            reset();
        } else {
            hide();
        }
    }

    @Override
    public String getComponentName() {
        return CHAT_COMPONENT_NAME;
    }
}
