/*
 * Sends three local broadcasts to a SplitStateUpdateManager: the first with the manager not
 * listening, the second while listening, the third after listening is switched off again. The test
 * records the "session" extra of each intent that reaches onStateReceived. Only the middle one
 * arrives, so setListening is what connects the manager to local broadcasts and what disconnects
 * it.
 */
package com.alibaba.android.split.core.listener;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** While its manager listens, the state receiver hands each local state broadcast to the manager; after that, none. */
@RunWith(RobolectricTestRunner.class)
public class StateUpdatedReceiverTest {
    /**
     * The manager's IntentFilter uses this action, and every broadcast below carries it, so only
     * the listening state decides whether a broadcast is delivered.
     */
    private static final String ACTION = "com.alibaba.android.split.core.splitinstall.SESSION_STATE_UPDATE";

    @Test
    public void broadcastsReachTheManagerOnlyWhileListening() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        SplitStateUpdateManager<Object> manager = new SplitStateUpdateManager<Object>(null, new IntentFilter(ACTION), context) {
            @Override
            protected void onStateReceived(Context c, Intent intent) {
                received.add(intent.getStringExtra("session"));
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);

        // sendBroadcastSync delivers on the calling thread before it returns, so the list can be
        // checked afterwards without running a looper.
        broadcasts.sendBroadcastSync(new Intent(ACTION).putExtra("session", "before"));
        manager.setListening(true);
        // The extra "triggered_from_app_after_verification" does not stop delivery: "s1" is still
        // recorded.
        broadcasts.sendBroadcastSync(new Intent(ACTION).putExtra("session", "s1")
                .putExtra("triggered_from_app_after_verification", true));
        manager.setListening(false);
        broadcasts.sendBroadcastSync(new Intent(ACTION).putExtra("session", "after"));

        // "before" and "after" are absent, which shows that the manager receives nothing outside
        // the listening window.
        assertEquals("[s1]", received.toString());
    }
}
