/*
 * Shows the live-room chat list in a RecyclerView inflated from a ViewStub, fed from two sources.
 * One is a push listener registered with the video engine singleton, which handles system
 * broadcasts and batches of power messages. The other is a one-second handler loop that reads new
 * messages from the engine's pool. Both paths share mStartMessageId as the newest-id mark and end
 * in onGetMessages, which drops follow-type entries, appends the rest and mirrors them to the
 * interactive audio manager. onCreateView must run first: it sets mIsAttatched, which gates adding
 * items and starting, pausing or resuming the loop. Event-center events add items or reset and
 * hide the list for replay, long clicks open an action URL or notify a click listener, and
 * showGuideText schedules timed guide entries.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryBusiness;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactiveaudio.InteractiveAudioManager;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.pelrerix.comments.factory.OnLongClickListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ChatFrame3 extends BaseFrame implements IHandler, IEventObserver, OnLongClickListItem<ChatMessage> {
    public static final String CHAT_COMPONENT_NAME = "ChatFrame3";
    private static final String TAG = ChatFrame3.class.getSimpleName();
    private RecyclerView mMsgRecyclerView;
    /**
     * Last scroll state reported by the scroll listener; 0 is RecyclerView.SCROLL_STATE_IDLE, and
     * onGetMessages auto-scrolls to the newest item only while it is 0, so a user who is dragging
     * or flinging is not jumped to the bottom.
     */
    private int mRecyclerViewState = 0;
    private ChatListAdapter mAdapter;
    /**
     * Created eagerly, but startLooper and onGetHistoryMessage recreate it if it is null; message
     * what 1000 drives the poll loop in handleMessage.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Id of the newest message already taken in; pushed messages with an id at or below it are
     * skipped, it is passed to the pool query, and reset() sets it back to 0 so earlier ids are
     * accepted again.
     */
    private Long mStartMessageId = 0l;
    /**
     * Set to true only in onCreateView after the list and adapter exist; addItem,
     * onGetHistoryMessage, onResume and onPause do nothing before then, which keeps them away from
     * a null adapter.
     */
    private boolean mIsAttatched = false;
    private Runnable mNoticeRunnable;
    private Runnable mShareRunnable;
    private Runnable mSimpleLiveRunnable;
    private Runnable mNeedNewCodeRunnable;
    private Context mContext;
    private  InteractiveAudioManager mInteractiveAudioManager;
    private String mLiveID;
    private String mToken;
    /**
     * Read from live data key fetchCommentsUseMtop in onCreateView, defaulting to true when
     * missing; when true the engine's new-message fetch is started, paused, resumed and stopped
     * along with the local loop, and when false onCreateView calls pullChatMessage once instead.
     */
    private boolean isNewApi = true;
    private TextView mEmptyMsgView;
    /**
     * Filled from the anchor config response's commentControlSwitch and passed through to the chat
     * item click listener; stays false until that request succeeds.
     */
    private boolean mNewBlackUser = false;
    public ChatFrame3(Context context) {
        super(context);
        mContext = context;
        // Registered in the constructor, so pushes can arrive before onCreateView; the filter
        // limits callbacks to types 1011, 1015, 1029 and 1040, and the listener acts only on 1015
        // and 1029.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 1011
                        || type == 1015
                        || type == 1029
                        || type == 1040;
            }
        });
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {

            // Type 1015 carries a LiveSystemMessage; subtypes "1" and "2" both become a broadcast
            // line, and any other subtype is ignored.
            if (type == 1015) {
                LiveSystemMessage liveSystemMessage = (LiveSystemMessage) msg;
                if (liveSystemMessage != null) {
                    if ("1".equals(liveSystemMessage.type)) {
                        doBroadCast(liveSystemMessage.contentMap);
                    } else if ("2".equals(liveSystemMessage.type)) {
                        doBroadCast(liveSystemMessage.contentMap);
                    }
                }
            }else if (type == 1029) {
                // Type 1029 carries a list of TLiveMsg; only entries of type 10105 are converted
                // to chat messages.
                List<TLiveMsg> tLiveMsgList = (List<TLiveMsg>) msg;
                if(tLiveMsgList != null && tLiveMsgList.size() >0){
                    ArrayList<ChatMessage> cmlist = new ArrayList<>();
                    for(TLiveMsg powerMessage: tLiveMsgList){
                        if (powerMessage.type == 10105){
                            ChatMessage chatMessage = MsgUtil.PowerMessageToChatMessage(powerMessage);
                            // Ids must rise: an entry whose id is not above the mark is dropped,
                            // and each accepted one raises the mark. With the mark at 50, ids 49,
                            // 52, 51 keep only 52, since 51 is then below the new mark of 52.
                            if(chatMessage!=null && chatMessage.mMessageId > mStartMessageId){
                                // 以该前缀开头的内容为关注消息
                                if (!TextUtils.isEmpty(chatMessage.mContent)
                                        && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                                    chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                                }else {
                                    chatMessage.mType = ChatMessage.MessageType.TXT;
                                }
                                cmlist.add(chatMessage);
                                mStartMessageId = chatMessage.mMessageId;
                            }
                        }

                    }
                    // Called even when no entry passed the filters; onGetMessages then adds
                    // nothing.
                    onGetHistoryMessage(cmlist);
                }
            }

        }
    };

    /**
     * After handing pushed messages to the list, restarts the poll so the next pool read comes a
     * full second later; clearing the queue first keeps a second pending 1000 message from
     * stacking up. Ignored until the view is attached.
     */
    private void onGetHistoryMessage(ArrayList<ChatMessage> arrayList) {
        if (mIsAttatched) {
            onGetMessages(arrayList);
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    /**
     * Passes only the first key of the map and its value to createConventionMessage; with several
     * keys, which one is used depends on the map's iteration order.
     */
    private void doBroadCast(Map<String, String> data) {
        if (data != null && data.size() > 0) {
            String key = data.keySet().iterator().next();
            ChatMessage chatMessage = ChatMessage.createConventionMessage(key, data.get(key), R.color.taolive_chat_color2);
            addItem(chatMessage);
        }
    }

    /**
     * Stores the live id and the token that every tracking call in this class sends.
     */
    public void setData(String liveId, String value) {
        mLiveID = liveId;
        mToken = value;
    }

    public void setAudioSDK(InteractiveAudioManager interactiveAudioSDK) {
        mInteractiveAudioManager = interactiveAudioSDK;
    }

    private IOnChatItemClickListener mOnChatItemClickListener;

    public void setOnChatItemClickListener(IOnChatItemClickListener listener) {
        mOnChatItemClickListener = listener;
    }

    /**
     * Does nothing when the stub is null, leaving mIsAttatched false so the frame stays inert; the
     * anchor notice from the global video info, if present, becomes the first item.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_message3);
            mContainer = viewStub.inflate();
            mMsgRecyclerView = mContainer.findViewById(R.id.recyclerview);
            mEmptyMsgView = mContainer.findViewById(R.id.taolive_message_empty_view);
            mAdapter = new ChatListAdapter(mContext, this);
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.anchorNotice)) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.mContent = videoInfo.anchorNotice;
                mAdapter.addItem(chatMessage);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            // Stacking from the end keeps a short list pinned to the bottom, in line with the
            // scroll-to-last step in onGetMessages.
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mMsgRecyclerView.setLayoutManager(linearLayoutManager);
            mMsgRecyclerView.setAdapter(mAdapter);
            mMsgRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState = newState;
                }
            });
            // Set before the loop starts so pushed batches arriving from here on are no longer
            // ignored by onGetHistoryMessage.
            mIsAttatched = true;
            mHandler.post(myRunnable);
            PelreRixEventCenter.getInstance().registerObserver(this);

            // A missing live data object or a missing key leaves isNewApi at true.
            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean ab = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                isNewApi = ab != null ? ab : true;
            }
            if (!isNewApi) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
            startMessageLoop();

            getAnchor();
        }
    }


    /**
     * Starts a query for the anchor's live config; only a successful response changes state, while
     * system errors and errors are ignored, so mNewBlackUser keeps its last value.
     */
    public void getAnchor() {
        AnchorLiveConfigQueryBusiness anchorLiveConfigQueryBusiness = new AnchorLiveConfigQueryBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int reqType, NetResponse response, Object retObj) {

            }

            @Override
            public void onSuccess(int reqType, NetResponse response, NetBaseOutDo baseOutDo, Object retObj) {
                AnchorLiveConfigQueryResponse result = (AnchorLiveConfigQueryResponse) baseOutDo;
                AnchorLiveConfigQueryResponseData mData = result.getData();
                if (mData != null) {
                    mNewBlackUser = mData.commentControlSwitch;
                }
            }

            @Override
            public void onError(int reqType, NetResponse response, Object retObj) {
            }
        });
        AnchorLiveConfigQueryRequest request = new AnchorLiveConfigQueryRequest();
        anchorLiveConfigQueryBusiness.request(request);
    }

    /**
     * Undoes what onCreateView and the constructor set up; the notice and share guide runnables
     * are removed from the container only when it was inflated.
     */
    @Override
    public void onDestroy() {
        if (mContainer != null) {
            mContainer.removeCallbacks(mNoticeRunnable);
            mContainer.removeCallbacks(mShareRunnable);

        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopMessageLoop();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mAdapter != null) {
            mAdapter.destory();
        }
    }

    public void reset() {
        // Back to 0 so the next pool read and pushed batch start from the lowest ids again.
        mStartMessageId = 0l;
        // This undoes the hidden state set by updateForReplay(false) together with show() below,
        // which also resumes the message loop.
        mMsgRecyclerView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        show();
    }

    /**
     * Hiding also pauses message fetching and show() resumes it, so visibility and polling stay in
     * step.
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
     * Single items skip the follow filter, the empty-view toggle and the auto-scroll done in
     * onGetMessages.
     */
    public void addItem(ChatMessage chatMessage) {
        if (mIsAttatched) {
            mAdapter.addItem(chatMessage);
        }
    }

    /**
     * Each poll reads the pool from the current mark, adds anything new and re-sends what 1000 one
     * second later, so the loop runs until stopLooper clears the queue; started at 0 s it polls at
     * roughly 0 s, 1 s, 2 s.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            ArrayList<ChatMessage> messages = getMessages(mStartMessageId);
            if (messages != null && messages.size() > 0) {
                onGetMessages(messages);
            }
            mHandler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    /**
     * Tags each pooled message FOLLOW or TXT by the same content prefix test used for pushed
     * messages, then moves the mark to the id of the last message in the returned list.
     */
    private ArrayList<ChatMessage> getMessages(long currentMessageId) {
        ArrayList<ChatMessage> messages = PelreRixVideoEngine.getInstance().getMessagesFromPool(currentMessageId, 2);
        if (messages != null && messages.size() > 0) {
            for (ChatMessage cm : messages) {
                if (!TextUtils.isEmpty(cm.mContent)
                        && cm.mContent.startsWith("\u2042\u2230\u23c7")) {
                    cm.mType = ChatMessage.MessageType.FOLLOW;
                }else {
                    cm.mType = ChatMessage.MessageType.TXT;
                }
            }
            mStartMessageId = messages.get(messages.size() - 1).mMessageId;
        }
        return messages;
    }

    /**
     * Follow messages are never shown; only the rest go to the adapter and audio manager. For a
     * batch of 3 with one FOLLOW, 2 items are appended, the empty placeholder is hidden, and an
     * idle list scrolls to itemCount - 1.
     */
    private void onGetMessages(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> normalMessageList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                normalMessageList.add(messages.get(i));
            }
        }

        if (normalMessageList.size() > 0 && mAdapter != null) {
            if(mEmptyMsgView != null && mEmptyMsgView.getVisibility() == View.VISIBLE) {
                mEmptyMsgView.setVisibility(View.GONE);
            }
            mAdapter.addItems(normalMessageList);
            if (mRecyclerViewState == 0) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mMsgRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
            }
            if(mInteractiveAudioManager!=null){
                mInteractiveAudioManager.addItems(normalMessageList);
            }
        }
    }

    /**
     * Start, pause, resume and stop each pair the engine's fetch, when isNewApi is set, with the
     * local handler loop; start and resume both restart the loop with an immediate poll.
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
     * Clears any pending poll before sending a fresh one, so repeated starts run a single loop.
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
        if (mIsAttatched) {
            pauseMessageLoop();
        }
    }

    /**
     * Reposts itself one second later each time it runs; first posted from onCreateView.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Single add_item events are added only when the payload is a ChatMessage; the
     * update_chat_frame payload is handed to updateForReplay.
     */
    @Override
    public void onEvent(String eventType, Object o) {
        if ("com.taobao.taolive.room.add_item_lists".equals(eventType)) {
            addItemList(o);
        } else if ("com.taobao.taolive.room.update_chat_frame".equals(eventType)) {
            updateForReplay(o);
        } else if ("com.taobao.taolive.room.add_item".equals(eventType)) {
            if (o instanceof ChatMessage) {
                ChatMessage chatMessage = (ChatMessage) o;
                addItem(chatMessage);
            }
        }
    }

    /**
     * These names must match the strings compared in onEvent.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.add_item_lists", "com.taobao.taolive.room.update_chat_frame", "com.taobao.taolive.room.add_item"};
    }

    private void addItemList(Object o) {
    }

    /**
     * 为 true 时重置消息列表，否则隐藏并暂停消息轮询
     */
    private void updateForReplay(Object o) {
        // The payload must be a Boolean; any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        boolean showReplayMsg = (boolean) o;
        if (showReplayMsg) {
            reset();
        } else {
            hide();
        }
    }

    @Override
    public void onLongClickListItem(ChatMessage chatMessage) {
        if(chatMessage == null){
            return;
        }
        if (!TextUtils.isEmpty(chatMessage.actionUrl)) {
            ActionUtils.actionClick(chatMessage.actionUrl, (Activity) mContext);
            if (chatMessage.actionRes == R.drawable.tb_anchor_action_notice) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "fansnotify_CLK", mToken, mLiveID, null);
            } else if (chatMessage.actionRes == R.drawable.tb_anchor_action_share) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "sharelive_CLK", mToken, mLiveID, null);
            } else if (chatMessage.actionRes == R.drawable.tb_anchor_action_updatecover) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "updatecover_CLK", mToken, mLiveID, null);
            } else if (chatMessage.actionRes == R.drawable.tb_anchor_action_setting) {
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "TargetComment_CLK", mToken, mLiveID, null);
            }
        }else if (null != mOnChatItemClickListener && chatMessage.mUserId != 0){
            mOnChatItemClickListener.onClick(chatMessage.mUserId,chatMessage.mUserNick,chatMessage.mCommentId, mNewBlackUser);
        }
    }

    /**
     * Schedules guide items on the container: notice at 10 s, share at 30 s, targeting at 20 s
     * when mNeedNewCode is set and cover at 60 s when mSimpleModel is set. Each appends an
     * actionable item, scrolls to it and sends an exposure event; nothing is scheduled before
     * inflation.
     */
    public void showGuideText() {
        if (mContainer != null) {

            mNoticeRunnable = () -> {
                if (mAdapter != null) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.mContent = "快去通知粉丝，让他们来围观吧";
                    chatMessage.actionRes = R.drawable.tb_anchor_action_notice;
                    chatMessage.actionUrl = "tblivehost://pushMessage";
                    mAdapter.addItem(chatMessage);
                    mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    UT.utCustom("Page_Trace_Anchor_Live", 2201, "fansnotify_EXP", mToken, mLiveID, null);
                }

            };
            mShareRunnable = () -> {
                if (mAdapter != null) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.mContent = "分享你的直播间，让更多小伙伴来观看直播吧";
                    chatMessage.renders = new HashMap<>();
                    chatMessage.actionRes = R.drawable.tb_anchor_action_share;
                    chatMessage.actionUrl = "tblivehost://share";
                    mAdapter.addItem(chatMessage);
                    mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    UT.utCustom("Page_Trace_Anchor_Live", 2201, "sharelive_EXP", mToken, mLiveID, null);
                }
            };
            if(LiveDataManager.getInstance().mSimpleModel) {
                mSimpleLiveRunnable = () -> {
                    if (mAdapter != null) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.mContent = "添加直播间封面图，可以在公域进行分发，增加直播间曝光机会";
                        chatMessage.renders = new HashMap<>();
                        chatMessage.actionRes = R.drawable.tb_anchor_action_updatecover;
                        chatMessage.actionUrl = "tblivehost://updateCover";
                        mAdapter.addItem(chatMessage);
                        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        UT.utCustom("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", mToken, mLiveID, null);
                    }

                };
                mContainer.postDelayed(mSimpleLiveRunnable, 60 * 1000);
            }
            if(LiveDataManager.getInstance().mNeedNewCode){
                mNeedNewCodeRunnable = () -> {
                    if (mAdapter != null) {
                        ChatMessage chatMessage = new ChatMessage();
                        chatMessage.mContent = "选择你的目标人群，获得精准流量";
                        chatMessage.renders = new HashMap<>();
                        chatMessage.actionRes = R.drawable.tb_anchor_action_setting;
                        // The prepare environment gets the page on its pre-release host; every
                        // other environment uses the production host.
                        if(AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()){
                            chatMessage.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.wapa.taobao.com%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
                        }else {
                            chatMessage.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fmarket.m.taobao.com%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
                        }
                        mAdapter.addItem(chatMessage);
                        mMsgRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                        UT.utCustom("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", mToken, mLiveID, null);
                    }
                };
                mContainer.postDelayed(mNeedNewCodeRunnable,20 * 1000);
            }

            mContainer.postDelayed(mNoticeRunnable, 10 * 1000);
            mContainer.postDelayed(mShareRunnable, 30 * 1000);
        }
    }

    /**
     * Receives the commenter's id, nick, comment id and the comment-control flag taken from
     * mNewBlackUser.
     */
    public interface IOnChatItemClickListener {
        void onClick(long userId,String userNick,String commentId, boolean newBlackUser);
    }
}
