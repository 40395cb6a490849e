/*
 * Creates ActionServiceJsBridgeService from its manifest entry and asks it for plugin classes by
 * name. It then builds the returned bridge on a WindVane web view and sends it two dispatch calls
 * through a callback that records the success flag followed by the JSON text.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionServiceJsBridgeServiceTest {

    /** The declared bridge service names its plugin; a page's dispatch of an unregistered module is answered as an error. */
    @Test
    public void declaredServiceGivesTheBridgeThatAnswersADispatch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActionServiceJsBridgeService.class);
        // resolveService fails the test early if the service is not declared.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        ActionServiceJsBridgeService service = Robolectric.buildService(ActionServiceJsBridgeService.class, intent).create().get();
        // An unknown name yields null, while "ActionService" yields exactly the
        // ActionServiceJsBridge class.
        assertNull(service.getBridgeClass("Other"));
        Class<? extends WVApiPlugin> bridgeClass = service.getBridgeClass("ActionService");
        assertSame(ActionServiceJsBridge.class, bridgeClass);

        WVUCWebView webView = new WVUCWebView(context);
        // The service hands out a class rather than an instance, so the bridge is built through
        // its no-argument constructor and initialized with the context and web view before any
        // execute call.
        ActionServiceJsBridge bridge = (ActionServiceJsBridge) bridgeClass.getDeclaredConstructor().newInstance();
        bridge.initialize(context, webView);
        StringBuilder answer = new StringBuilder();
        // The callback appends the success flag and then the JSON, so a failure reads as "false"
        // followed by an object.
        WVCallBackContext callback = new WVCallBackContext(webView, (success, json) -> answer.append(success).append(json));
        // "$.init" runs only in the background web view: from a page it is taken and left unanswered
        assertTrue(bridge.execute("dispatch", "{\"actionName\":\"$.init\",\"context\":{}}", callback));
        // execute returned true, yet nothing was appended: the call was accepted without an
        // answer.
        assertEquals("", answer.toString());

        assertTrue(bridge.execute("dispatch", "{\"actionName\":\"shop.follow\",\"args\":1,\"context\":{\"source\":\"h5\"}}", callback));
        assertTrue(answer.toString(), answer.toString().startsWith("false"));
        // The leading "false" is removed so that the remaining text can be parsed as a JSON
        // object.
        JSONObject error = JSON.parseObject(answer.substring("false".length()));
        assertEquals("MODULE_NOT_FOUND", error.getString("errorCode"));
        assertEquals("网络竟然崩溃了", error.getString("errorMsg"));
        // The result field carries the name of the action that could not be dispatched.
        assertEquals("shop.follow", error.getString("result"));
    }
}
