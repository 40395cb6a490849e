/*
 * Checks that ChatMonitor.reset removes the render timeout that rateChatLayerRender posts on the
 * main looper. The looper is idled first so no earlier task is pending, which makes a zero
 * next-scheduled time mean an empty queue.
 */
package com.taobao.message.chat.page.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The render timeout is posted under the monitor's token, so reset() takes it back. */
@RunWith(RobolectricTestRunner.class)
public class ChatMonitorTest {

    @Test
    public void resetDropsPendingRenderTimeout() {
        shadowOf(Looper.getMainLooper()).idle();
        ChatMonitor.rateChatLayerRender(1);
        assertNotEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        ChatMonitor.reset();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
