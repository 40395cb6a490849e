/*
 * Runs the same scenario against three TimerBus classes from different packages, all driven on
 * Robolectric's main looper. A counting listener registers, and five minutes and half a second of
 * looper time pass. A second listener then registers, and the next ten seconds must give exactly
 * ten ticks to the first listener. More than ten would mean the second registration started
 * another tick chain. The shared ticks field is reset before counting, and both listeners are
 * removed at the end because each bus is a singleton.
 */
package com.taobao.gardelix.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** After the five-minute round restarts itself, a new registration adds no second tick chain. */
@RunWith(RobolectricTestRunner.class)
public class TimerBusTest {
    private int ticks;

    /**
     * idleFor moves the main looper's clock forward by millis and runs every task that falls due,
     * so delayed ticks fire without real waiting.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void oneTickPerSecondAfterRestart() {
        TimerBus.TimerListener first = t -> ticks++, second = t -> { };
        TimerBus.getInstance().registerListener(first);
        // Half a second past five minutes, so the second registration comes after the round has
        // restarted.
        idle(5 * 60 * 1000 + 500);
        TimerBus.getInstance().registerListener(second);
        // Reset after the long wait so only the next 10 000 ms count: at one tick per second that
        // makes 10.
        ticks = 0;
        idle(10_000);
        assertEquals(10, ticks);
        TimerBus.getInstance().unRegisterListener(first);
        TimerBus.getInstance().unRegisterListener(second);
    }

    @Test
    public void oneTickPerSecondAfterRestartAliliveframework() {
        com.taobao.gardelix.aliliveframework.utils.TimerBus.TimerListener first = t -> ticks++, second = t -> { };
        com.taobao.gardelix.aliliveframework.utils.TimerBus.getInstance().registerListener(first);
        idle(5 * 60 * 1000 + 500);
        com.taobao.gardelix.aliliveframework.utils.TimerBus.getInstance().registerListener(second);
        ticks = 0;
        idle(10_000);
        assertEquals(10, ticks);
        com.taobao.gardelix.aliliveframework.utils.TimerBus.getInstance().unRegisterListener(first);
        com.taobao.gardelix.aliliveframework.utils.TimerBus.getInstance().unRegisterListener(second);
    }

    @Test
    public void oneTickPerSecondAfterRestartAnchor() {
        com.taobao.live4anchor.utils.TimerBus.TimerListener first = t -> ticks++, second = t -> { };
        com.taobao.live4anchor.utils.TimerBus.getInstance().registerListener(first);
        idle(5 * 60 * 1000 + 500);
        com.taobao.live4anchor.utils.TimerBus.getInstance().registerListener(second);
        ticks = 0;
        idle(10_000);
        assertEquals(10, ticks);
        com.taobao.live4anchor.utils.TimerBus.getInstance().unRegisterListener(first);
        com.taobao.live4anchor.utils.TimerBus.getInstance().unRegisterListener(second);
    }
}
