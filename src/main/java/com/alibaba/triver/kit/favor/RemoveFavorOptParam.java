/*
 * Parameters for removing a mini app from favourites. They are built like the add request's
 * parameters but carry no previous-page id.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class RemoveFavorOptParam extends RequestParams {

    /**
     * Added to the map only when true, so a false value leaves skip_notify_account out of the
     * request.
     */
    private boolean skipNotifyAccount = false;

    public RemoveFavorOptParam(String appId) {
        this.version = "1.0";
        this.appId = appId;
    }

    public RemoveFavorOptParam(String appId, boolean skipNotifyAccount) {
        this.version = "1.0";
        this.skipNotifyAccount = skipNotifyAccount;
        this.appId = appId;
    }


    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();

        params.put("miniapp_id", appId);

        params.put("page_name", "miniapp_client_container");

        params.put("app_name", "miniapp_client_container");

        if(skipNotifyAccount){
            params.put("skip_notify_account",true);
        }

        return params;

    }
}
