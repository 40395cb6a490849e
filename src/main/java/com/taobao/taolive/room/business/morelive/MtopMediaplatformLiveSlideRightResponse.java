/*
 * Typed response for the slide-right call; getData narrows the base class's data to
 * MtopMediaplatformLiveSlideRightResponseData.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopMediaplatformLiveSlideRightResponse extends NetBaseOutDo {
    private MtopMediaplatformLiveSlideRightResponseData data;

    @Override
    public MtopMediaplatformLiveSlideRightResponseData getData() {
        return data;
    }

    public void setData(MtopMediaplatformLiveSlideRightResponseData data) {
        this.data = data;
    }
}
