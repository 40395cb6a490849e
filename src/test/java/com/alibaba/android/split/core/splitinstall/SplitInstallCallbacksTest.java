/*
 * Passes service answers straight into the two callback classes and reads the TaskCompletionSource
 * each one completes. The start-install callback resolves its task with the session id. The
 * session-states callback turns each Bundle into one SplitSessionState, keeping the order of the
 * list.
 */
package com.alibaba.android.split.core.splitinstall;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.android.split.core.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The split install service's answers complete the caller's task. */
@RunWith(RobolectricTestRunner.class)
public class SplitInstallCallbacksTest {
    private final SplitInstallServiceHelper helper = new SplitInstallServiceHelper(RuntimeEnvironment.getApplication());

    @Test
    public void startInstallAnswersTheSessionId() throws Exception {
        TaskCompletionSource<Integer> task = new TaskCompletionSource<>();
        // The Bundle is empty, yet the result is 7, so the id argument alone decides the answer.
        new SplitInstallStartInstallCallback(helper, task).onStartInstall(7, new Bundle());
        assertEquals(Integer.valueOf(7), task.getResult());
    }

    @Test
    public void sessionStatesAreReadFromEachBundle() throws Exception {
        Bundle a = new Bundle();
        a.putInt("session_id", 3);
        a.putInt("status", 5);
        a.putStringArrayList("module_names", new ArrayList<>(Arrays.asList("live")));
        // Bundle b holds only session_id; it still yields a state, so missing keys don't drop the
        // entry.
        Bundle b = new Bundle();
        b.putInt("session_id", 4);
        TaskCompletionSource<List<SplitSessionState>> task = new TaskCompletionSource<>();
        new SplitInstallGetSessionStatesCallback(helper, task).onGetSessionStates(Arrays.asList(a, b));
        List<SplitSessionState> states = task.getResult();
        assertEquals(2, states.size());
        // Status 5 and the module list come from bundle a's "status" and "module_names" keys, in
        // list position 0.
        assertEquals(5, states.get(0).getStatus());
        assertEquals(Arrays.asList("live"), states.get(0).getModuleNames());
        assertEquals(4, states.get(1).getSessionId());
    }
}
