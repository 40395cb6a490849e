/*
 * Typed wrapper for the PK info reply; getData returns PKInfoResponseData directly.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class PKInfoResponse extends NetBaseOutDo {

    private PKInfoResponseData data;

    @Override
    public PKInfoResponseData getData() {
        return data;
    }

    public void setData(PKInfoResponseData data) {
        this.data = data;
    }
}
