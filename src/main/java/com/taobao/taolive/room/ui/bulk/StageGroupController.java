/*
 * Shows a single-product tiered group-buy card in a live room. Items arrive from the room's global
 * video info at init and from type 1009 goods-list pushes, and showProducts displays the card only
 * when the config allows it and exactly one stage-group item is present. updateView turns that
 * item's group info into a three-slot stage row, a bar weighted per stage, and a cashback tip once
 * the bar is full; later CDN events from EventBus2 replace the group info and redraw. One Handler
 * drives two timers here: a one-second tick that rewrites the countdown and reschedules itself,
 * and a one-shot auto-hide that calls hide(), which cancels both. initView must run before the
 * rest, since init() creates the Handler and finds every view, and destroy() removes the listeners
 * added by the constructor and init().
 */
package com.taobao.taolive.room.ui.bulk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.stagegroup.StageCDNData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.BulkProgressView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.StageGroupUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.taolive.sdk.utils.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 多段阶梯成团挂件：开关打开且只有一个商品时才显示。
 */
public class StageGroupController implements Handler.Callback, EventListener2, IStageGroupController {
    /**
     * Value of msg.what that starts the one-second countdown tick in handleMessage; updateView
     * schedules it and each tick schedules the next.
     */
    private static final int MSG = 100010;
    /**
     * Sent once per showProducts call after the configured number of seconds; handleMessage
     * answers it with hide().
     */
    private static final int MSG_DURATION = 100011;   //挂件展示总时长
    private Context mContext;
    private boolean mLandscape;

    private View mContainer;
    private TextView mItemTitleView;
    private TextView mItemPriceView;
    private AliUrlImageView mItemImgView;
    private TextView mCountdownView;
    private BulkProgressView mBulkProgressView;
    private View mDotView1, mDotView2, mDotView3;
    private TextView mPriceView1, mPriceView2, mPriceView3;
    private TextView mStageNumView1, mStageNumView2, mStageNumView3;
    private ViewGroup mPriceLayer1, mPriceLayer2, mPriceLayer3;
    private TextView mSalesTv;
    private LinearLayout mProgressDotLayout;
    private LinearLayout mProgressPriceSublayer;
    private TextView mCashbackTips;
    private ImageView mProgressImg;
    private TextView mGotoSkuView;

    /**
     * Items covered by each stage segment, not the cumulative thresholds: thresholds
     * 1000/3000/6000 become 1000, 2000 and 3000, and getCurrentProgress divides by these.
     */
    private int mStageNumBy1Step;
    private int mStageNumBy2Step;
    private int mStageNumBy3Step;
    private int mTotalProgress;//进度条总进度
    private int mStageNum; //多阶梯的层数.
    /**
     * Share of the 100-point bar given to each segment: 100 for one stage, 70/30 for two, 40/30/30
     * for three, all set by updateView.
     */
    private int mTotalProgressBy1Step;
    private int mTotalProgressBy2Step;
    private int mTotalProgressBy3Step;

    private Handler mHandler;
    /**
     * Id of the item last shown, 0 until the first one; a change triggers reset() so highlights
     * from the previous item do not carry over.
     */
    private long mCurrentItemId;

    /**
     * Item now on the card; hide() clears it, and the button click and the countdown tick read it,
     * treating null as nothing to act on.
     */
    private LiveItem mLiveItem;

