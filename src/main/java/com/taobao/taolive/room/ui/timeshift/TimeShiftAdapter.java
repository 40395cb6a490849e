/*
 * Backs a RecyclerView list of replay items, each a LiveTimemovingModel whose timestamps field is
 * compared in whole seconds against millisecond playback positions. addData merges fetched items
 * and replays a seek that arrived before any data, seekTo picks the selected row, and hitTesting
 * finds the row near a playback time. Binding chooses between two layouts and styles through
 * isNew, switches a row into a group-buy style when its stage data qualifies, and wires clicks
 * that post bus events for seeking, adding to cart or opening the detail page. updateStageInfo
 * rewrites group-buy data in place and rebinds every row.
 */
package com.taobao.taolive.room.ui.timeshift;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.timeshift.model.LiveTimemovingModel;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.StageGroupUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeShiftAdapter extends RecyclerView.Adapter<TimeShiftAdapter.TimeShiftViewHolder> {

    /**
     * Null until setData or addData runs; getItemCount treats null as empty. setData keeps the
     * caller's list reference, so later changes to that list show here.
     */
    private ArrayList<LiveTimemovingModel> mData;
    private Context mContext;
    /**
     * Index of the row that shows its expanded card (mNewCard), or -1 for none; only seekTo
     * changes it.
     */
    private int mSelectedPosition = -1;
    /**
     * Millisecond position that seekTo saved because no data had arrived yet, or -1 when nothing
     * is pending. addData replays it only when it is above 0, so a pending seek to 0 ms is
     * dropped.
     */
    private int mPreSeekTime = -1;
    /**
     * Set by the first addData call and never cleared; until then seekTo calls marked isFromSeekTo
     * are cached instead of applied.
     */
    private boolean mRequestData = false;
    /**
     * Last index returned by hitTesting, used to skip reporting the same row twice in a row.
     */
    private int mCurrentIndex = -1;

    public TimeShiftAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<LiveTimemovingModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<LiveTimemovingModel> data) {
        // Set before the replay below so that the replayed seekTo(..., true) is applied rather
        // than cached again.
        mRequestData = true;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }

        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Deduplicates by equals against the whole current list, so each incoming item
                // costs a full scan, and duplicates within the incoming batch are also dropped.
                if (!this.mData.contains(data.get(i))) {
                    this.mData.add(data.get(i));
                }
            }
        }

        if (this.mData != null && this.mData.size() > 0) {
            // Replays a seek cached by seekTo, then sends video_bar_seek, which the list frame
            // answers by showing the list.
            if (mPreSeekTime > 0) {
                seekTo(mPreSeekTime, true);
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.video_bar_seek");
                mPreSeekTime = -1;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null for a null list or an out-of-range index instead of throwing.
     */
    public LiveTimemovingModel getData(int position) {
        if (mData == null || position < 0 || position >= getItemCount()) {
            return null;
        }

        return mData.get(position);
    }

    public void seekTo(int position, boolean isFromSeekTo) {
        if (!mRequestData && isFromSeekTo) {
            // 如果接口数据未ready，则缓存，等接口数据ready后再滚动
            mPreSeekTime = position;
            return;
        }

        int itemCount = getItemCount();
        // Converts milliseconds to whole seconds by integer division, so 65400 becomes 65.
        position = position / 1000;
        // Cleared before the search, so a miss leaves no row selected; no refresh is requested on
        // a miss.
        mSelectedPosition = -1;
        for (int i = 0; i < itemCount; i++) {
            LiveTimemovingModel model = mData.get(i);
            // A seek from the player needs an exact second match, while other callers accept a gap
            // under 2 seconds; for position 65 the tolerant test matches timestamps 64, 65 and 66.
            // The first match in list order wins.
            if (isFromSeekTo ? ((int)model.timestamps == position) : (Math.abs((int)model.timestamps - position) < 2)) {
                mSelectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Takes a millisecond position and returns the first row within 2 seconds of it whose index
     * differs from mCurrentIndex, storing that index. With rows at 10 s and 11 s and pos 10500,
     * the first call returns 0, the next returns 1, and the one after returns 0 again. If no other
     * row matches, it returns mCurrentIndex when needReturnCurrent is true, otherwise -1.
     */
    public int hitTesting(int pos, boolean needReturnCurrent) {
        int itemCount = getItemCount();
        pos = pos / 1000;
        for (int i = 0; i < itemCount; i++) {
            LiveTimemovingModel model = mData.get(i);
            if (Math.abs((int) model.timestamps - pos) < 2) {
                if (mCurrentIndex == i) {
                    continue;
                } else {
                    mCurrentIndex = i;
                    return mCurrentIndex;
                }
            }
        }

        return needReturnCurrent ? mCurrentIndex : -1;
    }

    private boolean isNew() {
        // True only when both global flags are on; it is re-read on every call, both when
        // inflating and when binding.
        return PelreRixGlobals.useSjsdItemId() && TaoLiveConfig.enableEnableNewReplayStyle();
    }

    @Override
    public TimeShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout, picked by isNew.
        int layoutId = R.layout.taolive_timeshift_babylist_item_layout_1;
        if (isNew()) {
            layoutId = R.layout.taolive_timeshift_babylist_item_layout_2;
        }

        return new TimeShiftViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeShiftViewHolder holder, final int position) {
        final LiveTimemovingModel data = mData.get(position);
        // A null element is skipped, so a recycled holder keeps whatever it showed before.
        if (data == null) {
            return;
        }

        if (isNew()) {
            // The new style clips both images to a 63 dp square with 5 dp corners.
            int size = AndroidUtils.dip2px(mContext, 63);
            int roundSize = AndroidUtils.dip2px(mContext, 5);
            holder.mBabyImg.setRoundeCornerView(size, size, roundSize, 0, 0);
            holder.mNewGoodIcon.setRoundeCornerView(size, size, roundSize, 0, 0);
        }

        // mNewTitle and mTopLayer are null-checked because findViewById returns null when the
        // inflated layout lacks that id.
        if (!isNew() && holder.mNewTitle != null) {
            holder.mNewTitle.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 3));
        }

        // The group-buy branch needs extendVal, its group info and a stage price list, the
        // step-groupon switch on, and StageGroupUtils confirming a stage item.
        if (data.extendVal != null && data.extendVal.getGroupInfoObj() != null && data.extendVal.getGroupInfoObj().stagePriceList != null && TaoLiveConfig.enableStepGroupon() && StageGroupUtils.isStageItem(data.extendVal)) {
            // Uses the list size as the stage number, so with three price entries it looks for the
            // entry whose stage equals 3.
            int curStage = data.extendVal.getGroupInfoObj().stagePriceList.size();
            LiveItem.StagePrice stagePrice = getStagePriceByStage(data.extendVal.getGroupInfoObj().stagePriceList, curStage);
            holder.mStageInfo.setVisibility(View.VISIBLE);
            if (stagePrice != null) {
                // stageCouponPrice is divided by 100 before formatting. If no entry matches, the
                // label is still made visible and its text is left unchanged.
                holder.mStageInfo.setText("拼团最高返" + NumberUtils.formatStagePrice4UnPrefix(stagePrice.stageCouponPrice / 100f) + "元");
            }
            // The group-buy cart button appears only in portrait and when the adapter reports the
            // enableStageGroupAddCart function.
            if (!PelreRixGlobals.sLandScape && TLiveAdapter.getInstance().isSupportFunction("enableStageGroupAddCart")) {
                holder.mAddCartForStage.setVisibility(View.VISIBLE);
            } else {
                holder.mAddCartForStage.setVisibility(View.GONE);
            }
            if (!isNew() && holder.mTopLayer != null && holder.mNewTitle != null) {
                holder.mTopLayer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_showcase_top_layer_for_stage_shape));
                holder.mNewTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                Drawable d = mContext.getResources().getDrawable(R.drawable.taolive_timeshift_for_stage);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here
                // to 40 x 15 dp first.
                d.setBounds(0, 0, AndroidUtils.dip2px(mContext, 40), AndroidUtils.dip2px(mContext, 15));
                holder.mNewTitle.setCompoundDrawables(d, null, null, null);
            }
            holder.mIndex.setText("拼团中");
            // The regular cart button is hidden in this mode; the group-buy button always goes
            // straight to addCart.
            holder.mNewAddCart.setVisibility(View.GONE);
            holder.mAddCartForStage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_showcase_addcart_for_stage));
            holder.mAddCartForStage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCart(data);
                }
            });
            holder.mIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_timeshift_babylist_item_stage_shape));
        } else {
            // Every view changed in the group-buy branch is reset here, because recycled holders
            // would otherwise carry that styling to ordinary rows.
            holder.mStageInfo.setVisibility(View.GONE);
            if (!PelreRixGlobals.sLandScape) {
                holder.mNewAddCart.setVisibility(View.VISIBLE);
            } else {
                holder.mNewAddCart.setVisibility(View.GONE);
            }
            holder.mAddCartForStage.setVisibility(View.GONE);
            if (!isNew() && holder.mTopLayer != null && holder.mNewTitle != null) {
                holder.mTopLayer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_showcase_top_layer_for_timeshift_shape));
                holder.mNewTitle.setTextColor(mContext.getResources().getColor(R.color.taolive_timeshift_top_title_color));
                Drawable d = mContext.getResources().getDrawable(R.drawable.taolive_timeshift);
                d.setBounds(0, 0, AndroidUtils.dip2px(mContext, 40), AndroidUtils.dip2px(mContext, 15));
                holder.mNewTitle.setCompoundDrawables(d, null, null, null);
            }

            holder.mIndex.setText(data.itemIndex);
            holder.mIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_timeshift_babylist_item_index_shape));
        }
        holder.mBabyImg.setImageUrl(data.itemPic);
        // Tapping a row posts seekto_replay with the timestamp converted back to milliseconds,
        // records a click with the item id and group-buy flag, then sends video_bar_seek.
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // seek
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.seekto_replay",
                        (int) (data.timestamps * 1000));

                Map<String, String> params = new HashMap<>();
                params.put("item_id", data.itemId);
                params.put("groupBuy", (StageGroupUtils.isStageItem(data.extendVal)) ? "true" : "false");
                TrackUtils.trackBtnWithExtras("timeshiftlayer-toitem", params);
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.video_bar_seek");
            }
        });
        if (isNew()) {
            // The currency sign is sized 10 dp, and the characters from index 1 up to, but not
            // including, the last are sized 15 dp; for "￥12.50" that is "12.5".
            String outOfLayerPrice = "￥" + NumberUtils.formatStagePrice4UnPrefix(data.itemPrice);
            Spannable spannable = new SpannableString(
                    outOfLayerPrice);
            spannable.setSpan(new AbsoluteSizeSpan(10,
                            true), 0,
                    1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(15,
                            true), 1,
                    outOfLayerPrice.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder.mTime.setText(spannable);
        } else {
            holder.mTime.setText(NumberUtils.formatPrice(data.itemPrice));
        }

        // The expanded card always opens the detail page.
        holder.mNewGoodLayout.setVisibility(View.VISIBLE);
        holder.mNewGoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoDetail(data);
            }
        });
        holder.mNewIndex.setText(data.itemIndex);
        holder.mNewGoodIcon.setImageUrl(data.itemPic);
        holder.mNewGoodName.setText(data.itemTitle);
        holder.mNewGoodPrice.setText(NumberUtils.formatPrice(data.itemPrice));
        holder.mNewAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items whose extendVal has enableSKU off open the detail page. Items with SKU
                // enabled, or with no extendVal, go to addCart.
                if (data != null && data.extendVal != null && !data.extendVal.enableSKU) {
                    gotoDetail(data);
                } else {
                    addCart(data);
                }
            }
        });

        // Only the selected row shows the expanded card. Each bind of that row posts
        // timeshift.selected with its index, which the frame uses to scroll.
        if (mSelectedPosition == position) {
            holder.mNewCard.setVisibility(View.VISIBLE);
            holder.mNormalCard.setVisibility(View.GONE);
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.timeshift.selected", mSelectedPosition);
        } else {
            holder.mNewCard.setVisibility(View.GONE);
            holder.mNormalCard.setVisibility(View.VISIBLE);
        }

        // An exposure is tracked on every bind, so a row that scrolls back into view is counted
        // again.
        Map<String, String> maps = new HashMap<>();
        maps.put("item_id", data.itemId);
        maps.put("groupBuy", StageGroupUtils.isStageItem(data.extendVal) ? "true" : "false");
        TrackUtils.trackShow("Show-timeshift-itemlist", maps);
    }

    /**
     * Linear scan returning the first entry whose stage equals the given number, or null when
     * there is none or the list is null.
     */
    private LiveItem.StagePrice getStagePriceByStage(List<LiveItem.StagePrice> list, int stage) {
        if (list == null)
            return null;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).stage == stage) {
                return list.get(i);
            }
        }

        return null;
    }

    private void addCart(LiveTimemovingModel data) {
        // Does nothing until the room's VideoInfo is available, since the cart event needs its
        // liveId.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            LiveItem liveItem = new LiveItem();
            liveItem.extendVal = data.extendVal;
            liveItem.itemH5TaokeUrl = data.itemH5TaokeUrl;
            // itemId is copied only when it is all digits; otherwise LiveItem keeps its default.
            if (TextUtils.isDigitsOnly(data.itemId)) {
                liveItem.itemId = Long.parseLong(data.itemId);
            }
            liveItem.itemPic = data.itemPic;
            liveItem.itemUrl = data.itemUrl;
            liveItem.liveId = videoInfo.liveId;
            // Tags the add-to-cart request as coming from this list before posting it on the bus.
            liveItem.clickSource = "timeshift";
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.addcart_for_showcase", liveItem);
        }
    }

    private void gotoDetail(LiveTimemovingModel data) {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            LiveItem liveItem = new LiveItem();
            liveItem.extendVal = data.extendVal;
            liveItem.itemH5TaokeUrl = data.itemH5TaokeUrl;
            if (TextUtils.isDigitsOnly(data.itemId)) {
                liveItem.itemId = Long.parseLong(data.itemId);
            }
            liveItem.itemPic = data.itemPic;
            liveItem.itemUrl = data.itemUrl;
            liveItem.liveId = videoInfo.liveId;
            // Casts mContext to Activity, so the adapter must be built with an Activity context or
            // this throws ClassCastException.
            ActionUtils.goToCommonDetail((Activity) mContext, liveItem, "detail");
            TrackUtils.trackBtnWithExtras("timeshiftlayer-todetail", "item_id=" + data.itemId,
                    "groupBuy=" + (StageGroupUtils.isStageItem(data.extendVal) ? "true" : "false"));
            // Sends video_bar_seek after navigating, as row taps do, which keeps the list frame
            // shown.
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.video_bar_seek");
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up every child view once per holder. Any id missing from the inflated layout leaves
     * its field null.
     */
    class TimeShiftViewHolder extends RecyclerView.ViewHolder {
        View mRoot;
        AliUrlImageView mBabyImg;
        TextView mIndex;
        TextView mTime;
        View mNormalCard;
        View mNewCard;
        View mNewGoodLayout;
        AliUrlImageView mNewGoodIcon;
        TextView mNewGoodName;
        TextView mNewGoodPrice;
        ImageView mNewAddCart;
        ImageView mAddCartForStage;
        TextView mNewTitle;
        TextView mNewIndex;
        // 拼团相关
        TextView mStageInfo;
        View mTopLayer;
        View mBottomLayer;

        TimeShiftViewHolder(View view) {
            super(view);
            this.mRoot = view;
            mBabyImg = (AliUrlImageView) view.findViewById(R.id.iv_baby);
            mIndex = (TextView) view.findViewById(R.id.tv_index);
            mTime = (TextView) view.findViewById(R.id.tv_time);
            mNormalCard = view.findViewById(R.id.taolive_normal_card);
            mNewCard = view.findViewById(R.id.taolive_new_card);
            mNewGoodLayout = view.findViewById(R.id.taolive_showcase_item_layout);
            mNewGoodIcon = (AliUrlImageView) view.findViewById(R.id.taolive_showcase_item_icon);
            mNewGoodName = (TextView) view.findViewById(R.id.taolive_showcase_item_name);
            mNewGoodPrice = (TextView) view.findViewById(R.id.taolive_showcase_item_price);
            mNewAddCart = (ImageView) view.findViewById(R.id.taolive_showcase_item_add_cart);
            mAddCartForStage = (ImageView) view.findViewById(R.id.taolive_showcase_item_add_cart_for_stage);
            mNewTitle = (TextView) view.findViewById(R.id.taolive_showcase_title);
            mNewIndex = (TextView) view.findViewById(R.id.tv_index_new);
            mStageInfo = (TextView) view.findViewById(R.id.taolive_showcase_item_stage_info);
            mTopLayer = view.findViewById(R.id.taolive_showcase_title_layer);
            mBottomLayer = view.findViewById(R.id.taolive_showcase_bottom_layer);
        }
    }

    public void updateStageInfo(StageCDNData data) {
        // Runs only when the pushed map and the list are both non-empty, so an empty map leaves
        // existing group info untouched; data itself must not be null.
        if (data.itemStage != null && data.itemStage.size() > 0 && getItemCount() > 0) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                // A row listed in the map gets that group info. A row missing from the map has its
                // group info cleared, provided extendVal exists.
                if (data.itemStage.containsKey(mData.get(i).itemId) && mData.get(i).extendVal != null) {
                    mData.get(i).extendVal.setGroupInfoObj(data.itemStage.get(mData.get(i).itemId));
                } else {
                    if (mData.get(i).extendVal != null) {
                        mData.get(i).extendVal.groupInfo = null;
                        mData.get(i).extendVal.setGroupInfoObj(null);
                    }
                }
            }
            // A full rebind is needed because any row may have switched between the group-buy and
            // normal styles.
            notifyDataSetChanged();
        }

    }

}
