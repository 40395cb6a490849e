/*
 * Shows a fan-group pre-live panel with a header and a paged list of products. The header holds
 * the live's start time, title, a play button and a subscribe toggle; the products come through
 * FandomItemListBusiness. The constructor inflates and binds the layout and registers on
 * EventBus2, and onDestroy must be called to unregister both this component and the adapter's
 * SubscribeItemCtrl. Pages are requested on show() and from the list's load-more callback, with
 * mPageNum, mHasLoaded and mIsEnd tracking progress across the requests and their network
 * callbacks. Subscribe clicks only post bus events; the header and rows change state when success
 * events or item-subscribe responses come back.
 */
package com.taobao.taolive.room.ui.fandom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.gardelix.adapter.uikit.recyclerview.LoadMoreDelegate;
import com.gardelix.adapter.uikit.recyclerview.OnLoadMoreListener;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.fandom.FandomItemListBusiness;
import com.taobao.taolive.room.business.fandom.FandomItemListData;
import com.taobao.taolive.room.business.fandom.FandomItemListResponse;
import com.taobao.taolive.room.business.fandom.FandomSubscribeItemBusiness;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.recyclermoreload.BaseViewHolder;
import com.taobao.taolive.room.ui.view.recyclermoreload.RecyclerArrayAdapter;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 粉丝团直播前商品列表 | 预告信息
 */

public class FandomPreLiveGoodsFame extends ViewComponent implements EventListener2, INetworkListener {
    private TextView mStartTime;
    private TextView mLiveTitle;
    private View mPlayPreVideo;
    /**
     * Empty-state view: shown when a successful page has no items while the adapter holds none,
     * and hidden again whenever products are added.
     */
    private View mEmptyView;

    /**
     * Next page to request, counting from 1; after page N has been sent it reads N+1, and
     * onLoadFailed steps it back by one.
     */
    private int mPageNum = 1;
    /**
     * Set when a successful response carries no items and the list already has rows; after that
     * loadMore stops requesting.
     */
    private boolean mIsEnd = false;
    /**
     * True from the moment the first page is sent, so reopening the panel does not send page 1
     * again.
     */
    private boolean mHasLoaded = false;

    /**
     * Created lazily on the first request, with this component as its network listener, then
     * reused for every page.
     */
    private FandomItemListBusiness mItemListBusiness;
    /**
     * The same object is handed to the adapter and its SubscribeItemCtrl; its userSubscribe flag
     * is flipped in place by the success events.
     */
    private FandomPreLiveInfo mLiveInfo;

    /**
     * finishLoadMore is called on the success, error and system-error paths alike, so a later
     * scroll can trigger another page.
     */
    private LoadMoreDelegate mLoadDelegate;

    private ProductListAdapter mAdapter;

    /**
     * Subscribe button; its background and label are set only through updateSubscribe.
     */
    private LinearLayout mSubscribe;
    private TextView mSubscribeText;

    /**
     * mLiveInfo must be assigned before init(), because init passes it to the adapter and binds
     * the header from it.
     */
    public FandomPreLiveGoodsFame(Context context, boolean isLand, FandomPreLiveInfo liveInfo) {
        super(context, isLand);
        this.mLiveInfo = liveInfo;

        init();

        // Registration lasts until onDestroy; from here on the subscribe and unsubscribe success
        // events reach onEvent.
        EventBus2.getInstance().addListener(this);
    }

    @Override
    public void onCreateView(ViewStub stub) {
    }

    /**
     * Unregisters both bus listeners: the adapter's destroy removes its SubscribeItemCtrl, and
     * this component then removes itself.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        if(mAdapter != null) {
            mAdapter.destroy();
        }

        EventBus2.getInstance().removeListener(this);
    }

    /**
     * Requests page mPageNum for this live; with no live info nothing is sent and neither counter
     * changes. Example: the first call sends page 1 and leaves mPageNum at 2; if that page fails,
     * onLoadFailed returns it to 1 and clears mHasLoaded.
     */
    public void requestData() {
        if(mLiveInfo == null) {
            return;
        }
        if(mItemListBusiness == null) {
            mItemListBusiness = new FandomItemListBusiness(this);
        }

        // Marked before sending, so a second show() while the first page is still pending does not
        // send it again.
        mHasLoaded = true;
        mItemListBusiness.getItemList(mPageNum, StringUtil.parseLong(mLiveInfo.liveId), mPageNum);

        // The page number advances as soon as the request goes out and steps back if it fails.
        // The same value is also passed as the request's last argument.
        mPageNum++;
    }

