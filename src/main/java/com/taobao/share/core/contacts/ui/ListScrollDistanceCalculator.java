/*
 * Accumulates how far an AbsListView has scrolled vertically by comparing the first visible child
 * with a snapshot taken at the previous callback. onScrollStateChanged takes the snapshot when a
 * touch scroll begins and optionally clears the total. onScroll turns the change since the
 * snapshot into a pixel delta, adds it to the running total and replaces the snapshot. When a
 * listener is set, the total is clamped and reported with each delta; negative values mean the
 * content moved up.
 */
package com.taobao.share.core.contacts.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;

/**
 * AbsListView上、下滚动距离的计算
 */
public class ListScrollDistanceCalculator extends SmoothScrollFeature implements AbsListView.OnScrollListener{

    private int mTotalScrollDistance;

    private int mFirstVisibleItem;

    /**
     * 可视区第一个item 顶部的y值
     */
    private int mFirstVisibleTop;

    /**
     * 可视区第一个item 底部的y值
     */
    private int mFirstVisibleBottom;
    private int mFirstVisibleHeight;

    /**
     * 滚动监听器
     */
    private ScrollDistanceListener mScrollDistanceListener;

    private boolean mListScrollStarted;
    /**
     * Defaults to 0, which caps the total at 0 while away from the top.
     */
    private int mThreshold ;
    
    private boolean mIsResetValueAfterTouch;//是否touch后自动重置计算

    /**
     * 滚动距离阈值, 单位px
     * @param threshold
     */
    public void setThreshold(int threshold){
        this.mThreshold = threshold;
    }

    public ListScrollDistanceCalculator() {
        this(false);
    }
    
    public ListScrollDistanceCalculator(boolean resetValueAfterTouch){    	
    	mIsResetValueAfterTouch = resetValueAfterTouch;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // An empty list has no child to snapshot.
        if(view.getCount() == 0){
            return;
        }

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                //开始滑动时,记录第一个视图
            	final View firstView = view.getChildAt(0);
                mFirstVisibleItem = view.getFirstVisiblePosition();
                mFirstVisibleTop = firstView.getTop();
                mFirstVisibleBottom = firstView.getBottom();
                mFirstVisibleHeight = firstView.getHeight();
                mListScrollStarted = true;
                
                if(mIsResetValueAfterTouch){
                	mTotalScrollDistance = 0;
                }
                break;
            default:
                break;
        }
    }
    public int getTotalScrollDistance(){
    	return mTotalScrollDistance;
    }

    /**
     * 当屏幕滑动时,回调该方法
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The first callback, even before any touch and even for an empty list, seeds the snapshot
        // from the current layout, marks scrolling as started and zeroes the total.
        if(mFirstVisibleHeight <= 0){
            initPositionParam(view);
        }

        if(totalItemCount == 0){
            return;
        }

        //如果未开始滑动
        if(!mListScrollStarted){
            return;
        }

        View firstView = view.getChildAt(0);
        if(firstView == null){
            return;
        }
        final int firstVisibleTop = firstView.getTop();
        final int firstVisibleBottom = firstView.getBottom();
        final int firstVisibleHeight = firstView.getHeight();

        //判断向上还是向下滚动
        int scrollDy;
        // A larger first index means the old first child left the top, so its top is advanced by
        // its height to line up with the new first child: old item 3 at top -90 with height 100
        // and new item 4 at top -20 give -20 - (-90+100) = -30.
        if(firstVisibleItem > this.mFirstVisibleItem){
            //是否向上滚动
            mFirstVisibleTop += mFirstVisibleHeight;
            scrollDy = firstVisibleTop - mFirstVisibleTop;
        }else if( firstVisibleItem < this.mFirstVisibleItem ){
            //是否向下滑动
            mFirstVisibleBottom -= mFirstVisibleHeight;
            // Old bottom minus old height is the old top, and the new first child's bottom is
            // where the old first child now starts, so the delta is how far that old child moved
            // down.
            scrollDy = firstVisibleBottom - mFirstVisibleBottom;
        }else{
            // The first item is the same, so the delta is simply how far its bottom moved.
            scrollDy = firstVisibleBottom - this.mFirstVisibleBottom;
        }

        mTotalScrollDistance += scrollDy;

        if(mScrollDistanceListener != null){
            // Clamping and reporting happen only while a listener is set. At position 0 the total
            // becomes the first child's top; elsewhere it is held at or below -mThreshold, so with
            // a threshold of 50 a total of -20 becomes -50.
            if(isScrollToTop(view)){
                //到达顶部后,总距离取可视区第一个item 顶部的y值
                mTotalScrollDistance = firstVisibleTop;
            }else{
                mTotalScrollDistance = Math.min(mTotalScrollDistance, -mThreshold);
            }
            mScrollDistanceListener.onScrollDistanceChanged(scrollDy, mTotalScrollDistance );
        }

        // The current layout becomes the snapshot for the next callback.
        mFirstVisibleTop = firstVisibleTop;
        mFirstVisibleBottom = firstVisibleBottom;
        mFirstVisibleHeight = firstVisibleHeight;
        mFirstVisibleItem = firstVisibleItem;
    }

    public void setScrollDistanceListener(ScrollDistanceListener listener){
        mScrollDistanceListener = listener;
    }

    public interface ScrollDistanceListener{

        /**
         * 用户上下滚动距离; 快速滑动时分多次产生回调,单位px
         * @param deltaY 距离
         * @param totalDeltaY 当前的总距离
         */
        void onScrollDistanceChanged( int deltaY, int totalDeltaY);

    }

    /**
     * 初始化参数
     * @param view
     */
    private void initPositionParam(AbsListView view) {
        final View firstView = view.getChildAt(0);
        mFirstVisibleItem = view.getFirstVisiblePosition();
        if(firstView!= null){
            mFirstVisibleTop = firstView.getTop();
            mFirstVisibleBottom = firstView.getBottom();
            mFirstVisibleHeight = firstView.getHeight();
            mListScrollStarted = true;
            this.mTotalScrollDistance = 0;
        }
    }

    private boolean isScrollToTop(View listView){
        // True once position 0 is the first visible item.
        return (listView instanceof AbsListView) && ((AbsListView) listView).getFirstVisiblePosition() <= 0;
    }
}
