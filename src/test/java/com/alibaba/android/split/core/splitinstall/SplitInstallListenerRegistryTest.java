/*
 * Tests the two paths by which session states reach the listeners of the
 * SplitInstallListenerRegistry singleton. A broadcast with ACTION that carries a "session_state"
 * bundle is decoded and dispatched, except when its status is 12 or the bundle is missing.
 * SplitInstallResultSender.reportFailure posts a status-6 state with the given error code, and it
 * arrives only after the main looper runs. The listening helper adds a recording listener to the
 * private stateListeners set and then turns listening on; both tests rely on that setup.
 */
package com.alibaba.android.split.core.splitinstall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.split.core.listener.SplitStateListener;
import com.alibaba.android.split.core.listener.SplitStateUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** Session-state broadcasts are decoded and dispatched; the result sender posts outcomes on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class SplitInstallListenerRegistryTest {
    /**
     * The registry receives broadcasts with this action; broadcast() puts the state bundle under
     * "session_state".
     */
    private static final String ACTION = "com.alibaba.android.split.core.splitinstall.receiver.SplitInstallUpdateIntentService";
    /**
     * Each delivered state is appended here as "id:status:error:modules".
     */
    private final List<String> seen = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private SplitInstallListenerRegistry listening() throws Exception {
        SplitInstallListenerRegistry registry = SplitInstallListenerRegistry.getInstance(RuntimeEnvironment.getApplication());
        // Reflection reaches the private stateListeners field that dispatching reads from.
        Field f = SplitStateUpdateManager.class.getDeclaredField("stateListeners");
        f.setAccessible(true);
        ((Set<SplitStateListener<SplitSessionState>>) f.get(registry)).add(
                s -> seen.add(s.getSessionId() + ":" + s.getStatus() + ":" + s.getErrorCode() + ":" + s.getModuleNames()));
        registry.setListening(true);
        return registry;
    }

    private static Intent broadcast(int status) {
        Bundle b = new Bundle();
        b.putInt("session_id", 7);
        b.putInt("status", status);
        // An error code of -2 is carried through to the listener, which shows that it comes from
        // the bundle.
        b.putInt("error_code", -2);
        b.putStringArrayList("module_names", new ArrayList<>(Arrays.asList("feature")));
        return new Intent(ACTION).putExtra("session_state", b);
    }

    @Test
    public void broadcastStateReachesListenersExceptStatus12() throws Exception {
        listening();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.sendBroadcastSync(broadcast(2));
        // A status-12 broadcast adds no entry to seen.
        lbm.sendBroadcastSync(broadcast(12));
        // An intent without a "session_state" extra is dropped without adding an entry.
        lbm.sendBroadcastSync(new Intent(ACTION));
        assertEquals(Arrays.asList("7:2:-2:[feature]"), seen);
    }

    @Test
    public void failureIsPostedAsStatus6WithItsErrorCode() throws Exception {
        SplitInstallListenerRegistry registry = listening();
        Intent intent = broadcast(3);
        // reportFailure(3, -9, "feature") is recorded as "7:6:-9:[feature]". The session id 7
        // comes from the bundle, the status becomes 6 whatever status was passed, and -9 replaces
        // the bundle's -2.
        new SplitInstallResultSender(registry, SplitSessionState.fromBundle(intent.getBundleExtra("session_state")),
                intent, RuntimeEnvironment.getApplication()).reportFailure(3, -9, "feature");
        // The failure is posted to the main looper; without idling it, seen would still be empty
        // when the assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("7:6:-9:[feature]"), seen);
    }
}
