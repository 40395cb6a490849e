/*
 * Response wrapper whose overridden getData returns the typed payload stored through setData; the
 * payload class is empty.
 */
package com.taobao.message.container.config.adapter.impl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoShotComponentLayoutChatGetResponse extends BaseOutDo {
    private MtopTaobaoShotComponentLayoutChatGetResponseData data;

    @Override
    public MtopTaobaoShotComponentLayoutChatGetResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoShotComponentLayoutChatGetResponseData data) {
        this.data = data;
    }

}
