/*
 * Removes the item given by the attribute view-model JSON from the item list and re-renders. The
 * list is parsed from the item JSON into a typed model, and the first equal entry is removed. The
 * items array and permitCount are then written back to the JSON node before the whole view model
 * is bound again.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.List;

public class ItemRemoveHandler extends BaseEventHandler {

    public ItemRemoveHandler(Context ctx, ViewResolver resolver, ViewResolver attrResolver) {
        super(ctx, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject itemJson = getItemJson();
        if (itemJson == null) {
            return;
        }
        ItemViewModel itemViewModel = JSON.parseObject(itemJson.toString(), ItemViewModel.class);
        List<Item> items = itemViewModel.items;
        Item item = JSON.parseObject(getAttrViewModelJson().toString(), Item.class);

        // If no entry equals the parsed item, nothing is written or rebound.
        boolean suc = items.remove(item);
        if (suc) {
            // items was parsed from a string, so removing from it alone leaves itemJson unchanged;
            // this put carries the change back.
            itemJson.put("items", JSON.parseArray(JSON.toJSONString(items)));
            // permitCount is the room left, e.g. maxNum 9 with 3 items remaining gives 6.
            itemJson.put("permitCount", itemViewModel.attr.maxNum - items.size());
            getViewResolver().bindData(getViewModelJson());
        }
    }

}
