/*
 * Response wrapper for the rule query: getData narrows the inherited return type to
 * ContentIcRuleQueryResponseData and returns null until setData has been called.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

public class ContentIcRuleQueryResponse extends NetBaseOutDo {
    private ContentIcRuleQueryResponseData data;

    @Override
    public ContentIcRuleQueryResponseData getData() {
        return data;
    }

    public void setData(ContentIcRuleQueryResponseData data) {
        this.data = data;
    }
}
