/*
 * Reports item exposure for a RecyclerView: each adapter position that comes at least half into
 * view is passed to an ExposureListener, once for each time it comes back on screen.
 * handleItemExpose runs when scrolling settles to idle, or 300 ms after checkExposure. It takes
 * the layout manager's visible range and trims both ends to items whose on-screen area is at least
 * mVisibleRatio of their full area. It then notifies only positions outside the range saved in
 * mRange by the previous pass. cancelCheckExposure drops a pending check and clears mRange, so the
 * next pass reports every visible item again.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.taobao.taopai.util2.ResourceCleaner;

public class ExposureDetectRecyclerView extends RecyclerView {

    // 最后处理曝光的范围
    private int[] mRange = new int[] { -1, -1 };

    private ExposureListener mOnItemExposureListener;

    // child滑到可视区域至少一半，才算曝光，才上报item曝光
    private float mVisibleRatio = 0.5f;

    /**
     * Shared scratch rect; every getGlobalVisibleRect call overwrites it, so its contents only
     * hold right after that call.
     */
    private Rect mTmpRect = new Rect();

    private Runnable mCheckShowRunnable = new Runnable() {
        @Override
        public void run() {
            handleItemExpose();
        }
    };

    public interface ExposureListener {
        void onItemExposed(RecyclerView recyclerView, int position);
    }

    public ExposureDetectRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    public void setOnItemExposureListener(ExposureListener exposureListener){
        mOnItemExposureListener = exposureListener;
    }

    public void checkExposure() {
        // Removing the pending check before posting debounces the calls: five calls 100 ms apart
        // lead to one pass, 300 ms after the last.
        ResourceCleaner.removeCallbacks(mCheckShowRunnable);
        ResourceCleaner.postDelayed(mCheckShowRunnable, 300);
    }

    public void cancelCheckExposure() {
        ResourceCleaner.removeCallbacks(mCheckShowRunnable);
        // With the saved range at -1..-1, every position 0 or above lies outside it, so the next
        // pass reports all visible items.
        mRange[0] = -1;
        mRange[1] = -1;
    }

    private void init() {

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs the check once scrolling stops rather than on every scroll frame.
                if (newState == SCROLL_STATE_IDLE) {
                    handleItemExpose();
                }
            }
        });
    }

    public void handleItemExpose() {
        // Skips the pass when the list is not visible, has a hidden ancestor or has no on-screen
        // area; mRange then keeps its previous value.
        if (getVisibility() != View.VISIBLE || !isShown() || !getGlobalVisibleRect(mTmpRect)) {
            return;
        }
        try {
            // For a layout manager other than the three checked below, the range stays {0, 0}, so
            // only position 0 is considered.
            int[] visibleItemRange = new int[2];
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                visibleItemRange = findRangeLinear((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof GridLayoutManager) {
                visibleItemRange = findRangeGrid((GridLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                visibleItemRange = findRangeStaggeredGrid((StaggeredGridLayoutManager) layoutManager);
            }

            if (visibleItemRange == null || visibleItemRange.length < 2) {
                return;
            }

            String aStr = "visible item range [" + visibleItemRange[0] + " -> " + visibleItemRange[1] + "]";
            int temp0 = visibleItemRange[0];
            int temp1 = visibleItemRange[1];
            // Moves the start forward to the first item that passes the half-visible test; for
            // example, range 4..9 with item 4 mostly scrolled off becomes 5..9.
            for (int i = visibleItemRange[0]; i <= visibleItemRange[1]; i++) {
                // 曝光监测
                if(checkViewShowLogic(layoutManager, i)){
                    temp0 = i;
                    break;
                }
            }

            // Likewise moves the end back to the last item that passes the half-visible test.
            for (int i = visibleItemRange[1]; i >= visibleItemRange[0]; i--) {
                // 曝光监测
                if(checkViewShowLogic(layoutManager, i)){
                    temp1 = i;
                    break;
                }
            }

            if(temp1 < temp0){
                return;
            }

            visibleItemRange[0] = temp0;
            visibleItemRange[1] = temp1;
            String bStr = "adjust visible item range [" + visibleItemRange[0] + " -> " + visibleItemRange[1] + "]";
            for (int i = visibleItemRange[0]; i <= visibleItemRange[1]; i++) {
                // 不要重复上报，只上报不在上次曝光范围内的position
                if (i >= 0 && (i > mRange[1] || i < mRange[0])) {
                    if (mOnItemExposureListener != null) {
                        mOnItemExposureListener.onItemExposed(this, i);
                    }
                }
            }
            // The trimmed range becomes the baseline for the next pass; for example, after 5..9, a
            // later range of 7..12 reports only 10, 11 and 12.
            mRange = visibleItemRange;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the view for the position is laid out and at least mVisibleRatio of its area is on
     * screen. For example, a 100×200 item needs 10000 visible px², so 100×120 passes and 100×90
     * fails.
     */
    private boolean checkViewShowLogic(LayoutManager layoutManager, int position) {
        View view = layoutManager.findViewByPosition(position);
        // A null view means the position is not laid out, and it is treated as not shown.
        if (view == null) {
            return false;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (view.getGlobalVisibleRect(mTmpRect)) {
            if (width * height * mVisibleRatio <= (mTmpRect.right - mTmpRect.left) * (mTmpRect.bottom - mTmpRect.top)) {
                // visible
                return true;
            }
        }
        return false;
    }

    private int[] findRangeLinear(LinearLayoutManager layoutManager) {
        return new int[] { layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() };
    }

    private int[] findRangeGrid(GridLayoutManager layoutManager) {
        return new int[] { layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() };
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager layoutManager) {
        // Each span reports its own first and last visible position, so both arrays are sized by
        // the span count.
        int[] firstPosition = new int[layoutManager.getSpanCount()];
        int[] lastPosition = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstVisibleItemPositions(firstPosition);
        layoutManager.findLastVisibleItemPositions(lastPosition);

        return findRange(firstPosition, lastPosition);
    }

    /**
     * Takes the smallest first and the largest last position across the spans; for example, firsts
     * {3, 2} and lasts {7, 8} give 2..8.
     */
    private int[] findRange(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        int firstVisibleItemPosition = firstVisibleItemPositions[0];
        int lastVisibleItemPosition = lastVisibleItemPositions[0];
        for (int i = 1; i < firstVisibleItemPositions.length; i++) {
            if (firstVisibleItemPosition > firstVisibleItemPositions[i]) {
                firstVisibleItemPosition = firstVisibleItemPositions[i];
            }
        }

        for (int i = 1; i < lastVisibleItemPositions.length; i++) {
            if (lastVisibleItemPosition < lastVisibleItemPositions[i]) {
                lastVisibleItemPosition = lastVisibleItemPositions[i];
            }
        }

        return new int[] { firstVisibleItemPosition, lastVisibleItemPosition };
    }
}
