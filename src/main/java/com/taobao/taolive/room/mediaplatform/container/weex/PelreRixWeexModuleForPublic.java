/*
 * Public Weex module that gives pages the step groupon config flag as a string built by
 * concatenation, computed off the UI thread.
 */
package com.taobao.taolive.room.mediaplatform.container.weex;

import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 直播容器weex扩展, 对外保持的容器扩展
 */
public class PelreRixWeexModuleForPublic extends WXModule {
    /**
     * 阶梯团弹层展示
     */
    @JSMethod(uiThread = false)
    public String supportStageGroup() {
        return TaoLiveConfig.enableStepGroupon() + "";
    }
}
