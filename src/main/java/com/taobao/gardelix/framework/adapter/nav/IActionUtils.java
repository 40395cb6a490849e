/*
 * Opens a URL from the given Context through the host's navigation.
 */
package com.taobao.gardelix.framework.adapter.nav;

import android.content.Context;

public interface IActionUtils {
    void nav(Context context, String url);
}
