/*
 * Parameters for listing a user's delivery addresses for a store. The constructor fixes the API,
 * version and login flag, with needEncode false. toMap boxes the numeric fields as Long, Long and
 * Integer, so unset fields are sent as 0.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class DeliverAddrListReq extends RequestParams {
    /**
     * 门店ID
     */
    public long storeid = 0;
    /**
     * 最大结果条目
     */
    public long maxCount = 0;
    /**
     * 订货模式
     */
    public int business = 0;

    public DeliverAddrListReq(){
        this.api = "mtop.taobao.life.getDeliverAddrListByUserIdAndStoreId";
        this.version = "2.0";
        this.needEncode = false;
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("storeid", storeid);
        params.put("maxCount", maxCount);
        params.put("business", business);
        return params;
    }
}
