/*
 * Customizer for goods handling, grouped into pairs: each isCustomize flag says whether the
 * matching hook should take over from default behaviour (max count, select button, timeline, goods
 * list, node update).
 */
package com.taobao.android.ugcvision.template.custom;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;

public abstract class GoodCustomizer extends Customizer{

    public abstract boolean isCustomizeMaxGoodCount();
    public abstract int getMaxGoodsCount();

    public abstract boolean isCustomizeSelectGoodsBtn();
    /**
     * 处理 选择商品添加 按钮点击
     */
    public abstract int processSelectGoodsBtnMode(int instanceMode);

    public abstract boolean isCustomizeTimeline();
    public abstract boolean isTimelineEditable();
    public abstract void processTimeline(GoodsInfo goodsInfo);
    public abstract void putAllTimelineGoods(Bundle bundle);

    public abstract boolean isCustomizeGoodsList();
    /**
     * Results come back through the callback as a JSONObject rather than a return value.
     */
    public abstract void handleDeleteProduct(ParamRunnable<JSONObject> bundleParamRunnable);

    public abstract boolean isCustomizeUpdateTnodeInfo();
    /**
     * The id identifies the node to update; the updated data is delivered asynchronously through
     * the callback.
     */
    public abstract void handleUpdateTNodeInfo(long id, ParamRunnable<JSONObject> bundleParamRunnable);
}
