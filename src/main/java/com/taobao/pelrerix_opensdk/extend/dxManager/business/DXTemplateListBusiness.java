/*
 * Sends the template-list request: the listener given at construction goes to BasePreStat, and
 * request() sends a TemplateListRequest with version "v4" expecting a TemplateListResponse.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class DXTemplateListBusiness extends BasePreStat {

    public DXTemplateListBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void request(){
        TemplateListRequest id = new TemplateListRequest();
        id.version = "v4";
        startRequest(1, id, TemplateListResponse.class);
    }

}
