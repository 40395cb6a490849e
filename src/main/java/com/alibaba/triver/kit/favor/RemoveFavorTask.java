/*
 * Request that removes a favourite. After passing the param to the base class, it sets the remove
 * API name and requires login and encoding.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.triver.kit.api.request.RequestCallback;

public class RemoveFavorTask extends FavorRequest {

    public RemoveFavorTask(RemoveFavorOptParam param, RequestCallback<Boolean, Boolean> callback) {
        super(param, callback);
        param.api = "mtop.taobao.miniapp.user.remove.favorite";
        param.needLogin = true;
        param.needEncode = true;
    }
}
