/*
 * Drives the DinamicX add-to-cart handler with parsed item JSON and records which IActionUtils
 * entry it reaches. tap installs a recording action-utils adapter, builds a live Activity, and
 * passes the item as the first event argument inside an ao context. tearDown removes the adapter
 * so it does not outlive the test.
 */
package com.taobao.taolive.room.dx;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.GardeLixAdapters;
import com.gardelix.adapter.nav.IActionUtils;
import com.taobao.android.dinamicx.ao;
import com.valtebex.taolive.sdk.model.common.LiveItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DXPelrerixAddToCartEventHandlerTest {
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        GardeLixAdapters.setActionUtils(null);
    }

    private void tap(String item) {
        GardeLixAdapters.setActionUtils(new IActionUtils() {
            // This overload records nothing, so a detail call made through it would leave "detail
            // 8" out of calls and fail the assertion.
            public void skipToGoodsDetail(Activity context, long itemId, String extUrl, String title, String pictUrl, boolean isBulk, ArrayList<String> ids) { }
            public void skipToGoodsDetail(Activity context, LiveItem liveItem, String sellerId) { calls.add("detail " + liveItem.itemId); }
            // The code is logged so that the assertion also pins the value the handler passes,
            // 10000 here.
            public void addToCart(Activity context, LiveItem liveItem, int code) { calls.add("sku " + liveItem.itemId + " " + code); }
            public void gotoLiveHomeActivity(Context context) { }
            public void gotoShop(Context context, String url) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DXPelrerix_addToCartEventHandler().handleEvent(null, new Object[]{JSONObject.parseObject(item)}, new ao(activity, null));
    }

    /** An item whose SKU is enabled opens its SKU panel; any other opens its detail page. */
    @Test
    public void skuItemOpensSkuPanelOtherOpensDetail() {
        // extendVal.enableSKU true sends item 7 to addToCart, while item 8 has an empty extendVal
        // and goes to the detail page.
        tap("{\"itemId\":7,\"extendVal\":{\"enableSKU\":true}}");
        tap("{\"itemId\":8,\"extendVal\":{}}");
        assertEquals("[sku 7 10000, detail 8]", calls.toString());
    }
}
