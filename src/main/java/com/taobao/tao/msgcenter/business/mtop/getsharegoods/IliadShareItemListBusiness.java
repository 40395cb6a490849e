/*
 * Requests the share item list: getGoods logs the request as fastjson JSON, then passes it to the
 * inherited startRequest with 1 as the first argument and MtopIliadShareItemListResponse as the
 * reply class.
 */
package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.taobao.taolive.sdk.utils.TaoLog;

public class IliadShareItemListBusiness extends BaseDetailBusiness {
    private static final String TAG = IliadShareItemListBusiness.class.getSimpleName();

    public IliadShareItemListBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getGoods(MtopIliadShareItemListRequest mtopIliadShareItemListRequest) {
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(mtopIliadShareItemListRequest));

        // The reply class given here decides which type the reply is parsed into.
        startRequest(1, mtopIliadShareItemListRequest,
                MtopIliadShareItemListResponse.class);
    }
}
