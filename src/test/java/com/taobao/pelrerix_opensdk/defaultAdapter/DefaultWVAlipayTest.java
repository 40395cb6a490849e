/*
 * Drives DefaultWVAlipay through its WindVane execute entry. A pay call with empty JSON answers
 * failure with the order-information error before execute returns. A pay call with an orderString
 * answers failure carrying resultStatus through an async task, and an action other than pay
 * returns false.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DefaultWVAlipayTest {

    @Test
    public void payWithoutOrderFailsAtOnceAndUnpaidOrderReportsItsStatus() {
        DefaultWVAlipay plugin = new DefaultWVAlipay();
        plugin.initialize(Robolectric.buildActivity(Activity.class).get(), null);
        // Slot 0 and slot 1 each hold one callback's success flag joined to its JSON as ok + json,
        // so a failure starts with "false".
        final String[] answer = new String[2];
        // execute returns true because pay is handled, even though the callback reports failure.
        assertTrue(plugin.execute("pay", "{}", new WVCallBackContext(null, (ok, json) -> answer[0] = ok + json)));
        assertTrue(answer[0].startsWith("false") && answer[0].contains("订单信息错误"));

        // AsyncTask background work now runs at once on this thread, so the pay task finishes
        // inside execute and only its main-thread result is left queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        plugin.execute("pay", "{\"orderString\":\"o1\"}", new WVCallBackContext(null, (ok, json) -> answer[1] = ok + json));
        // Delivers the result that the task posted to the main looper, which fills answer[1].
        ShadowLooper.idleMainLooper();
        assertTrue(answer[1], answer[1].startsWith("false") && answer[1].contains("resultStatus"));

        // An action the plugin does not know returns false.
        assertFalse(plugin.execute("refund", "{}", new WVCallBackContext(null)));
    }
}
