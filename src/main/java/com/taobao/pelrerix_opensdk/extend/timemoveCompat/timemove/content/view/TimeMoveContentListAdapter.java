/*
 * Backs the horizontal goods list with GoodsLiveItem cards. Each card is rendered by a DX template
 * and logged as a show event when bound. The adapter keeps the caller's list object and appends to
 * it in place, skipping cards whose liveItemDO itemId is already present. A scroll listener
 * records the scroll state, so checkPreload fires the OnLoadMore hook only while the list moves,
 * and only once until the owner clears isPreloading.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.tblive_opensdk.business.goods.GoodsLiveItem;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeMoveContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TIMEMOVECONTENTBIGCARD = "taolive_push_item";
    private Context mContext;
    private List<GoodsLiveItem> sourceList;
    private String mLiveID;


    public List<GoodsLiveItem> getSourceList() {
        return sourceList;
    }

    public TimeMoveContentListAdapter(Context context, List<GoodsLiveItem> data, String liveid) {
        this.mContext = context;
        // The given list is stored by reference, so later appends also change the caller's list.
        this.sourceList = data;
        this.mLiveID = liveid;

    }

    public void addAllData(List<GoodsLiveItem> data) {
        if (sourceList == null || data == null) {
            return;
        }
        for (GoodsLiveItem item : data) {
            if (!checkItemInList(item)) {
                sourceList.add(item);
            }
        }
        // The whole list is redrawn even when every incoming item was a duplicate.
        notifyDataSetChanged();

    }

    public void addData(GoodsLiveItem item) {
        if (sourceList == null ) {
            return;
        }
        if(!checkItemInList(item)) {
            sourceList.add(item);
        }
        notifyDataSetChanged();

    }


    /**
     * Marks the item whose liveItemDO has an extendVal and whose itemId is timeMovingId as
     * deleted; the caller passes the itemId of the card whose explanation was deleted.
     */
    public void deleteTimeMovePlayInfo(String timeMovingId) {
        if (TextUtils.isEmpty(timeMovingId)) {
            return;
        }
        // Every item is scanned, so more than one card with the same itemId can be flagged.
        for (int i = 0; i < sourceList.size(); i++) {
            GoodsLiveItem goodsLiveItem = sourceList.get(i);
            if (null != goodsLiveItem && null != goodsLiveItem.liveItemDO && null != goodsLiveItem.liveItemDO.getJSONObject("extendVal")) {
                if (!TextUtils.equals(timeMovingId, goodsLiveItem.liveItemDO.getString("itemId"))) {
                    continue;
                }
                // The rebind from notifyItemChanged reruns hasTimeMovingInfo. That run sees
                // deleteTimeMoving and sets hasTimeMovingInfo to false for this card.
                sourceList.get(i).deleteTimeMoving = true;
                notifyItemChanged(i);
            }

        }
    }

    /**
     * Compares by liveItemDO itemId; an item without liveItemDO is never treated as a duplicate,
     * and a stored item with no itemId never matches.
     */
    private boolean checkItemInList(GoodsLiveItem item) {
        if (item == null) {
            return false;
        }
        for (GoodsLiveItem curItem: sourceList) {
            if (curItem != null && curItem.liveItemDO != null && item.liveItemDO != null &&
                    curItem.liveItemDO.getString("itemId") != null &&
                    curItem.liveItemDO.getString("itemId").equals(item.liveItemDO.getString("itemId"))) {
                return true;
            }
        }
        return false;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same template; viewType is ignored.
        return getTypeDx(TIMEMOVECONTENTBIGCARD);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < sourceList.size()) {
            // Preloading is checked before rendering, so the request starts while the near-end
            // card is still being bound.
            checkPreload(position);
            GoodsLiveItem itemDO = sourceList.get(position);
            // Sets the item's hasTimeMovingInfo flag before serialization, so the flag ends up in
            // the JSON given to the template.
            hasTimeMovingInfo(itemDO);
            if (null != itemDO) {
                JSONObject obj = (JSONObject) JSONObject.toJSON(itemDO);
                // A fallback plain View from getTypeDx skips both rendering and the tracking
                // event.
                if (holder.itemView instanceof DXRootView) {
                    DxManager.getInstance().renderDX((DXRootView) holder.itemView, (JSONObject) obj.clone());
                    Map<String, String> param = new HashMap<>();
                    param.put("liveId", mLiveID);
                    param.put("operate", "1");
                    param.put("deviceID", "app");
                    param.put("index", String.valueOf(position));
                    param.put("type", "1");
                    UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201, "show_jingcaikandian", param);
                }
            }

        }

    }

    private void hasTimeMovingInfo(GoodsLiveItem goodsLiveItem){
        if (null != goodsLiveItem && null != goodsLiveItem.liveItemDO) {
            JSONObject extendVal = goodsLiveItem.liveItemDO.getJSONObject("extendVal");
            String itemId = goodsLiveItem.liveItemDO.getString("itemId");
            if (null == extendVal || TextUtils.isEmpty(itemId)) {
                return;
            }
            JSONObject timeMovingTypeInfo = extendVal.getJSONObject("timeMovingTypeInfo");
            // The item's own itemId must map to "1" in timeMovingTypeInfo, timepoint must be
            // non-empty, and the card must not be flagged deleted. For example, itemId "42" needs
            // timeMovingTypeInfo {"42":"1"}.
            if (null != timeMovingTypeInfo &&
                    !TextUtils.isEmpty(timeMovingTypeInfo.getString(itemId)) &&
                    "1".equals(timeMovingTypeInfo.getString(itemId)) &&
                    !TextUtils.isEmpty(extendVal.getString("timepoint")) && !goodsLiveItem.deleteTimeMoving) {//讲解信息存在
                goodsLiveItem.hasTimeMovingInfo = true;
            } else {//讲解信息不存在
                goodsLiveItem.hasTimeMovingInfo = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        return sourceList.size();
    }

    /**
     * 根据模板名创建DX视图的ViewHolder，创建失败时使用空View
     *
     * @param viewName
     * @return
     */
    private DxViewHolder getTypeDx(String viewName) {
        DXRootView dxRootView = DxManager.getInstance().createDX(mContext, viewName);
        // A plain View stays blank, because onBindViewHolder only renders into a DXRootView.
        View itemView = dxRootView == null ? new View(mContext) : dxRootView;
        return new DxViewHolder(itemView);
    }

    class DxViewHolder extends RecyclerView.ViewHolder {

        public DxViewHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Stored so checkPreload can tell an idle list (0) from a dragging (1) or flinging
                // (2) one.
                scrollState = newState;
                /* 滑动状态
                 * scrollState=0 停止滑动
                 * scrollState=1 开始滑动或正在拖拽滚动条
                 * scrollState=2 松开滚动条时滚动进入fling状态
                 */
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private int scrollState = 0;

    public OnLoadMore onLoadMore;
    public boolean isPreloading = false;

    /**
     * Counts rows back from the last one; setOnLoadMore sets it.
     */
    int preloadItemCount = 0; //倒数第几个开始预加载

    private void checkPreload(int position) {
        if(onLoadMore == null){
            return;
        }
        // Fires when the bound row is preloadItemCount rows before the last one, clamped at 0;
        // with 10 items and a count of 3 that is position 6. Binds while idle, such as the first
        // layout, never trigger it. isPreloading stays true until the owner resets it.
        if (position == Math.max(getItemCount() -1 - preloadItemCount, 0) && scrollState != 0 && !isPreloading) {
            System.out.println("xxxxxxxxxxxx"+position);
            isPreloading = true;
            onLoadMore.preload();
        }
    }

    /**
     * The frame passes 3 here; until this is called, onLoadMore is null and checkPreload does
     * nothing.
     */
    public void setOnLoadMore(OnLoadMore onLoadMore, int preloadItemCount) {
        this.onLoadMore = onLoadMore;
        this.preloadItemCount = preloadItemCount;
    }

    public interface OnLoadMore {
        void preload();
    }

}
