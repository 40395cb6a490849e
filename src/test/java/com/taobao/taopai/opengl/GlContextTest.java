package com.taobao.taopai.opengl;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The recorder's GL context, built as SessionBootstrap builds it, on the JVM, where no GL device can be made. */
@RunWith(RobolectricTestRunner.class)
public class GlContextTest {

    @Test
    public void theRecordersWaitForAFailedDeviceEndsWithNoDevice() throws Exception {
        GlContext context = new GlContextBuilder()
                .setThreadCount(2)
                .setConfigChooser(GlContextBuilder.defaultConfigChooser())
                .build();
        FutureTask<Object> wait = new FutureTask<>(() -> context.waitForDevice(100));
        new Thread(wait).start();
        assertNull(wait.get(5, TimeUnit.SECONDS));
        context.release();
    }
}
