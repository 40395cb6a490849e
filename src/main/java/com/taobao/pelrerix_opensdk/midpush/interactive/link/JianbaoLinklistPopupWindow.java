/*
 * Shows the list of users waiting to link as a bottom popup with a paged, pull-to-refresh list.
 * Each call to show clears the selected row and loads the first page. Dragging down reloads from
 * the start and dragging up fetches the next page, using the waitingTimeStamp of the last row
 * received as the cursor. Tapping a row selects it and reveals its link button. Pressing that
 * button closes this popup and opens ConfirmLinkPopupWindow for that user.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.BCLiveLinkageWaitinglistQueryRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkRequestSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * tb鉴宝连线弹框
 */

public class JianbaoLinklistPopupWindow extends LiveBasePopupWindow {


    private FrameLayout mContentView;
    private TRecyclerView mRecyclerView;
    private View mEmptyLayout;
    private TextView mTvTitle;
    private LinkAdapter mLinkAdapter;
    private DragToRefreshFeature mRefreshFeature;
    /**
     * Paging cursor sent as lastTimeStamp. It is 0 for a first-page request and otherwise holds
     * the waitingTimeStamp of the last row loaded so far; it is reset on every non-load-more
     * fetch.
     */
    private long mLastWaitingTimestamp = 0;

    public JianbaoLinklistPopupWindow(Context context) {
        super(context);
    }

    public JianbaoLinklistPopupWindow(Context context, int w, boolean softInputLayout) {
        super(context, w, softInputLayout);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.jianbao_linklist_layout, null);
        mRecyclerView = (TRecyclerView) mContentView.findViewById(R.id.recycler);
        mEmptyLayout = mContentView.findViewById(R.id.link_empty_layout);
        mTvTitle = (TextView) mContentView.findViewById(R.id.tv_title);

