/*
 * Callback from TimeMoveContentModel: a loaded goods page, a check result along with both live ids
 * it was made for, and the id of a deleted entry.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.content;

import com.taobao.tblive_opensdk.business.goods.AnchorLiveGoodsResponseData;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.checktimemove.TimeMoveCheckResponseData;

/**
 * 时间标签展示列表回调
 */
public interface ITimeMoveContentCallBack {

    void goodsRequestSuccess(AnchorLiveGoodsResponseData data);

    void timemoveCheckSuccess(String liveId, String secondLiveId, TimeMoveCheckResponseData data);

    void timemoveDeleteSuccess(String id);
}
