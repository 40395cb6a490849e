/*
 * Builds a chat panel for the anchor: it inflates a layout and fills its stubs with a chat list
 * and a compact pinned-message widget. When both the caller's flag and a remote config switch
 * allow it, it also adds an interactive player view. Tapping a chat item either opens a web layer
 * with a JSON ban payload or shows a confirm dialog that sends a no-speak request. A video-engine
 * listener for message id 1018 keeps the shared user blacklist in step with ban and unban events
 * from other clients. setChatParams must run before onCreateView, and the resumed flag guards
 * onResume and onPause, which together time each visit for an exposure event.
 */
package com.taobao.live4anchor.assistant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.LiveUserBlacklist;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_common.adapter.MtopTaobaoAmpImGroupNospeakRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.InteractiveDataManager;
import com.taobao.pelrerix_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageWidget;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle is driven by the host through onCreateView, onResume, onPause and onDestroy inherited
 * from the base component.
 */
public class ChatAssistantPanel extends BaseComponent2 implements View.OnClickListener{

    /**
     * Set in initChatList and set back to null in onDestroy, so later lifecycle calls skip it.
     */
    private AssistantChatFrame chatList;

    private FrameLayout playerContainer;

    ChatPanelListener listener;

    /**
     * These three values are copied in by setChatParams and read during onCreateView and in the
     * tracking events.
     */
    private String liveId;
    private String pageName;
    private String spmCnt;
    /**
     * Visit start in seconds since the epoch; 0 means no visit is open, so onPause reports no stay
     * time.
     */
    private long enterTime;
    /**
     * Keeps onResume and onPause from running twice in a row.
     */
    boolean resumed;
    boolean playerEnabled;

    /**
     * Created lazily on the main looper by ensureHandler; pending messages are cleared on resume,
     * pause and destroy.
     */
    private Handler handler;
    /**
     * The confirm dialog currently showing; both buttons dismiss it and reset the field to null.
     */
    private AlertDialog dialog;

    private View chatView;

    private TopChatMessageWidget topChatView;

