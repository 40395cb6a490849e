package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The push init job registers agoo, then the vendor channel of the device's brand. */
@RunWith(RobolectricTestRunner.class)
public class AgooInitJobTest {

    @Test
    public void honorDeviceRegistersTheHuaweiChannelOnTheMainThread() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HONOR");
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        new AgooInitJob(RuntimeEnvironment.getApplication()).execute("AgooInitJob");

        // The Huawei registration waits on the main looper instead of running inside execute.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