        // Pulling down at the top calls onRefresh, which reloads page one. Pulling up at the
        // bottom calls onLoadMore, which appends the next page.
        mRefreshFeature = new DragToRefreshFeature(mContext, 1);
        mRefreshFeature.enablePositiveDrag(true);
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xFFEEEEEE);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xFFEEEEEE);
        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {

            @Override
            public void onDragPositive() {
                onRefresh();
            }

            @Override
            public void onDragNegative() {
                onLoadMore();
            }
        });
        mRecyclerView.addFeature(mRefreshFeature);

        mLinkAdapter = new LinkAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mLinkAdapter);
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics metrics) {
        // Starts from the window's current attributes and overrides only gravity and size. The
        // popup spans the full screen width, is anchored bottom-left, and is a fixed 460dp tall,
        // converted to pixels for the current density.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.width = metrics.widthPixels;
        params.height = DensityUtils.dpToPx(mContext, 460.0F);
        return params;
    }

    @Override
    public void show() {
        super.show();
        // setSelectedPosition does not redraw by itself; rows are rebound when a successful fetch
        // calls setItems, which notifies the adapter.
        mLinkAdapter.setSelectedPosition(-1);
        getWaitingList(false);
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * Holds the rows as the raw JSONArray from the response, plus a single selected index where -1
     * means no row is selected.
     */
    class LinkAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private JSONArray items;
        private int selectedPosition = -1;

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        /**
         * Replaces the whole list, used for the first page; passing null makes getItemCount return
         * 0.
         */
        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Adds the next page onto the array given to setItems, so a first page must have been set
         * before this is called.
         */
        public void appendItems(JSONArray re) {
            if (re == null) {
                return;
            }
            this.items.addAll(re);
            notifyDataSetChanged();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.jianbao_item_layout, parent, false));
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            final JSONObject data = this.items.getJSONObject(position);
            // The selected row gets a translucent white background (alpha 0x33, about 20%), and
            // every other row is cleared to transparent, so recycled views don't keep a stale
            // highlight.
            if (position == selectedPosition) {
                holder.itemLayout.setBackgroundColor(0x33FFFFFF);
            } else {
                holder.itemLayout.setBackgroundColor(0x00000000);
            }
            // Uses the position captured at bind time. The full redraw re-applies the highlight
            // and the link button visibility to every row, so only one row shows as selected.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            //昵称
            String nick = data.getString("userNick");
            String userId = data.getString("userId");
            //图片url
            String imageUrl = String.format("//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", userId);
            holder.nameText.setText(nick);
            holder.infoText.setText(data.getString("reason"));
            // Only the selected row shows its link button, so starting a link takes two taps:
            // select the row, then press the button.
            holder.linkLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            holder.linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list popup closes before the confirm popup opens, so the two are never
                    // shown together.
                    dismiss();
                    try {
                        LiveLinkageSpecificuserInfo info = new LiveLinkageSpecificuserInfo();
                        info.userId = userId;
                        info.userNick = nick;
                        info.avatar = imageUrl;
                        new ConfirmLinkPopupWindow(mContext, 4, 0, false, info).show();
                        Map<String, String> extra = new HashMap<String, String>();
                        extra.put("isRetry", "0");
                        MultiLinkLogUtils.logLinkRequest("bc_jd", "", "caller", "start", "", extra);
                        UTTracker.sendButtonClickEvent("Page_TaobaoLiveWatch_On", "jblmstart_CLK");
                    } catch (Exception ignore) {
                    }
                }
            });

            holder.headerImage.setImageUrl(imageUrl);
            holder.levelIcon.setImageUrl(data.getString("levelIcon"));
            holder.itemPic.asyncSetImageUrl(data.getString("imageUrl"));
        }

        @Override
        public int getItemCount() {
            // items is null until the first successful fetch, so the list renders empty.
            if (items == null) {
                return 0;
            }
            return this.items.size();
        }
    }

    /**
     * Looks up each child view once per inflated row so that bindItem can fill it without repeated
     * findViewById calls.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public TUrlImageView headerImage;
        public TextView nameText;
        public TextView infoText;
        public TUrlImageView levelIcon;
        public TUrlImageView itemPic;
        public View linkLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.jianbao_item_layout);
            headerImage = (TUrlImageView) itemView.findViewById(R.id.header);
            nameText = (TextView) itemView.findViewById(R.id.name);
            infoText = (TextView) itemView.findViewById(R.id.info);
            levelIcon = (TUrlImageView) itemView.findViewById(R.id.level_icon);
            itemPic = (TUrlImageView) itemView.findViewById(R.id.item_pic);
            linkLayout = itemView.findViewById(R.id.link_layout);
        }
    }

    private void onRefresh() {
        getWaitingList(false);
    }

    private void onLoadMore() {
        getWaitingList(true);
    }

    /**
     * Fetches one page of at most 10 rows for the current live topic. A non-load-more call
     * restarts from cursor 0 and clears the finished state on upward drag, which an earlier
     * load-more may have set when it hit the end.
     */
    private void getWaitingList(final boolean isLoadMore) {
        if (!isLoadMore) {
            mLastWaitingTimestamp = 0;
            mRefreshFeature.setNegativeRefreshFinish(false);
        }
        BCLiveLinkageWaitinglistQueryRequest request = new BCLiveLinkageWaitinglistQueryRequest();
        request.setPageSize(10L);
        request.setLastTimeStamp(mLastWaitingTimestamp);
        request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
        request.type = 2;
        LinkRequestSender.sendBcWaitinglistQuery(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (isLoadMore) {
                    // If load-more gets no response, no data or an empty resultList, the drag is
                    // ended and marked finished, and the rows already shown stay untouched.
                    if (response == null || response.data == null || response.data.size() == 0 || response.data.getJSONArray("resultList").size() == 0) {
                        if (mRefreshFeature != null) {
                            mRefreshFeature.onDragRefreshComplete();
                            mRefreshFeature.setNegativeRefreshFinish(true);
                        }
                        return;
                    }
                    JSONArray list = response.data.getJSONArray("resultList");
                    // Moves the cursor forward: if the last row of this page has waitingTimeStamp
                    // 5000, the next load-more sends lastTimeStamp 5000.
                    JSONObject lastItem = (JSONObject) list.get(list.size() - 1);
                    mLastWaitingTimestamp = lastItem.getLongValue("waitingTimeStamp");
                    mLinkAdapter.appendItems(list);
                    // The title shows the server's total count in full-width brackets, not the
                    // number of rows loaded so far.
                    mTvTitle.setText("连线请求" + "（" + response.data.getString("total") + "）");
                } else {
                    // An empty first page swaps the list for the empty layout and drops the count
                    // from the title.
                    if (response == null || response.data == null || response.data.size() == 0 || response.data.getJSONArray("resultList").size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mTvTitle.setText("连线请求");
                        return;
                    }
                    JSONArray list = response.data.getJSONArray("resultList");
                    JSONObject lastItem = (JSONObject) list.get(list.size() - 1);
                    mLastWaitingTimestamp = lastItem.getLongValue("waitingTimeStamp");
                    mLinkAdapter.setItems(list);
                    mTvTitle.setText("连线请求" + "（" + response.data.getString("total") + "）");
                }
                // Shared by both non-empty paths, this undoes an empty state shown by an earlier
                // fetch.
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Any error, including a failed load-more, hides the list and shows the empty
                // layout, even if rows were already loaded.
                mRecyclerView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                mTvTitle.setText("连线请求");
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            }
        });
    }
}
