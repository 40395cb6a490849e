/*
 * Sends the smart-items query through the live SDK's network adapter, converting it with NetUtils
 * first and passing the result to the caller's listener.
 */
package com.taobao.mira.core.business.items;

import com.taobao.mira.core.utils.NetUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class ItemBusiness {

  public static void getItemList(MtopMediaplatformVideoLivedetailQuerySmartItemsRequest request,
      INetworkListener listener) {
    TLiveAdapter.getInstance().getNetworkAdapter().request(NetUtils.convertToNetRequest(request), listener);
  }

}
