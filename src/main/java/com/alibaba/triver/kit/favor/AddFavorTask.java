/*
 * Request that adds a favourite. After handing the param to the base class, it sets the API name
 * and marks the call as needing login and encoding.
 */
package com.alibaba.triver.kit.favor;

import com.alibaba.triver.kit.api.request.RequestCallback;

public class AddFavorTask extends FavorRequest {

    public AddFavorTask(AddFavorOptParam param, RequestCallback<Boolean, Boolean> callback) {
        super(param, callback);
        param.api = "mtop.taobao.miniapp.user.add.favorite";
        param.needEncode = true;
        param.needLogin = true;
    }
}
