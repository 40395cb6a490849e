/*
 * Parameters for the favourite-status query: the app id plus fixed page and app names.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FavorOptParam extends RequestParams {


    /**
     * Holds the same id as the inherited appId field; toMap sends this copy as miniapp_id.
     */
    private String mAppId;

    public FavorOptParam(String appId) {
        this.mAppId = appId;
        this.version = "1.0";
        this.appId = appId;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();

        params.put("miniapp_id", mAppId);

        params.put("page_name", "miniapp_client_container");

        params.put("app_name", "miniapp_client_container");

        return params;
    }
}
