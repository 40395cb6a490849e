/*
 * Shows live-room chat as a bottom-stacked RecyclerView list fed from three sources: the engine's
 * message listener, a one-second handler loop reading the engine's message pool after
 * lastMessageId, and event-center events. onCreateView must run first, since it builds the adapter
 * and layout manager, sets attached and starts the loop; before that, addMessage and
 * appendMessages drop their input. show and hide resume and pause the loop, and onDestroy
 * unregisters and stops it. Batches go through addMessages, which drops FOLLOW-typed messages and
 * mirrors the rest to a registry view and a float-window event.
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

import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.center.EventCenter;
import com.valtebex.base.event.center.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxContainer;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.ChatViewRegistry;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 直播消息
 *
 */
public class ChatWidget extends BaseComponent2 implements EventObserver, MessageSubscriber, ValueCallback2 {

    public static final String CHAT_COMPONENT_NAME = "ChatFrame3";

    /**
     * Any value of another type throws ClassCastException here. handleMessageAction then runs the
     * row's action URL or else calls the item-click listener.
     */
    @Override
    public void onResult(Object bean) {
        ChatMessage chatMessage = (ChatMessage) bean;
        handleMessageAction(chatMessage);
    }


    private static final String TAG = "a";

    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private CustomLinearLayoutManager layoutManager;
    private ChatItemClickListener itemClickListener;

    private String anchorId;
    private String liveId;

    /**
     * Level numbers last passed to setTextStyle; other height values are stored without changing
     * the height cap.
     */
    private int textHeight;
    private int textSize;

    /**
     * Updated by the scroll listener; addMessages jumps to the newest row only while this is idle,
     * so a list being dragged is not moved.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Runs the poll loop: handleMessage consumes code 1000 and re-sends it a second later, and
     * scheduleFetch, appendMessages and cancelScheduled clear everything queued on it.
     */
    private MessageHandler handler = new MessageHandler(this);

    /**
     * Newest message id taken so far. Pulled batches accept only larger ids and advance it per
     * message, so with 4 a batch 5, 7, 6 keeps 5 and 7 and ends at 7. pollMessages sets it to the
     * last returned id, and resetChat sets it to 0.
     */
    private Long lastMessageId = 0L;

    /**
     * Set only at the end of view setup; addMessage, appendMessages, onResume and onPause do
     * nothing while it is false, so the adapter is not touched before it exists.
     */
    private boolean attached = false;
    /**
     * Replaced by the live data flag fetchCommentsUseMtop when present. While true, the engine's
     * start, pause, resume and stop fetch calls accompany the local loop; while false,
     * onCreateView makes one pullChatMessage request instead.
     */
    private boolean fetchFromMtop = true;

    /**
     * When true, onPause leaves polling running, so the list keeps filling while hidden.
     */
    private boolean suppressPolling = false;
    /**
     * Set asynchronously by queryLiveConfig and passed to the item-click listener; false until a
     * successful response with data arrives.
     */
    private boolean commentControlEnabled = false;

