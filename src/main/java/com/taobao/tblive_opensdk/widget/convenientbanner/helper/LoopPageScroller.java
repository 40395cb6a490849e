/*
 * Pages a CBLoopViewPager one page at a time with a PagerSnapHelper, and in loop mode keeps the
 * user inside the middle copy of the adapter's tripled list. When scrolling goes idle, the snapped
 * adapter position is read. If it falls in the first or last copy, the list jumps without
 * animation to the same page in the middle copy, and the listener gets the position modulo the
 * real count. The view's adapter must be a CBPageAdapter and its layout manager a
 * LinearLayoutManager, since both are cast. setInitialPosition must come before the first layout
 * after attachViewPager, because that layout triggers the initial jump.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.tblive_opensdk.widget.convenientbanner.adapter.CBPageAdapter;
import com.taobao.tblive_opensdk.widget.convenientbanner.listener.OnPageChangeListener;
import com.taobao.tblive_opensdk.widget.convenientbanner.view.CBLoopViewPager;

public class LoopPageScroller {

    private CBLoopViewPager viewPager;
    private int initialPosition;
    /**
     * Nothing in this class changes either offset from 0, so scrollToPage places the page flush
     * with the start.
     */
    private int leftOffset = 0;  //左边偏移量
    private int rightOffset = 0;  //右边偏移量
    private PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener pageChangeListener;

    public void attachViewPager(final CBLoopViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        this.viewPager = viewPager;

        // 添加滚动监听器
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a settled scroll is handled; drags and flings still in progress are
                // ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                int currentPosition = getCurrentPosition();
                CBPageAdapter adapter = (CBPageAdapter) viewPager.getAdapter();
                int size = adapter.getRealCount();

                if (adapter.isInfiniteLoop()) {

                    // 处理无限循环情况
                    if (currentPosition < size) {
                        // Example with 4 real items, positions 0 to 11: settling at 2 jumps to 6,
                        // settling at 9 jumps to 5, and 4 to 7 stay put; the listener then gets 6
                        // % 4 = 2 or 5 % 4 = 1.
                        currentPosition = size + currentPosition;
                        setCurrentItem(currentPosition);
                    } else if (currentPosition >= size * 2) {
                        currentPosition = currentPosition - size;
                        setCurrentItem(currentPosition);
                    }
                }
                if (pageChangeListener != null) {
                    // An empty adapter reports nothing, which also avoids a modulo by zero.
                    if (size != 0) {
                        pageChangeListener.onPageSelected(currentPosition % size);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pageChangeListener != null) {

                }
            }
        });

        scheduleInitialScroll();
        snapHelper.attachToRecyclerView(viewPager);
    }

    private void scheduleInitialScroll() {
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the initial scroll run on the first layout only.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollToPage(initialPosition);
            }
        });
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, false);
    }

    public void setCurrentItem(int position, boolean animate) {
        if (viewPager == null) {
            return;
        }

        // In loop mode an animated move may land outside the middle copy; the idle handler
        // re-centers it once scrolling stops.
        if (animate) {
            viewPager.smoothScrollToPosition(position);
        } else {
            scrollToPage(position);
        }
    }

    public void scrollToPage(int position) {
        if (viewPager == null) return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();
        // scrollToPositionWithOffset jumps without animation and places the page at the given
        // offset from the start.
        layoutManager.scrollToPositionWithOffset(position, leftOffset + rightOffset);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setInitialPosition(int position) {
        this.initialPosition = position;
    }

    /**
     * Returns the adapter position of the view the snap helper would settle on. It returns 0 when
     * no view is found or a NullPointerException is caught, which happens before attachViewPager
     * sets viewPager.
     */
    public int getCurrentPosition() {
        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();
            View snapView = snapHelper.findSnapView(layoutManager);

            if (snapView != null) {
                return layoutManager.getPosition(snapView);
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Wraps the current adapter position onto the real list, for example 6 % 4 = 2.
     */
    public int getRealPosition() {
        int size = ((CBPageAdapter)viewPager.getAdapter()).getRealCount();
        return getCurrentPosition() % size;
    }

    public int getInitialPosition() {
        return initialPosition;
    }


    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

}
