/*
 * Reports a Weex render's outcome: the rendered view or an error message.
 */
package com.taobao.gardelix.framework.weex;

import android.view.View;

public interface WeexRenderListener {
    public void renderSuccess(View view);

    public void renderError(String error);
}
