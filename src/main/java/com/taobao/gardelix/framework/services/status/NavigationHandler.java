/*
 * Opens a URL from a given context; UrlRouter forwards its URLs here.
 */
package com.taobao.gardelix.framework.services.status;

import android.content.Context;

public interface NavigationHandler {
    void navigate(Context context, String url);
}
