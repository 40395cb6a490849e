/*
 * Each call from a Weex script returns without effect; three methods are flagged to run on the UI
 * thread.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

/**
 * Weex 占位模块，方法均为空实现。
 */
public class PelreRixPlaceHoldWeexModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openWebViewLayer(Map<String, String> map) {
        //no op
    }

    /**
     * The callback id is never used, so a caller waiting on it gets no reply.
     */
    @WXModuleAnno
    public void getLiveDetailData(String callBackId) {
        //no op
    }

    @JSMethod(uiThread = true)
    public void closeWebViewLayer() {
        //no op
    }

    @JSMethod(uiThread = true)
    public void renderSuccess() {
        //no op
    }
}
