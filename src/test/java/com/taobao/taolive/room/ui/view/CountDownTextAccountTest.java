/*
 * Exercises CountDownText against the adapters the host app registers through AdapterInit.
 * startApp clears AdapterInit's singleton by reflection so each test runs a fresh registration.
 * The first test starts a countdown and drains the main looper so a tick reaches the view. The
 * second removes the timestamp synchronizer from TLiveAdapter to show that no text appears without
 * it, then puts the previous one back in finally so later tests still have it.
 */
package com.taobao.taolive.room.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's countdown reads the host's account adapter, which the app registers at start. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTextAccountTest {
    /** AdapterInit registers once per process; other tests replace the account adapter, so start afresh. */
    private static void startApp() throws Exception {
        // The private static sInstance is nulled so init does its registration again instead of
        // returning early on an existing instance.
        java.lang.reflect.Field instance = AdapterInit.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdapterInit.init();
    }

    @Test
    public void countsDownFromTheHostsServerClock() throws Exception {
        startApp();
        CountDownText text = new CountDownText(RuntimeEnvironment.getApplication());
        text.setDateFormat("hh:mm:ss");
        // Start time is 2 × 3,600,000 + 30,000 ms ahead, so in "hh:mm:ss" the remaining time reads
        // 02:00:xx; only that prefix is asserted because the seconds depend on how long the test
        // takes.
        text.setStartTime(System.currentTimeMillis() + 2 * 3600_000L + 30_000L);
        text.start();
        // Runs the ticks posted to the main thread so the view has been written before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // The displayed text doubles as the failure message, so a mismatch shows what was actually
        // rendered.
        assertTrue(text.getView().getText().toString(), text.getView().getText().toString().startsWith("02:00:"));
        text.stop();
    }

    @Test
    public void noCountdownWithoutAServerClock() throws Exception {
        startApp();
        // Saved so the finally block can restore the shared adapter.
        ITimestampSynchronizer clock = TLiveAdapter.getInstance().getTimestampSynchronizer();
        TLiveAdapter.getInstance().setTimestampSynchronizer(null);
        try {
            CountDownText text = new CountDownText(RuntimeEnvironment.getApplication());
            text.setDateFormat("hh:mm:ss");
            text.setStartTime(System.currentTimeMillis() + 60_000L);
            text.start();
            shadowOf(Looper.getMainLooper()).idle();

            // An empty string means start() never wrote a countdown.
            assertEquals("", text.getView().getText().toString());
        } finally {
            TLiveAdapter.getInstance().setTimestampSynchronizer(clock);
        }
    }
}
