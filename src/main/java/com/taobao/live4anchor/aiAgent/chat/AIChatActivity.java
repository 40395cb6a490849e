/*
 * Runs a chat screen between the signed-in user and an AI agent for one scene code taken from the
 * launching URI's sceneLimitCode query parameter. A MessageWithUserRepository, keyed by user id,
 * send prefix and scene code, feeds two LiveData streams. Older pages are prepended by
 * historyObserver, and new messages are de-duplicated by messageId and appended by
 * newMessageObserver. A bean with a null message at index 0 marks that more history can be loaded.
 * Typed text and card events go to ChatDbManager.handleIncomingMessage rather than into the list
 * directly. Every adapter change re-reads the last row's JSON to set the input hint and
 * recommend-word strip.
 */
package com.taobao.live4anchor.aiAgent.chat;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taolive.room.utils.AndroidUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.lib.event.bus.EventCenter;
import com.valtebex.lib.event.bus.EventObserver;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.home.AIAgentHomeHelper;
import com.taobao.live4anchor.aiAgent.chat.adapter.AIChatAdapter;
import com.taobao.live4anchor.aiAgent.chat.recommend.AIChatRecommendAdapter;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUserRepository;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;
import com.taobao.live4anchor.aiAgent.dbCompat.ChatDbManager;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.KeyboardUtils2;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.AnchorBasePopupView;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.SoftKeyboardHelper;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Implementing EventObserver lets observeEvents and onEvent receive the EventCenter events
 * registered in onCreate and unregistered in onDestroy.
 */
public class AIChatActivity extends PelreRixBaseActivity implements EventObserver {

    private RecyclerView messageList;
    private RecyclerView recommendList;
    /**
     * 消息列
     */
    private List<MessageWithUser> messages;
    /**
     * 推荐词
     */
    private List<String> recommendWords;
    /**
     * Assigned twice in onCreate, first for the horizontal recommend list and then for the
     * vertical message list. After onCreate it always refers to the message list's manager, which
     * the observers use for scroll checks.
     */
    private LinearLayoutManager layoutManager;
    private AIChatAdapter chatAdapter;
    private AIChatRecommendAdapter recommendAdapter;
    private EditText inputEditText;
    private TextView sendTextView;
    private View coverView;
    private SoftKeyboardHelper keyboardListener;
    private String userCacheKey;
    private MessageWithUserRepository repository;
    /**
     * These three keys are built in onCreate from the scene code and passed unchanged with every
     * user or card message sent through ChatDbManager.handleIncomingMessage.
     */
    public String bizKey;
    public String sceneKey;
    public String sourceKey;
    /**
     * Starts from the item count reported by repository.refresh and grows by one for each new
     * message appended. historyObserver compares it with messages.size() to decide whether a
     * load-more placeholder belongs at the top.
     */
    private int messageCount = 0;
    private TextView gotoSquareView;

    /**
     * sceneLimitCode 场景编码，来自协议参数
     */
    private String sceneLimitCode = "";
    
