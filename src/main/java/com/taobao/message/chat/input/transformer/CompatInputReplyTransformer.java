/*
 * Folds two input actions into shared runtime state under the key replyInfo. clearReplyInfo sets
 * that key to null, and setReplyInfo stores the JSONObject from the action's data map. Any other
 * action returns the state it was given.
 */
package com.taobao.message.chat.input.transformer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;

import java.util.HashMap;
import java.util.Map;

public class CompatInputReplyTransformer implements Transformer {
    @Override
    public SharedState transform(Action action, SharedState sharedState) {
        if("clearReplyInfo".equals(action.getName())){
            Object replyInfo = sharedState.getRuntimeData("replyInfo", Object.class, null);
            // Writes only when a value exists, so clearing an already empty reply hands back the
            // same state object.
            if(replyInfo != null) {
                Map<String, Object> values = new HashMap<>();
                values.put("replyInfo", null);
                sharedState = sharedState.updateRuntimeData(values);
            }
        }else if("setReplyInfo".equals(action.getName())){
            // Action data must be a Map whose replyInfo entry is a JSONObject; a null entry leaves
            // the state unchanged.
            Map map = (Map) action.getData();
            JSONObject jsonObject = (JSONObject) map.get("replyInfo");
            if(jsonObject != null){
                Map<String, Object> values = new HashMap<>();
                values.put("replyInfo", jsonObject);
                sharedState = sharedState.updateRuntimeData(values);
            }

        }
        return sharedState;
    }
}
