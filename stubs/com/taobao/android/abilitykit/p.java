// Stand-in for the ability kit's call data (com.taobao.android.abilitykit.p): the parameters (c()) an
// ability is called with.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class p {
    private final JSONObject params;

    public p(JSONObject params) {
        this.params = params;
    }

    public JSONObject c() {
        return params;
    }
}
