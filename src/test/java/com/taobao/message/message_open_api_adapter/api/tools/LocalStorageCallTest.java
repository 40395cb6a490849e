/*
 * Writes a value through LocalStorageWriteCall, then reads it back and reads a missing key through
 * LocalStorageReadCall. run dispatches to either call type and polls until the completion arrives,
 * because the calls may answer off the test thread. The list is copy-on-write so it can be filled
 * from another thread while it is read here.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The open API's localStorage: a written value is read back; a missing key reads the default. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageCallTest {

    /**
     * Takes Object because the two call classes share no type in this code; the instanceof check
     * picks which call method to use.
     */
    private static List<Object> run(Object call, String json) throws Exception {
        List<Object> got = new CopyOnWriteArrayList<>();
        IObserver<Object> observer = new IObserver<Object>() {
            @Override
            public void onNext(Object o) {
                got.add(o);
            }

            @Override
            public void onError(CallException e) {
                got.add("error " + e.errCode);
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        };
        JSONObject data = JSONObject.parseObject(json);
        if (call instanceof LocalStorageWriteCall) {
            ((LocalStorageWriteCall) call).call("api", data, new HashMap<>(), (IObserver) observer);
        } else {
            ((LocalStorageReadCall) call).call("api", data, new HashMap<>(), (IObserver) observer);
        }
        // Polls up to 300 times with 10 ms sleeps, about 3 seconds, running main-looper tasks each
        // round. If complete never arrives, it returns whatever did arrive.
        for (int i = 0; i < 300 && !got.contains("complete"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return got;
    }

    @Test
    public void aWrittenValueIsReadBack() throws Exception {
        // Set before the first call, so the kit has an application context when the storage calls
        // run.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());

        // The write answers true and then completes.
        assertEquals("[true, complete]", run(new LocalStorageWriteCall(), "{\"fileName\":\"f\",\"key\":\"k\",\"value\":\"v1\"}").toString());
        // Reading the same file and key gives the written v1, not the default d.
        assertEquals("[v1, complete]", run(new LocalStorageReadCall(), "{\"fileName\":\"f\",\"key\":\"k\",\"default\":\"d\"}").toString());
        // A key never written in file f reads as the default d.
        assertEquals("[d, complete]", run(new LocalStorageReadCall(), "{\"fileName\":\"f\",\"key\":\"other\",\"default\":\"d\"}").toString());
    }
}
