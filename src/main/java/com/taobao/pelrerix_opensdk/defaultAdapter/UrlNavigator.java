/*
 * Opens URLs through Nav, except that any URL containing sharegoods.html becomes a
 * gardelix_anchor_add_goods event carrying the URL and is not navigated to.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.valtebex.gardelix.framework.event.GardeLixEventCenter;
import com.taobao.gardelix.framework.services.status.NavigationHandler;
import com.taobao.android.nav.Nav;

public class UrlNavigator implements NavigationHandler {

    @Override
    public void navigate(Context context, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("sharegoods.html")) {
            //特殊处理商品添加
            GardeLixEventCenter.getInstance().postEvent("gardelix_anchor_add_goods", url);
            return;
        }
        // Empty or null URLs skip the check above and also reach Nav.
        Nav.a(context).b(url);
    }

}
