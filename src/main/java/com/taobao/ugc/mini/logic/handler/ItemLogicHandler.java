/*
 * Handles the item section: validate parses the data into an ItemViewModel and requires at least
 * attr.minNum items, showing a toast otherwise; execute has no work and succeeds at once, and
 * clearData drops the "items" key.
 */
package com.taobao.ugc.mini.logic.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.logic.LogicCallback;
import com.taobao.ugc.mini.utils.ToastUtils2;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.attr.ItemAttr;

public class ItemLogicHandler extends BaseLogicHandler {

    public ItemLogicHandler(Context context, JSONObject data, ViewResolver resolver) {
        super(context, data, resolver);
    }

    @Override
    public boolean validate() {

        ItemViewModel itemViewModel = JSON.parseObject(getData().toString(), ItemViewModel.class);
        ItemAttr attr = itemViewModel.attr;

        if (attr != null) {
            // With no attr there is no minimum; e.g. minNum 2 with one item fails validation.
            if (attr.minNum > itemViewModel.items.size()) {
                ToastUtils2.show(getContext(), "请至少添加" + attr.minNum + "个宝贝");
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(LogicCallback callback) {
        callback.onSuccess();
    }

    @Override
    public boolean clearData() {
        getData().remove("items");
        return false;
    }
}
