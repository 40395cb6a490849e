/*
 * Loads the recommended anchors of one category page by page and shows them in a two-column grid.
 * The constructor sets up the grid, spacing and adapter and registers this controller for
 * load-more. loadRecommends sends a request with start, size and category; start 0 clears the grid
 * and shows the spinner. Each non-empty response appends items without duplicates and stores the
 * server's next start in startOffset, which onLoadMore reuses. A failed first page with nothing
 * shown brings up an error view whose button reloads from 0.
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
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_common.utils.CountFormatter;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.callback.PagingCallback;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LoadMoreRecylerView;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.tao.msgcenter.ui.viewpager.BaseViewController;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PagingCallback so the grid's load-more events reach onLoadMore; onReload has no body.
 */
public class RecommendTabController extends BaseViewController implements PagingCallback {
    /**
     * Page size used by onLoadMore and by the retry button; loadRecommends itself takes whatever
     * size the caller passes.
     */
    public static final int MAX_QUERY_ITEM_NUM = 20;

    private RecommendsCategorys.Tab category;
    private RecommendItemAdapter adapter;
    private LoadMoreRecylerView recyclerView;
    private View loadingView;
    private TBErrorView errorView;

    /**
     * Next start value taken from the last non-empty response, where 0 is read as no more data. It
     * is written in the response callback and read by onLoadMore.
     */
    public int startOffset;

    public RecommendTabController(View view, RecommendsCategorys.Tab category) {
        super(view);

        this.category = category;
        this.recyclerView = view.findViewById(R.id.recylerView);
        this.loadingView = view.findViewById(R.id.loading_progress);
        this.errorView = view.findViewById(R.id.error_view);
        // Two spans: SpaceItemDecoration depends on this, treating even adapter positions as the
        // left column and positions 0 and 1 as the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new RecommendItemAdapter(view.getContext());
        // The same 9dp is used for both gaps and converted to pixels for the current screen
        // density.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(view.getContext(), 9.0F), DensityUtils.dip2px(view.getContext(), 9.0F)));
        this.recyclerView.setAdapter(adapter);

        // Registering this controller makes reaching the end of the grid call onLoadMore.
        recyclerView.setOnRefreshListener(this);
    }

    /**
     * start is the server offset to read from (0 for the first page) and size is how many items to
     * ask for. The call returns at once and the result arrives in the callback below.
     */
    public void loadRecommends(final int start, int size) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.moments.recommend.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("size", String.valueOf(size));
        params.put("category", category.ttCode);
        // Hidden before every request so an earlier error screen does not cover the new results.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // Only a first-page load wipes the grid and shows the spinner; later pages are appended
        // below existing items without a spinner.
        if (start == 0){
            adapter.clearItems();
            recyclerView.notifyDataSetChanged();
            loadingView.setVisibility(View.VISIBLE);
        }
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
                                       @Override
                                       public void onSuccess(TBResponse response) {
                                           loadingView.setVisibility(View.GONE);
                                           errorView.setVisibility(View.GONE);
                                           // The spinner is already hidden here, so an empty
                                           // payload just leaves the grid as it was.
                                           if (response.data == null){
                                               return;
                                           }
                                           RecommendItems recommendsItems = response.data.toJavaObject(RecommendItems.class);
                                           if (recommendsItems == null || recommendsItems.list == null || recommendsItems.list.isEmpty()){
                                               return;
                                           }
                                           // The server's start becomes the offset for the next
                                           // page. Example: the first page returns start 20, so
                                           // the next onLoadMore asks for start=20; a response
                                           // carrying start 0 ends paging.
                                           startOffset = recommendsItems.start;
                                           adapter.addItems(recommendsItems.list);
                                           recyclerView.notifyDataSetChanged();
                                           // setDataEnd stops further load-more calls; otherwise
                                           // onLoadComplete ends the current load so the next one
                                           // can start.
                                           if (startOffset == 0) {
                                               recyclerView.setDataEnd();
                                           } else {
                                               recyclerView.onLoadComplete();
                                           }
                                       }

