/*
 * Drives a group-buy card for a single item. It inflates the card from a ViewStub or into a
 * ViewGroup, starts it hidden, and shows it only when the item list has exactly one product that
 * is marked bulk and is not a pick. Item lists arrive from the global video info during init and
 * later from product-list messages; both go through showProducts, which binds the name, image,
 * prices and end time, logs a show event and schedules an auto-hide on the WeakHandler. hide
 * clears the visible flag and posts a showcase-close event carrying the container, and destroy
 * drops any pending hide and unregisters the listener. One of the initView methods must run before
 * anything can be shown.
 */
package com.taobao.taolive.room.ui.bulk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.valtebex.taolive.sdk.utils.ChatMessageConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BulkController implements IHandler {

    private Context mContext;
    private View mContainer;
    private AliUrlImageView mSingleGoodIcon;
    private TextView mSingleGoodName;
    private TextView mBulkPrice;
    private TextView mBulkEndTime;
    /**
     * Set from fullScreen; when true, init fixes the card width to 350 dp.
     */
    private boolean mLandscape;
    private TextView mOriginPrice;
    private View mJoinBulk;
    /**
     * Set true in showProducts and false in hide; hide does not change the container's own
     * visibility and posts an event instead.
     */
    private boolean mIsVisible;

    private static final int MSG_HIDE_SHOWCASE = 1001;

    public BulkController(Context context, boolean fullScreen) {
        mContext = context;
        mLandscape = fullScreen;
    }

    private WeakHandler mWeakHandler = new WeakHandler(this);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_SHOWCASE:
                hide();
                break;
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Returns null when the stub is null and no container was inflated before.
     */
    public View initView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_bulk);
            mContainer = viewStub.inflate();
            init();
        }
        return mContainer;
    }

    public View initView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Inflates without attaching, so the caller adds the returned view; the parent still
            // supplies the layout params that init reads.
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_frame_bulk, viewGroup, false);
            init();
        }
        return mContainer;
    }

    public void hide() {
        mIsVisible = false;
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.showcase_close", mContainer);
    }

    public void destroy() {
        mWeakHandler.removeMessages(MSG_HIDE_SHOWCASE);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
    }

    private void init() {
        // Hidden until showProducts accepts a product.
        mContainer.setVisibility(View.GONE);
        if (mLandscape) {
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            if (params != null) {
                params.width = AndroidUtils.dip2px(mContext, 350);
            }
        }

        mSingleGoodIcon = (AliUrlImageView) mContainer.findViewById(R.id.taolive_single_good_icon);
        mSingleGoodName = (TextView) mContainer.findViewById(R.id.taolive_single_good_name);
        mBulkPrice = (TextView) mContainer.findViewById(R.id.taolive_single_good_bulk_price);
        mBulkEndTime = (TextView) mContainer.findViewById(R.id.taolive_bulk_endtime);
        mJoinBulk = mContainer.findViewById(R.id.taolive_single_good_join_bulk);
        mOriginPrice = (TextView) mContainer.findViewById(R.id.taolive_single_good_origin_price);
        if (mOriginPrice.getPaint() != null) {
            mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Each init registers the listener once; destroy removes it.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                if (type == MessageCenter.MSG_TYPE_PRODUCT_LIST) {
                    return true;
                }
                return false;
            }
        });

        // Shows the current item list at once, before any product-list message arrives.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.curItemList != null && videoInfo.curItemList.size() > 0) {
            showProducts(videoInfo.curItemList);
        }
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object messageData) {
            // share goods list message
            if (type == MessageCenter.MSG_TYPE_PRODUCT_LIST) {
                // Each goods entry is converted to a LiveItem so message data and the initial list
                // share showProducts.
                ShareGoodsListMessage data = (ShareGoodsListMessage) messageData;
                if (data != null && data.goodsList != null) {
                    List<LiveItem> list = new ArrayList<LiveItem>();
                    for (int i = 0; i < data.goodsList.length; i++) {
                        list.add(ChatMessageConverter.toLiveItem(data.goodsList[i]));
                    }
                    showProducts(list);
                }
            }
        }
    };

    /**
     * Acts only when the list holds exactly one item; a null list counts as size 0, and for other
     * sizes the card keeps its current state and is not hidden.
     */
    private void showProducts(final List<LiveItem> list) {

        if (mContainer == null) {
            return;
        }
        int size = list != null ? list.size() : 0;
        if (size == 1) {
            final LiveItem product = list.get(0);

            //不是拼团不显示
            boolean isBulk = product.extendVal != null && StringUtil.parseBoolean(product.extendVal.isBulk);
            boolean isPick = product.extendVal != null && StringUtil.parseBoolean(product.extendVal.itemPick);
            // A pick is skipped even when it is also marked bulk.
            if(isPick) return;
            if(!isBulk) return;

            mIsVisible = true;
            mContainer.setVisibility(View.VISIBLE);

            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the card posts a go-to-detail event, while the join button opens the
                    // detail page directly.
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.gotodetail", product);
                }
            });

            mJoinBulk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the controller's context to be an Activity.
                    ActionUtils.goToCommonDetail((Activity) mContext, product, "itemwindow_group_click");
                }
            });
            mSingleGoodIcon.setImageUrl(product.itemPic);
            mSingleGoodName.setText(product.itemName);

            // The original price is shown with the strike-through set in init.
            mOriginPrice.setText(NumberUtils.formatPrice(product.itemPrice));

            //拼团需要显示拼团结束时间和开团价格
            if (product.extendVal != null) {
                if (!TextUtils.isEmpty(product.extendVal.bulkEndTime)) {
                    // The end time is parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone and
                    // shown as month, day, hour and minute after a label reading "group-buy end
                    // time".
                    SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date endTime = originFormat.parse(product.extendVal.bulkEndTime);
                        SimpleDateFormat afterFormatter = new SimpleDateFormat("拼团结束时间: MM月dd日 HH:mm");
                        String formattedEndTime = afterFormatter.format(endTime);
                        mBulkEndTime.setText(formattedEndTime);
                        mBulkEndTime.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        // On a parse error the end time view keeps its previous text and
                        // visibility.
                        e.printStackTrace();
                    }
                } else {
                    mBulkEndTime.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(product.extendVal.bulkPrice)) {
                    // The bulk price string is parsed to a float and then formatted; an empty
                    // value hides the price view.
                    mBulkPrice.setText(NumberUtils.formatPrice(StringUtil.parseFloat(product.extendVal.bulkPrice)));
                    mBulkPrice.setVisibility(View.VISIBLE);
                } else {
                    mBulkPrice.setVisibility(View.GONE);
                }
            }

            //添加展示埋点Show-watchshowdetail
            HashMap<String, String> args = new HashMap<String, String>();
            // The show event is sent only when video info and a broadcaster exist, and is_group is
            // always "1" here.
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo != null && videoInfo.broadCaster != null) {
                args.put("item_id", product.itemId + "");
                args.put("feed_id", videoInfo.liveId);
                args.put("is_fans", videoInfo.broadCaster.follow ? "1" : "0");
                args.put("is_group", "1");
                TrackUtils.trackShow("Show-watchshowdetail", args);
            }

            // The delay is in seconds, e.g. 10 gives a 10000 ms hide; any pending hide is removed
            // first so the timer restarts for each shown product, and a value of 0 or less turns
            // auto-hide off.
            int hideTime = TaoLiveConfig.getAutoHideBulkTime();
            if (hideTime > 0) {
                mWeakHandler.removeMessages(MSG_HIDE_SHOWCASE);
                mWeakHandler.sendEmptyMessageDelayed(MSG_HIDE_SHOWCASE, hideTime * 1000);
            }
        }
    }


}
