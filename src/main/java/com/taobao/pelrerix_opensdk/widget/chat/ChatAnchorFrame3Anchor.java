/*
 * Shows the anchor's live chat list and keeps it filled. onCreateView inflates a RecyclerView and
 * starts a handler loop that, once a second, reads the video engine's message pool from
 * mStartMessageId. The loop drops FOLLOW-typed entries, appends the rest and forwards the batch to
 * the interactive audio adapter and a float-window event. A message listener registered in the
 * constructor feeds pulled history, system broadcasts and new system messages into the same list,
 * sharing that cursor. show and hide drive resume and pause of the loop, while room events add
 * rows, reset or hide the list, or resize its container. onDestroy undoes the engine, observer and
 * delayed-task registrations.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.GardeLixPushAdapters;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryBusiness;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.pelrerix_opensdk.util.ConvertUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Implements IHandler so the WeakHandler delivers loop ticks to handleMessage, IEventObserver for
 * room events, and OnLongClickListItem so the adapter can report long-pressed rows back here.
 */
public class ChatAnchorFrame3Anchor extends AnchorBaseFrame implements IEventObserver, IHandler, OnLongClickListItem<ChatMessage> {
    public static final String CHAT_COMPONENT_NAME = "ChatFrame3";
    private RecyclerView mMsgRecyclerView;
    private TextView mEmptyMsgView;
    /**
     * Last scroll state reported by the list; new batches auto-scroll to the last row only while
     * this equals SCROLL_STATE_IDLE, which is also its starting value 0.
     */
    private int mRecyclerViewState = 0;
    private ChatListAdapter mAdapter;

    private WeakHandler mHandler;
    /**
     * Message id cursor: passed to getMessagesFromPool as the start id, raised by both the pool
     * loop and the pulled-history path, and set back to 0 by reset.
     */
    private Long mStartMessageId = 0L;
    /**
     * Set in onCreateView once views and the adapter exist; addItem, history delivery, onResume
     * and onPause do nothing while it is false.
     */
    private boolean mIsAttatched = false;
    /**
     * When true, the engine's start, pause, resume and stop GetNewMessage calls run alongside the
     * local loop; when false, onCreateView calls pullChatMessage once instead. Taken from the
     * live-data flag fetchCommentsUseMtop, and true when that flag or the live data is absent.
     */
    private boolean isNewApi = true;
    private String mToken;
    private String mLiveID;
    /**
     * When true, onPause leaves the message loop running, so batches keep reaching the
     * float-window event while the frame is hidden.
     */
    private boolean mHasFloatWindow = false;
    /**
     * Comment-control switch from the live config query, handed to the item click listener; it
     * stays false until that query succeeds.
     */
    private boolean mNewBlackUser = false;
    /**
     * Delayed guide tasks that showGuideText posts on mContainer; onDestroy removes them so they
     * cannot add rows after teardown.
     */
    private Runnable mNoticeRunnable;
    private Runnable mShareRunnable;
    private Runnable mSimpleLiveRunnable;
    private Runnable mNeedNewCodeRunnable;

    public void setHasFloatWindow(boolean hasFloatWindow) {
        mHasFloatWindow = hasFloatWindow;
    }

    /**
     * The token and live id are used only as arguments to the tracking calls for guide rows and
     * long clicks.
     */
    public void setData(String liveID, String token) {
        this.mLiveID = liveID;
        this.mToken = token;
    }

