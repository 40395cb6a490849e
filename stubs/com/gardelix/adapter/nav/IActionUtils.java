// Stand-in for the live SDK's com.gardelix.adapter.nav.IActionUtils: the host's jumps to an item,
// its cart (SKU) page, a shop and the live home page.
package com.gardelix.adapter.nav;

import android.app.Activity;
import android.content.Context;

import com.valtebex.taolive.sdk.model.common.LiveItem;

import java.util.ArrayList;

public interface IActionUtils {
    void skipToGoodsDetail(Activity context, long itemId, String extUrl, String title, String pictUrl, boolean isBulk, ArrayList<String> ids);

    void skipToGoodsDetail(Activity context, LiveItem liveItem, String sellerId);

    void addToCart(Activity context, LiveItem liveItem, int code);

    void gotoLiveHomeActivity(Context context);

    void gotoShop(Context context, String url);
}
