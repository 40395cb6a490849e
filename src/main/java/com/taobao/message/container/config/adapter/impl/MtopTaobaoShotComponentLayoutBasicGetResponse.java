/*
 * Response wrapper whose overridden getData returns the typed payload stored through setData; the
 * payload class declares no fields.
 */
package com.taobao.message.container.config.adapter.impl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoShotComponentLayoutBasicGetResponse extends BaseOutDo {
    private MtopTaobaoShotComponentLayoutBasicGetResponseData data;

    @Override
    public MtopTaobaoShotComponentLayoutBasicGetResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoShotComponentLayoutBasicGetResponseData data) {
        this.data = data;
    }

}
