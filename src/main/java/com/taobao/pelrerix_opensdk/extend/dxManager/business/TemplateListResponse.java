/*
 * Response type for the template-list call; getData overrides the parent accessor to return
 * TemplateListResponseData.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.business;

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