    /**
     * Receives pages of older messages from the window LiveData. Only the page's last element is
     * checked against the existing rows by messageId; if it is found, the whole page is treated as
     * already shown. Otherwise each element is inserted at index 0 in turn, so a page delivered as
     * [A, B, C] ends up as C, B, A above the existing rows.
     */
    private Observer<List<MessageWithUser>> historyObserver = new Observer<List<MessageWithUser>>() {
        @Override
        public void onChanged(List<MessageWithUser> messageWithUsers) {
            if (messageWithUsers.size() > 0) {
                boolean find = false;
                for (MessageWithUser user : messages) {
                    if (user.message != null
                        && user.message.messageId.equals(messageWithUsers.get(messageWithUsers.size() - 1).message.messageId)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    // With rows already present, a range insert at 0 keeps the adapter's positions
                    // consistent for the rows below. An empty list is simply redrawn in full.
                    if (messages.size() > 0){
                        // 向上加载历史消息，插入到列表头部
                        for (MessageWithUser user : messageWithUsers) {
                            messages.add(0, user);
                        }
                        chatAdapter.notifyItemRangeInserted(0, messageWithUsers.size());
                    } else {
                        for (MessageWithUser user : messageWithUsers) {
                            messages.add(0, user);
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                    // A placeholder is prepended while fewer rows are held than the total count.
                    // For example, with messageCount 50 and 20 rows held, a null-message bean goes
                    // to index 0, and the load-more listener later removes it before asking for
                    // the next page.
                    if (messages.size() < messageCount){
                        MessageWithUser user = new MessageWithUser();
                        messages.add(0, user);
                        chatAdapter.notifyDataSetChanged();
                    }
                    updateStackFromEnd();
                }
            }
        }
    };

    /**
     * Appends messages arriving from the older-messages LiveData, skipping any whose messageId
     * already appears in a row with a message. Each accepted message also raises messageCount, so
     * the placeholder check in historyObserver sees the new total.
     */
    private Observer<List<MessageWithUser>> newMessageObserver = new Observer<List<MessageWithUser>>() {
        @Override
        public void onChanged(List<MessageWithUser> messageWithUsers) {
            if (messageWithUsers.size() > 0) {
                // 是否在最底部
                boolean isBottom = layoutManager.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1;
                for (MessageWithUser user : messageWithUsers) {
                    // 去重
                    boolean find = false;
                    for (MessageWithUser user2 : messages) {
                        if (user2.message != null
                                && user2.message.messageId.equals(user.message.messageId)) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        // 如果没有找到，则添加，用于消息的增量加载
                        messages.add(user);
                        messageCount++;
                        // 逐条通知插入
                        chatAdapter.notifyItemInserted(chatAdapter.getItemCount() - 1);
                    }
                }
                if (isBottom) {
                    int lastPosition = chatAdapter.getItemCount() - 1;
                    messageList.scrollToPosition(lastPosition);
                    updateStackFromEnd();
                }
                // 刷新最新一条消息时间
                repository.loadLatestTime();
            }
        }
    };

    /**
     * 单WebView弹窗
     */
    protected WeblayerPopupController webLayerPopup;

    /**
     * 支持多WebView交互的popup
     */
    protected WeblayerFrameV2 multiWebLayerPopup;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.parseColor(""));

        setContentView(R.layout.activity_ai_chat);

        // 读取协议中的场景编码
        Uri uri = getIntent().getData();
        if (uri != null){
            if (!TextUtils.isEmpty(uri.getQueryParameter("sceneLimitCode"))){
                this.sceneLimitCode = uri.getQueryParameter("sceneLimitCode");
            }
        }
        ChatDbManager.getInstance();
        // Prepares the conversation for this scene before the repository starts loading its
        // messages.
        ChatDbManager.getInstance().ensureConversation(sceneLimitCode);
        // 注册事件监听
        EventCenter.getInstance().register(this);

        // 返回按钮
        findViewById(R.id.iv_chat_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // init recommend list
        recommendList = findViewById(R.id.anchor_ai_chat_recommend_tip);
        recommendWords = new LinkedList<>();
        recommendAdapter = new AIChatRecommendAdapter(recommendWords);
        recommendList.setAdapter(recommendAdapter);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recommendList.setLayoutManager(layoutManager);

        // init recycleView
        messageList = (RecyclerView) findViewById(R.id.anchor_ai_chat_list);
        messages = new LinkedList<>();
        chatAdapter = new AIChatAdapter(messages);
        // The placeholder is always at index 0 when more history exists, so it is dropped here
        // before repository.loadMore. The page that loadMore delivers then arrives through
        // historyObserver.
        chatAdapter.setLoadMoreListener(new AIChatAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 移除顶部的第一项后加载更多
                messages.remove(0);
                repository.loadMore();
            }
        });
        // 数据变化时，根据最后一条消息更新提示语
        chatAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                applyMessageHints(messages.get(messages.size() - 1));
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                applyMessageHints(messages.get(messages.size() - 1));
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                applyMessageHints(messages.get(messages.size() - 1));
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                applyMessageHints(messages.get(messages.size() - 1));
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                applyMessageHints(messages.get(messages.size() - 1));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                applyMessageHints(messages.get(messages.size() - 1));
            }
        });
        messageList.setAdapter(chatAdapter);
        // Replaces the recommend list's manager in the field. From here on, layoutManager means
        // the message list's manager.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);

        // editor
        coverView = findViewById(R.id.cover_view);
        gotoSquareView = findViewById(R.id.iv_chat_bar_goto_square);
        inputEditText = findViewById(R.id.edit_text);
        sendTextView = findViewById(R.id.input_panel_send_tv);
        // The square shortcut is shown only when the scene code is exactly "5". Every other code,
        // including the empty default, hides it.
        if (TextUtils.equals(sceneLimitCode,"5")){
            gotoSquareView.setVisibility(View.VISIBLE);
        }else{
            gotoSquareView.setVisibility(View.GONE);
        }
        gotoSquareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转直接使用Nav跳转
                Nav.from(v.getContext()).toUri(TaoLiveOrangeConfig.getWangXiangHelpCenterUrl());
                AIAgentHomeHelper.onGotoSquareClicked();
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Captured by the send and cover click listeners below, so both can hide the keyboard from
        // any view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = inputEditText.getText().toString();
                TLiveLogger.logDebug("AIChatActivity","Send user input message：" + message);
                // Empty input is ignored. Sent text is not added to messages here, and the input
                // is cleared and the keyboard hidden only after a non-empty send.
                if (!TextUtils.isEmpty(message)) {
                    // 设置用户输入的消息
                    ChatDbManager.getInstance().handleIncomingMessage(message, bizKey, sceneKey, sourceKey);
                    inputEditText.setText("");
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        });

        // The cover and the send button are visible only while the keyboard is up. Tapping the
        // cover hides the keyboard, which hides both of them again through onKeyboardHidden.
        keyboardListener = new SoftKeyboardHelper();
        keyboardListener.addKeyboardListener(this, new SoftKeyboardHelper.KeyboardHeightCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                coverView.setVisibility(View.VISIBLE);
                sendTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                coverView.setVisibility(View.GONE);
                sendTextView.setVisibility(View.GONE);
            }
        });

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
            }
        });

        // message chat
        userCacheKey = Login.getUserId() + ChatDbManager.userSendPrefix + sceneLimitCode;

        bizKey = ChatDbManager.userSendPrefix + sceneLimitCode;
        sceneKey = ChatDbManager.userReceivePrefix + sceneLimitCode;
        sourceKey = ChatDbManager.defaultAvatar;

        // The older-messages stream is observed at once, while the window stream used for history
        // is observed only after refresh reports an existing conversation.
        repository = new MessageWithUserRepository(userCacheKey);
        repository.getOlderMessages().observe(this, newMessageObserver);
        // A null or zero latest time means there is no history, so only a new message is created
        // and history is never observed. Otherwise history is observed. If the newest message is
        // more than 20 × 60 × 1000 = 1,200,000 ms old, a new message is also created; for example,
        // 25 minutes gives 1,500,000 ms, which passes.
        repository.refresh(new BiConsumer<Long, Integer>() {
            @Override
            public void accept(Long latestTime, Integer itemCount) {
                messageCount = itemCount;
                if (latestTime == null || latestTime == 0) {
                    ChatDbManager.getInstance().createMessage(sceneLimitCode);
                } else {
                    repository.getWindowMessages().observe(AIChatActivity.this, historyObserver);
                    if (System.currentTimeMillis() - latestTime > 20 * 60 * 1000) {
                        // the latest message is older than 20 minutes
                        if (messageCount > 0) {
                            // only add for when it's more than zero
                            MessageWithUser user = new MessageWithUser();
                            messages.add(0, user);
                            // Puts a placeholder at the top so older messages can be paged in.
                            // This is done only when the reported count is above zero.
                            chatAdapter.notifyItemInserted(0);
                        }
                        ChatDbManager.getInstance().createMessage(sceneLimitCode);
                    }
                }
            }
        });

        AIAgentHomeHelper.onChatPageCreated(sceneLimitCode);
    }

    /**
     * 判断内容高度是否比屏幕高，如果比屏幕高，则要设置setStackFromEnd，如果低 则设置setStackFromEnd(false)
     */
    private void updateStackFromEnd() {
        // Once stack-from-end is on it is never turned off here, so a list that has once filled
        // the screen keeps anchoring to the bottom. The threshold is screen height minus status
        // bar minus 114 dp; for example, 2400 − 80 − 342 (density 3) gives 1978 px, so 1500 px of
        // content stays top-aligned while 2100 px stacks from the end.
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
        if (layoutManager.getStackFromEnd()) {
            return;
        }
        int contentHeight = measureContentHeight();
        if (contentHeight < getResources().getDisplayMetrics().heightPixels - AndroidUtils.getStatusBarHeight(this)
                - dpToPx(this, 114)) {
            layoutManager.setStackFromEnd(false);
        } else {
            layoutManager.setStackFromEnd(true);
        }
    }

    /**
     * Sums the heights of all rows by creating and binding a fresh holder for each position, then
     * measuring it at the list's width with unbounded height. The holders are never attached, and
     * the cost grows with the item count on every call.
     */
    private int measureContentHeight() {
        RecyclerView.Adapter adapter = messageList.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(messageList, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(messageList.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            totalHeight += holder.itemView.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Converts using the device's display density and truncates toward zero. For example, 114 dp
     * at density 3 gives 342 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The repository is created late in onCreate, so it is checked before its observers are
        // removed. Event-bus unregistration and popup teardown follow either way.
        if (repository != null){
            repository.getWindowMessages().removeObserver(historyObserver);
            repository.getOlderMessages().removeObserver(newMessageObserver);
        }

        // 取消事件监听
        EventCenter.getInstance().unregister(this);

        if (webLayerPopup != null){
            webLayerPopup.onDestroy();
            webLayerPopup = null;
        }
        if (multiWebLayerPopup != null){
            multiWebLayerPopup.onDestroy();
            multiWebLayerPopup = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to whichever web popups currently exist, so pages inside
        // them can receive results from the activities they launched.
        if (webLayerPopup != null) {
            webLayerPopup.forwardActivityResult(requestCode, resultCode, data);
        }
        if (multiWebLayerPopup != null) {
            multiWebLayerPopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 解析提示语
     * @param messageWithUser
     */
    private void applyMessageHints(MessageWithUser messageWithUser){
        // A bean without a message is the load-more placeholder, so it has no hints to apply.
        if (messageWithUser.message == null) {
            // the load-more placeholder carries no message
            return;
        }
        String message = messageWithUser.message.content;
        // Only content that begins with "{" or "[" is parsed; anything else is logged and skipped,
        // and leading whitespace also fails this check. Any parse error is logged by the outer
        // catch and stops the remaining updates.
        if (!isJsonString(message)){
            TLiveLogger.logError("AIChatActivity","The content is not a json string： " + message);
            return;
        }
        try{
            JSONObject base = JSON.parseObject(message);
            // 获取 inputPlaceHolder 的值
            if (base != null && base.containsKey("inputPlaceHolder")){
                String inputPlaceHolder = base.getString("inputPlaceHolder");
                if (!TextUtils.isEmpty(inputPlaceHolder)){
                    // 如果文本框内的内容为空，那么设置提示语
                    if (TextUtils.isEmpty(inputEditText.getText().toString())){
                        inputEditText.setHint(inputPlaceHolder);
                    }
                }else{
                    // 如果文本框内的内容为空，那么设置提示语
                    if (TextUtils.isEmpty(inputEditText.getText().toString())){
                        inputEditText.setHint("");
                    }
                }
            }else{
                // 如果文本框内的内容为空，那么设置提示语
                if (TextUtils.isEmpty(inputEditText.getText().toString())){
                    inputEditText.setHint("");
                }
            }
            // 解析recommendWordList
            if (base != null && base.containsKey("recommendWordList")){
                JSONArray recommendWordList = base.getJSONArray("recommendWordList");
                // A non-empty array replaces all recommend words and shows the strip, and elements
                // that throw JSONException are skipped. An absent or empty array hides the strip
                // but leaves the old words in the list.
                if (recommendWordList != null && recommendWordList.size() > 0) {
                    recommendWords.clear();
                    for (int i = 0; i < recommendWordList.size(); i++) {
                        try {
                            String word = recommendWordList.getString(i);
                            recommendWords.add(word);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    recommendAdapter.notifyDataSetChanged();
                    recommendList.setVisibility(View.VISIBLE);
                } else {
                    recommendList.setVisibility(View.GONE);
                }
            }else{
                recommendList.setVisibility(View.GONE);
            }
        }catch (Exception e){
            TLiveLogger.logErrorWithThrowable("AIChatActivity","parseMessage error",e);
        }
    }

    /**
     * 判断字符串是否是 JSON 格式
     * @param str 字符串
     * @return 是否是 JSON 格式
     */
    private boolean isJsonString(String str) {
        // A prefix test only; it does not check that the rest of the string is valid JSON.
        return str.startsWith("{") || str.startsWith("[");
    }

    @Override
    public void onEvent(String event, @Nullable Object params) {
        // The search runs backward from the newest row and stops before index 0, the position the
        // load-more placeholder takes. Only the matching row is redrawn.
        if (event.equals("event_anchor_ai_chat_message_state_update")) {
            // 是一条消息的状态更新
            if (params != null && params instanceof Message2) {
                Message2 message = (Message2) params;
                if (messages != null) {
                    int messageIndex = -1;
                    for (int i = messages.size() - 1; i > 0; i--) {
                        if (messages.get(i).message.messageId.equals(message.messageId)) {
                            messageIndex = i;
                            break;
                        }
                    }
                    if (messageIndex != -1) {
                        // 更新消息状态
                        MessageWithUser messageWithUser = messages.get(messageIndex);
                        messageWithUser.message.setMessageState(message.getMessageState());
                    }
                    if (messageIndex != -1) {
                        // 只更新对应的item
                        chatAdapter.notifyItemChanged(messageIndex);
                    }
                }
            }
        }
        // This if is not chained to the one above, so a state-update event runs both blocks. First
        // the state is copied and its row refreshed, then type, content and timestamp are copied
        // and the whole list is redrawn and restacked.
        if (event.equals("event_anchor_ai_chat_message_state_update")) {
            // 是一条消息的状态更新
            if (params != null && params instanceof Message2) {
                Message2 message = (Message2) params;
                if (messages != null) {
                    int messageIndex = -1;
                    for (int i = messages.size() - 1; i > 0; i--) {
                        if (messages.get(i).message.messageId.equals(message.messageId)) {
                            messageIndex = i;
                            break;
                        }
                    }
                    if (messageIndex != -1) {
                        // 更新消息内容
                        MessageWithUser messageWithUser = messages.get(messageIndex);
                        messageWithUser.message.messageType = message.messageType;
                        messageWithUser.message.content = message.content;
                        messageWithUser.message.timestamp = message.timestamp;
                    }
                    if (messageIndex != -1) {
                        // 消息类型变化，所以需要重新刷新
                        chatAdapter.notifyDataSetChanged();
                        updateStackFromEnd();
                    }
                }
            }
        } else if (event.equals("event_anchor_ai_chat_card_event")){
            // 卡片事件的载荷当做用户的输入来处理
            ChatDbManager.getInstance().handleIncomingMessage((String) params, bizKey,sceneKey, sourceKey);
            if (chatAdapter != null) {
                int lastPosition = chatAdapter.getItemCount() - 1;
                messageList.scrollToPosition(lastPosition);
                updateStackFromEnd();
            }
        } else if(event.equals("event_anchor_ai_chat_open_web_layer_event")){
            // ActionUtils.getAllQuery is given the String payload and this new intent.
            // showWebLayer then reads styleParams from that intent's extras.
            Intent intent = new Intent();
            ActionUtils.getAllQuery((String) params, intent);
            showWebLayer(intent);
        }
    }

    @Override
    public String[] observeEvents() {
        // These names match the branches in onEvent; any event not listed here is not delivered to
        // it.
        return new String[]{
                "event_anchor_ai_chat_message_state_update",
                "event_anchor_ai_chat_message_state_update",
                "event_anchor_ai_chat_card_event",
                "event_anchor_ai_chat_open_web_layer_event"
        };
    }

    /**
     * Set to false by showWebLayer when the style's hideWhenClickModal value matches, and nothing
     * here sets it back to true. While it is false, the dismiss listeners destroy the popup so the
     * next show builds a new one.
     */
    boolean hideOnModalClick = true;

    private void showWebLayer(Intent intent) {
        // The style parameters must be present as a SerializableMap with a non-null map. Otherwise
        // a toast is shown and no popup is opened.
        if (intent == null
            || intent.getExtras() == null
            || intent.getExtras().getSerializable("styleParams") == null
            || !(intent.getExtras().getSerializable("styleParams") instanceof SerializableMap)
            || ((SerializableMap)intent.getExtras().getSerializable("styleParams")).getMap() == null){
            // 样式参数缺失
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> nativeStyle = ((SerializableMap)intent.getExtras().getSerializable("styleParams")).getMap();
        if("".equalsIgnoreCase(nativeStyle.get("hideWhenClickModal"))){
            hideOnModalClick = false;
        }

        // Attaches tracking parameters with the login user id as both account and user id, plus a
        // fixed page name, before either popup is built.
        SerializableMap utParams = new SerializableMap();
        Map<String, String> nativeUtMap = new HashMap<>();
        nativeUtMap.put("account_id",Login.getUserId());
        nativeUtMap.put("user_id",Login.getUserId());
        nativeUtMap.put("pageName", "Page_Trace_Anchor_Live");
        utParams.setMap(nativeUtMap);
        intent.putExtra("utParams",utParams);

        // When useMultipleWebView is exactly "true", a new multi-WebView popup is built and this
        // method returns without calling show itself.
        if (nativeStyle.get("useMultipleWebView") != null && nativeStyle.get("useMultipleWebView").equals("true")){
            createMultiWebLayer(intent);
            return;
        }
        // An existing single popup is reused unless its URL differs from the style's url or its
        // web content has exited. In either of those cases it is destroyed and rebuilt; a popup
        // whose URL is null but whose web content still exists is reused.
        if (webLayerPopup == null){
            createWebLayer(intent);
        }else if((webLayerPopup.getUrl() != null && !webLayerPopup.getUrl().equals(nativeStyle.get("url")))||!webLayerPopup.isWebExit()){
            //如果url不一致则需要销毁后重新创建webview
            webLayerPopup.onDestroy();
            webLayerPopup = null;
            createWebLayer(intent);
        }
        webLayerPopup.show();
    }

    /**
     * 创建单WebView弹窗
     * @param intent
     */
    private void createWebLayer(Intent intent) {
        // The dismiss listener tears the popup down only when hideOnModalClick is false, and it
        // always hides the soft keyboard.
        webLayerPopup = new WeblayerPopupController(
                AIChatActivity.this,
                intent
        );
        webLayerPopup.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View v) {
                if (!hideOnModalClick){
                    if (webLayerPopup != null){
                        webLayerPopup.onDestroy();
                        webLayerPopup = null;
                    }
                }
                KeyboardUtils2.hideSoftInput(AIChatActivity.this, null);
            }
        });
    }

    /**
     * 创建支持多WebView的弹窗
     * @param intent
     */
    private void createMultiWebLayer(Intent intent) {
        // Replaces the field with a new multi-WebView popup. Its dismiss listener follows the same
        // rule as the single popup's.
        multiWebLayerPopup = new WeblayerFrameV2(
                AIChatActivity.this,
                intent
        );
        multiWebLayerPopup.setDismissListener(new AnchorBasePopupView.PopupDismissListener() {
            @Override
            public void onDismiss(View v) {
                if (!hideOnModalClick){
                    if (multiWebLayerPopup != null){
                        multiWebLayerPopup.onDestroy();
                        multiWebLayerPopup = null;
                    }
                }
                KeyboardUtils2.hideSoftInput(AIChatActivity.this, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling runs, the multi-WebView layer is asked first and then
        // the single layer. A true return stops further handling.
        super.onBackPressed();
        // 首先返回给多WebView 层
        if (multiWebLayerPopup != null) {
            if(multiWebLayerPopup.onBackPressed()) {
                return;
            }
        }

        // 再交给单WebView 层处理返回事件
        if (webLayerPopup != null) {
            if (webLayerPopup.handleBackPressed()) {
                return;
            }
        }
    }
}
