/*
 * Sends a caller-built rule-query request through the inherited startRequest, using id 0 and
 * ContentIcRuleQueryResponse as the response type. The constructor hands its listener to the base.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class ContentIcRuleQueryBusiness extends BasePreStat {
    public ContentIcRuleQueryBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void request(ContentIcRuleQueryRequest contentIcRuleQueryRequest) {
        startRequest(0, contentIcRuleQueryRequest, ContentIcRuleQueryResponse.class);
    }
}
