/*
 * Parameters for the name-and-mobile query. The call carries no fields, so toMap returns a new
 * empty map on each call, while login and encoding stay required.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class QueryNameMobileParams extends RequestParams {

    public QueryNameMobileParams() {
        this.api = "mtop.taobao.wlc.getNamaAndMobile";
        this.version = "1.0";
        this.needEncode = true;
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        return new HashMap<>();
    }
}
