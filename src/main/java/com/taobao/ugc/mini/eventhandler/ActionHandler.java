/*
 * Switches the panel named by globalUi's showType to action and rebinds after the base class's 150
 * ms delay. Nothing happens when globalUi is missing or already shows action, compared
 * case-insensitively.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

public class ActionHandler extends BaseEventHandler {

    public ActionHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... params) {
        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi == null) {
            return;
        }
        //如果点击的不是当前action，更换后刷新
        if (!"action".equalsIgnoreCase(globalUi.getString("showType"))) {
            globalUi.put("showType", "action");
            this.refreshView(true);
        }
    }
}
