/*
 * Sends the smart-items query by converting the request through NetUtils and passing it, with the
 * caller's listener, to the live SDK network adapter.
 */
package com.taobao.mira.core.business.items;

import com.taobao.mira.core.utils.NetUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class LiveItemsApi{
    public static void fetch(MtopMediaplatformVideoLivedetailQuerySmartItemsRequest request,INetworkListener listener){
        TLiveAdapter.getInstance().getNetworkAdapter().request(NetUtils.convertToNetRequest(request),listener);
    }
}
