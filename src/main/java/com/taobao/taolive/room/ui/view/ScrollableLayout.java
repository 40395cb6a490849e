/*
 * A vertical paging container that moves its whole content up or down with scrollBy while the user
 * drags. On release, a Scroller animates the content either a full layout height further or back
 * to zero, and the IScrollListener is then told the outcome. onInterceptTouchEvent decides when a
 * vertical drag is taken from the children, onTouchEvent moves the content and chooses between
 * fling and snap, and computeScroll steps the animation and fires the end callback once. Paging
 * works only while mEnableScroll is set, mLockScroll is clear and mHasKeybord is false. The
 * constructor registers the layout on EventBus2 until onDestoryObserver is called, and a bus event
 * toggles whether touches on registered inner views are left to those views.
 */
package com.taobao.taolive.room.ui.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.live4anchor.widget.TaoLiveKeyboardLayout;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.ClickUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.stability.StabilityManager;

import java.util.ArrayList;
import java.util.Map;

public class ScrollableLayout extends TaoLiveKeyboardLayout implements EventListener2 {
    /**
     * Scrolling means this layout owns the current gesture; rest means the children get it.
     */
    private static final int TOUCH_STATE_SCROLLING = 1;

    private static final int TOUCH_STATE_REST = 0;

    /**
     * Fling threshold in pixels per second, compared on release with the velocity from
     * computeCurrentVelocity(1000, ...); it is public and static, so changing it affects every
     * instance.
     */
    public static int SNAP_VELOCITY = 500;

    private final static String TAG = "ScrollableLayout";
    private static final int DEFAULT_VELOCITY = 500;
    private static final int DEFAULT_RATIO = 4;
    /**
     * Scroll offset in pixels that the first move of a gesture must pass before onScrollingToNext
     * or onScrollingToPrev fires.
     */
    private static final int sSCROLLY = 20;

    /**
     * Views whose touch area keeps the gesture with the children; the list is created on first add
     * and ignores duplicates.
     */
    private ArrayList<View> mInnerScrollableViews;

    private Scroller mScroller = null;

    /**
     * One page distance, the layout's own height from the last onLayout; a scrollY of plus or
     * minus this value means a page change finished.
     */
    private int mHeight;

    private int mTouchState = TOUCH_STATE_REST;

    private int mTouchSlop = 0;
    /**
     * Status bar height in pixels; gestures that start above it are never intercepted.
     */
    private int mTouchSlopStatusBar = 0;

    private float mTouchY;
    private float mTouchX;

    private float mLastMotionY = 0;

    private float mLastMotionX = 0;

    /**
     * Set on every animation frame so that computeScroll reports the end of an animation once, on
     * the first frame where the Scroller is done.
     */
    private boolean mEndByScroll = false;

    /**
     * Decided on ACTION_DOWN and held for the whole gesture; while true the layout never
     * intercepts.
     */
    private boolean mNeedPassEvent = false;

    private boolean mEnableScroll = false;
    private boolean mEnableUpScroll = false;
    private boolean mEnableDownScroll = false;
    /**
     * Direction of the last release, true when the content had been pulled up (scrollY above
     * zero); it picks which ...ToOriginal callback runs.
     */
    private boolean mIsUpScroll = false;

    private boolean mLockScroll = false;

    private VelocityTracker mVelocityTracker = null;

    private int mMaximumVelocity;

    private int scrollDuration = 300;
    /**
     * Divisor of the height giving the distance a slow release must pass to complete a page; 4
     * means a quarter.
     */
    private int scrollRatio = DEFAULT_RATIO;
    /**
     * Master switch: while false, enableScroll can never turn paging on.
     */
    private boolean needVerticalScroll = true;

    /**
     * Last inner view hit by needPassEvent; it is only logged.
     */
    private View mInnerScrollableView;

    public interface IScrollListener {
        void onScrollingToPrev();
        void onScrollingToNext();
        void onScrollUpToNextPage();
        void onScrollDownToNextPage();
        void onScrollUpToOriginal(boolean scrollable);
        void onScrollDownToOriginal(boolean scrollable);
    }

    private IScrollListener mScrollListener;

    private Context mContext;

