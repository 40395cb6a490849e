/*
 * One goods entry of a live session with explain and time-shift flags and the raw item JSON;
 * sorting orders entries by descending goodsIndex.
 */
package com.taobao.tblive_opensdk.business.goods;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GoodsLiveItem implements Comparable<GoodsLiveItem>, IMTOPDataObject {
    public int sliceNum;
    public boolean explained;//这个商品是否被讲解过
    public boolean hasTimeMovingInfo;//这个商品是否已经有移时讲单信息
    public boolean deleteTimeMoving;//true表示主播已经删除移时讲单
    public int goodsIndex;//按goodsIndex从高到低排列
    public JSONObject liveItemDO;

    @Override
    public int compareTo(GoodsLiveItem another) {
        // With this at 5 and another at 9 the result is 4, so the item with 9 sorts first.
        return another.goodsIndex - goodsIndex;
    }

}
