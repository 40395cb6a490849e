/*
 * Checks that PythonRuntime reports an SEI task result to the UT tracking adapter with valid false
 * when the SEI JSON sets isFilter true. A java.lang.reflect.Proxy implements IUTAdapter and
 * records each track4Click event's property map under its event name. The private handleTaskResult
 * is then called by reflection on the initialized singleton.
 */
package com.taobao.mira.core;

import static org.junit.Assert.assertEquals;

import com.taobao.mira.core.context.LiveContext;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.ut.IUTAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** A task result sent as SEI is reported with whether the algorithm filtered it. */
@RunWith(RobolectricTestRunner.class)
public class PythonRuntimeTest {

    @After
    public void clear() {
        // The runtime and the UT adapter are shared singletons, so both are reset after the test.
        PythonRuntime.getInstance().release();
        TLiveAdapter.getInstance().setUTAdapter(null);
    }

    @Test
    public void filteredSeiIsReportedAsNotValid() throws Exception {
        final Map<String, Map> events = new HashMap<>();
        TLiveAdapter.getInstance().setUTAdapter((IUTAdapter) Proxy.newProxyInstance(
                IUTAdapter.class.getClassLoader(), new Class[]{IUTAdapter.class}, (proxy, method, args) -> {
                    // Only track4Click calls are kept: args[1] is taken as the event name and
                    // args[2] as its map. Calls to any other adapter method just return null.
                    if ("track4Click".equals(method.getName()) && args[2] instanceof Map) {
                        events.put((String) args[1], (Map) args[2]);
                    }
                    return null;
                }));
        PythonRuntime runtime = PythonRuntime.getInstance();
        runtime.initialize(new LiveContext(RuntimeEnvironment.getApplication()), "u1");

        Map<String, Object> result = new HashMap<>();
        result.put("type", 0);
        result.put("seiRetString", "{\"isFilter\":true}");
        // handleTaskResult is private, so it is looked up by its exact parameter types (String,
        // Map, Map) and opened with setAccessible.
        Method handle = PythonRuntime.class.getDeclaredMethod("handleTaskResult", String.class, Map.class, Map.class);
        handle.setAccessible(true);
        // The second argument is null; the result map holds type 0 and an seiRetString whose JSON
        // sets isFilter true.
        handle.invoke(runtime, "smartpoint_search", null, result);

        // If no Send_Sei event was tracked, get returns null and the chained get throws, so a
        // missing event also fails the test.
        assertEquals(false, events.get("Page_Mira_Walle_Task_Send_Sei").get("valid"));
    }
}