    /**
     * Keeps mHeight current, because every snap and the end-of-scroll page check measure against
     * it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeight = b - t;
    }

    private void init() {
        mScroller = new Scroller(mContext, new AccelerateDecelerateInterpolator());
        // Slop is the system touch slop plus 12 dp, so a vertical drag must be clearly longer than
        // tap jitter before the layout takes it.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() + AndroidUtils.dip2px(mContext, 12);
        mMaximumVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        mTouchSlopStatusBar = AndroidUtils.getStatusBarHeight(mContext);
        // Registration keeps this view referenced by the bus until onDestoryObserver removes it.
        EventBus2.getInstance().addListener(this);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setOnScrollListener(IScrollListener listener) {
        this.mScrollListener = listener;
    }

    public void setNeedVerticalScroll(boolean need){
        needVerticalScroll = need;
    }

    public void enableScroll(boolean enable) {
        // Paging turns on only if vertical scroll is wanted for this view, the caller asks for it,
        // and UserAccountAdapter allows it; isEnableScroll rechecks the adapter at call time, so a
        // later adapter change shows there.
        mEnableScroll = needVerticalScroll && enable && UserAccountAdapter.isVerticalScrollEnabled();
    }

    /**
     * Same as enableScroll(boolean), but when disabling it also records a StabilityManager count,
     * track point and info entry, named "firstCannotScroll" for the first call or "cannotScroll"
     * otherwise, tagged with the caller's tag.
     */
    public void enableScroll(boolean enable, String tag, boolean isFirst) {
        enableScroll(enable);
        if (!enable) {
            String countName;
            if (isFirst) {
                countName = "firstCannotScroll";
            } else {
                countName = "cannotScroll";
            }
            StabilityManager.getInstance().count(countName);
            StabilityManager.getInstance().trackPoint(countName, tag);
            Map<String, String> extraArgs = StabilityManager.getInstance().getCommonUtPrams();
            extraArgs.put("tag", tag);
            StabilityManager.getInstance().trackInfo(countName, extraArgs);
        }
    }

    public void enableUpScroll(boolean enable) {
        mEnableUpScroll = enable;
    }

    public void enableDownScroll(boolean enable) {
        mEnableDownScroll = enable;
    }

    public boolean isEnableScroll() {
        return UserAccountAdapter.isVerticalScrollEnabled() && mEnableScroll;
    }

    public void lockScroll(boolean enable) {
        mLockScroll = enable;
    }

    public void resetState() {
        // Clears the flag set by the screen-flipped event, so registered inner scrollable views
        // again keep their touches.
        isScreenEmpty = false;
    }

    /**
     * While the Scroller runs, each frame moves to its current position and requests another
     * frame. On the first frame after it finishes, the final scrollY picks the callback: with
     * height 1000, scrollY 1000 gives onScrollDownToNextPage, -1000 gives onScrollUpToNextPage,
     * and anything else (normally 0) gives the ...ToOriginal call for the last release direction
     * with the matching enable flag.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mEndByScroll = true;
        } else {
            if (mEndByScroll) {
                mEndByScroll = false;
                int scrollY = getScrollY();
                Log.e("ScrollDebug", "state = " + mScroller.computeScrollOffset() + "x  = " + mScroller.getCurrX() + " y = " + mScroller.getCurrY() + "scrollY = " + scrollY);
                // The comparison is exact, so only an animation that ended exactly one page away
                // counts as a page change.
                if (scrollY == mHeight) {
                    if (mScrollListener != null) {
                        mScrollListener.onScrollDownToNextPage();
                    }
                } else if (scrollY == -mHeight) {
                    if (mScrollListener != null) {
                        mScrollListener.onScrollUpToNextPage();
                    }
                } else {
                    if (mScrollListener != null) {
                        if (mIsUpScroll) {
                            mScrollListener.onScrollUpToOriginal(mEnableUpScroll);
                        } else {
                            mScrollListener.onScrollDownToOriginal(mEnableDownScroll);
                        }
                    }
                }
            }
        }
    }

    public void addInnerScrollableView(View view) {
        if (mInnerScrollableViews == null) {
            mInnerScrollableViews = new ArrayList<View>();
        }
        if (!mInnerScrollableViews.contains(view)) {
            mInnerScrollableViews.add(view);
        }
    }

    /**
     * Removing a null or unregistered view does nothing.
     */
    public void removeInnerScrollableView(View view) {
        if (view != null) {
            if (mInnerScrollableViews != null && mInnerScrollableViews.contains(view)) {
                mInnerScrollableViews.remove(view);
            }
        }
    }

