/*
 * Builds a live-room comment panel that gathers chat messages from the video engine and shows only
 * those that pass the selected category filter. Messages arrive two ways: a self-rescheduling
 * handler loop polls the engine's pool every second, and a registered message listener receives
 * pushed batches. Both paths share the mStartMessageId cursor so each message is taken once. Each
 * batch is stored in a history list capped at 200 and also filtered straight into the adapter. The
 * category tabs come from a remote config request, and switching tab clears the adapter and
 * re-filters the stored history with the tab's script condition.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.app.Activity;
import android.content.Context;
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
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.StringUtil;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryBusiness;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.pelrerix.comments.factory.OnLongClickListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;

/**
 * Plugs into the framework as a frame and also acts as handler target, event observer and
 * long-press callback for list items; onCreateView must run before messages are shown, since the
 * adapter and mIsAttatched are set up there.
 */
public class ChatForAssistantFrame extends BaseFrame implements IHandler, IEventObserver, OnLongClickListItem<ChatMessage> {

    public static final String CHAT_COMPONENT_NAME = "ChatForAssistantFrame";
    private static final String TAG = ChatForAssistantFrame.class.getSimpleName();

    /**
     * Last scroll state from the list; 0 (idle) is the only state in which new messages
     * auto-scroll to the bottom.
     */
    private int mFilterRecyclerViewState = 0;
    private RecyclerView mMsgFilterRecyclerView;
    private ChatListAdapter mChatFilterAdapter;
    /**
     * Retained history of non-follow messages, used to rebuild the filtered list when the tab
     * changes; entries added through addItem are not stored here.
     */
    private List<ChatMessage> mMessageList;
    private List<TextView> mFilterViews;
    private WeakHandler mHandler = new WeakHandler(this);

    // 当前最新的消息id
    private Long mStartMessageId = Long.valueOf(0);
    /**
     * Set once the view is inflated; until then pushed messages and single items are dropped,
     * because the adapter does not exist yet.
     */
    private boolean mIsAttatched = false;
    /**
     * Chooses the fetch mode: when true the engine's own new-message fetching is started, paused,
     * resumed and stopped with the local loop; when false a single pullChatMessage is issued
     * instead.
     */
    private boolean isNewApi = true;

    /**
     * Upper bound on mMessageList; addItems trims the oldest entries to stay within it.
     */
    private final int MAX_SIZE = 200;

    /**
     * Identifier of the selected tab; "all" is the initial value and matches the default tab made
     * by handleError.
     */
    private String mCurrentType = "all";
    /**
     * Script text of the selected tab; null or empty means every message passes filterChatMessage.
     */
    private String mCurrentCondition;

    private TextView mChatDescription;
    private LinearLayout mChatTopContainer;
    private TextView mEmptyMsgView;// 空布局
    private ChatConfigCategories mChatConfigCategories;

    /**
     * Comment-control switch from the anchor config query, passed unchanged to the item click
     * listener as its last argument.
     */
    private boolean mNewBlackUser = false;

    private Context mContext;
    private String mLiveId;
    private String mSpm;
    private String mPageName;

