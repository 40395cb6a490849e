/*
 * Response wrapper for the group activity poll; getData returns the StageCDNData payload that
 * StageGroupDataManager forwards to its handler.
 */
package com.taobao.taolive.room.business.stagegroup;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class MtopMediaplatformLivePollGroupActivityLiveResponse extends NetBaseOutDo {
    private StageCDNData data;

    @Override
    public StageCDNData getData() {
        return data;
    }

    public void setData(StageCDNData data) {
        this.data = data;
    }
}
