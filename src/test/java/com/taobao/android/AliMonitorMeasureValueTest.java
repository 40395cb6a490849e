/*
 * Exercises AliMonitorMeasureValue through its static create calls, which draw from
 * AliMonitorBalancedPool, and through merge and bucket counting.
 */
package com.taobao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** Monitor measure values: merging sums values and offsets, buckets count values, the pool reuses cleaned values. */
public class AliMonitorMeasureValueTest {

    @Test
    public void mergeSumsAndCountsIntoBuckets() {
        AliMonitorMeasureValue v = AliMonitorMeasureValue.create(5.0);
        v.setBuckets(new AliMonitorMeasure(Arrays.asList(0.0, 10.0, 100.0)));
        // Buckets 0, 10 and 100 make two ranges: 5.0 counts in 0.0,10.0 and the merged 50.0 in
        // 10.0,100.0. The values add to 55.0, and the only offset, 2.0, is kept.
        v.merge(AliMonitorMeasureValue.create(50.0, 2.0));

        assertEquals(55.0, v.getValue(), 0);
        assertEquals(2.0, v.getOffset(), 0);
        Map<String, Double> buckets = v.getBuckets();
        assertEquals(1.0, buckets.get("0.0,10.0"), 0);
        assertEquals(1.0, buckets.get("10.0,100.0"), 0);
    }

    @Test
    public void offeredValueComesBackCleanedAndRefilled() {
        AliMonitorMeasureValue v = AliMonitorMeasureValue.create(7.0, 1.0);
        AliMonitorBalancedPool.getInstance().offer(v);
        AliMonitorMeasureValue again = AliMonitorMeasureValue.create(3.0);
        assertSame(v, again);
        assertEquals(3.0, again.getValue(), 0);
        // A one-argument create leaves the offset null, even on a reused object.
        assertNull(again.getOffset());
    }
}
