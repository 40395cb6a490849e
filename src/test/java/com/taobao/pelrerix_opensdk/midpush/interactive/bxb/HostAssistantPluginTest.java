/*
 * Calls the host-assistant bridge plugin through the plugin manager, with a callback that records
 * each answer as ok: or err: followed by its JSON. The task-timing action returns the stored task
 * progress info as is, or an error when none is stored. An unknown action makes the call return
 * false and still sends one error.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.pelrerix_push.business.LiveDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The host-assistant bridge plugin answers the page's task-timing query through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class HostAssistantPluginTest {
    private final List<String> answers = new ArrayList<>();

    private boolean call(String action) {
        // Registration runs on every call, so each test works on its own in any order.
        WVPluginManager.registerPlugin("BXBHostAssistant", PelreRixHostAssistantWVPlugin.class, true);
        WVCallBackContext callback = new WVCallBackContext(null,
                (success, json) -> answers.add((success ? "ok:" : "err:") + json));
        return WVPluginManager.call(RuntimeEnvironment.getApplication(), null, "BXBHostAssistant", action, "{}", callback);
    }

    @Test
    public void taskTimingIsAnsweredWithTheStoredInfo() {
        LiveDataManager.getInstance().setTaskProgressInfo("{\"left\":30}");
        assertTrue(call("getTaskTimingInfo"));
        assertEquals("ok:{\"left\":30}", answers.get(0));
    }

    @Test
    public void noTaskInfoIsAnError() {
        // Null is set explicitly because LiveDataManager is a singleton and the other test stores
        // a value in it.
        LiveDataManager.getInstance().setTaskProgressInfo(null);
        assertTrue(call("getTaskTimingInfo"));
        assertTrue(answers.get(0).startsWith("err:"));
    }

    @Test
    public void unknownActionIsNotHandled() {
        // The call returns false, yet the callback still receives exactly one error answer.
        assertFalse(call("noSuchAction"));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("err:"));
    }
}
