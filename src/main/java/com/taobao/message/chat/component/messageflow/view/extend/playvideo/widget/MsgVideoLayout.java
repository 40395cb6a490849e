/*
 * Embeds a chat message's video in a DinamicX-rendered list item and decides when it may play on
 * its own. onRenderView binds the layout to its list position, copies the video fields from the
 * widget node and registers it for scroll, view-recycle and activity callbacks. Those
 * registrations go through one ListenerProxy cached as a tag on the message flow. First display,
 * scroll idle and resume each test readyPlay, then post playPlayable after 600 ms on a handler
 * that every instance shares. The PlayableManager singleton owns the player: it identifies this
 * layout by getPlayableIndex and hands the player view back through onAttachPlayableView.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.ao;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.ac;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.MsgVideoUtil;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.PlayableManager;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.attrs.PlayableAttrs;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.ListenerProxy;
import com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback.ScrollListener;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.DinamicXHandler;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;

@Keep
public class MsgVideoLayout extends DXNativeFrameLayout implements RecyclerView.RecyclerListener, IPlayableComponent, IActivityListener {

    private String mVideoSource;
    private String mVideoID;
    private int mPlayableWidth;
    private int mPlayableHeight;
    private String mVideoURL;
    /**
     * Built in updatePlayableAttr as id-url-source-position, so the same video at two list
     * positions gets two different keys.
     */
    private String mPlayableSource;
    private PlayableAttrs mPlayableAttrs;
    /**
     * When positive, playPlayable takes the player height as width times this scale, e.g. 300 px
     * at 0.75 gives 225 px; otherwise the measured height is used.
     */
    private double mScale = -1;
    private boolean mNeedRecycle = true;
    /**
     * Copied from PlayableManager.isAutoPlay on each render; it gates readyPlay and, together with
     * Wi-Fi, playPlayable.
     */
    private boolean mAutoplay = false;
    /**
     * Cleared by the first zero-delta onScrolled, so the layout-time autoplay attempt runs once
     * per instance.
     */
    public boolean isFirstShow = true;//是否首次显示
    private RecyclerView.OnScrollListener mScrollListener;

    /**
     * Compared with getVisibleAreaOffset: below half visible, the video counts as hidden.
     */
    private static final float DEFAULT_TRIGGER_OFFSET = 0.5f;//默认视频触发点为Item 的 50%

    /**
     * Static, so all instances share one handler: removeCallbacksAndMessages(null) from any layout
     * cancels every pending delayed start, and while any start is pending readyPlay fails for all
     * of them.
     */
    private static PlayableHandler handler = new PlayableHandler();
    /**
     * Starts at -1 so the first render always binds; later renders of the same position skip
     * rebinding and leave playback alone.
     */
    private int mPosition = -1;

    private DXMsgVideoPlayerWidgetNode mNode;
    private ao mDxRuntimeContext;
    private DinamicXHandler mDinamicXHandler;

    public MsgVideoLayout(@NonNull Context context) {
        super(context);
    }

    public MsgVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The position tag must be set, because unboxing a missing tag throws NullPointerException.
     */
    public void onRenderView(Context context, ao dxRuntimeContext, DXMsgVideoPlayerWidgetNode node){
        if((Integer)dxRuntimeContext.s().getTag(R.id.message_vo_position_tag) != mPosition){
            handler.removeCallbacksAndMessages(null);
            // Runs before the fields are overwritten, so getPlayableIndex still describes the
            // previously bound video and only that video is stopped.
            if(PlayableManager.getInstance().isCurrentPlayable(getPlayableIndex())){
                stopPlayable();
            }
            this.mDxRuntimeContext = dxRuntimeContext;
            this.mNode = node;
            this.mDinamicXHandler = (DinamicXHandler) dxRuntimeContext.s().getTag(R.id.message_vo_dinamicx_handler);
            this.mPosition = (Integer) mDxRuntimeContext.s().getTag(R.id.message_vo_position_tag);
            // Listeners are removed before they are added again, so repeated renders never
            // register this layout twice on the shared proxy.
            if(mScrollListener != null){
                removeOnScrollListener(mDinamicXHandler.getMessageFlow(), mScrollListener);
            }

            removeRecyclerListener(mDinamicXHandler.getMessageFlow(), this);//刷新的时候先移除
            mDinamicXHandler.removeActivityListener(this);
            mScrollListener = new ScrollListener(this);
            if(mScrollListener != null){
                addOnScrollListener(mDinamicXHandler.getMessageFlow(), mScrollListener);
            }


            setRecyclerListener(mDinamicXHandler.getMessageFlow(), this);//刷新的时候再添加上
            mDinamicXHandler.addActivityListener(this);

            // Must follow the mPosition update, because mPlayableSource includes the position.
            updatePlayableAttr(node);
            // Reads the new node's size; the stop check here now uses the new index.
            applyAttrForView();
            mNeedRecycle = false;
            MessageLog.e("cbq@video", this + "update, pos = " + mPosition);
        }
        else {
            MessageLog.e("cbq@video", this + "skip update, pos = " + mPosition);
        }
    }

    @Override
    public void onResume() {
        if(PlayableManager.getInstance().isCurrentPlayable(getPlayableIndex())){
            PlayableManager.getInstance().onActivityResume();
            PlayableManager.getInstance().setPlayableMute();
        }

        if(readyPlay()){//回到页面检查是否可以进行播放
            startPlayable();
        }

        MessageLog.e("cbq@video", this + "onResume, pos = " + mPosition);
    }

    @Override
    public void onPause() {
        MessageLog.e("cbq@video", this + "onPause, pos = " + mPosition);
        if(PlayableManager.getInstance().isCurrentPlayable(getPlayableIndex())){
            PlayableManager.getInstance().onActivityPause();
            stopPlayable();
        }
        handler.removeCallbacksAndMessages(null);
        if(((Activity) getContext()).isFinishing()){
            PlayableManager.getInstance().clearAllPlayableState();
            PlayableManager.getInstance().clearPlayingPlayableIndexsWhenPausing(getContext().toString());
            stopPlayable();
        }
    }

    @Override
    public void onDestroy() {
        if(mDinamicXHandler == null) {
            return;
        }

        if(mDinamicXHandler.getMessageFlow() != null) {
            if (mScrollListener != null) {
                removeOnScrollListener(mDinamicXHandler.getMessageFlow(), mScrollListener);
            }
            removeRecyclerListener(mDinamicXHandler.getMessageFlow(), this);
            recycleFowardOnScrollAndViewRecycleListenerProxy(mDinamicXHandler.getMessageFlow());
        }
        MessageLog.e("cbq@video", this + "onRelease, pos = " + mPosition);
    }

    /**
     * These sizes drive the visibility ratio, the player view's layout params and onLayout. mNode
     * must already be set.
     */
    public void applyAttrForView(){
        mPlayableWidth = mNode.getMeasuredWidth();
        mPlayableHeight = mNode.getMeasuredHeight();
        if(PlayableManager.getInstance().isCurrentPlayable(getPlayableIndex())){
            stopPlayable(); // 状态改变跟之前不一致，停止。
        }
    }


    /**
     * 判断当前组件是否需要继续判定（是否可播放）
     */
    private boolean readyPlay() {
        return PlayableManager.getInstance().hasNoPlayablePlay() && isVideoSourceOK() && mAutoplay && !isHalfHide() && !handler.hasMessages();
    }

    private boolean isVideoSourceOK() {
        // Requires a source plus at least one of id or URL.
        return !TextUtils.isEmpty(mVideoSource) && (!TextUtils.isEmpty(mVideoID) || !TextUtils.isEmpty(mVideoURL));
    }

    private boolean isHalfHide() {
        return getVisibleAreaOffset() < DEFAULT_TRIGGER_OFFSET;
    }

    /**
     * 计算视频显示区域占播放窗口的比例
     * @return 显示区域占播放窗口的比例，0.0代表窗口不可见，1.0代表完全可见
     */
    @FloatRange(from = 0.0, to = 1.0)
    private float getVisibleAreaOffset() {
        if (!ViewCompat.isAttachedToWindow(this)) {
            return 0.0f;
        }

        Rect localRect = new Rect();

        int playableFrameSize = mPlayableWidth * mPlayableHeight;
        if (getGlobalVisibleRect(localRect, new Point()) && playableFrameSize > 0) {

            int visableBottomLine = MsgVideoUtil.getVisableBottomLinePos(getContext());
            int videoVisableHeight = localRect.height();
            int videoVisableWidth = localRect.width();

            if (localRect.bottom > visableBottomLine) {
                videoVisableHeight = visableBottomLine - localRect.top;
                if (videoVisableHeight < 0) {
                    videoVisableHeight = 0;
                }
            }

            return (float) (videoVisableHeight * videoVisableWidth) / playableFrameSize;

        }
        return 0.0f;
    }

    /**
     * adapter第一次显示的时候启动视频播放
     */
    private void startPlayableWhenLayoutView() {
        // Unlike startPlayable, this checks readyPlay itself.
        if (readyPlay()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playPlayable();
                }
            }, 600);
        }
    }

    private void updatePlayableAttr(DXMsgVideoPlayerWidgetNode node) {
        // When e() on the runtime context returns null, the previous video fields are kept
        // unchanged.
        if(mDxRuntimeContext.e() == null){
            return;
        }
        mAutoplay = false;
        mAutoplay = PlayableManager.getInstance().isAutoPlay();
        mVideoSource = node.getVideoSource();
        mVideoURL = node.getVideoURL();
        mVideoID = node.getVideoID();
        mPlayableSource = node.getVideoID() + "-" + node.getVideoURL() + "-" + node.getVideoSource() + "-" + mPosition;
        mPlayableAttrs = new PlayableAttrs(node);
    }

    private PlayableAttrs getPlayableAttrs() {
        return mPlayableAttrs;
    }

    /**
     * 延迟600ms后开始播放
     */
    public void startPlayable() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playPlayable();
            }
        }, 600);
    }

    /**
     * 开始播放
     */
    public void playPlayable() {
        // Plays when autoplay is off, or when autoplay is on and the network is Wi-Fi.
        if (NetworkUtil.isWifi() && mAutoplay || !mAutoplay) {
            int calculatedHeight = mPlayableHeight;
            if (mScale > 0) {
                calculatedHeight = (int) (mPlayableWidth * mScale);
            }

            PlayableAttrs playableAttrs = getPlayableAttrs();
            // Asks the manager whether this index may resume where it stopped, and passes the
            // answer to openPlayable through the shared attrs object.
            if(PlayableManager.getInstance().canContinuePlay(getPlayableIndex())){
                playableAttrs.isContinuePlay = true;
            } else {
                playableAttrs.isContinuePlay = false;
            }
            PlayableManager.getInstance().openPlayable(this, getContext(), mPlayableWidth, calculatedHeight, getPlayableIndex(), playableAttrs);

            PlayableManager.getInstance().playPlayable();
        }
    }

    /**
     * 停止Playable
     */
    private void stopPlayable() {
        // Destroys whatever the manager currently holds. Every caller except onPause's finishing
        // branch first checks that it is this layout's playable.
        handler.removeCallbacksAndMessages(null);
        PlayableManager.getInstance().destroyPlayable();
    }

    protected String getPlayableIndex() {
        // Prefixing the context string keeps the same message in two activities apart; onPause
        // clears indexes by that same prefix.
        return getContext().toString() + mPlayableSource;
    }

    @Override
    public void onAttachPlayableView(View view) {
        if (view == null) {
            return;
        }
        // The player view is detached from any earlier parent first, because addView rejects a
        // child that still has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        int calculatedWidth = mPlayableWidth;
        int calculatedHeight = mPlayableHeight;

        try {
            addView(view, new FrameLayout.LayoutParams(calculatedWidth, calculatedHeight));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDettachPlayableView(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public boolean shouldStop(Object o) {
        return isHalfHide();
    }

    @Override
    public boolean click(Object o) {
        return performClick();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // Acts only for the holder at this layout's bound position, and only when mNeedRecycle is
        // set.
        if (holder.getAdapterPosition() == mPosition && mNeedRecycle) {
            handler.removeCallbacksAndMessages(null);
            if (PlayableManager.getInstance().isCurrentPlayable(getPlayableIndex())) {
                stopPlayable();
            }

            if (mScrollListener != null) {
                removeOnScrollListener(mDinamicXHandler.getMessageFlow(), mScrollListener);
            }

            removeRecyclerListener(mDinamicXHandler.getMessageFlow(), this);
            mDinamicXHandler.removeActivityListener(this);
            mNeedRecycle = true;
            MessageLog.e("cbq@video", this + "recycled, pos = " + mPosition);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    public void onScrollStateChange(int newState) {
        // On idle, asks the manager to check whether its video should stop, then tries to schedule
        // this one.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            PlayableManager.getInstance().checkStop();
            if (readyPlay()) {
                startPlayable();
            }
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (isFirstShow) {
            // A scroll event with zero deltas is taken as the item's first display.
            if (dx == 0 && dy == 0) {
                isFirstShow = false;
                startPlayableWhenLayoutView();//第一次显示，尝试播放视频
            }
        }
    }

    /**
     * Wraps a main-looper Handler and counts outstanding posts, so hasMessages can answer without
     * tracking tokens.
     */
    private static class PlayableHandler {

        private Handler handler;
        private int messageCount;

        public PlayableHandler() {
            this.handler = new MyHandler(Looper.getMainLooper());
        }

        public boolean hasMessages() {
            return messageCount > 0;
        }

        public void postDelayed(Runnable r, long delayMillis) {
            messageCount++;
            handler.postDelayed(r, delayMillis);
        }

        public void removeCallbacksAndMessages(Object token) {
            handler.removeCallbacksAndMessages(token);
            // Removed messages are never dispatched, so the count is reset here rather than
            // decremented.
            messageCount = 0;
        }

        class MyHandler extends Handler {
            public MyHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Decremented after each dispatched message has run, balancing the increment in
                // postDelayed.
                messageCount--;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children tagged with a widget node under ac.TAG_WIDGET_NODE take that node's position
        // and size; other children, such as the attached player view, fill 0,0 to the playable
        // size.
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // 优先以布局的方式摆放子视图
                ac node = (ac) child.getTag(ac.TAG_WIDGET_NODE);
                if (node != null) {
                    child.layout(node.getLeft(), node.getTop(), node.getLeft() + node.getMeasuredWidth(), node.getTop() + node.getMeasuredHeight());
                    continue; // 如果VideoLayout已经被布局，直接跳过下面的摆放
                }

                // 否则，以约束的方式摆放子视图
                child.layout(0, 0, mPlayableWidth, mPlayableHeight);

            }
        }
    }

    private void addOnScrollListener(MessageFlowContract.Interface recyclerView, RecyclerView.OnScrollListener onScrollListener) {
        getFowardOnScrollAndViewRecycleListenerProxy(recyclerView).addOnScrollListener(onScrollListener);
    }

    private void removeOnScrollListener(MessageFlowContract.Interface recyclerView, RecyclerView.OnScrollListener onScrollListener) {
        getFowardOnScrollAndViewRecycleListenerProxy(recyclerView).removeOnScrollListener(onScrollListener);
    }

    private void setRecyclerListener(MessageFlowContract.Interface recyclerView, RecyclerView.RecyclerListener recycleListener) {
        getFowardOnScrollAndViewRecycleListenerProxy(recyclerView).setRecyclerListener(recycleListener);
    }

    private void removeRecyclerListener(MessageFlowContract.Interface recyclerView, RecyclerView.RecyclerListener recycleListener) {
        getFowardOnScrollAndViewRecycleListenerProxy(recyclerView).removeRecyclerListener(recycleListener);
    }

    /**
     * Creates at most one ListenerProxy per message flow, registers it as both recycle and scroll
     * listener and caches it in the tag, so every layout in the list shares it.
     */
    private ListenerProxy getFowardOnScrollAndViewRecycleListenerProxy(MessageFlowContract.Interface recyclerView) {
        Object listenerProxy = recyclerView.getTag(R.id.TRecyclerListenerProxy);

        ListenerProxy result;
        if (listenerProxy instanceof ListenerProxy) {
            result = (ListenerProxy) listenerProxy;
        } else {
            result = new ListenerProxy();
            recyclerView.addRecycleListener(result);
            recyclerView.addScrollListener(result);
            recyclerView.setTag(R.id.TRecyclerListenerProxy, result);
        }
        return result;
    }

    /**
     * Does nothing if no proxy is cached. Clearing the tag makes the next lookup build and
     * register a new one.
     */
    private void recycleFowardOnScrollAndViewRecycleListenerProxy(MessageFlowContract.Interface recyclerView) {
        Object listenerProxy = recyclerView.getTag(R.id.TRecyclerListenerProxy);

        ListenerProxy result;
        if (listenerProxy instanceof ListenerProxy) {
            result = (ListenerProxy) listenerProxy;
        } else {
            return;
        }
        recyclerView.removeRecycleListener(result);
        recyclerView.removeScrollListener(result);
        recyclerView.setTag(R.id.TRecyclerListenerProxy, null);

    }
}
