/*
 * Tests SplitStateUpdateManager through an anonymous subclass that logs each intent it receives,
 * together with module callbacks placed into its private installCallbacks set by reflection. One
 * test sends the same local broadcast before, during and after listening; only the middle one
 * reaches onStateReceived. The other two tests call dispatchState directly with session-1 states
 * for module "feature". Status 5 calls onInstalled then finish on the matching callback, and a
 * second status 5 adds nothing. Status 6 calls onInstallFailed then finish, while status 2 logs
 * nothing. All entries go into the shared events list in the order they happen.
 */
package com.alibaba.android.split.core.splitinstall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.android.split.callback.InstantiationCallback;
import com.alibaba.android.split.core.listener.SplitStateUpdateManager;
import com.alibaba.android.split.log.SplitComponentKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Split install states reach the manager through its receiver, and finish the waiting module callbacks. */
@RunWith(RobolectricTestRunner.class)
public class SplitStateUpdatesTest {
    /**
     * This test action matches the manager's IntentFilter, so delivery depends only on whether the
     * manager is listening.
     */
    private static final String ACTION = "split.test.STATE";
    private final List<String> events = new ArrayList<>();

    /**
     * The override skips any decoding and logs only the action, so the broadcast needs no extras.
     */
    private final SplitStateUpdateManager<SplitSessionState> manager = new SplitStateUpdateManager<SplitSessionState>(
            new SplitComponentKey("test"), new IntentFilter(ACTION), RuntimeEnvironment.getApplication()) {
        @Override
        protected void onStateReceived(Context context, Intent intent) {
            events.add("received:" + intent.getAction());
        }
    };

    /**
     * Builds session 1 with the given status and the module list ["feature"]; the other
     * constructor arguments are zeros, empty lists and null.
     */
    private static SplitSessionState state(int status) {
        return new SplitInstallSessionState(1, status, 0, 0, 0, 0, Collections.singletonList("feature"),
                Collections.<String>emptyList(), null, new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private void await(String module) throws Exception {
        // installCallbacks is private, so reflection adds the callbacks that dispatchState
        // completes.
        Field f = SplitStateUpdateManager.class.getDeclaredField("installCallbacks");
        f.setAccessible(true);
        ((Set<InstantiationCallback>) f.get(manager)).add(new InstantiationCallback() {
            // The returned name is checked against the state's module list; a callback for "other"
            // never logs because states here list only "feature".
            public String getModuleName() { return module; }
            public void onInstalled() { events.add("installed:" + module); }
            public void onInstallFailed() { events.add("failed:" + module); }
            public void finish() { events.add("finish:" + module); }
        });
    }

    @Test
    public void broadcastReachesListeningManagerOnly() {
        Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(intent);
        manager.setListening(true);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(intent);
        manager.setListening(false);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(intent);
        assertEquals(Collections.singletonList("received:" + ACTION), events);
    }

    @Test
    public void installedSessionInstantiatesOnce() throws Exception {
        await("feature");
        // This callback for "other" shows that a callback whose module is not in the state is left
        // untouched.
        await("other");
        manager.dispatchState(state(5));
        // The repeated status-5 dispatch logs nothing more, so each callback completes at most
        // once.
        manager.dispatchState(state(5));
        assertEquals(java.util.Arrays.asList("installed:feature", "finish:feature"), events);
    }

    @Test
    public void failedSessionTellsFailure() throws Exception {
        await("feature");
        // Status 2 logs nothing; only the status 6 that follows triggers the failure and the
        // finish.
        manager.dispatchState(state(2));
        manager.dispatchState(state(6));
        assertEquals(java.util.Arrays.asList("failed:feature", "finish:feature"), events);
    }
}
