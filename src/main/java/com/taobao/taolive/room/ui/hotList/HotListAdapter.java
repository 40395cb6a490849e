/*
 * Binds the hot-ranking entries to cards and turns taps into navigation. Every entry gets a
 * LiveListViewHolder on the card container layout, and each must be a DinamicDataObject whose data
 * map holds a JSONObject under "data", as HotListBussiness builds them. Binding logs a show event
 * keyed by the entry's id. A tap either opens the entry's own URL or posts a LiveItem to open
 * goods detail, and both paths first ask the rank panel to close.
 */
package com.taobao.taolive.room.ui.hotList;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live.home.base.BaseViewHolder;
import com.taobao.live.home.base.RecyclerArrayAdapter;
import com.taobao.live.home.dinamic.model.DinamicDataObject;
import com.taobao.live.home.dinamic.view.LiveListViewHolder;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class HotListAdapter extends RecyclerArrayAdapter<IMTOPDataObject> {


    public HotListAdapter(Context context){
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so header and cell entries share one holder type.
        BaseViewHolder baseViewHolder = new LiveListViewHolder(getContext(), parent, R.layout.live_dinamic_card_container);
        return baseViewHolder;
    }


    @Override
    public void OnBindViewHolder(BaseViewHolder holder, final int position) {
        // The base binding runs before the null checks, so it happens even for entries skipped
        // below.
        super.OnBindViewHolder(holder, position);
        if(getItem(position) == null){
            return;
        }

        final DinamicDataObject dinamicDataObject = (DinamicDataObject)getItem(position);
        if(dinamicDataObject == null || dinamicDataObject.data == null || dinamicDataObject.data.get("data") == null){
            return;
        }

        ((LiveListViewHolder)holder).bindData(getItem(position), position);
        // One map serves both the show event below and the click event, so both carry the same
        // item_id.
        final HashMap<String, String> args = new HashMap<>();
        args.put("item_id", ((JSONObject)dinamicDataObject.data.get("data")).getString("id"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dinamicDataObject == null || dinamicDataObject.data == null || dinamicDataObject.data.get("data") == null) {
                    return;
                }

                JSONObject object = (JSONObject) dinamicDataObject.data.get("data");
                // The key is read exactly as "timeMovintUrl"; a non-empty value takes priority
                // over the goods-detail path.
                String timeMovingUrl = object.getString("timeMovintUrl");
                if(!TextUtils.isEmpty(timeMovingUrl)){
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.close_item_rank", false);
                    StringBuilder sb = new StringBuilder(timeMovingUrl);
                    String connect = "&";
                    if(!timeMovingUrl.contains("?")){
                        connect = "?";
                    }
                    NavUtils.nav(getContext(), sb.append(connect)
                          .append("backwardSwitch=true").toString());

                }else{
                    // All seven fields must be non-empty; if any is missing the tap does nothing,
                    // and neither the close event nor click tracking is sent.
                    if(TextUtils.isEmpty(object.getString("id")) || TextUtils.isEmpty(object.getString("liveId")) || TextUtils.isEmpty(object.getString("itemName")) || TextUtils.isEmpty(object.getString("itemPic")) || TextUtils.isEmpty(object.getString("itemPrice")) || TextUtils.isEmpty(object.getString("itemUrl"))|| TextUtils.isEmpty(object.getString("business"))){
                        return;
                    }
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.close_item_rank", false);
                    LiveItem liveItem = new LiveItem();
                    // Id and price arrive as strings and are converted by StringUtil.
                    liveItem.itemId = StringUtil.parseLong(object.getString("id"));
                    liveItem.liveId = object.getString("liveId");
                    liveItem.itemName = object.getString("itemName");
                    liveItem.itemPic = object.getString("itemPic");
                    liveItem.itemPrice = StringUtil.parseFloat(object.getString("itemPrice"));
                    liveItem.itemUrl = object.getString("itemUrl");
                    liveItem.extendVal.business = object.getString("business");
                    EventBus2.getInstance().postEvent("com.taobao.taolive.room.gotodetail", liveItem);
                }
                // Reached after either navigation path, never after the early returns.
                TrackUtils.trackBtnWithExtras("RankItem", args);
            }
        });

        // Sent on every bind, so a card that is rebound after scrolling is reported again.
        TrackUtils.trackShow("Show-RankItem", args);
    }

}
