/*
 * MTOP output wrapper that exposes a typed container data payload through getData and setData.
 */
package com.taobao.android.layoutmanager.container;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopContainerResponse extends BaseOutDo {

    private MtopContainerResponseData data;

    @Override
    public MtopContainerResponseData getData() {
        return data;
    }

    public void setData(MtopContainerResponseData data) {
        this.data = data;
    }

}
