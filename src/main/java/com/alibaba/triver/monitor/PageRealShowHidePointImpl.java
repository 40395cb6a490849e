/*
 * Reports real show and hide of pages to the monitor proxy as pageAppear and pageDisappear calls.
 * Null pages, and pages whose app AppTypeUtils marks as shop-tagged, are skipped, so no monitor
 * event is sent for them; the initialized and finalized hooks do nothing.
 */
package com.alibaba.triver.monitor;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageRealShowHidePoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.kit.api.util.AppTypeUtils;

public class PageRealShowHidePointImpl implements PageRealShowHidePoint {

    @Override
    public void onPageRealShow(Page page) {
        if (page == null) {
            return;
        }
        if (AppTypeUtils.isShopTagged(page.getApp())) {
            return;
        }
        RVProxy.get(ITriverMonitorProxy.class).pageAppear(page);
    }

    @Override
    public void onPageRealHide(Page page) {
        if (page == null) {
            return;
        }
        if (AppTypeUtils.isShopTagged(page.getApp())) {
            return;
        }
        RVProxy.get(ITriverMonitorProxy.class).pageDisappear(page);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
