/*
 * Holds the parsed reply to the goods-list request, narrowing the base class's getData to return
 * the AnchorLiveGoodsResponseData stored by setData.
 */
package com.taobao.tblive_opensdk.business.goods;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class AnchorLiveGoodsResponse extends NetBaseOutDo {

    private AnchorLiveGoodsResponseData data;

    @Override
    public AnchorLiveGoodsResponseData getData() {
        return data;
    }

    public void setData(AnchorLiveGoodsResponseData data) {
        this.data = data;
    }
}
