/*
 * Holds the response body as a ColumnListResponseData and overrides getData to return that typed
 * value instead of the inherited type.
 */
package com.taobao.live4anchor.channel;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class ColumnListResponse extends NetBaseOutDo {
    private ColumnListResponseData data;

    @Override
    public ColumnListResponseData getData() {
        return data;
    }

    public void setData(ColumnListResponseData data) {
        this.data = data;
    }
}
