/*
 * Handles the item-share action in one of two modes, picked by whether the parsed item list is
 * empty. With no items, it builds a Bundle of four share-source flags plus attr.maxNum and passes
 * it with the request code through the Nav call chain. Once items exist, it switches
 * globalUi.showType to "item" and refreshes the view. If the item JSON or the globalUi node is
 * missing, nothing happens.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;

public class ItemShareHandler extends AbstractItemShareHandler {

    public ItemShareHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject itemJson = getItemJson();
        if (itemJson == null) {
            return;
        }
        ItemViewModel itemViewModel = JSON.parseObject(itemJson.toString(), ItemViewModel.class);
        if (DataUtils.isEmpty(itemViewModel.items)) {
            Bundle extras = new Bundle();
            extras.putBoolean("msg_is_share_collected", true);
            extras.putBoolean("msg_is_share_cart", true);
            extras.putBoolean("msg_is_share_buyed", true);
            extras.putBoolean("msg_is_share_foot", true);
            // msg_share_max_num carries the model's attr.maxNum unchanged, e.g. 9 stays 9.
            extras.putInt("msg_share_max_num", itemViewModel.attr.maxNum);

            // getRequestCode() is passed as the request code so the picker's result comes back tagged
            // 100.
            Nav.a(getTargetContext())
                    .b(extras)
                    .b(getRequestCode())
                    .b("http://short.example/n/im/chat/sharegoods");
            return;
        }

        JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
        if (globalUi == null) {
            return;
        }
        boolean needRefresh = false;
        // Calling equalsIgnoreCase on the literal means a missing showType counts as different and
        // is replaced rather than throwing.
        if (!"item".equalsIgnoreCase(globalUi.getString("showType"))) {
            globalUi.put("showType", "item");
            needRefresh = true;
        }
        if (needRefresh) {
            // Only a real change triggers refreshView, so a repeat while already in item mode
            // redraws nothing.
            refreshView(true);
        }
    }

    @Override
    protected int getRequestCode() {
        // 100 differs from the 102 and 103 returned by VideoShowHandler and RecorderNavHandler.
        return 100;
    }
}
