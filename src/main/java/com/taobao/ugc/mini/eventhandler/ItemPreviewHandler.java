/*
 * Opens PreviewActivity on a list of items. The full item list is parsed from the item JSON and
 * the current item from the attribute view-model JSON. The list goes to the activity as a JSON
 * string, together with the current item's index and type 1. When no item JSON is available, the
 * event is ignored.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.kit.activity.PreviewActivity;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.List;

/**
 * 内部预览handler处理类
 */
public class ItemPreviewHandler extends BaseEventHandler {

    public ItemPreviewHandler(Context ctx, ViewResolver resolver, ViewResolver attrResolver) {
        super(ctx, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... args) {
        JSONObject itemJson = getItemJson();
        if (itemJson == null) {
            return;
        }
        List<Item> items = JSON.parseObject(itemJson.toString(), ItemViewModel.class).items;
        Item current = JSON.parseObject(getAttrViewModelJson().toString(), Item.class);
        // indexOf matches by Item.equals against a freshly parsed copy; with no match, position -1
        // is passed on.
        int position = items.indexOf(current);

        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("data", JSON.toJSONString(items));
        intent.putExtra("type", 1);
        Context ctx = getContext();
        // A Service context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; other contexts start it in their current task.
        if (ctx instanceof Service) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

}
