// Stand-in for UIKit's pull-to-refresh layout com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout
// (outside library): a layout around one scrolling view. Pulling down at the top moves the header
// through its states and, released far enough, refreshes; pushing up at the bottom does the same
// with the footer and loads more. The listeners hear each distance, state change and start.
package com.taobao.uikit.extend.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TBSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onRefreshStateChanged(TBRefreshHeader.RefreshState oldState, TBRefreshHeader.RefreshState newState);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onLoadMoreStateChanged(TBLoadMoreFooter.LoadMoreState oldState, TBLoadMoreFooter.LoadMoreState newState);
    }

    private final int mTouchSlop;
    /** Distance (after the drag rate) beyond which a release refreshes or loads. */
    private final int mTriggerDistance;
    private TBRefreshHeader mHeader;
    private TBLoadMoreFooter mFooter;
    private boolean mPullRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private float mDragRate = 0.5f;
    private OnPullRefreshListener mPullListener;
    private OnPushLoadMoreListener mPushListener;
    private float mDownY;
    private int mDragging; // 1 pulling down, -1 pushing up, 0 none

    public TBSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public TBSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (72 * context.getResources().getDisplayMetrics().density);
        mFooter = new TBLoadMoreFooter(context);
    }

    public TBRefreshHeader getRefresHeader() {
        return mHeader;
    }

    public void setHeaderView(TBRefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mTriggerDistance));
            header.setTranslationY(-mTriggerDistance);
        }
    }

    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public void setDragRate(float rate) {
        mDragRate = rate;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    /** Shows (true) or ends (false) the refreshing state; the refresh listener is not called again. */
    public void setRefreshing(boolean refreshing) {
        if (mHeader == null) {
            return;
        }
        changeRefreshState(refreshing ? TBRefreshHeader.RefreshState.REFRESHING : TBRefreshHeader.RefreshState.NONE);
        moveContent(refreshing ? mTriggerDistance : 0);
    }

    /** Shows (true) or ends (false) the loading state; the load-more listener is not called again. */
    public void setLoadMore(boolean loading) {
        changeLoadMoreState(loading ? TBLoadMoreFooter.LoadMoreState.LOADING : TBLoadMoreFooter.LoadMoreState.NONE);
        moveContent(0);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean busy() {
        return (mHeader != null && mHeader.getCurrentState() == TBRefreshHeader.RefreshState.REFRESHING)
                || mFooter.getCurrentState() == TBLoadMoreFooter.LoadMoreState.LOADING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null || busy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(target, ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && target() != null && !busy()) {
                    startDrag(target(), ev.getY() - mDownY);
                }
                drag((int) ((ev.getY() - mDownY) * mDragRate));
                return mDragging != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                mDragging = 0;
                return true;
            default:
                return mDragging != 0;
        }
    }

    private void startDrag(View target, float dy) {
        if (dy > mTouchSlop && mPullRefreshEnabled && mHeader != null && !target.canScrollVertically(-1)) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && !target.canScrollVertically(1)) {
            mDragging = -1;
        }
    }

    private void drag(int distance) {
        if (mDragging > 0 && distance >= 0) {
            moveContent(distance);
            mHeader.setProgress(Math.min(1f, distance / (float) mTriggerDistance));
            changeRefreshState(distance >= mTriggerDistance
                    ? TBRefreshHeader.RefreshState.RELEASE_TO_REFRESH : TBRefreshHeader.RefreshState.PULL_TO_REFRESH);
            if (mPullListener != null) {
                mPullListener.onPullDistance(distance);
            }
        } else if (mDragging < 0 && distance <= 0) {
            moveContent(distance);
            changeLoadMoreState(-distance >= mTriggerDistance
                    ? TBLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD : TBLoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
            if (mPushListener != null) {
                mPushListener.onPushDistance(-distance);
            }
        }
    }

    private void release(boolean up) {
        if (mDragging > 0) {
            if (up && mHeader.getCurrentState() == TBRefreshHeader.RefreshState.RELEASE_TO_REFRESH) {
                setRefreshing(true);
                if (mPullListener != null) {
                    mPullListener.onRefresh();
                }
            } else {
                setRefreshing(false);
            }
        } else if (mDragging < 0) {
            if (up && mFooter.getCurrentState() == TBLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD) {
                setLoadMore(true);
                if (mPushListener != null) {
                    mPushListener.onLoadMore();
                }
            } else {
                setLoadMore(false);
            }
        }
    }

    private void moveContent(int distance) {
        View target = target();
        if (target != null) {
            target.setTranslationY(distance);
        }
        if (mHeader != null) {
            mHeader.setTranslationY(distance - mTriggerDistance);
        }
    }

    private void changeRefreshState(TBRefreshHeader.RefreshState state) {
        TBRefreshHeader.RefreshState old = mHeader.getCurrentState();
        if (old == state) {
            return;
        }
        mHeader.changeToState(state);
        if (mPullListener != null) {
            mPullListener.onRefreshStateChanged(old, state);
        }
    }

    private void changeLoadMoreState(TBLoadMoreFooter.LoadMoreState state) {
        TBLoadMoreFooter.LoadMoreState old = mFooter.getCurrentState();
        if (old == state) {
            return;
        }
        mFooter.changeToState(state);
        if (mPushListener != null) {
            mPushListener.onLoadMoreStateChanged(old, state);
        }
    }
}
