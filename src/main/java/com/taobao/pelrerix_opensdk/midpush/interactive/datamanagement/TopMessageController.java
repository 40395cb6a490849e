/*
 * Shows incoming top-of-room interactive messages in two alternating TopInteractiveMessageView
 * slots. One slot slides in from the left while the other fades out, and messages that arrive
 * while either slot is visible wait in an OnlineTopMessageQueue. Messages reach it only after
 * resume() registers a listener with PelreRixVideoEngine; each one is parsed from JSON, then shown
 * or queued, and in some modes it is also added to the comment list as a ChatMessage. Both views
 * report back through one ShowStatusListener, which either pulls the next queued message or hides
 * both slots and restores the placeholder. In anchor mode the constructor also sets up engine room
 * info, and destroy() releases it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.message.TBAnchorMessageProvider;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.message.AnchorMessageProviderFactory;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineTopMessageData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.OnlineTopMessageQueue;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.TopInteractiveMessageView;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class TopMessageController {
    private TopInteractiveMessageView topViewFirst;
    private TopInteractiveMessageView topViewSecond;
    /**
     * Points at the slot the next message is styled into; switchTopView slides this slot in and
     * then moves the pointer to the other view, so the two slots take turns.
     */
    private TopInteractiveMessageView currentTopView;

    private boolean isAnchor;
    private boolean compactMode;
    /**
     * Holds messages that arrive while a slot is on screen; they are enqueued with false as the
     * second argument and taken back out one at a time by onLowerLevel.
     */
    private OnlineTopMessageQueue messageQueue = new OnlineTopMessageQueue();
    /**
     * Made visible by onHide and hidden again when a slot starts to slide in.
     */
    private View placeholderView;
    private Context context;

    private TopMessageController() {

    }

    /**
     * topMessageWrapper must contain views with the ids kb_online_topmessage_view0 and
     * kb_online_topmessage_view1 of type TopInteractiveMessageView, or the casts fail; both start
     * GONE so that the first message finds the controller idle.
     */
    public TopMessageController(Context context, View topMessageWrapper, View placeholderView,
                                boolean isAnchor, boolean compactMode) {
        this.isAnchor = isAnchor;
        this.compactMode = compactMode;
        this.context = context;
        this.placeholderView = placeholderView;

        topViewFirst = (TopInteractiveMessageView) topMessageWrapper.findViewById(R.id.kb_online_topmessage_view0);
        topViewSecond = (TopInteractiveMessageView) topMessageWrapper.findViewById(R.id.kb_online_topmessage_view1);

        topViewFirst.initView(this.compactMode);
        topViewSecond.initView(this.compactMode);

        topViewFirst.setVisibility(View.GONE);
        topViewSecond.setVisibility(View.GONE);

        topViewFirst.setShowStatusLisener(showStatusListener);
        topViewSecond.setShowStatusLisener(showStatusListener);

        // Starting on the first view means the first message slides in topViewFirst.
        currentTopView = topViewFirst;

        // Only the anchor side sets up the engine room here, using topic and channelId taken from
        // LiveDataManager's live data.
        if (isAnchor) {
            String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
            String user_id = LiveDataManager.getInstance().getLiveData().getString("channelId");
            PelreRixVideoEngine.getInstance().setAnchor(true);
            PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
            // Defaults to true and is overridden only when the live data holds a non-null boolean
            // under this key; for example, false in the data gives false here.
            boolean fetchCommentsUseMtop = true;
            Boolean plugValue =
                    null != LiveDataManager.getInstance().getLiveData() ? LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop") : null;
            if (null != plugValue) {
                fetchCommentsUseMtop = plugValue;
            }
            PelreRixVideoEngine.getInstance().setAnchor(true);
            PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
            // channelId goes in as the second argument; destroy() calls destroyRoomInfo for the
            // same anchor case.
            PelreRixVideoEngine.getInstance().initRoomInfo(topic, user_id, fetchCommentsUseMtop, false);

        }
    }


    /**
     * One listener serves both slots, so the View passed to onClick is the only way to tell which
     * slot was tapped.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        topViewFirst.setOnClickListener(clickListener);
        topViewSecond.setOnClickListener(clickListener);
    }

    /**
     * Nothing is received until this runs, because the constructor does not register the listener.
     */
    public void resume() {
        registerListener();
    }

    /**
     * Synchronized on the controller. When both slots are GONE, the message is styled into
     * currentTopView and slid in at once; otherwise it is queued. A slot that is fading out stays
     * VISIBLE for its 200 ms fade, so messages that arrive during the fade are queued too.
     */
    public synchronized void showTopMessage(OnlineTopMessageData topMessageData) {
        if (topMessageData == null || messageQueue == null || currentTopView == null) {
            return;
        }

        if (isTopViewIdle()) {
            currentTopView.setTopViewStyle(topMessageData);
            switchTopView();
        } else {
            messageQueue.enqueue(topMessageData, false);
        }
    }

    /**
     * Turns the bytes into a String with the platform default charset and parses it with fastjson;
     * a null body returns early, and any exception stops handling of that message silently.
     */
    private void handleRawMessage(byte[] messageBody) {
        if (messageBody == null) {
            return;
        }
        String stringContent = new String(messageBody);
        try {
            OnlineTopMessageData data = JSONObject
                    .parseObject(stringContent, OnlineTopMessageData.class);
            // Reads as (data != null && showInMainWindow) || compactMode, so compact mode shows
            // every parsed message, even one with showInMainWindow false; the inner null check
            // covers compact mode with a null parse result.
            if (data != null && data.showInMainWindow || compactMode) {
                if (data != null) {
                    showTopMessage(data);
                    // Reduces to compactMode && !isAnchor: a compact-mode viewer sees only the top
                    // message, while anchors and non-compact viewers go on to comment insertion.
                    if ((compactMode || isAnchor) && !isAnchor) {
                        return;
                    }

                    if (data.insertToComments) {
                        // 将顶部滚动评论以评论格式插入评论列表
                        ChatMessage message = new ChatMessage();
                        message.mMessageId = System.currentTimeMillis();
                        message.mUserNick = data.nickname;
                        message.mContent = data.text;
                        message.renders = new HashMap<>();
                        // Only an "enter" type, matched case-insensitively, gets enhancedType set
                        // to "assistant"; other types are inserted with an empty renders map.
                        if ("enter".equalsIgnoreCase(data.type)) {
                            message.renders.put("enhancedType", "assistant");
                        }
                        PelreRixVideoEngine.getInstance().putDIYMessage(System.currentTimeMillis(), message);
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Set on both views. onLowerLevel shows the next queued message, if there is one, in
     * currentTopView; onHide fades out both slots and brings the placeholder back.
     */
    TopInteractiveMessageView.ShowStatusListener showStatusListener = new TopInteractiveMessageView.ShowStatusListener() {
        @Override
        public void onLowerLevel() {
            synchronized (this) {
                if (messageQueue != null) {
                    OnlineTopMessageData topMessageData = messageQueue.dequeue();
                    // An empty queue yields null here, which leaves the slots as they are.
                    if (topMessageData != null) {
                        currentTopView.setTopViewStyle(topMessageData);
                        switchTopView();
                    }
                }
            }
        }

        @Override
        public void onHide() {
            hideTopViews();
            // The placeholder shows at once, while the slots are still fading.
            placeholderView.setVisibility(View.VISIBLE);
        }
    };

    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object value) {
            // 顶部互动消息
            if (type == TBAnchorMessageProvider.MSG_TYPE_ONLINE_TOP) {
                // The cast assumes the engine delivers a TLiveMsg for this type; its raw data
                // bytes go to handleRawMessage.
                TLiveMsg tLiveMsg = (TLiveMsg) value;
                handleRawMessage(tLiveMsg.data);
            }
        }
    };

    /**
     * The filter passes the same single type that onMessageReceived checks; destroy() removes this
     * listener.
     */
    protected void registerListener() {
        PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == TBAnchorMessageProvider.MSG_TYPE_ONLINE_TOP;
            }
        });
    }

    /**
     * Trace: current starts as first, so message A slides in first and current becomes second.
     * Message B is then styled into second, which slides in while first fades, and current becomes
     * first again.
     */
    private void switchTopView() {
        if (currentTopView.equals(topViewFirst)) {

            fadeOutView(topViewSecond);
            slideInView(topViewFirst, 0);

            currentTopView = topViewSecond;
        } else {
            fadeOutView(topViewFirst);
            slideInView(topViewSecond, 1);
            currentTopView = topViewFirst;
        }
    }

    private void hideTopViews() {
        fadeOutView(topViewFirst);
        fadeOutView(topViewSecond);
    }

    /**
     * Idle only when both slots exist and are GONE; a slot that is still fading counts as busy.
     */
    private boolean isTopViewIdle() {
        if (topViewFirst != null && topViewFirst.getVisibility() == View.GONE
                && topViewSecond != null && topViewSecond.getVisibility() == View.GONE) {
            return true;
        }

        return false;
    }

    private void slideInView(final TopInteractiveMessageView view, int position) {
        if (view == null) {
            return;
        }

        // setShowRank is applied before the visibility check, so it runs even when the view is
        // already visible and the slide is skipped.
        view.setShowRank();

        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Uses the last measured width; before the first layout this is 0, and a 200 dp fallback
        // takes its place. For example, a 320 px view starts at x = -320 and moves to 0 over 400
        // ms.
        float width = view.getMeasuredWidth();

        if (width <= 0) {
            width = DisplayUtils2.dpToPx(context, 200.0F);
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(0f - width, 0f, 0f, 0f);
        translateAnimation.setDuration(400);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The placeholder hides as the slide begins, so it does not stay under the
                // incoming slot.
                placeholderView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // VISIBLE is set before the animation starts, so isTopViewIdle reports busy for the whole
        // slide.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(translateAnimation);
    }

    private void fadeOutView(final TopInteractiveMessageView view) {
        if (view == null) {
            return;
        }

        // setHideRank runs before the early return, so it also applies to a view that is already
        // GONE.
        view.setHideRank();

        if (view.getVisibility() == View.GONE) {
            return;
        }

        // Fades from opaque to transparent over 200 ms and sets GONE only when the fade ends; that
        // is the point at which isTopViewIdle can see the slot as free.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(animation);
    }

    /**
     * Hides the views with animation and unregisters the message listener.
     */
    public void destroy() {
        // Unregisters first so that no new message arrives while the slots fade; anchors also
        // release the room info set up in the constructor.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(messageListener);
        if (isAnchor) {
            PelreRixVideoEngine.getInstance().destroyRoomInfo();
        }
        hideTopViews();
    }

}
