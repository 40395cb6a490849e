/*
 * Shows incoming online-top messages in two alternating TopInteractiveMessageView slots laid over
 * a default view. Messages reach the listener that start registers with PelreRixVideoEngine and
 * are parsed from JSON bytes into OnlineTopMessageData. Each one is shown at once when both slots
 * are hidden, or queued otherwise. A slot's onLowerLevel callback pulls the next queued message
 * into the other slot, and onHide fades both out and restores the default view. In standalone
 * assistant mode the frame also sets up the engine's room info, which destory tears down.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.util.Log;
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
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveInteractivePriorityQueue;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.TopInteractiveMessageView;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;

public class TopMessageFrame {
    /**
     * Holds messages that arrive while a slot is showing; onLowerLevel drains it one at a time.
     */
    private LiveInteractivePriorityQueue mTopMessageQueue;
    private TopInteractiveMessageView topMessageView0;
    private TopInteractiveMessageView topMessageView1;
    /**
     * Slot the next message goes into; starts at view0 and flips on each switchTopMessageForce, so
     * the two views alternate.
     */
    private TopInteractiveMessageView nextTopMessageView;
    private View mDefalutView;
    private Context mContext;
    private boolean mAssistant;
    private boolean mAssistantAlone;

    /**
     * Only creates the queue; the public constructor chains to it.
     */
    private TopMessageFrame() {
        mTopMessageQueue = new LiveInteractivePriorityQueue();
    }

    /**
     * The given view must contain both slot ids; both slots start GONE, so the first message takes
     * the direct-show path.
     */
    public TopMessageFrame(Context mContext, View view, View mDefalutView, boolean mAssistantAlone, boolean mAssistant) {
        this();
        this.mAssistantAlone = mAssistantAlone;
        this.mAssistant = mAssistant;
        this.mContext = mContext;
        this.mDefalutView = mDefalutView;
        topMessageView0 = view.findViewById(R.id.kb_online_topmessage_view0);
        topMessageView1 = view.findViewById(R.id.kb_online_topmessage_view1);
        topMessageView0.initView(mAssistant);
        topMessageView1.initView(mAssistant);

        topMessageView0.setVisibility(View.GONE);
        topMessageView1.setVisibility(View.GONE);

        topMessageView0.setShowStatusLisener(mTopViewLisener);
        topMessageView1.setShowStatusLisener(mTopViewLisener);

        nextTopMessageView = topMessageView0;

        // Standalone assistant: topic and channelId come from the live data, and the anchor flag
        // and provider factory are set before initRoomInfo.
        if(mAssistantAlone){
            String liveId = LiveDataManager.getInstance().getLiveData().getString("topic");
            String data = LiveDataManager.getInstance().getLiveData().getString("channelId");
            PelreRixVideoEngine.getInstance().setAnchor(true);
            PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
            // Defaults to true and is overridden only by a non-null boolean in the live data.
            boolean fetchCommentsUseMtop = true;
            if (LiveDataManager.getInstance().getLiveData() != null) {
                Boolean tmp = LiveDataManager.getInstance().getLiveData().getBoolean("fetchCommentsUseMtop");
                if (tmp != null) {
                    fetchCommentsUseMtop = tmp;
                }
            }
            PelreRixVideoEngine.getInstance().setAnchor(true);
            PelreRixVideoEngine.getInstance().setMessageProviderFactory(new AnchorMessageProviderFactory());
            PelreRixVideoEngine.getInstance().initRoomInfo(liveId, data, fetchCommentsUseMtop, false);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        topMessageView0.setOnClickListener(listener);
        topMessageView1.setOnClickListener(listener);
    }

    public void start(){
        initMsg();
    }

    /**
     * Null data is ignored; when both slots are hidden the message is styled into the next slot
     * and shown at once, otherwise it is queued.
     */
    public void setTopMessage(OnlineTopMessageData data) {
        synchronized (this) {
            if (data != null && mTopMessageQueue != null && nextTopMessageView != null) {
                if (isTopViewFirstShow()) {
                    nextTopMessageView.setTopViewStyle(data);
                    switchTopMessageForce();
                } else {
                    mTopMessageQueue.offerTopQueue(data, false);
                }
            }
        }
    }

    /**
     * Bytes are decoded with the platform default charset; a parse failure is swallowed and the
     * message dropped.
     */
    private void onShowTopMessage(byte[] data) {
        if (data == null){
            return ;
        }
        String message = new String(data);
        try {
            OnlineTopMessageData topMessageData = JSONObject.parseObject(message, OnlineTopMessageData.class);
            // A message passes if it asks for the main window, or always when the frame is in
            // assistant mode.
            if ((topMessageData != null && topMessageData.showInMainWindow) || mAssistant ) {
                if (topMessageData != null) {
                    setTopMessage(topMessageData);
                    // Reduces to not assistant or standalone assistant; e.g. assistant true and
                    // standalone false skips the insertion.
                    if ((!mAssistant && !mAssistantAlone) || mAssistantAlone){
                        if (topMessageData.insertToComments){ // 是否push到互动池
                            ChatMessage chatMessage = new ChatMessage();
                            // The message id is the current time in milliseconds.
                            chatMessage.mMessageId = System.currentTimeMillis();
                            chatMessage.mUserNick = topMessageData.nickname;
                            chatMessage.mContent = topMessageData.text;
                            chatMessage.renders = new HashMap<>();
                            // The type check ignores case.
                            if ("enter".equalsIgnoreCase(topMessageData.type)) {
                                chatMessage.renders.put("enhancedType", "assistant");
                            }
                            PelreRixVideoEngine.getInstance().putDIYMessage(System.currentTimeMillis(), chatMessage);
                        }
                    }
                }
            }
        }catch (Exception ex){
        }
    }

    /**
     * The filter admits only the online-top type, and the listener checks the type again before
     * casting to TLiveMsg.
     */
    protected void initMsg() {
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int messageType) {
                return messageType == TBAnchorMessageProvider.MSG_TYPE_ONLINE_TOP;
            }
        });

    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int messageType, Object message) {
            if (messageType == TBAnchorMessageProvider.MSG_TYPE_ONLINE_TOP){
                Log.d("MessageReceived", "MSG_TYPE_SYSTEM_BROADCAST:");
                TLiveMsg tLiveMsg = (TLiveMsg)message;
                onShowTopMessage(tLiveMsg.data);
            }
        }
    };

    /**
     * One listener instance is shared by both slots.
     */
    TopInteractiveMessageView.ShowStatusListener mTopViewLisener = new TopInteractiveMessageView.ShowStatusListener(){
        @Override
        public void onLowerLevel() {
            synchronized (this){
                if (mTopMessageQueue != null){
                    OnlineTopMessageData nextData = mTopMessageQueue.pollMessage();
                    if (nextData != null){
                        nextTopMessageView.setTopViewStyle(nextData);
                        switchTopMessageForce();
                    }
                }
            }
        }

        @Override
        public void onHide() {
            closeTopMessageAll();
            mDefalutView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * E.g. with view0 as next: view1 fades out, view0 slides in, and view1 becomes next.
     */
    private void switchTopMessageForce() {
        if (nextTopMessageView.equals(topMessageView0)){
            getTopMessageHideAnimator(topMessageView1);
            getTopMessageEnterAnimator(topMessageView0, 0);
            nextTopMessageView = topMessageView1;
        }else{
            getTopMessageHideAnimator(topMessageView0);
            getTopMessageEnterAnimator(topMessageView1, 1);
            nextTopMessageView = topMessageView0;
        }
    }

    private void closeTopMessageAll() {
        getTopMessageHideAnimator(topMessageView0);
        getTopMessageHideAnimator(topMessageView1);
    }

    /**
     * True only when both views exist and are GONE; a fading slot becomes GONE only when its 200
     * ms fade ends, so messages arriving during the fade are queued.
     */
    private boolean isTopViewFirstShow() {
        if (topMessageView0 != null
                && topMessageView0.getVisibility() == View.GONE
                && topMessageView1!=null
                && topMessageView1.getVisibility() == View.GONE) {
            return true;
        }
        return false;
    }

    /**
     * setShowRank is applied even to an already visible view, which then returns without
     * animating; otherwise the view slides in from its own width to the left over 400 ms and hides
     * the default view as it starts.
     */
    private void getTopMessageEnterAnimator(TopInteractiveMessageView view, int index) {
        if (view == null){
            return ;
        }
        view.setShowRank();
        if (view.getVisibility() == View.VISIBLE){
            return ;
        }

        float fromXDelta = 0;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        float width = view.getMeasuredWidth();
        // An unmeasured view has width 0, so 200 dp converted to pixels is used; e.g. a 600 px
        // width gives fromXDelta -600.
        if (width <= 0){
            width = PushViewUtils.dip2px(mContext, 200.0F);
        }
        fromXDelta = toXDelta - width;

        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDefalutView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view .setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * setHideRank is applied even to a view already GONE; otherwise it fades from full to zero
     * alpha over 200 ms and becomes GONE at the end.
     */
    private void getTopMessageHideAnimator(TopInteractiveMessageView view) {
        if (view == null){
            return ;
        }
        view.setHideRank();
        if (view.getVisibility() == View.GONE){
            return ;
        }
        float fromYDelta = 1.0f;
        float toYDelta = 0.0f;

        AlphaAnimation animation = new AlphaAnimation(fromYDelta, toYDelta);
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
     * Unregisters the listener first, destroys room info only in standalone mode, then fades both
     * slots out.
     */
    public void destory(){
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mAssistantAlone) {
            PelreRixVideoEngine.getInstance().destroyRoomInfo();
        }
        closeTopMessageAll();
    }

}
