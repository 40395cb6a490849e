/*
 * Shows the live room's comment list in the assistant panel, with filter tabs built from a remote
 * config. Comments arrive two ways. A once-a-second handler poll reads the engine's message pool,
 * and the registered MessageListener delivers pull-message batches. Both paths feed onGetMessages,
 * which drops FOLLOW messages, appends to a bounded history in mMessageList and adds the messages
 * that pass the selected tab's condition to the adapter. mStartMessageId is the high-water mark
 * both paths share. onCreateView must run first, because it creates the views, list and adapter
 * and sets mIsAttatched, which gates delivery and loop control.
 */
package com.taobao.live4anchor.assistant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryBusiness;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.chat.ChatConfigCategories;
import com.taobao.pelrerix_opensdk.widget.chat.ChatListAdapter;
import com.taobao.pelrerix_opensdk.widget.chat.OnLongClickListItem;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;

public class ChatForAssistantFrameAnchor extends AnchorBaseFrame implements IEventObserver, IHandler, OnLongClickListItem<ChatMessage> {
    private static final String TAG = ChatForAssistantFrameAnchor.class.getSimpleName();
    public static final String CHAT_COMPONENT_NAME = "ChatForAssistantFrame";

    private TextView mEmptyMsgView;
    private RecyclerView mMsgFilterRecyclerView;
    /**
     * Last scroll state the list reported. onGetMessages only auto-scrolls to the newest item
     * while this is IDLE, so a user who is dragging the list is not pulled back to the bottom.
     */
    private int mFilterRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    private ChatListAdapter mChatFilterAdapter;

    /**
     * Drives the poll loop. A message with what 1000 is handled in handleMessage, which
     * reschedules itself, and startLooper and stopLooper clear every pending callback and message
     * on it.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Both the pull listener and getMessages advance this mark. reset sets it back to 0.
     */
    private Long mStartMessageId = 0l; // 已拉取的最新消息 ID
    private boolean mIsAttatched = false;
    /**
     * Set in onCreateView from the live data key fetchCommentsUseMtop, defaulting to true. It
     * decides whether the engine's start, pause, resume and stop calls run; when false, a single
     * pullChatMessage is issued instead.
     */
    private boolean isNewApi = true; // 是否调用新接口
    /**
     * Tab views in creation order. onChatSelected walks them and matches each one's tag identifier
     * against the selected type.
     */
    private List<TextView> mFilterViews;
    private Context mContext;
    /**
     * Cap on mMessageList. addItems removes from the front until at most 200 remain: with 195 held
     * and 10 added, the list reaches 205 and the five oldest are dropped.
     */
    private final int MAX_SIZE = 200;
    /**
     * Starts as "all", the identifier of the fallback tab, so that tab is highlighted after
     * handleError or an empty config.
     */
    private String mCurrentType = "all";
    /**
     * Script expression of the selected tab. When null or empty, every message passes
     * filterChatMessage.
     */
    private String mCurrentCondition;
    private ChatConfigCategories mChatConfigCategories;
    private LinearLayout mChatTopContainer;
    private TextView mChatDescription;
    private String mLiveId, mSpm, mPageName;
    /**
     * Filled from the anchor config query's commentControlSwitch and handed to the item click
     * listener. It stays false if the query fails.
     */
    private boolean mNewBlackUser = false;
    /**
     * Receives long-pressed comments that have no action URL and a non-zero user id.
     */
    public interface IOnChatItemClickListener {

        void onClick(long userId, String userNick, String commentId , boolean newBlackUser);
    }

    private IOnChatItemClickListener mOnChatItemClickListener;