    @Override public void show() {
        super.show();

        // show() loads the first page until it has been requested without failing; later pages
        // come only from the load-more callback.
        if(!mHasLoaded) {
            requestData();
        }

        // The show event is tracked on every show() call, and it carries feed_id only when live
        // info exists.
        HashMap<String, String> keys = new HashMap<>();
        if(mLiveInfo != null) {
            keys.put("feed_id", mLiveInfo.liveId);
        }

        TrackUtils.trackShow("Show-adnotice_pocket", keys);

    }

    /**
     * Builds the view tree once. It reuses mContainer if the base class already has one, otherwise
     * it inflates the popup layout without attaching it to a parent. It then wires the load-more
     * delegate, the play button and the subscribe button, and binds the header last.
     */
    private void init() {
        if(mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_goods_package_popupwindow, null, false);
        }
        // The adapter reads the item-subscribe flag from the global fandom info when it is built,
        // so that mode stays fixed for the life of this panel.
        mAdapter = new ProductListAdapter(mContext, mLiveInfo);

        RecyclerView listView = mContainer.findViewById(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setLayoutManager(new LinearLayoutManager(mContext));

        // The delegate watches listView and calls loadMore, which asks for the next page unless
        // mIsEnd is set.
        mLoadDelegate = new LoadMoreDelegate(listView);
        mLoadDelegate.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void onLoadMore(RecyclerView recyclerView) {
                loadMore();
            }
        });

        mEmptyView = mContainer.findViewById(R.id.taolive_fandom_goods_list_empty);
        AliUrlImageView errorImage = mContainer.findViewById(R.id.taolive_fandom_error_img);
        errorImage.setImageUrl("https://gw.alicdn.com/tfs/TB1V0k7ZQY2gK0jSZFgXXc5OFXa-330-330.png");

        mStartTime = mContainer.findViewById(R.id.taolive_fandom_live_start_time);
        mLiveTitle = mContainer.findViewById(R.id.taolive_fandom_live_des);
        mPlayPreVideo = mContainer.findViewById(R.id.taolive_fandom_play_video);

        // Stores this live globally as the current fandom live before posting click_play, then
        // sends the dismiss event for the goods package and tracks the click as replay.
        mPlayPreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PelreRixGlobals.setCurFandomLive(mLiveInfo);
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.click_play", mLiveInfo);
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.show_goodspackage_dismiss");
                trackBtnClick("replay");
            }
        });

        mSubscribe = mContainer.findViewById(R.id.taolive_subscribe_live);
        mSubscribeText = mContainer.findViewById(R.id.taolive_subscribe_live_text);

        // Only posts the request event chosen by the current userSubscribe value; the button
        // changes later, when onEvent receives the matching success event for this liveId.
        mSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLiveInfo != null) {
                    if(mLiveInfo.userSubscribe) {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.unsubscribe_live", mLiveInfo);

                        trackBtnClick("unsubscribe");
                    } else {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live", mLiveInfo);

                        trackBtnClick("subscribe");
                    }

                }
            }
        });

        // Runs last because it uses the header views looked up above.
        bindData();

    }

    /**
     * Adds extras as far as the data allows: only type with no live info, feed_id as well when
     * live info exists, and isLottery as 1 or 0 when extendInfo exists too.
     */
    private void trackBtnClick(String btn) {
        if(mLiveInfo != null) {
            if(mLiveInfo.extendInfo != null) {
                TrackUtils.trackBtnWithExtras(btn,
                        "type=pocket",
                        "feed_id=" + mLiveInfo.liveId,
                        "isLottery=" + (mLiveInfo.extendInfo.subscribeLottery ? "1" : "0"));
            } else {
                TrackUtils.trackBtnWithExtras(btn,
                        "type=pocket",
                        "feed_id=" + mLiveInfo.liveId);
            }
        } else {
            TrackUtils.trackBtnWithExtras(btn, "type=pocket");
        }
    }

    /**
     * Skipped when there is no live info or no container; otherwise fills in the start time and
     * title and sets the button, treating a missing extendInfo as no lottery.
     */
    private void bindData() {
        if(mLiveInfo == null || mContainer == null) {
            return;
        }

        mStartTime.setText(mLiveInfo.startTimeDesc);
        mLiveTitle.setText(mLiveInfo.title);

        if(mLiveInfo.extendInfo != null) {
            updateSubscribe(mLiveInfo.userSubscribe, mLiveInfo.extendInfo.subscribeLottery);
        } else {
            updateSubscribe(mLiveInfo.userSubscribe, false);
        }
    }

    /**
     * Unsubscribed uses the subscribe background and white text, with the lottery label when
     * lottery is true. Subscribed uses the subscribed background, colour and label, and ignores
     * lottery.
     */
    private void updateSubscribe(boolean subscribe, boolean lottery) {
        if(!subscribe) {
            mSubscribe.setBackgroundResource(R.drawable.taolive_fandom_subscribe_bg);
            if(lottery) {
                mSubscribeText.setText(R.string.taolive_fandom_subscribe_lottery);
            } else {
                mSubscribeText.setText(R.string.taolive_fandom_subscribe);
            }
            mSubscribeText.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mSubscribe.setBackgroundResource(R.drawable.taolive_fandom_subscribed_bg);
            mSubscribeText.setText(R.string.taolive_fandom_subscribed);
            mSubscribeText.setTextColor(mContext.getResources().getColor(R.color.taolive_fandom_subscribed));
        }
    }

    public void onVideoPlay(String topic) {
    }

    private void hidePlayBtn() {
        if(mPlayPreVideo != null) {
            mPlayPreVideo.setVisibility(View.GONE);
        }
    }

    private void showPlayBtn() {
        if(mPlayPreVideo != null) {
            mPlayPreVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point of the load-more callback; once mIsEnd is true no further pages are requested.
     */
    private void loadMore() {
        if(!mIsEnd) {
            requestData();
        }
    }

    /**
     * Only called with a non-empty page, so the empty view can always be hidden here.
     */
    private void addProducts(List<FandomItemListData.ItemData> data) {
        if(mAdapter != null) {
            mAdapter.addAll(data);
        }

        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void showError() {
    }

    private void onLoadFailed() {
        // The failed page is asked for again by the next load; a failed first page lets show() retry.
        mPageNum--;
        // Example: page 2 fails, so mPageNum goes from 3 to 2 and mHasLoaded stays true; page 1
        // fails, so it goes from 2 to 1 and mHasLoaded is cleared.
        if(mPageNum == 1) {
            mHasLoaded = false;
        }
    }

    private void showEmpty() {
        if(mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the load-more state first, then picks one of three cases: items present are
     * appended, no items with an empty adapter shows the empty view, and no items otherwise marks
     * the end. A null data object changes nothing.
     */
    @Override public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object o) {
        try {
            if(mLoadDelegate != null) {
                mLoadDelegate.finishLoadMore();
            }
            // The cast expects a FandomItemListResponse; any exception in this block is caught and
            // printed, leaving the paging state as it was.
            FandomItemListData data = ((FandomItemListResponse)baseOutDo).getData();
            if(data != null) {
                if(data.data != null && data.data.size() > 0) {
                    addProducts(data.data);
                } else if(mAdapter != null && mAdapter.getCount() == 0) {
                    showEmpty();
                } else {
                    mIsEnd = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rolls back the page number before releasing load-more, so the next scroll asks for the same
     * page again.
     */
    @Override public void onError(int id, NetResponse response, Object o) {
        showError();
        onLoadFailed();
        if(mLoadDelegate != null) {
            mLoadDelegate.finishLoadMore();
        }
    }

    /**
     * Handled exactly like onError.
     */
    @Override public void onSystemError(int id, NetResponse response, Object o) {
        showError();
        onLoadFailed();
        if(mLoadDelegate != null) {
            mLoadDelegate.finishLoadMore();
        }
    }

    /**
     * Handles the two live success events, whose payload is a live id string; other payload types
     * are ignored. Only an id equal to this panel's liveId flips userSubscribe and redraws the
     * button, keeping the lottery label when extendInfo says so.
     */
    @Override public void onEvent(String event, Object data) {
        if("com.taobao.taolive.room.fandom.subscribe_live_success".equals(event)) {
            if(!(data instanceof String)) {
                return;
            }
            String liveId = (String)data;

            // liveId is the non-null event payload here, so equals is called on it rather than on
            // mLiveInfo.liveId.
            if(mLiveInfo != null && liveId.equals(mLiveInfo.liveId)) {
                mLiveInfo.userSubscribe = true;

                if(mLiveInfo.extendInfo != null) {
                    updateSubscribe(true, mLiveInfo.extendInfo.subscribeLottery);
                } else {
                    updateSubscribe(true, false);
                }
            }
        } else if("com.taobao.taolive.room.fandom.unsubscribe_live_success".equals(event)) {
            if(!(data instanceof String)) {
                return;
            }
            String liveId = (String)data;

            if(mLiveInfo != null && liveId.equals(mLiveInfo.liveId)) {
                mLiveInfo.userSubscribe = false;

                if(mLiveInfo.extendInfo != null) {
                    updateSubscribe(false, mLiveInfo.extendInfo.subscribeLottery);
                } else {
                    updateSubscribe(false, false);
                }
            }
        }
    }

    /**
     * Only the two live success events reach onEvent; the subscribe request events posted by the
     * clicks are not observed here.
     */
    @Override public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.room.fandom.subscribe_live_success",
                "com.taobao.taolive.room.fandom.unsubscribe_live_success"
        };
    }

    /**
     * Row for one product. The shared SubscribeItemCtrl decides both the button labels, through
     * mShouldSubItem, and what a click sends.
     */
    private static class ProductViewHolder extends BaseViewHolder<FandomItemListData.ItemData> {
        private AliUrlImageView mIcon;
        private TextView mItemTitle;
        private TextView mItemRights;
        private TextView mItemOriginPrice;
        private TextView mItemContext;
        private SubscribeItemCtrl mSubscribe;
        /**
         * Colours and text sizes are read once per holder and reused on every bind.
         */
        private final int WHITE_COLOR;
        private final int HALF_WHITE_COLOR;
        private final float TEXT_SIZE_12;
        private final float TEXT_SIZE_11;

        private TextView mItemWantBuy;
        /**
         * Views are looked up only when itemView exists, but the colour and size constants are set
         * either way.
         */
        public ProductViewHolder(ViewGroup parent, int resId, SubscribeItemCtrl subscribe) {
            super(parent, resId);
            mSubscribe = subscribe;

            if(itemView != null) {
                mIcon = itemView.findViewById(R.id.taolive_goods_icon);
                int px = AndroidUtils.dip2px(getContext(), 100f);
                mIcon.setRoundeCornerView(px, px, AndroidUtils.dip2px(getContext(), 6f), 0, 0);
                mItemTitle = itemView.findViewById(R.id.taolive_goods_item_title);
                mItemRights = itemView.findViewById(R.id.taolive_goods_item_rights);
                mItemOriginPrice = itemView.findViewById(R.id.taolive_goods_origin_price);
                mItemContext = itemView.findViewById(R.id.taolive_goods_context);
                mItemWantBuy = itemView.findViewById(R.id.taolive_goods_want_buy);

                // The click reads the row's item from a tag set in bindData, so a recycled holder
                // acts on the item it was last bound to. A subscribed item is unsubscribed;
                // otherwise the item is subscribed and subScribeLive may also subscribe the live.
                mItemWantBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mSubscribe == null) {
                            return;
                        }

                        Object tag = mItemWantBuy.getTag(R.id.fandom_want_by);
                        if(!(tag instanceof FandomItemListData.ItemData)) {
                            return;
                        }
                        FandomItemListData.ItemData data = (FandomItemListData.ItemData)tag;
                        // isSubscribe is a string flag parsed on each click; _itemPos is the
                        // adapter position recorded in OnBindViewHolder.
                        if(StringUtil.parseBoolean(data.isSubscribe)) {
                            mSubscribe.unSubscribeItem(data.itemId, data._itemPos);
                        } else {
                            mSubscribe.subscribeItem(data.itemId, data._itemPos);
                            mSubscribe.subScribeLive();
                        }
                    }
                });
            }

            WHITE_COLOR = getContext().getResources().getColor(R.color.white);
            HALF_WHITE_COLOR = getContext().getResources().getColor(R.color.half_alpha_white);
            TEXT_SIZE_12 = 14f;
            TEXT_SIZE_11 = 12f;
        }

        /**
         * A null item leaves the row as it was last bound. When the price or rights are absent
         * they are set to INVISIBLE rather than GONE, so the row keeps its layout space.
         */
        @Override
        public void bindData(FandomItemListData.ItemData data) {
            if(data == null) {
                return;
            }
            if(mIcon != null) {
                mIcon.setImageUrl(data.itemPic);
            }

            if(mItemTitle != null) {
                mItemTitle.setText(data.itemName);
            }

            if(mItemOriginPrice != null) {
                if(!TextUtils.isEmpty(data.itemPrice)) {
                    mItemOriginPrice.setVisibility(View.VISIBLE);
                    mItemOriginPrice.setText(getContext().getResources()
                            .getString(R.string.taolive_fandom_goods_origin_price, data.itemPrice));
                } else {
                    mItemOriginPrice.setVisibility(View.INVISIBLE);
                }
            }

            if(mItemWantBuy != null) {
                mItemWantBuy.setTag(R.id.fandom_want_by, data);

                boolean isSubscribe = StringUtil.parseBoolean(data.isSubscribe);
                // In item-subscription mode the button uses the updateWantBuyAndSubscribe labels;
                // otherwise it uses the updateWantBuy labels.
                if(mSubscribe != null && mSubscribe.mShouldSubItem) {
                    updateWantBuyAndSubscribe(isSubscribe);
                } else {
                    updateWantBuy(isSubscribe);
                }
            }

            // Rights and context are touched only when extendVal exists; without it they keep
            // whatever the recycled view showed last.
            if(data.extendVal != null) {
                if(mItemRights != null) {
                    // atmosphere holds JSON array text, and only its first element is shown.
                    String rights = getItemRights(data.extendVal.atmosphere);
                    if(!TextUtils.isEmpty(rights)) {
                        mItemRights.setVisibility(View.VISIBLE);
                        mItemRights.setText(rights);
                    } else {
                        mItemRights.setVisibility(View.INVISIBLE);
                    }
                }

                if(mItemContext != null) {
                    if(!TextUtils.isEmpty(data.extendVal.context)) {
                        mItemContext.setText(data.extendVal.context);
                    } else {
                        // Placeholder text used when the context is empty.
                        mItemContext.setText("？？？");
                    }
                }
            }

            // A Show-item event is tracked on every bind, so scrolling back to a row tracks it
            // again.
            HashMap<String, String> keys = new HashMap<>();
            keys.put("item_id", data.itemId);
            TrackUtils.trackShow("Show-item", keys);
        }

        /**
         * Returns the first element as a string, or an empty string when the text is not a
         * non-empty JSON array or fails to parse. Example: ["A","B"] gives A.
         */
        private String getItemRights(String json) {
            try {
                JSONArray array = JSON.parseArray(json);
                if(array != null && array.size() > 0) {
                    return array.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        /**
         * The subscribed state is dimmed to half-alpha white at TEXT_SIZE_11; the other state uses
         * white at TEXT_SIZE_12.
         */
        private void updateWantBuy(boolean subscribe) {
            if(subscribe) {
                mItemWantBuy.setText("已想买");
                mItemWantBuy.setTextColor(HALF_WHITE_COLOR);
                mItemWantBuy.setTextSize(TEXT_SIZE_11);
            } else {
                mItemWantBuy.setText("想买");
                mItemWantBuy.setTextColor(WHITE_COLOR);
                mItemWantBuy.setTextSize(TEXT_SIZE_12);
            }
        }

        /**
         * Same pattern as updateWantBuy, but with the reminder labels and size 13 for the
         * unsubscribed state.
         */
        private void updateWantBuyAndSubscribe(boolean subscribe) {
            if(subscribe) {
                mItemWantBuy.setText("已预约");
                mItemWantBuy.setTextColor(HALF_WHITE_COLOR);
                mItemWantBuy.setTextSize(TEXT_SIZE_11);
            } else {
                mItemWantBuy.setText("讲解提醒");
                mItemWantBuy.setTextColor(WHITE_COLOR);
                mItemWantBuy.setTextSize(13f);
            }
        }
    }

    /**
     * Owns the single SubscribeItemCtrl that is shared by every row holder it creates.
     */
    private static class ProductListAdapter extends RecyclerArrayAdapter<FandomItemListData.ItemData> {
        SubscribeItemCtrl mSubscribeItem;
        public ProductListAdapter(Context context, FandomPreLiveInfo liveInfo) {
            super(context);
            mSubscribeItem = new SubscribeItemCtrl(this, liveInfo);

            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if(fandomInfo != null && fandomInfo.extendMap != null) {
                // A missing fandom info or extendMap leaves mShouldSubItem false; otherwise any
                // nonzero itemSubscribeFlag turns item subscription on.
                mSubscribeItem.mShouldSubItem = fandomInfo.extendMap.getIntValue("itemSubscribeFlag") != 0;
            }
        }

        public void destroy() {
            if(mSubscribeItem != null) {
                mSubscribeItem.destroy();
            }
        }

        @Override
        public BaseViewHolder<FandomItemListData.ItemData> OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductViewHolder(parent, R.layout.taolive_fandom_goods_list_item, mSubscribeItem);
        }

        /**
         * Stores the bind position in the item before binding, so a click can report it and the
         * success handlers can check that it still matches.
         */
        @Override
        public void OnBindViewHolder(BaseViewHolder holder, int position) {
            super.OnBindViewHolder(holder, position);

            if(holder instanceof ProductViewHolder) {
                FandomItemListData.ItemData data = getItem(position);
                data._itemPos = position;
                ((ProductViewHolder)holder).bindData(data);
            }
        }
    }

    /**
     * Event payload that pairs a row position with a topic built by genTopic.
     */
    public static class ItemPosition {
        public int pos;
        public String topic;
    }

    /**
     * Sends item subscribe and unsubscribe requests, and posts matching bus events when item
     * subscription is on. It marks rows as changed on success, from either its own network
     * responses or the success events it observes.
     */
    private static class SubscribeItemCtrl implements EventListener2 {
        private FandomSubscribeItemBusiness mSubscribeItemBusiness;
        private FandomSubscribeItemBusiness mUnSubscribeItemBusiness;

        private ProductListAdapter mAdapter;
        private FandomPreLiveInfo mLiveInfo;
        boolean mShouldSubItem = false;

        SubscribeItemCtrl(ProductListAdapter adapter, FandomPreLiveInfo liveInfo) {
            mAdapter = adapter;
            mLiveInfo = liveInfo;

            // Only success is handled, so an error leaves the row unchanged; the id given to
            // onSuccess is used as the row position.
            mSubscribeItemBusiness = new FandomSubscribeItemBusiness(new INetworkListener() {
                @Override public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object o) {
                    onSubscribeSuccess(id);
                }

                @Override public void onError(int id, NetResponse response, Object o) {
                }

                @Override public void onSystemError(int id, NetResponse response, Object o) {
                }
            });

            mUnSubscribeItemBusiness = new FandomSubscribeItemBusiness(new INetworkListener() {
                @Override public void onSuccess(int id, NetResponse response, NetBaseOutDo baseOutDo, Object o) {
                    onUnSubscribeSuccess(id);
                }

                @Override public void onError(int id, NetResponse response, Object o) {
                }

                @Override public void onSystemError(int id, NetResponse response, Object o) {
                }
            });

            // Registered here and removed by destroy(), which the adapter's destroy calls.
            EventBus2.getInstance().addListener(this);
        }

        void destroy() {
            EventBus2.getInstance().removeListener(this);
        }

        /**
         * Example for item 7 on live 3 with the flag at 1: the extras are item_id=7,
         * itemSubscribeFlag=1, feed_id=3.
         */
        private void trackBtnClick(String btnName, String itemId) {
            ArrayList<String> keys = new ArrayList();
            keys.add("item_id=" + itemId);

            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
            if(fandomInfo != null && fandomInfo.extendMap != null) {
                keys.add("itemSubscribeFlag=" + fandomInfo.extendMap.getIntValue("itemSubscribeFlag"));
            }
            if(mLiveInfo != null) {
                keys.add("feed_id=" + mLiveInfo.liveId);
            }

            TrackUtils.trackBtnWithExtras(btnName, keys.toArray(new String[]{}));
        }

        /**
         * Sends the request with the row position as its last argument, posts subscribe_item only
         * in item-subscription mode and tracks want; the row does not change until a success
         * arrives.
         */
        void subscribeItem(String itemId, int pos) {
            if(mLiveInfo == null) {
                return;
            }

            mSubscribeItemBusiness.subscribeItem(
                    StringUtil.parseLong(mLiveInfo.liveId),
                    StringUtil.parseLong(itemId), pos);

            if(mShouldSubItem) {
                ItemPosition obj = new ItemPosition();
                obj.pos = pos;
                obj.topic = genTopic(mLiveInfo.liveId, itemId);

                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_item", obj);
            }

            trackBtnClick("want", itemId);
        }

        /**
         * Mirror of subscribeItem, using the unsubscribe business and event and tracking
         * cancelwant.
         */
        void unSubscribeItem(String itemId, int pos) {
            if(mLiveInfo == null) {
                return;
            }
            mUnSubscribeItemBusiness.unSubscribeItem(
                    StringUtil.parseLong(mLiveInfo.liveId),
                    StringUtil.parseLong(itemId), pos);

            if(mShouldSubItem) {
                ItemPosition obj = new ItemPosition();
                obj.pos = pos;
                obj.topic = genTopic(mLiveInfo.liveId, itemId);

                EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.unsubscribe_item", obj);
            }

            trackBtnClick("cancelwant", itemId);
        }

        /**
         * Posts a live subscribe only when live info exists, the live is not already subscribed
         * and item subscription is off.
         */
        void subScribeLive() {
            if(mLiveInfo == null || mLiveInfo.userSubscribe || mShouldSubItem) {
                return;
            }

            EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live", mLiveInfo);

            if(mLiveInfo != null) {
                TrackUtils.trackBtnWithExtras("subscribe", "type=item", "feed_id=" + mLiveInfo.liveId);
            } else {
                TrackUtils.trackBtnWithExtras("subscribe", "type=item");
            }
        }

        /**
         * Success events from elsewhere carry an ItemPosition, and only its pos is used to update
         * the row.
         */
        @Override public void onEvent(String event, Object data) {
            if("com.taobao.taolive.room.fandom.subscribe_item_success".equals(event)) {
                if(data instanceof ItemPosition) {
                    onSubscribeSuccess(((ItemPosition) data).pos);
                }
            } else if("com.taobao.taolive.room.fandom.unsubscribe_item_success".equals(event)) {
                if(data instanceof ItemPosition) {
                    onUnSubscribeSuccess(((ItemPosition)data).pos);
                }
            }
        }

        @Override public String[] observeEvents() {
            return new String[] {
                    "com.taobao.taolive.room.fandom.subscribe_item_success",
                    "com.taobao.taolive.room.fandom.unsubscribe_item_success"
            };
        }

        /**
         * Ignores a position whose item was last bound somewhere else, otherwise sets the string
         * flag and redraws only that row. Any exception, such as one from getItem, is caught and
         * printed.
         */
        private void onSubscribeSuccess(int pos) {
            try {
                if(mAdapter != null) {
                    FandomItemListData.ItemData data = mAdapter.getItem(pos);
                    if(data._itemPos != pos) {
                        return;
                    }

                    data.isSubscribe = "true";
                    mAdapter.notifyItemChanged(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same position check as onSubscribeSuccess, but it sets the flag to false instead.
         */
        private void onUnSubscribeSuccess(int pos) {
            try {
                if(mAdapter != null) {
                    FandomItemListData.ItemData data = mAdapter.getItem(pos);
                    if(data._itemPos != pos) {
                        return;
                    }
                    data.isSubscribe = "false";
                    mAdapter.notifyItemChanged(pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Joins the ids with an underscore; for example, live 100 and item 200 give 100_200.
         */
        private String genTopic(String liveId, String itemId) {
            return liveId + "_" + itemId;
        }
    }
}
