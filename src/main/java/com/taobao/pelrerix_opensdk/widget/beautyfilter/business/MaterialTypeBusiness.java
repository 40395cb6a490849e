/*
 * Issues the material-category request. The listener goes to BasePreStat, and requestMaterialTypes
 * passes type 0, the request and MaterialTypeResponse.class to startRequest.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class MaterialTypeBusiness extends BasePreStat {
    public MaterialTypeBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void requestMaterialTypes(MaterialTypeRequest request) {
        startRequest(0, request, MaterialTypeResponse.class);
    }
}
