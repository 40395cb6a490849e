/*
 * Effect that turns the launching Intent's extras into a string map when the framework's first
 * action arrives, then dispatches that map as a "writePageParam" action.
 */
package com.taobao.message.lab.comfrm.support.page;

import android.content.Intent;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.core.Effect;
import com.taobao.message.lab.comfrm.core.State;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由信息解析
 */

public class RouteParseEffect implements Effect<State> {

    private Intent intent;

    public RouteParseEffect(Intent i) {
        intent = i;
    }

    @Override
    public boolean effect(Action action, State state, ActionDispatcher actionDispatcher) {
        // Any other action passes through without dispatching anything.
        if ("action.frm.std.first".equals(action.getName())) {
            //将路由信息转换为map
            Map<String, String> reqParam = new HashMap<>();
            // With no extras, the loop is skipped and an empty map is still dispatched.
            if (intent.getExtras() != null && intent.getExtras().keySet() != null) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    // Extras holding null are dropped and never appear as keys.
                    if (value == null) {
                        continue;
                    }
                    // Values are stored as their toString form, so an int extra 5 becomes "5".
                    String valueStr = value.toString();
                    reqParam.put(key, valueStr);
                }
            }
            actionDispatcher.dispatch(new Action.Build("writePageParam").data(reqParam).build());
        }

        // Returns false for every action, including the first.
        return false;
    }
}
