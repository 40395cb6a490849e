// Stand-in for the mini program kernel's Render (com.alibaba.ariver.engine.api.Render): what draws a page (its view).
package com.alibaba.ariver.engine.api;

import android.view.View;

public interface Render {
    View getView();

    /** The user agent the page's view loads with. */
    String getUserAgent();
}
