/*
 * Merges items carried back in a result Intent into the bound item view model, then redraws.
 * onActivityResult acts only on a result with the subclass's request code, RESULT_OK and non-null
 * data. It parses the JSON from getItemJson into an ItemViewModel and appends any items parsed
 * from the returned extra. It then writes the list and remaining count back into that same JSON
 * object, switches globalUi's showType to item, and rebinds at once. Subclasses start the
 * selection and supply the request code.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.List;

public abstract class AbstractItemShareHandler extends BaseEventHandler {

    public AbstractItemShareHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base implementation always runs first; results with another code, a non-OK result or
        // no data are ignored.
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            // 已分享的商品
            JSONObject itemJson = getItemJson();
            if (itemJson == null) {
                return;
            }
            // The JSON is parsed into a typed copy so the list can be edited; edits reach the
            // screen only because the list is serialized back into itemJson below.
            ItemViewModel itemViewModel = JSON.parseObject(itemJson.toString(), ItemViewModel.class);
            List<Item> items = itemViewModel.items;

            // 分享组件返回的商品
            String str = data.getStringExtra("msg_return_share_good_card");
            List<Item> shareItems =  DataUtils.parseItems(str);
            // When nothing usable comes back, the existing items are still written back unchanged
            // and the panel still switches to item.
            if (!DataUtils.isEmpty(shareItems)) {
                items.addAll(shareItems);
            }

            // 替换旧数据
            itemJson.put("items", JSON.parseArray(JSON.toJSONString(items)));
            // permitCount is the remaining slots, e.g. maxNum 6 with 2 old items and 1 returned
            // gives 6 - 3 = 3.
            itemJson.put("permitCount", itemViewModel.attr.maxNum - items.size());
            JSONObject globalUi = getViewModelJson().getJSONObject("globalUi");
            if (globalUi != null) {
                globalUi.put("showType", "item");
            }
            // refresh binds immediately, not after the 150 ms delay.
            refresh();
        }
    }

    /**
     * Results are handled only when their request code equals this value.
     */
    protected abstract int getRequestCode();
}
