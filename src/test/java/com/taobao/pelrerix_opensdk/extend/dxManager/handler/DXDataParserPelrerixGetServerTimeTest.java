/*
 * Checks DXDataParserPelrerix_getServerTime against the process-wide TLiveAdapter timestamp
 * synchronizer. With none installed, the result must fall between two device-clock reads. After a
 * fixed synchronizer is installed, the same parser must return that synchronizer's value.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;

import org.junit.After;
import org.junit.Test;

/** The DX card expression for "now": the server's clock when synchronized, else the device's. */
public class DXDataParserPelrerixGetServerTimeTest {

    @After
    public void clear() {
        // Leaves no synchronizer behind for other tests that read the adapter.
        TLiveAdapter.getInstance().setTimestampSynchronizer(null);
    }

    @Test
    public void serverClockWinsOverTheDeviceClock() {
        DXDataParserPelrerix_getServerTime parser = new DXDataParserPelrerix_getServerTime();
        long before = System.currentTimeMillis();
        long local = (Long) parser.evalWithArgs(null, null);
        // The result is bracketed by readings taken before and after the call, since the exact
        // device time cannot be predicted.
        assertTrue(local >= before && local <= System.currentTimeMillis());

        TLiveAdapter.getInstance().setTimestampSynchronizer(new ITimestampSynchronizer() {
            @Override public long getServerTime() { return 1700000000123L; }
            @Override public void pullTimeStampIfNeeded() { }
        });
        // The parser object is reused, so it must read the synchronizer on each call and not once
        // when it is built.
        assertEquals(1700000000123L, parser.evalWithArgs(new Object[]{"x"}, null));
    }
}