    /**
     * Registered for four message types but handles only two, system broadcasts and pull-message
     * batches; the other accepted types fall through and are ignored.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object event) {
            if (type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST) { // 运营广播消息
                LiveSystemMessage commentMessage = (LiveSystemMessage) event;
                if (commentMessage != null) {
                    // Types "1" and "2" are handled the same way; any other broadcast type is
                    // dropped.
                    if ("1".equals(commentMessage.type)) {
                        doBroadCast(commentMessage.contentMap);
                    } else if ("2".equals(commentMessage.type)) {
                        doBroadCast(commentMessage.contentMap);
                    }
                }
            } else if (type == MessageCenter.MSG_TYPE_PULL_MESSAGE) {
                List<TLiveMsg> messages = (List<TLiveMsg>) event;
                if (messages != null && messages.size() > 0) {
                    ChatMessage chatMessage;
                    ArrayList<ChatMessage> totalMessages = new ArrayList<>();
                    for (TLiveMsg msg : messages) {
                        // Only messages of type 10105 are converted; all others in the batch are
                        // skipped.
                        if (msg.type == 10105) {
                            chatMessage = ChatMessageConverter.convert(msg);
                            if (chatMessage != null) {
                                // Keeps only ids above the mark and raises the mark per message,
                                // so ids already shown are not added twice. Within one batch this
                                // depends on order: after a mark of 4, ids 5, 7, 6 keep 5 and 7
                                // and drop 6.
                                if (chatMessage.mMessageId > mStartMessageId) {
                                    // Content that begins with this fixed three-character prefix
                                    // is tagged FOLLOW, which onGetMessages later removes;
                                    // everything else is TXT. getMessages applies the same rule.
                                    if (!TextUtils.isEmpty(chatMessage.mContent) && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                                        chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                                    } else {
                                        chatMessage.mType = ChatMessage.MessageType.TXT;
                                    }
                                    totalMessages.add(chatMessage);
                                    mStartMessageId = chatMessage.mMessageId;
                                }
                            }
                        }
                    }

                    // Runs even if every message was filtered out, so the poll timer is still
                    // pushed back by one second.
                    onGetHistoryMessage(totalMessages);
                }
            }
        }
    };

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Bounded by MAX_SIZE. A tab switch rebuilds the adapter from this list.
     */
    private ArrayList<ChatMessage> mMessageList;//用于筛选的全部数据
    /**
     * Cleared and refilled before each evaluation, so values bound for one message never carry
     * into the next.
     */
    private Bindings mBindings = new SimpleBindings();
    /**
     * Null when no engine named "rhino" is found or the lookup throws; filterChatMessage then uses
     * fixed checks instead of scripts.
     */
    ScriptEngine mJsScriptEngine;

