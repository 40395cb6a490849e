/*
 * Abstract fragment that shows a paged list in a TRecyclerView, driven by a BaseListBusiness that
 * subclasses create. onCreate restores the business or creates one and registers the fragment as
 * its page listener. onCreateView builds the list, the optional header, the scroll forwarding and
 * a drag-to-refresh feature: positive drags reload and negative drags load more. The business
 * reports back through the OnPage callbacks, which notify the adapter, hide the loading view and
 * show an empty or error footer. The first load starts lazily once the activity is created, the
 * fragment is visible and the adapter is empty.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.pelrerix_opensdk.business.Saveable;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseListFragment extends Fragment implements BaseListBusiness.PageListener,
        TRecyclerView.OnItemClickListener {
    /**
     * The key is used both for saved instance state and for fragment arguments.
     */
    private static final String KEY_BUSINESS = "business";
    protected BaseListBusiness mListBusiness;
    protected DragToRefreshFeature mRefreshFeature;
    protected LinearLayoutManager mLayoutManager;
    protected RecyclerView.Adapter mListAdapter;
    protected TRecyclerView mRecyclerView;

    private View mHeadView;
    private View mLoadingView;
    protected View mErrorView;
    /**
     * Set in onActivityCreated. Until then lazyLoadData does nothing, even when setUserVisibleHint
     * runs earlier.
     */
    private boolean mInited = false;
    /**
     * An outside listener set through setOnScrollListener. InnerScrollListener calls it after its
     * own handling.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    //专门用来内部处理onScroll的listener，禁止设置外部的onscroll。
    private RecyclerView.OnScrollListener mInnerScrollListener;
    /**
     * Called only from the error footer's button, and only when mReason is ERROR.
     */
    protected ReloadListener mReloadListener;

    protected static final int ERROR = 0;
    protected static final int EMPTY = 1;
    /**
     * Holds ERROR or EMPTY from the latest showErrorView call. The error button's click handler
     * reads it at click time.
     */
    protected int mReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        // Saved state wins over arguments. When both are null, the business stays null and
        // onBusinessCreate receives null.
        if (savedInstanceState != null)
            bundle = savedInstanceState;
        else
            bundle = getArguments();
        if (bundle != null)
            mListBusiness = (BaseListBusiness) bundle.getParcelable(KEY_BUSINESS);
        // Covers three cases: no bundle, no business under the key, or a null value. In each, the
        // subclass builds the business.
        if (mListBusiness == null) {
            mListBusiness = onBusinessCreate(bundle);
        }
        if (mListBusiness != null) {
            // A business restored from a bundle needs this too, since it has to call back into
            // this new fragment instance.
            mListBusiness.setPageListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Only a Saveable business is saved, and the clone is cast to Parcelable, so a
            // Saveable business must also be Parcelable or the cast throws. A failed clone is only
            // logged, and the next onCreate then falls back to arguments or onBusinessCreate.
            if (mListBusiness instanceof Saveable) {
                outState.putParcelable(KEY_BUSINESS, (Parcelable) mListBusiness.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.taolive_base_list_fragment, container, false);

        mLoadingView = root.findViewById(R.id.taolive_base_list_progress);
        mRecyclerView = (TRecyclerView) root.findViewById(R.id.taolive_base_list_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mHeadView = onCreateHeadView();
        // The header is optional; a null from onCreateHeadView adds none.
        if (mHeadView != null)
            mRecyclerView.addHeaderView(mHeadView);
        mInnerScrollListener = new InnerScrollListener();
        // The inner listener is the one set here. Outside code hooks in through
        // setOnScrollListener on the fragment instead, so per-holder scroll notices keep working.
        mRecyclerView.setOnScrollListener(mInnerScrollListener);

        mRecyclerView.setOnItemClickListener(this);
        mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
        mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xffeeeeee);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xffeeeeee);

        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
                // This clears the finished state that OnPageEnd sets, so load more works again
                // after the reload.
                if (mRefreshFeature != null)
                    mRefreshFeature.setNegativeRefreshFinish(false);
                BaseListFragment.this.onReload();
            }

            @Override
            public void onDragNegative() {
                BaseListFragment.this.onLoadMore();
            }
        });
        mRecyclerView.addFeature(mRefreshFeature);

        // getAdapter runs each time the view is created, so a subclass may return a new adapter
        // after the view is rebuilt.
        mListAdapter = getAdapter();
        mRecyclerView.setAdapter(mListAdapter);

        return root;
    }

    /**
     * 子类可以实现这个方法，来控制懒加载。
     *
     * @return true 初始化后自动加载，false不自动加载.
     */
    protected boolean loadDataIfNecessary() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInited = true;
        // Covers a fragment that is already visible when its activity is created.
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a fragment that only becomes visible later, for example in a pager.
        lazyLoadData();
    }

    protected boolean enablePullToRefresh() {
        return true;
    }

    private void lazyLoadData() {
        // Loading needs all of these: the activity is created, the fragment is visible, the
        // subclass allows it, and the adapter exists and is empty. A page that already holds data
        // is not reloaded when it becomes visible again.
        if (mInited && getUserVisibleHint() && loadDataIfNecessary()) {
            if (mListAdapter != null &&
                    mListAdapter.getItemCount() == 0) {
                forceReload();
            }
        }
    }

    private void toogleLittleLoadMore(BaseOutDo outDo) {
        // Runs after both reload and received pages. For example, 6 items make the business force
        // another load with outDo; 10 or more do not.
        if (mRecyclerView.getItemCount() < 10)
            mListBusiness.forceLoadMore(outDo);
    }

    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * 子类实现创建Business对象
     */
    protected abstract BaseListBusiness onBusinessCreate(Bundle extra);

    protected abstract View onCreateHeadView();

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public BaseListBusiness getBusiness() {
        return mListBusiness;
    }

    @Override
    public void onDestroyView() {
        // Runs first, while the adapter and the recycler are still set, so the holders can still
        // be found by position.
        destroyViewHolder();
        if (mRecyclerView != null) {
            mRecyclerView.setOnItemClickListener(null);
            mRecyclerView.removeOnScrollListener(mInnerScrollListener);
            // Both listeners are cleared here; onCreateView sets a new inner one when the view is
            // rebuilt.
            mInnerScrollListener = mOnScrollListener = null;

            mRecyclerView.removeAllViews();
            mRecyclerView.clearFeatures();
            mRecyclerView.setAdapter(null);
        }

        if (mRefreshFeature != null) {
            mRefreshFeature.setOnDragToRefreshListener(null);
            mRefreshFeature = null;
        }
        if (mErrorView != null) {
            View errorClickable = mErrorView.findViewById(R.id.error_button);
            // The error view is built anew by showErrorView on the next error, so its button's
            // handler is dropped here.
            errorClickable.setOnClickListener(null);
            mErrorView = null;
        }
        mLoadingView = null;
        super.onDestroyView();
    }

    private void destroyViewHolder() {
        if (mListAdapter != null && mRecyclerView != null) {
            // Every adapter position is checked, but only holders the recycler can find are
            // destroyed; positions without one are skipped.
            for (int i = 0; i < mListAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                    ((BaseViewHolder) viewHolder).destroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The business is destroyed here, not in onDestroyView, so it outlives a rebuilt view.
        onBusinessDestroy();
        mReloadListener = null;
    }

    protected void onBusinessDestroy() {
        if (mListBusiness != null) {
            mListBusiness.destroy();
            mListBusiness = null;
        }
    }

    protected void onLoadMore() {
        if (mListBusiness != null)
            mListBusiness.loadMore();
    }

    protected void onReload() {
        if (mListBusiness != null)
            mListBusiness.reload();
    }

    protected void onForceReload() {
        if (mListBusiness != null)
            mListBusiness.forceReload();
    }

    /**
     * Final, so subclasses cannot change it. It only refreshes the adapter; the loading view set
     * by forceReload is hidden by the later OnPageReload or OnPageError.
     */
    @Override
    public final void OnPageForceReload() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnPageReload(BaseOutDo outDo) {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            // A reload that leaves no items shows the EMPTY footer. This path never hides an
            // existing footer.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            }
        }
        if (mRefreshFeature != null)
            mRefreshFeature.onDragRefreshComplete();
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);

        this.toogleLittleLoadMore(outDo);
    }

    @Override
    public void OnPageReceived(int size, BaseOutDo outDo) {
        if (mListAdapter != null) {
            // New items sit at the end, shifted by the header rows. For example, 25 items after
            // receiving 5 with one header gives an insert of 5 rows starting at position 21.
            mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - size
                    + mRecyclerView.getHeaderViewsCount(), size);
            // An empty result shows the EMPTY footer; otherwise any footer is hidden and both
            // drags are turned back on.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            } else {
                hideErrorView();
            }
        }
        if (mRefreshFeature != null)
            mRefreshFeature.onDragRefreshComplete();
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        //如果items＜10条的时候，直接load more.

        this.toogleLittleLoadMore(outDo);
    }

    @Override
    public void OnPageError(String s) {
        if (mRefreshFeature != null)
            mRefreshFeature.onDragRefreshComplete();
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.GONE);
        // With items already shown, an error only ends the refresh. The ERROR footer appears only
        // when there is nothing to show.
        if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
            showErrorView(ERROR);
        }

    }

    @Override
    public void OnPageEnd() {
        if (mRefreshFeature != null) {
            // Marks load more as finished. forceReload and a positive drag clear this mark.
            mRefreshFeature.setNegativeRefreshFinish(true);
        }
    }

    @Override
    public void onItemClick(TRecyclerView tRecyclerView, View view, int position, long id) {

    }

    /**
     * Clears the end mark, asks the business for a forced reload, shows the loading view and hides
     * any error footer.
     */
    public void forceReload() {
        if (mRefreshFeature != null) {
            mRefreshFeature.setNegativeRefreshFinish(false);
        }
        this.onForceReload();
        if (mLoadingView != null)
            mLoadingView.setVisibility(View.VISIBLE);
        hideErrorView();
    }

    protected void showErrorView(int reason) {
        // Stored before the null check, so the button handler reads the latest reason even when
        // nothing is shown.
        this.mReason = reason;
        if (mRefreshFeature == null)
            return;
        Log.i("ShowError", "start show error");
        // The footer is inflated and added only once. Later calls reuse it and only make it
        // visible.
        if (mErrorView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            mErrorView = layoutInflater.inflate(R.layout.taolive_error_for_stub, null);
            mRecyclerView.addFooterView(mErrorView);
            View errorButton = mErrorView.findViewById(R.id.error_button);
            errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For ERROR the outside listener hears first; in both cases the list is then
                    // force-reloaded.
                    if (mReason == ERROR && mReloadListener != null)
                        mReloadListener.onReload();
                    forceReload();
                }
            });
            errorButton.setVisibility(View.VISIBLE);
            Log.i("ShowError", "mErrorView");
        }
        mErrorView.setVisibility(View.VISIBLE);
        // Both drag directions stay off while the error view is shown. Without mRefreshFeature,
        // as after onDestroyView, nothing is shown.
        mRefreshFeature.enableNegativeDrag(false);
        mRefreshFeature.enablePositiveDrag(false);

    }

    private void hideErrorView() {
        // Without an error view there is nothing to hide, and the drag settings stay as they are.
        // The positive drag goes back to what enablePullToRefresh allows.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
            mRefreshFeature.enableNegativeDrag(true);
            mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
        }
    }

    public final void setReloadListener(ReloadListener listener) {
        mReloadListener = listener;
    }

    public TRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getHeadView() {
        return mHeadView;
    }

    protected int emptyHintResId() {
        return R.string.taolive_feed_list_empty;
    }

    /**
     * Internal handling runs before the outside listener on both callbacks, so holders are
     * notified first.
     */
    class InnerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onRecyclerViewScrollStateChanged(recyclerView, newState);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onRecyclerViewScrolled(recyclerView, dx, dy);
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * @param newState     这里的newState要和ViewHolder中的onScrollStateChanged(int newState)一致。
     */
    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        notifyViewHolderOnScrollStateChanged(newState);
    }

    private void notifyViewHolderOnScrollStateChanged(int newState) {
        // Only holders in the layout manager's visible range are notified; positions without a
        // BaseViewHolder are skipped.
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();

        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).onScrollStateChanged(newState);
            }
        }
    }

    private void notifyViewHolerOnScroll(int scrollState){
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();

        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).onScroll(scrollState);
            }
        }
    }

    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Holders receive the recycler's current scroll state, not the dx and dy offsets.
        notifyViewHolerOnScroll(recyclerView.getScrollState());
    }

    /**
     * Implemented outside the fragment to learn when the user retries after an ERROR footer.
     */
    public interface ReloadListener {
        void onReload();
    }

}
