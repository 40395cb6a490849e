/*
 * Checks that PageRealShowHidePointImpl passes real show and hide events on to the
 * ITriverMonitorProxy registered in RVProxy, and that it skips a null page. The fake monitor
 * records appear and disappear calls, and tearDown unregisters it after the test.
 */
package com.alibaba.triver.monitor;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageRealShowHidePointImplTest {

    @After
    public void tearDown() {
        RVProxy.set(ITriverMonitorProxy.class, null);
    }

    @Test
    public void realShowAndHideReachTheMonitorAndNullPagesAreIgnored() {
        final List<String> seen = new ArrayList<>();
        RVProxy.set(ITriverMonitorProxy.class, new ITriverMonitorProxy() {
            @Override
            public void customAdvance(String eventId, String page, String arg1, String arg2, String arg3,
                                      Map<String, String> args, Map<String, Object> extra) {
            }

            @Override
            public void pageAppear(Page page) {
                seen.add("appear");
            }

            @Override
            public void pageDisappear(Page page) {
                seen.add("disappear");
            }
        });
        // a page of no app (getApp answers null) is not a shop page
        Page page = (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class<?>[]{Page.class},
                (proxy, method, args) -> null);
        // The page used below is a java.lang.reflect.Proxy whose handler answers null to every
        // call.
        PageRealShowHidePointImpl point = new PageRealShowHidePointImpl();
        // A null page produces no monitor call, so the list holds exactly one appear and one
        // disappear, in call order.
        point.onPageRealShow(null);
        point.onPageRealShow(page);
        point.onPageRealHide(page);
        assertEquals("[appear, disappear]", seen.toString());
    }
}