    public ChatForAssistantFrameAnchor(Context context, String liveId, String spm, String pageName) {
        super(context);
        mContext = context;
        mLiveId = liveId;
        mSpm = spm;
        mPageName = pageName;
        try {
            // A found or missing engine is reported to tracking as succeed or failed. An exception
            // is only logged and leaves the engine null.
            mJsScriptEngine = new ScriptEngineManager().getEngineByName("rhino");
            if (mJsScriptEngine == null) {
                Map<String, String> customArgs = new HashMap<>();
                customArgs.put("status", "failed");
                customArgs.put("anchor_id", Login.getUserId());
                customArgs.put("user_id", Login.getUserId());
                UT.utCustom(mPageName, 2101, "mlScriptEngineSetup", "", liveId, customArgs);
                Log.e(TAG, "load JsScriptEngine error ");
            } else {
                Map<String, String> customArgs = new HashMap<>();
                customArgs.put("status", "succeed");
                customArgs.put("anchor_id", Login.getUserId());
                customArgs.put("user_id", Login.getUserId());
                UT.utCustom(mPageName, 2101, "mlScriptEngineSetup", "", liveId, customArgs);
                Log.d(TAG, "load JsScriptEngine success");
            }
        } catch (Exception e) {
            Log.d(TAG, "load JsScriptEngine error: " + e.getMessage());
        }
        // Registered before any view exists. The pull path is held back by mIsAttatched in
        // onGetHistoryMessage, and broadcasts by the same flag in addItem. onDestroy unregisters
        // it.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return (type == MessageCenter.MSG_TYPE_TRADE_SHOW || type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST
                        || type == MessageCenter.MSG_TYPE_PULL_MESSAGE || type == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER);
            }
        });
    }

    private void onGetHistoryMessage(ArrayList<ChatMessage> historyMessages) {
        // Ignored until onCreateView has run. After delivering, it clears all pending handler work
        // and schedules the next poll one second out, so a pushed batch delays the poll instead of
        // starting a second loop.
        if (mIsAttatched) {
            onGetMessages(historyMessages);
            if (mHandler == null) {
                mHandler = new WeakHandler(this);
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1000, 1000); // 1秒查询一次
        }
    }

    private void doBroadCast(final Map<String, String> msgMap) {
        if (msgMap != null && msgMap.size() > 0) {
            // Only the first key from the key set's iterator becomes a message; any other entries
            // are ignored.
            String key = msgMap.keySet().iterator().next();
            ChatMessage chatMessage = ChatMessage.createConventionMessage(key, msgMap.get(key),
                    R.color.taolive_anchor_chat_color2);
            addItem(chatMessage);
        }
    }

    /**
     * Single-message path used by broadcasts and the add_item event. It skips mMessageList, so a
     * later tab switch, which rebuilds the adapter from that list, does not bring the message
     * back.
     */
    public void addItem(ChatMessage message) {
        if (mIsAttatched && filterChatMessage(message, mCurrentCondition)) {
            mChatFilterAdapter.addItem(message);
        }
    }

    public void setOnChatItemClickListener(IOnChatItemClickListener onChatItemClickListener) {
        this.mOnChatItemClickListener = onChatItemClickListener;
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_assistant_frame_message);
            mContainer = viewStub.inflate();
            mFilterViews = new ArrayList<>(3);
            mMessageList = new ArrayList<>();
            mChatTopContainer = (LinearLayout) mContainer.findViewById(R.id.assistant_chat_top_container);
            mChatDescription = (TextView) mContainer.findViewById(R.id.assistant_chat_desc);
            mEmptyMsgView = (TextView) mContainer.findViewById(R.id.assistant_chat_empty_msg);
            mMsgFilterRecyclerView = (RecyclerView) mContainer.findViewById(R.id.recyclerview_normal);
            mChatFilterAdapter = new ChatListAdapter(mContext, this);
            LinearLayoutManager chatLayoutManager = new LinearLayoutManager(mContext);
            // Stacking from the end keeps the newest comments at the bottom, as in a chat.
            chatLayoutManager.setStackFromEnd(true);
            chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgFilterRecyclerView.setLayoutManager(chatLayoutManager);
            mMsgFilterRecyclerView.setAdapter(mChatFilterAdapter);
            mMsgFilterRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mFilterRecyclerViewState = newState;
                }
            });
            // From here on, addItem, pushed batches and resume or pause take effect.
            mIsAttatched = true;
            mHandler.post(myRunnable);
            // 注册评论监听
            PelreRixEventCenter.getInstance().registerObserver(this);
            // If the key is missing, isNewApi stays true.
            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean useMtop = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                isNewApi = useMtop != null ? useMtop.booleanValue() : true;
            }

            // isNewApi has to be settled before startMessageLoop, which reads it to choose the
            // engine calls.
            if (!isNewApi) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
            startMessageLoop();
            // Runs the anchor config query that sets mNewBlackUser.
            getAnchor();
        }
        requestConfig();
    }

    public void getAnchor() {
        // On success stores commentControlSwitch when data is present. Errors and system errors
        // are ignored, leaving the previous value.
        AnchorLiveConfigQueryBusiness anchorLiveConfigQueryBusiness = new AnchorLiveConfigQueryBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse netResponse, NetBaseOutDo obj, Object data) {
                AnchorLiveConfigQueryResponse anchorLiveConfigQueryResponse = (AnchorLiveConfigQueryResponse) obj;
                AnchorLiveConfigQueryResponseData anchorLiveConfigQueryResponseData = anchorLiveConfigQueryResponse.getData();
                if (anchorLiveConfigQueryResponseData != null
                        ) {
                    mNewBlackUser = anchorLiveConfigQueryResponseData.commentControlSwitch;
                }
            }

            @Override
            public void onError(int requestType, NetResponse netResponse, Object data) {
            }

            @Override
            public void onSystemError(int requestType, NetResponse netResponse, Object data) {

            }
        });
        AnchorLiveConfigQueryRequest anchorLiveConfigQueryRequest = new AnchorLiveConfigQueryRequest();
        anchorLiveConfigQueryBusiness.request(anchorLiveConfigQueryRequest);
    }

    /**
     * Builds the filter tabs from the remote commentCategories config. Each configured category
     * gets a tab, and clicking it switches the type and condition and refilters the history.
     * Tracking records the start, then either success with the raw result or failure with the
     * error code and message.
     */
    private void requestConfig() {
        // 获取评论分类配置
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.ability.config.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("configKeys", "commentCategories");
        request.paramMap = paramMap;
        NetworkRequest mRequest = new NetworkRequest();
        mRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null && response.data.getJSONObject("commentCategories") != null) {
                    String json = response.data.getJSONObject("commentCategories").toJSONString();
                    mChatConfigCategories = JSON.parseObject(json, ChatConfigCategories.class);
                    // When parsing yields no object or no categories, the list falls back to a single
                    // "all" tab with no condition. That tab gets no click listener.
                    if (mChatConfigCategories == null || mChatConfigCategories.categories == null || mChatConfigCategories.categories.size() <= 0) {
                        ChatConfigCategories.ChatConfig chatConfig = new ChatConfigCategories.ChatConfig();
                        chatConfig.identifier = "all";
                        chatConfig.description = "直播间最新发布的评论";
                        chatConfig.title = "最新评论";
                        addFilterView(chatConfig);
                    } else {
                        for (final ChatConfigCategories.ChatConfig chatConfig : mChatConfigCategories.categories) {
                            View view = addFilterView(chatConfig);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A click on the tab that is already selected does nothing, so
                                    // the adapter is not cleared and refilled.
                                    if (!TextUtils.isEmpty(mCurrentType) && mCurrentType.equals(chatConfig.identifier)) {
                                        return;
                                    }

                                    // Clearing first is needed because filterChatMessages appends
                                    // to the adapter rather than replacing its contents.
                                    mChatFilterAdapter.clear();
                                    mCurrentType = chatConfig.identifier;
                                    mCurrentCondition = chatConfig.androidCondition;
                                    onChatSelected(mCurrentType);
                                }
                            });
                        }
                    }
                    // Runs after all tabs exist so the initial type "all" is highlighted if a
                    // category uses that identifier; if none does, no tab is selected, but the
                    // condition stays null and every message passes.
                    onChatSelected(mCurrentType);
                    Map<String, String> customArgs = new HashMap<>();
                    customArgs.put("status", "succeed");
                    if (response != null && response.data != null) {
                        customArgs.put("result", response.data.toJSONString());
                    }
                    customArgs.put("spm-cnt", mSpm);
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, customArgs);
                } else {
                    handleError();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Falls back to the single "all" tab before the failure is tracked.
                handleError();
                Map<String, String> customArgs = new HashMap<>();
                customArgs.put("status", "failed");
                customArgs.put("errorCode", response.errorCode);
                customArgs.put("errorMsg", response.errorMsg);
                customArgs.put("spm-cnt", mSpm);
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, customArgs);
            }
        }, request);
        Map<String, String> customArgs = new HashMap<>();
        customArgs.put("status", "start");
        customArgs.put("spm-cnt", mSpm);
        JSONObject params = new JSONObject();
        params.put("configKeys", "commentCategories");
        customArgs.put("params", params.toJSONString());
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, customArgs);
    }

    /**
     * Builds the one fallback "all" tab and selects the current type. It is used both on a request
     * error and on a success response without commentCategories.
     */
    private void handleError() {
        ChatConfigCategories.ChatConfig chatConfig = new ChatConfigCategories.ChatConfig();
        chatConfig.identifier = "all";
        chatConfig.description = "直播间最新发布的评论";
        chatConfig.title = "最新评论";
        addFilterView(chatConfig);
        onChatSelected(mCurrentType);
    }

    /**
     * The tag stores the config for onChatSelected to read. Grey text is the unselected style, and
     * every tab created records one exposure event with its identifier.
     */
    private View addFilterView(ChatConfigCategories.ChatConfig chatConfig) {
        TextView view = new TextView(mContext);
        view.setText(chatConfig.title);
        view.setBackgroundResource(R.drawable.kb_assistant_goods_filter_select_bg);
        view.setTag(chatConfig);
        view.setTextColor(0xFFC1C1C1);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mFilterViews.add(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PushViewUtils.dip2px(mContext, 24));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.leftMargin = PushViewUtils.dip2px(mContext, 8);
        view.setPadding(PushViewUtils.dip2px(mContext, 12), 0, PushViewUtils.dip2px(mContext, 12), 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        mChatTopContainer.addView(view);

        userTrackShow(chatConfig.identifier);
        return view;
    }

    @Override
    public void onDestroy() {
        // 移除评论监听
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopMessageLoop();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);

        if (mChatFilterAdapter != null) {
            mChatFilterAdapter.destory();
        }
    }

    /**
     * Clears the adapter and resets the mark, but keeps mMessageList, then calls show to resume
     * the loop.
     */
    public void reset() {
        mStartMessageId = 0l;
        if (!TextUtils.isEmpty(mCurrentType)) {
            mMsgFilterRecyclerView.setVisibility(View.VISIBLE);
        }
        mMsgFilterRecyclerView.setVisibility(View.VISIBLE);
        if (mChatFilterAdapter != null) {
            mChatFilterAdapter.clear();
        }
        show();
    }

    /**
     * Highlights the tab whose tag identifier matches, shows its description and records a click
     * event, then refilters the whole history into the adapter. When the history is empty, the
     * empty view is not refreshed here.
     */
    private void onChatSelected(String identifier) {
        for (int i = 0; i < mFilterViews.size(); i++) {
            TextView textView = mFilterViews.get(i);
            // 设置选中状态
            if (textView.getTag() instanceof ChatConfigCategories.ChatConfig
                    && ((ChatConfigCategories.ChatConfig) textView.getTag()).identifier.equals(identifier)) {
                textView.setTextColor(Color.WHITE);
                textView.setSelected(true);
                mChatDescription.setText(((ChatConfigCategories.ChatConfig) textView.getTag()).description);
                // Tracks mCurrentType, which equals identifier here because every caller passes
                // mCurrentType.
                userTrack();
            } else {
                textView.setTextColor(0xFFC1C1C1);
                textView.setSelected(false);
            }
        }
        if (mMessageList != null && mMessageList.size() > 0) {
            filterChatMessages(mMessageList);
        }
    }

    private void userTrackShow(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("live_id", mLiveId);
        map.put("user_id", Login.getUserId());
        map.put("spm-cnt", mSpm);
        map.put("label_type", type);
        UT.utCustom(mPageName, 2201, "commentlabel_EXP", "", mLiveId, map);
    }

    private void userTrack() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("live_id", mLiveId);
        map.put("user_id", Login.getUserId());
        map.put("spm-cnt", mSpm);
        map.put("label_type", mCurrentType);
        UT.utCustom(mPageName, 2101, "commentlabel_CLK", "", mLiveId, map);
    }

    @Override
    public void hide() {
        super.hide();
        // Hiding also pauses the message loop.
        onPause();
    }

    @Override
    public void show() {
        super.show();
        // Showing also resumes the message loop.
        onResume();
    }


    @Override
    public void handleMessage(Message msg) {
        // One poll tick: fetch messages after the mark, deliver any, update the empty view.
        if (msg.what == 1000) {
            ArrayList<ChatMessage> msgList = getMessages(mStartMessageId);
            if (msgList != null && msgList.size() > 0) {
                onGetMessages(msgList);
            }
            handleEmtyMsg();
            // Rescheduled on every tick, so the loop runs until something calls
            // removeCallbacksAndMessages.
            mHandler.sendEmptyMessageDelayed(1000, 1000);
        }
    }

    // 获取消息
    private ArrayList<ChatMessage> getMessages(long serverTime) {
        // Passes the current mark to the pool. When messages come back, the mark moves to the last
        // one's id, so the list is taken as ordered oldest to newest.
        ArrayList<ChatMessage> arrayList = PelreRixVideoEngine.getInstance().getMessagesFromPool(serverTime, 2);
        if (arrayList != null && arrayList.size() > 0) {
            for (ChatMessage message : arrayList) {
                if (!TextUtils.isEmpty(message.mContent) && message.mContent.startsWith("\u2042\u2230\u23c7")) {
                    message.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    message.mType = ChatMessage.MessageType.TXT;
                }
            }
            mStartMessageId = arrayList.get(arrayList.size() - 1).mMessageId;
        }
        return arrayList;
    }

    // 添加消息
    public void addItems(ArrayList<ChatMessage> items) {
        if (items != null && items.size() > 0) {
            ArrayList<ChatMessage> itemTemp = new ArrayList<>();
            for (ChatMessage item : items) {
                itemTemp.add(item);
            }
            if (itemTemp.size() > 0) {
                mMessageList.addAll(itemTemp);
                while (mMessageList.size() > MAX_SIZE) {
                    mMessageList.remove(0);
                }
            }
        }
    }

    /**
     * Appends the messages that pass the current condition to the adapter, then shows or hides the
     * empty view.
     */
    private void filterChatMessages(List<ChatMessage> messages) {
        ArrayList<ChatMessage> itemTemp = new ArrayList<>();
        for (ChatMessage chatMessage : messages) {
            if (filterChatMessage(chatMessage, mCurrentCondition)) {
                itemTemp.add(chatMessage);
            }
        }
        mChatFilterAdapter.addItems(itemTemp);
        handleEmtyMsg();
    }

    /**
     * An empty expression lets everything through, and a null message is rejected. With an engine,
     * the expression runs with renders and commodities bound. Without one, only two tab types have
     * fixed rules: isAddCart passes when renders.isAddCart parses above 0, and loyalFans passes
     * when renders.fanLevel parses to at least 3 (fanLevel "3" gives 3.0, which passes). Every
     * other type, and any exception, gives false.
     */
    private boolean filterChatMessage(ChatMessage message, String expression) {
        if (TextUtils.isEmpty(expression)) {
            return true;
        }
        if (message == null) {
            return false;
        }
        try {
            if (mJsScriptEngine != null) {
                mBindings.clear();
                mBindings.put("renders", message.renders);
                mBindings.put("commodities", message.commodities);
                mJsScriptEngine.setBindings(mBindings, ScriptContext.ENGINE_SCOPE);
                Object result = mJsScriptEngine.eval(expression);
                // A null or non-Boolean script result throws on this cast and is turned into false
                // by the catch.
                return (boolean) result;
            } else {
                if ("isAddCart".equals(mCurrentType)) {
                    if (message.renders != null && StringUtil.parseFloat(message.renders.get("isAddCart")) > 0) {
                        return true;
                    }
                }

                if ("loyalFans".equals(mCurrentType)) {
                    if (message.renders != null && StringUtil.parseFloat(message.renders.get("fanLevel")) >= 3) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Removes FOLLOW messages, stores the rest in history and filters them into the adapter.
     * filterChatMessages runs even when nothing is left, so the empty view is still refreshed. The
     * list auto-scrolls to the newest item only while idle.
     */
    private void onGetMessages(ArrayList<ChatMessage> msgList) {
        ArrayList<ChatMessage> temp = new ArrayList<>();
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                temp.add(msgList.get(i));
            }
        }
        if (temp.size() > 0) {
            addItems(temp);
        }
        filterChatMessages(temp);
        if (mFilterRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mMsgFilterRecyclerView.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(mChatFilterAdapter.getItemCount() - 1, 0);
        }
    }

    private void handleEmtyMsg() {
        // The placeholder shows when the adapter holds no items, and hides otherwise.
        if (mChatFilterAdapter != null && mChatFilterAdapter.getItemCount() == 0) {
            mEmptyMsgView.setVisibility(View.VISIBLE);
        } else {
            mEmptyMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * Start and stop differ from resume and pause only in the engine call they make; the local
     * poll restarts or stops the same way in each.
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
     * Clears all pending handler work and sends a tick at once, so repeated starts never run two
     * polls.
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
        // Has no effect before onCreateView.
        if (mIsAttatched) {
            resumeMessageLoop();
        }
    }

    @Override
    public void onPause() {
        // Has no effect before onCreateView.
        if (mIsAttatched) {
            pauseMessageLoop();
        }
    }

    @Override
    public void onEvent(String eventKey, Object event) {
        // add_item only acts when the event is a ChatMessage; update_chat_frame expects a Boolean.
        if ("com.taobao.taolive.room.add_item_lists".equals(eventKey)) {
            addItemList(event);
        } else if ("com.taobao.taolive.room.update_chat_frame".equals(eventKey)) {
            updateForReplay(event);
        } else if ("com.taobao.taolive.room.add_item".equals(eventKey) && event instanceof ChatMessage) {
            addItem((ChatMessage) event);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.add_item_lists", "com.taobao.taolive.room.update_chat_frame",
                "com.taobao.taolive.room.add_item"};
    }

    public void setEmptyViewShowEnable(boolean enable) {
        if (mEmptyMsgView != null) {
            mEmptyMsgView.setVisibility(View.VISIBLE);
        }
    }

    private void addItemList(Object intput) {
    }

    @Override
    public void onLongClickListItem(ChatMessage item) {
        // An action URL takes priority and opens with mContext, which must be an Activity for the
        // cast. Otherwise the listener is called only for a non-zero user id.
        if (item != null && !TextUtils.isEmpty(item.actionUrl)) {
            ActionUtils.actionClick(item.actionUrl, (Activity) mContext);
        } else if (mOnChatItemClickListener != null && item != null && item.mUserId != 0) {
            mOnChatItemClickListener.onClick(item.mUserId, item.mUserNick, item.mCommentId , mNewBlackUser);
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        // Status 5 hides the frame, which also pauses the loop.
        if (status == 5) {
            hide();
        }
    }

    @Override
    public String getComponentName() {
        return CHAT_COMPONENT_NAME;
    }

    private void updateForReplay(Object input) {
        // true rebuilds the list through reset, which shows the frame; false hides it. A
        // non-Boolean input fails on the cast.
        boolean showChat = (Boolean) input;
        if (showChat) {
            reset();
        } else {
            hide();
        }
    }
}