                                       @Override
                                       public void onError(TBResponse response) {
                                           // The fixed message is used only when there is no
                                           // response object; a response whose errorMsg is null is
                                           // passed through as is.
                                           ToastUtils2.showToast(recyclerView.getContext(), response != null ? response.errorMsg : "请求数据失败");
                                           loadingView.setVisibility(View.GONE);
                                           // Ends the load-more state on failure as well, so
                                           // scrolling can trigger another attempt.
                                           recyclerView.onLoadComplete();
                                           // Only a failed first page can leave the grid empty, so
                                           // only then is the error screen considered.
                                           if (start == 0) {
                                               showErrorIfEmpty();
                                           }
                                       }
                                   }

                , request);
    }

    @Override
    public void onLoadMore() {
        loadRecommends(startOffset, MAX_QUERY_ITEM_NUM);
    }
    @Override
    public void onReload() {

    }

    /**
     * Shows the error screen only when the adapter holds no items; otherwise the toast from
     * onError is the only feedback.
     */
    private void showErrorIfEmpty() {
        if (adapter != null && adapter.getItemCount() == 0) {
            errorView.setStatus(TBErrorView.Status.STATUS_ERROR);
            errorView.setVisibility(View.VISIBLE);
            errorView.setTitle("服务竟然出错了");
            errorView.setSubTitle("别紧张，试试刷新页面");
            // Only the left button stays visible, and it becomes the refresh action.
            errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries the failed first page from offset 0.
                    loadRecommends(0,MAX_QUERY_ITEM_NUM);
                }
            });
        }
    }

    /**
     * Empties the grid without sending a request; startOffset keeps its value.
     */
    public void clearItems() {
        if (adapter != null){
            adapter.clearItems();
            if (recyclerView != null)recyclerView.notifyDataSetChanged();
        }
    }
    /**
     * Holds the views of one recommed_item cell, looked up once so that each bind does not search
     * the layout again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView titleView;
        public TextView viewsView;
        public TUrlImageView avatarView;
        public TUrlImageView coverView;
        public TextView titleLabel;
        public SubscribeButton followButton;
        public TUrlImageView liveIconView;

        public ItemViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.name);
            this.titleView = view.findViewById(R.id.title);
            this.viewsView = view.findViewById(R.id.views);
            this.avatarView = view.findViewById(R.id.avatar);
            this.coverView = view.findViewById(R.id.cover);
            this.titleLabel = view.findViewById(R.id.title);
            this.followButton = view.findViewById(R.id.btn_follow);
            this.liveIconView = view.findViewById(R.id.live_icon);
        }
    }

    /**
     * The item list is created on the first addItems call; until then getItemCount reports 0.
     */
    private static class RecommendItemAdapter extends RecyclerView.Adapter {
        private List<RecommendItems.Item> items;
        private Context context;

        public RecommendItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Adds items in order and keeps the first occurrence of each accountIdEnc. Example: with
         * A,B shown, an incoming A,C,C leaves A,B,C, because each check runs against the list as
         * it grows. The argument must be non-null; the only caller passes a non-empty list.
         */
        public void addItems(List<RecommendItems.Item> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            for (RecommendItems.Item item : items) {
                if (!containsItem(this.items, item)) {
                    this.items.add(item);
                }
            }
        }

        /**
         * TextUtils.equals treats two null ids as equal, so at most one item with a null
         * accountIdEnc is kept. Each call scans the whole list.
         */
        public boolean containsItem(List<RecommendItems.Item> items, RecommendItems.Item item) {
            for (RecommendItems.Item exist : items) {
                if (TextUtils.equals(exist.accountIdEnc, item.accountIdEnc)) {
                    return true;
                }
            }
            return false;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.recommed_item, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Every view is set on each call because holders are reused across positions; the click
         * listeners capture the item at this position.
         */
        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            RecommendItems.Item item = items.get(position);
            holder.avatarView.asyncSetImageUrl(item.accountImg);
            holder.coverView.asyncSetImageUrl(item.coverImg);
            holder.nameView.setText(item.userNick);
            holder.viewsView.setText(CountFormatter.formatCount(item.viewCount) + "观看");
            holder.titleLabel.setText(item.title);
            // The follow button gets the account id first, and then its displayed state is set
            // from alreadySubscribe.
            holder.followButton.setAccountIdAndType(item.accountIdEnc,true);
            holder.followButton.updateFollowStatus(item.alreadySubscribe);
            // A tap on the cell opens the account page, while a tap on the cover, which has its
            // own listener, opens the live room instead.
            holder.itemView.setOnClickListener(v->openAccountPage(item,v));
            holder.coverView.setOnClickListener(v->openLiveRoom(item,v));
            holder.liveIconView.setSkipAutoSize(true);
            holder.liveIconView.setImageUrl("https://static.example/live_icon-72-72.png");
        }

        /**
         * Does nothing when accountInfoUrl is empty; the view argument is not used.
         */
        private void openAccountPage(RecommendItems.Item item, View v) {
            if (!TextUtils.isEmpty(item.accountInfoUrl)) {
                Nav.a(context).b(item.accountInfoUrl);
            }
        }

        /**
         * Uses the same empty-url guard as openAccountPage, but with liveUrl.
         */
        private void openLiveRoom(RecommendItems.Item item, View v){
            if (!TextUtils.isEmpty(item.liveUrl)){
                Nav.a(context).b(item.liveUrl);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        /**
         * Empties the list but sends no notification; callers call notifyDataSetChanged on the
         * recycler view afterwards.
         */
        public void clearItems() {
            if (items != null){
                items.clear();
            }
        }
    }
}
