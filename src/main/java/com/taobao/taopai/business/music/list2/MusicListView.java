/*
 * Stacks a RecyclerView and three state views for error, empty and loading in one FrameLayout, and
 * the show methods switch which of the four is visible. The recycler is built with the caller's
 * adapter and exposure listener, and with either a given layout manager or a default vertical
 * LinearLayoutManager. When scrolling comes to rest with the last item visible, the
 * scroll-to-bottom listener is called. Retry clicks on the error view go to a refresh listener set
 * by the caller.
 */
package com.taobao.taopai.business.music.list2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.music.MusicRefreshListener;
import com.taobao.taopai.business.music.MusicRetryListener;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.view.DefaultEmptyView;
import com.taobao.taopai.business.view.DefaultErrorView;
import com.taobao.taopai.business.view.DefaultLoadingView;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

public class MusicListView extends FrameLayout implements MusicListView2 {
    private ExposureDetectRecyclerView mRecyclerView;
    private DefaultErrorView mErrorView;
    private DefaultLoadingView mLoadingView;
    private DefaultEmptyView mEmptyView;
    private MusicRetryListener mScrollToBottomListener;
    private LinearLayoutManager mLayoutManager;
    /**
     * Fires each time scrolling settles to idle with the last adapter position visible; with 20
     * items it fires when position 19 is on screen. It can fire again on later idle states while
     * the list stays at the bottom.
     */
    private RecyclerView.OnScrollListener mOnScrollBottomListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mScrollToBottomListener != null
                        && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                    mScrollToBottomListener.onRetry();
                }
            }
        }
    };

    /**
     * The state views are added after the recycler, in this order, so later children draw on top
     * of earlier ones.
     */
    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter,LinearLayoutManager layoutManager,ExposureDetectRecyclerView.ExposureListener exposureListener) {
        super(context);
        initView(layoutManager,adapter,exposureListener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }
    /**
     * Uses a default LinearLayoutManager, which also gives the list an 89 dp bottom padding in
     * initView.
     */
    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter,ExposureDetectRecyclerView.ExposureListener exposureListener) {
        super(context);
        initView(null,adapter,exposureListener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }


    private void initView(LinearLayoutManager layoutManager,RecyclerView.Adapter adapter,ExposureDetectRecyclerView.ExposureListener exposureListener) {
        mRecyclerView = new ExposureDetectRecyclerView(getContext());
        mRecyclerView.setOnItemExposureListener(exposureListener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // With clipping off, rows still scroll through the bottom padding, which is added only
        // when the default layout manager is used and leaves room below the last row.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setPadding(0,0, 0,layoutManager==null ? DensityUtil2.dp2px(getContext(), 89f): 0);
        // The cast expects the recycler's animator to be a DefaultItemAnimator. Turning off change
        // animations makes changed rows rebind in place, without a cross-fade.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // mLayoutManager is kept so the scroll listener can compare the last visible position with
        // the item count.
        mLayoutManager = layoutManager==null ? new LinearLayoutManager(getContext()) : layoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(mOnScrollBottomListener);

        addView(mRecyclerView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        addView(mErrorView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    private void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        addView(mLoadingView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    private void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        addView(mEmptyView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setScrollToBottomListener(MusicRetryListener scrollToBottomListener) {
        mScrollToBottomListener = scrollToBottomListener;
    }


    @Override
    public void setErrorRetryListener(final MusicRefreshListener listener) {
        mErrorView.setRetryButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRefresh();
            }
        });
    }


    @Override
    public void showEmpty() {
        // Each show method makes exactly one of the four children visible and hides the other
        // three.
        mEmptyView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    public void showContent() {
        mRecyclerView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    @Override
    public void showError() {
        mErrorView.setVisibility(VISIBLE);
        mRecyclerView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    public void setEmptyTips(String tips) {
        // Changes only the text; the empty view appears only after showEmpty.
        mEmptyView.setText(tips);
    }

    @Override
    public void checkExposure() {
        // Exposure checks run inside the recycler and report to the listener passed to the
        // constructor.
        mRecyclerView.checkExposure();
    }

    @Override
    public void cancelCheckExposure() {
        mRecyclerView.cancelCheckExposure();
    }
}
