/*
 * Switches globalUi's showType to emoji and rebinds after the 150 ms delay. Nothing happens when
 * globalUi is missing or already shows emoji, compared case-insensitively.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

public class EmojiHandler extends BaseEventHandler {

    public EmojiHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }


    @Override
    public void handleEvent(Object... params) {
        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi == null) {
            return;
        }
        //如果点击的不是当前action，更换后刷新
        if (!"emoji".equalsIgnoreCase(globalUi.getString("showType"))) {
            globalUi.put("showType", "emoji");
            this.refreshView(true);
        }

    }

}
