/*
 * Carries the live-detail reply, whose payload is a VideoInfo; getData overrides the base accessor
 * so callers receive that concrete type.
 */
package com.taobao.gardelix.framework.dataprovider;

import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class LiveDetailResponse extends NetBaseOutDo {
    
    private VideoInfo data;

    @Override
    public VideoInfo getData() {
        return data;
    }
    public void setData(VideoInfo data) {
        this.data = data;
    }
}