    /**
     * The engine listener is registered here, before any view exists, so messages can arrive
     * early; addItem and onGetHistoryMessage check mIsAttatched for that case. The filter admits
     * five message types, but mMessageListener acts on only three of them.
     */
    public ChatAnchorFrame3Anchor(Context context) {
        super(context);
        mHandler = new WeakHandler(this);
        mContext = context;
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_TRADE_SHOW || type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST || type == MessageCenter.MSG_TYPE_PULL_MESSAGE || type == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER || type == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE;
            }
        });
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // A null stub leaves the frame without views, loop or observer registration, and
        // mIsAttatched stays false.
        if (null != viewStub) {
            viewStub.setLayoutResource(R.layout.taolive_frame_message3);
            mContainer = viewStub.inflate();
            mMsgRecyclerView = mContainer.findViewById(R.id.recyclerview);
            mEmptyMsgView = mContainer.findViewById(R.id.taolive_message_empty_view);
            mAdapter = new ChatListAdapter(mContext, this);
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            // A non-empty anchor notice becomes the first row, a ChatMessage with only its content
            // set.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.anchorNotice)) {
                ChatMessage msg = new ChatMessage();
                msg.mContent = videoInfo.anchorNotice;
                mAdapter.addItem(msg);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // Stacking from the end keeps a short list pinned to the bottom, so rows grow upward
            // like a chat.
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgRecyclerView.setLayoutManager(linearLayoutManager);
            mMsgRecyclerView.setAdapter(mAdapter);
            mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState = newState;
                }
            });
            // Marks the views as ready; from here on, addItem, history delivery, onResume and
            // onPause take effect.
            mIsAttatched = true;
            mHandler.post(myRunnable);
            PelreRixEventCenter.getInstance().registerObserver(this);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean useMtop = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                // An absent flag, read as a null Boolean, counts as true.
                isNewApi = useMtop != null ? useMtop : true;
            }
            if (!isNewApi) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
            // Starts the one-second pull loop, then sends the config query that sets
            // mNewBlackUser.
            startMessageLoop();
            getAnchor();
        }
    }

    public void getAnchor() {
        // The query's outcome is handled only on success: onSuccess casts the result to
        // AnchorLiveConfigQueryResponse, and errors leave mNewBlackUser unchanged.
        AnchorLiveConfigQueryBusiness business = new AnchorLiveConfigQueryBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object extData) {
                AnchorLiveConfigQueryResponseData queryResponse = ((AnchorLiveConfigQueryResponse) baseOutDo).getData();
                if (queryResponse != null) {
                    mNewBlackUser = queryResponse.commentControlSwitch;
                }
            }

            @Override
            public void onError(int requestType, NetResponse response, Object extData) {
            }

            @Override
            public void onSystemError(int requestType, NetResponse response, Object extData) {
            }
        });
        business.request(new AnchorLiveConfigQueryRequest());
    }

    @Override
    public void onDestroy() {
        // The guide tasks can only have been posted on a non-null container, so nothing needs
        // removing without one.
        if (mContainer != null) {
            mContainer.removeCallbacks(mNoticeRunnable);
            mContainer.removeCallbacks(mShareRunnable);
            mContainer.removeCallbacks(mSimpleLiveRunnable);
            mContainer.removeCallbacks(mNeedNewCodeRunnable);
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopMessageLoop();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mAdapter != null) {
            mAdapter.destory();
        }
    }

    /**
     * Used for replay when update_chat_frame carries true. It clears all rows, rewinds the cursor
     * to 0 so the pool is read from the start, then show() resumes the loop. mMsgRecyclerView is
     * used without a null check, so onCreateView must have inflated the views first.
     */
    public void reset() {
        mStartMessageId = 0L;
        mMsgRecyclerView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        show();
    }

    @Override
    public void hide() {
        // Hiding also pauses polling, unless a float window was set.
        super.hide();
        onPause();
    }

    @Override
    public void show() {
        super.show();
        onResume();
    }

    /**
     * Messages that arrive before onCreateView are dropped rather than queued.
     */
    public void addItem(ChatMessage msg) {
        if (mIsAttatched) {
            mAdapter.addItem(msg);
        }
    }

    public interface IOnChatItemClickListener {
        /**
         * The last argument is the current mNewBlackUser value at click time.
         */
        void onClick(long userId, String nickName, String commentId, boolean newBlackUser);
    }

    private IOnChatItemClickListener mOnChatItemClickListener;

    public void setOnChatItemClickListener(IOnChatItemClickListener onChatItemClickListener) {
        mOnChatItemClickListener = onChatItemClickListener;
    }

    @Override
    public void handleMessage(Message msg) {
        // What 1000 is the loop tick. Each tick reads the pool, appends any non-empty batch, then
        // schedules the next tick 1000 ms later. The chain therefore runs until stopLooper or
        // startLooper clears the handler queue.
        if (msg.what == 1000) {
            ArrayList<ChatMessage> temp = getMessages(mStartMessageId);
            if (temp != null && temp.size() > 0) {
                onGetMessages(temp);
            }
            mHandler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    private ArrayList<ChatMessage> getMessages(long startId) {
        // Each returned message is typed FOLLOW when its content begins with the fixed
        // three-character marker, else TXT. The cursor then moves to the last message's id, so a
        // batch with ids 41, 42 and 45 leaves mStartMessageId at 45.
        ArrayList<ChatMessage> temp = PelreRixVideoEngine.getInstance().getMessagesFromPool(startId, 2);
        if (temp != null && temp.size() > 0) {
            for (ChatMessage tempMsg : temp) {
                if (!TextUtils.isEmpty(tempMsg.mContent) && tempMsg.mContent.startsWith("\u2042\u2230\u23c7")) {
                    tempMsg.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    tempMsg.mType = ChatMessage.MessageType.TXT;
                }
            }
            mStartMessageId = temp.get(temp.size() - 1).mMessageId;
        }
        return temp;
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int messageType, Object data) {
            if (messageType == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST) {
                LiveSystemMessage model = (LiveSystemMessage) data;
                if (null != model) {
                    // System broadcast types "1" and "2" are handled the same way; any other type
                    // is ignored.
                    if ("1".equals(model.type)) {
                        doBroadCast(model.contentMap);
                    } else if ("2".equals(model.type)) {
                        doBroadCast(model.contentMap);
                    }
                }
            } else if (messageType == MessageCenter.MSG_TYPE_PULL_MESSAGE) {
                List<TLiveMsg> tempList = (List<TLiveMsg>) data;
                if (tempList != null && tempList.size() > 0) {
                    ArrayList<ChatMessage> list = new ArrayList<>();
                    for (TLiveMsg tempMsg : tempList) {
                        // Only TLiveMsg type 10105 is converted. Converted messages at or below
                        // the cursor are skipped, and each kept one raises it. With a cursor of 40
                        // and ids 39, 41 and 43, only 41 and 43 are kept, and the cursor ends at
                        // 43.
                        if (tempMsg.type == 10105) {
                            ChatMessage msg = ChatMessageConverter.convert(tempMsg);
                            if (msg != null && msg.mMessageId > mStartMessageId) {
                                if (!TextUtils.isEmpty(msg.mContent) && msg.mContent.startsWith("\u2042\u2230\u23c7")) {
                                    msg.mType = ChatMessage.MessageType.FOLLOW;
                                } else {
                                    msg.mType = ChatMessage.MessageType.TXT;
                                }
                                list.add(msg);
                                mStartMessageId = msg.mMessageId;
                            }
                        }
                    }
                    // Called even when every message was filtered out; onGetMessages then adds
                    // nothing, but the loop timer is still restarted.
                    onGetHistoryMessage(list);
                }
            } else if (messageType == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE) {
                if (data != null) {
                    // Any non-null payload of this type is cast straight to ChatMessage.
                    ChatMessage msg = (ChatMessage) data;
                    addItem(msg);
                }
            }
        }
    };

    /**
     * Only the first entry from the map's key iterator is used; its key and value become a
     * convention message in taolive_anchor_chat_color2, and other entries are ignored.
     */
    private void doBroadCast(Map<String, String> tipsMap) {
        if (tipsMap == null || tipsMap.size() <= 0) {
            return;
        }
        String key = tipsMap.keySet().iterator().next();
        ChatMessage msg = ChatMessage.createConventionMessage(key, tipsMap.get(key), R.color.taolive_anchor_chat_color2);
        addItem(msg);
    }

    /**
     * FOLLOW messages are removed first. If any remain, the empty-state view is hidden and the
     * rows are appended. The list jumps to the last row unless the user is scrolling. The same
     * batch then goes to the interactive audio adapter, when set, and to the float-window event.
     */
    private void onGetMessages(ArrayList<ChatMessage> msgList) {
        ArrayList<ChatMessage> temp = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                temp.add(msgList.get(i));
            }
        }
        if (temp.size() > 0 && null != mAdapter) {
            if (null != mEmptyMsgView && mEmptyMsgView.getVisibility() == View.VISIBLE) {
                mEmptyMsgView.setVisibility(View.GONE);
            }
            mAdapter.addItems(temp);
            if (mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
                ((LinearLayoutManager) mMsgRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
            }
            if (GardeLixPushAdapters.sInteractiveAudio != null) {
                GardeLixPushAdapters.sInteractiveAudio.addItems(temp);
            }
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_float_window_message", temp);
        }
    }

    /**
     * start, pause, resume and stop pair the engine's new-message calls, made only in new-API
     * mode, with the local looper; pause and stop both clear the looper.
     */
    private void startMessageLoop() {
        if (isNewApi) {
            PelreRixVideoEngine.getInstance().startGetNewMessage();
        }
        startLooper();
    }

    private void pauseMessageLoop() {
        if (isNewApi) {
            PelreRixVideoEngine.getInstance().pauseGetNewMessage();
        }
        stopLooper();
    }

    private void resumeMessageLoop() {
        if (isNewApi) {
            PelreRixVideoEngine.getInstance().resumeGetNewMessage();
        }
        startLooper();
    }

    private void stopMessageLoop() {
        if (isNewApi) {
            PelreRixVideoEngine.getInstance().stopGetNewMessage();
        }
        stopLooper();
    }

    /**
     * Delivers a history batch, then cancels pending ticks and schedules the next one 1000 ms out.
     * The pool loop therefore waits a full second after each history delivery.
     */
    private void onGetHistoryMessage(ArrayList<ChatMessage> msgList) {
        if (mIsAttatched) {
            onGetMessages(msgList);
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            // Removing with null clears every message and runnable queued on this handler,
            // including myRunnable.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    /**
     * Clearing the queue before sending an immediate tick keeps repeated start or resume calls
     * from running two tick chains at once.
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

    @Override
    public void onResume() {
        if (mIsAttatched) {
            resumeMessageLoop();
        }
    }

    @Override
    public void onPause() {
        // With a float window, the loop keeps running while the frame is paused or hidden.
        if (!mHasFloatWindow && mIsAttatched) {
            pauseMessageLoop();
        }
    }

    @Override
    public void onEvent(String eventName, Object object) {
        if ("com.taobao.taolive.room.add_item_lists".equals(eventName)) {
            addItemList(object);
        } else if ("com.taobao.taolive.room.update_chat_frame".equals(eventName)) {
            updateForReplay(object);
        } else if ("com.taobao.taolive.room.add_item".equals(eventName)) {
            if (object instanceof ChatMessage) {
                addItem((ChatMessage) object);
            }
        } else if ("com.taobao.taolive.room.pk_link_show".equals(eventName)) {
            // The argument is used as a height in dp: 167 while a PK link shows, 207 after it
            // hides, and 157 when the room reports overheight.
            changeChatViewHeight(167);
        } else if ("com.taobao.taolive.room.pk_link_hide".equals(eventName)) {
            changeChatViewHeight(207);
        } else if ("com.taobao.taolive.room.chat_room_overheight".equals(eventName)) {
            changeChatViewHeight(157);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.add_item_lists"
                , "com.taobao.taolive.room.update_chat_frame"
                , "com.taobao.taolive.room.add_item"
                , "com.taobao.taolive.room.pk_link_show"
                , "com.taobao.taolive.room.pk_link_hide"
                , "com.taobao.taolive.room.chat_room_overheight"
        };
    }

    private void addItemList(Object obj) {
    }

    @Override
    public String getComponentName() {
        return CHAT_COMPONENT_NAME;
    }

    private void changeChatViewHeight(int percent) {
        if (mContainer != null) {
            // Posting runs the change on the container's UI thread queue, and requestLayout makes
            // the new height take effect.
            mContainer.post(() -> {
                ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                params.height = ConvertUtils.dp2px(mContext, percent);
                mContainer.setLayoutParams(params);
                mContainer.requestLayout();
            });
        }
    }

    @Override
    public void onLongClickListItem(ChatMessage msg) {
        // Rows with an action URL are guide rows: the URL is opened, and a click is logged based
        // on the row's icon. Other rows go to the click listener.
        if (msg != null && !TextUtils.isEmpty(msg.actionUrl)) {
            // mContext must be an Activity here, because it is cast without a check.
            ActionUtils.actionClick(msg.actionUrl, (Activity) mContext);
            if (msg.actionRes == R.drawable.tb_anchor_action_notice) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "fansnotify_CLK", mToken, mLiveID, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_share) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "sharelive_CLK", mToken, mLiveID, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_updatecover) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "updatecover_CLK", mToken, mLiveID, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_setting) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "TargetComment_CLK", mToken, mLiveID, null);
            }
        } else {
            // A user id of 0 means the row has no user, so no click is reported.
            if (mOnChatItemClickListener != null && msg != null && msg.mUserId != 0) {
                mOnChatItemClickListener.onClick(msg.mUserId, msg.mUserNick, msg.mCommentId, mNewBlackUser);
            }
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        // Status 5 hides the list, which also pauses polling through hide().
        if (status == 5) {
            hide();
        }
    }

    private void updateForReplay(Object obj) {
        // The payload is unboxed as a boolean, so it must be a non-null Boolean.
        if ((boolean) obj) {
            reset();
        } else {
            hide();
        }
    }

    /**
     * Schedules guide rows on the container: notice at 10 s and share at 30 s. A cover row follows
     * at 60 s when mSimpleModel is set, and a target-audience row at 20 s when mNeedNewCode is
     * set. Each row carries actionRes and actionUrl so onLongClickListItem can open and log it;
     * adding a row also scrolls to the bottom and logs an exposure.
     */
    public void showGuideText() {
        if (mContainer != null) {
            mNoticeRunnable = () -> {
                if (mAdapter != null) {
                    ChatMessage msg = new ChatMessage();
                    msg.mContent = "\u5feb\u53bb\u901a\u77e5\u7c89\u4e1d\uff0c\u8ba9\u4ed6\u4eec\u6765\u56f4\u89c2\u5427";
                    msg.actionRes = R.drawable.tb_anchor_action_notice;
                    msg.actionUrl = "tblivehost://pushMessage";
                    mAdapter.addItem(msg);
                    mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    UT.utCustom("Page_Trace_Anchor_Live", 2201, "fansnotify_EXP", mToken, mLiveID, null);
                }
            };
            mShareRunnable = () -> {
                if (mAdapter != null) {
                    ChatMessage msg = new ChatMessage();
                    msg.mContent = "\u5206\u4eab\u4f60\u7684\u76f4\u64ad\u95f4\uff0c\u8ba9\u66f4\u591a\u5c0f\u4f19\u4f34\u6765\u89c2\u770b\u76f4\u64ad\u5427";
                    msg.renders = new HashMap<>();
                    msg.actionRes = R.drawable.tb_anchor_action_share;
                    msg.actionUrl = "tblivehost://share";
                    mAdapter.addItem(msg);
                    mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    UT.utCustom("Page_Trace_Anchor_Live", 2201, "sharelive_EXP", mToken, mLiveID, null);
                }
            };
            if (LiveDataManager.getInstance().mSimpleModel) {
                mSimpleLiveRunnable = () -> {
                    if (mAdapter != null) {
                        ChatMessage msg = new ChatMessage();
                        msg.mContent = "\u6dfb\u52a0\u76f4\u64ad\u95f4\u5c01\u9762\u56fe\uff0c\u53ef\u4ee5\u5728\u516c\u57df\u8fdb\u884c\u5206\u53d1\uff0c\u589e\u52a0\u76f4\u64ad\u95f4\u66dd\u5149\u673a\u4f1a";
                        msg.renders = new HashMap<>();
                        msg.actionRes = R.drawable.tb_anchor_action_updatecover;
                        msg.actionUrl = "tblivehost://updateCover";
                        mAdapter.addItem(msg);
                        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        UT.utCustom("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", mToken, mLiveID, null);
                    }
                };
                mContainer.postDelayed(mSimpleLiveRunnable, 60 * 1000L);
            }
            if (LiveDataManager.getInstance().mNeedNewCode) {
                mNeedNewCodeRunnable = () -> {
                    if (mAdapter != null) {
                        ChatMessage msg = new ChatMessage();
                        msg.mContent = "\u9009\u62e9\u4f60\u7684\u76ee\u6807\u4eba\u7fa4\uff0c\u83b7\u5f97\u7cbe\u51c6\u6d41\u91cf";
                        msg.renders = new HashMap<>();
                        msg.actionRes = R.drawable.tb_anchor_action_setting;
                        // The pre-release environment opens a different web page host than every
                        // other environment.
                        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
                            msg.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.wapa.taobao.com%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
                        } else {
                            msg.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
                        }
                        mAdapter.addItem(msg);
                        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        UT.utCustom("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", mToken, mLiveID, null);
                    }
                };
                mContainer.postDelayed(mNeedNewCodeRunnable, 20 * 1000L);
            }
            // These two are posted regardless of the live-data flags, after any optional rows have
            // been scheduled.
            mContainer.postDelayed(mNoticeRunnable, 10 * 1000L);
            mContainer.postDelayed(mShareRunnable, 30 * 1000L);
        }
    }

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
        }
    };
    private Context mContext;
}
