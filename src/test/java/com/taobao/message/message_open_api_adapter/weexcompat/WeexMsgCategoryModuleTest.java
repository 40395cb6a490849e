/*
 * Gets the module registered as "msg-category" and writes the ring switch through setItem. It then
 * reads the "MessageNotifyState" item back and checks both switches inside its "value" map. Last,
 * it writes an unknown key. The answer maps are read right after each call, so the module must
 * answer before returning.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.util.Env;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The weex category module: a notify switch set by a page is read back in the notify state. */
@RunWith(RobolectricTestRunner.class)
public class WeexMsgCategoryModuleTest {

    /**
     * Keeps only the last map passed to the callback; each step uses a fresh Result.
     */
    private static class Result implements JSCallback {
        Map<?, ?> data;

        @Override
        public void invoke(Object d) {
            data = (Map<?, ?>) d;
        }

        @Override
        public void invokeAndKeepAlive(Object d) {
            invoke(d);
        }
    }

    @Test
    public void switchSetIsReadBackAndUnknownKeyFails() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        WeexMsgCategoryModule module = WeexCompatRegisterTest.registered("msg-category");
        Result set = new Result();
        module.setItem("isRingOn", "true", set);
        assertEquals(true, set.data.get("success"));
        Result state = new Result();
        module.getItem("MessageNotifyState", state);
        Map<?, ?> value = (Map<?, ?>) state.data.get("value");
        assertEquals(true, value.get("isRingOn"));
        // The vibration switch is never set in this test, so the state reports it as false.
        assertEquals(false, value.get("isVibrationOn"));
        Result unknown = new Result();
        // "nope" is not a known switch, so the answer has success set to false.
        module.setItem("nope", "true", unknown);
        assertEquals(false, unknown.data.get("success"));
    }
}
