/*
 * Drives the module registered as "msgKV" with JSON params holding "type", "key" and "value".
 * Answers are maps in which "code" is "1" on success and "0" on failure, and a read's value sits
 * under "data". A write may answer on another thread, so each test waits on the Result's latch
 * before reading. Reads are checked at once, so they must answer before getKV returns.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The weex key-value module: an int written by a page is read back; a call without a key, or a read as another type, fails. */
@RunWith(RobolectricTestRunner.class)
public class WeexMsgKVModuleTest {

    private static class Result implements JSCallback {
        /**
         * Released by the first answer only; each call in a test gets its own Result.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Map<?, ?> data;

        @Override
        public void invoke(Object d) {
            data = (Map<?, ?>) d;
            done.countDown();
        }

        @Override
        public void invokeAndKeepAlive(Object d) {
            invoke(d);
        }
    }

    /**
     * Builds the params map; reads pass a null value.
     */
    private static JSONObject param(String type, String key, Object value) {
        JSONObject p = new JSONObject();
        p.put("type", type);
        p.put("key", key);
        p.put("value", value);
        return p;
    }

    @Test
    public void intWrittenIsReadBack() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        WeexMsgKVModule module = WeexCompatRegisterTest.registered("msgKV");
        Result set = new Result();
        // Stores the int 7 under "unread"; the next line waits up to 5 seconds for the write's
        // answer.
        module.setKV(param("int", "unread", 7), set);
        assertTrue(set.done.await(5, TimeUnit.SECONDS));
        assertEquals("1", set.data.get("code"));
        Result get = new Result();
        module.getKV(param("int", "unread", null), get);
        // Worked example: the 7 written above comes back as an Integer under "data".
        assertEquals(7, get.data.get("data"));
    }

    @Test
    public void missingKeyFails() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Result get = new Result();
        // A null key makes the read fail with code "0", answered before getKV returns.
        WeexCompatRegisterTest.<WeexMsgKVModule>registered("msgKV").getKV(param("int", null, null), get);
        assertEquals("0", get.data.get("code"));
    }

    @Test
    public void readingAStringAsAnIntFails() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        WeexMsgKVModule module = WeexCompatRegisterTest.registered("msgKV");
        Result set = new Result();
        // "nick" is stored as the string "anchor"; reading it back with type "int" then gives code
        // "0".
        module.setKV(param("string", "nick", "anchor"), set);
        assertTrue(set.done.await(5, TimeUnit.SECONDS));
        Result get = new Result();
        module.getKV(param("int", "nick", null), get);
        assertEquals("0", get.data.get("code"));
    }
}
