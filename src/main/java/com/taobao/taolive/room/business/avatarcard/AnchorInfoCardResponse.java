/*
 * Wraps the anchor card payload; getData overrides the base class so callers receive it already
 * typed as AnchorInfoCardResponseData.
 */
package com.taobao.taolive.room.business.avatarcard;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class AnchorInfoCardResponse extends NetBaseOutDo {

    private AnchorInfoCardResponseData data;

    @Override
    public AnchorInfoCardResponseData getData() {
        return data;
    }

    public void setData(AnchorInfoCardResponseData data) {
        this.data = data;
    }
}
