/*
 * Runs NotifyDispatcher synchronously twice over the same one-entry result map. The first
 * subscriber records what it receives, and the second throws. The test passes only if the first
 * subscriber got a map equal to the one passed in and the second run does not let the exception
 * escape.
 */
package com.taobao.slide.dispatch;

import static org.junit.Assert.assertEquals;

import com.taobao.slide.api.SlideSubscriber;
import com.taobao.slide.model.ResultDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyDispatcherTest {

    @Test
    public void resultsReachTheSubscriberAndItsFailureIsCaught() {
        ResultDO result = new ResultDO();
        result.name = "zcache";
        result.version = "3";
        final List<Map<String, ResultDO>> seen = new ArrayList<>();
        Map<String, ResultDO> results = Collections.singletonMap("zcache", result);
        new NotifyDispatcher(new SlideSubscriber() {
            @Override
            public void onNotify(Map<String, ResultDO> r) {
                seen.add(r);
            }
        }, results).run();
        // List equality compares contents, so this asserts exactly one delivery of a map equal to
        // results.
        assertEquals(Collections.singletonList(results), seen);
        // No assertion follows this run. The test fails here only if run() lets the subscriber's
        // IllegalStateException propagate.
        new NotifyDispatcher(new SlideSubscriber() {
            @Override
            public void onNotify(Map<String, ResultDO> r) {
                throw new IllegalStateException("subscriber failed");
            }
        }, results).run();
    }
}
