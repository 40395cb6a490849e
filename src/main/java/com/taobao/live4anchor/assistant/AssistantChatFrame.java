/*
 * Shows a live room's chat comments in a scrolling list with category chips that filter what is
 * visible, driven by a once-per-second poll of the video engine's message pool plus pushed
 * pull-message batches. New messages have follow notices dropped and are appended to a buffer
 * capped at 200. They are then shown only if they match the selected category's condition, which
 * is run as a script when a script engine loaded and otherwise by built-in checks. lastMessageId
 * is the high-water mark shared by the push listener and the poll, so each message id is fetched
 * once. Visibility, pause/resume and event-bus updates start, pause and stop the fetch loop.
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
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.IEventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.LiveSystemMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;
import com.valtebex.taolive.sdk.utils.ChannelUtils;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.chat.ChatConfigCategories;
import com.taobao.pelrerix_opensdk.widget.chat.ValueCallback2;
import com.taobao.pelrerix_opensdk.widget.chat.ChatListAdapter;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;

public class AssistantChatFrame extends BaseFrame implements IEventObserver, IHandler, ValueCallback2 {
    /**
     * Same string that getComponentName returns.
     */
    public static final String CHAT_COMPONENT_NAME = "ChatForAssistantFrame";
    private static final String TAG = "b";
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private TextView emptyView;
    private ChatItemClickListener clickListener;
    private LinearLayout topContainer;
    private TextView descView;
    private List<TextView> categoryViews;
    private String filterCondition;
    private List<ChatMessage> messages;
    private ChatConfigCategories categories;
    private Context context;
    private String liveId;
    private String spmCnt;
    private String pageName;
    private int scrollState = 0;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Highest message id taken in so far; pushed batches keep only ids above it, and the pool is
     * polled from it. reset sets it back to 0.
     */
    private Long lastMessageId = 0L;
    /**
     * Set only once onCreateView has inflated the layout; queueMessages, addMessage, onResume and
     * onPause do nothing until then.
     */
    private boolean viewCreated = false;
    /**
     * Decides whether the engine's start/pause/resume/stop message calls are made; onCreateView
     * may change it from live data before fetching starts.
     */
    private boolean useMtopFetch = true;
    private final int maxMessages = 200;
    /**
     * Identifier of the highlighted chip; starts as "all", the identifier the fallback chip uses,
     * so that chip is selected when it is created.
     */
    private String selectedCategory = "all";
    private boolean commentControlSwitch = false;
    ScriptEngine scriptEngine;
    /**
     * Handles pushed engine messages: system broadcasts of type "1" or "2" become a single
     * convention line, and pull-message batches are converted and queued. The other two message
     * types the registration filter accepts reach this method but take neither branch.
     */
    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            List<TLiveMsg> list;
            if (type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST) {
                LiveSystemMessage liveSystemMessage = (LiveSystemMessage) data;
                if (liveSystemMessage != null) {
                    if ("1".equals(liveSystemMessage.type)) {
                        AssistantChatFrame.this.showSystemMessage(liveSystemMessage.contentMap);
                        return;
                    } else if ("2".equals(liveSystemMessage.type)) {
                        AssistantChatFrame.this.showSystemMessage(liveSystemMessage.contentMap);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            // The list is assigned inside the condition, so a null or empty batch is skipped
            // without any work.
            if (type == MessageCenter.MSG_TYPE_PULL_MESSAGE && (list = (List) data) != null && list.size() > 0) {
                ArrayList<ChatMessage> arrayList = new ArrayList<>();
                for (TLiveMsg tLiveMsg : list) {
                    // Only entries of this message type are converted into chat messages; all
                    // others in the batch are ignored.
                    if (tLiveMsg.type == 10105) {
                        ChatMessage convert = ChatMessageConverter.convert(tLiveMsg);
                        // Keeps only ids above the high-water mark, e.g. with lastMessageId 40 and
                        // ids 38, 41, 45, it keeps 41 and 45 and ends at 45. The mark also
                        // advances when the view does not exist yet, even though queueMessages
                        // then drops the batch.
                        if (convert != null && convert.mMessageId > AssistantChatFrame.this.lastMessageId.longValue()) {
                            // Same follow-prefix test that pollMessages applies; displayMessages
                            // later removes FOLLOW entries.
                            if (!TextUtils.isEmpty(convert.mContent) && convert.mContent.startsWith("\u2042\u2230\u23c7")) {
                                convert.mType = ChatMessage.MessageType.FOLLOW;
                            } else {
                                convert.mType = ChatMessage.MessageType.TXT;
                            }
                            arrayList.add(convert);
                            AssistantChatFrame.this.lastMessageId = Long.valueOf(convert.mMessageId);
                        }
                    }
                }
                AssistantChatFrame.this.queueMessages(arrayList);
            }
        }
    };
    /**
     * Reposts itself on the handler every 1000 ms.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            AssistantChatFrame.this.handler.postDelayed(this, 1000L);
        }
    };
    /**
     * One bindings object reused by every matchesFilter call; it is cleared first so that one
     * message's fields never carry into the next evaluation.
     */
    private Bindings scriptBindings = new SimpleBindings();

    /**
     * commentControlSwitch is the value from the live config query, and stays false until that
     * query succeeds.
     */
    public interface ChatItemClickListener {
        void onClick(long userId, String userNick, String commentId, boolean commentControlSwitch);
    }

    /**
     * Looks up the script engine and reports success or failure as a tracking event. Any exception
     * during lookup is swallowed, leaving scriptEngine null so that matchesFilter uses its
     * built-in checks. It then registers the push listener, so messages can arrive before the view
     * exists.
     */
    public AssistantChatFrame(Context context, String liveId, String spmCnt, String pageName) {
        super(context);
        this.context = context;
        this.liveId = liveId;
        this.spmCnt = spmCnt;
        this.pageName = pageName;
        try {
            this.scriptEngine = new ScriptEngineManager().getEngineByName("rhino");
            if (this.scriptEngine == null) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "failed");
                hashMap.put("anchor_id", Login.getUserId());
                hashMap.put("user_id", Login.getUserId());
                UTTracker.sendCustomEvent(this.pageName, 2101, "mlScriptEngineSetup", "", this.liveId, hashMap);
                Log.e(TAG, "load JsScriptEngine error ");
            } else {
                HashMap trackParams = new HashMap();
                trackParams.put("status", "succeed");
                trackParams.put("anchor_id", Login.getUserId());
                trackParams.put("user_id", Login.getUserId());
                UTTracker.sendCustomEvent(this.pageName, 2101, "mlScriptEngineSetup", "", this.liveId, trackParams);
            }
        } catch (Exception e) {
            String errorMessage = "load JsScriptEngine error: " + e.getMessage();
        }
        // The filter decides which message types reach messageListener; onDestroy removes the same
        // listener instance.
        PelreRixVideoEngine.getInstance().registerMessageListener(this.messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_TRADE_SHOW || type == MessageCenter.MSG_TYPE_SYSTEM_BROADCAST || type == MessageCenter.MSG_TYPE_PULL_MESSAGE || type == MessageCenter.MSG_TYPE_USER_LEVEL_ENTER;
            }
        });
    }

    /**
     * Shows a pushed batch, then clears pending handler work and re-sends message 1000 one second
     * later. The next pool poll is therefore delayed rather than running right after a push.
     */
    private void queueMessages(ArrayList<ChatMessage> arrayList) {
        if (this.viewCreated) {
            displayMessages(arrayList);
            if (this.handler == null) {
                this.handler = new WeakHandler(this);
            }
            this.handler.removeCallbacksAndMessages(null);
            this.handler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    private void showSystemMessage(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            // Only the first key returned by the map's iterator is shown, as a key/value pair; any
            // further entries are ignored.
            String next = map.keySet().iterator().next();
            addMessage(ChatMessage.createConventionMessage(next, map.get(next), R.color.taolive_anchor_chat_color2));
        }
    }

    /**
     * Adds to the adapter only, not to the messages buffer, so such a message is not replayed when
     * the category changes.
     */
    public void addMessage(ChatMessage chatMessage) {
        if (this.viewCreated && matchesFilter(chatMessage, this.filterCondition)) {
            this.adapter.addMessage(chatMessage);
        }
    }

    public void setOnChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        this.clickListener = chatItemClickListener;
    }

    /**
     * Inflates the layout, wires the list and starts fetching only when a stub is given; the
     * category request is sent in every case.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_assistant_frame_message);
            this.mContainer = viewStub.inflate();
            // messages is the buffer that selectCategory replays through the filter, and it holds
            // up to 200 items.
            this.categoryViews = new ArrayList(3);
            this.messages = new ArrayList();
            this.topContainer = (LinearLayout) this.mContainer.findViewById(R.id.assistant_chat_top_container);
            this.descView = (TextView) this.mContainer.findViewById(R.id.assistant_chat_desc);
            this.emptyView = (TextView) this.mContainer.findViewById(R.id.assistant_chat_empty_msg);
            this.recyclerView = (RecyclerView) this.mContainer.findViewById(R.id.recyclerview_normal);
            this.adapter = new ChatListAdapter(this.context, this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
            // Stacks from the end so new comments appear at the bottom; orientation 1 is vertical.
            linearLayoutManager.setStackFromEnd(true);
            linearLayoutManager.setOrientation(1);
            this.recyclerView.setLayoutManager(linearLayoutManager);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Saved so that displayMessages auto-scrolls only while the list is idle
                    // (state 0).
                    AssistantChatFrame.this.scrollState = newState;
                }
            });
            // Must be set before startFetching, because onResume and queueMessages check it.
            this.viewCreated = true;
            this.handler.post(this.pollRunnable);
            EventCenter.getInstance().register(this);
            if (LiveDataManager.getInstance().getLiveData() != null) {
                // A missing fetchCommentsUseMtop value counts as true.
                Boolean bool = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                this.useMtopFetch = bool == null ? true : bool.booleanValue();
            }
            // Without the engine's new-message loop, a single pull is requested; its results
            // arrive through messageListener.
            if (!this.useMtopFetch) {
                PelreRixVideoEngine.getInstance().pullChatMessage();
            }
            startFetching();
            fetchLiveConfig();
        }
        loadCommentCategories();
    }

    /**
     * Stores the comment control switch when the query succeeds; errors are ignored and the
     * previous value, false by default, is kept.
     */
    public void fetchLiveConfig() {
        new AnchorLiveConfigQuerier(new INetworkListener() {
            @Override
            public void onSystemError(int type, NetResponse netResponse, Object extra) {
            }

            @Override
            public void onError(int type, NetResponse netResponse, Object extra) {
            }

            @Override
            public void onSuccess(int type, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object extra) {
                AnchorLiveConfigQueryResponseData data = ((AnchorLiveConfigQueryResponse) netBaseOutDo).getData();
                if (data != null) {
                    AssistantChatFrame.this.commentControlSwitch = data.commentControlSwitch;
                }
            }
        }).query(new AnchorLiveConfigQueryRequest());
    }

    /**
     * Requests the commentCategories config and builds one chip per category. A missing object in
     * the response, or an error callback, yields the single default chip. The "start" tracking
     * event is sent after the request is handed off.
     */
    private void loadCommentCategories() {
        TBRequest tBRequest = new TBRequest();
        tBRequest.apiName = "mtop.taobao.dreamweb.anchor.ability.config.get";
        tBRequest.apiVersion = "1.0";
        tBRequest.needLogin = true;
        tBRequest.responseClass = TBResponse.class;
        HashMap hashMap = new HashMap();
        hashMap.put("configKeys", "commentCategories");
        tBRequest.paramMap = hashMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tBResponse) {
                if (tBResponse == null || tBResponse.data == null || tBResponse.data.getJSONObject("commentCategories") == null) {
                    AssistantChatFrame.this.addDefaultCategory();
                    return;
                }
                AssistantChatFrame.this.categories = JSON.parseObject(tBResponse.data.getJSONObject("commentCategories").toJSONString(), ChatConfigCategories.class);
                // A parsed but empty list gets one fallback chip with identifier "all" and no
                // click listener, so it cannot change the filter.
                if (AssistantChatFrame.this.categories == null || AssistantChatFrame.this.categories.categories == null || AssistantChatFrame.this.categories.categories.size() <= 0) {
                    ChatConfigCategories.ChatConfig chatConfig = new ChatConfigCategories.ChatConfig();
                    chatConfig.identifier = "all";
                    chatConfig.description = "\u76f4\u64ad\u95f4\u6700\u65b0\u53d1\u5e03\u7684\u8bc4\u8bba";
                    chatConfig.title = "\u6700\u65b0\u8bc4\u8bba";
                    AssistantChatFrame.this.createCategoryView(chatConfig);
                } else {
                    for (final ChatConfigCategories.ChatConfig chatConfig2 : AssistantChatFrame.this.categories.categories) {
                        AssistantChatFrame.this.createCategoryView(chatConfig2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicking the chip that is already selected does nothing, which
                                // avoids clearing and replaying the same list.
                                if (!TextUtils.isEmpty(AssistantChatFrame.this.selectedCategory) && AssistantChatFrame.this.selectedCategory.equals(chatConfig2.identifier)) {
                                    return;
                                }
                                // The adapter is emptied first because selectCategory replays the
                                // whole buffer through the new condition, e.g. up to 200 buffered
                                // messages.
                                AssistantChatFrame.this.adapter.clearMessages();
                                AssistantChatFrame.this.selectedCategory = chatConfig2.identifier;
                                // androidCondition becomes the script that matchesFilter
                                // evaluates, and a null or empty value lets every message through.
                                AssistantChatFrame.this.filterCondition = chatConfig2.androidCondition;
                                AssistantChatFrame.this.selectCategory(AssistantChatFrame.this.selectedCategory);
                            }
                        });
                    }
                }
                // Highlights the chip matching selectedCategory, "all" on first load, and replays
                // any buffered messages.
                AssistantChatFrame.this.selectCategory(AssistantChatFrame.this.selectedCategory);
                HashMap hashMap = new HashMap();
                hashMap.put("status", "succeed");
                if (tBResponse != null && tBResponse.data != null) {
                    hashMap.put("result", tBResponse.data.toJSONString());
                }
                hashMap.put("spm-cnt", AssistantChatFrame.this.spmCnt);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", AssistantChatFrame.this.liveId, hashMap);
            }

            @Override
            public void onError(TBResponse tBResponse) {
                AssistantChatFrame.this.addDefaultCategory();
                HashMap hashMap = new HashMap();
                hashMap.put("status", "failed");
                hashMap.put("errorCode", tBResponse.errorCode);
                hashMap.put("errorMsg", tBResponse.errorMsg);
                hashMap.put("spm-cnt", AssistantChatFrame.this.spmCnt);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", AssistantChatFrame.this.liveId, hashMap);
            }
        }, tBRequest);
        // Reports the request start together with the same configKeys parameter the request
        // carries.
        HashMap trackParams = new HashMap();
        trackParams.put("status", "start");
        trackParams.put("spm-cnt", this.spmCnt);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("configKeys", "commentCategories");
        trackParams.put("params", jSONObject.toJSONString());
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlCommentCategories", "", this.liveId, trackParams);
    }

    /**
     * Builds the "all" chip without a click listener and selects it, used when the config is
     * missing or the request fails.
     */
    private void addDefaultCategory() {
        ChatConfigCategories.ChatConfig chatConfig = new ChatConfigCategories.ChatConfig();
        chatConfig.identifier = "all";
        chatConfig.description = "\u76f4\u64ad\u95f4\u6700\u65b0\u53d1\u5e03\u7684\u8bc4\u8bba";
        chatConfig.title = "\u6700\u65b0\u8bc4\u8bba";
        createCategoryView(chatConfig);
        selectCategory(this.selectedCategory);
    }

    /**
     * Builds a chip and appends it to the top bar and to categoryViews. The chip is 24dp tall with
     * an 8dp left margin and 12dp horizontal padding, and an exposure event is sent for each chip
     * built.
     */
    private View createCategoryView(ChatConfigCategories.ChatConfig chatConfig) {
        TextView textView = new TextView(this.context);
        textView.setText(chatConfig.title);
        textView.setBackgroundResource(R.drawable.kb_assistant_goods_filter_select_bg);
        // The ChatConfig is kept as the tag; selectCategory reads its identifier and description
        // back from it.
        textView.setTag(chatConfig);
        textView.setTextColor(-4079167);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.categoryViews.add(textView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils2.dpToPx(this.context, 24.0f));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = DisplayUtils2.dpToPx(this.context, 8.0f);
        textView.setPadding(DisplayUtils2.dpToPx(this.context, 12.0f), 0, DisplayUtils2.dpToPx(this.context, 12.0f), 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        this.topContainer.addView(textView);
        trackCategoryExposure(chatConfig.identifier);
        return textView;
    }

    /**
     * Unregisters from the event bus, stops fetching and removes the push listener, so no further
     * callbacks touch the views.
     */
    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister(this);
        stopFetching();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this.messageListener);
        ChatListAdapter chatListAdapter = this.adapter;
        if (chatListAdapter != null) {
            chatListAdapter.resetVipIcon();
        }
    }

    /**
     * Zeroing the mark makes the next poll ask the pool from the start, and show() resumes
     * fetching. The messages buffer is not cleared here.
     */
    public void reset() {
        this.lastMessageId = 0L;
        if (!TextUtils.isEmpty(this.selectedCategory)) {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        ChatListAdapter chatListAdapter = this.adapter;
        if (chatListAdapter != null) {
            chatListAdapter.clearMessages();
        }
        show();
    }

    /**
     * Whites out and selects the chip whose tag identifier matches, shows its description and
     * resets all other chips. It then re-adds the buffered messages that pass the current filter.
     */
    private void selectCategory(String identifier) {
        for (int i = 0; i < this.categoryViews.size(); i++) {
            TextView textView = this.categoryViews.get(i);
            if ((textView.getTag() instanceof ChatConfigCategories.ChatConfig) && ((ChatConfigCategories.ChatConfig) textView.getTag()).identifier.equals(identifier)) {
                textView.setTextColor(Color.WHITE);
                textView.setSelected(true);
                this.descView.setText(((ChatConfigCategories.ChatConfig) textView.getTag()).description);
                // Sends a click event on every match, including the initial selection made after
                // categories load.
                trackCategoryClick();
            } else {
                textView.setTextColor(-4079167);
                textView.setSelected(false);
            }
        }
        List<ChatMessage> list = this.messages;
        if (list != null && list.size() > 0) {
            showFilteredMessages(this.messages);
        }
    }

    /**
     * Sends one exposure event for a chip, labelled with its identifier.
     */
    private void trackCategoryExposure(String labelType) {
        HashMap hashMap = new HashMap();
        hashMap.put("account_id", Login.getUserId());
        hashMap.put("live_id", this.liveId);
        hashMap.put("user_id", Login.getUserId());
        hashMap.put("spm-cnt", this.spmCnt);
        hashMap.put("label_type", labelType);
        UTTracker.sendCustomEvent(this.pageName, 2201, "commentlabel_EXP", "", this.liveId, hashMap);
    }

    /**
     * Labels the click event with the current selectedCategory, so callers must set it before
     * selectCategory runs.
     */
    private void trackCategoryClick() {
        HashMap hashMap = new HashMap();
        hashMap.put("account_id", Login.getUserId());
        hashMap.put("live_id", this.liveId);
        hashMap.put("user_id", Login.getUserId());
        hashMap.put("spm-cnt", this.spmCnt);
        hashMap.put("label_type", this.selectedCategory);
        UTTracker.sendCustomEvent(this.pageName, 2101, "commentlabel_CLK", "", this.liveId, hashMap);
    }

    /**
     * Hiding also pauses fetching, and show() below resumes it.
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
     * Message 1000 drives the poll loop: it fetches from the pool past lastMessageId, displays the
     * results, refreshes the empty view and re-sends itself after 1000 ms.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == 1000) {
            ArrayList<ChatMessage> pollMessages = pollMessages(this.lastMessageId.longValue());
            if (pollMessages != null && pollMessages.size() > 0) {
                displayMessages(pollMessages);
            }
            updateEmptyView();
            this.handler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }

    private ArrayList<ChatMessage> pollMessages(long sinceId) {
        // Asks the engine for pooled messages after sinceId, tags each one as FOLLOW or TXT and
        // returns the list.
        ArrayList<ChatMessage> messagesFromPool = PelreRixVideoEngine.getInstance().getMessagesFromPool(sinceId, 2);
        if (messagesFromPool != null && messagesFromPool.size() > 0) {
            Iterator<ChatMessage> it = messagesFromPool.iterator();
            while (it.hasNext()) {
                ChatMessage next = it.next();
                // Content starting with this prefix marks a follow notice rather than a comment
                if (!TextUtils.isEmpty(next.mContent) && next.mContent.startsWith("\u2042\u2230\u23c7")) {
                    next.mType = ChatMessage.MessageType.FOLLOW;
                } else {
                    next.mType = ChatMessage.MessageType.TXT;
                }
            }
            // The mark becomes the id of the last message in the returned list.
            this.lastMessageId = Long.valueOf(messagesFromPool.get(messagesFromPool.size() - 1).mMessageId);
        }
        return messagesFromPool;
    }

    /**
     * Adds messages to the buffer, then drops the oldest ones from the front until 200 remain. For
     * example, 195 buffered plus 10 new gives 205, and the first 5 are removed.
     */
    public void appendMessages(ArrayList<ChatMessage> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            ArrayList<ChatMessage> newMessages = new ArrayList<>();
            Iterator<ChatMessage> it = arrayList.iterator();
            while (it.hasNext()) {
                newMessages.add(it.next());
            }
            if (newMessages.size() > 0) {
                this.messages.addAll(newMessages);
                if (this.messages.size() > 200) {
                    while (this.messages.size() > 200) {
                        this.messages.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Filters the given messages through the current condition, adds the matches to the adapter
     * and refreshes the empty view.
     */
    private void showFilteredMessages(List<ChatMessage> list) {
        ArrayList<ChatMessage> arrayList = new ArrayList<>();
        for (ChatMessage chatMessage : list) {
            if (matchesFilter(chatMessage, this.filterCondition)) {
                arrayList.add(chatMessage);
            }
        }
        this.adapter.addMessages(arrayList);
        updateEmptyView();
    }

    // Evaluates the category's script condition; without a script engine, falls back to built-in category checks
    private boolean matchesFilter(ChatMessage chatMessage, String condition) {
        boolean matched = false;
        // An empty condition matches everything, which is the state before any category with a
        // condition is picked.
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        if (chatMessage == null) {
            return false;
        }
        try {
            if (this.scriptEngine != null) {
                this.scriptBindings.clear();
                this.scriptBindings.put("renders", (Object) chatMessage.renders);
                this.scriptBindings.put("commodities", (Object) chatMessage.commodities);
                // Scope 100 is ScriptContext.ENGINE_SCOPE, so the condition script sees renders
                // and commodities as globals.
                this.scriptEngine.setBindings(this.scriptBindings, 100);
                // The condition must evaluate to a Boolean; any other result type fails the cast
                // and is caught below as a non-match.
                return ((Boolean) this.scriptEngine.eval(condition)).booleanValue();
            }
            // Without an engine, only two categories match. isAddCart requires renders "isAddCart"
            // above 0 ("1" passes). loyalFans requires "fanLevel" of at least 3 ("3" passes, "2"
            // does not). Every other category matches nothing.
            if (("isAddCart".equals(this.selectedCategory) && chatMessage.renders != null && ChannelUtils.parseFloat(chatMessage.renders.get("isAddCart")) > 0.0f) || ("loyalFans".equals(this.selectedCategory) && chatMessage.renders != null && ChannelUtils.parseFloat(chatMessage.renders.get("fanLevel")) >= 3.0f)) {
                matched = true;
            }
            return matched;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Removes follow notices, buffers the rest, shows those that pass the filter and scrolls to
     * the last item if the list is idle.
     */
    private void displayMessages(ArrayList<ChatMessage> arrayList) {
        ArrayList<ChatMessage> nonFollowMessages = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                nonFollowMessages.add(arrayList.get(i));
            }
        }
        if (nonFollowMessages.size() > 0) {
            appendMessages(nonFollowMessages);
        }
        // Runs even when nothing is left, so the empty view still gets refreshed.
        showFilteredMessages(nonFollowMessages);
        if (this.scrollState == 0) {
            ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(this.adapter.getItemCount() - 1, 0);
        }
    }

    /**
     * The empty view is hidden when there is no adapter or when the adapter has at least one item.
     */
    private void updateEmptyView() {
        ChatListAdapter chatListAdapter = this.adapter;
        if (chatListAdapter == null || chatListAdapter.getItemCount() != 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the engine loop when useMtopFetch is set, then queues an immediate poll.
     */
    private void startFetching() {
        if (this.useMtopFetch) {
            PelreRixVideoEngine.getInstance().startGetNewMessage();
        }
        scheduleFetch();
    }

    /**
     * Pausing and stopping both cancel the local poll; they differ only in which engine call is
     * made.
     */
    private void pauseFetching() {
        if (this.useMtopFetch) {
            PelreRixVideoEngine.getInstance().pauseGetNewMessage();
        }
        cancelFetch();
    }

    private void resumeFetching() {
        if (this.useMtopFetch) {
            PelreRixVideoEngine.getInstance().resumeGetNewMessage();
        }
        scheduleFetch();
    }

    private void stopFetching() {
        if (this.useMtopFetch) {
            PelreRixVideoEngine.getInstance().stopGetNewMessage();
        }
        cancelFetch();
    }

    /**
     * Clears pending handler work before sending message 1000 right away, so two poll loops never
     * run at once.
     */
    private void scheduleFetch() {
        if (this.handler == null) {
            this.handler = new WeakHandler(this);
        }
        this.handler.removeCallbacksAndMessages(null);
        this.handler.sendEmptyMessage(1000);
    }

    /**
     * Removes all pending work, which ends the poll loop because nothing re-sends message 1000.
     */
    private void cancelFetch() {
        WeakHandler weakHandler = this.handler;
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Before the view exists there is nothing to resume, and the first start happens in
     * onCreateView.
     */
    @Override
    public void onResume() {
        if (this.viewCreated) {
            resumeFetching();
        }
    }

    @Override
    public void onPause() {
        if (this.viewCreated) {
            pauseFetching();
        }
    }

    /**
     * add_item_lists is observed but ignored. update_chat_frame carries a Boolean that chooses
     * between reset and hide. add_item is used only when its data is a ChatMessage.
     */
    @Override
    public void onEvent(String event, Object data) {
        if ("com.taobao.taolive.room.add_item_lists".equals(event)) {
            return;
        }
        if ("com.taobao.taolive.room.update_chat_frame".equals(event)) {
            handleFrameUpdate(data);
        } else if ("com.taobao.taolive.room.add_item".equals(event) && (data instanceof ChatMessage)) {
            addMessage((ChatMessage) data);
        }
    }

    /**
     * Must list every event handled in onEvent; the list is read when the frame registers with the
     * event bus.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.add_item_lists", "com.taobao.taolive.room.update_chat_frame", "com.taobao.taolive.room.add_item"};
    }

    public void showEmptyView(boolean visible) {
        TextView textView = this.emptyView;
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter was built with this frame as its callback, so taps on list items arrive here.
     */
    @Override
    public void onResult(Object data) {
        onChatItemClick((ChatMessage) data);
    }

    /**
     * An item with an action URL opens it, and this needs the context to be an Activity. Otherwise
     * the listener is called only when the item has a nonzero user id.
     */
    public void onChatItemClick(ChatMessage chatMessage) {
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.actionUrl)) {
            ActionUtils.actionClick(chatMessage.actionUrl, (Activity) this.context);
        } else if (this.clickListener != null && chatMessage != null && chatMessage.mUserId != 0) {
            this.clickListener.onClick(chatMessage.mUserId, chatMessage.mUserNick, chatMessage.mCommentId, this.commentControlSwitch);
        }
    }

    /**
     * Status 5 hides the frame, which also pauses fetching.
     */
    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        if (status == 5) {
            hide();
        }
    }

    /**
     * data must be a Boolean: true resets and reshows the list, and false hides it.
     */
    private void handleFrameUpdate(Object data) {
        if (((Boolean) data).booleanValue()) {
            reset();
        } else {
            hide();
        }
    }

    @Override
    public String getComponentName() {
        return "ChatForAssistantFrame";
    }
}
