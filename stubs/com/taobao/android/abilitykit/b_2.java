// Stand-in for the ability kit's pop ability (com.taobao.android.abilitykit.b_2): shows a pop layer
// from its parameters over the context y. The ability kit's pop engine is not here: a call answers the
// ability kit's error result.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class b_2 {
    public f a(JSONObject params, y context, u callback) {
        return new e(new d(10001, "ability not available"));
    }
}