    /**
     * Trade-show and user-level-enter types pass the constructor's filter but match no branch
     * here, so they are ignored, as are system broadcasts of types other than 1 and 2.
     */
    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object message) {
            if (type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST) {
                LiveSystemMessage data = (LiveSystemMessage) message;
                if (data != null) {
                    if ("1".equals(data.type)) {
                        showSystemMessage(data.contentMap);
                    } else if ("2".equals(data.type)) {
                        showSystemMessage(data.contentMap);
                    }
                }
            } else if (type == MessageCenter.MSG_TYPE_PULL_MESSAGE) {
                List<TLiveMsg> messages = (List<TLiveMsg>) message;
                if (messages != null && messages.size() > 0) {
                    ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                    for (TLiveMsg msg : messages) {
                        // Only entries of type 10105 are converted; the rest of the batch is
                        // skipped.
                        if (msg.type == 10105) {
                            ChatMessage chatMessage = ChatMessageConverter.convert(msg);
                            // Null conversions and ids not above lastMessageId are dropped,
                            // including older ids that arrive after newer ones in the same batch.
                            if (chatMessage != null && chatMessage.mMessageId > lastMessageId) {
                                // Content with this fixed prefix is typed FOLLOW, which
                                // addMessages filters out, so such messages advance lastMessageId
                                // but never appear.
                                if (!TextUtils.isEmpty(chatMessage.mContent) && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                                    chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                                } else {
                                    chatMessage.mType = ChatMessage.MessageType.TXT;
                                }
                                chatMessages.add(chatMessage);
                                lastMessageId = chatMessage.mMessageId;
                            }

                        }
                    }
                    // Runs even when every entry was skipped, so an empty result still restarts
                    // the poll timer.
                    appendMessages(chatMessages);
                }
            } else if (type == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE) {
                if (message != null) {
                    ChatMessage chatMessage = (ChatMessage) message;
                    addMessage(chatMessage);
                }
            }
        }
    };

    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            handler.postDelayed(this, 1000);
        }
    };


    /**
     * The listener is registered before any view exists; early messages are discarded by the
     * attached checks, and onDestroy unregisters it.
     */
    public ChatWidget(Context context) {
        super(context);
        this.context = context;
        PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_TRADE_SHOW ||
                        type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST ||
                        type == MessageCenter.MSG_TYPE_PULL_MESSAGE ||
                        type == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER ||
                        type == MessageCenter.MSG_TYPE_NEW_SYSTEM_MESSAGE;
            }
        });
    }


    /**
     * After adding the batch, clears everything pending on the handler and queues the next poll a
     * second later, so a poll does not follow a pushed batch at once. Nothing happens while not
     * attached.
     */
    private void appendMessages(ArrayList<ChatMessage> messages) {
        if (attached) {
            addMessages(messages);
            if (handler == null) {
                handler = new MessageHandler(this);
            }
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    /**
     * Uses only the first entry from the key-set iterator, passing its key and value with a fixed
     * color; other entries are ignored, and which comes first depends on the map's iteration
     * order.
     */
    private void showSystemMessage(Map<String, String> contentMap) {
        if (contentMap != null && contentMap.size() > 0) {
            Set<String> keys = contentMap.keySet();
            String key = keys.iterator().next();
            ChatMessage unPullMsg = ChatMessage.createConventionMessage(key, contentMap.get(key), R.color.taolive_anchor_chat_color2);
            addMessage(unPullMsg);
        }
    }

    public void setSuppressPolling(boolean suppress) {
        suppressPolling = suppress;
    }


    /**
     * Both ids are read here only as tracking-event arguments.
     */
    public void setIds(String liveId, String anchorId) {
        this.liveId = liveId;
        this.anchorId = anchorId;
    }

    public void setOnChatItemClickListener(ChatItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * With a null stub nothing is built and attached stays false. Adapter and layout manager must
     * exist before attached is set and before applyCommentSizeConfig reaches setTextStyle.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_message3);
            mContainer = viewStub.inflate();
            recyclerView = mContainer.findViewById(R.id.recyclerview);
            adapter = new ChatListAdapter(context, this);

            // 配置置顶评论
            VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
            // Goes straight into the adapter as the first row, because addMessage would drop it
            // while attached is still false.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.anchorNotice)) {
                ChatMessage msg = new ChatMessage();
                msg.mContent = videoInfo.anchorNotice;
                adapter.addMessage(msg);
            }

            layoutManager = new CustomLinearLayoutManager(context, adapter);
            layoutManager.setStackFromEnd(true);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }
            });
            attached = true;
            handler.post(pollTask);
            EventCenter.getInstance().register(this);

            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean aBoolean = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                // A missing key gives a null Boolean, which keeps the default true.
                fetchFromMtop = aBoolean != null ? aBoolean : true;
            }

            if (!fetchFromMtop) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }

            // startPolling sends the first poll at once; queryLiveConfig returns immediately and
            // fills commentControlEnabled later.
            startPolling();
            queryLiveConfig();
            applyCommentSizeConfig();
        }
    }

    /**
     * Missing or empty fields default to height level 3 and size level 2, as does a missing or
     * non-JSONObject value; a config holding only textSize "1" ends as setTextStyle(3, 1).
     * Non-numeric strings make Integer.parseInt throw NumberFormatException.
     */
    public void applyCommentSizeConfig() {
        Object config = DxContainer.getPersistentValue(context, "liveanchor_page_comments_size", "");
        if (config != null && (config instanceof JSONObject)) {
            JSONObject commentSize = (JSONObject) config;
            String sizeConfig = commentSize.getString("textSize");
            String heightConfig = commentSize.getString("textHeight");

            String textSize = (sizeConfig == null || sizeConfig.isEmpty()) ? "2" : sizeConfig;
            String textHeight = (heightConfig == null || heightConfig.isEmpty()) ? "3" : heightConfig;
            setTextStyle(Integer.parseInt(textHeight), Integer.parseInt(textSize));
        } else {
            setTextStyle(3, 2);
        }
    }

    /**
     * Height level 3 gives a 170 dp cap, 2 gives 340 and 1 gives 510; any other value keeps the
     * current cap. The size level goes to the adapter unchanged.
     */
    public void setTextStyle(int textHeight, int textSize) {
        switch (textHeight) {
            case 3:
                adjustHeight(170);
                break;
            case 2:
                adjustHeight(340);
                break;
            case 1:
                adjustHeight(510);
                break;
        }
        adapter.setLayoutMode(textSize);
        this.textHeight = textHeight;
        this.textSize = textSize;
    }

    public int getTextHeight() {
        return this.textHeight;
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Sends an empty request and returns at once; both error callbacks do nothing, so the flag
     * keeps its previous value.
     */
    public void queryLiveConfig() {
        //获取评论管控开关
        AnchorLiveConfigQueryRequest request = new AnchorLiveConfigQueryRequest();
        AnchorLiveConfigQuerier querier = new AnchorLiveConfigQuerier(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                AnchorLiveConfigQueryResponse response = (AnchorLiveConfigQueryResponse) netBaseOutDo;
                AnchorLiveConfigQueryResponseData data = response.getData();
                if (data != null) {
                    commentControlEnabled = data.commentControlSwitch;
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {

            }
        });
        querier.query(request);
    }

    /**
     * Pending tip runnables are removed from the container before unregistering, stopping polling
     * and detaching the engine listener.
     */
    @Override
    public void onDestroy() {
        if (mContainer != null) {
            mContainer.removeCallbacks(noticeTask);
            mContainer.removeCallbacks(shareTask);
            mContainer.removeCallbacks(coverTask);
            mContainer.removeCallbacks(settingTask);
        }
        EventCenter.getInstance().unregister(this);
        stopPolling();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
        if (adapter != null) {
            adapter.resetVipIcon();
        }
    }

    /**
     * Needs onCreateView first, since recyclerView is used unchecked. Resetting lastMessageId
     * makes the next poll start from the beginning of the pool, and show resumes polling after
     * clearing.
     */
    public void resetChat() {
        lastMessageId = 0L;
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.clearMessages();
        }
        show();
    }

    /**
     * hide pauses polling unless suppressPolling is set; show resumes it when attached.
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

    @Override
    public String getComponentName() {
        return CHAT_COMPONENT_NAME;
    }

    /**
     * Unlike addMessages, this keeps FOLLOW messages, does not scroll, and mirrors nothing to the
     * registry view or float-window event.
     */
    public void addMessage(ChatMessage msg) {
        if (attached) {
            adapter.addMessage(msg);
        }
    }

    /**
     * Each poll re-arms the timer, even when nothing came back, so the loop runs until the
     * handler's queue is cleared.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            ArrayList<ChatMessage> chatmessages = pollMessages(lastMessageId);
            if (chatmessages != null && chatmessages.size() > 0) {
                addMessages(chatmessages);
            }
            handler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    /**
     * Types results by the listener's prefix test and takes the last element's id as the next
     * start, so the pool's order decides it: ids 8 then 9 give 9. Null or empty results leave it
     * unchanged.
     */
    private ArrayList<ChatMessage> pollMessages(long gtId) {
        ArrayList<ChatMessage> result = PelreRixVideoEngine.getInstance().getMessagesFromPool(gtId, 2);
        if (result != null && result.size() > 0) {
            for (ChatMessage chatMessage : result) {
                if (!TextUtils.isEmpty(chatMessage.mContent) && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                    chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    chatMessage.mType = ChatMessage.MessageType.TXT;
                }
            }
            lastMessageId = result.get(result.size() - 1).mMessageId;
        }
        return result;
    }


    /**
     * If any non-FOLLOW messages remain, they go to the adapter, the list jumps to the last row
     * when idle, and the same filtered list goes to the registry view if set and to the
     * float-window event. An empty or all-FOLLOW batch changes nothing.
     */
    private void addMessages(ArrayList<ChatMessage> list) {
        ArrayList<ChatMessage> finallist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                finallist.add(list.get(i));
            }
        }
        if (finallist.size() > 0 && adapter != null) {
            adapter.addMessages(finallist);
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
            }
            if (ChatViewRegistry.chatView != null) {
                ChatViewRegistry.chatView.addItems(finallist);
            }
            EventCenter.getInstance().post("gardelix_anchor_float_window_message", finallist);
        }
    }

    /**
     * start and resume pair the engine call with an immediate local poll; pause and stop pair it
     * with cancelling the local loop.
     */
    private void startPolling() {
        if (fetchFromMtop) {
            PelreRixVideoEngine.getInstance().startGetNewMessage();
        }
        scheduleFetch();
    }

    private void pausePolling() {
        if (fetchFromMtop) {
            PelreRixVideoEngine.getInstance().pauseGetNewMessage();
        }
        cancelScheduled();
    }

    private void resumePolling() {
        if (fetchFromMtop) {
            PelreRixVideoEngine.getInstance().resumeGetNewMessage();
        }
        scheduleFetch();
    }

    private void stopPolling() {
        if (fetchFromMtop) {
            PelreRixVideoEngine.getInstance().stopGetNewMessage();
        }
        cancelScheduled();
    }

    /**
     * Clearing the queue first keeps a single poll loop; code 1000 is then sent at once rather
     * than after a second.
     */
    private void scheduleFetch() {
        if (handler == null) {
            handler = new MessageHandler(this);
        }
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1000);
    }

    private void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        if (attached) {
            resumePolling();
        }
    }

    @Override
    public void onPause() {
        if (!suppressPolling && attached) {
            pausePolling();
        }
    }

    /**
     * The update_chat_frame payload is unboxed as a boolean, so a null or non-Boolean payload
     * throws. The three layout events set fixed caps of 167, 207 and 157 dp, which last until
     * setTextStyle or another such event.
     */
    @Override
    public void onEvent(String id, Object o) {
        if ("com.taobao.taolive.room.add_item_lists".equals(id)) {
            // 不处理
        } else if ("com.taobao.taolive.room.update_chat_frame".equals(id)) {
            onVisibilityChanged(o);
        } else if ("com.taobao.taolive.room.add_item".equals(id)) {
            if (o instanceof ChatMessage) {
                ChatMessage message = (ChatMessage) o;
                addMessage(message);
            }
        } else if ("com.taobao.taolive.room.pk_link_show".equals(id)) {
            adjustHeight(167);
        } else if ("com.taobao.taolive.room.pk_link_hide".equals(id)) {
            adjustHeight(207);
        } else if ("com.taobao.taolive.room.chat_room_overheight".equals(id)) {
            adjustHeight(157);
        }

    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.add_item_lists",
                "com.taobao.taolive.room.update_chat_frame",
                "com.taobao.taolive.room.add_item",
                "com.taobao.taolive.room.pk_link_show",
                "com.taobao.taolive.room.pk_link_hide",
                "com.taobao.taolive.room.chat_room_overheight"
        };
    }

    /**
     * layoutManager is used unchecked, so this must run after onCreateView; the scroll happens
     * only when the list has rows.
     */
    private void adjustHeight(int value) {
        layoutManager.setHeightLimit(DensityUtils.dpToPx(context, value));
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }


    /**
     * Action rows cast context to Activity, so a non-Activity context throws, and only the four
     * matched drawables send a click event. Rows without a URL reach the listener only when one is
     * set and the user id is not 0.
     */
    public void handleMessageAction(ChatMessage msg) {
        if (msg != null && !TextUtils.isEmpty(msg.actionUrl)) {
            ActionUtils.actionClick(msg.actionUrl, (Activity) context);
            if (msg.actionRes == R.drawable.tb_anchor_action_notice) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "fansnotify_CLK", anchorId, liveId, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_share) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "sharelive_CLK", anchorId, liveId, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_updatecover) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "updatecover_CLK", anchorId, liveId, null);
            } else if (msg.actionRes == R.drawable.tb_anchor_action_setting) {
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "TargetComment_CLK", anchorId, liveId, null);
            }
        } else {
            if (itemClickListener != null && msg != null && msg.mUserId != 0) {
                itemClickListener.onChatItemClick(msg.mUserId, msg.mUserNick, msg.mCommentId, commentControlEnabled);
            }
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        // A status of 5 hides the widget, which also pauses polling unless suppressed.
        if (status == 5) {
            hide();
        }
    }

    private void onVisibilityChanged(Object o) {
        boolean b = (boolean) o;

        if (b) {
            resetChat();
        } else {
            hide();
        }

    }

    /**
     * Kept only so onDestroy can remove them; null until scheduleAnnouncements sets them.
     */
    private Runnable noticeTask;
    private Runnable shareTask;
    private Runnable coverTask;
    private Runnable settingTask;

    private Context context;

    /**
     * Does nothing before the container is inflated. The follow tip posts after 10 s and the share
     * tip after 30 s; the target tip (20 s) needs mNeedNewCode and the cover tip (60 s) needs
     * mSimpleModel.
     */
    public void scheduleAnnouncements() {
        if (mContainer != null) {
            noticeTask = this::showFollowTip;
            shareTask = this::showShareTip;
            if (LiveDataManager.getInstance().mSimpleModel) {
                coverTask = this::showCoverTip;
                mContainer.postDelayed(coverTask, 60 * 1000);
            }
            if (LiveDataManager.getInstance().mNeedNewCode) {
                settingTask = this::showTargetTip;
                mContainer.postDelayed(settingTask, 20 * 1000);
            }
            mContainer.postDelayed(noticeTask, 10 * 1000);
            mContainer.postDelayed(shareTask, 30 * 1000);
        }
    }

    /**
     * Each tip appends a clickable row straight to the adapter, skipping the attached check, jumps
     * to the last row and sends an exposure event.
     */
    private void showFollowTip() {
        if (adapter != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.mContent = "快去通知粉丝，让他们来围观吧";
            chatMessage.actionRes = R.drawable.tb_anchor_action_notice_new;
            chatMessage.actionUrl = "tblivehost://pushMessage";
            adapter.addMessage(chatMessage);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);


            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "fansnotify_EXP", anchorId, liveId, null);
        }
    }

    private void showShareTip() {
        if (adapter != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.mContent = "分享你的直播间，让更多小伙伴来观看直播吧";
            chatMessage.renders = new HashMap();
            chatMessage.actionRes = R.drawable.tb_anchor_action_share_new;
            chatMessage.actionUrl = "tblivehost://share";
            adapter.addMessage(chatMessage);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "sharelive_EXP", anchorId, liveId, null);
        }
    }

    private void showCoverTip() {
        if (adapter != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.mContent = "添加直播间封面图，可以在公域进行分发，增加直播间曝光机会";
            chatMessage.renders = new HashMap();
            chatMessage.actionRes = R.drawable.tb_anchor_action_updatecover;
            chatMessage.actionUrl = "tblivehost://updateCover";
            adapter.addMessage(chatMessage);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", anchorId, liveId, null);
        }
    }

    private void showTargetTip() {
        if (adapter != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.mContent = "选择你的目标人群，获得精准流量";
            chatMessage.renders = new HashMap();
            chatMessage.actionRes = R.drawable.tb_anchor_action_setting;
            // The prepare environment gets a different target page than every other mode.
            if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                chatMessage.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fstaging.shop.example%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
            } else {
                chatMessage.actionUrl = "tblivehost://openWebViewLayer?x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no&url=https%3A%2F%2Fshop.example%2Fapp%2Fmtb%2Fapp-live-anchor-growth%2Fweb%2Ftaskmajor.html";
            }
            adapter.addMessage(chatMessage);
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);

            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "updatecover_EXP", anchorId, liveId, null);
        }
    }

    /**
     * Receives clicks on rows without an action URL, with the row's user id, nick and comment id
     * plus the current comment control flag.
     */
    public interface ChatItemClickListener {
        void onChatItemClick(long userId, String userNick, String commentId, boolean commentControlEnabled);
    }
}