    // True when the touch lands on one of the registered inner scrollable views.
    private boolean needPassEvent(MotionEvent ev) {

        // With no views registered, or while the screen-flipped flag is set, no touch is passed
        // through.
        if (mInnerScrollableViews != null && mInnerScrollableViews.size() > 0 && !isScreenEmpty) {

            for (View view : mInnerScrollableViews) {
                int[] location = new int[2];
                // Compares the event's raw coordinates against each view's window position and
                // size; the first view in registration order that contains the point wins.
                view.getLocationInWindow(location);
                RectF rectF = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());

                if (rectF.contains(ev.getRawX(), ev.getRawY())) {
                    mInnerScrollableView = view;
                    TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "match one --" + mInnerScrollableView);
                    return true;
                }
            }

        }
        return false;
    }

    private ClickUtil mClickUtil;

    /**
     * Each call replaces the previous ClickUtil, and both overloads set its top and bottom padding
     * to zero.
     */
    public void setOnClearClickListener(ClickUtil.OnClickListener listener) {
        mClickUtil = new ClickUtil(listener);
        checkCleanScreenOptimize();
    }

    public void setOnClearClickListener(ClickUtil.OnMultiClickListener listener) {
        mClickUtil = new ClickUtil(listener);
        checkCleanScreenOptimize();
    }

    private void checkCleanScreenOptimize() {
            mClickUtil.setPaddingTop(0);
            mClickUtil.setPaddingBottom(0);
    }

    /**
     * Runs before children see each event; returning true moves the rest of the gesture to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableScroll || mLockScroll || mHasKeybord) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getAction();
        // Once this layout owns a gesture, later moves are taken at once without checking the
        // distance again.
        if ((action == MotionEvent.ACTION_MOVE) && (mTouchState != TOUCH_STATE_REST) && !mNeedPassEvent) {
            return true;
        }

        final float y = ev.getY();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final int yDiff = (int) Math.abs(mLastMotionY - y);
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                // Takes the gesture only for a mostly vertical move longer than the slop, measured
                // from the last reference point. For example, slop 40, last y 500, new y 450 and
                // an x change of 10 give yDiff 50 and xDiff 10, so it scrolls.
                if (yDiff > mTouchSlop && yDiff > xDiff) {
                    if (y > mTouchSlopStatusBar) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                    } else {
                        // Moves inside the status bar strip reset the reference point instead, so
                        // the slop is measured again from here.
                        mLastMotionY = y;
                        mLastMotionX = x;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                mLastMotionX = x;
                mTouchX = x;
                mTouchY = y;
                // A touch down while an animation is still running claims the gesture at once,
                // letting the user catch the page mid-flight.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                // Touches that start on a registered inner view or in the status bar strip stay
                // with the children for the whole gesture.
                mNeedPassEvent = needPassEvent(ev) || y < mTouchSlopStatusBar;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                mNeedPassEvent = false;
                mTouchY = 0;
                mTouchX = 0;
                break;
        }

        return mTouchState != TOUCH_STATE_REST && !mNeedPassEvent;
    }

    /**
     * Jumps straight back to offset zero, with no animation and no listener call.
     */
    public void reset() {
        scrollTo(0, 0);
    }

    /**
     * True between gestures, so the direction callback is checked only on the first move of each
     * gesture.
     */
    private boolean isActionIdle = true;
    private int mScrollY = 0;
    private boolean isScreenEmpty = false;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // When paging is off, the touch still counts as a click: the ClickUtil gets a down and an
        // up at the same point for every event.
        if (!mEnableScroll || mLockScroll || mHasKeybord) {
            if (mClickUtil != null) {
                mClickUtil.touchDown(e.getX(), e.getY());
                mClickUtil.touchUp(e.getX(), e.getY());
            }
            return super.onTouchEvent(e);
        }

        // The tracker is created lazily for each gesture and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);

        final float y = e.getY();
        final int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a negative delta and so a larger scrollY, pulling the
                // next page in from below.
                final int deltaY = (int) (y - mLastMotionY);
                scrollBy(0, -deltaY);

                // Only the first move of a gesture is tested: if that move alone has taken scrollY
                // beyond 20 pixels either way, the matching onScrollingTo... fires; otherwise none
                // fires for this gesture.
                if (isActionIdle) {
                    isActionIdle = false;
                    mScrollY = getScrollY();
                    if (mScrollY > sSCROLLY) {
                        if (mScrollListener != null) {
                            mScrollListener.onScrollingToNext();
                        }
                    } else if (mScrollY < -sSCROLLY) {
                        if (mScrollListener != null) {
                            mScrollListener.onScrollingToPrev();
                        }
                    }
                }

                mLastMotionY = y;
                mLastMotionX = e.getX();

                break;
            case MotionEvent.ACTION_DOWN:

                // Stops a running snap so the finger takes over from the current offset.
                if (mScroller != null && !mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                if (mClickUtil != null) {
                    mClickUtil.touchDown(e.getX(), e.getY());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                isActionIdle = true;
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                // The sign of scrollY at release decides the direction: above zero the content was
                // pulled up, zero or below it was pulled down.
                float mOriStartY = getScrollY();
                mIsUpScroll = mOriStartY > 0;
                // A fast fling in the direction of the drag completes the page change regardless of
                // distance, while one back toward the origin returns to 0; dy is the rest of
                // a page, e.g. height 1000 and scrollY 300 give dy 700.
                if ((Math.abs(initialVelocity) > SNAP_VELOCITY)) {
                    int dy = mHeight - Math.abs(getScrollY());
                    if (mOriStartY > 0) {
                        // A negative velocity means the finger was still moving up, the same way
                        // as the drag; a fling back down, or any fling with up paging disabled,
                        // returns to zero.
                        if (mEnableUpScroll && initialVelocity < 0) {
                            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy, scrollDuration);
                            invalidate();
                        } else {
                            snapToOriginal();
                        }
                    } else {
                        if (mEnableDownScroll && initialVelocity > 0) {
                            mScroller.startScroll(getScrollX(), getScrollY(), 0, -dy, scrollDuration);
                            invalidate();
                        } else {
                            snapToOriginal();
                        }
                    }
                } else {
                    // Only slow releases are passed to the ClickUtil as the end of a click.
                    if (mClickUtil != null) {
                        mClickUtil.touchUp(e.getX(), e.getY());
                    }
                    // A slow release completes the page only if paging in that direction is
                    // enabled and snapToDestination finds the distance large enough.
                    if (mOriStartY > 0) {
                        if (mEnableUpScroll) {
                            snapToDestination();
                        } else {
                            snapToOriginal();
                        }
                    } else {
                        if (mEnableDownScroll) {
                            snapToDestination();
                        } else {
                            snapToOriginal();
                        }
                    }
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                mTouchState = TOUCH_STATE_REST;
                mTouchY = 0;
                mTouchX = 0;

                break;
        }

        return true;
    }

    /**
     * Completes the page when the offset has passed height / scrollRatio, otherwise returns to
     * zero. With height 1000 and ratio 4 the limit is 250, so scrollY 300 scrolls 700 more to
     * 1000, -300 scrolls to -1000, and 200 scrolls back by -200; computeScroll then reports the
     * result.
     */
    private void snapToDestination() {
        final int scrollY = getScrollY();
        final int dy = mHeight - Math.abs(getScrollY());
        String tlog = "snapToDestination ----- scrollY = " + scrollY + " dy = " + dy;

        if (scrollY > mHeight / scrollRatio) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, dy, scrollDuration);
        } else if (scrollY < -mHeight / scrollRatio) {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, -dy, scrollDuration);
        } else {
            mScroller.startScroll(getScrollX(), getScrollY(), 0, 0 - getScrollY(), scrollDuration);
        }

        invalidate();
    }

    /**
     * Animates the offset back to zero from either side over scrollDuration milliseconds.
     */
    private void snapToOriginal() {
        final int scrollY = getScrollY();

        String tlog = "snapToOriginal ----- scrollY = " + scrollY;
        mScroller.startScroll(getScrollX(), getScrollY(), 0, -scrollY, scrollDuration);
        invalidate();
    }

    /**
     * Uses only a Boolean payload of the screen-flipped event; true makes needPassEvent ignore
     * inner views until false arrives or resetState runs.
     */
    @Override
    public void onEvent(String event_type, Object event_data) {
        if ("com.taobao.taolive.room.mediaplatform_screen_flipped".equals(event_type)
                && event_data != null && event_data instanceof Boolean) {
            isScreenEmpty = (Boolean) event_data;
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.mediaplatform_screen_flipped"};
    }

    /**
     * Unregisters from EventBus2; the owner must call this when done, since the constructor's
     * registration is not undone anywhere else in this class.
     */
    public void onDestoryObserver() {
        EventBus2.getInstance().removeListener(this);
    }
}
