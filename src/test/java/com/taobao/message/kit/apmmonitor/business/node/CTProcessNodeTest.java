/*
 * Feeds CTProcessNode count records built by record(), each placed in a chosen minute, and treats
 * what handle returns as a list of CTForCommitData. reported() picks an entry out of that list by
 * dimen. Records with the same point and dimen are counted per minute, and the first record of a
 * later minute closes the earlier one.
 */
package com.taobao.message.kit.apmmonitor.business.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.apmmonitor.business.data.CTForCommitData;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The CT chain's per-minute count: a closed minute reports each key's new high, and only a new high. */
@RunWith(RobolectricTestRunner.class)
public class CTProcessNodeTest {

    private static CountMonitorData record(long minute) {
        CountMonitorData data = new CountMonitorData();
        data.setMonitorPoint("point");
        data.setDimen("dimen");
        // Realtime is one millisecond past the minute's start (minute 5 gives 300001 ms), while
        // currentTimeMills holds the bare minute number, which is what getMinuteMaxCountTimeMills
        // reports back.
        data.setRealtimeMillis(minute * 60000L + 1);
        data.setCurrentTimeMills(minute);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static CTForCommitData reported(Object out, String key) {
        for (CTForCommitData data : (List<CTForCommitData>) out) {
            if (key.equals(data.getDimen())) {
                return data;
            }
        }
        return null;
    }

    @Test
    public void closedMinuteReportsOnlyNewHighs() {
        CTProcessNode node = new CTProcessNode();
        node.handle(record(5));
        // The second record of minute 5 still falls in the open minute, so nothing is reported
        // yet.
        assertTrue(((List<?>) node.handle(record(5))).isEmpty());

        // The first record of minute 6 closes minute 5, which held 2 records, so the high is 2
        // with time 5.
        CTForCommitData high = reported(node.handle(record(6)), "dimen");
        assertEquals(2, high.getMinuteMaxCount());
        assertEquals(5, high.getMinuteMaxCountTimeMills());
        // minute 6 held one record, below the high of 2
        assertNull(reported(node.handle(record(7)), "dimen"));
    }
}
