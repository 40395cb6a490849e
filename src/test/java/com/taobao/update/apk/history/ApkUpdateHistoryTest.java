/*
 * Walks the static update-history record through its states: empty, stored by update with both
 * versions readable through getData, then cleared by reset. The first assertNull relies on the
 * test starting with no record.
 */
package com.taobao.update.apk.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The last apk update (from and to version) is kept until it is reset. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateHistoryTest {
    @Test
    public void recordIsKeptUntilReset() {
        assertNull(ApkUpdateHistory.getData());
        ApkUpdateHistory.Data data = new ApkUpdateHistory.Data();
        data.fromVersion = "1.0.0";
        data.toVersion = "1.1.0";
        ApkUpdateHistory.update(data);
        assertEquals("1.1.0", ApkUpdateHistory.getData().toVersion);
        assertEquals("1.0.0", ApkUpdateHistory.getData().fromVersion);
        ApkUpdateHistory.reset();
        assertNull(ApkUpdateHistory.getData());
    }
}
