/*
 * Starts goods selection for the bound item view model; AbstractItemShareHandler merges the items
 * that come back. handleEvent builds a Bundle of four source flags and the remaining item quota.
 * It passes the Bundle and getRequestCode to Nav with getTargetContext, so a result carrying that
 * code reaches the parent's onActivityResult.
 */
package com.taobao.ugc.mini.eventhandler;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.ugc.mini.viewmodel.ItemViewModel;
import com.taobao.ugc.mini.viewmodel.data.Item;

import java.util.List;

public class ShareGoodsHandler extends AbstractItemShareHandler {

    public ShareGoodsHandler(Context context, ViewResolver resolver, ViewResolver attrResolver) {
        super(context, resolver, attrResolver);
    }

    @Override
    public void handleEvent(Object... params) {
        JSONObject viewModelJson = getItemJson();
        if (viewModelJson == null) {
            // Nothing starts when the page JSON has no object under the vm key.
            return;
        }
        ItemViewModel viewModel = JSON.parseObject(viewModelJson.toString(), ItemViewModel.class);
        List<Item> items = viewModel.items;

        Bundle bundle = new Bundle();
        bundle.putBoolean("msg_is_share_collected", true);        //商品 收藏
        bundle.putBoolean("msg_is_share_cart", true);             //商品 购物车
        bundle.putBoolean("msg_is_share_buyed", true);            //商品 购买
        bundle.putBoolean("msg_is_share_foot", true);             //商品 足迹
        // Remaining quota, e.g. maxNum 6 with 2 items gives 4.
        bundle.putInt("msg_share_max_num", viewModel.attr.maxNum - items.size());
        // getTargetContext uses the context derived from extra when there is one, else the
        // handler's own context.
        Nav.a(getTargetContext())
                .b(bundle)
                .b(getRequestCode())
                .b("http://shortlink.example/n/im/chat/sharegoods");

    }

    @Override
    protected int getRequestCode() {
        // Must stay equal to the code passed to Nav above, since the parent filters results by it.
        return 0x0065;
    }
}
