/*
 * Base list screen that pairs a RecyclerView with a BaseListBusiness paging source and a
 * drag-to-refresh feature, where pulling down reloads and pulling up loads more. onCreate obtains
 * the business from saved state, arguments or the subclass and registers the fragment as its page
 * listener, so results come back through the OnPage callbacks. Those callbacks update the adapter,
 * stop the refresh and loading indicators, and show an empty or error footer when the list has no
 * items. Data loads lazily, only once the activity exists and the fragment is visible. Scroll
 * events are forwarded to the visible BaseViewHolders so they can pause or resume image loading.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.live4anchor.live.business.Saveable;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract  class BaseListFragment extends Fragment implements BaseListBusiness.PageListener,TRecyclerView.OnItemClickListener{
    /**
     * Bundle key under which a Saveable business is stored and later restored in onCreate.
     */
    private static final String KEY_BUSINESS = "business";
    protected DragToRefreshFeature mRefreshFeature;
    protected LinearLayoutManager mLayoutManager;
    protected BaseListBusiness mListBusiness;
    protected TRecyclerView mRecyclerView;
    private RecyclerView.OnScrollListener mOnScrollListener;
    protected RecyclerView.Adapter mListAdapter;
    protected View mErrorView;
    private View mLoadingView;

    /**
     * Last reason passed to showErrorView, either ERROR or EMPTY; the error button's click handler
     * reads it to decide whether to notify mReloadListener.
     */
    protected int mReason;
    protected static final int ERROR = 0;
    protected static final int EMPTY = 1;

    private View mHeadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        // Saved state wins over the fragment arguments, so a recreated fragment restores its saved
        // business instead of rebuilding it from the arguments.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else {
            bundle = getArguments();
        }
        if (bundle != null) {
            mListBusiness = bundle.getParcelable(KEY_BUSINESS);
        }

        // Falls back to the subclass factory, which receives null when there was neither saved
        // state nor arguments.
        if (mListBusiness == null) {
            mListBusiness = onBusinessCreate(bundle);
        }

        // Registering here routes every business result into the OnPage callbacks below;
        // getAdapter in onCreateView relies on mListBusiness already being set by this step.
        if (mListBusiness != null) {
            mListBusiness.setPageListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Only businesses implementing Saveable are stored; the stored object is the clone()
            // result cast to Parcelable, and if cloning is refused the exception is printed and
            // state is saved without the business.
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
        View view = inflater.inflate(R.layout.taolive_base_list_fragment, container, false);
        mLoadingView = view.findViewById(R.id.taolive_base_list_progress);
        mRecyclerView = (TRecyclerView) view.findViewById(R.id.taolive_base_list_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The header is attached before the adapter is set, so header views sit ahead of the
        // adapter items, which OnPageReceived accounts for in its insert position.
        mHeadView = onCreateHeadView();
        if (mHeadView != null){
            mRecyclerView.addHeaderView(mHeadView);
        }
        mInnerScrollListener = new InnerScrollListener();
        mRecyclerView.setOnScrollListener(mInnerScrollListener);
        mRecyclerView.setOnItemClickListener(this);
        // Positive drag is pull-down refresh, enabled per enablePullToRefresh; negative drag is
        // pull-up load-more, enabled and triggered automatically.
        mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
        mRefreshFeature.enablePositiveDrag(enablePullToRefresh()); // 下拉刷新
        mRefreshFeature.enableNegativeDrag(true); // 上拉加载
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xFFEEEEEE);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xFFEEEEEE);
        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {

            @Override
            public void onDragPositive() {
                // Clears the end-of-list flag set by OnPageEnd so load-more works again after a
                // fresh reload.
                if (mRefreshFeature != null) {
                    mRefreshFeature.setNegativeRefreshFinish(false);
                }
                onReload();
            }

            @Override
            public void onDragNegative() {
                onLoadMore();
            }
        });

        mRecyclerView.addFeature(mRefreshFeature);
        // Subclass adapters are expected to read from mListBusiness, so this must run after
        // onCreate has created or restored the business.
        mListAdapter = getAdapter();
        mRecyclerView.setAdapter(mListAdapter);
        return view;
    }


    /**
     * 是否加载数据
     */
    protected boolean loadDataIfNecessary() {
        return true;
    }

    private boolean mInited = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks that the view and activity are ready; setUserVisibleHint can run before this, and
        // lazyLoadData ignores those early calls.
        mInited = true;
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoadData();
    }

    protected boolean enablePullToRefresh() {
        return true;
    }

    private void lazyLoadData() {
        // All three conditions must hold, and a reload starts only when the adapter exists and
        // holds no items, so revisiting a filled list does not refetch it.
        if (mInited && getUserVisibleHint() && loadDataIfNecessary()) {
            if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
                forceReload();
            }
        }
    }


    /**
     * Asks for another page when the list is short, for example 6 items gives 6 < 10 and
     * forceLoadMore is called, keeping pages that don't fill the screen loading.
     */
    private void toogleLittleLoadMore(BaseOutDo outDo) {
        if (mRecyclerView.getItemCount() < 10) {
            mListBusiness.forceLoadMore(outDo);
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public BaseListBusiness getBusiness() {
        return mListBusiness;
    }

    @Override
    public void onDestroyView() {
        // Holders are destroyed first, while the adapter and RecyclerView are still attached and
        // can still resolve them.
        destroyViewHolder();
        if (mRecyclerView != null) {
            mRecyclerView.setOnItemClickListener(null);
            // Detaches listeners, features and the adapter so the torn-down view no longer calls
            // back into this fragment.
            mRecyclerView.removeOnScrollListener(mInnerScrollListener);
            mInnerScrollListener = null;
            mOnScrollListener = null;
            mRecyclerView.removeAllViews();
            mRecyclerView.clearFeatures();
            mRecyclerView.setAdapter(null);
        }
        if (mRefreshFeature != null) {
            mRefreshFeature.setOnDragToRefreshListener(null);
            mRefreshFeature = null;
        }
        if (mErrorView != null) {
            mErrorView.findViewById(R.id.error_button).setOnClickListener(null);
            mErrorView = null;
        }
        mLoadingView = null;
        super.onDestroyView();
    }

    private void destroyViewHolder() {
        // findViewHolderForAdapterPosition returns null for positions with no bound holder, so
        // only holders currently attached get destroy().
        if (mListAdapter != null && mRecyclerView != null) {
            for (int i = 0; i < mListAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).destroy();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The business is destroyed with the fragment rather than with its view, so it survives
        // view recreation while the fragment lives.
        onBusinessDestroy();
        mReloadListener = null;
    }

    @Override
    public final void OnPageForceReload() {
        // Force-reload results only refresh the adapter; indicators and the error footer are
        // handled by forceReload and the other callbacks.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnPageReload(BaseOutDo outDo) {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            // An empty result after a full reload shows the EMPTY footer; this path never hides an
            // existing footer.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            }
        }
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        toogleLittleLoadMore(outDo);
    }

    /**
     * Called after a page was appended to the adapter's data, so the new items are the last
     * receivedCount entries.
     */
    @Override
    public void OnPageReceived(int receivedCount, BaseOutDo outDo) {
        if (mListAdapter != null) {
            // Start position shifts by the header count; for example 25 items, 10 received and one
            // header gives an insert at 16 for 10 items.
            mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - receivedCount + mRecyclerView.getHeaderViewsCount(), receivedCount);
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            } else {
                hideErrorView();
            }
        }
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        toogleLittleLoadMore(outDo);
    }

    @Override
    public void OnPageError(String errCode) {
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // The ERROR footer appears only when nothing is listed; with items already shown, a failed
        // page just stops the indicators.
        if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
            showErrorView(ERROR);
        }
    }

    @Override
    public void OnPageEnd() {
        if (mRefreshFeature != null) {
            // Marks the list as complete so pull-up stops loading; the flag is cleared again by a
            // pull-down or by forceReload.
            mRefreshFeature.setNegativeRefreshFinish(true);
        }
    }


    /**
     * Resets the end flag, asks the business for a force reload, shows the loading spinner and
     * hides any error footer.
     */
    public void forceReload() {
        if (mRefreshFeature != null) {
            mRefreshFeature.setNegativeRefreshFinish(false);
        }
        onForceReload();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        hideErrorView();
    }

    protected void showErrorView(int reason) {
        // The reason is recorded even when the view is gone, and then the method returns without
        // touching views.
        mReason = reason;
        if (mRefreshFeature == null) {
            return;
        }
        Log.i("ShowError","start show error");
        // The footer is inflated and wired once; later calls only make it visible again.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.taolive_error_for_stub, null);
            mRecyclerView.addFooterView(mErrorView);
            final View  btn = mErrorView.findViewById(R.id.error_button);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the ERROR case notifies the external reload listener; both reasons then
                    // force a reload.
                    if (mReason == ERROR) {
                        if (mReloadListener != null) {
                            mReloadListener.onReload();
                        }
                    }
                    forceReload();
                }
            });
            btn.setVisibility(View.VISIBLE);
            Log.i("ShowError","mErrorView");
        }
        mErrorView.setVisibility(View.VISIBLE);
        // Both drags are disabled while the footer shows, so the button is the only way to retry;
        // hideErrorView restores them.
        mRefreshFeature.enableNegativeDrag(false);
        mRefreshFeature.enablePositiveDrag(false);
    }

    private void hideErrorView() {
        // Does nothing if the footer was never created, leaving the drag settings untouched.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
            mRefreshFeature.enableNegativeDrag(true);
            // Restores pull-down according to enablePullToRefresh, so subclasses that disable it
            // stay disabled.
            mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
        }
    }

    /**
     * Optional external hook called when the user retries after an ERROR footer; cleared in
     * onDestroy.
     */
    protected ReloadListener mReloadListener;

    public final void setReloadListener(ReloadListener reloadListener) {
        this.mReloadListener = reloadListener;
    }

    public interface ReloadListener {

        void onReload();
    }

    protected int emptyHintResId() {
        return R.string.taolive_feed_list_empty;
    }

    private RecyclerView.OnScrollListener mInnerScrollListener;

    /**
     * Runs the fragment's own handling first, then forwards the same event to any listener set
     * through setOnScrollListener.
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

    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        notifyViewHolderOnScrollStateChanged(newState);
    }

    /**
     * 通知viewholder滚动状态改变
     *
     * @param newState
     */
    private void notifyViewHolderOnScrollStateChanged(int newState) {
        // Walks only the positions the layout manager reports as visible, so off-screen holders
        // are not notified.
        int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition(), lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).onScrollStateChanged(newState);
            }
        }
    }

    private void notifyViewHolerOnScroll(int newState) {
        int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition(), lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).onScroll(newState);
            }
        }

    }

    /**
     * Passes the current scroll state rather than dx or dy, so holders decide from the state alone
     * whether a scroll step matters.
     */
    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        notifyViewHolerOnScroll(recyclerView.getScrollState());
    }

    protected void onBusinessDestroy() {
        if (mListBusiness != null) {
            mListBusiness.destroy();
            mListBusiness = null;
        }
    }

    protected void onLoadMore() {
        if (mListBusiness != null) {
            mListBusiness.loadMore();
        }
    }

    protected void onReload() {
        if (mListBusiness != null) {
            mListBusiness.reload();
        }
    }

    protected void onForceReload() {
        if (mListBusiness != null) {
            mListBusiness.forceReload();
        }
    }

    /**
     * Default ignores clicks; subclasses override to react to a tapped item.
     */
    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {

    }

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract BaseListBusiness onBusinessCreate(Bundle bundle);

    public TRecyclerView getRecyclerView(){
        return  mRecyclerView;
    }

    protected abstract View onCreateHeadView();

    public View getHeadView() {
        return  mHeadView;
    }
}