    /**
     * Receives goods-list pushes (type 1009, also enforced by the filter in init), parses every
     * entry into a LiveItem and hands the whole list to showProducts, which ignores any list that
     * does not hold exactly one item.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            if (type == 1009) {
                ShareGoodsListMessage message = (ShareGoodsListMessage) msg;
                if (message == null || message.goodsList == null) {
                    return;
                }
                List<LiveItem> items = new ArrayList<LiveItem>();
                for (int i = 0; i < message.goodsList.length; i++) {
                    LiveItem item = MsgUtil.parseLiveItem(message.goodsList[i]);
                    items.add(item);
                }
                showProducts(items);
            }
        }
    };

    /**
     * True from a successful showProducts until hide(); it does not follow changes to the
     * container's own visibility.
     */
    private boolean mIsVisible;

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Registers with EventBus2 at once, so destroy() is needed to drop this listener even if
     * initView never runs.
     */
    public StageGroupController(Context context, boolean landscape) {
        mContext = context;
        mLandscape = landscape;
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Inflates the card in the stub's place and wires it; a null stub leaves state untouched and
     * returns the container from any earlier call, null on the first.
     */
    @Override
    public View initView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_frame_bulk_new);
            mContainer = stub.inflate();
            init();
        }
        return mContainer;
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the returned view to parent itself;
     * parent only supplies layout params.
     */
    public View initView(ViewGroup parent) {
        if (parent != null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_bulk_new, parent, false);
            init();
        }
        return mContainer;
    }

    /**
     * Cancels the countdown tick and the pending auto-hide, marks the card hidden and posts the
     * showcase_close event carrying the container; the container's own visibility is not changed
     * here.
     */
    @Override
    public void hide() {
        mHandler.removeCallbacksAndMessages(null);
        mIsVisible = false;
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.showcase_close", mContainer);
        mLiveItem = null;
    }

    /**
     * 需要主动释放已注册的listener
     */
    @Override
    public void destroy() {
        // Undoes the EventBus2 registration made in the constructor and the message listener added
        // in init().
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    /**
     * 初始化UI
     */
    private void init() {
        // Created before showProducts below runs, since showProducts and updateView schedule
        // messages on it and reset() clears it.
        mHandler = new Handler(this);
        // Stays hidden until showProducts finds a single stage-group item.
        mContainer.setVisibility(View.GONE);

        //横竖屏
        if (mLandscape) {
            // Landscape keeps the 108dp height and spans the shorter screen side; the size is only
            // applied when layout params already exist.
            ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
            if (lp != null) {
                lp.height = AndroidUtils.dip2px(mContext, 108);
                lp.width = AndroidUtils.getScreenMinWidth();
            }
        } else {
            // Portrait uses the same 108dp height but leaves 24dp of the shorter screen side free.
            if (mContainer.getLayoutParams() != null) {
                mContainer.getLayoutParams().height = AndroidUtils.dip2px(mContext, 108);
                mContainer.getLayoutParams().width = AndroidUtils.getScreenMinWidth() - AndroidUtils.dip2px(mContext, 24);
            }
        }

        mItemTitleView = (TextView) mContainer.findViewById(R.id.taolive_bulk_item_title);
        mItemPriceView = (TextView) mContainer.findViewById(R.id.taolive_bulk_item_price);
        mItemImgView = (AliUrlImageView) mContainer.findViewById(R.id.taolive_bulk_item_icon);
        int iconSize = AndroidUtils.dip2px(mContext, 54);
        int iconRadius = AndroidUtils.dip2px(mContext, 3);
        // Rounds the item icon to a 54dp square with 3dp corners.
        mItemImgView.setRoundeCornerView(iconSize, iconSize, iconRadius, 0, 0);

        mCountdownView = (TextView) mContainer.findViewById(R.id.taolive_bulk_item_countdown);
        // Centers the countdown when the add-to-cart button will stay hidden, that is in landscape
        // or when the enableStageGroupAddCart function is off.
        if (mLandscape || !TLiveAdapter.getInstance().isSupportFunction("enableStageGroupAddCart")) {
            FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) mCountdownView.getLayoutParams();
            if (fllp != null) {
                fllp.gravity = Gravity.CENTER;
            }
        }

        mBulkProgressView = (BulkProgressView) mContainer.findViewById(R.id.taolive_bulk_progress);
        mDotView1 = mContainer.findViewById(R.id.taolive_bulk_progress_dot1);
        mDotView2 = mContainer.findViewById(R.id.taolive_bulk_progress_dot2);
        mDotView3 = mContainer.findViewById(R.id.taolive_bulk_progress_dot3);

        // The three price sublayers share the same inner ids, so each price and stage-count view
        // is looked up inside its own layer rather than in mContainer.
        mPriceLayer1 = (ViewGroup) mContainer.findViewById(R.id.taolive_bulk_progress_price_sublayer_1);
        mPriceView1 = (TextView) mPriceLayer1.findViewById(R.id.taolive_bulk_progress_price);
        mStageNumView1 = (TextView) mPriceLayer1.findViewById(R.id.taolive_bulk_progress_stag_num);
        mPriceLayer2 = (ViewGroup) mContainer.findViewById(R.id.taolive_bulk_progress_price_sublayer_2);
        mPriceView2 = (TextView) mPriceLayer2.findViewById(R.id.taolive_bulk_progress_price);
        mStageNumView2 = (TextView) mPriceLayer2.findViewById(R.id.taolive_bulk_progress_stag_num);
        mPriceLayer3 = (ViewGroup) mContainer.findViewById(R.id.taolive_bulk_progress_price_sublayer_3);
        mPriceView3 = (TextView) mPriceLayer3.findViewById(R.id.taolive_bulk_progress_price);
        mStageNumView3 = (TextView) mPriceLayer3.findViewById(R.id.taolive_bulk_progress_stag_num);

        mSalesTv = (TextView) mContainer.findViewById(R.id.taolive_bulk_sales_tv);
        mProgressDotLayout = (LinearLayout) mContainer.findViewById(R.id.taolive_bulk_progress_dot);
        mProgressPriceSublayer = (LinearLayout) mContainer.findViewById(R.id.taolive_bulk_progress_price_sublayer_ll);
        mCashbackTips = (TextView) mContainer.findViewById(R.id.taolive_bulk_cashback_tips);
        mProgressImg = (ImageView) mContainer.findViewById(R.id.taolive_bulk_progress_img);
        mGotoSkuView = (TextView) mContainer.findViewById(R.id.taolive_bulk_goto_sku);

        // Registered only after every view is found, since the listener calls showProducts, which
        // writes to those views.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == 1009;
            }
        });

        // Shows the items already held in the room's global video info, so the card can appear
        // before the first push arrives.
        VideoInfo info = PelreRixGlobals.getVideoInfo();
        if (info != null && info.curItemList != null && info.curItemList.size() > 0) {
            showProducts(info.curItemList);
        }
    }

    /**
     * Overwrites the item's group data with fixed sample values: one stage of 1000 items with 2500
     * back, 800 sold, and an activity that ends in 15 hours. It only runs when
     * PelreRixGlobals.mock() returns "true".
     */
    private void mock(LiveItem item) {
        // Marks the item as a stageGroup type and gives it fresh group info, so the type check in
        // showProducts sees it.
        JSONArray types = new JSONArray();
        types.add("stageGroup");
        item.extendVal.setItemTypeArray(types);
        item.extendVal.setGroupInfoObj(new LiveItem.GroupInfo());

        item.extendVal.getGroupInfoObj().status = 1;
        item.extendVal.getGroupInfoObj().salesDesc = "已抢100件";
        // Activity began two hours ago and ends fifteen hours from now, so the countdown starts
        // near 15:00:00.
        item.extendVal.getGroupInfoObj().activityBegin = System.currentTimeMillis() - 1000 * 60 * 60 * 2;
        item.extendVal.getGroupInfoObj().activityEnd = System.currentTimeMillis() + (1000 * 60 * 60 * 15);
        item.extendVal.getGroupInfoObj().totalInventory = 10000;
        item.extendVal.getGroupInfoObj().salesQuantity = 800;

        item.extendVal.getGroupInfoObj().stagePriceList = new ArrayList<LiveItem.StagePrice>();

        // A single stage, so updateView takes its one-stage branch: 800 of 1000 sold gives
        // progress 80 and the 80% badge.
        LiveItem.StagePrice price1 = new LiveItem.StagePrice();
        price1.stage = 1;
        price1.stageNum = 1000;
        price1.stageCouponPrice = 2500;
        item.extendVal.getGroupInfoObj().stagePriceList.add(price1);
    }

    /**
     * 展示售卖品，只支持一个。
     */
    private void showProducts(List<LiveItem> products) {
        // Does nothing before initView has built the card or while the stepped group-buy config is
        // off.
        if (mContainer == null || !TaoLiveConfig.enableStepGroupon()) {
            return;
        }
        int size = products == null ? 0 : products.size();
        // Lists of zero or several items leave the card as it was; only a single item is
        // considered.
        if (size == 1) {
            final LiveItem product = products.get(0);
            // When the global mock switch returns "true", the item's group data is overwritten
            // before any check below.
            if ("true".equals(PelreRixGlobals.mock())) {
                mock(product);
            }
            // Requires group info, an item-type list containing stageGroup, and
            // StageGroupUtils.isStageItem returning true; otherwise returns without touching the
            // card.
            if (!((product.extendVal != null) && (product.extendVal.getGroupInfoObj() != null) &&
                    (product.extendVal.getItemType() != null) && product.extendVal.getItemType().contains("stageGroup") &&
                    StageGroupUtils.isStageItem(product.extendVal))) {
                return;
            }
            // Resets highlights and timers only when the item id changes; a repeated push for the
            // same item keeps them, and updateView only ever adds highlights.
            if (mCurrentItemId != product.itemId) {
                mCurrentItemId = product.itemId; //reset
                reset();
            }
            mLiveItem = product;
            mIsVisible = true;
            mContainer.setVisibility(View.VISIBLE);
            // Captures this call's product, so a click on the card opens detail for it even if
            // mLiveItem later changes or is cleared.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.gotodetail", product);
                }
            });
            enableGotoSKU();
            mItemTitleView.setText(product.itemName);

            // The original-price line stays blank unless the config asks for it.
            if (TaoLiveConfig.showStageGroupOriginalPrice()) {
                mItemPriceView.setText(getOriginalPrice(product));
            } else {
                mItemPriceView.setText("");
            }
            mItemImgView.setImageUrl(product.itemPic);
            mCountdownView.setText(getCountdownTime(product));
            updateView(product.extendVal.getGroupInfoObj());

            // Auto-hide delay in seconds; zero or negative falls back to 20, so a hide() is
            // scheduled on every show, and each show replaces the earlier one so the delay counts
            // from the latest call.
            int duration = TaoLiveConfig.autoHideStageShowcase();
            if (duration <=0 ){
                duration = 20;
            }
            if (duration > 0){
                mHandler.removeMessages(MSG_DURATION);
                mHandler.sendEmptyMessageDelayed(MSG_DURATION, duration *1000);
            }

            // Exposure tracking is sent only when video info and its broadcaster exist; otherwise
            // the card still shows, untracked.
            Map<String, String> props = new HashMap<>();
            VideoInfo info = PelreRixGlobals.getVideoInfo();

            if (info != null && info.broadCaster != null) {
                props.put("item_id", "" + product.itemId);
                props.put("feed_id", info.liveId);
                props.put("is_fans", info.broadCaster.follow ? "1" : "0");
                props.put("istimeshift",PelreRixGlobals.getTimeShiftStatus()+"");
                props.put("groupBuy","true");
                TrackUtils.trackShow("Show-watchshowdetail", props);
            }
        }
    }

    /**
     * Gives the add-to-cart button the active background and click action; it is shown only in
     * portrait when enableStageGroupAddCart is supported, and the orientation comes from the
     * global sLandScape flag, not this controller's mLandscape.
     */
    private void enableGotoSKU() {
        if (!TLiveAdapter.getInstance().isSupportFunction("enableStageGroupAddCart")) {
            mGotoSkuView.setVisibility(View.GONE);
            return;
        }

        if (!PelreRixGlobals.sLandScape) {
            mGotoSkuView.setVisibility(View.VISIBLE);
        } else {
            mGotoSkuView.setVisibility(View.GONE);
        }
        mGotoSkuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mLiveItem at click time, so a click after hide() does nothing; an item
                // whose extendVal turns SKU selection off goes to detail, while a null extendVal
                // or enableSKU true goes to add-cart tagged with clickSource itemwindow.
                if (mLiveItem != null) {
                    if (mLiveItem.extendVal != null && !mLiveItem.extendVal.enableSKU) {
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.gotodetail", mLiveItem);
                    } else {
                        mLiveItem.clickSource = "itemwindow";
                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.addcart_for_showcase", mLiveItem);
                    }
                }
            }
        });
        mGotoSkuView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_goto_sku_shape));
    }

    /**
     * Same visibility rules as enableGotoSKU, but with an empty click listener and the disabled
     * background, so the button can stay visible yet do nothing.
     */
    private void disableGotoSKU() {
        if (!TLiveAdapter.getInstance().isSupportFunction("enableStageGroupAddCart")) {
            mGotoSkuView.setVisibility(View.GONE);
            return;
        }
        if (!PelreRixGlobals.sLandScape) {
            mGotoSkuView.setVisibility(View.VISIBLE);
        } else {
            mGotoSkuView.setVisibility(View.GONE);
        }
        mGotoSkuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mGotoSkuView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_goto_sku_shape_disable));
    }

    /**
     * Redraws sales text, stage row, progress bar and cashback tip from groupInfo, both for
     * showProducts and for CDN updates; null group info returns at once, and an empty stage list
     * only updates the sales text and re-enables the button.
     */
    private void updateView(LiveItem.GroupInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        // An empty salesDesc leaves the sales text as it was; reset() hides it when a new item
        // arrives.
        if (!TextUtils.isEmpty(groupInfo.salesDesc)) {
            mSalesTv.setVisibility(View.VISIBLE);
            mSalesTv.setText(groupInfo.salesDesc);
        }

        // Re-enables the button on each update, undoing a disableGotoSKU from a countdown tick or
        // from a CDN event that lacked this item.
        enableGotoSKU();

        int stagePriceSize = groupInfo.stagePriceList == null ? 0 : groupInfo.stagePriceList.size();
        if (stagePriceSize > 0) {
            int salesCount = groupInfo.salesQuantity;
            // Step is the first stage not yet passed, e.g. thresholds 1000/3000 with 2000 sold
            // give step 2.
            int step = currentStep(groupInfo.stagePriceList, salesCount);
            // Receives the last stage's coupon amount in the branches below; it stays empty for
            // more than three stages or when that stage is missing, and then no cashback tip is
            // shown.
            String cashback = "";
            // Slots fill from the right, so the last stage always lands in slot 3: one stage uses
            // slot 3, two use slots 2 and 3, three use all. Unused price layers are INVISIBLE
            // rather than GONE, so they still take their space in the row.
            if (stagePriceSize == 1) {
                this.mStageNum = 1;
                this.mTotalProgress = 100;
                mTotalProgressBy1Step = 100;
                mDotView1.setVisibility(View.GONE);
                mPriceLayer1.setVisibility(View.INVISIBLE);
                mDotView2.setVisibility(View.GONE);
                mPriceLayer2.setVisibility(View.INVISIBLE);
                mDotView3.setVisibility(View.VISIBLE);
                mPriceLayer3.setVisibility(View.VISIBLE);

                LiveItem.StagePrice stagePrice = getStagePriceByStage(groupInfo.stagePriceList, 1);
                float priceTextSize = getPriceTextSize(groupInfo.stagePriceList);
                if (stagePrice != null) {
                    mStageNumBy1Step = stagePrice.stageNum;
                    mPriceView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    // Coupon prices are divided by 100 before formatting; the mock's 2500 becomes
                    // 25.0f.
                    cashback = NumberUtils.formatStagePrice4UnPrefix(((float) stagePrice.stageCouponPrice / 100));
                    mPriceView3.setText("返" + NumberUtils.formatStagePrice((float) stagePrice.stageCouponPrice / 100));
                    mStageNumView3.setText(NumberUtils.formatPKNumber(stagePrice.stageNum) + "件");
                }
                // A slot turns selected once sales reach its threshold (>=), while currentStep
                // only moves past a stage when sales are strictly above it, so at exactly 1000 of
                // 1000 the slot is selected while the step is still 1.
                if (salesCount >= mStageNumBy1Step) {
                    mPriceView3.setTextColor(mContext.getResources().getColor(R.color.white));
                    mPriceView3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }

            } else if (stagePriceSize == 2) {
                this.mStageNum = 2;
                this.mTotalProgress = 100;
                mTotalProgressBy1Step = 70;
                mTotalProgressBy2Step = 30;
                mDotView1.setVisibility(View.GONE);
                mPriceLayer1.setVisibility(View.INVISIBLE);
                mDotView2.setVisibility(View.VISIBLE);
                mPriceLayer2.setVisibility(View.VISIBLE);
                mDotView3.setVisibility(View.VISIBLE);
                mPriceLayer3.setVisibility(View.VISIBLE);

                LiveItem.StagePrice stagePrice1 = getStagePriceByStage(groupInfo.stagePriceList, 1);
                float priceTextSize = getPriceTextSize(groupInfo.stagePriceList);
                if (stagePrice1 != null) {
                    mStageNumBy1Step = stagePrice1.stageNum;
                    mPriceView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    mPriceView2.setText("返" + NumberUtils.formatStagePrice((float) stagePrice1.stageCouponPrice / 100));
                    mStageNumView2.setText(NumberUtils.formatPKNumber(stagePrice1.stageNum) + "件");
                }

                LiveItem.StagePrice stagePrice2 = getStagePriceByStage(groupInfo.stagePriceList, 2);
                if (stagePrice2 != null) {
                    // Stores the segment length, not the threshold: thresholds 1000 then 3000 give
                    // 2000 for step two.
                    mStageNumBy2Step = stagePrice2.stageNum - mStageNumBy1Step;
                    mPriceView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    cashback = NumberUtils.formatStagePrice4UnPrefix(((float) stagePrice2.stageCouponPrice / 100));
                    mPriceView3.setText("返" + NumberUtils.formatStagePrice((float) stagePrice2.stageCouponPrice / 100));
                    mStageNumView3.setText(NumberUtils.formatPKNumber(stagePrice2.stageNum) + "件");
                }
                if (salesCount >= mStageNumBy1Step) {
                    mPriceView2.setTextColor(mContext.getResources().getColor(R.color.white));
                    mPriceView2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }
                if (stagePrice2 != null && salesCount >= stagePrice2.stageNum) {
                    mPriceView3.setTextColor(mContext.getResources().getColor(R.color.white));
                    mPriceView3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }

            } else if (stagePriceSize == 3) {
                this.mStageNum = 3;
                this.mTotalProgress = 100;
                mTotalProgressBy1Step = 40;
                mTotalProgressBy3Step = 30;
                mTotalProgressBy2Step = 30;
                mDotView1.setVisibility(View.VISIBLE);
                mPriceLayer1.setVisibility(View.VISIBLE);
                mDotView2.setVisibility(View.VISIBLE);
                mPriceLayer2.setVisibility(View.VISIBLE);
                mDotView3.setVisibility(View.VISIBLE);
                mPriceLayer3.setVisibility(View.VISIBLE);

                LiveItem.StagePrice stagePrice1 = getStagePriceByStage(groupInfo.stagePriceList, 1);
                float priceTextSize = getPriceTextSize(groupInfo.stagePriceList);
                if (stagePrice1 != null) {
                    mStageNumBy1Step = stagePrice1.stageNum;
                    mPriceView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    mPriceView1.setText("返" + NumberUtils.formatStagePrice((float) stagePrice1.stageCouponPrice / 100));
                    // Stage counts in the three-stage row go through formatStageNumber, while the
                    // one- and two-stage rows use formatPKNumber.
                    mStageNumView1.setText(NumberUtils.formatStageNumber(stagePrice1.stageNum) + "件");
                }

                LiveItem.StagePrice stagePrice2 = getStagePriceByStage(groupInfo.stagePriceList, 2);
                if (stagePrice2 != null) {
                    mStageNumBy2Step = stagePrice2.stageNum - mStageNumBy1Step;
                    mPriceView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    mPriceView2.setText("返" + NumberUtils.formatStagePrice((float) stagePrice2.stageCouponPrice / 100));
                    mStageNumView2.setText(NumberUtils.formatStageNumber(stagePrice2.stageNum) + "件");
                }

                LiveItem.StagePrice stagePrice3 = getStagePriceByStage(groupInfo.stagePriceList, 3);
                if (stagePrice3 != null) {
                    // Subtracts both earlier segments to get the third: 1000/3000/6000 gives 6000
                    // - 2000 - 1000 = 3000.
                    mStageNumBy3Step = stagePrice3.stageNum - mStageNumBy2Step - mStageNumBy1Step;
                    mPriceView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
                    cashback = NumberUtils.formatStagePrice4UnPrefix(((float) stagePrice3.stageCouponPrice / 100));
                    mPriceView3.setText("返" + NumberUtils.formatStagePrice((float) stagePrice3.stageCouponPrice / 100));
                    mStageNumView3.setText(NumberUtils.formatStageNumber(stagePrice3.stageNum) + "件");
                }

                // Selected prices in this branch use the taolive_stage_group_price_selected_color
                // resource, whereas the one- and two-stage branches use white.
                if (salesCount >= mStageNumBy1Step) {
                    mPriceView1.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_selected_color));
                    mPriceView1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }
                if (stagePrice2 != null && salesCount >= stagePrice2.stageNum) {
                    mPriceView2.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_selected_color));
                    mPriceView2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }
                if (stagePrice3 != null && salesCount >= stagePrice3.stageNum) {
                    mPriceView3.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_selected_color));
                    mPriceView3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_selected_shape));
                }

            }
            // With the mock data, one stage of 1000 and 800 sold: step 1, so (800/1000)·100 = 80.
            int progress = getCurrentProgress(salesCount, step, stagePriceSize, groupInfo.totalInventory);
            // Only an exactly full bar swaps the stage row for the cashback tip; anything lower
            // restores the row and hides the tip.
            if (progress == this.mTotalProgress) {
                //返现
                showCashbackTips(cashback);
            } else {
                mCashbackTips.setVisibility(View.GONE);
                mProgressDotLayout.setVisibility(View.VISIBLE);
                mProgressPriceSublayer.setVisibility(View.VISIBLE);
            }
            //80%和100%直接展示图片
            int icon = -1;
            // A full bar gets the 100% badge and 80 to 99 the 80% badge, with the sales text moved
            // 15dp from the left to clear it; below 80 the badge hides and the margin drops to
            // 3dp.
            if (progress >= this.mTotalProgress) {
                icon = R.drawable.taolive_bulk_progress_100;
            } else if (progress >= 80) {
                icon = R.drawable.taolive_bulk_progress_80;
            }
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mSalesTv.getLayoutParams();
            if (mLayoutParams == null) {
                mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(mContext, 12));
            }
            if (icon != -1) {
                mProgressImg.setVisibility(View.VISIBLE);
                mProgressImg.setBackgroundDrawable(mContext.getResources().getDrawable(icon));
                mLayoutParams.leftMargin = AndroidUtils.dip2px(mContext, 15);
            } else {
                mProgressImg.setVisibility(View.GONE);
                mLayoutParams.leftMargin = AndroidUtils.dip2px(mContext, 3);
            }
            // Each stage branch sets the total to 100, so progress reads as a percentage of the
            // bar.
            mBulkProgressView.setTotalAndCurrentCount(this.mTotalProgress, progress);
            // Restarts the one-second countdown tick; removing first keeps a single tick chain
            // although every update reaches this point.
            if (mHandler != null) {
                mHandler.removeMessages(MSG);
                mHandler.sendEmptyMessageDelayed(MSG, 1000);    //定时器刷新倒计时
            }
        }
    }

    /**
     * With an empty amount nothing changes here, so the row and tip keep whatever state they had.
     */
    private void showCashbackTips(String cashback) {
        if (!TextUtils.isEmpty(cashback)) {
            mCashbackTips.setVisibility(View.VISIBLE);
            mProgressDotLayout.setVisibility(View.GONE);
            mProgressPriceSublayer.setVisibility(View.GONE);
            mCashbackTips.setText("当前可返现" + cashback + "元");
        }
    }

    /**
     * Returns the taolive_stage_price_9 dimension in pixels, which callers apply with
     * COMPLEX_UNIT_PX.
     */
    private float getPriceTextSize(List<LiveItem.StagePrice> stagePriceList) {
        return mContext.getResources().getDimension(R.dimen.taolive_stage_price_9);
    }


    /**
     * Formats itemPrice with NumberUtils.formatPrice; it is only shown when
     * showStageGroupOriginalPrice is on.
     */
    private String getOriginalPrice(LiveItem liveItem) {
        return NumberUtils.formatPrice(liveItem.itemPrice);
    }


    /**
     * Builds "还剩" plus the remaining time, with the two-character prefix and the time in different
     * colors, using server time when a timestamp provider exists; a null item, missing group info
     * or a past end yields "已结束".
     */
    private SpannableStringBuilder getCountdownTime(LiveItem liveItem) {
        SpannableStringBuilder style;
        if (liveItem != null && liveItem.extendVal != null && liveItem.extendVal.getGroupInfoObj() != null) {
            long curTime = System.currentTimeMillis();
            if (UserAccountAdapter.getTimestampProvider() != null) {
                curTime = UserAccountAdapter.getTimestampProvider().getServerTime();
            }

            String showTime = getStringTime(liveItem.extendVal.getGroupInfoObj().activityEnd - curTime);
            if ("已结束".equals(showTime)) {
                style = new SpannableStringBuilder(showTime);
            } else {
                style = new SpannableStringBuilder("还剩" + showTime);
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.taolive_stage_group_countdown_prefix_color)), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.taolive_stage_group_countdown_color)), 2, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // A five-character time is mm:ss with no hour part, and its minutes, characters 2
                // to 4 after the prefix, are enlarged to 16dp; "还剩02:05" enlarges "02".
                if (showTime.length() == 5) {
                    style.setSpan(new AbsoluteSizeSpan(AndroidUtils.dip2px(mContext, 16)), 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        } else {
            style = new SpannableStringBuilder("已结束");
        }
        return style;
    }

    /**
     * Maps sales to a 0–100 bar value made of the stage weights. Two stages 1000/3000, 2000 sold,
     * step 2: (1000/2000)·30 + 70 = 85. Three stages 1000/3000/6000, 4500 sold, step 3:
     * (1500/3000)·30 + 40 + 30 = 85. A step past the last stage, such as 3 of two stages or 4, is
     * full; any other step, -1 included, is 0.
     */
    private int getCurrentProgress(int totalBought, int step, int totalSteps, long totalInventoryCount) {
        // Any exception from the arithmetic below yields 0.
        try {
            if (step > totalSteps) {
                return 100;
            } else if (step == 1) {
                return (int) (((1.0f * totalBought) / mStageNumBy1Step) * mTotalProgressBy1Step);
            } else if (step == 2) {
                return (int) (((totalBought - mStageNumBy1Step) * 1.0d / mStageNumBy2Step) * mTotalProgressBy2Step)
                        + mTotalProgressBy1Step;
            } else if (step == 3) {
                return (int) (((totalBought - mStageNumBy2Step - mStageNumBy1Step) * 1.0d / mStageNumBy3Step) * mTotalProgressBy3Step
                        + mTotalProgressBy1Step + mTotalProgressBy2Step);
            } else if (step == 4) {
                return 100;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Restores every price slot to the unselected look and hides sales text, cashback tip and
     * badge, which updateView never does itself. Also drops every pending tick and auto-hide,
     * which showProducts then schedules again.
     */
    private void reset() {
        mPriceView1.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_color));
        mPriceView2.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_color));
        mPriceView3.setTextColor(mContext.getResources().getColor(R.color.taolive_stage_group_price_color));
        mPriceView1.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_unselected_shape));
        mPriceView2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_unselected_shape));
        mPriceView3.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_bulk_progress_price_unselected_shape));
        mSalesTv.setVisibility(View.GONE);
        mCashbackTips.setVisibility(View.GONE);
        mProgressDotLayout.setVisibility(View.VISIBLE);
        mProgressPriceSublayer.setVisibility(View.VISIBLE);
        mProgressImg.setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns one past the highest stage whose threshold sales strictly exceed, starting at 1:
     * with 1000/3000, 2000 sold gives 2, 3001 gives 3, and exactly 1000 stays 1. A null list gives
     * -1, which getCurrentProgress maps to 0. An entry whose stage number is below the current
     * step cannot lower it.
     */
    private int currentStep(List<LiveItem.StagePrice> stagePriceList, int totalBought) {
        if (stagePriceList == null) {
            return -1;
        }
        int size = stagePriceList.size();//阶梯数
        int step = 1;
        for (int i = 0; i < size; i++) {
            if (totalBought > stagePriceList.get(i).stageNum && stagePriceList.get(i).stage >= step) {
                step = stagePriceList.get(i).stage + 1;
            }
        }
        return step;
    }

    /**
     * Linear search for the entry whose stage field matches, so list order does not matter; the
     * first match wins, and null comes back when none matches or the list is null.
     */
    private LiveItem.StagePrice getStagePriceByStage(List<LiveItem.StagePrice> stagePriceList, int stage) {
        if (stagePriceList == null) {
            return null;
        }
        int stepConfigCount = stagePriceList.size();
        for (int i = 0; i < stepConfigCount; i++) {
            if (stagePriceList.get(i).stage == stage) {
                return stagePriceList.get(i);
            }
        }
        return null;
    }

    /**
     * Formats a millisecond span as HH:mm:ss, or mm:ss under an hour, each part zero-padded:
     * 3,723,000 ms gives "01:02:03" and 125,000 ms gives "02:05"; zero or negative gives "已结束".
     */
    private String getStringTime(long cha) {
        if (cha <= 0) {
            return "已结束";
        }
        long hour = cha / hourMillis;
        long last = cha % hourMillis;
        long min = last / minuteMillis;
        // Taking the remainder of a whole minute leaves the same value as the remainder after the
        // minutes.
        last = cha % minuteMillis;
        long second = last / secondMillis;
        String hourStr;
        String minStr;
        String secondStr;
        hourStr = hour < 10 ? "0" + hour : "" + hour;
        minStr = min < 10 ? "0" + min : "" + min;
        secondStr = second < 10 ? "0" + second : "" + second;
        if (hour == 0) {
            return minStr + ":" + secondStr;
        } else {
            return hourStr + ":" + minStr + ":" + secondStr;
        }
    }


    /**
     * Instance fields whose initializers run before the constructor body, so getStringTime can use
     * them although they are declared below it.
     */
    private long hourMillis = 1000 * 60 * 60;
    private long minuteMillis = 1000 * 60;
    private long secondMillis = 1000;

    /**
     * Returns false, which lets Handler go on to its own handleMessage after this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG: {
                // Each tick posts the text update to the countdown view, disables the button if
                // the item is gone or no longer a stage item, and schedules the next tick one
                // second later; only reset(), hide() or updateView's restart touch this chain.
                mCountdownView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveItem == null || !StageGroupUtils.isStageItem(mLiveItem.extendVal)) {
                            disableGotoSKU();
                        }
                        mCountdownView.setText(getCountdownTime(mLiveItem));
                        mCountdownView.invalidate();
                    }
                });
                mHandler.sendEmptyMessageDelayed(MSG, 1000);
                break;
            }
            case MSG_DURATION:{
                hide();
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * CDN数据返回后刷新视图
     * */
    @Override
    public void onEvent(String eventName, Object data) {
        // Acts only on the CDN stage-data event, and only while an item with extendVal is on a
        // visible card; if the data holds group info under this item's id, that info replaces the
        // item's and the card redraws, otherwise the add-to-cart button is disabled.
        if ("om.taobao.taolive.room.stage.group.cdn.data".equals(eventName) && data instanceof StageCDNData) {
            StageCDNData cdnData = (StageCDNData) data;
            if (mLiveItem == null || mLiveItem.extendVal == null || mContainer == null || mContainer.getVisibility() != View.VISIBLE) {
                return;
            }
            if (cdnData.itemStage != null && cdnData.itemStage.containsKey(Long.toString(mLiveItem.itemId))) {
                LiveItem.GroupInfo groupInfo = cdnData.itemStage.get(Long.toString(mLiveItem.itemId));
                mLiveItem.extendVal.setGroupInfoObj(groupInfo);
                updateView(groupInfo);
            } else {
                disableGotoSKU();
            }
        }
    }

    /**
     * 事件监听
     * */
    @Override
    public String[] observeEvents() {
        // Names of the events EventBus2 delivers to onEvent; the first must match, character for
        // character, the string onEvent compares against.
        String[] message = new String[2];
        message[0] = "om.taobao.taolive.room.stage.group.cdn.data";
        message[1] = "com.taobao.taolive.room.timeshift_babylist_visibility";
        return message;
    }
}
