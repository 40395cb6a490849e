/*
 * Starts the hardware monitor through ExtendsCompat and reads the monitor's private mHandler by
 * reflection, checking that a message with what 0 is pending and that the common UT map has a
 * deviceLevel key. It then stops the monitor, checks that the message is gone and that getInstance
 * hands out a different object.
 */
package com.taobao.tblive_opensdk.extend.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The live page starts the hardware monitor's periodic report and stops it when the page goes. */
@RunWith(RobolectricTestRunner.class)
public class AliHardwareMonitorTest {

    @Test
    public void liveStartSchedulesReportsAndDestroyStopsThem() throws Exception {
        ExtendsCompat compat = new ExtendsCompat();
        compat.onStartHardwareMonitor("token", "live1");
        AliHardwareMonitor monitor = AliHardwareMonitor.getInstance();
        // mHandler is private, so reflection is the way to see whether a report is scheduled.
        Field field = AliHardwareMonitor.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(monitor);
        assertTrue(handler.hasMessages(0));
        assertTrue(monitor.getCommonUt().containsKey("deviceLevel"));

        compat.onDestoryHardwareMonitor();
        assertFalse(handler.hasMessages(0));
        // A different object after destroy shows that the old instance was dropped. The new one is
        // destroyed at the end as well.
        assertNotSame(monitor, AliHardwareMonitor.getInstance());
        AliHardwareMonitor.getInstance().destroy();
    }
}
