/*
 * Appends goods items returned from a launched screen to this handler's view-model slice and
 * refreshes the root view. onActivityResult first calls the base method, then acts only on this
 * subclass's request code with RESULT_OK and non-null data. It reparses the configured view-model
 * JSON into an ItemViewModel and merges the returned items into its list. It then writes the list
 * and the remaining quota back into that same JSONObject, sets globalUi.showType to "item" and
 * rebinds. Subclasses supply getRequestCode and start the screen with that code.
 */
package com.taobao.ugc.mini.eventhandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.Utils;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.List;

public abstract class AbsItemEventHandler extends AbstractEventHandler {

    public AbsItemEventHandler(Context context,
        ViewResolver rootViewResolver,
        ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
    }

    /**
     * Must equal the code the subclass passes when it starts the screen, or the result is ignored
     * below.
     */
    protected abstract int getRequestCode();

    @Override
    public void onActivityResult(int requestCode,
        int resultCode,
        Intent data) {
        super.onActivityResult(requestCode,
            resultCode,
            data);
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            JSONObject viewModel = getConfiguredViewModel();
            if (viewModel == null) {
                return;
            }

            // The typed copy is only read. Changes reach the view only through the put calls on
            // the JSONObject below.
            ItemViewModel itemViewModel = JSON.parseObject(viewModel.toString(), ItemViewModel.class);
            List<Item> oldItems = itemViewModel.items;
            List<Item> newItems = Utils.parseJson2Items(data.getStringExtra("msg_return_share_good_card"));

            if (!Utils.isCollectionEmpty(newItems)) {
                oldItems.addAll(newItems);
            }

            // The list is round-tripped through a JSON string so it is stored as a fastjson
            // JSONArray. For permitCount, maxNum 6 with 2 old items and 1 new item gives 3.
            viewModel.put("items", JSON.parseArray(JSON.toJSONString(oldItems)));
            viewModel.put("permitCount", itemViewModel.attr.maxNum - oldItems.size());

            JSONObject globalUIViewModel = getRootViewModel().getJSONObject("globalUi");
            if (globalUIViewModel != null){
                globalUIViewModel.put("showType", "item");
            }

            updateHierarchy();
        }
    }
}
