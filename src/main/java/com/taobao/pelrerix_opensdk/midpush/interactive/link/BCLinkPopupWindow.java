/*
 * Shows a popup listing users queued to link with the anchor, fetched page by page by a
 * waiting-list request keyed by the live room's topic. onCreateContentView builds the views and
 * wires a drag-to-refresh feature: a positive drag reloads the first page and a negative drag
 * fetches the next. show() resets to the list panel and loads the first page. getWaitingList keeps
 * a timestamp cursor in mLastWaitingTimestamp, shared by refresh and load-more, and hands each
 * page to WaitingListAdapter. A row's button calls checkLink, which swaps in the confirm panel and
 * binds its two buttons to that user.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.center.EventCenter;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkRequestSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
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
 * Popup that lists users waiting to link with the anchor. Picking one swaps the list for a confirm
 * panel, and confirming posts "gardelix_anchor_bc_link_start" with that user's id.
 */
public class BCLinkPopupWindow extends LiveBasePopupWindow {

    private FrameLayout mContentView;

    private FrameLayout mLinkWaitingListLayout;
    private DragToRefreshFeature mRefreshFeature;
    private View mCancel;
    private TextView mOK;
    private View mEmptyLayout;
    private TextView mDescriptionTv;
    private LinearLayout mCheckLinkLayout;

    /**
     * Paging cursor holding the waitingTimeStamp of the last user received; 0 requests the first
     * page and is restored before every non-append request.
     */
    private long mLastWaitingTimestamp = 0;

    private WaitingListAdapter mLinkAdapter;
    private TRecyclerView mRecyclerView;

    public BCLinkPopupWindow(Context context) {
        super(context);
    }


    public BCLinkPopupWindow(Context context, int i, boolean b) {
        super(context, i, b);
    }

    @Override
    public View onCreateContentView() {

        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.link_layout, null);
        mLinkWaitingListLayout = (FrameLayout) mContentView.findViewById(R.id.waiting_list);
        mRecyclerView = (TRecyclerView) mContentView.findViewById(R.id.recycler);
        mEmptyLayout = mContentView.findViewById(R.id.link_empty_layout);
        mCheckLinkLayout = (LinearLayout) mContentView.findViewById(R.id.check_link_layout);
        mDescriptionTv = (TextView) mContentView.findViewById(R.id.description);
        mOK = (TextView) mContentView.findViewById(R.id.ok);
        mCancel = mContentView.findViewById(R.id.cancel);

