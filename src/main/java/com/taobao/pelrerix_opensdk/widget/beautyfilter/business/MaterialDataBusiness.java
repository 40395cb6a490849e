/*
 * Issues the template material-list request. The constructor hands the network listener to
 * BasePreStat, and requestMaterialData passes request type 0, the request and
 * MaterialDataResponse.class to the inherited startRequest.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class MaterialDataBusiness extends BasePreStat {

    public MaterialDataBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void requestMaterialData(MaterialDataRequest request) {
        startRequest(0, request, MaterialDataResponse.class);
    }
}
