/*
 * Reply wrapper that exposes the parsed TemplateListResponseData through its getData override.
 */
package com.taobao.taolive.room.dx;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class TemplateListResponse extends NetBaseOutDo {
    private TemplateListResponseData data;

    @Override
    public TemplateListResponseData getData() {
        return data;
    }

    public void setData(TemplateListResponseData data) {
        this.data = data;
    }
}