    public ChatAssistantPanel(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        //获取聊天视图父布局
        this.chatView = LayoutInflater.from(this.mContext).inflate(R.layout.kb_assistant_chat_layout, null);
        this.chatView.setBackground(this.mContext.getDrawable(R.drawable.kb_assistant_bottom_bg2));

        // chatView must be inflated first, because both init methods look up their view stubs
        // inside it.
        initChatList();

        initTopChat();

        // The player is added only when the flag passed to setChatParams and the remote switch are
        // both true; otherwise interactiveManager stays null.
        if(playerEnabled && TaoLiveOrangeConfig.isAssistantPlayerEnabled()){
            playerContainer = chatView.findViewById(R.id.kb_assistant_player);
            interactiveManager = new InteractiveDataManager(mContext, liveId, pageName);
            playerContainer.addView(interactiveManager.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        // The filter lets through only message id 1018, and the listener checks the id again
        // itself.
        PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == 1018;
            }
        });
    }


    private void initTopChat() {
        // The null check means repeated calls build the widget only once.
        if(topChatView == null){
            //获取置顶留言控件
            topChatView = new TopChatMessageWidget(mContext);

            // 设置为紧凑样式
            topChatView.setCompact(true);

            //初始化置顶留言
            topChatView.onCreateView(chatView.findViewById(R.id.vs_top_chat_msg)); // 注意Viewstub 的id
        }
    }

    private void initChatList(){
        //初始化聊天控件
        AssistantChatFrame chatFrame = new AssistantChatFrame(mContext, liveId, spmCnt, pageName);
        this.chatList = chatFrame;
        //获取聊天控件父布局
        chatFrame.onCreateView(chatView.findViewById(R.id.vs_chat));

        //显示空白页-系统提示
        chatFrame.showEmptyView(true);
        chatFrame.setOnChatItemClickListener((userId, userNickName, commentId, isRefresh) -> onChatItemClick(userId, userNickName, commentId,isRefresh));
    }

    /**
     * isRefresh picks between the web ban panel (true) and a simple confirm dialog (false).
     */
    private void onChatItemClick(long userId, String userNickName, String commentId, boolean isRefresh) {
        if (isRefresh) {
            //禁言操作
            final LiveUserBlacklist liveUserBlacklist = LiveUserBlacklist.getInstance();
            // The user's current ban type from the shared blacklist is sent to the panel as
            // appliedType.
            int nospeakMinute = liveUserBlacklist.getBanType(String.valueOf(userId));

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blackUserId",userId);
            // Both ids are parsed outside the try block, so liveId and commentId must be numeric
            // strings or this method throws.
            jsonObject.put("liveId", Long.parseLong(LiveDataHolder.getVideoInfo().liveId));
            jsonObject.put("commentId", Long.parseLong(commentId));
            jsonObject.put("appliedType",nospeakMinute);


            // Drops any parenthesised suffix, e.g. "Anna (fan)" becomes "Anna"; a name without '('
            // is kept unchanged.
            int end = userNickName.indexOf('(');
            // 判断是否找到 '(' 字符
            if (end != -1) {
                userNickName =  userNickName.substring(0,end).trim();
            }

            jsonObject.put("blackUserNick",userNickName);

            try {
                String url = "tblivehost://openWebViewLayer?x=0&y=-0.75&width=1&height=0.75&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=dx&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=https://templates.example/l_pub/liveanchor_page_forbidden_user/1742204669030/liveanchor_page_forbidden_user.zip%3Fname%3Dliveanchor_page_forbidden_user%26version%3D78%26data%3D";

                // The JSON payload is URL-encoded and appended as the value of the data parameter
                // that ends the base URL, e.g. {"a":1} becomes %7B%22a%22%3A1%7D.
                url+= URLEncoder.encode(JSON.toJSONString(jsonObject), "UTF-8");
                String toastString = "跳转禁言面板：" + url;

                ActionUtils.actionClick(url);

            }catch (Exception e){
                return;
            }



        } else {
            // The dialog is kept in a field so the button handlers can dismiss it and clear the
            // reference.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setPositiveButton("确认", (dialogInterface, i) -> banUser(userId, dialogInterface, i));
            builder.setNegativeButton("取消", (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            builder.setMessage("禁言此用户？");
            dialog = builder.create();
            // Tapping outside does not close it; only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }
    }

    /**
     * Sends the no-speak call for the room's topic and this user, then closes the confirm dialog.
     */
    private void banUser(long userId, DialogInterface dialog, int which) {
        MtopTaobaoAmpImGroupNospeakRequest request = new MtopTaobaoAmpImGroupNospeakRequest();
        // The room's group code is the "topic" string of the current live data.
        request.setCcode(LiveDataManager.getInstance().getLiveData().getString("topic"));
        request.setUserId(userId);

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.amp.im.group.nospeak";
        tbRequest.apiVersion = "2.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap();
        paramMap.put("ccode", LiveDataManager.getInstance().getLiveData().getString("topic"));
        // The map takes only strings, so the numeric user id is sent in its decimal text form.
        paramMap.put("userId", "" + userId);

        tbRequest.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest);

        // The dialog closes right after the request is sent, without waiting for its result.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public interface ChatPanelListener{

    }

    @Override
    public View getView() {
        return this.chatView;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Idempotent: returns early once a handler exists.
     */
    private void ensureHandler() {
        if (handler != null) return;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the engine stops delivering messages to a destroyed panel.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
        if (null != chatList) {
            chatList.onDestroy();
            this.chatList = null;
        }

        if(null != interactiveManager){
            // The player manager is released here but the field keeps its reference.
            interactiveManager.destroy();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (topChatView != null) {
            topChatView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        // A pause without a matching resume does nothing, so the exposure event is sent once per
        // visit.
        if (!resumed) {
            return;
        }
        resumed = false;
        super.onPause();
        if (null != chatList) {
            chatList.onPause();
        }
        if(null != interactiveManager){
            interactiveManager.pause();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        //埋曝光
        Map<String, String> args = new HashMap();
        args.put("account_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        if (enterTime > 0) {
            // Stay time in whole seconds, e.g. entered at 1000 and paused at 1090 gives "90".
            long time = (System.currentTimeMillis() / 1000) - enterTime;
            args.put("stay_time", String.valueOf(time));
        }

        args.put("live_id",liveId);
        args.put("spm-cnt",spmCnt);

        // Resetting the start time means the next pause reports a stay only if onResume set a new
        // start.
        enterTime = 0;

        // Commits the comment exposure event under the page name with event id 2201.
        UTTracker.commitEvent(pageName, 2201, "comment_EXP", "", liveId, args);
    }

    @Override
    public void onResume() {
        if (resumed) {
            return;
        }

        // Start time is recorded in seconds to match the subtraction in onPause.
        enterTime = System.currentTimeMillis() / 1000;

        resumed = true;
        super.onResume();
        if (null != chatList) {
            chatList.onResume();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // On the first resume the handler is null, so the clear above is skipped and the handler
        // is created here.
        ensureHandler();
        if(null != interactiveManager){
            interactiveManager.resume();
        }
    }

    /**
     * Must be called before onCreateView, which passes these values to the chat list and player
     * manager.
     */
    public void setChatParams(String liveId,String pageName,String spmCnt,boolean isPlayerEnabled){
        this.liveId = liveId;
        this.pageName = pageName;
        this.spmCnt = spmCnt;
        this.playerEnabled = isPlayerEnabled;
    }

    public void setChatListener(ChatPanelListener listener) {
        this.listener = listener;
    }

    private InteractiveDataManager interactiveManager;

    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int messageId, Object data) {

            if(messageId != 1018){
                return;
            }

            // Messages with id 1018 are expected to carry a TLiveMsg whose data bytes are JSON
            // text.
            TLiveMsg tLiveMsg = (TLiveMsg) data;

            //判断是否是禁言消息
            if(tLiveMsg.type ==35100){
                //禁言消息
                JSONObject jsonObject2 = JSONObject.parseObject(new String(tLiveMsg.data));
                String msg = "onMessageReceived: " + new String(tLiveMsg.data);

                //多端行为同步（禁言/解禁）
                final LiveUserBlacklist liveUserBlacklist = LiveUserBlacklist.getInstance();
                // opType 0 adds the user with the given banType; any other opType removes the user
                // from the blacklist.
                if(jsonObject2.getInteger("opType") == 0){
                    // 禁言
                    liveUserBlacklist.addBannedUser(jsonObject2.getString("userId"),jsonObject2.getInteger("banType"));
                }else{
                    // 解禁
                    liveUserBlacklist.removeBannedUser(jsonObject2.getString("userId"));
                }
            }

        }
    };
}
