package com.alibaba.triver.kit.favor;

import com.alibaba.triver.kit.api.request.RequestCallback;

/**
 * Task for querying user favorite status for an app.
 */

public class FavorQueryTask extends FavorRequest {

    public FavorQueryTask(FavorOptParam param, RequestCallback<Boolean, Boolean> callback) {
        super(param, callback);
        // Only the API name is set. Login and encoding flags keep the param's defaults, unlike add
        // and remove.
        param.api = "mtop.taobao.miniapp.is.my.favor";
    }

}
