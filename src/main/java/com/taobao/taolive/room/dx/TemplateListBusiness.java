/*
 * Starts the template-list request. request() calls startRequest with type 1 and a fresh
 * TemplateListRequest, and asks for the reply to be parsed into TemplateListResponse. The listener
 * is handed to BaseDetailBusiness.
 */
package com.taobao.taolive.room.dx;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class TemplateListBusiness extends BaseDetailBusiness {
    public TemplateListBusiness(INetworkListener listener) {
        super(listener);
    }

    public void request() {
        startRequest(1, new TemplateListRequest(), TemplateListResponse.class);
    }
}
