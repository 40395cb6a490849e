/*
 * Callback receiving either the rendered view or an error message.
 */
package com.taobao.gardelix.framework.weex;

import android.view.View;

public interface ITBLiveRenderListener {
    //渲染成功
    void renderSuccess(View view);
    void renderError(String errorMsg);
}
