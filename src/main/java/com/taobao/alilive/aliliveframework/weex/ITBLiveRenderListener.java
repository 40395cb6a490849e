/*
 * Reports a render's outcome: either the produced view or an error code.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.view.View;

public interface ITBLiveRenderListener {
    void renderSuccess(View view);

    void renderError(String errorCode);
}
