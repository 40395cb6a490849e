/*
 * Drives the ZCache bridge plugins with a WVCallBackContext that records each answer as
 * success:json. A core installed through ZCacheCoreProxy.setCore receives prefetch app names and
 * dev calls, and tearDown clears it so no core carries into the next test. The tests expect
 * several outcomes: prefetch passes the keys of its JSON object on as app names; prefetch without
 * a core is still claimed but answered with failure; an unknown action is refused; and a dev
 * answer that is not JSON comes back with its text in the failure answer.
 */
package com.taobao.zcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.zcache.core.IZCacheCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZCacheAPITest {
    private final List<String> answers = new ArrayList<>();
    private final WVCallBackContext callback =
            new WVCallBackContext(null, (success, json) -> answers.add(success + ":" + json));

    @After
    public void tearDown() {
        ZCacheCoreProxy.setCore(null);
    }

    @Test
    public void prefetchThroughThePluginManagerHandsTheAppNamesToTheCore() {
        final List<String> prefetched = new ArrayList<>();
        ZCacheCoreProxy.setCore(new IZCacheCore() {
            @Override
            public void prefetch(List<String> appNames) {
                prefetched.addAll(appNames);
            }

            @Override
            public void invokeDev(String api, String params, DevCallback cb) {
            }
        });
        WVPluginManager.registerPlugin("ZCache", ZCacheAPI.class, true);
        // registerPlugin maps the name ZCache to ZCacheAPI, so call finds and runs that plugin. A
        // true result means the action was handled.
        assertTrue(WVPluginManager.call(RuntimeEnvironment.getApplication(), null, "ZCache", "prefetch",
                "{\"shop\":1}", callback));
        assertEquals(List.of("shop"), prefetched);
        assertTrue(answers.get(0).startsWith("true:"));
    }

    @Test
    public void prefetchWithoutCoreIsClaimedAndAnsweredWithAnError() {
        assertTrue(new ZCacheAPI().execute("prefetch", "{}", callback));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("false:"));
        assertFalse(new ZCacheAPI().execute("other", "{}", callback));
    }

    @Test
    public void devAnswerThatIsNotJsonComesBackAsMessage() {
        ZCacheCoreProxy.setCore(new IZCacheCore() {
            @Override
            public void prefetch(List<String> appNames) {
            }

            @Override
            public void invokeDev(String api, String params, DevCallback cb) {
                cb.finish(false, "no pack " + api);
            }
        });
        // The core's invokeDev answers false with plain text naming the api, which the test
        // expects to find inside the failure answer.
        assertTrue(new ZCacheDev().execute("remove", "{}", callback));
        assertTrue(answers.get(0), answers.get(0).startsWith("false:") && answers.get(0).contains("no pack remove"));
    }
}
