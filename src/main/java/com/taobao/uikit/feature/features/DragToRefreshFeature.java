package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Drag-to-refresh for a RecyclerView: a positive drag (pulling the list down at its top) asks for a
 * refresh, a negative drag (pulling it up at its end, or with auto on just scrolling to the end)
 * asks for more. The listener is asked once; onDragRefreshComplete ends that refresh so it can be
 * asked again. setNegativeRefreshFinish(true) says there is no more to load.
 */
public class DragToRefreshFeature extends AbsFeature<RecyclerView> {

    public interface OnDragToRefreshListener {
        void onDragPositive();

        void onDragNegative();
    }

    private final int mOrientation;
    private final int mTouchSlop;
    private boolean mPositiveEnabled = true;
    private boolean mNegativeEnabled = true;
    private boolean mNegativeAuto;
    private boolean mNegativeFinished;
    private boolean mRefreshing;
    private OnDragToRefreshListener mListener;
    private float mDownPos = -1;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mNegativeAuto && (mOrientation == LinearLayoutManager.VERTICAL ? dy : dx) > 0 && atEnd()) {
                askNegative();
            }
        }
    };

    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float pos = mOrientation == LinearLayoutManager.VERTICAL ? e.getY() : e.getX();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownPos = pos;
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownPos >= 0) {
                        float moved = pos - mDownPos;
                        if (moved > mTouchSlop * 4 && atStart()) {
                            askPositive();
                        } else if (-moved > mTouchSlop * 4 && atEnd()) {
                            askNegative();
                        }
                    }
                    mDownPos = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownPos = -1;
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /** orientation: 1 (vertical) or 0 (horizontal), as LinearLayoutManager names them. */
    public DragToRefreshFeature(Context context, int orientation) {
        mOrientation = orientation;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(RecyclerView host) {
        if (mHost != null) {
            mHost.removeOnScrollListener(mScrollListener);
            mHost.removeOnItemTouchListener(mTouchListener);
        }
        super.setHost(host);
        if (host != null) {
            host.addOnScrollListener(mScrollListener);
            host.addOnItemTouchListener(mTouchListener);
        }
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener listener) {
        mListener = listener;
    }

    public void enablePositiveDrag(boolean enable) {
        mPositiveEnabled = enable;
    }

    public void enableNegativeDrag(boolean enable) {
        mNegativeEnabled = enable;
    }

    /** As enableNegativeDrag(enable); this feature draws no refresh header, so its arrow icon and progress view are not shown. */
    public void enableNegativeDrag(boolean enable, int arrowIconRes, View progressView) {
        enableNegativeDrag(enable);
    }

    /** The negative header's texts (drag, release, refreshing, finished); no header is drawn here. */
    public void setNegativeTips(String[] tips) {
    }

    public void setRefreshViewColor(int color) {
    }

    public void setNegativeDragAuto(boolean auto) {
        mNegativeAuto = auto;
    }

    /** true: everything is loaded, so no more negative refreshes are asked for. */
    public void setNegativeRefreshFinish(boolean finished) {
        mNegativeFinished = finished;
        if (finished) {
            mRefreshing = false;
        }
    }

    public void setPositiveRefreshBackgroundColor(int color) {
    }

    public void setNegativeRefreshBackgroundColor(int color) {
    }

    /** The refresh asked for has ended (with or without data). */
    public void onDragRefreshComplete() {
        mRefreshing = false;
    }

    private void askPositive() {
        if (!mPositiveEnabled || mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        // A refresh from the top starts the list over, so there may be more to load again.
        mNegativeFinished = false;
        mListener.onDragPositive();
    }

    private void askNegative() {
        if (!mNegativeEnabled || mNegativeFinished || mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mListener.onDragNegative();
    }

    private boolean atStart() {
        if (mHost == null) {
            return false;
        }
        return mOrientation == LinearLayoutManager.VERTICAL ? !mHost.canScrollVertically(-1) : !mHost.canScrollHorizontally(-1);
    }

    private boolean atEnd() {
        if (mHost == null || mHost.getLayoutManager() == null) {
            return false;
        }
        RecyclerView.LayoutManager lm = mHost.getLayoutManager();
        int count = lm.getItemCount();
        if (count == 0) {
            return false;
        }
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
        }
        return last >= count - 1;
    }
}
