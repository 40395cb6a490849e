/*
 * Sends a time-based goods query: getGoods logs the request as fastjson JSON, then passes it to
 * the inherited startRequest with 1 as the first argument and MtopGetGoodsByTimeResponse as the
 * reply class.
 */
package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.taobao.taolive.sdk.utils.TaoLog;

public class GetGoodsByTimeBusiness extends BaseDetailBusiness {
    private static final String TAG = GetGoodsByTimeBusiness.class.getSimpleName();

    public GetGoodsByTimeBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getGoods(MtopGetGoodsByTimeRequest mtopGetGoodsRequest) {
        // The whole request object is serialized here just for the log.
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(mtopGetGoodsRequest));
        startRequest(1, mtopGetGoodsRequest, MtopGetGoodsByTimeResponse.class);
    }
}
