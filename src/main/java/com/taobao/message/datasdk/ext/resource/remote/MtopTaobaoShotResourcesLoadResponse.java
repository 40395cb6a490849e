package com.taobao.message.datasdk.ext.resource.remote;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The response of the resource-position load; the fetcher reads its data from the raw response
 * ("value": one object per location).
 */
public class MtopTaobaoShotResourcesLoadResponse extends BaseOutDo {
    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
