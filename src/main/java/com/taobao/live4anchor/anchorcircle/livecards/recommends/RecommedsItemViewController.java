/*
 * Shows one recommendation category as a two-column grid that loads its items page by page from a
 * network API. A query for offset 0 clears the list and shows a loading indicator. Each later page
 * is appended through the nested adapter, which drops accounts already shown. The offset returned
 * with each page is kept in mStart and used for the next load-more or retry request. A returned
 * offset of 0 marks the end of the data; a failed first page can show an error view with a refresh
 * button.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendItems;
import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;
import com.taobao.live4anchor.anchorcircle.search.ui.SubscribeButton;
import com.taobao.live4anchor.utils.ViewUtils;
import com.taobao.pelrerix_common.utils.NumberUtils;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.listener.OnRefreshListener;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.tblive_opensdk.util.ToastUtils;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommedsItemViewController extends BaseViewController implements OnRefreshListener {
    /**
     * Page size used both for load-more requests and by the tab page when it loads a tab's first
     * page.
     */
    public static final int MAX_QUERY_ITEM_NUM = 20;
    /**
     * Offset for the next page, taken from the last non-empty response; an int field, so it is 0
     * before any page arrives.
     */
    public int mStart;

    private LoadMoreRecylerView mRecyclerView;
    private RecommedsAdapter mRecommedsAdapter;
    private View mLoadingView;
    private TBErrorView mErrorView;
    private RecommendsCategorys.Tab mTab;

    public RecommedsItemViewController(View view, RecommendsCategorys.Tab tab) {
        super(view);
        mTab = tab;
        mRecyclerView = view.findViewById(R.id.recylerView);
        mLoadingView = view.findViewById(R.id.loading_progress);
        mErrorView = view.findViewById(R.id.error_view);

        // Grid with two columns and 9dp spacing on both axes; registering this controller as
        // refresh listener is what routes load-more events to onLoadMore.
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        mRecommedsAdapter = new RecommedsAdapter(view.getContext());
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtils.dip2px(view.getContext(), 9), ViewUtils.dip2px(view.getContext(), 9)));
        mRecyclerView.setAdapter(mRecommedsAdapter);
        mRecyclerView.setOnRefreshListener(this);

    }

    /**
     * Sends one page request for this tab's category; the result is applied asynchronously in the
     * listener below.
     */
    public void queryRecommedsForTab(int start, int size) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.moments.recommend.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        params.put("category", mTab.ttCode);

        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        // Only the first page resets the list, so load-more results append to what is already
        // shown.
        if (start == 0) {
            mRecommedsAdapter.clearData();
            mRecyclerView.notifyDataSetChanged();
            mLoadingView.setVisibility(View.VISIBLE);
        }
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A successful response clears the loading and error state even when it carries no
                // data.
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                if (tbResponse.data == null) {
                    return;
                }

                RecommendItems recommendItems = tbResponse.data.toJavaObject(RecommendItems.class);
                // An empty or missing list changes nothing, leaving the current items and the
                // stored offset as they were.
                if (recommendItems != null && recommendItems.list != null && !recommendItems.list.isEmpty()) {
                    // Example: a request with start 0 and size 20 that returns start 20 stores 20,
                    // so the next onLoadMore asks for start 20.
                    mStart = recommendItems.start;
                    mRecommedsAdapter.addData(recommendItems.list);
                    mRecyclerView.notifyDataSetChanged();

                    // a returned start of 0 marks the last page
                    if (mStart == 0) {
                        mRecyclerView.setDataEnd();
                    } else {
                        mRecyclerView.onLoadComplete();
                    }
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Falls back to a fixed message when there is no response object to read an error
                // message from.
                ToastUtils.showToast(mRecyclerView.getContext(), tbResponse != null ? tbResponse.errorMsg : "请求数据失败");
                mLoadingView.setVisibility(View.GONE);
                // Always ends the load-more state, and reaches the full error view only when the
                // failed request was for the first page.
                mRecyclerView.onLoadComplete();
                if (start == 0) {
                    onHandleError();
                }
            }
        }, request);
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoadMore() {
        queryRecommedsForTab(mStart, MAX_QUERY_ITEM_NUM);
    }

    /**
     * Shows the error view only when nothing is listed, so a failure after earlier data arrived
     * leaves that data visible.
     */
    private void onHandleError() {
        if (mRecommedsAdapter != null && mRecommedsAdapter.getItemCount() == 0) {
            mErrorView.setStatus(TBErrorView.Status.STATUS_ERROR);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.setTitle("服务竟然出错了");
            mErrorView.setSubTitle("别紧张，试试刷新页面");
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh button retries from the current mStart rather than from offset
                    // 0.
                    queryRecommedsForTab(mStart, MAX_QUERY_ITEM_NUM);
                }
            });

        }
    }

    /**
     * Empties the list and redraws; the tab page calls this for every controller when the page is
     * destroyed.
     */
    public void clear() {
        if (mRecommedsAdapter != null) {
            mRecommedsAdapter.clearData();
            if (mRecyclerView != null) {
                mRecyclerView.notifyDataSetChanged();
            }
        }
    }
    private static class RecommedsAdapter extends RecyclerView.Adapter<RecommedsTabVH> {
        private List<RecommendItems.Item> mList;
        private Context mContext;

        public RecommedsAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The backing list is created on the first call; each incoming item is checked against
         * everything already added, including earlier items in the same batch.
         */
        public void addData(List<RecommendItems.Item> list) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            for (RecommendItems.Item item : list) {
                if (!deduplication(mList, item)) {
                    mList.add(item);
                }
            }
        }

        // true if an item with the same account is already in the list
        public boolean deduplication(List<RecommendItems.Item> currentList, RecommendItems.Item item) {
            for (RecommendItems.Item li : currentList) {
                if (TextUtils.equals(li.accountIdEnc, item.accountIdEnc)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public RecommedsTabVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.recommed_item, parent, false);
            return new RecommedsTabVH(itemView);
        }

        @Override
        public void onBindViewHolder(RecommedsTabVH holder, int position) {
            RecommendItems.Item item = mList.get(position);
            holder.mIgAvatar.asyncSetImageUrl(item.accountImg);
            holder.mIgCover.asyncSetImageUrl(item.coverImg);
            holder.mIvName.setText(item.userNick);
            holder.mIvViews.setText(NumberUtils.formatPVNumber(item.viewCount) + "观看");
            holder.mIvTitle.setText(item.title);
            holder.mBtFollow.setAccountIdAndType(item.accountIdEnc, true);
            holder.mBtFollow.updateFollowStatus(item.alreadySubscribe);
            // Listeners are set again on every bind because holders are recycled across positions;
            // each tap is ignored when its URL is empty.
            holder.itemView.setOnClickListener(v -> {
                if(!TextUtils.isEmpty(item.accountInfoUrl)){
                    Nav.from(mContext).toUri(item.accountInfoUrl);
                }
            });
            holder.mIgCover.setOnClickListener(v -> {
                if(!TextUtils.isEmpty(item.liveUrl)){
                    Nav.from(mContext).toUri(item.liveUrl);
                }
            });
            holder.mLiveIcon.setSkipAutoSize(true);
            holder.mLiveIcon.setImageUrl("https://gw.alicdn.com/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
        }

        @Override
        public int getItemCount() {
            // Reports 0 until the first addData call creates the list.
            return mList != null ? mList.size() : 0;
        }

        public void clearData() {
            if (mList != null) {
                mList.clear();
            }
        }
    }

    private static class RecommedsTabVH extends RecyclerView.ViewHolder {

        public TUrlImageView mIgAvatar;
        public TUrlImageView mIgCover;
        public TUrlImageView mLiveIcon;
        public TextView mIvName;
        public TextView mTvTitle;
        public TextView mIvViews;
        public TextView mIvTitle;
        public SubscribeButton mBtFollow;

        /**
         * mTvTitle and mIvTitle both look up R.id.title, so they refer to the same view.
         */
        public RecommedsTabVH(View itemView) {
            super(itemView);
            mIvName = itemView.findViewById(R.id.name);
            mTvTitle = itemView.findViewById(R.id.title);
            mIvViews = itemView.findViewById(R.id.views);
            mIgAvatar = itemView.findViewById(R.id.avatar);
            mIgCover = itemView.findViewById(R.id.cover);
            mIvTitle = itemView.findViewById(R.id.title);
            mBtFollow = itemView.findViewById(R.id.btn_follow);
            mLiveIcon = itemView.findViewById(R.id.live_icon);
        }
    }
}