    public ChatForAssistantFrame(Context context, String liveId, String spm, String pageName) {
        super(context);

        mContext = context;
        mLiveId = liveId;
        mSpm = spm;
        mPageName = pageName;

        // Looks up a JavaScript engine by name and reports succeeded or failed to tracking; a null
        // engine or a thrown exception leaves mJsScriptEngine null, and filtering then uses the
        // built-in fallback rules.
        try {
            this.mJsScriptEngine = new ScriptEngineManager().getEngineByName("rhino");

            if (mJsScriptEngine == null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "failed");
                params.put("anchor_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                UT.utCustom(mPageName, 2101, "mlScriptEngineSetup", "", mLiveId, params);
                Log.e(TAG, "load JsScriptEngine error ");
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "succeed");
                params.put("anchor_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                UT.utCustom(mPageName, 2101, "mlScriptEngineSetup", "", mLiveId, params);
                Log.d(TAG, "load JsScriptEngine success");
            }
        } catch (Exception e) {
            Log.d(TAG, "load JsScriptEngine error: " + e.getMessage());
        }

        // Registered here, before any view exists, so the listener can be active while
        // mIsAttatched is still false; only the four listed message types reach mMessageListener,
        // and it acts on two of them.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 1011 || type == 1015
                		|| type == 1029 || type == 1040;
            }
        });
    }

    /**
     * Shared engine used to evaluate each tab's condition; it is reused for every message, with
     * its bindings replaced per call.
     */
    ScriptEngine mJsScriptEngine;

    /**
     * One bindings object, cleared and refilled before every evaluation so a message never sees
     * the previous message's values.
     */
    private Bindings mBindings = new SimpleBindings();

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            // For type 1015 the payload is a system message; types "1" and "2" both become a
            // notice line in the list, and other types are ignored.
            if (type == 1015) {
                LiveSystemMessage systemMessage = (LiveSystemMessage)data;
                if (systemMessage != null) {
                    if ("1".equals(systemMessage.type)) {
                        doBroadCast(systemMessage.contentMap);
                    } else if ("2".equals(systemMessage.type)) {
                        doBroadCast(systemMessage.contentMap);
                    }
                }
            } else if (type == 1029) {
                // For type 1029 the payload is a batch of raw messages; only inner type 10105 is
                // converted, and only ids above the current cursor are kept, so messages already
                // taken by the polling loop are skipped.
                List<TLiveMsg> msgs = (List<TLiveMsg>)data;
                if (msgs != null && msgs.size() > 0) {
                    ArrayList<ChatMessage> chatMessages = new ArrayList<>();
                    for (TLiveMsg msg : msgs) {
                        if (msg.type == 10105) {
                            ChatMessage chatMessage = MsgUtil.PowerMessageToChatMessage(msg);
                            if (chatMessage != null && chatMessage.mMessageId > mStartMessageId) {
                                // Content starting with the fixed three-character prefix is marked
                                // FOLLOW and later dropped by onGetMessages; everything else is
                                // plain text.
                                if (!TextUtils.isEmpty(chatMessage.mContent) && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                                    chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                                } else {
                                    chatMessage.mType = ChatMessage.MessageType.TXT;
                                }
                                chatMessages.add(chatMessage);
                                // Advances the cursor per accepted message, so within one batch a
                                // later message with a lower id than an earlier one is skipped.
                                mStartMessageId = chatMessage.mMessageId;
                            }
                        }
                    }
                    onGetHistoryMessage(chatMessages);
                }
            }
        }
    };

    /**
     * Shows a pushed batch, then cancels all pending handler work and schedules the next poll one
     * second later, so a push delays the next pool read instead of overlapping it.
     */
    private void onGetHistoryMessage(ArrayList<ChatMessage> chatMessages) {
        if(mIsAttatched){
            onGetMessages(chatMessages);
            if(mHandler == null){
                mHandler = new WeakHandler(this);
            }
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    /**
     * Uses only the first entry the map's iterator yields: its key becomes the message id and its
     * value the text, shown in a fixed notice colour.
     */
    private void doBroadCast(Map<String, String> contentMap) {
        if (contentMap != null && contentMap.size() > 0) {
            String id = contentMap.keySet().iterator().next();
            ChatMessage chatMessage = ChatMessage.createConventionMessage(id, contentMap.get(id), R.color.taolive_chat_color2);

            addItem(chatMessage);
        }
    }

    /**
     * Goes straight to the adapter if it passes the current condition; it is not added to
     * mMessageList, so it disappears when the tab is switched or reset.
     */
    public void addItem(ChatMessage chatMessage) {
        if (mIsAttatched) {
            if (filterChatMessage(chatMessage, mCurrentCondition)) {
                mChatFilterAdapter.addItem(chatMessage);
            }
        }

    }

    private IOnChatItemClickListener mOnChatItemClickListener;

    public void setOnChatItemClickListener(IOnChatItemClickListener listener) {
        mOnChatItemClickListener = listener;
    }

    public interface IOnChatItemClickListener {
        public void onClick(long userId, String name, String msgId, boolean isBlack);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_assistant_frame_message);
            mContainer = viewStub.inflate();
            mFilterViews = new ArrayList<>(3);
            mMessageList = new ArrayList<>();

            mChatTopContainer = (LinearLayout)mContainer.findViewById(R.id.assistant_chat_top_container);
            mChatDescription = (TextView)mContainer.findViewById(R.id.assistant_chat_desc);
            mEmptyMsgView = (TextView)mContainer.findViewById(R.id.assistant_chat_empty_msg);
            mMsgFilterRecyclerView = (RecyclerView)mContainer.findViewById(R.id.recyclerview_normal);

            mChatFilterAdapter = new ChatListAdapter(mContext, this);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            // Stacks items from the bottom so the newest comments sit at the bottom edge, as in a
            // chat.
            manager.setStackFromEnd(true);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgFilterRecyclerView.setLayoutManager(manager);
            mMsgFilterRecyclerView.setAdapter(mChatFilterAdapter);

            mMsgFilterRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    mFilterRecyclerViewState = newState;
                }
            });
            // Set before the loop starts, so the first poll and any pushed batch can reach the
            // adapter.
            mIsAttatched = true;
            mHandler.post(myRunnable);
            PelreRixEventCenter.getInstance().registerObserver(this);
            // Reads the fetch mode from live data before startMessageLoop, which depends on it; a
            // missing value keeps the new mode.
            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean newApi = (Boolean)LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                isNewApi = newApi != null ? newApi.booleanValue() : true;
            }
            if (!isNewApi) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
            startMessageLoop();

            getAnchor();
        }

        requestConfig();
    }

    /**
     * Queries the anchor's live config and records only its comment-control switch; failures keep
     * the previous value, false by default.
     */
    public void getAnchor() {
        AnchorLiveConfigQueryBusiness anchorLiveConfigQueryBusiness = new AnchorLiveConfigQueryBusiness(new INetworkListener() {
            @Override
            public void onSystemError(int requestType, NetResponse rspRef, Object retObj) {

            }

            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object retObj) {

                AnchorLiveConfigQueryResponseData mResponseData = ((AnchorLiveConfigQueryResponse)baseOutDo).getData();
                if (mResponseData != null) {
                    mNewBlackUser = mResponseData.commentControlSwitch;
                }
            }

            @Override
            public void onError(int requestType, NetResponse response, Object retObj) {

            }
        });

        AnchorLiveConfigQueryRequest anchorLiveConfigQueryRequest = new AnchorLiveConfigQueryRequest();
        anchorLiveConfigQueryBusiness.request(anchorLiveConfigQueryRequest);
    }

    /**
     * Fetches the comment categories that become the filter tabs; a "start" trace is logged right
     * after the request is sent.
     */
    private void requestConfig() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.ability.config.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("configKeys", "commentCategories");

        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Any missing level of the response falls back to the single default tab, as an
                // error does.
                if (response == null || response.data == null || response.data.getJSONObject("commentCategories") == null) {
                    handleError();
                    return;
                }
                mChatConfigCategories = JSON.parseObject(response.data.getJSONObject("commentCategories").toJSONString(), ChatConfigCategories.class);
                if (mChatConfigCategories == null || mChatConfigCategories.categories.size() < 0) {
                    // 默认加一个最新评论
                    ChatConfigCategories.ChatConfig defConfig = new ChatConfigCategories.ChatConfig();
                    defConfig.identifier = "all";
                    defConfig.description = "直播间最新发布的评论";
                    defConfig.title = "最新评论";

                    addFilterView(defConfig);
                } else {
                    // Adds one tab per category; tapping a tab other than the current one stores
                    // its identifier and condition and rebuilds the list, while tapping the
                    // current one does nothing.
                    for (ChatConfigCategories.ChatConfig config : mChatConfigCategories.categories) {
                        addFilterView(config).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(mCurrentType) || !mCurrentType.equals(config.identifier)) {
                                    mCurrentType = config.identifier;
                                    mCurrentCondition = config.androidCondition;
                                    onChatSelected(mCurrentType);
                                }
                            }
                        });
                    }
                }
                // Highlights the tab whose identifier equals mCurrentType, initially "all"; if no
                // category uses that identifier, no tab is highlighted and the condition stays
                // empty, so all messages show.
                onChatSelected(mCurrentType);

                Map<String, String> params = new HashMap<>();
                params.put("status", "succeed");
                if (response != null && response.data != null) {
                    JSON result = response.data;
                    params.put("result", result.toJSONString());
                }
                params.put("spm-cnt", mSpm);
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, params);
            }

            @Override
            public void onError(TBResponse response) {
                // 默认加一个最新评论
                handleError();

                Map<String, String> params = new HashMap<>();
                params.put("status", "failed");
                params.put("errorCode", response.errorCode);
                params.put("errorMsg", response.errorMsg);
                params.put("spm-cnt", mSpm);
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, params);
            }
        }, request);
        // Reuses the local name for the "start" trace; the callbacks build their own maps, so this
        // does not change what they log.
        params = new HashMap<>();
        params.put("status", "start");
        params.put("spm-cnt", mSpm);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("configKeys", "commentCategories");
        params.put("params", jsonObject.toJSONString());
        UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", mLiveId, params);
    }

    /**
     * Adds the default "all" tab with an empty condition, so every message passes, then selects
     * it.
     */
    private void handleError() {
        // 默认加一个最新评论
        ChatConfigCategories.ChatConfig defConfig = new ChatConfigCategories.ChatConfig();
        defConfig.identifier = "all";
        defConfig.description = "直播间最新发布的评论";
        defConfig.title = "最新评论";

        addFilterView(defConfig);

        onChatSelected(mCurrentType);
    }

    /**
     * Creates a tab button, appends it to the top row and to mFilterViews, and logs an exposure;
     * the config is kept as the view tag so onChatSelected can match tabs by identifier.
     */
    private View addFilterView(ChatConfigCategories.ChatConfig config) {
        TextView button = new TextView(mContext);
        button.setText(config.title);
        button.setBackgroundResource(R.drawable.kb_assistant_goods_filter_select_bg);
        button.setTag(config);
        button.setTextColor(0xffc1c1c1);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mFilterViews.add(button);

        // Height 24dp, left margin 8dp and 12dp horizontal padding are converted to pixels for the
        // current screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PushViewUtils.dip2px(mContext, 24));
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = PushViewUtils.dip2px(mContext, 8);
        button.setPadding(PushViewUtils.dip2px(mContext, 12), 0, PushViewUtils.dip2px(mContext, 12), 0);
        button.setLayoutParams(lp);
        button.setGravity(Gravity.CENTER);
        mChatTopContainer.addView(button);
        userTrackShow(config.identifier);

        return button;
    }

    @Override
    public void onDestroy() {
        // Tears down in the reverse direction of setup: events, the polling loop and engine fetch,
        // the engine listener, then the adapter.
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        stopMessageLoop();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mChatFilterAdapter != null) {
            mChatFilterAdapter.destory();
        }
    }

    /**
     * Rewinds the cursor to 0 and clears the adapter so messages from the pool are fetched again
     * from the start; mMessageList is left unchanged, and show() resumes the loop.
     */
    public void reset() {
        mStartMessageId = Long.valueOf(0);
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
     * Clears the adapter, restyles every tab (white and selected for the match, grey for the
     * rest), shows the match's description and logs a click, then re-filters the stored history
     * under the new condition.
     */
    private void onChatSelected(String type) {
        mChatFilterAdapter.clear();
        for (int i = 0; i < mFilterViews.size(); i++) {
            TextView button = mFilterViews.get(i);
            if (button.getTag() instanceof ChatConfigCategories.ChatConfig
                    && ((ChatConfigCategories.ChatConfig)button.getTag()).identifier.equals(type)) {
                button.setTextColor(0xffffffff);
                button.setSelected(true);
                mChatDescription.setText(((ChatConfigCategories.ChatConfig)button.getTag()).description);
                userTrack();
            } else {
                button.setTextColor(0xffc1c1c1);
                button.setSelected(false);
            }
        }
        if (mMessageList != null && mMessageList.size() > 0) {
            filterChatMessages(mMessageList);
        }
    }

    private void userTrackShow(String myType) {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("live_id", mLiveId);
        params.put("user_id", Login.getUserId());
        params.put("spm-cnt", mSpm);
        params.put("label_type", myType);

        UT.utCustom(mPageName, 2201, "commentlabel_EXP", "", mLiveId, params);
    }

    private void userTrack() {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("live_id", mLiveId);
        params.put("user_id", Login.getUserId());
        params.put("spm-cnt", mSpm);
        params.put("label_type", mCurrentType);

        UT.utCustom(mPageName, 2101, "commentlabel_CLK", "", mLiveId, params);
    }

    /**
     * Hiding also pauses fetching, and showing resumes it, so no polling runs while the panel is
     * hidden.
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
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1000:
                // 获取直播间消息
                ArrayList<ChatMessage> chatMessages = getMessages(mStartMessageId);
                if (chatMessages != null && chatMessages.size() > 0) {
                    onGetMessages(chatMessages);
                }
                handleEmtyMsg();

                mHandler.sendEmptyMessageDelayed(1000, 1000L);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the engine pool for messages after the cursor, tags each as FOLLOW or TXT, and moves
     * the cursor to the id of the last returned message; an empty or null result leaves the cursor
     * unchanged.
     */
    private ArrayList<ChatMessage> getMessages(long startMessageId) {
        ArrayList<ChatMessage> chatMessages = PelreRixVideoEngine.getInstance().getMessagesFromPool(startMessageId, 2);

        if (chatMessages != null && chatMessages.size() > 0) {
            for (ChatMessage chatMessage : chatMessages) {
                if (!TextUtils.isEmpty(chatMessage.mContent) && chatMessage.mContent.startsWith("\u2042\u2230\u23c7")) {
                    chatMessage.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    chatMessage.mType = ChatMessage.MessageType.TXT;
                }
            }
            mStartMessageId = chatMessages.get(chatMessages.size() - 1).mMessageId;
        }
        return chatMessages;
    }

    /**
     * Appends the batch to the history and trims from the front; for example 195 stored plus 10
     * new gives 205, so the 5 oldest are removed to leave 200.
     */
    public void addItems(ArrayList<ChatMessage> messages) {
        if (messages != null && messages.size() > 0) {
            ArrayList<ChatMessage> messageArrayList = new ArrayList<>();
            for (ChatMessage textMessage : messages) {
                messageArrayList.add(textMessage);
            }
            if (messageArrayList.size() > 0) {
                mMessageList.addAll(messageArrayList);
                if (mMessageList.size() > MAX_SIZE) {
                    while (mMessageList.size() > MAX_SIZE) {
                        mMessageList.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Adds only messages that pass the current condition to the adapter, then refreshes the empty
     * view, so an all-rejected batch can still leave the empty hint showing.
     */
    private void filterChatMessages(List<ChatMessage> needFilterList) {
        ArrayList<ChatMessage> filterList = new ArrayList<>();
        for (ChatMessage message : needFilterList) {
            if (filterChatMessage(message, mCurrentCondition)) {
                filterList.add(message);
            }
        }

        mChatFilterAdapter.addItems(filterList);

        handleEmtyMsg();
    }

    /**
     * Decides whether one message is shown: an empty condition accepts everything, and a null
     * message is rejected.
     */
    private boolean filterChatMessage(ChatMessage message, String condition) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        if (message == null) {
            return false;
        } else {
            try {
                boolean rt = false;
                // With an engine, the message's renders and commodities maps are bound as script
                // variables and the condition's result is cast to boolean; a script error or a
                // non-boolean result throws and is caught, giving false.
                if (this.mJsScriptEngine != null) {
                    this.mBindings.clear();
                    this.mBindings.put("renders", message.renders);
                    this.mBindings.put("commodities", message.commodities);

                    this.mJsScriptEngine.setBindings(this.mBindings, ScriptContext.ENGINE_SCOPE);

                    String rule = condition;
                    return (boolean)this.mJsScriptEngine.eval(rule);
                } else {
                    // Without an engine the choice depends on the selected tab, not the condition
                    // text: "isAddCart" needs a renders value above 0, and "loyalFans" needs
                    // fanLevel of at least 3, so "4" passes and "2" does not; any other tab
                    // rejects every message.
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

                return rt;
            } catch (Exception ex) {

            }
        }
        return false;
    }

    /**
     * Drops FOLLOW messages, stores the rest in history and filters the same batch into the
     * adapter; the batch is filtered even when empty, which still refreshes the empty view.
     */
    private void onGetMessages(ArrayList<ChatMessage> chatMessages) {
        ArrayList<ChatMessage> normalMessageList = new ArrayList<>();
        for (int i = 0; i < chatMessages.size(); i++) {
            if (chatMessages.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                normalMessageList.add(chatMessages.get(i));
            }
        }
        if (normalMessageList.size() > 0) {
            addItems(normalMessageList);
        }
        filterChatMessages(normalMessageList);
        // scroll to bottom
        if (mFilterRecyclerViewState == 0) {
            LinearLayoutManager manager = (LinearLayoutManager)mMsgFilterRecyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(mChatFilterAdapter.getItemCount() - 1, 0);
        }
    }

    /**
     * Posted once from onCreateView; it only reposts itself every second, and the looper's
     * removeCallbacksAndMessages calls cancel it too.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 1000);
        }
    };

    private void handleEmtyMsg() {
        if (mChatFilterAdapter != null && mChatFilterAdapter.getItemCount() == 0) {
            mEmptyMsgView.setVisibility(View.VISIBLE);
        } else {
            mEmptyMsgView.setVisibility(View.GONE);
        }
    }

    /**
     * The engine-side calls run only in the new fetch mode, while the local polling loop is always
     * started or stopped.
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
     * Clears any pending ticks before sending an immediate one, so repeated start or resume calls
     * never run two polling chains at once.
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
     * Resume and pause do nothing before the view is attached, since the loop has not been started
     * yet.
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

    @Override
    public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.room.add_item_lists", //
                "com.taobao.taolive.room.update_chat_frame", //
                "com.taobao.taolive.room.add_item" //
                ,
        };
    }

    /**
     * The add-item event accepts only ChatMessage payloads; the list event is passed to
     * addItemList, and the update event is passed to updateForReplay.
     */
    @Override
    public void onEvent(String event, Object object) {
        if ("com.taobao.taolive.room.add_item_lists".equals(event)) {
            addItemList(object);

        } else if ("com.taobao.taolive.room.update_chat_frame".equals(event)) {
            updateForReplay(object);

        } else if ("com.taobao.taolive.room.add_item".equals(event)) {
            if (object instanceof ChatMessage) {
                addItem((ChatMessage)object);
            }
        }
    }

    /**
     * The payload must be a Boolean: true clears and re-shows the panel through reset, false hides
     * it and pauses fetching.
     */
    private void updateForReplay(Object object) {
        boolean isUseReplayMsgs = ((Boolean)object).booleanValue();
        if (isUseReplayMsgs) {
            reset();
        } else {
            hide();
        }
    }

    private void addItemList(Object object) {

    }

    /**
     * 设置空布局是否展示
     *
     * @param isEnable 是否展示
     */
    public void setEmptyViewShowEnable(boolean isEnable) {
        if (mEmptyMsgView != null) {
            mEmptyMsgView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLongClickListItem(ChatMessage message) {
        if(message != null && !TextUtils.isEmpty(message.actionUrl)){
            ActionUtils.actionClick(message.actionUrl, (Activity) mContext);
        }else if (mOnChatItemClickListener != null && message != null && message.mUserId != 0) {
            this.mOnChatItemClickListener.onClick(message.mUserId, message.mUserNick, message.mCommentId, this.mNewBlackUser);
        }
    }
}
