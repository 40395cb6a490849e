/*
 * Routes a navigation request: a URL containing sharegoods.html is posted to PelreRixEventCenter,
 * and every other URL, including null or empty, is opened through Nav.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.adapter.nav.IActionUtils;
import com.taobao.android.nav.Nav;

public class DefaultActionUtils implements IActionUtils {
    @Override
    public void nav(Context context, String url) {
        // A matching URL becomes the payload of the gardelix_anchor_add_goods event and is not
        // navigated to.
        if (!TextUtils.isEmpty(url) && url.contains("sharegoods.html")) {
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_add_goods", url);
        } else {
            Nav.from(context).toUri(url);
        }
    }
}
