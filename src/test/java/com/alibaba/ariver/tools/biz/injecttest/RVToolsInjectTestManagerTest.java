/*
 * Registers in RVProxy a dynamic-proxy RVToolsManager that reports the NETWORK start mode and
 * hands out one WebSocketWrapper, then inits the inject test manager singleton. After init, the
 * socket has a handler for HTTP_INJECT_TEST_CONFIG, and the test calls it directly with a config
 * that turns the inject test on for case 3 of 7. From then on a "request" call needs an inject
 * test and a "getSystemInfo" call does not, and the injected result carries case 3. tearDown
 * uninits the singleton and clears the proxy entry so later tests start fresh.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The developer tools' http inject test: the IDE's config, sent over the tools' socket, turns it on. */
@RunWith(RobolectricTestRunner.class)
public class RVToolsInjectTestManagerTest {

    @After
    public void tearDown() {
        RVToolsInjectTestManager.getInstance().unInit();
        RVProxy.set(RVToolsManager.class, null);
    }

    @Test
    public void configFromTheIdeInjectsTheCurrentCaseIntoRequestCalls() {
        final WebSocketWrapper socket = new WebSocketWrapper("3000");
        // The proxy answers only getStartMode and getWebSocketWrapper; every other method returns
        // null.
        RVProxy.set(RVToolsManager.class, (RVToolsManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RVToolsManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getStartMode": return RVToolsStartMode.NETWORK;
                        case "getWebSocketWrapper": return socket;
                        default: return null;
                    }
                }));
        RVToolsInjectTestManager manager = RVToolsInjectTestManager.getInstance();
        manager.init();
        JSONObject config = new JSONObject();
        config.put("enableHttpInjectTest", true);
        // injectCaseCount is the total of 7 cases and currentExecuteCaseNumber is the current one,
        // 3; the injected result reports that 3.
        config.put("injectCaseCount", 7);
        config.put("currentExecuteCaseNumber", 3);
        JSONObject message = new JSONObject();
        message.put("messageType", "httpInjectTestConfig");
        message.put("data", config);
        // The handler is called with the JSON text, as a message from the socket would arrive; its
        // messageType matches the handler's type.
        socket.getResponseHandlers(MessageType.HTTP_INJECT_TEST_CONFIG).get(0).onMessage(socket, message.toJSONString());

        JSONObject params = new JSONObject();
        params.put("url", "https://api.example/x");
        NativeCallContext request = new NativeCallContext.Builder().name("request").params(params).build();
        assertTrue(manager.needDoHttpInjectTest(request));
        // This call has no params, and its name alone rules out an inject test.
        assertFalse(manager.needDoHttpInjectTest(new NativeCallContext.Builder().name("getSystemInfo").build()));
        // injectHttpError works on the same request that passed the check above.
        InjectResult2 injected = manager.injectHttpError(request);
        assertEquals(3, injected.getCaseNumber());
        // the handler is for one config message only
        assertFalse(socket.getResponseHandlers(MessageType.HTTP_INJECT_TEST_CONFIG).get(0).isPersistent());
    }
}
