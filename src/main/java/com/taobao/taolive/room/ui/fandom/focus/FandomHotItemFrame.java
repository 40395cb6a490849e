/*
 * Builds a ranking card with slots for the top three hot items followed by a view-all tile, and
 * reports shows and clicks to tracking. bindData clears and rebuilds the row on every call: three
 * item tiles, each with a coloured TOP n badge and a click handler, and blanked when the list is
 * shorter, then the view-all tile. The joined ids of the shown items are stored in items_id for
 * the show event. An item click opens time-moving playback, goes to item detail, or only logs,
 * depending on which URL the item has. The card background and the view-all tile both ask for the
 * item rank.
 */
package com.taobao.taolive.room.ui.fandom.focus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.common.FandomHotItem;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.HashMap;
import java.util.List;

public class FandomHotItemFrame extends ViewComponent {
    private static final String TAG = FandomHotVideoFrame.class.getSimpleName();
    private LinearLayout mItemsContainer;

    /**
     * Underscore-joined ids of the most recently bound items. It is empty until bindData runs and
     * is read by trackShow.
     */
    private String items_id = "";

    public FandomHotItemFrame(Context context, boolean landscape) {
        super(context, landscape);
        init();
    }

    /**
     * A null list leaves the old row untouched. Otherwise three item slots are added whatever the
     * list size, and items beyond the third are dropped. With one item, for example, slots 2 and 3
     * are INVISIBLE tiles that still take their weight-1 share of the row.
     */
    public void bindData(List<FandomHotItem> items){
        if (items == null) {
            return;
        }
        if(mItemsContainer != null) {
            mItemsContainer.removeAllViews();

            StringBuilder itemIds = new StringBuilder();
            for(int i = 0; i < 3; i++){
                FandomHotItem item = null;
                if(i < items.size()) {
                    item = items.get(i);
                    itemIds.append(item.itemId);
                    itemIds.append("_");
                }
                View itemWeexView = getItemView(item, mItemsContainer, i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                mItemsContainer.addView(itemWeexView, layoutParams);
            }

            // Drops the trailing underscore. With zero items the builder stays empty, so items_id
            // becomes empty.
            if (itemIds.length() > 0) {
                itemIds.deleteCharAt(itemIds.length() - 1);
            }
            items_id = itemIds.toString();


            // The view-all tile goes after the three slots with the same weight.
            View weexView = getAllView(mItemsContainer);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            mItemsContainer.addView(weexView, layoutParams);
        }
    }

    private View getAllView(ViewGroup container){
        View itemWeexView = LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_hot_item_all, container, false);
        itemWeexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.fandom.open_item_rank");
                trackBtnClick("", "openRank");
            }
        });

        return itemWeexView;
    }

    /**
     * position picks both the badge colour and the TOP label, so it must be 0 to 2 to index
     * colors.
     */
    private View getItemView(final FandomHotItem item, ViewGroup container, final int position) {
        View itemWeexView = LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_hot_item_item, container, false);
        if(item == null){
            itemWeexView.setVisibility(View.INVISIBLE);
            return itemWeexView;
        }
        AliUrlImageView itemImage = (AliUrlImageView) itemWeexView.findViewById(R.id.fandom_hot_item_image);
        itemImage.setImageUrl(item.itemPic);

        int radius = AndroidUtils.dip2px(mContext, 9);
        String colors[] = {"#FF2851", "#FF7000", "#FFBC00"};
        ShapeDrawable bgDrawable = new ShapeDrawable();
        // The radius pairs run top-left, top-right, bottom-right, bottom-left, so the badge is
        // rounded only at its top-left and bottom-right corners.
        float[] outerR = new float[] { radius, radius, 0, 0, radius, radius, 0, 0 };
        bgDrawable.setShape(new RoundRectShape(outerR, null, null));
        bgDrawable.getPaint().setColor(Color.parseColor(colors[position]));

        TextView textView = (TextView) itemWeexView.findViewById(R.id.fandom_hot_item_rank);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            textView.setBackground(bgDrawable);
        }else {
            textView.setBackgroundDrawable(bgDrawable);
        }

        textView.setText("TOP " + (position + 1));

        itemWeexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty timeMovingUrl takes priority and is passed through
                // ActionUtils.getUrlByKey with backwardSwitch and true before navigating. Failing
                // that, an itemUrl builds a LiveItem for the detail event, with the id and price
                // parsed from strings. With neither URL, only an error is logged.
                if (!TextUtils.isEmpty(item.timeMovingUrl)) {
                    NavUtils.nav(mContext, ActionUtils.getUrlByKey(item.timeMovingUrl, "backwardSwitch", "true"));
                    trackBtnClick(item.itemId, "timeMoving");
                    TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "item jump to time moving.");
                }else if (!TextUtils.isEmpty(item.itemUrl)) {
                    LiveItem liveItem = new LiveItem();
                    liveItem.itemId = StringUtil.parseLong(item.itemId);
                    liveItem.itemName = item.itemName;
                    liveItem.itemPic = item.itemPic;
                    liveItem.itemPrice = StringUtil.parseFloat(item.itemPrice);
                    liveItem.itemUrl = item.itemUrl;
                    liveItem.extendVal.business = item.business;
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.gotodetail", liveItem);
                    trackBtnClick(item.itemId, "detail");
                    TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "item jump to item page.");
                }else {
                    TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "item jump url is empty.");
                }
            }
        });

        return itemWeexView;
    }

    private void init() {
        if (mContainer == null) {
            mContainer = LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_bubble_hot_item_frame, null, false);
        }
        mItemsContainer = (LinearLayout) mContainer.findViewById(R.id.taolive_fandom_hot_item_container);
        // A tap anywhere else on the card opens the item rank, the same as the view-all tile.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.fandom.open_item_rank");
                trackBtnClick("", "openRank");
            }
        });
    }

    @Override
    public void show(){
        // The show event includes items_id only when it is non-empty, so showing before bindData
        // reports no ids.
        super.show();
        trackShow();
    }

    private void trackShow() {
        HashMap<String, String> extraArgs = new HashMap<>();
        if (!TextUtils.isEmpty(items_id)) {
            extraArgs.put("items_id", items_id);
        }
        TrackUtils.trackShow("Show-RankCard", "",
                extraArgs);
    }

    /**
     * Rank-opening clicks pass an empty id, so only the type extra is sent.
     */
    private void trackBtnClick(String itemId, String type) {
        if(!TextUtils.isEmpty(itemId)) {
            TrackUtils.trackBtnWithExtras("RankCard", "type=" + type, "item_id=" + itemId);
        }else {
            TrackUtils.trackBtnWithExtras("RankCard", "type=" + type);
        }
    }

    @Override
    public void onCreateView(ViewStub stub) {

    }
}
