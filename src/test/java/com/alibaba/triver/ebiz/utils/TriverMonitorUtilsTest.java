/*
 * Checks trackItemCounter against two recording proxies: the monitor keeps each customAdvance args
 * map, and the app monitor keeps each counter as point/arg=value followed by its data. An empty
 * app id sends nothing to either proxy. With an app and an item, the event carries trv_appid and
 * spm_ori, while the counter's data has item_id but not the spm.
 */
package com.alibaba.triver.ebiz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TriverMonitorUtilsTest {

    @Test
    public void itemCounterGoesToBothMonitorsOnlyWithAppAndItem() {
        final List<Map<String, String>> events = new ArrayList<>();
        final List<String> counters = new ArrayList<>();
        RVProxy.set(ITriverMonitorProxy.class, new ITriverMonitorProxy() {
            @Override
            public void customAdvance(String eventId, String page, String a1, String a2, String a3,
                                      Map<String, String> args, Map<String, Object> extra) {
                events.add(args);
            }

            @Override
            public void pageAppear(Page page) {
            }

            @Override
            public void pageDisappear(Page page) {
            }
        });
        RVProxy.set(ITriverAppMonitorProxy.class, (point, arg, value, data) -> counters.add(point + "/" + arg + "=" + value + " " + data));

        // An item id alone is not enough: the empty app id stops both outputs.
        TriverMonitorUtils.trackItemCounter("TRVItem", "click", "", "42", null, null);
        assertTrue(events.isEmpty() && counters.isEmpty());

        TriverMonitorUtils.trackItemCounter("TRVItem", "click", "app1", "42", "a.b", null);
        assertEquals("app1", events.get(0).get("trv_appid"));
        assertEquals("a.b", events.get(0).get("spm_ori"));
        // The counter value is 1 for a single track call.
        assertTrue(counters.get(0).startsWith("TRVItem/click=1 "));
        assertTrue(counters.get(0).contains("\"item_id\":\"42\"") && !counters.get(0).contains("spm_ori"));
    }
}
