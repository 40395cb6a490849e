/*
 * Abstract base for a paged list fragment. A BaseListBusiness object fetches the pages, and this
 * fragment, as its PageListener, refreshes the adapter and switches the loading, empty and error
 * views. onCreate restores the business from saved state or arguments, or asks the subclass to
 * build one. onCreateView wires a TRecyclerView with drag-to-refresh, where a pull from the top
 * reloads and a pull at the end loads more. The first load runs lazily, once the activity is
 * created and the page is visible to the user, and only while the list is empty. Subclasses supply
 * the business, an optional header and the adapter.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.adapter.BaseViewHolder;
import com.taobao.taolive.room.business.BaseListBusiness;
import com.taobao.live4anchor.live.business.Saveable;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

public abstract class TaoliveBaseListFragment extends Fragment implements BaseListBusiness.PageListener, TRecyclerView.OnItemClickListener {

	/**
	 * One key serves both the saved-instance bundle and the fragment arguments.
	 */
	private static final String KEY_BUSINESS = "business";

	protected LinearLayoutManager mLayoutManager;
	protected ViewGroup           mContentView;
	protected BaseListBusiness  mListBusiness;

	protected DragToRefreshFeature   mRefreshFeature;
	protected TRecyclerView        mRecyclerView;
	protected RecyclerView.Adapter mListAdapter;
	private View                   mHeadView;

	private RecyclerView.OnScrollListener mOnScrollListener;
	private RecyclerView.OnScrollListener mInnerScrollListener;

	protected View mLoadingView;
	protected View mErrorView;
	/**
	 * Reason codes for showErrorView; the last one shown is kept in mReason.
	 */
	protected static final int ERROR = 0;
	protected static final int EMPTY = 1;
	protected int           mReason;
	protected ReloadListener mReloadListener;

	public interface ReloadListener {}
	private boolean mInited= false;
	private boolean mIsVisibleToUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the arguments, so a business passed in under KEY_BUSINESS is reused. Saved
		// state takes precedence when it exists.
		if (savedInstanceState == null){
			savedInstanceState = getArguments();
		}
        if (savedInstanceState != null){
            mListBusiness = (BaseListBusiness) savedInstanceState.getParcelable(KEY_BUSINESS);
		}

		// The subclass builds a business only if neither bundle held one. It receives whichever
		// bundle was chosen, which may be null.
		if (mListBusiness == null){
			mListBusiness = onBusinessCreate(savedInstanceState);
		}

		if (mListBusiness != null) {
			mListBusiness.setPageListener(this);
		}
	}

	protected abstract BaseListBusiness onBusinessCreate(Bundle bundle);
	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Only businesses that implement Saveable are stored, as a clone cast to Parcelable.
			// If cloning fails, the trace is printed and the state is saved without the business.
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
		mContentView = (ViewGroup) inflater.inflate(R.layout.taolive_search_base_list_fragment, container, false);
		mLoadingView = mContentView.findViewById(R.id.taolive_base_list_progress);
		mRecyclerView = (TRecyclerView) mContentView.findViewById(R.id.taolive_base_list_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mHeadView = onCreateHeadView();
		if (mHeadView != null) {
			mRecyclerView.addHeaderView(mHeadView);
		}
		mInnerScrollListener = new InnerScrollListener();
		// The inner listener calls the subclass scroll hooks first and then the listener given to
		// setOnScrollListener.
		mRecyclerView.setOnScrollListener(mInnerScrollListener);

		mRecyclerView.setOnItemClickListener(this);

		mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
		// The positive drag calls onReload, and whether it is enabled is left to
		// enablePullToRefresh. The negative drag calls onLoadMore and fires automatically.
		mRefreshFeature.enablePositiveDrag(enablePullToRefresh());

		mRefreshFeature.enableNegativeDrag(true);
		mRefreshFeature.setNegativeDragAuto(true);
		mRefreshFeature.setNegativeRefreshBackgroundColor(0);
		mRefreshFeature.setPositiveRefreshBackgroundColor(0);
		mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
			@Override
			public void onDragPositive() {
				if(mRefreshFeature != null){
					// Clears the finished state that OnPageEnd sets, so load-more works again
					// after the reload.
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

		mListAdapter = getAdapter();
		mRecyclerView.setAdapter(mListAdapter);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks the view as ready, so a visibility hint that arrived earlier can now start the
		// first load.
		mInited = true;
		lazyLoadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager may send this hint before onActivityCreated. Loading waits until both flags
		// are true. For example, a hint of true arriving first does nothing; the later
		// onActivityCreated call then triggers the load.
		mIsVisibleToUser = isVisibleToUser;
		lazyLoadData();
	}
	/**
	 * 子类可重写此方法以控制可见时是否加载数据
	 */
	protected boolean loadDataIfNecessary(){
		return true;
	}
	private void lazyLoadData(){
		if (mInited && mIsVisibleToUser){
			if (loadDataIfNecessary()
					&& mListAdapter != null && mListAdapter.getItemCount() == 0){
				forceReload();
			}
		}
	}

	private void toogleLittleLoadMore(NetBaseOutDo netBaseOutDo){
		// When the recycler holds fewer than 10 items after a page arrives, another page is
		// requested at once so that a short list fills the screen.
		if(mRecyclerView != null && mRecyclerView.getItemCount() < 10){
			mListBusiness.forceLoadMore(netBaseOutDo);
		}
	}
	public void setOnScrollListener(RecyclerView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	public BaseListBusiness getBusiness(){
		return mListBusiness;
	}
    @Override
    public void onDestroyView() {
        destroyViewHolder();
        if (mRecyclerView != null) {
            mRecyclerView.setOnItemClickListener(null);
            // Listeners, features and the adapter are detached before super runs. Both scroll
            // listeners are cleared, so the view no longer calls back into this fragment.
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

	    if(mErrorView != null){
		    // The retry button's click listener calls forceReload on this fragment, so it is
		    // cleared together with the view.
		    View errorButton = mErrorView.findViewById(R.id.error_button);
		    if (errorButton != null){
			    errorButton.setOnClickListener(null);
            }
            mErrorView = null;
	    }
	    mLoadingView = null;
        super.onDestroyView();
    }

    private void destroyViewHolder() {
        if (mListAdapter != null && mRecyclerView != null) {
            for (int i = 0; i < mListAdapter.getItemCount(); i++) {
                mRecyclerView.findViewHolderForAdapterPosition(i);
            }
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		// Each holder that is currently bound and is a BaseViewHolder gets onHide. Positions that
		// are not laid out return no holder and are skipped.
		if (mListAdapter != null && mRecyclerView != null) {
			for (int i = 0; i < mListAdapter.getItemCount(); i++) {
				RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
				if (holder != null && holder instanceof BaseViewHolder) {
					((BaseViewHolder) holder).onHide();
				}
			}
		}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The business is destroyed and nulled, so the on* load helpers do nothing afterwards.
		onBusinessDestroy();
		mReloadListener = null;
	}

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

	@Override
	public final void OnPageForceReload() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnPageReload(NetBaseOutDo netBaseOutDo) {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
			// A reload that returns nothing shows the empty hint instead of a blank list.
			if (mListAdapter.getItemCount() == 0) {
				showErrorView(EMPTY);
			}
		}

        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }

        if(mLoadingView != null){
	        mLoadingView.setVisibility(View.GONE);
        }
		toogleLittleLoadMore(netBaseOutDo);
	}

	@Override
	public void OnPageReceived(int count,NetBaseOutDo netBaseOutDo) {
		if (mListAdapter != null && mRecyclerView != null) {
			// New items are appended, so the range starts count items before the end, shifted by
			// the header count. For example, with 25 items after a page of 10 and one header, the
			// notification covers 10 items from position 16.
			mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - count + mRecyclerView.getHeaderViewsCount(),
					count);
			if (mListAdapter.getItemCount() == 0) {
				showErrorView(EMPTY);
			} else {
				hideErrorView();
			}
		}
		if (mRefreshFeature != null) {
			mRefreshFeature.onDragRefreshComplete();
		}
		if(mLoadingView != null){
			mLoadingView.setVisibility(View.GONE);
		}
		toogleLittleLoadMore(netBaseOutDo);
	}

	@Override
	public void OnPageError(String errorCode) {
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }
        if(mLoadingView != null){
	        mLoadingView.setVisibility(View.GONE);
        }
        // An error shows the error view only when there is nothing to display. When earlier items
        // exist, they stay and only the spinners stop.
        if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
            showErrorView(ERROR);
        }
	}

	@Override
	public void OnPageEnd() {
		if (mRefreshFeature != null) {
			// Marks the end of the data so the load-more drag stops requesting pages until a
			// reload clears this state.
			mRefreshFeature.setNegativeRefreshFinish(true);
		}
	}

	/**
	 * Reopens load-more, asks the business to reload, shows the spinner and hides any error view,
	 * in that order.
	 */
	public void forceReload() {
		if (mRefreshFeature != null) {
			mRefreshFeature.setNegativeRefreshFinish(false);
		}
		onForceReload();
		if(mLoadingView != null){
			mLoadingView.setVisibility(View.VISIBLE);
		}
		hideErrorView();
	}

	protected void showErrorView(int reason) {
		mReason = reason;
		// The error view is inflated once and added as a footer. Later calls reuse it and only
		// change its contents.
		if (mErrorView == null) {
			mErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.taolive_room_error_for_stub, null);
			if(mErrorView == null){
				return;
			}
            if(mRecyclerView == null){
                return;
            }
			mRecyclerView.addFooterView(mErrorView);
			View errorButton = mErrorView.findViewById(R.id.error_button);
			if (errorButton != null){
				errorButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forceReload();
					}
				});
				errorButton.setVisibility(View.VISIBLE);
			}
		}

		// EMPTY hides the icon and retry button and shows the subclass's empty hint. ERROR shows
		// the wifi icon glyph, the retry button and the network error text.
		if (EMPTY == reason) {
            if(mErrorView.findViewById(R.id.error_icon) != null){
                mErrorView.findViewById(R.id.error_icon).setVisibility(View.GONE);
            }
            if(mErrorView.findViewById(R.id.error_button) != null){
                mErrorView.findViewById(R.id.error_button).setVisibility(View.GONE);
            }
            if(mErrorView.findViewById(R.id.error_subTitle) != null){
                ((TextView)mErrorView.findViewById(R.id.error_subTitle)).setText(emptyHintResId());
            }

		} else {
			if(mErrorView.findViewById(R.id.error_icon) != null){
				mErrorView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
			}
			if(mErrorView.findViewById(R.id.error_button) != null){
				mErrorView.findViewById(R.id.error_button).setVisibility(View.VISIBLE);
			}
            if(mErrorView.findViewById(R.id.error_icon) != null){
                ((TextView)mErrorView.findViewById(R.id.error_icon)).setText(R.string.uik_icon_wifi);
            }
            if(mErrorView.findViewById(R.id.error_subTitle) != null){
                ((TextView)mErrorView.findViewById(R.id.error_subTitle)).setText(R.string.taolive_network_error);
            }
		}
		mErrorView.setVisibility(View.VISIBLE);
		// Both drags stay disabled while the error view is shown. hideErrorView turns them back
		// on.
		if(mRefreshFeature != null){
			mRefreshFeature.enableNegativeDrag(false);
			mRefreshFeature.enablePositiveDrag(false);
		}

	}

	protected int emptyHintResId(){
        return R.string.taolive_feed_list_empty;
	}
	protected void hideErrorView() {
		// Acts only if the error view was ever created, so drag settings are not touched before
		// the first error.
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
			if (mRefreshFeature != null) {
				mRefreshFeature.enableNegativeDrag(true);
				// The positive drag is restored through enablePullToRefresh, so a subclass that
				// turned it off keeps it off.
				mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
			}
		}
	}

	public final void setReloadListener(ReloadListener listener) {
		this.mReloadListener = listener;
	}

	protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
		notifyViewHolderOnScrollStateChanged(newState);
	}

	private void notifyViewHolderOnScrollStateChanged(int newState) {
		if (mRecyclerView == null)
			return;
		LinearLayoutManager layoutManager = mLayoutManager;
		// Only holders for visible positions are notified. When nothing is visible both calls
		// return -1, and the single lookup finds no holder.
		int start = layoutManager.findFirstVisibleItemPosition();
		int end = layoutManager.findLastVisibleItemPosition();
		for (int i = start; i <= end; i++) {
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
			if (holder != null && holder instanceof BaseViewHolder) {
				((BaseViewHolder) holder).onScrollStateChanged(newState);
			}
		}
	}

	private void notifyViewHolerOnScroll(int newState) {
		if (mRecyclerView == null)
			return;
		LinearLayoutManager layoutManager = mLayoutManager;
		int start = layoutManager.findFirstVisibleItemPosition();
		int end = layoutManager.findLastVisibleItemPosition();
		for (int i = start; i <= end; i++) {
			RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
			if (holder != null && holder instanceof BaseViewHolder) {
				((BaseViewHolder) holder).checkVisibility(newState);
			}
		}
	}

	protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {

		// dx and dy are ignored. Each visible BaseViewHolder gets the current scroll state through
		// checkVisibility instead.
		notifyViewHolerOnScroll(recyclerView.getScrollState());
	}

	public TRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public View getHeadView() {
		return mHeadView;
	}

	/**
	 * Subclass hook read when the view is built and again whenever the error view is hidden.
	 */
	protected boolean enablePullToRefresh() {
		return true;
	}

	@Override
    public void onItemClick(TRecyclerView recyclerView, View view, int position, long id) {
	}

	protected abstract View onCreateHeadView();

	protected abstract RecyclerView.Adapter getAdapter();

	/**
	 * Subclasses that override this must still release the business, or it outlives the fragment.
	 */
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
}
