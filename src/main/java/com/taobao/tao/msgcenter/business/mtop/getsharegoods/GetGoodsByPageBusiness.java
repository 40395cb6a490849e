/*
 * Sends a paged goods query: getGoods logs the request serialized to JSON with fastjson, then
 * passes it to the inherited startRequest with 1 as the first argument and
 * MtopGetGoodsByPageResponse as the reply class.
 */
package com.taobao.tao.msgcenter.business.mtop.getsharegoods;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.channel.BaseDetailBusiness;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByPageRequest;
import com.taobao.taolive.sdk.business.IRemoteBaseListener;
import com.taobao.taolive.sdk.utils.TaoLog;

public class GetGoodsByPageBusiness extends BaseDetailBusiness {
    private static final String TAG = GetGoodsByPageBusiness.class.getSimpleName();

    public GetGoodsByPageBusiness(IRemoteBaseListener listener) {
        super(listener, true);
    }

    public void getGoods(MtopGetGoodsByPageRequest mtopGetGoodsByPageRequest) {
        // Every field the request exposes through getters ends up in this log line.
        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(mtopGetGoodsByPageRequest));
        startRequest(1, mtopGetGoodsByPageRequest, MtopGetGoodsByPageResponse.class);
    }
}
