/*
 * Holds the settings the query returns; data stays null until setData is called.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

/** The answer of the anchor's live settings query. */
public class AnchorLiveConfigQueryResponse extends NetBaseOutDo {
    private AnchorLiveConfigQueryResponseData data;

    /**
     * Covariant override: callers get the settings type directly, with no cast.
     */
    @Override
    public AnchorLiveConfigQueryResponseData getData() {
        return data;
    }

    public void setData(AnchorLiveConfigQueryResponseData data) {
        this.data = data;
    }
}
