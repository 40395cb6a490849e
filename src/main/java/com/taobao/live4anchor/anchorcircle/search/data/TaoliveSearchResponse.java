/*
 * Envelope for a converted search reply, holding the single data object that responseConvert
 * builds and the list business reads.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TaoliveSearchResponse extends NetBaseOutDo {

    private TaoliveSearchResponseData data;

    @Override
    public TaoliveSearchResponseData getData() {
        return data;
    }

    public void setData(TaoliveSearchResponseData data) {
        this.data = data;
    }

}
