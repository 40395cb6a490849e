/*
 * Shows PK assist barrage messages in two alternating banner views. Assist-type engine messages
 * and event-bus assist results become ChatTopMessage objects; the first goes straight into the
 * idle view, and later ones wait in a priority queue until a view reports the end of its showing.
 * Each switch fades out one view, slides in the other and swaps which view is next. init runs in
 * the constructor, initView must run before anything can be shown, setPkDatas supplies the id that
 * messages are matched against, and onDestroy clears the queue, the map and both listeners.
 */
package com.taobao.taolive.room.ui.pk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.room.business.pk.PKFavorCartResponseData;
import com.taobao.taolive.room.business.pk.PKFavorModel;
import com.taobao.taolive.room.business.pk.PKUserInfoModel;
import com.taobao.taolive.room.ui.chat.ChatTopMessage;
import com.taobao.taolive.room.ui.chat.LivePriorityQueue;
import com.taobao.taolive.room.ui.chat.PriorityElem;
import com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.HashMap;

public class PKAssistStyleController implements EventListener2, IPKViewLifeCycle {
    private View mContainer;
    /* 助攻弹幕消息 */
    private TopPKMessageView topMessageView0;
    private TopPKMessageView topMessageView1;
    /**
     * Points at the view that receives the next message; it starts as view 0 and flips on every
     * switch.
     */
    private TopPKMessageView nextTopMessageView;
    private Context mContext;
    /**
     * Holds messages that arrive while a banner is on screen; one is polled each time a view
     * finishes showing.
     */
    private LivePriorityQueue mTopMessageQueue = new LivePriorityQueue();
    private BBConnectingModel bbConnectingModel;
    /**
     * Records PK ids whose over-limit notice has already been shown, so each id shows it at most
     * once.
     */
    private HashMap<Long, Boolean> pkFavorMap = new HashMap<>();
    /**
     * Stays 0 until setPkDatas runs; assist messages with any other pkId are dropped.
     */
    private long mPkId;

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgId, Object obj) {
            if (msgId == MessageCenter.MSG_TYPE_TAOLIVE_PK_ASSIST) {
                if (obj instanceof String) {
                    TLiveAdapter.getInstance().getTLogAdapter().logi(String.valueOf("ZZZZ"), "onMessageReceived assist " + obj);
                    // The payload must be a JSON string that parses into PKUserInfoModel; other
                    // object types are ignored.
                    PKUserInfoModel model = JSON.parseObject(String.valueOf(obj), PKUserInfoModel.class);
                    if (model != null && mPkId == model.pkId) {
                        TLiveAdapter.getInstance().getTLogAdapter().logi(String.valueOf("ZZZZ"), "onMessageReceived assist pikd = " + mPkId);
                        // Defaults to MSG_TYPE_OTHER (4) and becomes MSG_TYPE_MY (1) when the
                        // sender's id as text equals the logged-in user id, e.g. userId 123 while
                        // user 123 is logged in.
                        int type = 4;
                        if (TextUtils.equals(TLiveAdapter.getInstance().getLoginAdapter().getUserId(), String.valueOf(model.userId))) {
                            type = 1;
                        }
                        showTopMessage(type, model);
                    }
                }
            }
        }
    };


    public PKAssistStyleController(Context context) {
        // Listeners are registered before initView, so a message arriving earlier finds
        // nextTopMessageView null and showTopMessage drops it.
        init();
        this.mContext = context;
    }

    public void setPkDatas(long pkId, BBConnectingModel model) {
        this.bbConnectingModel = model;
        this.mPkId = pkId;
    }

    /**
     * Both banner views share this listener, so the end of either view's showing pulls the next
     * queued message.
     */
    private TopPKMessageView.TopMsgShowStatusLisener mTopViewListener = new TopPKMessageView.TopMsgShowStatusLisener() {
        @Override
        public void onTopViewShowEnd() {
            synchronized (this) {
                if (mTopMessageQueue != null) {
                    PriorityElem elem = mTopMessageQueue.pollMessage();
                    // An empty queue or an element of another type leaves both views untouched.
                    if (elem instanceof ChatTopMessage) {
                        nextTopMessageView.setTopViewStyle((ChatTopMessage) elem);
                        switchTopMessageForce();
                    }
                }
            }
        }

        @Override
        public void onTopViewHideForce() {
            // A forced hide from either view fades both views out.
            closeTopMessageAll();
        }
    };

    private void showTopMessage(int type, PKUserInfoModel model) {
        synchronized (this) {
            ChatTopMessage chatTopMessage = setupChatTopMessage(type, model);
            if (chatTopMessage != null && mTopMessageQueue != null && nextTopMessageView != null) {
                // When both views are GONE the message skips the queue and is shown at once;
                // otherwise it waits for onTopViewShowEnd.
                if (isTopViewFirstShow()) {
                    nextTopMessageView.setTopViewStyle(chatTopMessage);//第一次显示的时候提高优先级
                    switchTopMessageForce();
                } else {
                    mTopMessageQueue.offerTopQueue(chatTopMessage, false);
                }
            }
        }
    }


    /**
     * Types 1 and 4 carry the sender's level as a 'fanLevel' string, type 3 carries only nick and
     * id, and any other type returns null, which showTopMessage ignores.
     */
    private ChatTopMessage setupChatTopMessage(int type, PKUserInfoModel model) {
        ChatTopMessage result = null;
        ChatMessage message = new ChatMessage();
        message.mUserNick = model.name;
        message.mUserId = model.userId;
        //  如果是从接口返回的对象 和收到消息的pk消息的类型
        if (type == PKConstants.MSG_TYPE_MY) {
            HashMap<String, String> map = new HashMap<>();
            map.put("fanLevel", String.valueOf(model.level));
            result = new ChatTopMessage(type, message, map);
        } else if (type == PKConstants.MSG_TYPE_MY_OVERLIMIT) {
            result = new ChatTopMessage(type, message);
        } else if (type == PKConstants.MSG_TYPE_OTHER) {
            HashMap<String, String> map = new HashMap<>();
            map.put("fanLevel", String.valueOf(model.level));
            result = new ChatTopMessage(type, message, map);
        }

        return result;
    }

    @Override
    public void init() {
        //监听事件
        EventBus2.getInstance().addListener(this);
        //获取FansLevelInfo数据
        FansLevelManager.getInstance().loadResources();
        //监听消息
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_TAOLIVE_PK_ASSIST;
            }
        });
    }

    @Override
    public View initView(View parent) {
        // Only a ViewStub is inflated; any other argument returns mContainer unchanged, which is
        // null before a first inflation.
        if (parent instanceof ViewStub) {
            ViewStub stub = (ViewStub) parent;
            stub.setLayoutResource(R.layout.taolive_frame_pk_style_msg_layout);
            mContainer = stub.inflate();
            topMessageView0 = ((TopPKMessageView) mContainer.findViewById(R.id.taolive_pk_message_view0));
            topMessageView1 = ((TopPKMessageView) mContainer.findViewById(R.id.taolive_pk_message_view1));
            topMessageView0.setVisibility(View.GONE);
            topMessageView1.setVisibility(View.GONE);
            topMessageView0.setShowStatusLisener(mTopViewListener);
            topMessageView1.setShowStatusLisener(mTopViewListener);
            //默认设定编号0为下次即将显示的级别。
            nextTopMessageView = topMessageView0;
        }
        return mContainer;
    }

    /***
     * 收起所有的顶部弹幕
     */
    private void closeTopMessageAll() {
        getTopMessageHideAnimator(topMessageView0);
        getTopMessageHideAnimator(topMessageView1);
    }

    /***
     * 强制弹幕开始新的轮转
     */
    private void switchTopMessageForce() {
        // With next at view 0, view 1 fades out, view 0 slides in and next becomes view 1; the
        // following switch reverses this.
        if (nextTopMessageView.equals(topMessageView0)) {
            getTopMessageHideAnimator(topMessageView1);
            getTopMessageEnterAnimator(topMessageView0, 0);
            nextTopMessageView = topMessageView1;
        } else {
            getTopMessageHideAnimator(topMessageView0);
            getTopMessageEnterAnimator(topMessageView1, 1);
            nextTopMessageView = topMessageView0;
        }
    }

    /**
     * True only when both views exist and are GONE, which holds at start and again after every
     * banner has faded out.
     */
    private boolean isTopViewFirstShow() {
        //如果两个区域都是第一次显示
        return (topMessageView0 != null && topMessageView0.getVisibility() == View.GONE)
                && (topMessageView1 != null && topMessageView1.getVisibility() == View.GONE);
    }

    private void getTopMessageEnterAnimator(final TopPKMessageView view, int targetView) {
        if (view == null) {
            return;
        }
        view.setShowRank();
        // setShowRank runs even for a view already shown; only the animation is skipped.
        if (view.getVisibility() == View.VISIBLE) {
            // already shown
            return;
        }

        float width = view.getMeasuredWidth();
        // An unmeasured view has no width to slide from, so it appears at once and the other view
        // is set GONE directly, without fading.
        if (width <= 0) {
            // not measured yet
            view.setVisibility(View.VISIBLE);
            if (targetView == 0) {
                topMessageView1.setVisibility(View.GONE);
            } else {
                topMessageView0.setVisibility(View.GONE);
            }
            return;
        }

        // The slide starts one full width off the left edge and ends 12dp right of the resting
        // place; a 300 px wide view starts at -300 px.
        int offset = AndroidUtils.dip2px(mContext, 12);
        TranslateAnimation animation = new TranslateAnimation(0 - width,
                offset, 0f, 0f);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {
            }

            @Override
            public void onAnimationRepeat(Animation p1) {
            }

            @Override
            public void onAnimationEnd(Animation p1) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * setHideRank runs even for a view that is already hidden; only visible views fade.
     */
    private void getTopMessageHideAnimator(final TopPKMessageView view) {
        if (view == null) {
            return;
        }
        view.setHideRank();
        if (view.getVisibility() == View.GONE) {
            // already hidden
            return;
        }

        // Fades from opaque to transparent in 700 ms and sets GONE only when the fade ends.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(700);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {

            }

            @Override
            public void onAnimationRepeat(Animation p1) {

            }

            @Override
            public void onAnimationEnd(Animation p1) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(animation);
    }

    @Override
    public void onEvent(String eventName, Object obj) {
        if ("com.taobao.taolive.room.pk.assist".equals(eventName)) {
            TLiveAdapter.getInstance().getTLogAdapter().logi(String.valueOf("ZZZZ"), "onEvent assist " + mPkId);
            if (obj instanceof PKFavorCartResponseData) {
                PKFavorModel model = ((PKFavorCartResponseData) obj).model;
                // Only over-limit results reach the banner, and only the first for the current PK
                // id; later ones are ignored until onDestroy clears the map.
                if (model != null && model.overLimit && !pkFavorMap.containsKey(mPkId)) {
                    pkFavorMap.put(mPkId, true);
                    showMessageView(model);
                }
            }
        } else if (PKConstants.EVENT_PK_CALL_FRIEND_SHARE.equals(eventName)) {
            // Tracking needs the connecting model from setPkDatas; without it the share event is
            // not tracked.
            if (bbConnectingModel != null) {
                HashMap<String, String> args = new HashMap<>();
                args.put("VideoCallPk", "1");
                PKTrackUtil.clickTrack("VideoCallPK-share", bbConnectingModel.bUserId, bbConnectingModel.bRoomId, String.valueOf(mPkId), args);
            }
        }
    }

    private void showMessageView(PKFavorModel model) {
        TLiveAdapter.getInstance().getTLogAdapter().logi(String.valueOf("ZZZZ"), "onEvent assist PKUserInfoModel = " + JSON.toJSONString(model));
        PKUserInfoModel pkUserInfoModel = new PKUserInfoModel();
        ILoginAdapter loginAdapter = TLiveAdapter.getInstance().getLoginAdapter();
        if (loginAdapter != null) {
            // Long.valueOf throws NumberFormatException on a non-numeric user id; without a login
            // adapter the model keeps its default id and name.
            pkUserInfoModel.userId = Long.valueOf(loginAdapter.getUserId());
            pkUserInfoModel.name = loginAdapter.getNick();
        }
        // onEvent only calls this with overLimit true, so that path always shows
        // MSG_TYPE_MY_OVERLIMIT.
        if (model.overLimit) {
            //超过上限
            showTopMessage(PKConstants.MSG_TYPE_MY_OVERLIMIT, pkUserInfoModel);
        } else {
            showTopMessage(PKConstants.MSG_TYPE_MY, pkUserInfoModel);
        }

    }

    @Override
    public String[] observeEvents() {
        // These names must match the checks in onEvent for an event to be handled.
        return new String[]{
                "com.taobao.taolive.room.pk.assist",
                PKConstants.EVENT_PK_CALL_FRIEND_SHARE
        };
    }

    @Override
    public void onDestroy() {
        // The views only receive the hide rank here; they are neither faded nor set GONE.
        if (topMessageView0 != null) {
            topMessageView0.setHideRank();
        }

        if (topMessageView1 != null) {
            topMessageView1.setHideRank();
        }

        if (pkFavorMap != null) {
            pkFavorMap.clear();
        }

        if(mTopMessageQueue != null){
            mTopMessageQueue.clearTopMessage();
        }
         //取消事件监听
        EventBus2.getInstance().removeListener(this);
        //取消消息监听
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }
}
