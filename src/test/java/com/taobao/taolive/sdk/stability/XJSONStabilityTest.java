/*
 * Registers a recording IAppMonitor on the TLiveAdapter singleton and checks that XJSON.parse
 * reports each call. A valid input goes to the two-argument commitSuccess, and an invalid one goes
 * to the four-argument commitFail, both under module taolive and point XJSON. reports keeps the
 * entries in call order. tearDown clears the monitor, and the second test shows parse still
 * returns null without registering one.
 */
package com.taobao.taolive.sdk.stability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.ut.IAppMonitor;
import com.taobao.taolive.sdk.model.common.MonitorDimension;
import com.taobao.taolive.sdk.model.common.MonitorMeasure;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XJSONStabilityTest {
    /**
     * Filled by the fake monitor in the order its methods are called.
     */
    private final List<String> reports = new ArrayList<>();

    @After
    public void tearDown() {
        TLiveAdapter.getInstance().setAppMonitor(null);
    }

    @Test
    public void parseReportsSuccessAndFailureToTheAppMonitor() {
        // Only the two-argument commitSuccess and the four-argument commitFail record anything; a
        // report through any other overload would leave reports short and fail the final
        // assertion.
        TLiveAdapter.getInstance().setAppMonitor(new IAppMonitor() {
            public void commit(String m, String p, Map<String, String> d, Map<String, Double> me) { }
            public void count(String m, String p, double c) { }
            public void count(String m, String p, String a, double c) { }
            public void commitSuccess(String m, String p, String a) { }
            public void commitSuccess(String m, String p) { reports.add("ok " + m + "/" + p); }
            public void commitFail(String m, String p, String c, String msg) { reports.add("fail " + m + "/" + p); }
            public void commitFail(String m, String p, String a, String c, String msg) { }
            public void register(String m, String p, List<MonitorMeasure> me, List<MonitorDimension> d) { }
        });

        // The result is a Map holding the single entry a.
        assertEquals(1, ((Map<?, ?>) XJSON.parse("{\"a\":1}")).size());
        assertNull(XJSON.parse("{not json"));
        // The list's toString prints both entries in call order, the success first.
        assertEquals("[ok taolive/XJSON, fail taolive/XJSON]", reports.toString());
    }

    @Test
    public void parseWithoutAnAppMonitorStillAnswers() {
        // A null result here shows that parse answers even when no monitor has been set in this
        // test.
        assertNull(XJSON.parse("{not json"));
    }
}
