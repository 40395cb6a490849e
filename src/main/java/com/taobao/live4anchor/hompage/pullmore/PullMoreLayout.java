/*
 * Lets the user pull a body scroll view down to reveal a head area above it, by changing the
 * body's top margin. dispatchTouchEvent takes over moves only when the body is scrolled to its top
 * and the user has the publish-live right, moving the margin at half the finger distance while
 * updating the arc view and fading a cover view. On release the margin animates to 0 or to the
 * head height plus 70dp, depending on a 20% threshold. Tab and drawer state are reported on the
 * event bus. isHeadStatus, set by startAnimator, makes touches pass straight through while the
 * head is open, and resetHead and showPullTip drive the same animator from outside.
 */
package com.taobao.live4anchor.hompage.pullmore;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class PullMoreLayout extends RelativeLayout {

    public static final String EVENT_QUICK_LIVE_REFRESH = "PelreRixBasePlugin.Event.QuickLive.Refresh";

    /**
     * 闭合开启的比例
     */
    private float closeOrOpen = 0.2f;

    /**
     * 阻尼系数
     */
    private float damp = 0.5f;

    /**
     * Starts true and is updated by the body's scroll listener; a pull may start only while the
     * body is at scroll offset 0.
     */
    private boolean isBodyTop = true;

    private View mQuickTipView;

    private BodyScrollView mBodyView;

    private View mHeadView;

    private View mTipView;

    private TUrlImageView mTipImageView;

    private ArcImageView mArcView;

    private ValueAnimator mAnim;

    /**
     * 透明覆盖视图
     */
    private View mAlphaCoverView;

    private GestureDetector mGestureDetector;

    /**
     * Set by the gesture detector's onScroll and cleared on onDown; read at ACTION_UP to decide
     * whether to consume the release.
     */
    private boolean mIsHaveScrolled = false;

    /**
     * head view是否处于展开状态
     */
    private boolean isHeadStatus = false;

    /**
     * Throttles the refresh event to once per 60 seconds while the tip shows; zeroed at the end of
     * a release so the next pull can refresh at once.
     */
    private long lastRefreshTime = 0L;

    public PullMoreLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public PullMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureHandler());
        // Posted because init runs in the constructor, before onFinishInflate has looked up
        // mBodyView; hideHead needs it set.
        post(new Runnable() {
            @Override
            public void run() {
                hideHead();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeadView = findViewById(R.id.head_layout);
        mBodyView = findViewById(R.id.nsv_down);
        mArcView = findViewById(R.id.homepage_bg);
        mAlphaCoverView = findViewById(R.id.cover_alpha_view);
        mTipView = findViewById(R.id.tip_view);
        mQuickTipView = findViewById(R.id.quick_normal_tip_view);
        mTipImageView = (TUrlImageView) findViewById(R.id.tip_img_view);
        mTipImageView.setSkipAutoSize(true);
        mTipImageView.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01K1Sz2m1lsLPmxktDy_!!6000000004874-54-tps-36-36.apng");
        mBodyView.addOnScrollListener(new BodyScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                isBodyTop = t == 0;
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports that it cannot scroll only when the body sits exactly at head height and is
        // scrolled to its top.
        if (mBodyView.getTop() == mHeadView.getMeasuredHeight() && isBodyTop) {
            return false;
        }
        return true;
    }

    int lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Screen coordinates give the per-event delta dy, which is positive when the finger moves
        // up. lastY is updated before any early return, so the delta stays current even after
        // events were passed through.
        int currentY = (int) event.getRawY();
        int dy = lastY - currentY;
        lastY = currentY;
        if (isHeadStatus) {
            return super.dispatchTouchEvent(event);
        }

        if (!LiveDataManager.getInstance().hasPublishLiveRight()) {
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for both the direction test and the total pull
                // distance on later moves.
                downY = (int) event.getY();
                downX = (int) event.getX();
                // Stopping a running animation lets the finger take over from the current margin.
                cancleAnimator();
                mGestureDetector.onTouchEvent(event);
                return super.dispatchTouchEvent(event);

            case MotionEvent.ACTION_MOVE:
                mGestureDetector.onTouchEvent(event);
                if (isBodyTop) {
                    int xDistance = (int) (event.getX() - downX);
                    int yDistance = (int) (event.getY() - downY);
                    // Direction is chosen again on every move from the total displacement since
                    // down. For example, dx 30 and dy 10 counts as horizontal, and the event goes
                    // to the children.
                    if (Math.abs(xDistance) > Math.abs(yDistance)) {
                        isVerticalScroll = false;
                    } else {
                        isVerticalScroll = true;
                    }
                } else {
                    return super.dispatchTouchEvent(event);
                }

                if (!isVerticalScroll) {
                    return super.dispatchTouchEvent(event);
                }

                mArcView.update((int) (damp * (event.getY() - downY)));
                // For example, a 400-pixel head plus 70dp at 210 pixels gives 610; a pull of 244
                // pixels damps to 122, so percent is 0.2 and the cover alpha is 0.8.
                float percent = damp * (event.getY() - downY) / (mHeadView.getMeasuredHeight() + DensityUtils.dip2px(getContext(), 70f));
                mAlphaCoverView.setAlpha(1 - percent);

                // Past the threshold the tip shows, and the refresh event fires at most once per
                // 60 seconds while the pull is held there.
                if (mBodyView.getTop() < (mHeadView.getHeight() * closeOrOpen)) {
                    mTipView.setVisibility(GONE);
                } else {
                    mTipView.setVisibility(VISIBLE);
                    if (System.currentTimeMillis() - lastRefreshTime > 60 * 1000) {
                        EventBus2.getInstance().sendEvent("gardelix_anchor_quick_live_refresh");
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }

                if (damp * (event.getY() - downY) > 5) {
                    mQuickTipView.setVisibility(GONE);
                }
                // While the head shows, moves in either direction change the margin. Otherwise
                // only a downward move (dy < 0) starts opening, and upward moves reach the
                // children as normal scrolling.
                boolean isHeadViewVisible = headViewVisible();
                if (isHeadViewVisible) {
                    setMarginTop((int) (dy * damp));
                    return true;
                } else if (dy < 0) {
                    setMarginTop((int) (dy * damp));
                    return true;
                } else {
                    return super.dispatchTouchEvent(event);
                }
            case MotionEvent.ACTION_UP:
                if (headViewVisible()) {
                    // The open target is 70dp beyond the head height, further than setMarginTop's
                    // clamp allows during a drag.
                    if (mBodyView.getTop() < mHeadView.getHeight() * closeOrOpen) {
                        //闭合状态
                        startAnimator(mBodyView.getTop(), 0);
                    } else {
                        startAnimator(mBodyView.getTop(), mHeadView.getMeasuredHeight() + DensityUtils.dip2px(getContext(), 70f));
                        Map<String, String> map = new HashMap<>();
                        map.put("account_id", Login.getUserId());
                        map.put("spm-cnt", "a21171.b36618358");
                        UTTracker.trackEvent("Page_Anchor_Main", 2101,
                                "Page_Anchor_Main_Button-quickly_quide_popover",
                                "", "", map);
                    }
                } else {
                    // The head is not showing, so the left drawer is re-enabled and the quick tip
                    // shown again.
                    EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", true);
                    mQuickTipView.setVisibility(VISIBLE);
                }
                mGestureDetector.onTouchEvent(event);
                // Consuming the release after a drag that left the head showing keeps children
                // from treating it as a tap.
                if (mIsHaveScrolled && headViewVisible()) {
                    return true;
                }
                lastRefreshTime = 0;
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    int downY = 0;
    int downX = 0;


    private boolean isVerticalScroll = false;

    private boolean headViewVisible() {
        return mBodyView.getTop() > 0;
    }

    private void setMarginTop(int dy) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mBodyView.getLayoutParams();
        // A positive dy (finger moving up) shrinks the margin. With a 500-pixel head, margin 480
        // and dy -40, the result 520 is clamped to 500.
        int tempMargin = layoutParams.topMargin - dy ;
        if (tempMargin < 0) {
            tempMargin = 0;
        } else if (tempMargin > mHeadView.getHeight()) {
            tempMargin = mHeadView.getHeight();
        }
        layoutParams.topMargin = tempMargin;
        mBodyView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams tiplayoutParams = (FrameLayout.LayoutParams) mTipView.getLayoutParams();
        // Keeps the tip 100 pixels above the body's top edge.
        tiplayoutParams.topMargin = tempMargin - 100;
        mTipView.setLayoutParams(tiplayoutParams);
        // Reaching 0 by dragging counts as closed, matching what startAnimator does for an end of
        // 0.
        if (tempMargin == 0) {
            EventBus2.getInstance().postEvent("gardelix_anchor_tab_status", true);
            isHeadStatus = false;
        }
    }

    /**
     * Snaps the margin to 0 without animation, events or a change to isHeadStatus.
     */
    public void hideHead() {
        LayoutParams layoutParams = (LayoutParams) mBodyView.getLayoutParams();
        layoutParams.topMargin = 0;
        mBodyView.setLayoutParams(layoutParams);
    }

    /**
     * Only onDown and onScroll have effects. Every callback returns false, so the detector only
     * observes and touch handling stays in dispatchTouchEvent.
     */
    class GestureHandler implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mIsHaveScrolled = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any drag disables the left drawer and shows the cover until a release or a close
            // re-enables the drawer.
            EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", false);
            mAlphaCoverView.setVisibility(VISIBLE);
            mIsHaveScrolled = true;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public void startAnimator(int start, int end) {
        // Uses a default duration of 100 ms.
        startAnimator(start, end, 100);
    }

    /**
     * An end of 0 means closed, and any other end means open. State and events are set before the
     * animation runs, so isHeadStatus reflects the target at once.
     */
    public void startAnimator(int start, int end, long time) {
        mTipView.setVisibility(GONE);
        if (end == 0) {
            EventBus2.getInstance().postEvent("gardelix_anchor_tab_status", true);
            isHeadStatus = false;
        } else {
            EventBus2.getInstance().postEvent("gardelix_anchor_tab_status", false);
            isHeadStatus = true;
        }
        // Cancelling the previous animator stops two animators from writing the margin at once.
        if (null != mAnim && mAnim.isRunning()) {
            mAnim.cancel();
        }
        mAnim = ValueAnimator.ofInt(start, end);
        mAnim.setDuration(time);
        mAnim.setTarget(mBodyView);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the margin, the arc depth (capped at 100 by update) and the
                // cover alpha from the same value.
                int currentValue = (int) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) mBodyView.getLayoutParams();
                layoutParams.topMargin = currentValue;
                mBodyView.setLayoutParams(layoutParams);
                mArcView.update(currentValue);

                float percent = (float) currentValue / (mHeadView.getMeasuredHeight() + DensityUtils.dip2px(getContext(), 70f));
                mAlphaCoverView.setAlpha(1 - percent);
            }
        });
        mAnim.start();
        if (end == 0) {
            EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", true);
            mQuickTipView.setVisibility(VISIBLE);
        } else {
            EventBus2.getInstance().postEvent("gardelix_anchor_drawer_enable_left", false);
        }
    }

    /**
     * Cancelling leaves the margin wherever the animation had reached.
     */
    public void cancleAnimator() {
        if (null != mAnim && mAnim.isRunning()) {
            mAnim.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 是否需要重置片
     *
     * @return true 需要重置
     */
    public boolean needReset() {
        // Uses the same test as headViewVisible: the head counts as showing whenever the body top
        // is below 0 pixels.
        return mBodyView.getTop() > 0;
    }

    public void resetHead() {
        // Does nothing if the head is already closed, so the tab and drawer events are not posted
        // again.
        if (mBodyView.getTop() > 0) {
            startAnimator(mBodyView.getTop(), 0);
        }
    }

    public void showPullTip(final int height) {
        // Opens to height over 300 ms. After 1300 ms it closes from wherever the body then is,
        // leaving the tip fully open for about one second. Meanwhile isHeadStatus is true, so
        // touches pass through.
        startAnimator(0, height, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimator(mBodyView.getTop(), 0, 300);
            }
        }, 1300);
    }
}