        //修正链接列表高度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The list fills the screen height minus a 16:9 area at full screen width, e.g. 1080 wide
        // by 1920 high gives 1080*9/16 = 607 (integer division) and a list height of 1920 - 607 =
        // 1313 px.
        int dynamicHeight = dm.heightPixels - AndroidUtils.getScreenWidth(mContext) * 9 / 16;
        FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dynamicHeight);
        mLinkWaitingListLayout.setLayoutParams(layoutLp);

        mRefreshFeature = new DragToRefreshFeature(mContext, 1);
        // Both drag directions are enabled and routed through the listener below; getWaitingList
        // marks the negative side finished when a load-more returns nothing and clears that mark
        // on each refresh.
        mRefreshFeature.enablePositiveDrag(true);
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0xffeeeeee);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0xffeeeeee);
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

        // The adapter starts with no items, so the list shows nothing until the first response
        // arrives.
        mLinkAdapter = new WaitingListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL , false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mLinkAdapter);

        return mContentView;
    }

    /**
     * Called from a row's button with that row's nick and userId; the list panel stays hidden
     * until the next show().
     */
    private void checkLink(String anchorName, final String accountId) {
        mLinkWaitingListLayout.setVisibility(View.GONE);
        mCheckLinkLayout.setVisibility(View.VISIBLE);
        mDescriptionTv.setText(anchorName);
        // Both listeners are replaced on every call, so OK always acts on the user picked most
        // recently.
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event goes out before the popup hides; the logging and tracking below run
                // after both.
                EventCenter.getInstance().postEvent("gardelix_anchor_bc_link_start", accountId);
                BCLinkPopupWindow.this.hide();

                Map<String, String> log = new HashMap<String, String>();
                // Records this as a first attempt, not a retry.
                log.put("isRetry", "0");
                MultiLinkLogUtils.logLinkRequest("bc", "", "caller", "start", "", log);


                Map<String, String> utargs = new HashMap<>();
                utargs.put("account_id", accountId);
                // feed_id is the current live room's liveId turned into a string.
                utargs.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
                UTTracker.sendControlEventWithCt("Page_TaobaoLiveWatch_On", "Button", "LinkStart", utargs);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BCLinkPopupWindow.this.hide();
            }
        });
    }

    @Override
    public void show() {
        // A previous checkLink may have left the confirm panel showing, so the list panel is
        // restored before each show.
        mLinkWaitingListLayout.setVisibility(View.VISIBLE);
        mCheckLinkLayout.setVisibility(View.GONE);
        super.show();
        // Every show reloads from the first page, discarding the cursor from earlier paging.
        getWaitingList(false);
    }

    @Override
    public void hide() {
        super.hide();
    }

    private void onRefresh() {
        getWaitingList(false);
    }

    private void onLoadMore() {
        getWaitingList(true);
    }



    // 请求排麦列表
    private void getWaitingList(final boolean append) {
        // A fresh load restarts the cursor and re-enables load-more, which an earlier empty append
        // may have marked finished.
        if (!append) {
            mLastWaitingTimestamp = 0;
            mRefreshFeature.setNegativeRefreshFinish(false);
        }
        MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest request = new MtopTaobaoIliadLiveLinkageWaitinglistQueryRequest();
        // Asks for 10 users older than the cursor timestamp, in the room given by the live data's
        // topic.
        request.setPageSize(10L);
        request.setLastTimeStamp(mLastWaitingTimestamp);
        request.setTopic(LiveDataManager.getInstance().getLiveData().getString("topic"));
        LinkRequestSender.sendWaitinglistQuery(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONArray resultList;
                if (append) {
                    // An empty next page ends paging: the drag spinner is stopped and load-more is
                    // marked finished, while the rows already shown stay.
                    if (response == null || response.data == null || response.data.size() == 0
                            || response.data.getJSONArray("resultList").size() == 0) {
                        if (mRefreshFeature != null) {
                            mRefreshFeature.onDragRefreshComplete();
                            mRefreshFeature.setNegativeRefreshFinish(true);
                        }
                        return;
                    }
                    resultList = response.data.getJSONArray("resultList");
                    // The cursor advances to the last row of this page, e.g. if that row's
                    // waitingTimeStamp is 1500 the next load-more sends 1500.
                    JSONObject lastUser = (JSONObject) resultList.get(resultList.size() - 1);
                    mLastWaitingTimestamp = lastUser.getLongValue("waitingTimeStamp");
                    mLinkAdapter.appendItems(resultList);
                } else {
                    // An empty first page swaps the list for the empty layout instead of showing
                    // stale rows.
                    if (response == null || response.data == null || response.data.size() == 0
                            || response.data.getJSONArray("resultList").size() == 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    resultList = response.data.getJSONArray("resultList");
                    JSONObject lastUser = (JSONObject) resultList.get(resultList.size() - 1);
                    mLastWaitingTimestamp = lastUser.getLongValue("waitingTimeStamp");
                    // The new page replaces all rows; its last item already set the cursor above.
                    mLinkAdapter.replaceItems(resultList);
                }
                // Reached only when the page had rows, so the list is shown again in case an
                // earlier empty result hid it.
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyLayout.setVisibility(View.GONE);
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Any error, whether on refresh or load-more, hides the list and shows the empty
                // layout, then stops the drag spinner.
                mRecyclerView.setVisibility(View.GONE);
                mEmptyLayout.setVisibility(View.VISIBLE);
                if (mRefreshFeature != null) {
                    mRefreshFeature.onDragRefreshComplete();
                }
            }
        });

    }

    // 排麦列表item的 view holder
    class WaitingViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView avatarView;
        public Button sendButton;
        public TextView nameText;
        public TextView infoText;
        public TUrlImageView levelIconView;

        public WaitingViewHolder(View itemView) {
            super(itemView);
            avatarView = (TUrlImageView) itemView.findViewById(R.id.header);
            sendButton = (Button) itemView.findViewById(R.id.send);
            nameText = (TextView) itemView.findViewById(R.id.name);
            infoText = (TextView) itemView.findViewById(R.id.info);
            levelIconView = (TUrlImageView) itemView.findViewById(R.id.level_icon);
        }
    }

    // 排麦列表的 Adapter
    class WaitingListAdapter extends RecyclerView.Adapter {

        /**
         * Null until the first replaceItems; appendItems adds into the array that replaceItems
         * stored, which is the response's own array.
         */
        private JSONArray items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because every holder comes from createLinkViewHolder.
            bindLinkViewHolder((WaitingViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLinkViewHolder(parent, viewType);
        }

        public void replaceItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void appendItems(JSONArray items) {
            if (items == null || items.size() < 0) {
                return;
            }
            // Adds the page in order after the existing rows, then redraws the whole list.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public WaitingViewHolder createLinkViewHolder(ViewGroup parent, int viewType) {
            return new WaitingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.link_item_layout, parent, false));
        }

        public void bindLinkViewHolder(WaitingViewHolder holder, final int position) {
            // Reads nick, reason, userId and levelIcon from the row's JSON object; the nick is
            // shown followed by a colon.
            final JSONObject item = items.getJSONObject(position);
            holder.nameText.setText(item.getString("userNick") + ":");
            holder.infoText.setText(item.getString("reason"));
            final String accountId = item.getString("userId");
            // Rebound on each bind because holders are reused, so the button always targets the
            // row now displayed.
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLink(item.getString("userNick"), accountId);
                }
            });
            // The avatar address is built from the userId with a fixed 160x160 size; the level
            // icon comes straight from the item's levelIcon.
            String avatarUrl = String.format("//wwc.alicdn.com/avatar/getAvatar.do?userId=%s&width=160&height=160&type=sns", accountId);
            holder.avatarView.setImageUrl(avatarUrl);
            holder.levelIconView.setImageUrl(item.getString("levelIcon"));
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows before any items are set.
            return items == null ? 0 : items.size();
        }
    }

}
