/*
 * Handles taps on the goods slot. With no items, it opens the goods-sharing screen through Nav
 * forResult with request code 100; AbsItemEventHandler merges that screen's result. With items, it
 * switches globalUi.showType to "item" and rebinds after a delay, skipping the rebind if "item" is
 * already shown or globalUi is missing.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.utils.Utils;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;

public class ItemEventHandler extends AbsItemEventHandler {
    public ItemEventHandler(Context context,
        ViewResolver rootViewResolver,
        ViewResolver viewResolver) {
        super(context, rootViewResolver, viewResolver);
    }

    @Override
    protected int getRequestCode() {
        // Must stay equal to the code passed to forResult below, because AbsItemEventHandler
        // filters results by it.
        return 100;
    }

    @Override
    public void onHandle(Object[] objs) {

        JSONObject viewModel = getConfiguredViewModel();
        if (viewModel == null){
            return;
        }

        ItemViewModel itemViewModel = JSON.parseObject(viewModel.toString(),ItemViewModel.class);
        if (Utils.isCollectionEmpty(itemViewModel.items)){ //没有商品
            Bundle bundle = new Bundle();
            // Four boolean flags and the item cap go to the sharing screen as extras. The cap is
            // the full maxNum because the list is empty on this path.
            bundle.putBoolean("msg_is_share_collected", Boolean.valueOf(true));
            bundle.putBoolean("msg_is_share_cart", Boolean.valueOf(true));
            bundle.putBoolean("msg_is_share_buyed", Boolean.valueOf(true));
            bundle.putBoolean("msg_is_share_foot", Boolean.valueOf(true));
            bundle.putInt("msg_share_max_num", itemViewModel.attr.maxNum);
            // getActivity supplies the launch Context, preferring one registered in ContextHolder
            // under the tag.
            Nav.from(getActivity()).withExtras(bundle).forResult(getRequestCode()).toUri("http://tb.cn/n/im/chat/sharegoods");
        }else{
            JSONObject globalViewModel = getRootViewModel().getJSONObject("globalUi");
            if (globalViewModel == null){
                return;
            }
            String globalUiShowType = globalViewModel.getString("showType");
            // Already showing items, so no rebind is scheduled.
            if ("item".equalsIgnoreCase(globalUiShowType)){
                return;
            }
            globalViewModel.put("showType", "item");
            updateHierarchy(true);
        }


    }
}
